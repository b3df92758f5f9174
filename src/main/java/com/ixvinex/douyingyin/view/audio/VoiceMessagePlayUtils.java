/*
 * Plays one voice clip at a time through the single MediaPlayer kept in mediaPlayer. playVoice
 * releases any earlier player, builds a new one, prepares it asynchronously and starts it once it
 * is ready. Each callback compares the reporting player with the field, so a player that has been
 * replaced or stopped no longer drives the listener. stopVoice clears the field before it releases
 * the player, which is what makes those identity checks fail for old players.
 */
package com.ixvinex.douyingyin.view.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音消息（本地路径或网址），同一时间只放一条。
 */
public class VoiceMessagePlayUtils {

    private MediaPlayer mediaPlayer;

    public VoiceMessagePlayUtils(Context context) {
    }

    /**
     * @param isHandFree true 按媒体音量外放，false 按通话音量从听筒放
     */
    public void playVoice(String path, boolean isHandFree, final VoiceMessagePlayListener listener) {
        // Releases the previous player and nulls the field before the new player takes its place.
        stopVoice();
        final MediaPlayer player = new MediaPlayer();
        // Assigned before any listener is set, so the identity checks in the callbacks see this
        // player as the current one.
        mediaPlayer = player;
        try {
            player.setAudioStreamType(isHandFree ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If stopVoice or a newer playVoice ran while this player was preparing, the
                    // field no longer matches and the player is not started.
                    if (mp != mediaPlayer) {
                        return;
                    }
                    mp.start();
                    if (listener != null) {
                        listener.startPlay(true);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mediaPlayer && listener != null) {
                        listener.endPlay(true);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == mediaPlayer) {
                        // The player is released and the field cleared before the listener hears
                        // error and then endPlay(false).
                        stopVoice();
                        if (listener != null) {
                            listener.error("播放出错 " + what);
                            listener.endPlay(false);
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion and endPlay is not reported twice.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // Covers failures such as setDataSource rejecting the path; String.valueOf turns a
            // null message into "null".
            stopVoice();
            if (listener != null) {
                listener.error(String.valueOf(e.getMessage()));
                listener.endPlay(false);
            }
        }
    }

    public void stopVoice() {
        // Clearing the field first makes any later callback from this player fail its identity
        // check.
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignore) {
            }
            player.release();
        }
    }

    public void release() {
        stopVoice();
    }
}
