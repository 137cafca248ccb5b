package com.solvilix.words.misc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvilix.api.notification.NotificationService;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's notifications, opened from the home's bell and the mine page: each shows its text; a
 * tap clears it on the server and opens its link.
 */
public class WordsNotificationActivity extends WordsActivity {

    private final List<Notification> notifications = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_notification);
        setTitle(R.string.words_notification_title);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.notification_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notification notification = notifications.get(position);
                NotificationService.getInstance(WordsNotificationActivity.this).clearNotification(notification.id)
                        .subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                            }
                        });
                if (notification.notification != null) {
                    WebUrlRouter.handleUrl(WordsNotificationActivity.this, notification.notification.redirectUrl);
                }
            }
        });
        NotificationService.getInstance(this).getNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Notification>>bindToLifecycle())
                .subscribe(new SBRespHandler<List<Notification>>() {
                    @Override
                    public void onSuccess(List<Notification> data) {
                        notifications.addAll(data);
                        for (Notification notification : data) {
                            adapter.add(notification.content);
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }
}
