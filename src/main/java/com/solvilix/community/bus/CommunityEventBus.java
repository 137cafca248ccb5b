package com.solvilix.community.bus;

import com.solvilix.biz.common.utils.EventBusUtils;

/** The older community screens' event bus: the app's default EventBus (EventBusUtils' calls). */
public class CommunityEventBus extends EventBusUtils {
}
