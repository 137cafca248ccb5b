/*
 * Runs a broadcast detail screen from three intent extras: a title, a plan id and a
 * BroadcastIMWrapper serialized as JSON. onCreate calls setupComponents, which builds the
 * streaming player, announcement, chat room and text input components and wires their callbacks to
 * each other. It then calls bindWrapper, which feeds view models derived from the wrapper into
 * each component and applies the initial status. Later status changes reported by the player
 * rebind the chat room and re-apply the input state. The ended flag keeps input disabled once the
 * player reports that the broadcast has finished.
 */
package com.solvilix.biz.broadcast.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.solvilix.base.http.Model
import com.solvilix.biz.base.comment.CommentView
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.common.api.model.BroadcastIMWrapper
import com.solvilix.biz.broadcast.detail.components.announcement.AnnouncementComponent
import com.solvilix.biz.broadcast.detail.components.chatroom.ChatRoomComponent
import com.solvilix.biz.broadcast.detail.components.streaming.StreamingPlayerComponent
import com.solvilix.biz.broadcast.detail.filters.createAnnouncement
import com.solvilix.biz.broadcast.detail.filters.createChatRoom
import com.solvilix.biz.broadcast.detail.filters.toVModelStreamingPlayer
import com.solvilix.biz.broadcast.home.mapper.toBroadcastStatus
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus
import com.solvilix.biz.common.BizActivity

class BroadcastDetailActivity : BizActivity() {

    /**
     * Parsed from the intent in onCreate and read again by the status callback to rebuild the chat
     * room view model.
     */
    private lateinit var mWrapper: BroadcastIMWrapper
    private var planId: String = ""
    private lateinit var mCmpStreamingPlayer: StreamingPlayerComponent
    private lateinit var mCmpAnnouncement: AnnouncementComponent
    private lateinit var mCmpChatRoom: ChatRoomComponent
    private lateinit var mCmpTextInput: CommentView
    /**
     * Set by broadcastFinishAction; onSend checks it so a message typed after the end is discarded
     * instead of sent.
     */
    private var ended = false

    override fun findToolbar(): Toolbar {
        return findViewById<View>(R.id.toolbar_white) as Toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the window when the soft keyboard opens, which keeps the text input above the
        // keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.biz_broadcast_activity_broadcast_detail)
        intent?.also {
            title = it.getStringExtra(KEY_TITLE)
            // The intent must carry a plan id; if it does not, the !! throws and the screen fails
            // to open.
            planId = it.getStringExtra(KEY_PLAN_ID)!!
            mWrapper = Model.fromJson(it.getStringExtra(KEY_BROADCAST_IM_WRAPPER), BroadcastIMWrapper::class.java)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Must run before bindWrapper, because bindWrapper uses the lateinit components that
            // this call assigns.
            setupComponents()
            bindWrapper(mWrapper)
        }
    }

