/*
 * Plays Episode objects through javax.sound.sampled and reports every change to registered
 * PlayerListener observers. play decodes the episode's file into a Clip as 16-bit signed PCM,
 * seeks to the stored position and starts a daemon thread that pushes progress every 500 ms. When
 * there is no path, the file is missing or the format is unreadable, it still enters PLAYING and
 * reports zero-position progress. A line listener on the clip detects the natural end and calls
 * next, so a queue given to setQueue plays through in order. The state field is written from the
 * caller's thread and the clip's event thread and read by the progress thread, and listeners run
 * on whichever of these threads triggers the change.
 */
package mirivo.audio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import mirivo.model.Episode;

/**
 * Lecteur audio base sur javax.sound.sampled.
 *
 * Pattern Observer : PlayerListener
 */
public class AudioPlayer {

    public enum PlayerState { STOPPED, PLAYING, PAUSED }
    public enum RepeatMode  { NONE, ONE }   // ONE = répéter l'épisode en cours

    /* --------------------------------------------------------
     * Interface Observer
     * -------------------------------------------------------- */
    public interface PlayerListener {
        void onStateChanged(PlayerState state);
        void onEpisodeChanged(Episode ep);
        void onProgress(long posUs, long totalUs);
        void onError(String msg);
    }

    /* ---- Champs ----------------------------------------------- */
    private Clip          clip;
    private PlayerState   state       = PlayerState.STOPPED;
    private Episode       currentEp;
    private List<Episode> queue       = new ArrayList<Episode>();
    /**
     * -1 means no item chosen yet; next can also leave it equal to queue.size(), meaning past the
     * end.
     */
    private int           queueIndex  = -1;
    private RepeatMode    repeatMode  = RepeatMode.NONE;
    /**
     * Linear level from 0 to 1, turned into decibels only in applyVolume.
     */
    private float         volume      = 1.0f;
    private double        playbackSpeed = 1.0;
    private final List<PlayerListener> listeners = new ArrayList<PlayerListener>();
    private ProgressThread progressThread;

    // ---- Observer --------------------------------------------
    public void addListener(PlayerListener l)    { listeners.add(l); }
    public void removeListener(PlayerListener l) { listeners.remove(l); }

    /**
     * Each notifier walks the live listener list, so a listener must not add or remove listeners
     * from inside a callback.
     */
    private void notifyState()           { for (PlayerListener l : listeners) l.onStateChanged(state); }
    private void notifyEpisode()         { for (PlayerListener l : listeners) l.onEpisodeChanged(currentEp); }
    private void notifyProgress(long p, long t) { for (PlayerListener l : listeners) l.onProgress(p, t); }
    private void notifyError(String m)   { for (PlayerListener l : listeners) l.onError(m); }

    // ---- File d'attente --------------------------------------
    public void setQueue(List<Episode> episodes, int startIndex) {
        // The list is copied, so later changes to the caller's list do not touch the queue; an
        // out-of-range startIndex is stored but nothing plays.
        this.queue      = new ArrayList<Episode>(episodes);
        this.queueIndex = startIndex;
        if (!queue.isEmpty() && queueIndex >= 0 && queueIndex < queue.size())
            play(queue.get(queueIndex));
    }

    // ---- Controles -------------------------------------------

