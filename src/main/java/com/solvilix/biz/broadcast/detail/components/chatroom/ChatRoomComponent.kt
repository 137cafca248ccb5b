/*
 * Shows a live chat room: it joins a room through ChatRoomHelper, loads recent history into a
 * RecyclerView, appends incoming and sent messages, and pulls in older pages on swipe-to-refresh.
 * onViewInflated creates the adapter, onViewReady registers listeners, and bindViewModel stores
 * the view model and starts the join. The adapter, oldestMessage and canSend are shared state
 * updated from helper callbacks.
 */
package com.solvilix.biz.broadcast.detail.components.chatroom

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.detail.components.chatroom.adapter.MessageAdapter
import com.solvilix.biz.broadcast.detail.filters.toVModelMessage
import com.solvilix.biz.broadcast.sdk.im.message.BaseMessage
import com.solvilix.biz.broadcast.sdk.im.message.TextMessage
import com.solvilix.biz.broadcast.sdk.im.helper.ChatRoomHelper
import com.solvilix.biz.broadcast.sdk.im.model.UserWrapper
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.ui.cview.indicator.FailureHandler

internal class ChatRoomComponent(
  context: Context,
  parent: ViewGroup,
  private val onSent: (() -> Unit)?,
  private val onBlocked: (() -> Unit)?,
  private val onUnreadChanged: ((memberNum: Long) -> Unit)?
) : BaseViewComponent<VModelChatRoom>(
  context, parent,
  view = parent.inflate2(R.layout.biz_broadcast_component_chat_room)
) {

  private lateinit var adapter: MessageAdapter
  /**
   * The oldest history message loaded so far, passed as lastMessage on refresh; null means refresh
   * only shows the top-reached toast.
   */
  private var oldestMessage: BaseMessage? = null
  /**
   * Set only by bindViewModel; listeners and sendText read it, so reaching them before binding
   * throws for an uninitialized lateinit property.
   */
  private lateinit var viewModel: VModelChatRoom
  /**
   * Becomes true only on login success; until then sendText does nothing.
   */
  private var canSend: Boolean = false

  override fun onViewInflated() {
    rootView.run {
      adapter = MessageAdapter()
      // Inside RecyclerView.run, bare adapter and context would resolve to the RecyclerView's own,
      // so the component's are qualified.
      findViewById<RecyclerView>(R.id.chat_list_rv)!!.run {
        layoutManager = LinearLayoutManager(this@ChatRoomComponent.context)
        adapter = this@ChatRoomComponent.adapter
      }
    }
  }

  override fun onViewReady() {
    rootView.run {
      findViewById<SwipeRefreshLayout>(R.id.chat_list_view_refresh)!!
          .setOnRefreshListener(RefreshListener(this, this@ChatRoomComponent))

      ChatRoomHelper.addNewMessageListener {
        // An empty batch hides the list and shows the empty image.
        updateListVisibility(it.isNotEmpty())
        adapter.appendMessages(it.map {
          it.toVModelMessage(this@ChatRoomComponent.context, viewModel.userWrapper.staffMaps, false)
        })
        scrollListToBottom()

      }
      ChatRoomHelper.observeMemberNum {
        onUnreadChanged?.invoke(it)
      }

      findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.setOnHandleFailureListener(object : FailureHandler {
        override fun onRetry() {
          // Retry repeats the whole login with the bound room and user.
          joinRoomOf(viewModel.roomId, viewModel.userWrapper)
        }
      })
    }
  }


  fun bindViewModel(viewModel: VModelChatRoom) {
    this.viewModel = viewModel
    if (viewModel.isLaunchChat) {
      joinRoomOf(viewModel.roomId, viewModel.userWrapper)
    } else {
      // Without a launched chat the room is never joined, so canSend stays false.
      updateListVisibility(false)
    }
  }

  private fun joinRoomOf(roomId: String, wrapper: UserWrapper) {
    rootView.findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showLoading()
    ChatRoomHelper.login(roomId, wrapper, {
      rootView.findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showContent()
      loadHistory()
      canSend = true
    }, { code, msg ->
      rootView.findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showFailure()
      Toast.makeText(context, "进入直播聊天室失败code:$code  msg:$msg", Toast.LENGTH_SHORT).show()
    })
  }


  private fun loadHistory() {
    // The first page has no anchor; it is reversed for display and its last element becomes the
    // anchor, so a page [c, b, a] shows a, b, c and refresh continues before a.
    ChatRoomHelper.fetchHistory(viewModel.roomId, lastMessage = null, success = { msgList ->
      updateListVisibility(msgList.isNotEmpty())
      oldestMessage = if (msgList.isEmpty()) null else msgList.last()
      adapter.setMessages(msgList.reversed().map {
        it.toVModelMessage(context, viewModel.userWrapper.staffMaps, false)
      })
      scrollListToBottom()

    })
  }

  private fun scrollListToBottom() {
    // Posted so the scroll runs after the adapter change; 15 items scroll to position 14.
    rootView.findViewById<RecyclerView>(R.id.chat_list_rv)!!.post {
      rootView.findViewById<RecyclerView>(R.id.chat_list_rv)!!.scrollToPosition(adapter.itemCount - 1)
    }
  }


  fun sendText(content: String) {
    // Blank text and text sent before login are dropped without feedback.
    if (canSend && !content.isBlank()) {

      ChatRoomHelper.sendMessage(viewModel.roomId, content, {
        updateListVisibility(true)
        adapter.appendMessages(
            listOf(
                it.toVModelMessage(context, viewModel.userWrapper.staffMaps, false)
            )
        )
        scrollListToBottom()
        onSent?.invoke()
      }, { code, _ ->
        // error codes reported by the send failure callback
        when (code) {
          10017 -> sendMessageDirect(content)
          80001 ->
            sendMessageChecked(content)
          else -> {
            onBlocked?.invoke()
          }
        }
      })
    }
  }

  private fun sendMessageChecked(content: String) {
    val sensitiveWords = viewModel.userWrapper.sensitiveWords
    if (sensitiveWords.asSequence().filter(SensitiveWordMatcher(content)).count() > 0) {
      updateListVisibility(true)
      // The locally built TextMessage is converted with true as the last argument, unlike messages
      // returned by the helper.
      adapter.appendMessages(
          listOf(
              TextMessage(textMsg = content)
                  .toVModelMessage(context, viewModel.userWrapper.staffMaps, true)
          )
      )
      scrollListToBottom()
      onSent?.invoke()
    } else {
      Toast.makeText(context, "您的消息含有敏感词汇，请修改后再发送~", Toast.LENGTH_SHORT).show()
      onBlocked?.invoke()
    }
  }

  private fun sendMessageDirect(content: String) {
    updateListVisibility(true)
    adapter.appendMessages(listOf(
        TextMessage(textMsg = content)
            .toVModelMessage(context, viewModel.userWrapper.staffMaps, true)
    ))
    scrollListToBottom()
    onSent?.invoke()
  }

  /**
   * Toggled as a pair so exactly one of list and empty image is visible.
   */
  private fun updateListVisibility(visible: Boolean) {
    rootView.findViewById<SwipeRefreshLayout>(R.id.chat_list_view_refresh)!!.setVisible(visible)
    rootView.findViewById<ImageView>(R.id.chat_empty_view)!!.setVisible(!visible)
  }

  fun reconnect() {
    if (viewModel.isLaunchChat) {
      // Passes null for both callbacks, so no indicator or canSend update follows.
      ChatRoomHelper.enterChatRoom(viewModel.roomId, null, null)
    }
  }

  fun disconnect() {
    // Only the new-message listener is removed; the member-count observer stays registered.
    ChatRoomHelper.removeNewMessageListener()
  }

  fun onLayoutReady() {
    scrollListToBottom()
  }

  private class RefreshListener(
      private val view: View,
      private val component: ChatRoomComponent) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
      // Every path, success, error or no anchor, clears isRefreshing.
      component.oldestMessage?.let { beforeMessage ->
        ChatRoomHelper.fetchHistory(component.viewModel.roomId, lastMessage = beforeMessage, success = {
          view.findViewById<SwipeRefreshLayout>(R.id.chat_list_view_refresh)!!.isRefreshing = false
          if (it.isEmpty()) {
            Toast.makeText(component.context, "亲，已经到顶了哦~~", Toast.LENGTH_SHORT).show()
          } else {
            component.oldestMessage = it.last()
            component.adapter.prependMessages(it.reversed().map {
              it.toVModelMessage(component.context, component.viewModel.userWrapper.staffMaps, false)
            })
            view.findViewById<RecyclerView>(R.id.chat_list_rv)!!.post {
              // Here it is still the fetched page, so 20 prepended messages scroll to position 19,
              // the item just above the previous top.
              view.findViewById<RecyclerView>(R.id.chat_list_rv)!!.scrollToPosition(it.size - 1)
            }
          }
        }, error = { code, message ->
          view.findViewById<SwipeRefreshLayout>(R.id.chat_list_view_refresh)!!.isRefreshing = false
          Toast.makeText(component.context, "加载消息列表失败code: $code msg:$message", Toast.LENGTH_SHORT).show()
        })
      } ?: let {
        // No anchor means the first history page was empty or has not set it yet.
        view.findViewById<SwipeRefreshLayout>(R.id.chat_list_view_refresh)!!.isRefreshing = false
        Toast.makeText(component.context, "亲，已经到顶了哦~~", Toast.LENGTH_SHORT).show()
      }
    }
  }

}
