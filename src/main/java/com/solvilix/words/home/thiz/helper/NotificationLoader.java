/*
 * Fetches the user's notifications on the io scheduler and posts them from the main thread on the
 * event bus as a NotificationsMessage, where HomeActivity updates its badge.
 */
package com.solvilix.words.home.thiz.helper;

import com.solvilix.api.notification.NotificationService;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.NotificationsMessage;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NotificationLoader {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void loadNotifications() {
        // Clears any earlier request first, so only the latest response is posted.
        cancel();
        if (subscriptions != null) {
            subscriptions.add(NotificationService.getInstance(AppContextHolder.getContext())
                    .getNotifications()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<List<Notification>>() {
                        @Override
                        public void onSuccess(List<Notification> notifications) {
                            postNotifications(notifications);
                        }

                        public void postNotifications(List<Notification> notifications) {
                            // The whole list is posted; HomeActivity uses its size as the unread
                            // count.
                            EventBusUtils.post(new NotificationsMessage(notifications));
                        }
                    }));
        }
    }

    public void cancel() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
