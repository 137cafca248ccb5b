/*
 * Confirms a lexicon reset in a dialog. The positive button calls reset, which asks LexiconService
 * to reset, runs the request on the io scheduler and handles the reply on the main thread. The
 * negative button has no listener, so it only dismisses the dialog.
 */
package com.solvilix.words.lexicon.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.common.api.service.LexiconService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks once more before the user's lexicon is reset on the server; on success the reset screen
 * closes with RESULT_OK, on which the lexicon below loads its lists again.
 */
public class ClearLexiconDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.createBuilder(getActivity())
                .setMessage("确定要重置词库吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("重置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reset();
                    }
                })
                .create();
    }

    private void reset() {
        // Kept in a local so the callbacks can reach the activity after the dialog has been
        // dismissed by the button tap.
        final android.app.Activity activity = getActivity();
        // The reply is observed on the main thread because the Toast and finish must run there.
        LexiconService.getInstance(activity).reset()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        Toast.makeText(activity, "词库已重置", Toast.LENGTH_SHORT).show();
                        // The result is set before finish so the screen that started this one
                        // receives RESULT_OK.
                        activity.setResult(android.app.Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // On failure only an error toast is shown, and the screen stays open.
                        ErrorToaster.showErrorToast(e);
                    }
                });
    }
}
