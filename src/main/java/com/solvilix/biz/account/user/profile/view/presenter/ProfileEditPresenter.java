/*
 * Drives the profile edit screen. It collects the edited fields and turns them into an update
 * request, and when a new avatar has been picked it uploads the avatar in the same combined call.
 * Province, city and school pickers are fed by model requests whose results are cached in two
 * maps: the school map turns a typed school name back into an id at save time, and the city map
 * backs isValidArea. An avatar chosen elsewhere arrives as an ImageMessage event and is held until
 * save. A successful save stores the nickname, posts a ProfileUpdatedEvent for other screens and
 * closes the screen.
 */
package com.solvilix.biz.account.user.profile.view.presenter;

import android.net.Uri;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.profile.event.ProfileUpdatedEvent;
import com.solvilix.biz.account.user.profile.model.ProfileModel;
import com.solvilix.biz.account.user.profile.model.impl.ProfileModelImpl;
import com.solvilix.biz.account.user.profile.view2.ProfileEditView;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.ImageMessage;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.functions.Func2;

/**
 * Implements both the edit view contract and the edit presenter contract, and sends all output to
 * the plugin in view.
 */
public class ProfileEditPresenter extends AbstractView implements com.solvilix.biz.account.user.profile.view.ProfileEditView,
        com.solvilix.biz.account.user.profile.presenter.ProfileEditPresenter {

    private ProfileEditView view;

    /**
     * Held outside addSubscription so a newer search or province selection can cancel the pending
     * one; onDestroy cancels whatever is left.
     */
    private Subscription schoolSubscription = null;
    private Subscription citySubscription = null;

    /**
     * Filled by every school search and never cleared, keyed by trimmed school name; a later
     * result with the same trimmed name replaces the earlier one.
     */
    private HashMap<String, SchoolPage.School> schoolsByName = new HashMap<>();
    /**
     * Cities per province id, filled on the first selection of a province and reused afterwards.
     */
    private HashMap<String, List<PeopleCity>> citiesByProvince = new HashMap<>();

    /**
     * Set only by an ImageMessage event; when non-null, saveProfile uploads it together with the
     * profile update.
     */
    private Uri avatarUri = null;

    @Override
    protected Releasable createModel() {
        return createProfileModel();
    }

    protected ProfileModel createProfileModel() {
        return new ProfileModelImpl();
    }

    @Override
    protected void onStart() {
        EventBusUtils.register(this);
        view = (ProfileEditView) getPlugin(ProfileEditView.class);
        view.setComponent(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        // The two held subscriptions are cancelled here because they are not managed through
        // addSubscription.
        if (citySubscription != null && !citySubscription.isUnsubscribed()) {
            citySubscription.unsubscribe();
        }
        if (schoolSubscription != null && !schoolSubscription.isUnsubscribed()) {
            schoolSubscription.unsubscribe();
        }
        view = null;
    }

    @Override
    public void onAvatarClick() {
        view.pickAvatar();
    }

    @Override
    public void saveProfile(String nickname, String gender, String birthday, String cityId, String school, String intro, String provinceId, boolean withArea) {
        // Fields left null are passed as null to updatePeopleProfile, so blank text input becomes
        // null rather than an empty string.
        String newNickname = null;
        Integer newGender;
        String newCityId = null;
        String schoolId = null;
        String schoolName = null;
        String newBirthday = null;
        String newIntro = null;
        String newProvinceId = null;

        if (!StringUtils.isBlank(nickname)){
            newNickname = nickname;
        }

        if (!StringUtils.isBlank(school)) {
            // The school id comes from the name cache built by searchSchool; a name never returned
            // by a search yields "0" while the typed name is still sent.
            schoolId = resolveSchoolId(school);
            schoolName = school;
        }

        // gender must not be null; the exact string 女 becomes 0 and any other value, including an
        // empty one, becomes 1.
        newGender = gender.equals("女") ? Integer.valueOf(0) : Integer.valueOf(1);

        if (!StringUtils.isBlank(birthday)) {
            // The birthday text is converted by StudyRoomService.toIsoDateString before sending.
            newBirthday = ServiceRegistry.getInstance().get(StudyRoomService.class).toIsoDateString(birthday);
        }

        if (!StringUtils.isBlank(intro)) {
            newIntro = intro;
        }

        // City and province are sent only when withArea is true; otherwise both stay null.
        if (withArea) {
            newCityId = cityId;
            newProvinceId = provinceId;
        }

        view.showProgress();
        // Built once and used by whichever branch follows.
        Observable request = ((ProfileModel) getModel()).updatePeopleProfile(newNickname, schoolId, schoolName, newGender, newBirthday, newIntro, newCityId, newProvinceId);
        if (avatarUri == null) {
            // Request without avatar
            addSubscription(request
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<PeopleProfile>() {
                        @Override
                        public void onSuccess(PeopleProfile profile) {
                            view.dismissProgress();
                            // Stores the returned nickname and posts the profile for
                            // ProfileDetailPresenter to reapply, then closes the screen.
                            UserStore.setNickname(AppContextHolder.getContext(), profile.user.nickname);
                            EventBusUtils.post(new ProfileUpdatedEvent(profile));
                            view.finishActivity();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            view.dismissProgress();
                            ErrorToaster.showErrorToast(error);
                        }
                    }));

        } else {
            // Upload avatar together with the profile update
            addSubscription(((ProfileModel) getModel()).uploadAvatar(avatarUri)
                    .zipWith(request, new Func2<String, PeopleProfile, ProfileResult>() {
                        @Override
                        public ProfileResult call(String avatar, PeopleProfile profile) {
                            ProfileResult result = new ProfileResult();
                            result.profile = profile;
                            result.avatar = avatar;
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<ProfileResult>() {
                        @Override
                        public void onSuccess(ProfileResult result) {
                            view.dismissProgress();
                            String avatarUrl = result.avatar;

                            UserStore.setNickname(AppContextHolder.getContext(), result.profile.user.nickname);
                            ((ProfileModel) getModel()).clearUserData(avatarUrl);
                            EventBusUtils.post(new ProfileUpdatedEvent(result.profile));
                            view.finishActivity();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            view.dismissProgress();
                            ErrorToaster.showErrorToast(error);
                        }
                    }));
        }
    }

    @Override
    public void onCityClick() {
        // Provinces are fetched on every click; unlike cities they are not cached.
        addSubscription(((ProfileModel) getModel()).getProvinces()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<List<PeopleProvince>>() {
                            @Override
                            public void onSuccess(List<PeopleProvince> list) {
                                view.showProvinces(list);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // Picker errors go through handleNetworkError rather than the
                                // showErrorToast used by the save path.
                                ErrorToaster.handleNetworkError(error);
                            }
                        })
        );
    }

    @Override
    public void onProvinceSelected(final String province) {
        // Cancelling the pending city request keeps a slow answer for an earlier province from
        // replacing the list for the current one.
        if (citySubscription != null && !citySubscription.isUnsubscribed()) {
            citySubscription.unsubscribe();
        }

        // A cached province shows its cities at once, without a request.
        if (citiesByProvince.containsKey(province)) {
            view.showCities(citiesByProvince.get(province));
        } else {
            citySubscription = ((ProfileModel) getModel()).getCities(province)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SBRespHandler<List<PeopleCity>>() {
                                @Override
                                public void onSuccess(List<PeopleCity> list) {
                                    view.showCities(list);
                                    // Caches the list so later selections and isValidArea can use
                                    // it.
                                    citiesByProvince.put(province, list);
                                }

                                @Override
                                public void onFailure(RespException error) {
                                    ErrorToaster.handleNetworkError(error);
                                }
                            });
        }
    }

    @Override
    public void searchSchool(String keyword) {
        // Only the newest keyword's results are shown, since the previous search is cancelled
        // before another starts.
        if (schoolSubscription != null && !schoolSubscription.isUnsubscribed()) {
            schoolSubscription.unsubscribe();
        }

        schoolSubscription = ((ProfileModel) getModel()).getSchoolPage(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler<SchoolPage>() {
                    @Override
                    public void onSuccess(SchoolPage schoolPage) {
                        List<String> schoolNames = new ArrayList<>();

                        // A page with null objects shows an empty suggestion list.
                        if (schoolPage.objects != null) {
                            for (SchoolPage.School school : schoolPage.objects) {
                                schoolNames.add(school.name);
                                // Names are shown untrimmed but stored trimmed, so a school typed
                                // as " Foo " at save time matches a result named "Foo ".
                                schoolsByName.put(school.name.trim(), school);
                            }
                        }

                        view.showSchoolSuggestions(schoolNames);
                    }
                });
    }

    @Override
    public boolean isValidArea(String province, String city) {
        // Validity depends on the cache: a province whose cities were never loaded returns false,
        // even for a real city, and the city argument is compared with each city's id, not its
        // name.
        List<PeopleCity> cities = citiesByProvince.get(province);

        if (cities == null || cities.size() == 0) {
            return false;
        }

        for (PeopleCity cityWrapper : cities) {
            if (StringUtils.equals(cityWrapper.id, city)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showProfile(PeopleProfile profile) {
        // Forwards the profile unchanged to the edit view plugin.
        view.showProfile(profile);
    }

    /**
     * Finds school id by name.
     *
     * @param name Name of the school.
     * @return School id. Returns "0" if no matched school.
     */
  private String resolveSchoolId(String name) {
      // Trims before the lookup to match how searchSchool stores its keys.
      SchoolPage.School school = schoolsByName.get(name.trim());
      return school != null ? school.id : "0";
  }

    public void onEventMainThread(ImageMessage message) {
        // Kept for the next saveProfile and shown as a preview; a later message replaces it.
        avatarUri = message.getUri();
        view.showAvatar(avatarUri);
    }

    /**
     * Pairs the avatar value and the profile from the zipped upload and update.
     */
    private class ProfileResult {
        PeopleProfile profile;
        String avatar;
    }
}
