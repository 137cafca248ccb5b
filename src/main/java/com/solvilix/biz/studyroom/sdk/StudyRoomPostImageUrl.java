/*
 * One image of a post: its list of URL strings plus its width and height.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

public class StudyRoomPostImageUrl extends Model {
    public List<String> urls;
    public int width;
    public int height;

}
