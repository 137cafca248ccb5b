/*
 * Screen listing a user's notifications and broadcasts in a RecyclerView, reloaded on every
 * onStart. Three requests are combined: the notification list, plus the unread and active
 * broadcast lists zipped together. Their results form one flat list with notifications first.
 * Tapping a notification dispatches to the handler registered for its event string, falling back
 * to opening its redirect URL in a web page; tapping a broadcast routes its URL. Each tap records
 * lastNotificationId. A later TextMessage event asks the server to clear that id, but only once
 * the first load has registered this activity with EventBus.
 */
package com.solvilix.biz.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solvilix.ResourceIds;
import com.solvilix.api.notification.NotificationService;
import com.solvilix.api.notification.model.Broadcast;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.biz.group.sdk.group.GroupFlags;
import com.solvilix.biz.message.sdk.MessageNotify;
import com.solvilix.biz.message.sdk.MessageSdk;
import com.solvilix.biz.misc.message.TextMessage;
import com.solvilix.biz.notification.binder.BroadcastViewBinder;
import com.solvilix.biz.notification.binder.EmptyViewBinder;
import com.solvilix.biz.notification.binder.HeaderViewBinder;
import com.solvilix.biz.notification.binder.NotificationViewBinder;
import com.solvilix.biz.notification.data.BroadcastData;
import com.solvilix.biz.notification.data.DataUserNotification;
import com.solvilix.biz.notification.data.NotificationData;
import com.solvilix.biz.notification.data.NotificationDetailData;
import com.solvilix.biz.notification.data.NotificationListData;
import com.solvilix.biz.router.AppRouter;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.tools.logger.trace.BayTraceLogger;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func2;

public class NotificationBaseActivity extends BizActivity {

	/**
	 * Backing list handed to the adapter; click callbacks index into it, so its order must match
	 * what is displayed.
	 */
	private List<NotificationData> items = new ArrayList<NotificationData>();
	/**
	 * Maps an exact event string to its handler; filled in onCreate and extendable through
	 * registerHandler.
	 */
	private Map<String, NotificationListener> handlers = new HashMap<String, NotificationListener>();
	private NotificationListener defaultHandler = new NotificationListener() {
		@Override
		public void handle(Notification notification) {
			// Posting first lets onEventMainThread clear lastNotificationId, which the click
			// callback sets before calling here.
			EventBusUtils.post(new TextMessage(notification.notification.event));
			Intent intent = new WebPageIntentBuilder(NotificationBaseActivity.this).setHandler(DefaultWebViewListener.class)
			                                                                        .setUrl(notification.notification.redirectUrl)
			                                                                        .build();
			startActivity(intent);
		}
	};

	private MultiTypeAdapter adapter;
	private IndicatorWrapper indicator;

