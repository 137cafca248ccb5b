/*
 * Form for creating a group. The logo is picked through PictureListActivity, the name, description
 * and slogan fields are length-capped, and tags are fetched from GroupApi into a GroupTagsLayout.
 * The group type and code come in as arguments from newInstance and are read in onCreateView. On
 * create, fields are validated in order and the logo bitmap is compressed off the main thread and
 * uploaded with the new Group. On success the returned id is saved, the group is entered, the
 * activity finishes and a ReplyMessage is posted.
 */
package com.solvilix.biz.group.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.TeamIdStore;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.cview.GroupTagsLayout;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupTag;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.misc.message.ReplyMessage;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;

public class CreateGroupFragment extends BizBase implements View.OnClickListener {

    /**
     * Request code that ties the picture picker's result back to onActivityResult.
     */
    private static final int REQUEST_LIST = 1;

    private IndicatorWrapper indicatorWrapper;
    private ImageView logoView;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private EditText sloganEdit;
    private GroupTagsLayout tagsLayout;
    /**
     * Set only when Glide delivers the cropped logo. createGroup refuses to continue while it is
     * null.
     */
    private Bitmap logoBitmap;

    private GroupCreateType groupType;
    /**
     * Read from the arguments in onCreateView and copied into the new Group by createGroup.
     */
    private String privyCode;

