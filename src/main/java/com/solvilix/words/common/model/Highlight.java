/*
 * A plain pair of int offsets. Nothing here checks that start is not after end or that both lie
 * within the string.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class Highlight extends Model {
    // 高亮单词在原始字符串的起止位置
    public int start;
    public int end;
}
