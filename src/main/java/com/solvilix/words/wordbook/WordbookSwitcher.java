/*
 * Switches the user's current wordbook from within a WordsActivity. A free book (price 0 or below)
 * goes straight to a confirmation dialog. A priced book first asks the server whether it is
 * already owned: success leads to confirmation, and a 404 opens a purchase dialog whose payment
 * success also leads to confirmation. A confirmed switch subscribes to the book, posts
 * WordbookSwitchEvent and returns to WordbookMineActivity. The wordbook field carries the target
 * between these asynchronous steps, so a newer switchWordbook call replaces it.
 */
package com.solvilix.words.wordbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;
import com.trello.rxlifecycle.ActivityEvent;

public class WordbookSwitcher {

    private WordsActivity activity;
    private Wordbook wordbook;
    private PurchaseWordbookDialog purchaseDialog;

    /**
     * The cast fails with ClassCastException for an activity that is not a WordsActivity; the
     * progress dialog, bindUntilEvent and exception handling all come from that type.
     */
    public WordbookSwitcher(Activity activity) {
        this.activity = (WordsActivity) activity;
    }

    public void switchWordbook(Wordbook wb) {
        if (wb == null) {
            return;
        }
        wordbook = wb;
        // A price of zero or less counts as free and skips the ownership check.
        if (wb.price <= 0) {
            confirmSwitch();
        } else {
            purchaseWordbook();
        }
    }

    private void purchaseWordbook() {
        if (wordbook == null) {
            return;
        }
        activity.showProgressDialog();
        WordbookService.getInstance(activity)
                .fetchWordbookPurchased(wordbook.id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<UserWordbook>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserWordbook>() {
                    @Override public void onSuccess(UserWordbook userWordbook) {
                        onPurchased(userWordbook);
                    }

                    public void onPurchased(UserWordbook userWordbook) {
                        activity.dismissProgressDialog();
                        confirmSwitch();
                    }

                    @Override public void onFailure(RespException e) {
                        activity.dismissProgressDialog();
                        // A 404 data error is read as not yet purchased, so a payment dialog is
                        // built from the owner's nickname and the book's price.
                        if (isDataError404(e)) {
                            purchaseDialog = PurchaseWordbookDialog.newInstance(wordbook.owner.nickname, wordbook.price);
                            purchaseDialog.setOnPaymentListener(new PurchaseWordbookDialog.OnPaymentListener() {
                                @Override public void onPaymentSuccess() {
                                    confirmSwitch();
                                }
                            });
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // Skips showing the dialog when the fragment is already added.
                            if (!purchaseDialog.isAdded()) {
                                purchaseDialog.show(ft, "dialog");
                            }
                        } else {
                            if (!activity.handleCommonException(e)) {
                                activity.showToast(e.getMessage());
                            }
                        }
                    }
                });
    }

    private void confirmSwitch() {
        if (wordbook == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("\n切换的单词书会在次日生效，确认切换吗？\n")
                .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reads the wordbook field at click time, so it uses whichever book was
                        // most recently passed to switchWordbook.
                        switchToWordbook(wordbook.id);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void switchToWordbook(long wordbookId) {
        activity.showProgressDialog();

        WordbookService.getInstance(activity)
                .subscribeWordbook(wordbookId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override public void onSuccess(JsonElement result) {
                        handleSwitched(result);
                    }

                    public void handleSwitched(JsonElement json) {
                        activity.dismissProgressDialog();
                        activity.showToast("切换成功");

                        EventBusUtils.post(new WordbookSwitchEvent());

                        Intent intent = new Intent(activity, WordbookMineActivity.class);
                        // CLEAR_TOP closes any activities above an existing WordbookMineActivity
                        // in the task instead of stacking a new copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }

                    @Override public void onFailure(RespException e) {
                        activity.dismissProgressDialog();
                        if (!activity.handleCommonException(e)) {
                            activity.showToast(e.getMessage());
                        }
                    }
                });
    }

}