    private fun setupComponents() {
        // These callbacks refer to mCmpChatRoom and mCmpTextInput, which are assigned further
        // down, so they must not be invoked before this method returns.
        mCmpStreamingPlayer = StreamingPlayerComponent(this,
                findViewById<ViewGroup>(R.id.streaming_view_root)!!,
                statusChangeAction = {
                    applyStatus(it)
                    mCmpChatRoom.bindViewModel(mWrapper.createChatRoom(this, it))
                },
                fullScreenAction = { isFullScreen ->
                    val fullScreen = if (isFullScreen) {
                        findViewById<View>(R.id.streaming_view_toolbar)!!.visibility = View.GONE
                        mCmpTextInput.hide()
                        Some(Unit)
                    } else {
                        None
                    }
                    if (fullScreen is None) {
                        findViewById<View>(R.id.streaming_view_toolbar)!!.visibility = View.VISIBLE
                        mCmpTextInput.show()
                    }
                },
                broadcastFinishAction = {
                    ended = true
                    // 直播结束，禁用输入框
                    mCmpTextInput.setInputEnabled(false)
                    mCmpTextInput.setHint("直播已结束")
                })
        mCmpAnnouncement = AnnouncementComponent(this, findViewById<ViewGroup>(R.id.announcement_view_root)!!)
        // Successful sends clear the input, blocked sends report a failure, and unread-count
        // changes update the player's member count.
        mCmpChatRoom = ChatRoomComponent(this, findViewById<ViewGroup>(R.id.chat_list_view_root)!!,
                onSent = { mCmpTextInput.reset() },
                onBlocked = { mCmpTextInput.onSendFailed() },
                onUnreadChanged = { mCmpStreamingPlayer.updateMemberCount(it) })
        // 构建文本输入框
        mCmpTextInput = CommentView.CommentViewBuilder(this)
                .setHint("请输入聊天消息")
                .setTextColor(getContextColor(R.color.color_base_text5))
                .setHintColor(getContextColor(R.color.color_base_text1))
                .setAlpha(0.0f)
                .setSendDrawable(getContextDrawable(R.drawable.biz_broadcast_icon_submit_enable))
                .setSendDisabledDrawable(getContextDrawable(R.drawable.biz_broadcast_icon_submit_disable))
                .setListener(object : CommentView.CommentListener {
                    override fun onSend(widget: CommentView, comment: String) {
                        if (ended) {
                            mCmpTextInput.clearInput()
                            mCmpTextInput.setInputEnabled(false)
                            mCmpTextInput.setHint("直播已结束")
                        } else {
                            // 通过ChatRoomComponent发送文本消息
                            mCmpChatRoom.sendText(comment.trim())
                        }
                    }

                    override fun onReply(widget: CommentView, content: String) {

                    }

                    // The chat room is told that its layout is ready only when the input becomes
                    // visible.
                    override fun onVisibilityChanged(isShow: Boolean) {
                        if (isShow) {
                            mCmpChatRoom.onLayoutReady()
                        }
                    }
                })
                .build(findViewById<ViewGroup>(R.id.detail_view_root)!!)
        // Starts hidden; applyStatus shows it for INCOMING and STREAMING and keeps it hidden for
        // REVIEWING.
        mCmpTextInput.hide()
    }

    private fun bindWrapper(wrapper: BroadcastIMWrapper) {
        mCmpStreamingPlayer.bindViewModel(wrapper.toVModelStreamingPlayer(this))
        mCmpAnnouncement.bind(wrapper.createAnnouncement(this, planId))
        // The chat room and the input both use the wrapper's status mapped through
        // toBroadcastStatus, so the screen starts in a consistent state before the player reports
        // any change.
        mCmpChatRoom.bindViewModel(wrapper.createChatRoom(this,
                toBroadcastStatus(wrapper.broadcastItem.status)))
        applyStatus(toBroadcastStatus(wrapper.broadcastItem.status))
    }

    /**
     * For example, INCOMING shows a disabled input with a not-started hint, and STREAMING enables
     * it. Any other status leaves the input as it already is, so an ended state set earlier is not
     * overwritten here.
     */
    private fun applyStatus(status: BroadcastStatus) {
        when (status) {
            BroadcastStatus.INCOMING -> {
                mCmpTextInput.show()
                mCmpTextInput.setInputEnabled(false)
                mCmpTextInput.setHint("直播还没开始哟～暂不支持互动")
            }
            BroadcastStatus.STREAMING -> {
                mCmpTextInput.show()
                mCmpTextInput.setInputEnabled(true)
                mCmpTextInput.setHint("请输入聊天消息~")
            }
            BroadcastStatus.REVIEWING -> {
                mCmpTextInput.hide()
            }
            else -> {

            }
        }
    }

    override fun onBackPressed() {
        // Back first leaves full screen; the activity closes only when exitFullScreen returns
        // false.
        if (!mCmpStreamingPlayer.exitFullScreen()) {
            super.onBackPressed()
        }
    }

    /**
     * Disconnects the chat room and then releases the player after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCmpChatRoom.disconnect()
        mCmpStreamingPlayer.release()
    }

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_PLAN_ID = "key_plan_id"
        private const val KEY_BROADCAST_IM_WRAPPER = "key_broadcast_im_wrapper"
        /**
         * Writes the extras under the same keys that onCreate reads. The wrapper goes through
         * Model.toJson so that Model.fromJson can restore it.
         */
        fun createIntent(context: Context,
                         planId: String,
                         title: String,
                         wrapper: BroadcastIMWrapper): Intent {
            return Intent(context, BroadcastDetailActivity::class.java).apply {
                putExtra(KEY_TITLE, title)
                putExtra(KEY_PLAN_ID, planId)
                putExtra(KEY_BROADCAST_IM_WRAPPER, Model.toJson(wrapper))
            }
        }
    }
}
