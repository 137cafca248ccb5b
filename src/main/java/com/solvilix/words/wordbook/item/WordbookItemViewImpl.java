/*
 * Fills a summary panel for one book found in the host activity's layout. The constructor looks up
 * the cover, title, progress, uploader, word count, due date and adjust-plan views once.
 * bindWordbook writes one UserWordbook into them, and hideAdjustPlan hides the adjust icon.
 * Besides those views, the class keeps only a Glide request manager tied to the activity.
 */
package com.solvilix.words.wordbook.item;

import com.solvilix.base.mvp.Component;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.ui.cview.HorizontalProgressView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.Wordbook;

public class WordbookItemViewImpl extends AbstractLoadingView<Component> implements WordbookItemView {

    private RequestManager glide;

    private ImageView coverView;
    private TextView nameView;
    private ImageView adjustPlanView;
    private HorizontalProgressView progressView;
    private TextView progressNumberView;
    private TextView uploaderView;
    private TextView wordsCountView;
    private TextView dueDateView;

    public WordbookItemViewImpl(Activity activity) {
        super(activity);
        this.glide = Glide.with(activity);

        coverView = (ImageView) activity.findViewById(R.id.word_book_cover);
        nameView = (TextView) activity.findViewById(R.id.word_book_name);
        adjustPlanView = (ImageView) activity.findViewById(R.id.iv_adjust_plan);
        progressView = (HorizontalProgressView) activity.findViewById(R.id.word_book_progress);
        progressNumberView = (TextView) activity.findViewById(R.id.word_book_progress_number);
        uploaderView = (TextView) activity.findViewById(R.id.word_book_uploader);
        wordsCountView = (TextView) activity.findViewById(R.id.word_book_words_cnt);
        dueDateView = (TextView) activity.findViewById(R.id.word_book_words_due_to);
    }

    @Override
    public void bindWordbook(UserWordbook userWordbook) {
        // A null user book, or one with no book, returns early and leaves every view unchanged.
        if(userWordbook == null) {
            return;
        }
        Wordbook wordbook = userWordbook.book;
        if(wordbook == null) {
            return;
        }
        // The gray placeholder color shows until the large cover image loads.
        ImageLoader.from(glide).into(coverView)
                .load(userWordbook.book.largeCoverUrl)
                .placeholder(R.color.color_base_img_bg1)
                .start();
        nameView.setText(wordbook.title);
        // Progress is truncated to an int for both the bar and the label: 42.7 gives a bar value
        // of 42 and the text "42%", where %% in the format prints a literal percent sign.
        progressView.setProgress((int) userWordbook.progress);
        progressNumberView.setText(String.format("%d%%", (int) userWordbook.progress));
        // The owner's nickname follows a fixed uploader label.
        uploaderView.setText("上传人：" + wordbook.owner.nickname);
        // The count is followed by a space and the 词 suffix, so 120 shows as "120 词".
        wordsCountView.setText(Integer.toString(wordbook.count) + " 词");
        // Every dash in the due date becomes a dot, so a value of the form Y-M-D shows as Y.M.D
        // after the fixed label.
        dueDateView.setText("预计完成：" + userWordbook.dueDate.replaceAll("-", "."));
    }

    @Override
    public void hideAdjustPlan() {
        adjustPlanView.setVisibility(View.GONE);
    }
}
