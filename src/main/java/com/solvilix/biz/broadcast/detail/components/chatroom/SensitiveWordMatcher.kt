/*
 * Predicate that is true when the word appears anywhere within the stored content.
 */
package com.solvilix.biz.broadcast.detail.components.chatroom

internal class SensitiveWordMatcher(private val content: String) : (String) -> Boolean {
  override fun invoke(word: String): Boolean {
    return content.contains(word)
  }
}
