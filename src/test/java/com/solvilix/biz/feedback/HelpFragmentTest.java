package com.solvilix.biz.feedback;

import static com.solvilix.biz.account.user.AccountScreens.texts;
import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solvilix.biz.common.BaseActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.account.user.AccountScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The help page lists the server's help articles by category; an article opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config
public class HelpFragmentTest {

    @Test
    public void theHelpListsArticlesByCategoryAndOpensOne() throws Exception {
        AccountScreens.start();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HelpFragment()).commitNow();
        await(() -> texts(host).contains("单词书") && texts(host).contains("怎样更换单词书？"));

        View article = findText(host.findViewById(R.id.help_category), "怎样更换单词书？");
        ((View) article.getParent()).performClick();
        assertEquals("wordbook", shadowOf(host).getNextStartedActivity().getStringExtra("slug"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
