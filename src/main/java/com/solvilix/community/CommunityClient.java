package com.solvilix.community;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.community.checkin.CalendarLatest;
import com.solvilix.community.model.Checkin;
import com.solvilix.http.ModelResponseHandler;
import com.solvilix.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The older community screens' client (community.activity.BaseActivity's apiClient): each call
 * reads or writes a path of the v1 API through SBClient and answers on the main thread through a
 * ModelResponseHandler, with the models of the call's class (a list answer gives one model per
 * item), or the JsonObject itself.
 */
public class CommunityClient extends BaseApiService {

    /** The API's base, which relative URLs of its answers resolve against. */
    public static final String BASE_URL = SBClient.BASE_API_URL;

    interface Service {
        @GET
        Observable<SBResponse<JsonElement>> get(@Url String path, @QueryMap Map<String, String> query);

        @FormUrlEncoded
        @POST
        Observable<SBResponse<JsonElement>> post(@Url String path, @FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @PUT
        Observable<SBResponse<JsonElement>> put(@Url String path, @FieldMap Map<String, String> fields);
    }

    private final Service service;

    CommunityClient(Context context) {
        service = SBClient.getInstance(context).getClient().create(Service.class);
    }

    /** 打卡: today's check-in of the signed-in user (Checkin). */
    public void fetchCheckin(Context context, ModelResponseHandler handler) {
        answer(get("api/v1/checkin/", params()), Checkin.class, handler);
    }

    /** 补打卡: makes up the missed day date (Checkin). */
    public void makeUpCheckin(Context context, String date, String category, ModelResponseHandler handler) {
        answer(post("api/v1/checkin/makeup/", params("date", date, "category", category)), Checkin.class, handler);
    }

    /** A user's check-ins of a month (JsonObject: days, dates, share_urls, image_url). */
    public void fetchCheckinCalendar(Context context, long userId, int year, int month, ModelResponseHandler handler) {
        answer(get("api/v1/checkin/calendar/" + userId + "/",
                params("year", String.valueOf(year), "month", String.valueOf(month))), JsonObject.class, handler);
    }

    /** The month of the signed-in user's latest check-in. */
    public void fetchCalendarLatest(Context context, ModelResponseHandler handler) {
        answer(get("api/v1/checkin/calendar/latest/", params()), CalendarLatest.class, handler);
    }

    /** The bell list's info (JsonObject: makeup_days, makeup_logs). */
    public void fetchBellListInfo(Context context, ModelResponseHandler handler) {
        answer(get("api/v1/checkin/bell/", params()), JsonObject.class, handler);
    }

    /** A user's check-ins (CheckinLog) of one kind: 1 all, 2 liked, 3 commented. */
    public void fetchCheckinList(Context context, long userId, int type, ModelResponseHandler handler) {
        answer(get("api/v1/checkin/user/" + userId + "/", params("type", String.valueOf(type))), CheckinLog.class, handler);
    }

    protected static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    protected Observable<SBResponse<JsonElement>> get(String path, Map<String, String> query) {
        return service.get(path, query);
    }

    protected Observable<SBResponse<JsonElement>> post(String path, Map<String, String> fields) {
        return service.post(path, fields);
    }

