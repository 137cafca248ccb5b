/*
 * Keeps one AudioPlayer per domain string for the whole process and creates each on first request;
 * the default player is the one under a fixed key.
 */
package com.solvilix.biz.exam.assistant.common.media.audio;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Description 音频播放器管理工具
 */
public class AudioPlayerManager {

    private static volatile AudioPlayerManager instance;

    private static final String DEFAULT_AUDIO_PLAYER = "default_audio_player";

    /**
     * Being concurrent lets the unlocked containsKey and get calls in getPlayer run alongside
     * puts.
     */
    private Map<String, AudioPlayer> players;

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    private AudioPlayerManager() {
        this.players = new ConcurrentHashMap<>();
    }

    public AudioPlayer getDefaultPlayer() {
        return getPlayer(DEFAULT_AUDIO_PLAYER);
    }

    public AudioPlayer getPlayer(String domain) {
        if (!players.containsKey(domain)) {
            // The second check under the lock stops two threads from each creating a player for
            // the same new domain; entries are never removed.
            synchronized (this) {
                if (!players.containsKey(domain)) {
                    AudioPlayer audioPlayer = new AudioPlayer(domain);
                    players.put(domain, audioPlayer);
                }
            }
        }
        return players.get(domain);
    }
}
