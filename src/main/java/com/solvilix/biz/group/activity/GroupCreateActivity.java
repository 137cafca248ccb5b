/*
 * Guides the user through creating a group of a given type by swapping fragments in the window's
 * content area. The type's introduction comes first, and its callback picks the next step: a class
 * group closes the screen, a private group gets a code entry whose listener opens the form with
 * that code, and any other type opens the form with no code. createIntent writes the type as an
 * extra, and onCreate reads it back.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.fragment.CipherFragment;
import com.solvilix.biz.group.fragment.CreateGroupFragment;
import com.solvilix.biz.group.fragment.GroupIntroFragment;

/**
 * Creating a group: the type's introduction, then for a private group its code, then the form.
 * A class group is set up by mail, so its introduction only closes the screen.
 */
public class GroupCreateActivity extends BizActivity {

    public static Intent createIntent(Context context, GroupCreateType type) {
        // The enum travels as its ordinal, so reordering GroupCreateType's constants changes what
        // an intent built earlier means.
        return new Intent(context, GroupCreateActivity.class).putExtra("group_type", type.ordinal());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which fromInt turns into whatever type that ordinal maps to.
        final GroupCreateType type = GroupCreateType.fromInt(getIntent().getIntExtra("group_type", 0));
        GroupIntroFragment intro = GroupIntroFragment.newInstance(type);
        intro.setCallback(() -> {
            if (type == GroupCreateType.CREATE_CLASS_GROUP) {
                finish();
            } else if (type == GroupCreateType.CREATE_PRIVATE_GROUP) {
                CipherFragment cipher = CipherFragment.newInstance();
                // The form is created only when the code entry reports a code, so a private
                // group's form always has one.
                cipher.setPrivyCodeListener(code -> show(CreateGroupFragment.newInstance(type, code)));
                show(cipher);
            } else {
                show(CreateGroupFragment.newInstance(type, null));
            }
        });
        show(intro);
    }

    /**
     * replace, not add, so each step removes the previous one and only one step fills
     * android.R.id.content at a time.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