	/**
	 * Id of the last tapped notification or unread broadcast, read by onEventMainThread.
	 */
	private String lastNotificationId;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(ResourceIds.Layout2.biz_activity_notification);
		indicator = (IndicatorWrapper)findViewById(ResourceIds.Id.indicator);
		// The indicator's retry action reruns the whole load.
		indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
			@Override
			public void onHandleFailure() {
				loadNotifications();
			}
		});
		NotificationViewBinder notificationViewBinder
				= new NotificationViewBinder(new NotificationViewBinder.NotificationItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Positions outside items are ignored; the cast holds because this binder is
				// registered only for DataUserNotification.
				if(position >= 0 && position <= items.size() - 1) {
					DataUserNotification notification = (DataUserNotification) items.get(position);
					NotificationListener listener = handlers.get(notification.notification.event);
					Notification newNotification = DataUserNotification.toNotification(notification);
					// Recorded before the handler runs, so a TextMessage posted by the handler
					// already sees this id.
					lastNotificationId = newNotification.id;
					if(listener != null) {
						listener.handle(newNotification);
					} else {
						defaultHandler.handle(newNotification);
					}
				}
			}
		});

		BroadcastViewBinder broadcastViewBinder
				= new BroadcastViewBinder(new BroadcastViewBinder.BroadcastItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if(position >= 0 && position <= items.size() - 1) {
					BroadcastData broadcast = (BroadcastData) items.get(position);
					// Broadcasts with blank content ignore taps, and only unread ones record an id
					// to clear.
					if(!StringUtils.isBlank(broadcast.content)){
						if(!broadcast.isRead){
							lastNotificationId = broadcast.id;
						}
						WebUrlRouter.handleUrl(NotificationBaseActivity.this, broadcast.redirectUrl);
						// Marked read in memory only; the adapter is not notified here, and the
						// next load replaces the item.
						broadcast.isRead = true;
					}
				}
			}
		});

		// Each data class gets its own binder: notifications, broadcasts, the header row placed
		// before broadcasts, and the placeholder shown when the notification response is empty.
		adapter = new MultiTypeAdapter();
		adapter.register(DataUserNotification.class, notificationViewBinder);
		adapter.register(BroadcastData.class, broadcastViewBinder);
		adapter.register(NotificationListData.class, new HeaderViewBinder());
		adapter.register(NotificationDetailData.class, new EmptyViewBinder());
		RecyclerView list = (RecyclerView)findViewById(ResourceIds.Id.biz_notification_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
		// Handlers are registered before any load, so every click finds the full map.
		registerHandlers();
		trackPageView();
	}

	private void trackPageView() {
		Map<String, String> info = new HashMap<String, String>();
		info.put("action", "view");
		// Logs one view event tagged with the current user id.
		BayTraceLogger.getInstance(this).trace("notification_user_activities", UserStore.getUserId(this), info);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the list each time the screen returns to
		// the foreground, such as after a handler's page closes.
		loadNotifications();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 防止 eventbus 未注册但是反注册;
		if (EventBusUtils.isRegistered(this)) {
			EventBusUtils.unregister(this);
		}
	}

	private void loadNotifications() {
		showLoading();
		// zip emits only once both sides have emitted, and an error from any of the three requests
		// fails the whole load.
		rx.Observable
				.zip(NotificationService.getInstance(this)
				                      .getNotifications()
				                      .map(new rx.functions.Func1<List<Notification>, List<NotificationData>>() {
					                      @Override
					                      public List<NotificationData> call(List<Notification> notifications) {
						                      return toNotificationItems(notifications);
					                      }

					                      public List<NotificationData> toNotificationItems(List<Notification> notifications) {
						                      List<NotificationData> items = new ArrayList<NotificationData>();
						                      // An empty response becomes a single
						                      // NotificationDetailData placeholder. A non-empty
						                      // response whose entries are all broadcast events
						                      // yields an empty list and no placeholder.
						                      if (notifications.size() == 0) {
							                      items.add(new NotificationDetailData());
						                      } else {
							                      for (Notification notification : notifications) {
								                      // Broadcast events are dropped here; broadcasts
								                      // reach the list only through the two broadcast
								                      // requests.
								                      if(!StringUtils.equals(notification.notification.event,"broadcast.broadcast")){
									                      items.add(new DataUserNotification(notification));
								                      }
							                      }
						                      }
						                      return items;
					                      }
				                      }),
						rx.Observable.zip(NotificationService.getInstance(this)
							.getUnreadBroadcasts(),
						NotificationService.getInstance(this)
								   .getActiveBroadcasts(),
						new Func2<List<Broadcast>, List<Broadcast>,
								List<NotificationData>>() {
							@Override
							public List<NotificationData> call(
									List<Broadcast> unreadBroadcasts,
									List<Broadcast> activeBroadcasts) {

								List<NotificationData> items = new ArrayList<NotificationData>();
								// Ids of unread broadcasts, used to skip active broadcasts already
								// added; e.g. unread [X] and active [X, Y] give header, X built
								// with false, Y built with true.
								HashSet<String> idMap = new HashSet<String>();

								items.add(new NotificationListData());
								for (Broadcast b : unreadBroadcasts) {
									items.add(new BroadcastData(b, false));
									idMap.add(b.id);
								}
								for (Broadcast b : activeBroadcasts) {
									if (!idMap.contains(b.id)) {
										items.add(new BroadcastData(b, true));
									}
								}
								return items;
							}
						}),
						new Func2<List<NotificationData>,
								List<NotificationData>, List<NotificationData>>() {

							// Concatenation puts notifications first, then the header and
							// broadcasts; e.g. [A] and [header, X, Y] give [A, header, X, Y].
							@Override
							public List<NotificationData> call(List<NotificationData> t1, List<NotificationData> t2) {
								List<NotificationData> items = new ArrayList<NotificationData>();
								items.addAll(t1);
								items.addAll(t2);
								return items;
							}
						})
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io())
				.subscribe(new SBRespHandler<List<NotificationData>>() {
					@Override
					public void onSuccess(List<NotificationData> items) {
						onNotificationsLoaded(items);
					}

					public void onNotificationsLoaded(List<NotificationData> items) {
						showContent();
						showNotifications(items);
					}

					@Override
					public void onFailure(RespException error) {
						showError();
						// Shows the error text as a warning only when BizActivity's
						// handleRespException reports that it did not handle the error.
						if (!handleRespException(error)) {
							showWarningMessage(error.getMessage());
						}
					}
				});
	}

	/**
	 * Replaces the shown items wholesale. EventBus registration happens only after a successful
	 * load, so TextMessage events sent before then are not received here. The check avoids
	 * registering twice across reloads.
	 */
	private void showNotifications(List<NotificationData> notifications) {
		items.clear();
		items.addAll(notifications);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		if(!EventBusUtils.isRegistered(this)){
			EventBusUtils.register(this);
		}
	}

	/**
	 * Keys must equal the event string exactly. team.notification does not catch
	 * team.notification.team_badge or team.notification.new_thread, which have their own entries
	 * setting invite, join or post flags.
	 */
	private void registerHandlers() {

		handlers.put("badger.deferredaward", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				AccountSdk sdk = ServiceRegistry.getInstance().get(AccountSdk.class);
				Intent intent = sdk.getLoginIntent(NotificationBaseActivity.this);
				startActivity(intent);
			}
		});
		handlers.put("team.notification.team_badge", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				GroupFlags flag = new GroupFlags();
				flag.setAllowInvite(true);
				GroupService service = ServiceRegistry.getInstance().get(GroupService.class);
				service.openGroup(NotificationBaseActivity.this, flag);
			}
		});
		handlers.put("forum.mentions", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				GroupService service = ServiceRegistry.getInstance().get(GroupService.class);
				Intent intent = service.getForumIntent(NotificationBaseActivity.this);
				startActivity(intent);
			}
		});
		// 新话题
		handlers.put("team.notification.new_thread", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				GroupFlags flag = new GroupFlags();
				flag.setAllowJoin(true);
				GroupService service = ServiceRegistry.getInstance().get(GroupService.class);
				service.openGroup(NotificationBaseActivity.this, flag);
			}
		});
		handlers.put("team.notification", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				GroupFlags flag = new GroupFlags();
				flag.setAllowPost(true);
				GroupService service = ServiceRegistry.getInstance().get(GroupService.class);
				service.openGroup(NotificationBaseActivity.this, flag);
			}
		});
		// 签到日历
		handlers.put("checkin.month_calendar", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				// One of two entries here that post a TextMessage, which makes onEventMainThread
				// clear lastNotificationId.
				EventBusUtils.post(new TextMessage("checkin.month_calendar"));
				CheckinSdk sdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
				Intent intent = sdk.getReminderIntent(NotificationBaseActivity.this);
				startActivity(intent);
			}
		});
		// 补签
		handlers.put("checkin.makeup", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				CheckinSdk sdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
				Intent intent = sdk.getMakeupIntent(NotificationBaseActivity.this);
				startActivity(intent);
			}
		});
		// 私信
		handlers.put("message.receive_message", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				// Opens message notifications with the user-message flag set; the broadcast entry
				// below sets the system flag instead.
				MessageNotify notify = new MessageNotify();
				notify.setHasUserSms(true);
				MessageSdk sdk = ServiceRegistry.getInstance().get(MessageSdk.class);
				Intent intent = sdk.getMessageNotifyIntent(NotificationBaseActivity.this, notify);
				startActivity(intent);
			}
		});
		// 系统消息
		handlers.put("broadcast.broadcast", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				MessageNotify notify = new MessageNotify();
				notify.setHasSysSms(true);
				MessageSdk sdk = ServiceRegistry.getInstance().get(MessageSdk.class);
				Intent intent = sdk.getMessageNotifyIntent(NotificationBaseActivity.this, notify);
				startActivity(intent);
			}
		});
		// 反馈回复
		handlers.put("feedback.replied", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				FeedbackSdk sdk = ServiceRegistry.getInstance().get(FeedbackSdk.class);
				// Passes true to createFlaggedIntent; the next entry does the same for a different
				// event.
				Intent intent = sdk.createFlaggedIntent(NotificationBaseActivity.this, true);
				startActivity(intent);
			}
		});
		// 回复提醒
		handlers.put("new_feedback.reply_user", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				FeedbackSdk sdk = ServiceRegistry.getInstance().get(FeedbackSdk.class);
				Intent intent = sdk.createFlaggedIntent(NotificationBaseActivity.this, true);
				startActivity(intent);
			}
		});

		// 宣传页
		handlers.put("event.subscribe_message", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
                EventBusUtils.post(new TextMessage("event.subscribe_message"));
				// Builds a web page intent for a fixed campaigns address resolved through
				// HttpUrlBuilder.
				String url = HttpUrlBuilder.getAbsoluteUrl("https://www.app.example/soup/mobile/campaigns");
				Intent intent = new WebPageIntentBuilder(NotificationBaseActivity.this).setHandler(DefaultWebViewListener.class)
				                                                                        .setUrl(url)
				                                                                        .build();
				startActivity(intent);
			}
		});

		handlers.put("read.plan_changed", new NotificationListener() {
			@Override
			public void handle(Notification notification) {
				AppRouter router = ServiceRegistry.getInstance().get(AppRouter.class);
				// Sends the user to the home screen through AppRouter.
				router.openHome(NotificationBaseActivity.this);
			}
		});
	}

	/**
	 * Replaces any handler for the same key; a call made before onCreate is overwritten by
	 * registerHandlers for keys it also registers.
	 */
	public void registerHandler(String type, NotificationListener handler) {
		handlers.put(type, handler);
	}

	/**
	 * Ignores the message content and clears whichever id was last recorded; nothing is sent while
	 * the id is null, and it stays set after the request.
	 */
	public void onEventMainThread(TextMessage msg){
		if(lastNotificationId != null){
			// 清除最近打开的通知
			rx.Observable<JsonElement> o = NotificationService.getInstance(this).clearNotification(lastNotificationId);
			o.subscribeOn(rx.schedulers.Schedulers.io())
			 .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			 .compose(bindUntilEvent(ActivityEvent.DESTROY))
			 .subscribe(new SBRespHandler<JsonElement>() {
				 @Override
				 public void onSuccess(JsonElement data) {
					 onNotificationCleared(data);
				 }
				 // The server's reply is not used.
				 public void onNotificationCleared(JsonElement data) {
				 }
			 });
		}
	}

	/**
	 * indicator is null until onCreate assigns it, hence the checks in these three helpers.
	 */
	public void showLoading() {
		if(indicator != null) {
			indicator.showLoading();
		}
	}

	private void showContent() {
		if(indicator != null) {
			indicator.showContent();
		}
	}

	private void showError() {
		if(indicator != null) {
			indicator.showFailure();
		}
	}
}
