/*
 * STAND-IN for a sound card (stubs/, see README.md): on a machine without one, Java Sound finds
 * this mixer instead. It gives SourceDataLines that play at the real rate (SoundCardLine) and a
 * speaker port whose VOLUME control scales what the lines play. Nothing reaches a loudspeaker;
 * with -Dstubs.audio.out=FILE the played bytes are appended to FILE.
 */
package stubs.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCardProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "stubs", "Plays at the real rate, to no loudspeaker", "1.0") {
    };
    /** The speaker's volume, 0 (silent) to 1 (as decoded), applied to every line. */
    static final FloatControl VOLUME = new FloatControl(FloatControl.Type.VOLUME, 0f, 1f, 1f / 65536, -1, 1f, "") {
    };
    private static final Mixer MIXER = new SoundCard();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(INFO)) {
            return MIXER;
        }
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }

    /** What every line of this card shares: open state and controls. */
    abstract static class BaseLine implements Line {

        private final Line.Info info;
        private final Control[] controls;
        volatile boolean open;

        BaseLine(Line.Info info, Control... controls) {
            this.info = info;
            this.controls = controls;
        }

        public Line.Info getLineInfo() {
            return info;
        }

        public void open() throws LineUnavailableException {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        public Control[] getControls() {
            return controls.clone();
        }

        public boolean isControlSupported(Control.Type type) {
            for (Control c : controls) {
                if (c.getType() == type) {
                    return true;
                }
            }
            return false;
        }

        public Control getControl(Control.Type type) {
            for (Control c : controls) {
                if (c.getType() == type) {
                    return c;
                }
            }
            throw new IllegalArgumentException("unsupported control: " + type);
        }

        /**
         * Listeners are dropped in this stub, so no OPEN, CLOSE, START or STOP event is ever sent,
         * unlike Java Sound lines, which notify registered listeners of such changes.
         */
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    /** The speaker port, with the VOLUME control. */
    static class Speaker extends BaseLine implements Port {

        Speaker() {
            super(Port.Info.SPEAKER, VOLUME);
        }
    }

    /** The mixer: 8- and 16-bit PCM source lines of any rate and channel count, and the speaker. */
    static class SoundCard extends BaseLine implements Mixer {

        private static final int ANY = AudioSystem.NOT_SPECIFIED;
        private static final Line.Info[] SOURCES = {new DataLine.Info(SourceDataLine.class, new AudioFormat[]{
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 16, ANY, ANY, ANY, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 16, ANY, ANY, ANY, true),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 8, ANY, ANY, ANY, false),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, 8, ANY, ANY, ANY, false)}, 32, ANY)};
        private static final Line.Info[] TARGETS = {Port.Info.SPEAKER};

        SoundCard() {
            super(new Line.Info(Mixer.class));
        }

        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return SOURCES.clone();
        }

        public Line.Info[] getTargetLineInfo() {
            return TARGETS.clone();
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return info.matches(SOURCES[0]) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return info.matches(TARGETS[0]) ? getTargetLineInfo() : new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.matches(SOURCES[0]) || info.matches(TARGETS[0]);
        }

        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (info.matches(TARGETS[0])) {
                return new Speaker();
            }
            if (info.matches(SOURCES[0])) {
                return new SoundCardLine(SOURCES[0]);
            }
            throw new IllegalArgumentException("unsupported line: " + info);
        }

        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? ANY : 0;
        }

        /**
         * Always empty in this stub, even while its lines are open, whereas Mixer.getSourceLines
         * returns the mixer's open source lines.
         */
        public Line[] getSourceLines() {
            return new Line[0];
        }

        /**
         * Always empty here too; a Java Sound mixer returns its open target lines, such as an open
         * speaker port.
         */
        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines) {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }
}
