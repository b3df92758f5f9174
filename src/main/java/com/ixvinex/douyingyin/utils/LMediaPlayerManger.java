/*
 * Holds one MediaPlayer, created on first use, and the list index of the item it was last asked to
 * play. playMusic resets the player, loads the new source and starts it once asynchronous
 * preparation ends. stop resets the player for reuse, while release frees it so the next use
 * builds a new one. Stop, release and an exception in playMusic each set the index back to -1.
 */
package com.ixvinex.douyingyin.utils;

import android.media.MediaPlayer;

import com.ralviria.common.utils.LogTool;

/**
 * 全局唯一的音乐播放器，记着正在播放的是列表的第几项（没有为 -1）
 */
public class LMediaPlayerManger {

    private static final LMediaPlayerManger instance = new LMediaPlayerManger();

    private MediaPlayer mediaPlayer;
    private int position = -1;

    private LMediaPlayerManger() {
    }

    public static LMediaPlayerManger getInstance() {
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 从头播放 url，准备好后开始；listener 可为 null
     */
    public void playMusic(int position, String url, MediaPlayer.OnCompletionListener listener) {
        this.position = position;
        MediaPlayer player = getMediaPlayer();
        try {
            // reset returns the player to its idle state, which setDataSource requires whatever
            // the player was doing before.
            player.reset();
            player.setDataSource(url);
            player.setOnCompletionListener(listener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogTool.e("playMusic " + e);
            // The index was set before the attempt, so a failure must clear it again.
            this.position = -1;
        }
    }

    public void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumeMediaPlayer() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        position = -1;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        position = -1;
    }
}
