/*
 * Drives a user's profile detail screen. It loads the profile, blacklist status, study statistics,
 * group membership and check-in count for one user id, and pushes each result to a view plugin
 * obtained in onStart. The load requests start together from loadProfile, run on the IO scheduler
 * and report back on the Android main thread, so their results may reach the view in any order.
 * Cached fields (profile, study stats, names, team id, blacklist flag) are filled by those
 * callbacks and read later by the follow, share, chat and blacklist actions. A ProfileUpdatedEvent
 * received while registered reapplies an edited profile when it matches the current user.
 */
package com.solvilix.biz.account.user.profile.view.presenter;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.profile.event.ProfileUpdatedEvent;
import com.solvilix.biz.account.user.profile.model.ProfileModel;
import com.solvilix.biz.account.user.profile.model.impl.ProfileModelImpl;
import com.solvilix.biz.account.user.profile.view2.ProfileDetailView;
import com.solvilix.biz.account.user.sdk.people.PeopleBlackStatus;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.group.sdk.group.Member;
import com.solvilix.biz.studyroom.sdk.StudyRoomBlackInsert;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserStat;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The screen's calls arrive through the two implemented interfaces, while all output goes to the
 * plugin held in view.
 */
public class ProfileDetailPresenter extends AbstractView implements com.solvilix.biz.account.user.profile.view.ProfileDetailView,
        com.solvilix.biz.account.user.profile.presenter.ProfileDetailPresenter {

    /**
     * Identifies the user whose data every request fetches; it starts as the constructor argument
     * and is replaced by the server's id once a profile is applied.
     */
    private String userId;
    /**
     * Team id from the latest successful group-member load; stays 0 until then, and openTeam
     * passes whatever value it holds.
     */
    private long teamId;

    /**
     * View plugin looked up in onStart and cleared in onDestroy; every callback and action writes
     * to it.
     */
    private ProfileDetailView view;

    private PeopleProfile profile;
    /**
     * Last successful study statistics; null until loadStudyStat succeeds, and while null the
     * follow actions skip their local counter update.
     */
    private StudyRoomUserStat studyStat;

    /**
     * Reset to false on each loadProfile and set from the server in loadBlackStatus; a failed
     * status request reports the value it currently holds.
     */
    private boolean blacklisted;

    /**
     * Cached by applyProfile for chat, share and username display; null until a profile has
     * loaded.
     */
    private String nickname;
    private String avatarUrl;
    private String username;

    public ProfileDetailPresenter(String userId) {
        this.userId = userId;
    }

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
        // The view must be in place before any load or action runs, because every callback
        // dereferences it.
        view = (ProfileDetailView) getPlugin(ProfileDetailView.class);
        view.setComponent(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        view = null;
    }

    @Override
    public void loadProfile() {
        // Clearing the flag first means a failed blacklist request during this load reports false
        // rather than an earlier value.
        blacklisted = false;
        // Registers the retry handler so the failure indicator can rerun this whole method.
        view.setRetryListener(statusCallback);
        view.showIndicator();
        // Only the profile request drives the loading, hidden and failure indicators; the requests
        // started below do not touch them.
        addSubscription(((ProfileModel) getModel()).getPeopleProfile(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<PeopleProfile>() {
                            @Override
                            public void onSuccess(PeopleProfile profile) {
                                view.hideIndicator();
                                applyProfile(profile);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                ErrorToaster.showErrorToast(error);
                                view.showFailureIndicator();
                            }
                        })
        );
        // These four requests start without waiting for the profile, so their results can arrive
        // before or after it.
        loadBlackStatus();
        loadStudyStat();
        loadTeam();
        loadRank();
    }

    @Override
    public void refreshStats() {
        // Only the study statistics are refetched; profile, team, rank and blacklist data keep
        // their earlier values.
        loadStudyStat();
    }

    private void loadBlackStatus() {
        addSubscription(((ProfileModel) getModel()).getBlackStatus(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<PeopleBlackStatus>() {
                            @Override
                            public void onSuccess(PeopleBlackStatus status) {
                               blacklisted = status.exists;
                               view.setEnabled(blacklisted);
                            }

                            @Override
                            public void onFailure(RespException error) {
                               view.setEnabled(blacklisted);
                            }
                        })
        );
    }

    private void loadStudyStat() {
        addSubscription(((ProfileModel) getModel()).getStudyRoomUserStat(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<StudyRoomUserStat>() {
                            @Override
                            public void onSuccess(StudyRoomUserStat stat) {
                                // The view is updated before the cache is replaced; a null stat is
                                // ignored by applyStudyStat yet still stored.
                                applyStudyStat(stat);
                                studyStat = stat;
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // On failure the four counters are shown as zero, while any
                                // earlier studyStat is kept for the follow actions.
                                view.setPickerRange(0, 0, 0, 0);
                            }
                        })
        );
    }

    private void loadTeam() {
        addSubscription(((ProfileModel) getModel()).getGroupMember(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<Member>() {
                            @Override
                            public void onSuccess(Member member) {
                                // Records the team id for openTeam while the team name goes to the
                                // view.
                                teamId = member.team.id;
                                view.showNickName(member.team.name);
                                view.setLoading(true);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // Without a membership the view gets an empty name and loading
                                // false.
                                view.showNickName("");
                                view.setLoading(false);
                            }
                        })
        );
    }

    private void loadRank() {
        addSubscription(((ProfileModel) getModel()).getCheckinDaysNum(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new SBRespHandler<Integer>() {
                            @Override
                            public void onSuccess(Integer checkinDays) {
                                // The check-in day count goes straight to the view, with 0 shown
                                // when the request fails.
                                view.setPickerCount(checkinDays);
                            }

                            @Override
                            public void onFailure(RespException error) {
                                view.setPickerCount(0);
                            }
                        })
        );
    }

    private void applyProfile(PeopleProfile profile) {
        // A null profile leaves the cached fields and the view untouched.
        if (profile != null) {
            avatarUrl = profile.user.avatar;
            nickname = profile.user.nickname;
            username = profile.user.username;
            view.showPair(profile.user.avatar, profile.user.nickname);
            view.showSummary(profile.gender, profile.birthday, profile.cityName, profile.schoolName, profile.intro);
            // Kept for displayProfile.
            this.profile = profile;
            // From here on, requests and the ProfileUpdatedEvent match use the id reported by the
            // server, which may differ from the id passed to the constructor.
            userId = profile.user.id;
        }
    }

    private void applyStudyStat(StudyRoomUserStat stat) {
        if (stat != null) {
            // Passes posts, following, followers and follow status, in that order.
            view.setPickerRange(stat.numPost, stat.numFollowing, stat.numFollower, stat.followStatus);
        }
    }

    @Override
    public void displayProfile() {
        // Shows the last applied profile, which is null if none has loaded.
        view.showDetail(profile);
    }

    @Override
    public void displayUsername() {
        view.showCity(username);
    }

    @Override
    public void followUser() {
        view.showProgress();
        addSubscription(((ProfileModel) getModel()).addStudyRoomBlack(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement element) {
                                view.dismissProgress();
                                // The counters are adjusted locally instead of reloading; if stats
                                // never loaded there is nothing to adjust and only the progress is
                                // dismissed.
                                if (studyStat != null) {
                                    // modify studyStat.followStatus locally
                                    int followStatus = studyStat.followStatus;
                                    StudyRoomService studyRoomService = ServiceRegistry.getInstance().get(StudyRoomService.class);
                                    // The new follow status is derived from the old one by
                                    // StudyRoomService.followState, and the follower count grows
                                    // by one, so 10 followers become 11 before the view is
                                    // redrawn.
                                    studyStat.followStatus = studyRoomService.followState(followStatus);
                                    studyStat.numFollower = studyStat.numFollower + 1;
                                    applyStudyStat(studyStat);
                                }

                            }

                            @Override
                            public void onFailure(RespException error) {
                                view.dismissProgress();
                                ErrorToaster.showErrorToast(error);
                            }
                        })
        );
    }

    @Override
    public void unfollowUser() {
        view.showProgress();
        addSubscription(((ProfileModel) getModel()).removeStudyRoomBlack(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement element) {
                                view.dismissProgress();
                                if (studyStat != null) {
                                    // modify studyStat.followStatus locally
                                    int followStatus = studyStat.followStatus;
                                    StudyRoomService studyRoomService = ServiceRegistry.getInstance().get(StudyRoomService.class);
                                    // Mirror of followUser: the status comes from followType and
                                    // the follower count drops by one, for example 11 to 10.
                                    studyStat.followStatus = studyRoomService.followType(followStatus);
                                    studyStat.numFollower = studyStat.numFollower - 1;
                                    applyStudyStat(studyStat);
                                }

                            }

                            @Override
                            public void onFailure(RespException error) {
                                view.dismissProgress();
                                ErrorToaster.showErrorToast(error);
                            }
                        })
        );
    }

    @Override
    public void removeFollowing() {
        view.showProgress();
        addSubscription(((ProfileModel) getModel()).quitStudyRoom(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement element) {
                                view.dismissProgress();
                                if (studyStat != null) {
                                    // modify studyStat.followStatus locally
                                    int followStatus = studyStat.followStatus;
                                    StudyRoomService studyRoomService = ServiceRegistry.getInstance().get(StudyRoomService.class);
                                    // Here the following count drops by one, with the status
                                    // derived by followEnabledFlag.
                                    studyStat.followStatus = studyRoomService.followEnabledFlag(followStatus);
                                    studyStat.numFollowing = studyStat.numFollowing - 1;
                                    applyStudyStat(studyStat);
                                }

                            }

                            @Override
                            public void onFailure(RespException error) {
                                view.dismissProgress();
                                ErrorToaster.showErrorToast(error);
                            }
                        })
        );
    }

    @Override
    public void openChat() {
        view.showRange(userId, nickname);
    }

    @Override
    public void openUserPage() {
        view.showError(userId);
    }

    @Override
    public void openStudyPage() {
      view.showSchool(userId);
    }

    @Override
    public void shareProfile() {
        view.showTriple(userId, avatarUrl, nickname);
    }

    @Override
    public void shareUser() {
        view.showFlagged(userId, nickname, avatarUrl, ((ProfileModel) getModel()).hasUserData(userId));
    }

    @Override
    public void openTeam() {
        view.showTimestamp(teamId);
    }

    @Override
    public void blockUser() {
        addToBlacklist();
    }

    @Override
    public void unblockUser() {
        removeFromBlacklist();
    }

    @Override
    public void onFollowClicked() {
        // Branches on whether the model holds user data for this id.
        if (((ProfileModel) getModel()).hasUserData(userId)) {
            view.focusPasswordInput();
        } else {
            view.showIntro(userId);
        }
    }

    /**
     * Retry hook given to the view in loadProfile; it restarts the full load, not only the failed
     * profile request.
     */
    private LoadingView2.FailureHandler statusCallback = new LoadingView2.FailureHandler() {
        @Override
        public void onFailureRetry() {
            loadProfile();
        }
    };

    private void removeFromBlacklist() {
        addSubscription(((ProfileModel) getModel()).removeBlackUser(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement element) {
                                // After removal the view is notified and the status is refetched,
                                // which pushes the new flag through setEnabled.
                                view.onSaveSuccess();
                                loadBlackStatus();
                            }

                            @Override
                            public void onFailure(RespException error) {
                                ErrorToaster.showErrorToast(error);
                            }
                        })
        );
    }

    private void addToBlacklist() {
        // The blacklist insert takes a request object built from the current user id.
        StudyRoomBlackInsert black = new StudyRoomBlackInsert(userId);
        addSubscription(((ProfileModel) getModel()).insertBlackUser(black)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement element) {
                                // The screen is asked to close on success, then the blacklist
                                // status is reloaded.
                                view.finishActivity();
                                loadBlackStatus();
                            }

                            @Override
                            public void onFailure(RespException error) {
                                ErrorToaster.showErrorToast(error);
                            }
                        })
        );
    }

    /**
     * Receives the ProfileUpdatedEvent that ProfileEditPresenter posts after a save, while
     * registered between onStart and onDestroy.
     */
    public void onEventMainThread(ProfileUpdatedEvent event) {
        PeopleProfile profile = event.getProfile();
        // StringUtils.equals is null-safe, so a profile without a user id matches only when userId
        // is also null.
        if (StringUtils.equals(profile.user.id, userId)) {
            applyProfile(profile);
        }
    }
}
