/*
 * STAND-IN for a sound card (stubs/, see README.md): a SourceDataLine whose own thread takes the
 * written bytes at the format's real rate, so its position advances as on a sound card. The
 * played bytes are scaled by the speaker's VOLUME control and, with -Dstubs.audio.out=FILE,
 * appended to FILE. The writer never holds a lock, not even while it waits for room (a player
 * may suspend or stop the thread that writes).
 */
package stubs.audio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

class SoundCardLine extends SoundCardProvider.BaseLine implements SourceDataLine {

    private static OutputStream out;
    private AudioFormat format;
    private byte[] ring;
    /** Bytes written and bytes played since open; the writer moves one, the card the other. */
    private volatile long written;
    private final AtomicLong played = new AtomicLong();
    private volatile boolean running;

    SoundCardLine(Line.Info info) {
        super(info);
    }

    public void open(AudioFormat f, int bufferSize) throws LineUnavailableException {
        if (!((DataLine.Info) getLineInfo()).isFormatSupported(f)) {
            throw new IllegalArgumentException("unsupported format: " + f);
        }
        format = f;
        ring = new byte[Math.max(bufferSize - bufferSize % f.getFrameSize(), f.getFrameSize())];
        written = 0;
        played.set(0);
        open = true;
        Thread card = new Thread(this::play, "stand-in sound card");
        card.setDaemon(true);
        card.start();
    }

    public void open(AudioFormat f) throws LineUnavailableException {
        // a quarter of a second, as small as a sound card's
        open(f, Math.round(f.getFrameRate() / 4) * f.getFrameSize());
    }

    @Override
    public void open() throws LineUnavailableException {
        open(new AudioFormat(44100, 16, 2, true, false));
    }

    @Override
    public void close() {
        running = false;
        open = false;
    }

    public int write(byte[] b, int off, int len) {
        if (len % format.getFrameSize() != 0) {
            throw new IllegalArgumentException("not a whole number of frames: " + len);
        }
        int done = 0;
        while (done < len && open) {
            int n = (int) Math.min(len - done, ring.length - (written - played.get()));
            if (n == 0) {
                if (!running) {
                    break;
                }
                pause();
                continue;
            }
            int at = (int) (written % ring.length);
            int first = Math.min(n, ring.length - at);
            System.arraycopy(b, off + done, ring, at, first);
            System.arraycopy(b, off + done + first, ring, 0, n - first);
            written += n;
            done += n;
        }
        return done;
    }

    /** The card: every few milliseconds it plays what the time since the last pass allows. */
    private void play() {
        int frame = format.getFrameSize();
        double perNano = format.getFrameRate() * frame / 1e9;
        long last = System.nanoTime();
        double budget = 0;
        while (open) {
            pause();
            long now = System.nanoTime();
            long p = played.get();
            long queued = written - p;
            if (!running || queued == 0) {
                // an idle card banks no time
                budget = 0;
                last = now;
                continue;
            }
            budget += (now - last) * perNano;
            last = now;
            int n = (int) Math.min(queued, (long) budget);
            n -= n % frame;
            if (n == 0) {
                continue;
            }
            byte[] b = new byte[n];
            int at = (int) (p % ring.length);
            int first = Math.min(n, ring.length - at);
            System.arraycopy(ring, at, b, 0, first);
            System.arraycopy(ring, 0, b, first, n - first);
            if (played.compareAndSet(p, p + n)) {
                budget -= n;
                record(scale(b));
            }
        }
    }

    private byte[] scale(byte[] b) {
        float v = SoundCardProvider.VOLUME.getValue();
        if (v == 1f) {
            return b;
        }
        boolean signed = format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
        if (format.getSampleSizeInBits() == 8) {
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) (signed ? Math.round(b[i] * v) : Math.round(((b[i] & 0xff) - 128) * v) + 128);
            }
        } else {
            int hi = format.isBigEndian() ? 0 : 1;
            for (int i = 0; i < b.length; i += 2) {
                int s = Math.round((short) ((b[i + hi] << 8) | (b[i + 1 - hi] & 0xff)) * v);
                b[i + hi] = (byte) (s >> 8);
                b[i + 1 - hi] = (byte) s;
            }
        }
        return b;
    }

    private static synchronized void record(byte[] b) {
        String file = System.getProperty("stubs.audio.out");
        if (file == null) {
            return;
        }
        try {
            if (out == null) {
                out = new FileOutputStream(file, true);
            }
            out.write(b);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException ex) {
            // a sound card is not interrupted: go on
        }
    }

    public void drain() {
        while (open && running && written - played.get() > 0) {
            pause();
        }
    }

    public void flush() {
        played.set(written);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return running && written - played.get() > 0;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return ring.length;
    }

    public int available() {
        return (int) (ring.length - (written - played.get()));
    }

    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    public long getLongFramePosition() {
        return format == null ? 0 : played.get() / format.getFrameSize();
    }

    public long getMicrosecondPosition() {
        return format == null ? 0 : (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }
}
