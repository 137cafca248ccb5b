/*
 * Empty base type shared by space, text and word segments.
 */
package com.solvilix.words.common.content;

public class ContentElement {
}
