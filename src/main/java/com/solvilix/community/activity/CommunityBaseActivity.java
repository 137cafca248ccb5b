package com.solvilix.community.activity;

/** Base of the community screens that show the check-in notifications (calendar, bell list). */
public class CommunityBaseActivity extends BaseActivity {
}
