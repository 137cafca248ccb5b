/*
 * Signs in a test user and opens the instructions screen from a bare intent, then checks that its
 * image is visible. It clicks the button, checks that the intent it produced names the categories
 * screen, and starts that screen from the same intent. It then waits until the grid holds as many
 * entries as the stub server has category rows.
 */
package com.solvilix.words.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;

import com.solvilix.biz.insurance.other.InsuranceCategoryActivity;
import com.solvilix.sentence.SentenceUser;
import com.solvilix.words.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The study insurance's instructions, opened as the system opens a screen that no other screen
 * opens: its button leads to the insurance categories, which list those that the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class InsuranceInstructTest {

    @Test
    public void theButtonOpensTheServersInsuranceCategories() throws Exception {
        Application app = SentenceUser.login("coins", true);
        InsuranceInstructActivity instruct = SentenceUser.start(InsuranceInstructActivity.class,
                new Intent(app, InsuranceInstructActivity.class));
        assertTrue(instruct.findViewById(R.id.instruct_image).isShown());

        instruct.findViewById(R.id.go_insurance).performClick();
        // The intent the click produced. Its component must name the categories activity before
        // that activity is started from it.
        Intent next = SentenceUser.next(app);
        assertEquals(InsuranceCategoryActivity.class.getName(), next.getComponent().getClassName());
        InsuranceCategoryActivity categories = SentenceUser.start(InsuranceCategoryActivity.class, next);
        AbsListView grid = (AbsListView) categories.findViewById(R.id.insurance_category_list);
        // The expected count comes from the stub server's own table, so the check follows whatever
        // data the stub holds rather than a fixed number.
        int held = StubServer.start().state.table("insurance_categories").size();
        // The grid is filled after a load, so the count is polled until it matches instead of
        // being read once.
        assertTrue(SentenceUser.await(() -> grid.getAdapter().getCount() == held));
    }
}
