package com.solvilix.biz.checkin;

import com.solvilix.biz.common.BizActivity;

/** Opened by CheckinServiceImpl; nothing in the tree tells what it shows. */
public class DescribeCheckinActivity extends BizActivity {
}
