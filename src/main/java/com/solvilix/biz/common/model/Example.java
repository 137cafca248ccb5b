/*
 * Example sentence split into first, mid and last parts, with translation, annotation, author
 * details and audio. The two audio getters build the US and UK file names by putting a prefix
 * before the stored audioName.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/**
 * 例句
 */
public class Example extends Model {

    public String nickname;
    public String username;
    public String idStr;
    public String translation;
    public String audioName;
    public String annotation;
    public String first;  //例句第一部分
    public String mid;    //例句中间部分
    public String last;   //例句最后一部分
    public long userid;
    public long vocabularyId;
    public long id;
    public int version;

    public AudioAddresses audioAddresses;

    /**
     * 获取例句美式发音
     * @return 美式发音
     */
    public String getAudioNameUS(){
        // A null audioName yields "us_null", because string concatenation turns null into text.
        return "us_"+audioName;
    }
    /**
     * 获取例句英式发音
     * @return 英式发音
     */
    public String getAudioNameUK(){
        return "uk_"+audioName;
    }
}
