/*
 * Keeps the last playback position and duration for each non-empty tag in two in-memory maps,
 * behind a lazily created singleton. The player writes to it on progress changes and reads from it
 * when choosing a start offset. Entries last only as long as the process, or until clear is
 * called.
 */
package com.obrenia.yongpai.videoplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayProgressCache {

    private static PlayProgressCache instance;

    //当前播放的位置
    private Map<String, Integer> positions;
    //总播放时长
    private Map<String, Integer> durations;

    private PlayProgressCache(){
        positions = new HashMap<>();
        durations = new HashMap<>();
    }

    public static PlayProgressCache getInstance(){
        // Created on the first call; every later call returns the same object, so all players
        // share one cache.
        if(instance == null){
            instance = new PlayProgressCache();
        }
        return instance;
    }

    public int getPosition(String uid){
        if(!TextUtils.isEmpty(uid)){
            Integer position = positions.get(uid);
            // A missing, zero or negative value becomes -1, so a finished video stored as 0 reads
            // back as -1.
            return position != null && position > 0 ? position : -1;
        }
        return -1;
    }

    public void savePosition(String uid, Integer duration, Integer position){
        if(!TextUtils.isEmpty(uid)){
            // Calls with a null value or a duration of 0 or less are ignored and leave earlier
            // entries intact.
            if(duration != null && position != null && duration > 0){
                Integer oldDuration = durations.get(uid);
                if(oldDuration != null){
                    if(!oldDuration.equals(duration)){
                        durations.put(uid, duration);
                    }
                }else{
                    durations.put(uid, duration);
                }
                //播放完毕后从头开始
                if(position >= duration){
                    positions.put(uid, 0);
                }else{
                    positions.put(uid, position);
                }
            }
        }
    }

    public void clear(){
        // Empties both maps; the singleton instance itself remains.
        positions.clear();
        durations.clear();
    }

}
