/*
 * Drives the profile edit screen for its presenter, turning taps and edits into presenter calls
 * and presenter callbacks into field text. Gender and birthday are picked entirely here through
 * DatePickerDialog. For the area, onCityClick goes to the presenter; showProvinces opens a
 * two-column dialog and reports the chosen province through onProvinceSelected, and showCities
 * fills its second column. The chosen provinceId, provinceName and cityId, plus the modified flag,
 * are shared between those pickers and handleMenuItem, which sends every field to saveProfile.
 * School text changes go to searchSchool and come back as suggestions for the auto-complete
 * adapter.
 */
package com.solvilix.biz.account.user.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.profile.ProfileSchoolAdapter;
import com.solvilix.biz.account.user.profile.presenter.ProfileEditPresenter;
import com.solvilix.biz.account.user.profile.view2.ProfileEditView;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileEditViewImpl extends AbstractLoadingView<ProfileEditPresenter> implements ProfileEditView{

    private EditText nickNameInput;
    private EditText cityInput;
    private AutoCompleteTextView schoolInput;
    private EditText introInput;
    private EditText birthdayInput;
    private EditText sexInput;
    /**
     * provinceName, provinceId and cityId hold the area picker's current choice; they stay null
     * until showProvinces runs and are sent as they are by handleMenuItem.
     */
    private String provinceName;
    private String provinceId;

    private String cityId;

    private ImageView avatarView;

    private RequestManager glide;

    private TextView modifyAvatarButton;
    private List<PeopleProvince> provinces;
    /**
     * Replaced by a fresh dialog on each gender, birthday or area tap; showCities works on
     * whichever dialog is current.
     */
    private DatePickerDialog pickerDialog;
    private ProfileSchoolAdapter schoolAdapter;
    private HashMap<Integer, Integer> monthDays;
    /**
     * Turns true only when an area is confirmed; gender and birthday picks leave it unchanged.
     */
    private boolean modified = false;
    public ProfileEditViewImpl(Activity activity, PeopleProfile profile){
        super(activity);
        glide = Glide.with(activity);

        // Must run before any birthday tap, since that handler reads monthDays.
        focusPasswordInput();
        nickNameInput = (EditText)activity.findViewById(R.id.et_profile_nick_name);
        cityInput = (EditText)activity.findViewById(R.id.et_profile_position);
        schoolInput = (AutoCompleteTextView)activity.findViewById(R.id.et_profile_school);
        introInput = (EditText)activity.findViewById(R.id.et_profile_description);
        birthdayInput = (EditText)activity.findViewById(R.id.et_profile_birthday);
        sexInput = (EditText)activity.findViewById(R.id.et_profile_sex);
        avatarView = (ImageView) activity.findViewById(R.id.iv_profile_edit_avatar);
        // The constructor's profile is used only for the avatar; the text fields are filled later
        // by showProfile.
        ImageLoader.from(glide).into(avatarView).load(profile.user.avatar).circle().show();
        modifyAvatarButton = (TextView) activity.findViewById(R.id.tv_profile_modify_avatar);
        modifyAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getComponent().onAvatarClick();
            }
        });

        // TYPE_NULL keeps the soft keyboard from editing these three fields, so they change only
        // through the pickers.
        birthdayInput.setInputType(InputType.TYPE_NULL);
        cityInput.setInputType(InputType.TYPE_NULL);
        sexInput.setInputType(InputType.TYPE_NULL);
        sexInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show() comes before the setup calls because the pickers are built in onCreate
                // during the first show.
                pickerDialog = new DatePickerDialog(getActivity());
                pickerDialog.show();

                pickerDialog.showPickers(1);
                pickerDialog.setTitle("选择性别");

                List<String> sexList = new ArrayList<String>();
                sexList.clear();
                sexList.add("女");
                sexList.add("男");
                // Value 0 is 女 and 1 is 男; with one visible column the confirmed list holds one
                // label, which becomes the field text.
                pickerDialog.setFirstValues(sexList.toArray(new String[sexList.size()]));
                pickerDialog.setConfirmListener(new DatePickerDialog.OnPickerConfirmListener() {
                    @Override
                    public void onConfirm(List<String> strings) {
                        StringBuilder sb = new StringBuilder();
                        for (String str : strings) {
                            sb.append(str);
                        }
                        sexInput.setText(sb.toString());
                    }
                });
            }
        });
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getComponent().onCityClick();
            }
        });

        birthdayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog = new DatePickerDialog(getActivity());
                pickerDialog.show();

                pickerDialog.showPickers(2);
                List<String> monthList = new ArrayList<String>();
                for (int i = 1;i<=12;i++){
                    monthList.add(i+" 月");
                }
                pickerDialog.setFirstValues(monthList.toArray(new String[monthList.size()]));

                // The month column starts at value 0, so January's 31 days fill the day column.
                int maxDay = monthDays.get(1);
                List<String> dayList = new ArrayList<String>();
                for (int i = 1;i<=maxDay;i++){
                    dayList.add(i+" 日");
                }
                pickerDialog.setSecondValues(dayList.toArray(new String[dayList.size()]));

                pickerDialog.getFirstPicker().setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // Picker values are 0-based while monthDays keys are 1-based: moving to "4
                        // 月" gives newVal 3, key 4, 30 days, so the days become "1 日" to "30 日",
                        // and NumberPicker pulls a higher day back to the new maximum.
                        int maxDay = monthDays.get(newVal+1);
                        List<String> dayList = new ArrayList<String>();
                        for (int i = 1;i<=maxDay;i++){
                            dayList.add(i+" 日");
                        }
                        pickerDialog.setSecondValues(dayList.toArray(new String[dayList.size()]));
                    }
                });
                pickerDialog.setConfirmListener(new DatePickerDialog.OnPickerConfirmListener() {
                    @Override
                    public void onConfirm(List<String> strings) {
                        // Labels are joined with no separator, e.g. "4 月" and "30 日" become "4 月30
                        // 日", which is the text saveProfile later receives.
                        StringBuilder sb = new StringBuilder();
                        for (String str : strings) {
                            sb.append(str);
                        }
                        birthdayInput.setText(sb.toString());
                    }
                });
            }
        });

        schoolAdapter = new ProfileSchoolAdapter(getActivity());
        schoolInput.setAdapter(schoolAdapter);
        schoolInput.setThreshold(1);//只保留一个字符有提示
        schoolInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit, including the setText in showProfile, triggers a search with the
                // whole current text.
                String keyword = schoolInput.getText().toString();
                getComponent().searchSchool(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void focusPasswordInput(){
        monthDays = new HashMap<>();
        monthDays.put(1, 31);
        // February gets 29 days so a leap-day birthday can be chosen.
        monthDays.put(2, 29);
        monthDays.put(3, 31);
        monthDays.put(4, 30);
        monthDays.put(5, 31);
        monthDays.put(6, 30);
        monthDays.put(7, 31);
        monthDays.put(8, 31);
        monthDays.put(9, 30);
        monthDays.put(10, 31);
        monthDays.put(11, 30);
        monthDays.put(12, 31);
        modified = false;
    }

    @Override
    public void showProfile(PeopleProfile profile) {
        nickNameInput.setText(profile.user.nickname);
        nickNameInput.setSelection(nickNameInput.getText().length());
        // The service is looked up in the registry on each call to format the stored birthday for
        // display.
        StudyRoomService service = ServiceRegistry.getInstance().get(StudyRoomService.class);
        String birthday = service.formatMonthDay(profile.birthday);
        birthdayInput.setText(birthday);
        cityInput.setText(profile.cityName);
        schoolInput.setText(profile.schoolName);
        introInput.setText(profile.intro);

        // Gender is boxed: null and any value other than 0 or 1 leave the field blank.
        if (profile.gender == null) {
            sexInput.setText("");
        } else if (profile.gender == 1) {
            sexInput.setText(R.string.biz_account_user_text_male);
        } else if (profile.gender == 0) {
            sexInput.setText(R.string.biz_account_user_text_female);
        } else {
            sexInput.setText("");
        }
    }

    @Override
    public boolean createMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.biz_account_user_actionbar_profile_modify, menu);
        return true;
    }

    @Override
    public boolean handleMenuItem(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.send) {
            // Texts go exactly as displayed, such as the gender label and the joined birthday;
            // provinceId and cityId are null unless an area was chosen.
            getComponent().saveProfile(nickNameInput.getText().toString(), sexInput.getText().toString(),
                    birthdayInput.getText().toString(), cityId, schoolInput.getText().toString(),
                    introInput.getText().toString(), provinceId, modified);
            return true;
        }
        return false;
    }

    @Override
    public void pickAvatar() {
        ImageSelection.clear();
        Intent intent = PictureListActivity.createIntent(getActivity(), PictureListActivity.MODE_AVATAR);
        // The chosen picture comes back to the activity's onActivityResult under request code 32.
        getActivity().startActivityForResult(intent, 32);
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void showAvatar(Uri uri) {
        ImageLoader.from(glide).into(avatarView).load(uri).circle().show();
    }

    private class PickerChangeListener implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
        private int scrollState = 0;
        @Override
        public void onScrollStateChange(NumberPicker view, int scrollState) {
            // Only the idle state is stored and the field starts at 0, which is SCROLL_STATE_IDLE,
            // so the stored state stays idle and every value change reaches selectProvince.
            if (scrollState == SCROLL_STATE_IDLE) {
                this.scrollState = scrollState;
                return;
            }
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            if (scrollState== SCROLL_STATE_IDLE){
                selectProvince(newVal);
            }
        }
    }

    @Override
    public void showProvinces(List<PeopleProvince> provinces) {
        // The picker needs at least one value, so an empty list opens no dialog.
        if (provinces.isEmpty()) {
            return;
        }
        // Kept so selectProvince can map a picker index back to a province.
        this.provinces = provinces;
        pickerDialog = new DatePickerDialog(getActivity());
        pickerDialog.show();

        pickerDialog.showPickers(2);
        List<String> provinceList = new ArrayList<String>();
        for (PeopleProvince province : provinces) {
            provinceList.add(province.name);
        }
        pickerDialog.setFirstValues(provinceList.toArray(new String[provinceList.size()]));
        pickerDialog.setTitle("编辑地区");
        // The first province is the starting choice, and the presenter hears of it at once so the
        // second column can be filled before any scroll.
        provinceId = provinces.get(0).id;
        provinceName = provinces.get(0).name;
        getComponent().onProvinceSelected(provinceId);
        PickerChangeListener clistener = new PickerChangeListener();
        pickerDialog.getFirstPicker().setOnScrollListener(clistener);
        pickerDialog.getFirstPicker().setOnValueChangedListener(clistener);
    }

    @Override
    public void showCities(final List<PeopleCity> cities) {
        List<String> cityList = new ArrayList<String>();
        if (cities != null) {
            for (PeopleCity city : cities) {
                cityList.add(city.name);
            }
        }
        if (cities == null || cities.size() == 0) {
            // With no cities the second column shows only the province name, and cityId becomes
            // null.
            pickerDialog.setSecondValues(new String[] {provinceName});
            cityId = null;
        } else {
            pickerDialog.setSecondValues(cityList.toArray(new String[cityList.size()]));
            cityId = cities.get(0).id;

            pickerDialog.getSecondPicker().setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // cities is captured for this call, so the index maps into the list this
                    // column was built from.
                    cityId = cities.get(newVal).id;
                }
            });
        }
        pickerDialog.setConfirmListener(new DatePickerDialog.OnPickerConfirmListener() {
            @Override
            public void onConfirm(List<String> strings) {
                StringBuilder sb = new StringBuilder();
                // Repeated labels are dropped in first-seen order, so a province shown in both
                // columns appears once: ["P","P"] gives "P", while ["P","C"] gives "PC".
                List<String> temp = new ArrayList<String>();
                temp.clear();
                for (String str : strings) {
                    if (!temp.contains(str)) {
                        sb.append(str);
                        temp.add(str);
                    }
                }
                // If the presenter rejects the province–city pair, only the province name is
                // shown; either way the stored ids are kept for saving.
                if (getComponent().isValidArea(provinceId, cityId)) {
                    cityInput.setText(sb.toString());
                }else {
                    cityInput.setText(provinceName);
                }
                modified = true;
            }
        });
    }

    @Override
    public void showSchoolSuggestions(List<String> suggestions) {
        schoolAdapter.setSuggestions(suggestions);
    }

    /**
     * Receives the first picker's 0-based value; the presenter is told before the stored id and
     * name change.
     */
    private void selectProvince(int position) {
        getComponent().onProvinceSelected(provinces.get(position).id);
        provinceId = provinces.get(position).id;
        provinceName = provinces.get(position).name;
    }
}
