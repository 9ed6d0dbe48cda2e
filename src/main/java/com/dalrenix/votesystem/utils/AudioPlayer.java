/*
 * Plays one voice clip at a time through a single MediaPlayer kept in static state. play releases
 * any earlier player, builds a new one and starts it once asynchronous preparation completes.
 * pause and resume toggle the paused flag, and release frees the player and clears the flag.
 */
package com.dalrenix.votesystem.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 语音播放：同一时间只播放一段，新的播放会停止上一段
 */
public class AudioPlayer {

    private static MediaPlayer mediaPlayer;
    private static boolean paused;

    /**
     * 播放本地路径或网络地址的语音，播放完成时回调 listener
     */
    public static void play(String path, MediaPlayer.OnCompletionListener listener) {
        // Releasing first keeps at most one player alive, so starting a new clip always ends the
        // previous one.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous, so isPlaying stays false until onPrepared starts
            // playback. A pause call made in that window does nothing.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlayer", "无法播放：" + path, e);
            // Frees the half-built player so the static field never keeps one whose data source
            // failed.
            release();
        }
    }

    /**
     * 暂停正在播放的语音
     */
    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * 继续播放被暂停的语音
     */
    public static void resume() {
        // Requiring paused means resume only continues a clip that pause stopped, never one that
        // finished or was never paused.
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }
}
