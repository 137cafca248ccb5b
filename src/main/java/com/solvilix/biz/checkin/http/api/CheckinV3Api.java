package com.solvilix.biz.checkin.http.api;

import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinLogPage;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeup;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeupLogs;
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.checkin.sdk.v3.CheckinToken;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoint declarations for check-in v3. Overloads share a path: fetchCheckinDaysNum
 * without user_id and fetchCheckinLog without date just leave that query parameter out.
 * createCheckinLog sends no body, only the X-API-TOKEN header, so the token has to be built before
 * the call (see CheckinV3ApiClient). updateCheckinLog and checkinMakeup send their map as the JSON
 * body, so the map keys become the field names exactly as written.
 */
public interface CheckinV3Api {

    /**
     * 获取打卡token
     * @return CheckinToken
     */
    @GET("uc/checkin/token")
    Observable<CheckinToken> fetchCheckinToken();

    /**
     * 获取指定用户打卡天数
     * @param [userId] 用户 id
     * @return CheckinDaysNum
     */
    @GET("uc/checkin/days_num")
    Observable<CheckinDaysNum> fetchCheckinDaysNum(@Query("user_id") String userId);

    /**
     * 获取自己打卡天数
     * @return CheckinDaysNum
     */
    @GET("uc/checkin/days_num")
    Observable<CheckinDaysNum> fetchCheckinDaysNum();

    /**
     * 获取打卡记录
     * @param [userId] 用户 id
     * @param [ipp] 每页记录数
     * @param [page] 当前页码
     * @return CheckinLogPage
     */
    @GET("uc/checkin/logs")
    Observable<CheckinLogPage> fetchCheckinLogs(@Query("ipp") int ipp,
                                         @Query("page") int page,
                                         @Query("user_id") String userId);

    /**
     * 获取打卡信息
     * @return Checkin
     */
    @GET("uc/checkin")
    Observable<Checkin> fetchCheckin();

    /**
     * 创建打卡日志，需要令牌
     * @param [authHeader] 令牌
     * @return CheckinLog
     */
    @Headers("Content-Type: application/json")
    @POST("uc/checkin/logs")
    Observable<CheckinLog> createCheckinLog(@Header("X-API-TOKEN")  String authHeader);

    /**
     * 获取打卡日志
     * @return CheckinLog
     */
    @GET("uc/checkin/log")
    Observable<CheckinLog> fetchCheckinLog();

    /**
     * 获取指定日期的打卡日志
     * @param [date] 日期
     * @return CheckinLog
     */
    @GET("uc/checkin/log")
    Observable<CheckinLog> fetchCheckinLog(@Query("date") String date);

    /**
     * 添加/更新打卡备注
     * @param [params] {date, note}
     * @return CheckinLog
     */
    @PUT("uc/checkin/log")
    Observable<CheckinLog> updateCheckinLog(@Body Map<String, String> params);

    /**
     * 获取打卡状态
     * @return CheckinStatus
     */
    @GET("uc/checkin/status")
    Observable<CheckinStatus> fetchCheckinStatus();

    /**
     * 创建补打卡日志,参数是 {"date": 日期}
     * @param [params] 打卡提交日期
     * @return CheckinMakeup
     */
    @Headers("Content-Type: application/json")
    @POST("uc/checkin/makeup_logs")
    Observable<CheckinMakeup> checkinMakeup(@Body Map<String, String> params);

    /**
     * 获取补打卡日志
     * @return CheckinMakeupLogs
     */
    @GET("uc/checkin/makeup_logs")
    Observable<CheckinMakeupLogs> fetchCheckinMakeupLogs();

    /**
     * 获取打卡相关数据页面渲染详细数据
     * @param [date] 日期
     * @param [checkinDaysNum] 打卡天数
     * @return CheckinPageMeta
     */
    @GET("uc/checkin/page_meta")
    Observable<CheckinPageMeta> fetchCheckinPageMeta(@Query("date") String date,@Query("checkin_days_num") int checkinDaysNum);
}
