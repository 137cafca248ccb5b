package com.solvilix.words.setting.api;

import com.solvilix.base.http.Model;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Logs a switch of the user's settings (the night mode, by its key name and on/off) on the v3 host.
 */
public interface DayNightModeBayLogApi {

    @POST("/adventure/settings/logs")
    Observable<DayNightModeLogResponseData> sendLog(@Body DayNightModeLogData data);

    class DayNightModeLogData extends Model {
        public String name;
        public String status;
    }

    class DayNightModeLogResponseData extends Model {
        public String name;
        public String status;
    }
}
