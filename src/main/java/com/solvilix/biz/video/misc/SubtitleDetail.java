package com.solvilix.biz.video.misc;

import com.solvilix.base.http.Model;
import com.solvilix.biz.video.misc.subtitle.SubtitleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A program's subtitles for the subtitle screen: its lines (text and translation) and its new
 * words, by id and as written. It travels to SubtitleDetailActivity as JSON.
 */
public class SubtitleDetail extends Model {
    public List<Long> videoWordIdList = new ArrayList<>();
    public List<String> rawWordList = new ArrayList<>();
    public List<SubtitleAdapter.SubtitleItem> subtitlesList = new ArrayList<>();
}
