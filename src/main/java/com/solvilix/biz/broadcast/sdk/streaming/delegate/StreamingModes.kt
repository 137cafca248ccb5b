package com.solvilix.biz.broadcast.sdk.streaming.delegate

/** The stream kinds StreamingPlayerDelegate.startPlay plays. */
enum class BroadcastType { PLAY_TYPE_FLV, PLAY_TYPE_RTMP, PLAY_TYPE_RTMP_ACC, PLAY_TYPE_VOD_HLS }

/** How the picture fills the view. */
enum class RenderMode { FULL_SCREEN, ADJUST_RESOLUTION }

/** The player's caching: automatic, lowest delay, or smooth. */
enum class ScreenMode { MODE_AUTO, MODE_TOP_SPEED, MODE_FLOW }
