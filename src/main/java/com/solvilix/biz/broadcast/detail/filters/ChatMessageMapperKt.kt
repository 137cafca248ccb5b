/*
 * Turns one chat message into the view model a chat row shows, choosing the bubble background,
 * avatar, coloured name label and time label by sender. There are three cases: your own message
 * (shown as "我" with the local user's avatar), a sender whose staffMaps entry has role TEACHER or
 * ADMIN (teacher bubble, green name plus suffix), and everyone else (student bubble, name plus
 * ID). Each branch assigns the four locals exactly once before the constructor call.
 */
package com.solvilix.biz.broadcast.detail.filters

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.formatTime
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.detail.components.chatroom.adapter.VModelMessage
import com.solvilix.biz.broadcast.sdk.im.message.BaseMessage
import com.solvilix.biz.broadcast.sdk.im.message.TextMessage
import com.solvilix.biz.common.UserCache
import java.util.Date

/**
 * staffMaps is keyed by sender identifier, and isSilence only affects your own messages.
 */
internal fun BaseMessage.toVModelMessage (
  context: Context,
  staffMaps: Map<String, Pair<RoleType, String> >,
  isSilence: Boolean): VModelMessage {

  val bg: Drawable
  val name: SpannedString
  val time: SpannedString
  val avatar: String
  if (isSelf) {
    bg = context.getContextDrawable(R.drawable.biz_broadcast_icon_bg_bubble_mine)
    name = buildSpannedString {
      inSpans(ForegroundColorSpan(context.getContextColor(R.color.color_base_text2))) {
        append("我")
      }
    }
    time = buildSpannedString {
      inSpans(ForegroundColorSpan(context.getContextColor(R.color.color_base_text3))) {
        // while silenced, the current time is shown instead of the message time
        val option = if (isSilence) None else Some(append(this@toVModelMessage.time))
        // append runs while Some is being built, so the message time is already written when not
        // silenced and the Some branch adds nothing.
        when (option) {
          is None -> append(Date(System.currentTimeMillis()).formatTime())
          is Some -> Unit
        }
      }
    }
    // Your own messages take the avatar from the cached local user, not from the message's
    // faceUrl.
    avatar = UserCache.user(context).avatar
  } else {
    // An identifier missing from the map gives null and falls through to the ordinary-sender
    // branch.
    val staff = staffMaps[identifier]
    if (staff != null && (staff.first == RoleType.TEACHER || staff.first == RoleType.ADMIN)) {
      // Only TEACHER and ADMIN get a staff bubble; any other role is shown like everyone else.
      when (staff.first) {
        RoleType.TEACHER -> {
          bg = context.getContextDrawable(R.drawable.biz_broadcast_icon_bg_bubble_teacher)
          name = buildSpannedString {
            inSpans(ForegroundColorSpan(context.getContextColor(R.color.biz_broadcast_color_88cf4f))) {
              append(nickName)
              // The second value of the staff pair is appended straight after nickName with no
              // separator, inside the same green span.
              append(staffMaps[identifier]?.second)
            }
          }
          time = buildSpannedString {
            inSpans(ForegroundColorSpan(context.getContextColor(R.color.biz_broadcast_color_88cf4f))) {
              append(this@toVModelMessage.time)
            }
          }
          avatar = faceUrl
        }
        RoleType.ADMIN -> {
          // ADMIN renders exactly like TEACHER, including the teacher bubble.
          bg = context.getContextDrawable(R.drawable.biz_broadcast_icon_bg_bubble_teacher)
          name = buildSpannedString {
            inSpans(ForegroundColorSpan(context.getContextColor(R.color.biz_broadcast_color_88cf4f))) {
              append(nickName)
              append(staffMaps[identifier]?.second)
            }
          }
          time = buildSpannedString {
            inSpans(ForegroundColorSpan(context.getContextColor(R.color.biz_broadcast_color_88cf4f))) {
              append(this@toVModelMessage.time)
            }
          }
          avatar = faceUrl
        }
        else -> throw RuntimeException("Unknown RoleType")
      }
    } else {
      bg = context.getContextDrawable(R.drawable.biz_broadcast_icon_bg_bubble_student)
      name = buildSpannedString {
        inSpans(ForegroundColorSpan(context.getContextColor(R.color.color_base_text2))) {
          append(nickName)
        }
        inSpans(ForegroundColorSpan(context.getContextColor(R.color.color_base_text3))) {
          // For identifier 1024 this gives "(ID:1024)" in the lighter text3 colour after the name.
          append("(ID:" + identifier + ")")
        }
      }
      time = buildSpannedString {
        inSpans(ForegroundColorSpan(context.getContextColor(R.color.color_base_text3))) {
          append(this@toVModelMessage.time)
        }
      }
      avatar = faceUrl
    }
  }

  // The content cast needs a TextMessage receiver, and any other BaseMessage subtype throws
  // ClassCastException here.
  return VModelMessage(
    bubbleBgDrawable = bg,
    avatarUrl = avatar,
    nickNameLabel = name,
    timeLabel = time,
    msgContent = (this as TextMessage).getText())
}
