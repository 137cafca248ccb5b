/*
 * Shows a dialog for joining a group with its secret code, displaying the group's name and emblem,
 * a code entry view and a confirm button. When the code entry becomes enabled, validatePrivyCode
 * checks the code with the server and reveals the right-hand container if the code is accepted.
 * Pressing confirm checks the code again unless an earlier confirm already succeeded, stores the
 * accepted code on the group and opens the join screen. The dialog stays open until privyVerified
 * is true. Server replies are observed on the main thread and ignored once the activity is
 * finishing.
 */
package com.solvilix.biz.group.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.R;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.group.activity.GroupJoinActivity;
import com.solvilix.biz.group.cview.CipherView;
import com.solvilix.biz.group.cview.GroupDialog;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupValidate;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: 输入小组密码加入
 */
public class GroupCipherDialog {

    private Activity activity;

    private Group group;

    private RequestManager requestManager;

    private LinearLayout cipherContainer;

    private CipherView cipherView;

    /**
     * Set only on the confirm path; validatePrivyCode leaves it unchanged.
     */
    private boolean privyVerified = false; //是否已经验证暗号，避免重复验证

    public GroupCipherDialog(Activity activity, Group group) {
        this.activity = activity;
        this.group = group;
        requestManager = Glide.with(activity);
    }

    public void show(){
        int btnTextColor = activity.getResources().getColor(R.color.biz_group_color_298_green_186_green);
        View view = View.inflate(activity, R.layout.biz_group_layout_group_cipher_dialog, null);
        TextView tvGroupName = (TextView) view.findViewById(R.id.group_name);
        ImageView logo = (ImageView) view.findViewById(R.id.group_avatar);
        cipherContainer = (LinearLayout) view.findViewById(R.id.cipher_right_container);

        tvGroupName.setText(group.name);
        ImageLoader.from(requestManager)
                .into(logo)
                .url(group.emblemUrl)
                .asAvatar()
                .load();

        final CipherView cipherView = (CipherView) view.findViewById(R.id.group_chiper_container);
        this.cipherView = cipherView;
        // When the entry becomes enabled, the entered code is checked at once. When it becomes
        // disabled, the right container is hidden again, so it only shows for a code the server
        // accepted.
        cipherView.setCallback(new CipherView.CipherCallback() {
            @Override
            public void onStateChanged(boolean enabled) {
                if(enabled){
                    String privyCode = cipherView.getPrivyCode();
                    validatePrivyCode(privyCode);
                }else{
                    cipherContainer.setVisibility(View.INVISIBLE);
                }

            }
        });

        SpannableStringBuilder btnText = new SpanTextBuilder("确认加入")
                .setColor(btnTextColor)
                .build();

        new GroupDialog.Builder(activity)
                .customView(view)
                .buttonText(btnText)
                .confirmListener(new GroupDialog.ConfirmListener() {
                    @Override
                    public boolean canDismiss() {

                        // Returning false keeps the dialog open while the request runs. After a
                        // successful check, the next confirm opens the join screen directly and
                        // returns true so the dialog can close.
                        if(privyVerified){
                            activity.startActivity(GroupJoinActivity.createIntent(activity, group));
                            return true;
                        }

                        final String privyCode = cipherView.getPrivyCode();
                        // The request runs on the io scheduler and its reply is delivered on the
                        // main thread, so the toast and startActivity run on the UI thread.
                        GroupApi.getInstance(activity).checkPrivateCode(privyCode, group.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SBRespHandler<GroupValidate>() {
                                    @Override
                                    public void onSuccess(GroupValidate validate) {
                                        if (isActivityAlive()) {
                                            if (validate.validate) {
                                                privyVerified = true;
                                                // The accepted code is stored on the group before
                                                // the join intent is built from it.
                                                group.privyCode = privyCode;
                                                activity.startActivity(GroupJoinActivity.createIntent(activity, group));
                                            } else {
                                                Toast.makeText(GroupCipherDialog.this.activity, "请输入正确的小组暗号", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });

                        return false;
                    }
                })
                .build();
    }

    /**
     * 验证小组暗号
     */
    public void validatePrivyCode(final String privyCode) {
        GroupApi.getInstance(activity).checkPrivateCode(privyCode, group.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<GroupValidate>() {
                    @Override
                    public void onSuccess(GroupValidate validate) {
                        // Rejected codes, and replies after the activity has started finishing,
                        // leave the container as it is.
                        if (isActivityAlive() && validate.validate) {
                            group.privyCode = privyCode;
                            cipherContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * False when the activity is null or finishing, so late server replies do not act on a closing
     * screen.
     */
    private boolean isActivityAlive(){
        return !(activity == null || activity.isFinishing());
    }
}
