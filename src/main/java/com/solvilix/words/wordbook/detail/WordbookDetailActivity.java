/*
 * Shows one wordbook's detail. onCreate attaches the detail view to a new presenter, starts it,
 * and then loads either by the id extra or by a UserWordbook decoded from a JSON extra. The two
 * static factories build exactly those intents. The "more" menu, with its confirm-to-unfavorite
 * item, exists only in the UserWordbook case, and onDestroy destroys the presenter.
 */
package com.solvilix.words.wordbook.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.biz.misc.image.PopupMenu;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.detail.presenter.WordbookDetailPresenter;
import com.solvilix.words.wordbook.detail.presenter.WordbookDetailPresenterImpl;
import com.solvilix.words.wordbook.detail.view.WordbookDetailViewImpl;

public class WordbookDetailActivity extends WordsActivity {

    private WordbookDetailPresenter presenter;
    /**
     * This is created only when userWordbook is set, so it stays null on screens opened by id.
     */
    private PopupMenu moreMenu;
    /**
     * This is set only on the JSON path of onCreate; the menu code below checks it.
     */
    private UserWordbook userWordbook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_detail);

        this.presenter = new WordbookDetailPresenterImpl(this);
        WordbookDetailViewImpl detailView = new WordbookDetailViewImpl(this);
        this.presenter.attachPlugin(detailView);
        this.presenter.start();

        // -1 marks an absent id. An intent from newIntentByWordbook carries no book_id, so it
        // takes the else branch, and a real id of -1 would be treated the same way.
        long bookId = getIntent().getLongExtra("book_id", -1);
        if (bookId != -1) {
            presenter.loadWordbook(bookId);
        } else {
            // This reads back the JSON written by newIntentByWordbook.
            userWordbook = Model.fromJson(getIntent().getStringExtra("user_word_book"), UserWordbook.class);
            presenter.loadUserWordbook(userWordbook);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // userWordbook is assigned in onCreate, so screens opened by id inflate no items and build
        // no popup.
        if (userWordbook != null) {
            getMenuInflater().inflate(R.menu.ab_word_book_detail, menu);

            moreMenu = new PopupMenu(this);
            // The returned view is kept so a click can be matched against it by reference.
            final View unfavoriteView = moreMenu.addTextItem("取消收藏");

            moreMenu.setItemClickListener(new PopupMenu.ItemClickListener() {
                @Override
                public void onItemClick(View target) {
                    if (unfavoriteView == target) {
                        // Only the positive button calls unfavorite; the negative button has no
                        // listener.
                        DialogFactory.createBuilder(unfavoriteView.getContext())
                                .setTitle("")
                                .setMessage("是否确定取消收藏")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.unfavorite();
                                    }
                                })
                                .setCancelable(true)
                                .show();
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.more) {
            // A null moreMenu simply shows nothing, but the click is still reported as handled.
            if (moreMenu != null) {
                moreMenu.showAsDropDown(findViewById(R.id.more));
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * 启动{@link WordbookDetailActivity}所使用的Intent
     *
     * @param context     context
     * @param wordbookId  词书ID
     */
    public static Intent newIntentById(Context context, long wordbookId) {
        Intent intent = new Intent(context, WordbookDetailActivity.class);
        intent.putExtra("book_id", wordbookId);
        return intent;
    }

    public static Intent newIntentByWordbook(Context context, UserWordbook userWordbook) {
        Intent intent = new Intent(context, WordbookDetailActivity.class);
        // The wordbook travels as JSON and is decoded with Model.fromJson in onCreate.
        intent.putExtra("user_word_book", Model.toJson(userWordbook));
        return intent;
    }
}