    public static CreateGroupFragment newInstance(GroupCreateType type, String code) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        Bundle args = new Bundle();
        // The enum is stored by ordinal and rebuilt with GroupCreateType.fromInt in onCreateView,
        // so both sides depend on the enum's declaration order.
        args.putInt("group_type", type.ordinal());
        args.putString("private_code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppResources.Layout.biz_group_fragment_create_group, container, false);
        indicatorWrapper = (IndicatorWrapper) view.findViewById(AppResources.Id.indicator_wrapper);
        // Tapping the failure state retries the tag request.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadTags();
            }
        });

        logoView = (ImageView) view.findViewById(AppResources.Id.group_logo);
        logoView.setOnClickListener(this);

        nameEdit = (EditText) view.findViewById(AppResources.Id.group_name);
        // Each text field gets a single filter that caps its length and shows a toast when full;
        // the filters are defined at the end of the class.
        nameEdit.setFilters(new InputFilter[] { nameFilter });

        descriptionEdit = (EditText) view.findViewById(AppResources.Id.group_description);
        descriptionEdit.setFilters(new InputFilter[] { descriptionFilter });

        sloganEdit = (EditText) view.findViewById(AppResources.Id.group_slogan);
        sloganEdit.setFilters(new InputFilter[] { sloganFilter });

        tagsLayout = (GroupTagsLayout) view.findViewById(AppResources.Id.tags_container);
        Button createButton = (Button) view.findViewById(AppResources.Id.create_button);
        createButton.setOnClickListener(this);

        if (getArguments() != null) {
            groupType = GroupCreateType.fromInt(getArguments().getInt("group_type"));
            privyCode = getArguments().getString("private_code");
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the shared ImageSelection, which onActivityResult reads the logo from, before the
        // first tag request.
        ImageSelection.clear();
        loadTags();
    }

    private void loadTags() {
        showTagsLoading();
        // The request runs on io, is delivered on the main thread, and is dropped once the
        // fragment is destroyed.
        GroupApi.getInstance(getActivity())
                .groupTags()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object resp) {
                        handleTags((List<GroupTag>) resp);
                    }

                    public void handleTags(List<GroupTag> tags) {
                        // Skips the view updates if the response arrives after the activity is
                        // gone.
                        if (!isActivityAlive()) {
                            return;
                        }

                        tagsLayout.setTags(tags);
                        tagsLayout.getRootView().setVisibility(View.VISIBLE);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // As on success, the alive check keeps the failure state from being shown
                        // on a dead activity.
                        if (!isActivityAlive()) {
                            return;
                        }

                        showError();
                    }
                });
    }

    /**
     * The null checks let these helpers run before onCreateView has bound indicatorWrapper.
     */
    private void showTagsLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }
    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.Id.group_logo) {
            startActivityForResult(PictureListActivity.createIntent(getContext(), PictureListActivity.MODE_PICTURE), REQUEST_LIST);
        } else if (id == AppResources.Id.create_button) {
            createGroup();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Picker results that arrive after the activity is gone are ignored.
        if (!isActivityAlive()) {
            return;
        }

        if (requestCode == REQUEST_LIST) {
            // Only result code 34 is handled; any other result leaves the current logo as it is.
            if (resultCode == 34) {
                List<Uri> imageList = ImageSelection.getUris();
                if (imageList != null && !imageList.isEmpty()) {
                    // Only the first selected image is used, even when several are returned.
                    Uri image = imageList.get(0);
                    // Glide loads the image as a circle-cropped bitmap and shows a plain color
                    // placeholder while it loads.
                    com.bumptech.glide.Glide.with(this).asBitmap().load(image).apply(
                            new com.bumptech.glide.request.RequestOptions().circleCrop().placeholder(getActivity().getResources()
                                    .getColor(AppResources.Color.color_base_img_bg1)))
                            .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(logoView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    // The overridden target shows the bitmap and also keeps it, so
                                    // createGroup has the pixels to compress and upload.
                                    logoBitmap = resource;
                                }
                            });
                }
            }
        }
    }

    /**
     * Validates in a fixed order: logo, then name, description and slogan. The first missing item
     * shows its toast and stops. Text is trimmed first, so input made only of whitespace counts as
     * blank.
     */
    private void createGroup() {
        if (logoBitmap == null) {
            showToast("请上传小组头像");
            return;
        }
        final String name = org.apache.commons.lang.StringUtils.trim(nameEdit.getText().toString());
        if (org.apache.commons.lang.StringUtils.isBlank(name)) {
            showToast("请输入小组名");
            return;
        }
        final String description = org.apache.commons.lang.StringUtils.trim(descriptionEdit
                .getText().toString());
        if (org.apache.commons.lang.StringUtils.isBlank(description)) {
            showToast("请输入小组");
            return;
        }
        String motto = org.apache.commons.lang.StringUtils.trim(sloganEdit.getText().toString());
        if (org.apache.commons.lang.StringUtils.isBlank(motto)) {
            showToast("请输入小组口号");
            return;
        }
        List<String> tags = tagsLayout.getSelectedTags();
        // With no tags selected the tag string stays empty; otherwise the tags are joined with
        // commas, so [a, b] becomes "a,b".
        String tagString = "";
        if (tags != null && !tags.isEmpty()) {
            tagString = org.apache.commons.lang.StringUtils.join(tagsLayout.getSelectedTags(), ",");
        }
        final Group newGroup = new Group();
        newGroup.name = name;
        newGroup.description = description;
        newGroup.motto = motto;
        newGroup.tags = tagString;
        // Uses the enum's ordinal as the team type, the same encoding used for the arguments.
        newGroup.teamType = groupType.ordinal();
        newGroup.privyCode = privyCode;

        // The loading state opened here is dismissed in handleGroup on success.
        showLoading();
        // Compression runs inside the observable, so with subscribeOn io it happens off the main
        // thread. flatMap then chains the upload onto the compressed bytes.
        rx.Observable.create(new rx.Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(rx.Subscriber<? super byte[]> s) {
                s.onNext(MiscUtils.compressBitmap(logoBitmap, 500));
                s.onCompleted();
            }
        }).flatMap(new rx.functions.Func1<byte[], rx.Observable<Group>>() {
            @Override
            public rx.Observable<Group> call(byte[] input) {
                return GroupApi.getInstance(getActivity()).createGroup(newGroup, input);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SBRespHandler() {
            @Override
            public void onSuccess(Object resp) {
                handleGroup((Group) resp);
            }

            public void handleGroup(Group group) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast("创建成功");
                // The new id is stored before the group is entered. The activity then finishes,
                // and the event is posted last.
                TeamIdStore.saveTeamId(getActivity(), group.id);
                GroupNavigator.enterGroup(getBaseActivity());
                getActivity().finish();
                EventBusUtils.post(new ReplyMessage());
            }

            @Override
            public void onFailure(RespException e) {
                // Failures that handleRespException takes care of show nothing more; any other
                // failure shows the exception message as a toast.
                if (!isActivityAlive() || handleRespException(e)) {
                    return;
                }
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Extends LengthFilter. left is the room remaining after replacing dstart..dend: a
     * 50-character field with a 2-character selection gives 50 - (50 - 2) = 2. At zero or less it
     * shows a toast, and the superclass still truncates the insert.
     */
    private InputFilter nameFilter = new InputFilter.LengthFilter(50) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            int destLen = dest.length();
            int left = 50 - (destLen - (dend - dstart));
            if (left <= 0) {
                showToast("已到达最大字数上限");
            }
            return super.filter(source, start, end, dest, dstart, dend);
        }
    };


    /**
     * Same scheme as nameFilter, with a 128-character cap.
     */
    private InputFilter descriptionFilter = new InputFilter.LengthFilter(128) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            int destLen = dest.length();
            int left = 128 - (destLen - (dend - dstart));
            if (left <= 0) {
                showToast("已到达最大字数上限");
            }
            return super.filter(source, start, end, dest, dstart, dend);
        }
    };

    /**
     * Same scheme as nameFilter, with a 100-character cap.
     */
    private InputFilter sloganFilter = new InputFilter.LengthFilter(100) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            int destLen = dest.length();
            int left = 100 - (destLen - (dend - dstart));
            if (left <= 0) {
                showToast("已到达最大字数上限");
            }
            return super.filter(source, start, end, dest, dstart, dend);
        }
    };
}
