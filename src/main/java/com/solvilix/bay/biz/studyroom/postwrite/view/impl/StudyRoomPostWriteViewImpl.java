/*
 * Binds the post writer's layout to the presenter. Title and content are plain EditTexts, and
 * content is converted to and from markdown blocks with MarkdownConverter. The view remembers the
 * last title and content it set, so that isEdited can tell whether the user changed them. A click
 * on the tags view and the activity's send action both go to the event listener. The listener also
 * supplies the current tags and the mode.
 */
package com.solvilix.bay.biz.studyroom.postwrite.view.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.bay.biz.studyroom.tagcreate.activity.StudyRoomTagCreateActivity;
import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.postwrite.contract.PostWriteActions;
import com.solvilix.bay.biz.studyroom.postwrite.view.PostWriteView;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownConverter;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

/**
 * The post writer's views: the title and the content edited as markdown text, the chosen tags and
 * the original post of a repost. Leaving with edited text of a new post asks whether to keep it as
 * the draft.
 */
public class StudyRoomPostWriteViewImpl extends SBMvpView<PostWriteActions> implements PostWriteView {

    private final EditText titleView;
    private final EditText contentView;
    private final TextView tagsView;
    private final TextView originalPostView;
    /**
     * These hold the last values put into the views by setTitle and setBlocks. isEdited compares
     * the current text with them, so text loaded from a draft or a post counts as unchanged.
     */
    private String loadedTitle = "";
    private String loadedContent = "";

    /**
     * Looks the views up in the activity, so the activity must set its content view first. A
     * missing tags id makes findViewById return null, and setOnClickListener then throws.
     */
    public StudyRoomPostWriteViewImpl(Activity activity) {
        super(activity);
        titleView = (EditText) activity.findViewById(R.id.title);
        contentView = (EditText) activity.findViewById(R.id.content);
        tagsView = (TextView) activity.findViewById(R.id.tags);
        originalPostView = (TextView) activity.findViewById(R.id.original_post);
        tagsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not when the view is built.
                getEventListener().openTagSelector();
            }
        });
    }

    /** Sends the content, as markdown blocks. */
    public void send() {
        // Parses the whole content text back into blocks before handing it to submit. The title is
        // not passed here.
        getEventListener().submit(MarkdownConverter.parseMarkdown(getContent()));
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setTitle(String title) {
        // Null becomes "", so the equals check in isEdited never meets a null.
        loadedTitle = title == null ? "" : title;
        titleView.setText(loadedTitle);
    }

    @Override
    public String getContent() {
        return contentView.getText().toString();
    }

    @Override
    public void setContentBlocks(List<MarkdownBlock> blocks) {
        // Draft blocks are shown the same way as a post's blocks.
        setBlocks(blocks);
    }

    @Override
    public void setBlocks(List<MarkdownBlock> blocks) {
        // The baseline is exactly the markdown put into the box, so a box the user has not touched
        // compares equal to it.
        loadedContent = MarkdownConverter.toMarkdown(blocks);
        contentView.setText(loadedContent);
    }

    @Override
    public void setPost(StudyRoomPost post) {
        // Shows the post's title, or its digest when the title is null or empty. A null post
        // clears the text.
        originalPostView.setText(post == null ? "" : TextUtils.isEmpty(post.title) ? post.digest : post.title);
    }

    @Override
    public void notifyContentChanged() {
        // Rebuilds the tag line from the listener's tags. For example, tags a and b give "#a #b":
        // trim drops the last space, and no tags give an empty line.
        StringBuilder tags = new StringBuilder();
        for (StudyRoomTag tag : getEventListener().getTags()) {
            tags.append('#').append(tag.name).append(' ');
        }
        tagsView.setText(tags.toString().trim());
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The listener shows and hides the progress, not this view.
        getEventListener().setProgressVisible(visible);
    }

    @Override
    public boolean isEdited() {
        // Only mode 1, a new post, can ask. Any other mode, or text equal to what was loaded,
        // returns false so the activity goes back as usual.
        if (getEventListener().getMode() != 1
                || (loadedTitle.equals(getTitle()) && loadedContent.equals(getContent()))) {
            return false;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.biz_studyroom_text_save_draft)
                .setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the current title and content as the draft, then closes the
                        // activity.
                        getEventListener().restoreDraft(getTitle(), getContent());
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Drops the draft and then closes the activity, so both buttons end the
                        // screen.
                        getEventListener().clearDraft();
                        finish();
                    }
                })
                .show();
        // Returning true tells the activity that the back press is handled while the dialog is
        // open.
        return true;
    }

    @Override
    public void showTagSelector(List<StudyRoomTag> tags) {
        // Starts the tag activity with the given tags. startActivity returns no result to this
        // view.
        getActivity().startActivity(StudyRoomTagCreateActivity.createIntent(getActivity(), tags));
    }

    @Override
    public void resetInput() {
        // Resetting through setTitle and setBlocks also resets the loaded baselines, so the
        // emptied screen counts as unedited.
        setTitle("");
        setBlocks(MarkdownConverter.parseMarkdown(""));
    }

    @Override
    public void finish() {
        getActivity().finish();
    }
}
