package com.solvilix.biz.checkin;

import android.app.Activity;

/**
 * 已完成: the day's tasks are done, so the check-in can be made (CheckinFragment, the screen before
 * the check-in); a check-in made there closes the screen.
 */
public class FinishedCheckinFragment extends CheckinFragment {

    public static FinishedCheckinFragment newInstance() {
        return new FinishedCheckinFragment();
    }

    public interface FinishedCheckinListener extends CheckinListener {
        void onBackHome();

        @Override
        default void onCheckinSuccess() {
            ((Activity) this).finish();
        }
    }
}
