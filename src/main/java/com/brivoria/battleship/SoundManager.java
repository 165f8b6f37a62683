/*
 * Wraps a SoundPool that plays up to four streams at once on the music stream. initSounds must run
 * first. addSound loads a resource under an index the caller chooses. playSound plays it once, but
 * only when both Game effect flags are true; playLoopedSound loops it regardless of those flags.
 * Both record the stream id so stopSound can stop that index.
 */
package com.brivoria.battleship;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager{
    private SoundPool mSoundPool; 
    private HashMap <Integer, Integer>mSoundPoolMap; 
    // The stream each index last played, which stopSound stops; 0 is no stream.
    private HashMap <Integer, Integer>mStreamMap = new HashMap <Integer, Integer>();
    private AudioManager  mAudioManager;
    private Context mContext;
    public void initSounds(Context theContext){
         mContext = theContext;
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap <Integer, Integer>();
         mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addSound(int Index,int SoundID){
         // SoundPool loads asynchronously, so a play call right after addSound may stay silent.
         mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }

    public void playSound(int index){
    	if(Game.m_bEffEnable && Game.m_bPauseEff)
    	{
	        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // An index never passed to addSound unboxes null and throws.
	        int nSound = mSoundPoolMap.get(index);
	         mStreamMap.put(index, mSoundPool.play(nSound, streamVolume, streamVolume, 1, 0, 1f));
    	}

    }
    public void stopSound(int index)
    {
    	// Only the latest stream for the index is stopped; earlier overlapping plays keep going.
    	mSoundPool.stop(mStreamMap.getOrDefault(index, 0));
    }
    public void playLoopedSound(int index){
	        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	         // A loop value of -1 repeats the sound until it is stopped.
	         mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
     }
    
}
