package com.meldelia.levelup.app.scan.ui.feedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.meldelia.levelup.sound.R;

import java.io.IOException;

/**
 * Utility class for scan feedback
 */
public final class ScanFeedback {
    public final AudioManager audioManager;
    public final MediaPlayer mediaPlayer;
    public final Vibrator vibrator;

    /**
     * Creates a player for the beep sound, or returns null if the sound cannot be loaded.
     */
    private static MediaPlayer createBeepPlayer(Context context) {

        MediaPlayer beepPlayer = new MediaPlayer();
        beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Rewinding after each play lets the next start() play the beep from the beginning.
        beepPlayer.setOnCompletionListener(ScanFeedback::rewindPlayer);

        AssetFileDescriptor beep = context.getResources().openRawResourceFd(R.raw.beep);

        try {
            beepPlayer.setDataSource(
                    beep.getFileDescriptor(), beep.getStartOffset(), beep.getLength());
            beep.close();
            beepPlayer.setVolume(1.0F, 1.0F);
            beepPlayer.prepare();
        } catch (IOException e) {
            // A load failure gives a null player, so users of mediaPlayer must check for null.
            beepPlayer = null;
        }

        return beepPlayer;
    }

    private static void rewindPlayer(MediaPlayer player) {
        player.seekTo(0);
    }

    public ScanFeedback(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = createBeepPlayer(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
