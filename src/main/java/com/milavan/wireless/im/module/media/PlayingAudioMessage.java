/*
 * Process-wide registry of audio message contents keyed by a long unique id, used to tell which
 * messages are marked as playing. The holder class creates the single instance when getInstance
 * first loads it. ConcurrentHashMap lets threads put, query and remove entries without extra
 * locking.
 */
package com.milavan.wireless.im.module.media;

import com.milavan.wireless.im.message.creator.AudioMessageContent;

import java.util.concurrent.ConcurrentHashMap;

public class PlayingAudioMessage {

    private PlayingAudioMessage(){}

    public static PlayingAudioMessage getInstance() {
        return Holder.instance;
    }

    static class Holder {
        static PlayingAudioMessage instance = new PlayingAudioMessage();
    }

    private ConcurrentHashMap<Long, AudioMessageContent> playingAudio = new ConcurrentHashMap<>();

    /**
     * A second put for the same id replaces the earlier content.
     */
    public void put(long uniqueId, AudioMessageContent audioMessageContent) {
        playingAudio.put(uniqueId, audioMessageContent);
    }

    public AudioMessageContent get(long uniqueId) {
        return playingAudio.get(uniqueId);
    }

    public boolean isPlay(long uniqueId) {
        return playingAudio.containsKey(uniqueId);
    }

    public void remove(long uniqueId){
        playingAudio.remove(uniqueId);
    }

    public void clear(){
        playingAudio.clear();
    }
}