    /**
     * Point d'entree principal. Lance la lecture.
     * Charge le fichier via javax.sound.sampled, converti en PCM signe 16 bits.
     */
    public void play(Episode ep) {
        // Stopping first closes any previous clip and ends its progress thread, so at most one
        // clip is open; listeners get STOPPED before the new episode.
        stop();
        this.currentEp = ep;
        notifyEpisode();

        String path = ep.getFilePath();
        // With no path, playback is simulated: PLAYING is reported with progress 0 of the
        // episode's duration.
        if (path == null || path.trim().isEmpty()) { simulatePlayback(); return; }

        File file = new File(path);
        if (!file.exists()) {
            notifyError("Fichier introuvable : " + path);
            simulatePlayback();
            return;
        }

        try {
            AudioInputStream ais  = AudioSystem.getAudioInputStream(file);
            AudioFormat      base = ais.getFormat();
            // Same sample rate and channel count, 16 bits, frame size of two bytes per channel (4
            // bytes for stereo), little-endian because of the final false.
            AudioFormat      pcm  = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    base.getSampleRate(), 16, base.getChannels(),
                    base.getChannels() * 2, base.getSampleRate(), false);
            AudioInputStream pcmIs = AudioSystem.getAudioInputStream(pcm, ais);

            clip = AudioSystem.getClip();
            clip.open(pcmIs);
            // The clip holds the decoded data once open, so both streams are closed.
            pcmIs.close(); ais.close();

            // Resumes from the saved position, e.g. 90 seconds becomes 90,000,000 microseconds.
            if (ep.getPositionSeconds() > 0)
                clip.setMicrosecondPosition(ep.getPositionSeconds() * 1_000_000L);

            // Every play creates a fresh clip, so the stored volume has to be applied again here.
            applyVolume();

            // detecter la fin de l'episode
            clip.addLineListener(new LineListener() {
                @Override public void update(LineEvent ev) {
                    Clip c = clip;   // stop() may clear the field meanwhile
                    // STOP events also follow pause and stop, so an event only counts as the end
                    // when the position is within 50 ms of the length: for a 60,000,000 µs clip,
                    // from 59,950,000 µs on.
                    if (ev.getType() == LineEvent.Type.STOP && state == PlayerState.PLAYING) {
                        long pos = c != null ? c.getMicrosecondPosition() : 0;
                        long len = c != null ? c.getMicrosecondLength()   : 0;
                        if (len > 0 && pos >= len - 50_000L) {
                            state = PlayerState.STOPPED;
                            notifyState();
                            onEpisodeEnded();
                        }
                    }
                }
            });

            clip.start();
            state = PlayerState.PLAYING;
            notifyState();
            startProgressThread();

        } catch (UnsupportedAudioFileException e) {
            // Format illisible : simulation de la lecture
            notifyError("Format non supporte : " + e.getMessage());
            simulatePlayback();
        } catch (LineUnavailableException | IOException e) {
            // Line or I/O errors leave the player STOPPED, as set by the earlier stop call, with
            // no simulated playback.
            notifyError("Erreur audio : " + e.getMessage());
        }
    }

    /** Simulation : progression fictive pour les fichiers inaccessibles. */
    private void simulatePlayback() {
        state = PlayerState.PLAYING;
        notifyState();
        startProgressThread();
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            if (clip != null && clip.isRunning()) clip.stop();
            state = PlayerState.PAUSED;
            notifyState();
        }
    }

    public void resume() {
        if (state == PlayerState.PAUSED) {
            if (clip != null) clip.start();
            state = PlayerState.PLAYING;
            notifyState();
        }
    }

    public void stop() {
        stopProgressThread();
        if (clip != null) { clip.stop(); clip.close(); clip = null; }
        state = PlayerState.STOPPED;
        notifyState();
    }

    public void next() {
        if (queue.isEmpty()) return;
        // RepeatMode ONE replays the item at queueIndex instead of advancing; past the end of the
        // queue that is the last item.
        if (repeatMode == RepeatMode.ONE) { queueIndex = Math.min(queueIndex, queue.size() - 1); play(queue.get(queueIndex)); return; }
        queueIndex++;
        // Past the end the index is pinned to queue.size() and playback stops, so previous then
        // steps back to the last item.
        if (queueIndex >= queue.size()) { queueIndex = queue.size(); stop(); return; }
        play(queue.get(queueIndex));
    }

    public void previous() {
        if (queue.isEmpty()) return;
        // More than 5 seconds into the clip only rewinds it; otherwise the index steps back,
        // clamped at 0 so the first item replays.
        if (clip != null && clip.getMicrosecondPosition() > 5_000_000L) {
            clip.setMicrosecondPosition(0); // rewind debut de piste si > 5s
            return;
        }
        queueIndex = Math.max(0, queueIndex - 1);
        play(queue.get(queueIndex));
    }

    /** Avance / recule de deltaSeconds secondes. */
    public void skip(int deltaSeconds) {
        if (clip != null) {
            // The multiplication is done in long, then clamped to the clip: at 10 s with delta -30
            // the result -20,000,000 becomes 0.
            long pos = clip.getMicrosecondPosition() + deltaSeconds * 1_000_000L;
            pos = Math.max(0, Math.min(clip.getMicrosecondLength(), pos));
            clip.setMicrosecondPosition(pos);
        }
    }

    public void seekTo(long microseconds) {
        // Without a clip, as during simulated playback, this does nothing.
        if (clip != null) clip.setMicrosecondPosition(microseconds);
    }

    public void setVolume(float v) {
        this.volume = Math.max(0f, Math.min(1f, v));
        applyVolume();
    }

    /** Stocke la vitesse de lecture (non appliquee au son, javax.sound ne supporte pas le time-stretch). */
    public void setPlaybackSpeed(double speed) {
        this.playbackSpeed = speed;
    }

    private void applyVolume() {
        if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gc = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            // Converts the linear level with 20·log10(v): 1.0 gives 0 dB, 0.5 about -6.02 dB, and
            // 0 is raised to 0.0001, giving -80 dB, before clamping to the control's range.
            double dB = Math.log10(Math.max(this.volume, 0.0001)) * 20.0;
            gc.setValue((float) Math.max(gc.getMinimum(), Math.min(gc.getMaximum(), dB)));
        }
    }

    /** Enchaine automatiquement sur l'episode suivant quand l'episode courant se termine. */
    private void onEpisodeEnded() { next(); }

    /* --------------------------------------------------------
     * Thread de progression (500ms)
     * -------------------------------------------------------- */
    private void startProgressThread() { stopProgressThread(); progressThread = new ProgressThread(); progressThread.setDaemon(true); progressThread.start(); }
    /**
     * Only clears the flag without joining, so the old thread exits at its next check, within
     * about 500 ms.
     */
    private void stopProgressThread()  { if (progressThread != null) { progressThread.running = false; progressThread = null; } }

    private class ProgressThread extends Thread {
        volatile boolean running = true;
        @Override public void run() {
            // The loop ends when its own flag is cleared or the shared state becomes STOPPED,
            // whichever comes first.
            while (running && state != PlayerState.STOPPED) {
                Clip c = clip;   // stop() may clear the field meanwhile
                if (c != null) notifyProgress(c.getMicrosecondPosition(), c.getMicrosecondLength());
                else if (currentEp != null) notifyProgress(0, currentEp.getDurationSeconds() * 1_000_000L);
                try { Thread.sleep(500); } catch (InterruptedException e) { break; }
            }
        }
    }

    // ---- Getters ----------------------------------------------
    public PlayerState   getState()         { return state; }
    public Episode       getCurrentEp()     { return currentEp; }
    public RepeatMode    getRepeatMode()    { return repeatMode; }
    public void          setRepeatMode(RepeatMode m) { this.repeatMode = m; }
    public float         getVolume()        { return volume; }
    public double        getPlaybackSpeed() { return playbackSpeed; }
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Episode> getQueue()         { return queue; }
    public int           getQueueIndex()    { return queueIndex; }
}
