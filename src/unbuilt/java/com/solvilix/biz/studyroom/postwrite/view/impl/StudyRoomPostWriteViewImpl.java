/*
 * Implements the post editor screen on top of a RichTextEditor, turning user actions into
 * presenter calls and presenter requests into widget updates. The constructor looks up the add-tag
 * and add-picture buttons, the editor and two inner panels in the activity's layout, so the
 * activity must set its content view before constructing this class. Picked images come back
 * through onActivityResult and are inserted into the editor, and tags are rendered from the
 * presenter's list. A repost shows a summary of the source post with a length counter. In new-post
 * mode, a back press with content offers to save a draft before finishing.
 */
package com.solvilix.biz.studyroom.postwrite.view.impl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.R2;
import com.solvilix.base.android.AppHelper;
import com.solvilix.biz.common.cview.IconSpan;
import com.solvilix.biz.common.util.ImageLoader;
import com.solvilix.biz.common.util.ImageUploader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.studyroom.common.util.InputMethodHelper;
import com.solvilix.biz.studyroom.common.util.StudyRoomTagViews;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostImageUrl;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.postwrite.presenter.PostWriteTagPresenter;
import com.solvilix.biz.studyroom.postwrite.view.PostWriteView;
import com.solvilix.biz.studyroom.postwrite.widget.RichTextEditor;
import com.solvilix.biz.studyroom.postwrite.widget.RichTextItem;
import com.solvilix.biz.studyroom.postwrite.widget.RichTextParser;
import com.solvilix.biz.studyroom.tagcreate.activity.StudyRoomTagCreateActivity;

import android.support.v7.app.AlertDialog;

import java.util.Collections;
import java.util.List;

