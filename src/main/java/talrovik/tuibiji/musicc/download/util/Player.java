/*
 * Plays a looping stream with one MediaPlayer that this object owns. playUrl resets the player and
 * prepares it asynchronously, and onPrepared starts playback unless paused is set. play and pause
 * act on the player only once it is prepared, and stop releases it and sets it to null. Every
 * method is synchronized on this object, so a worker-thread playUrl and a main-thread pause do not
 * interleave.
 */
package talrovik.tuibiji.musicc.download.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a room's background music (an mp3 address) in a loop. playUrl may run on a worker
 * thread; the music starts once it is prepared unless pause() came first. stop() ends the player
 * for good.
 */
public class Player implements MediaPlayer.OnPreparedListener {

    private static final String TAG = "Player";

    private MediaPlayer mediaPlayer;
    /**
     * Guards start, pause and stop, because MediaPlayer rejects those calls before preparation
     * completes.
     */
    private volatile boolean prepared;
    private volatile boolean paused;

    public Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
    }

    public synchronized void playUrl(String url) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // Cleared before reset, because reset returns the player to the idle state and the new
            // source is not prepared yet.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "playUrl " + url, e);
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // A pause() that arrives before preparation wins, so the music stays silent until play()
        // is called.
        prepared = true;
        if (!paused) {
            mp.start();
        }
    }

    public synchronized void play() {
        paused = false;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public synchronized void pause() {
        paused = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (prepared) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        // Once this is null, playUrl returns at once and play and pause skip the player.
        mediaPlayer = null;
        prepared = false;
    }
}