    protected void answer(Observable<SBResponse<JsonElement>> call, final Class<?> modelClass,
                          final ModelResponseHandler handler) {
        handleResponseObservable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement json) {
                        List<Object> models = new ArrayList<>();
                        if (json != null && json.isJsonArray()) {
                            for (JsonElement item : json.getAsJsonArray()) {
                                models.add(Model.create(item, modelClass));
                            }
                        } else if (json != null && !json.isJsonNull()) {
                            models.add(Model.create(json, modelClass));
                        }
                        handler.onSuccess(models);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        handler.onError(e instanceof Exception ? (Exception) e : new RuntimeException(e));
                    }
                });
    }

    /** Asks the server for an Alipay order (AlipayOrder) of the item; the order stays unpaid until Alipay pays it. */
    public void pay(Context context, com.solvilix.model.PayItemInfo itemInfo, ModelResponseHandler handler) {
        answer(post("api/v1/pay/alipay/order/", params("rmb", String.valueOf(itemInfo.rmb),
                "coins", String.valueOf(itemInfo.coins))), com.solvilix.api.pay.model.AlipayOrder.class, handler);
    }

    /** A group (biz.group Group) by its id. */
    public void loadGroup(Context context, long groupId, ModelResponseHandler handler) {
        answer(get("api/v1/team/" + groupId + "/", params()), com.solvilix.biz.group.sdk.group.Group.class, handler);
    }

    /** The signed-in user's membership (biz.group Member); an error when the user is in no group. */
    public void loadMyGroup(Context context, ModelResponseHandler handler) {
        answer(get("api/v1/team/member/mine/", params()), com.solvilix.biz.group.sdk.group.Member.class, handler);
    }

    /** Joins an open group; the new membership (Member). */
    public void joinGroup(Context context, long groupId, ModelResponseHandler handler) {
        answer(post("api/v1/team/" + groupId + "/members/", params()), com.solvilix.biz.group.sdk.group.Member.class, handler);
    }

    /** A user's points (community.model.Points). */
    public void getUserPoints(Context context, long userId, ModelResponseHandler handler) {
        answer(get("api/v1/community/user/" + userId + "/points/", params()), com.solvilix.community.model.Points.class, handler);
    }

    /** A user's group (community.model.Team); an error when the user is in none. */
    public void getUserTeam(Context context, long userId, ModelResponseHandler handler) {
        answer(get("api/v1/community/user/" + userId + "/team/", params()), com.solvilix.community.model.Team.class, handler);
    }

    /** A page of a forum thread's posts (biz.group TopicDetailPage), newest first when reverse. */
    public void getTopicPage(Context context, long threadId, int page, boolean reverse, ModelResponseHandler handler) {
        answer(get("api/v1/forum/thread/" + threadId + "/posts/", params("page", String.valueOf(page),
                "order", reverse ? "desc" : "asc")), com.solvilix.biz.group.sdk.forum.TopicDetailPage.class, handler);
    }

    /** Replies to a forum post in its thread; the new post (biz.group TopicDetail). */
    public void postReply(Context context, long postId, String content, ModelResponseHandler handler) {
        answer(post("api/v1/forum/post/" + postId + "/reply/", params("content", content)),
                com.solvilix.biz.group.sdk.forum.TopicDetail.class, handler);
    }

    /** A user's check-ins, one JsonObject a day. */
    public void getUserCheckins(Context context, long userId, ModelResponseHandler handler) {
        answer(get("api/v1/checkin/user/" + userId + "/", params("type", "1")), com.google.gson.JsonObject.class, handler);
    }

    /** 查词: a word and the signed-in user's learning of it (community.model.Search; learning_id -1 when not learning it). */
    public void searchWord(Context context, String word, ModelResponseHandler handler) {
        answer(get("api/v1/bdc/search/", params("word", word)), com.solvilix.community.model.Search.class, handler);
    }

    /** A word's example sentences (biz.common.model.Example). */
    public void getExamples(Context context, long vocabularyId, ModelResponseHandler handler) {
        answer(get("api/v1/bdc/example/sys/", params("vocabulary_id", String.valueOf(vocabularyId))),
                com.solvilix.biz.common.model.Example.class, handler);
    }

    /** Adds a word to the signed-in user's learning; the learning (JsonObject: id, vocabulary_id, retention). */
    public void addLearning(Context context, long vocabularyId, ModelResponseHandler handler) {
        answer(post("api/v1/bdc/learning/", params("id", String.valueOf(vocabularyId))), JsonObject.class, handler);
    }

    /** Marks a learning forgotten (retention 1), as SearchService does. */
    public void forgetLearning(Context context, long learningId, ModelResponseHandler handler) {
        answer(service.put("api/v1/bdc/learning/" + learningId + "/", params("retention", "1")), JsonObject.class, handler);
    }

    /** A word's Collins senses (words.model.Collins), by its id (CollinsApi's path). */
    public void getCollins(Context context, long vocabularyId, ModelResponseHandler handler) {
        answer(get("api/v1/bdc/vocabulary/definitions/" + vocabularyId, params()), com.solvilix.words.model.Collins.class, handler);
    }

    /** Sets the sense that a learning learns (CollinsApi's path). */
    public void updateLearningSense(Context context, long learningId, long senseId, ModelResponseHandler handler) {
        answer(service.put("api/v1/bdc/learning/" + learningId, params("sense", String.valueOf(senseId))), JsonObject.class, handler);
    }

    /** The apps of the family (model.App), as MiscApi fetches them. */
    public void getAppInfo(Context context, ModelResponseHandler handler) {
        answer(get("api/v1/mobile/promotion/", params()), com.solvilix.model.App.class, handler);
    }
}
