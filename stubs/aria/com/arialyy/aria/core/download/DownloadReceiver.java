// Stand-in for the Aria downloader's com.arialyy.aria.core.download.DownloadReceiver (com.arialyy.aria, not served).
// register() looks up the X$$DownloadListenerProxy class of the registered object, as Aria does.
package com.arialyy.aria.core.download;

import android.content.Context;

import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiver {
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
        if (obj instanceof Context) DownloadQueue.init((Context) obj);
    }

    public void register() {
        try {
            AbsSchedulerListener<DownloadTask, ?> proxy = (AbsSchedulerListener<DownloadTask, ?>)
                    Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy").newInstance();
            proxy.setListener(obj);
            DownloadQueue.LISTENERS.put(obj, proxy);
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("Aria", "no download listener proxy for " + obj.getClass().getName());
        }
    }

    public void unRegister() {
        DownloadQueue.LISTENERS.remove(obj);
    }

    public DownloadTarget load(String url) {
        DownloadEntity entity = DownloadQueue.find(url);
        if (entity == null) {
            entity = new DownloadEntity();
            entity.url = url;
        }
        return new DownloadTarget(entity);
    }

    public DownloadTarget load(DownloadEntity entity) {
        DownloadEntity stored = DownloadQueue.find(entity.getKey());
        return new DownloadTarget(stored != null ? stored : entity);
    }

    public List<AbsNormalEntity> getTotalTaskList() {
        synchronized (DownloadQueue.ENTITIES) {
            return new ArrayList<>(DownloadQueue.ENTITIES);
        }
    }
}
