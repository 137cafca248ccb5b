/*
 * Drives the user profile screens under Robolectric against StubServer, whose State the tests seed
 * and read back. Each test starts the account screens, signs up a user, and builds ProfileActivity
 * from the intent AccountSdk returns for that user's id. The edit screen is then built from the
 * intent the profile's edit menu item started, because Robolectric records started activities
 * instead of launching them. The first test checks the loaded profile, an edited intro saved to
 * the profiles table, and a picked birthday. The second puts a province with an empty city list at
 * the head of the provinces table and removes it afterwards.
 */
package com.solvilix.biz.account.user.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.biz.CommunityUser;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.account.user.profile.activity.ProfileActivity;
import com.solvilix.biz.account.user.profile.activity.ProfileEditActivity;
import com.solvilix.biz.common.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

/** The profile opened from AccountSdk shows the server's profile, and its edit screen saves to the server (a birthday picked there shown on the profile). */
@RunWith(RobolectricTestRunner.class)
@Config
public class ProfileTest {

    @Test
    public void theProfileShowsTheServersDataAndAnEditReachesTheServer() throws Exception {
        // The Application returned here is the context that every later UserStore lookup reads the
        // signed-up user's id from.
        final Application app = AccountScreens.start();
        String name = CommunityUser.signUp("pia");
        final State server = StubServer.start().state;
        // The row is keyed by the signed-up user's id, so the profile opened for that same id
        // loads this intro and school.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", UserStore.getUserId(app));
        row.addProperty("intro", "每天背二十个单词");
        row.addProperty("school_name", "复旦大学");
        server.insert("profiles", row);

        Intent intent = AccountScreens.sdk().getUserProfileIntent(app, UserStore.getUserIdString(app));
        // Checks the SDK intent's target before building an activity from it, so a wrong target
        // fails here rather than during setup.
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The intro appears only once the server's answer is bound, so the test waits for it and
        // then checks the school and name without waiting.
        CommunityUser.await(() -> AccountScreens.texts(profile).contains("每天背二十个单词"));
        assertEquals(true, AccountScreens.texts(profile).contains("复旦大学"));
        assertEquals(true, AccountScreens.texts(profile).contains(name));

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.biz_actionbar_profile_edit));
        // getNextStartedActivity returns the intent the edit menu item asked to start, and the
        // edit screen is built from it.
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        final ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, editIntent).setup().get();
        // The description field starts with the intro seeded in the server row above.
        assertEquals("每天背二十个单词", ((TextView) edit.findViewById(R.id.et_profile_description)).getText().toString());
        AccountScreens.type(edit, R.id.et_profile_description, "每天背三十个单词");
        AccountScreens.click(edit, R.id.et_profile_birthday); // the picker's first month and day
        // Confirming the birthday dialog without moving its pickers keeps their first values.
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm).performClick();
        // The save completes asynchronously, so the server row is polled until the new intro is
        // stored.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        CommunityUser.await(() -> "每天背三十个单词".equals(
                server.find("profiles", "user_id", UserStore.getUserId(app)).get("intro").getAsString()));
        // The profile built earlier is checked again: after the save it has to show the birthday
        // taken from the dialog's first values.
        CommunityUser.await(() -> AccountScreens.texts(profile).contains("1月1日"));
    }

    @Test
    public void aFirstProvinceWithoutCitiesIsPickedByItsName() throws Exception {
        final Application app = AccountScreens.start();
        final String name = CommunityUser.signUp("pia");
        final State server = StubServer.start().state;
        // hongKong is a province entry with an empty cities array, inserted at index 0 so it is
        // the first province the picker opens on.
        JsonObject hongKong = new JsonObject();
        hongKong.addProperty("id", "81");
        hongKong.addProperty("name", "香港");
        hongKong.add("cities", new JsonArray());
        server.table("provinces").add(0, hongKong);
        // The finally block removes the added province whether or not the assertions pass,
        // restoring the provinces table.
        try {
            Intent intent = AccountScreens.sdk().getUserProfileIntent(app, UserStore.getUserIdString(app));
            final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
            CommunityUser.await(() -> AccountScreens.texts(profile).contains(name)); // the edit carries the loaded profile
            profile.onOptionsItemSelected(new RoboMenuItem(R.id.biz_actionbar_profile_edit));
            final ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            AccountScreens.click(edit, R.id.et_profile_position); // the picker's first province, as it opens
            // The test waits until the dialog exists and its second picker has displayed values,
            // and only then confirms.
            CommunityUser.await(() -> ShadowDialog.getLatestDialog() != null
                    && ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.second_picker)).getDisplayedValues() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.picker_confirm).performClick();
            // With no city to pick, the position field is expected to hold the province name
            // alone.
            assertEquals("香港", ((TextView) edit.findViewById(R.id.et_profile_position)).getText().toString());
        } finally {
            server.table("provinces").remove(hongKong);
        }
    }
}
