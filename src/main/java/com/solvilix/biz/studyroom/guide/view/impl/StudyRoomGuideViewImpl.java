/*
 * Drives a four-step guide on one screen. Each step sets the title, clears the row of choices and
 * chooses whether the school input and the submit button show. It then fills the row with buttons;
 * a tap records the choice's name here, tells the event listener and asks it for the next step.
 * The stored level, option and school names make up the fourth step's summary. The submit
 * callbacks disable the button and show loading, then either open the study room home and finish
 * the activity, or re-enable the button.
 */
package com.solvilix.biz.studyroom.guide.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.bay.biz.studyroom.guide.presenter.GuideView;
import com.solvilix.bay.biz.studyroom.guide.view.GuideScreen;
import com.solvilix.bay.biz.studyroom.home.activity.StudyRoomHomeActivity;
import com.solvilix.biz.common.mvp3.SBMvpView;

import java.util.List;

/**
 * The guide's steps on one page: a title, a row of choices, the school input (third step) and the
 * confirmation (fourth step). A saved choice opens the study room's home.
 */
public class StudyRoomGuideViewImpl extends SBMvpView<GuideView> implements GuideScreen {

    private final TextView titleView;
    private final LinearLayout optionsLayout;
    private final EditText schoolInput;
    private final Button submitButton;
    /**
     * The names of the chosen level, grade option and school. Each starts empty and changes only
     * on a tap, so going back and choosing again replaces it.
     */
    private String level = "";
    private String option = "";
    private String school = "";

    public StudyRoomGuideViewImpl(Activity activity) {
        super(activity);
        titleView = (TextView) activity.findViewById(R.id.tv_studyroom_guide_title);
        optionsLayout = (LinearLayout) activity.findViewById(R.id.layout_studyroom_guide_options);
        schoolInput = (EditText) activity.findViewById(R.id.et_studyroom_guide_school);
        submitButton = (Button) activity.findViewById(R.id.btn_studyroom_guide_submit);
        schoolInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text, trimmed, starts a school search, and the results come back
                // through showSchools. Clearing the input sends nothing, so the last list of
                // schools stays on screen.
                if (s.toString().trim().length() > 0) {
                    getEventListener().searchSchools(s.toString().trim());
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows only on the fourth step, so this advances from the
                // confirmation.
                getEventListener().goToNextStep();
            }
        });
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.indicator_wrapper;
    }

    private void showStep(int titleRes, boolean schoolShown, boolean submitShown) {
        titleView.setText(titleRes);
        // Removing the old buttons first keeps the choices of an earlier step or search from
        // piling up.
        optionsLayout.removeAllViews();
        schoolInput.setVisibility(schoolShown ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(submitShown ? View.VISIBLE : View.GONE);
    }

    private void addChoice(final String name, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(name);
        button.setOnClickListener(listener);
        optionsLayout.addView(button);
    }

    @Override
    public void showFirstStep(boolean forward) {
        showStep(R.string.biz_studyroom_text_guide_level, false, false);
        getEventListener().clearPendingGrade();
        List<String> names = getEventListener().getGradeNames();
        for (int i = 0; i < names.size(); i++) {
            // Copied into finals so each click listener keeps its own index and name instead of
            // reading the loop variable.
            final int index = i;
            final String name = names.get(i);
            addChoice(name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    level = name;
                    // The index is the position in the list from getGradeNames; the second step
                    // finds it again from the stored name.
                    getEventListener().setStudyLevelId(index);
                    getEventListener().goToNextStep();
                }
            });
        }
    }

    @Override
    public void showSecondStep(boolean forward) {
        showStep(R.string.biz_studyroom_text_guide_grade, false, false);
        getEventListener().clearSelection();
        // The level is looked up again by its name in getGradeNames, so the options match the
        // first step's tap. For example, tapping the third name gives index 2.
        GuideView.GradeOptions options = getEventListener().getGradeOptions(getEventListener().getGradeNames().indexOf(level));
        for (int i = 0; i < options.gradeNames.size(); i++) {
            final int index = i;
            final String name = options.gradeNames.get(i);
            addChoice(name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    option = name;
                    getEventListener().selectOption(index);
                    getEventListener().goToNextStep();
                }
            });
        }
    }

    @Override
    public void showThirdStep(boolean forward) {
        showStep(R.string.biz_studyroom_text_guide_school, true, false);
    }

    @Override
    public void showSchools(List<String> schoolNames) {
        // Each result list replaces the previous buttons. The school input stays visible because
        // only the row of choices is cleared.
        optionsLayout.removeAllViews();
        for (final String name : schoolNames) {
            addChoice(name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    school = name;
                    getEventListener().selectSchool(name);
                    getEventListener().goToNextStep();
                }
            });
        }
    }

    @Override
    public void showFourthStep(boolean forward) {
        showStep(R.string.biz_studyroom_text_guide_confirm, false, true);
        TextView summary = new TextView(getActivity());
        // Joins the three stored names with middle dots, for example level · grade · school.
        summary.setText(level + " · " + option + " · " + school);
        optionsLayout.addView(summary);
    }

    @Override
    public void onSubmitStart() {
        submitButton.setEnabled(false);
        showLoading();
    }

    @Override
    public void onSubmitSuccess() {
        dismissLoading();
        // Finishing after starting the home screen means back does not return into the guide.
        getActivity().startActivity(new Intent(getActivity(), StudyRoomHomeActivity.class));
        getActivity().finish();
    }

    @Override
    public void onSubmitFailure() {
        dismissLoading();
        // Re-enabling the button lets the user submit again after a failed attempt.
        submitButton.setEnabled(true);
    }
}
