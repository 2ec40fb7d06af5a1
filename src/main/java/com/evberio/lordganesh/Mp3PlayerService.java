/*
 * Keeps one MediaPlayer per sound and acts on each start request in onStart. onCreate builds the
 * hanging bell and conch players once, and later requests replay those same objects. Requests for
 * background music, hand bell or water first release that sound's current player and build a fresh
 * one, so a repeat request restarts the sound instead of layering a second copy. The background
 * track and the mute flag come from the "myPrefs" shared preferences.
 */
package com.evberio.lordganesh;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the app's sounds, chosen by the int extra "mp3Name". Every player is released in
 * onDestroy.
 */
public class Mp3PlayerService extends Service {
    private static final String TAG = "Mp3PlayerService";
    /**
     * A null player means that sound has not been requested yet or has been released.
     */
    private MediaPlayer evberioBackGroundMusic = null;
    private MediaPlayer hangingBellSound = null;
    private MediaPlayer handBellSound = null;
    private MediaPlayer conchSound = null;
    private MediaPlayer waterSound = null;
    private final String MY_BACKGROUNDMUSIC = "backgroundmusic";
    private final String MY_AUDIOSETTINGS = "mute/unmute";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        hangingBellSound = MediaPlayer.create(this, R.raw.hanging_bell_sound);
        hangingBellSound.setLooping(false);
        conchSound = MediaPlayer.create(this, R.raw.conch_sound);
        conchSound.setLooping(false);
    }

    @Override
    public void onStart(Intent intent, int startid) {
        Bundle extras = null;
        // With a null intent, which the system can deliver on a restart, val stays 0 and matches
        // no branch, so nothing plays; a missing "mp3Name" also reads as 0.
        int val = 0;
        if (intent != null) {
            extras = intent.getExtras();
            val = extras.getInt("mp3Name");
        }

        SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
                MODE_PRIVATE);
        // "default" selects the bundled track; any other value, including the fallback "nothing",
        // is passed to setDataSource as a path.
        String prefName = myPrefs.getString(MY_BACKGROUNDMUSIC, "nothing");
        // The mute flag affects only the background music, never the bell, conch or water sounds.
        Boolean mute = myPrefs.getBoolean(MY_AUDIOSETTINGS, false);

        // 1: background music, 2: hanging bell, 3: hand bell, 4: conch, 5: water
        if (val == 1) {
            // Releasing first means a second id 1 request, for example after the track was
            // changed, never leaves two background tracks playing.
            if (evberioBackGroundMusic != null) {
                evberioBackGroundMusic.stop();
                evberioBackGroundMusic.reset();
                evberioBackGroundMusic.release();
                evberioBackGroundMusic = null;
                Log.d(TAG, "called here to change");
            }
            if (prefName.equals("default")) {
                evberioBackGroundMusic = MediaPlayer.create(this, R.raw.background_sound);
            } else {
                evberioBackGroundMusic = new MediaPlayer();
                try {
                    evberioBackGroundMusic.setDataSource(prefName);
                    evberioBackGroundMusic.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable song plays nothing rather than starting an unprepared player.
                    evberioBackGroundMusic.release();
                    evberioBackGroundMusic = null;
                    return;
                }
            }

            // Muting sets the volume to zero, so the track still loops, just silently.
            if (mute) {
                evberioBackGroundMusic.setVolume(0, 0);
            } else {
                evberioBackGroundMusic.setVolume(1, 1);
            }

            evberioBackGroundMusic.setLooping(true);
            evberioBackGroundMusic.start();
        } else if (val == 2) {
            // Reuses the player made in onCreate; once a play has completed, start plays it again
            // from the beginning.
            hangingBellSound.start();
        } else if (val == 3) {
            // Without a "loop" extra getBoolean returns false, so the hand bell plays once.
            boolean loop = false;
            if (intent != null)
                loop = extras.getBoolean("loop");

            if (handBellSound != null) {
                handBellSound.stop();
                handBellSound.reset();
                handBellSound.release();
                handBellSound = null;
            }

            handBellSound = MediaPlayer.create(this, R.raw.hand_bell_sound);
            if (loop)
                handBellSound.setLooping(true);
            else
                handBellSound.setLooping(false);
            handBellSound.start();
        } else if (val == 4) {
            if (conchSound != null)
                conchSound.start();
        } else if (val == 5) {
            // The offering screens send loop true when the vessel tips and loop false at their
            // end, which replaces the looping player with a single play.
            boolean loop = false;
            if (intent != null)
                loop = extras.getBoolean("loop");

            if (waterSound != null) {
                waterSound.stop();
                waterSound.reset();
                waterSound.release();
                waterSound = null;
            }

            waterSound = MediaPlayer.create(this, R.raw.water);
            if (loop)
                waterSound.setLooping(true);
            else
                waterSound.setLooping(false);
            waterSound.start();
        }
    }

    @Override
    public void onDestroy() {
        if (evberioBackGroundMusic != null) {
            evberioBackGroundMusic.stop();
            evberioBackGroundMusic.reset();
            evberioBackGroundMusic.release();
            evberioBackGroundMusic = null;
        }
        // These players are released without stop(), since release also ends playback.
        for (MediaPlayer player : new MediaPlayer[] {hangingBellSound, handBellSound, conchSound, waterSound}) {
            if (player != null)
                player.release();
        }
    }

}