public class StudyRoomPostWriteViewImpl extends SBMvpView<PostWriteTagPresenter> implements
        PostWriteView {

    private Activity activity;

    @Override
    protected int getIndicatorViewId() {
        return R2.id.indicator_wrapper;
    }

    public StudyRoomPostWriteViewImpl(Activity activity) {
        super(activity);
        this.activity = activity;
        addLabelButton = (ImageView) this.activity.findViewById(R2.id.iv_studyroom_add_label);
        addLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the presenter handles the tag click, the editor is made non-focusable and
                // the soft keyboard is hidden from the editor's window.
                editor.setFocusable(false);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
                //关闭键盘
                getPresenter().onAddTagClicked();
            }
        });

        addPicButton = (ImageView) this.activity.findViewById(R2.id.iv_studyroom_add_pic);
        addPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onAddPictureClicked();
            }
        });

        // Each panel looks up its own views in the activity layout. The tag row starts visible,
        // and the original-post area stays hidden until showRepost.
        tagsPanel = new TagsPanel();
        tagsPanel.showTags();

        originalPostPanel = new OriginalPostPanel();
        originalPostPanel.hideOriginalPost();

        editor = (RichTextEditor) this.activity.findViewById(R2.id.view_studyroom_rich_text_editor);
        editor.setHint(this.activity.getResources()
                        .getString(R2.string.biz_text_studyroom_editor_hint_new_post),
                this.activity.getResources().getColor(R2.color.color_bbb_gray));

        editor.setOnContentChangedListener(new RichTextEditor.OnContentChangedListener() {

            @Override
            public void onContentChanged() {
                // The presenter may not be attached yet when the editor reports a change, so the
                // call is skipped while it is null; otherwise the presenter is told whether the
                // editor has any content.
                if (getPresenter() != null) {
                    getPresenter().onContentChanged(!editor.isEmpty());
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean inflateMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getActivity().getMenuInflater().inflate(R2.menu.biz_actionbar_post_write, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean result = false;
        // Only the send item is handled: it passes the editor's current items to the presenter.
        // Any other item returns false, so the activity falls back to its base handling.
        if (item.getItemId() == R2.id.send) {
            getPresenter().send(editor.getData());
            result = true;
        }
        return result;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        // Only request code 1001 with result code 34 is handled. The picked images are read from
        // ImageUploader rather than from the data intent, the list is reversed, each image is
        // inserted at its resolved file path, and the uploader is cleared afterwards.
        if (requestCode == 1001 && resultCode == 34) {
            List<Uri> uriList = ImageUploader.getPickedUris();
            Collections.reverse(uriList);
            for (Uri uri : uriList) {
                editor.insertImage(getPathFromUri(uri));
            }
            ImageUploader.clear();
            result = true;
        }
        return result;
    }

    @Override
    public boolean handleBackPress() {
        boolean result = false;
        // Only mode 1 can prompt; every other mode returns false, so the activity's default back
        // handling runs.
        if (getPresenter().getEditType() != 1) {
            //不是自由输入
        } else if (editor.hasContent()) {
            // When the new post has content, a dialog offers to save a draft (the serialized
            // editor items plus the title) or to leave without saving. Both buttons finish the
            // activity, and true is returned so the activity waits for the choice.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            SpannableString msg = new SpannableString(
                    activity.getResources().getString(R2.string.biz_text_studyroom_write_save_post));
            // The icon replaces characters 14 to 16 of the localized message, so that string must
            // be at least 17 characters long or setSpan throws.
            msg.setSpan(new IconSpan(activity, R2.drawable.biz_icon_studyroom_add_white), 14, 17,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setMessage(msg);
            builder.setPositiveButton(R2.string.biz_text_studyroom_write_save_post_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPresenter().saveDraft(RichTextParser.serialize(editor.getData()),
                                    editor.getTitle());
                            activity.finish();
                        }
                    });
            builder.setNegativeButton(R2.string.biz_text_studyroom_write_save_post_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
            builder.create().show();
            result = true;
        } else {
            // An empty new post is discarded through the presenter, and false is returned, so the
            // activity's default back handling also runs.
            getPresenter().discard();
        }
        return result;
    }

    @Override
    public void setEditorData(final List<RichTextItem> data) {
        // The data is applied in a runnable posted to the editor, so it runs on a later turn of
        // the message queue. The soft keyboard is then shown for the editor's last focused edit
        // field.
        editor.post(new Runnable() {
            @Override
            public void run() {
                editor.setData(data);
                InputMethodHelper.showSoftInput(getActivity(), editor.getLastFocusEdit());
            }
        });
    }

    @Override
    public void setEditorDataDeferred(final List<RichTextItem> data) {
        // Applies the data in the same posted runnable as setEditorData.
        editor.post(new Runnable() {
            @Override
            public void run() {
                editor.setData(data);
                InputMethodHelper.showSoftInput(getActivity(), editor.getLastFocusEdit());
            }
        });
    }

    @Override
    public void showRepost(StudyRoomPost post) {

        // The repost hint is built from a leading space, then the word Image covered entirely by
        // an edit-icon span, then the localized repost hint text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" ");
        IconSpan span = new IconSpan(activity, R2.drawable.biz_icon_studyroom_default_edit);
        SpannableString spannableString = new SpannableString("Image");
        spannableString.setSpan(span, 0, "Image".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append(
                this.activity.getResources().getString(R2.string.biz_text_studyroom_editor_hint_repost));

        editor.setHint(builder, activity.getResources().getColor(R2.color.color_bbb_gray));

        String digest;
        List<StudyRoomPostImageUrl> urls;
        // For a repost of a repost, the digest and images come from the original post, but the
        // name shown always comes from post.user.
        if (post.originalPost != null) {
            digest = post.originalPost.digest;
            urls = post.originalPost.imagesUrls;
        } else {
            digest = post.digest;
            urls = post.imagesUrls;
        }

        if (digest != null) {
            digest = digest.trim();
        }

        // Only the url list of the first image entry is passed on; with no images the panel hides
        // its image view.
        if (urls != null && !urls.isEmpty()) {
            originalPostPanel.showOriginalPost(urls.get(0).urls,
                    digest,
                    post.user.nickname);
        } else {
            originalPostPanel.showOriginalPost(null,
                    digest,
                    post.user.nickname);
        }

        // The picture button is hidden in repost mode, and the keyboard is shown from a posted
        // runnable after the hint and panel are set.
        addPicButton.setVisibility(View.GONE);
        editor.post(new Runnable() {
            @Override
            public void run() {
                InputMethodHelper.showSoftInput(getActivity(), editor.getLastFocusEdit());
            }
        });
    }

    @Override
    public void setTitle(String title) {
        editor.setTitle(title);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        editor.setTitleVisibility(visible);
    }

    @Override
    public String getTitle() {
        return editor.getTitle();
    }

    @Override
    public void openPicturePicker() {
        // The uploader is reset before the picker opens, and onActivityResult reads its picked
        // URIs when request code 1001 returns.
        ImageUploader.reset();
        Intent intent = PictureListActivity.createIntent(getActivity(), PictureListActivity.MODE_PAPER);
        getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void closeView() {
        activity.finish();
    }

    @Override
    public void refreshTags() {
        tagsPanel.renderTags();
    }

    @Override
    public void openTagCreate(List<StudyRoomTag> roomTags) {
        Intent intent = StudyRoomTagCreateActivity.newIntent(activity, roomTags);
        // Uses request code 1001, the same code as the picture picker.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void showToast(String msg) {
        // Uses the application context from AppHelper and centres the toast on the screen.
        Toast toast = Toast.makeText(AppHelper.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private ImageView addLabelButton;
    private ImageView addPicButton;
    private TagsPanel tagsPanel;
    private OriginalPostPanel originalPostPanel;

    private RichTextEditor editor;

    /**
     * Resolves a URI to a file path. With no scheme or a file scheme, the URI's own path is used.
     * A content URI is queried for MediaStore's DATA column, and the first row's value is used.
     * Any other scheme, a null or empty cursor, or a missing column gives null.
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projects = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = resolver.query(uri, projects, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Shows the source post summary and the text-length counter used in repost mode; its views are
     * looked up once from the activity layout.
     */
    private class OriginalPostPanel {

        private View container;
        private ImageView imageView;
        private TextView titleText;
        private TextView limitText;

        OriginalPostPanel() {
            container = activity.findViewById(R2.id.layout_studyroom_post_write_original_post);
            imageView = (ImageView) activity.findViewById(R2.id.iv_studyroom_post_write_original_post);
            titleText = (TextView) activity.findViewById(R2.id.tv_studyroom_post_write_original_post);
            limitText = (TextView) activity.findViewById(R2.id.tv_studyroom_post_text_limit);
        }

        void showOriginalPost(List<String> imageUrls, String title, String userName) {
            container.setVisibility(View.VISIBLE);
            limitText.setVisibility(View.VISIBLE);
            // The text reads name, colon, space, digest. The green span ends at userName.length()
            // + 1, so for the name Ann it covers indices 0 to 3, which is Ann followed by the
            // colon.
            SpannableString spannableTitle = new SpannableString(userName + ": " + title);
            spannableTitle.setSpan(
                    new ForegroundColorSpan(
                            activity.getResources().getColor(R2.color.color_298_green)),
                    0,
                    userName.length() + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (imageUrls == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.load(activity, imageView, imageUrls);
            }
            titleText.setText(spannableTitle);
            // The watcher is attached in a posted runnable. On each text change it sets the
            // counter to the current length over 80, matching the 80 passed to addTextWatcher; for
            // example, 12 typed characters show as 12/80.
            editor.post(new Runnable() {
                @Override
                public void run() {
                    editor.addTextWatcher(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            limitText.setText(s.length() + "/80字");
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    }, 80);
                }
            });
        }

        void hideOriginalPost() {
            container.setVisibility(View.GONE);
            limitText.setVisibility(View.GONE);
        }
    }

    /**
     * Manages the tag row. renderTags clears all child views before adding one view per tag from
     * the presenter, so repeated calls rebuild the row instead of appending duplicates.
     */
    private class TagsPanel {

        private LinearLayout tagsLayout;

        TagsPanel() {
            tagsLayout = (LinearLayout) activity.findViewById(R2.id.layout_studyroom_post_write_tags);
        }

        void showTags() {
            tagsLayout.setVisibility(View.VISIBLE);
        }

        void renderTags() {
            tagsLayout.removeAllViews();
            List<StudyRoomTag> tags = getPresenter().getTags();
            for (StudyRoomTag tag : tags) {
                StudyRoomTagViews.addTagView(activity, tagsLayout, tag, false, null,
                        null);
            }
        }
    }
}
