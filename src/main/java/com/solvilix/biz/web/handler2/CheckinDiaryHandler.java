/*
 * Routes check-in URLs to the check-in SDK. A diary URL opens the calendar on the captured date,
 * and a URL containing the today route opens the check-in screen. The diary pattern is tried
 * first.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.BizActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CheckinDiaryHandler extends UrlHandler {
    /**
     * Matched against the full URL, so the two query parameters must appear in this order. The
     * date is checked only for its 4-2-2 digit layout, not for a real calendar value.
     */
    private final String diaryUrlRegex = "/web/checkin/diary\\?checkin_date=([0-9]{4}-[0-9]{2}-[0-9]{2})&checkin_id=([0-9]+)";
    private final Pattern diaryPattern = Pattern.compile(diaryUrlRegex);

    @Override
    public boolean handleUrl(BizActivity activity, String url) {
        boolean result = false;
        Matcher matcher = diaryPattern.matcher(url);
        if (matcher.find()) {
            String checkinDate = matcher.group(1);
            activity.startActivity(ServiceRegistry.getInstance().get(CheckinSdk.class)
                    .getCalendarIntent(activity, checkinDate)
            );
            result = true;
        } else if (StringUtils.contains(url, "/web/checkin/today")) {
            activity.startActivity(ServiceRegistry.getInstance().get(CheckinSdk.class)
                    .getCheckinIntent(activity)
            );
            result = true;
        }
        return result;
    }

}
