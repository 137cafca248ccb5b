/*
 * Playback state holding a URL, a playing flag, a position and a repeat flag that defaults to
 * false.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

public class PlaybackState extends ListenBase {
    public String url;
    public boolean playing;
    public int position;
    public boolean repeat = false;
}
