/*
 * STAND-IN, not part of PodcastManager: a silent sound device for machines without a sound card.
 * It is on the classpath only for the README's start-here command and for the tests, never in the
 * program's jar. Registered through META-INF/services/javax.sound.sampled.spi.MixerProvider.
 * Its mixer offers a Clip that reads the PCM data it is given, keeps time with the clock while it
 * is started, and sends START / STOP events (STOP also when it reaches its end). No sound comes out.
 */
package stubs.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers one mixer whose only line is a Clip that plays nothing: each Clip holds its PCM bytes in
 * memory, counts frames by clock time since start, and stops itself through a watcher thread at
 * the end, telling listeners of OPEN, START, STOP and CLOSE.
 */
public class SilentMixerProvider extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "Silent stand-in device", "1.0") {};
    private static final Mixer MIXER = new SilentMixer();

    @Override public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { INFO }; }

    @Override public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(INFO)) return MIXER;
        throw new IllegalArgumentException("unknown mixer " + info);
    }

    /** A mixer whose only line is a silent Clip. */
    static class SilentMixer implements Mixer {
        private static final Line.Info CLIP = new Line.Info(Clip.class);

        @Override public Mixer.Info getMixerInfo() { return INFO; }
        @Override public Line.Info[] getSourceLineInfo() { return new Line.Info[] { CLIP }; }
        @Override public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        @Override public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
        @Override public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        @Override public boolean isLineSupported(Line.Info info) { return info.getLineClass() == Clip.class; }

        @Override public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) throw new IllegalArgumentException("not supported: " + info);
            return new SilentClip();
        }

        @Override public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        /**
         * Gives no lines even while clips from this mixer are open, unlike Java Sound, which lists
         * the open source lines.
         */
        @Override public Line[] getSourceLines() { return new Line[0]; }
        @Override public Line[] getTargetLines() { return new Line[0]; }
        @Override public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException(); }
        @Override public void unsynchronize(Line[] lines) { }
        @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        @Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        @Override public void open() { }
        @Override public void close() { }
        /**
         * Always reports open, and open and close do nothing, unlike a Java Sound mixer, which is
         * closed until opened.
         */
        @Override public boolean isOpen() { return true; }
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type control) { return false; }
        @Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
        /**
         * Mixer listeners are dropped, so no mixer events are ever sent.
         */
        @Override public void addLineListener(LineListener listener) { }
        @Override public void removeLineListener(LineListener listener) { }
    }

    /** A Clip that keeps time but makes no sound. */
    static class SilentClip implements Clip {
        private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
        private AudioFormat format;
        private long    frameLength;
        private long    startFrame;     // position when last started, stopped or moved
        private long    startNanos;
        private boolean open, running;
        private int     generation;     // a new watcher for each start; older ones give up

        @Override public void open(AudioInputStream stream) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            byte[] data = out.toByteArray();
            open(stream.getFormat(), data, 0, data.length);
        }

        @Override public synchronized void open(AudioFormat fmt, byte[] data, int offset, int bufferSize) {
            format = fmt;
            frameLength = bufferSize / fmt.getFrameSize();
            startFrame = 0;
            open = true;
            send(LineEvent.Type.OPEN, 0);
        }

        @Override public void start() {
            final int gen;
            synchronized (this) {
                if (!open || running) return;
                if (startFrame >= frameLength) startFrame = frameLength;
                running = true;
                startNanos = System.nanoTime();
                gen = ++generation;
            }
            send(LineEvent.Type.START, startFrame);
            Thread watcher = new Thread(() -> watch(gen), "silent-clip");
            watcher.setDaemon(true);
            watcher.start();
        }

        /** Stops the clip by itself when the clock reaches the end of the data. */
        private void watch(int gen) {
            while (true) {
                synchronized (this) {
                    if (!running || gen != generation) return;
                    if (position() >= frameLength) {
                        startFrame = frameLength;
                        running = false;
                        break;
                    }
                }
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
            send(LineEvent.Type.STOP, frameLength);
        }

        @Override public void stop() {
            long pos;
            synchronized (this) {
                if (!running) return;
                startFrame = position();
                running = false;
                pos = startFrame;
            }
            send(LineEvent.Type.STOP, pos);
        }

        @Override public void close() {
            synchronized (this) {
                if (!open) return;
                running = false;
                open = false;
            }
            send(LineEvent.Type.CLOSE, 0);
        }

        private long position() {
            if (!running) return startFrame;
            long elapsed = (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
            return Math.min(frameLength, startFrame + elapsed);
        }

        private void send(LineEvent.Type type, long pos) {
            LineEvent ev = new LineEvent(this, type, pos);
            for (LineListener l : listeners) l.update(ev);
        }

        @Override public synchronized void setFramePosition(int frames) { setPosition(frames); }

        @Override public synchronized void setMicrosecondPosition(long us) {
            setPosition((long) (us / 1e6 * format.getFrameRate()));
        }

        private void setPosition(long frames) {
            startFrame = Math.max(0, Math.min(frameLength, frames));
            startNanos = System.nanoTime();
        }

        @Override public synchronized long getLongFramePosition() { return position(); }
        @Override public int getFramePosition() { return (int) getLongFramePosition(); }
        @Override public synchronized long getMicrosecondPosition() { return (long) (position() * 1e6 / format.getFrameRate()); }
        @Override public synchronized int getFrameLength() { return (int) frameLength; }
        @Override public synchronized long getMicrosecondLength() { return (long) (frameLength * 1e6 / format.getFrameRate()); }
        @Override public synchronized boolean isRunning() { return running; }
        @Override public boolean isActive() { return isRunning(); }
        @Override public synchronized boolean isOpen() { return open; }
        @Override public AudioFormat getFormat() { return format; }
        @Override public void addLineListener(LineListener l) { listeners.add(l); }
        @Override public void removeLineListener(LineListener l) { listeners.remove(l); }
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type control) { return false; }
        @Override public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }

        // Not used by the program: plain answers only.
        @Override public Line.Info getLineInfo() { return new Line.Info(Clip.class); }
        @Override public void open() { }
        @Override public void setLoopPoints(int start, int end) { }
        /**
         * The count is ignored and the clip plays once, unlike Java Sound's Clip, which repeats
         * the loop section count times.
         */
        @Override public void loop(int count) { start(); }
        /**
         * Returns at once, whereas Java Sound's drain blocks until the queued data has played.
         */
        @Override public void drain() { }
        @Override public void flush() { }
        @Override public int getBufferSize() { return 0; }
        @Override public int available() { return 0; }
        @Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    }
}
