package musicbox.gui;

import javax.sound.sampled.FloatControl;
import javax.swing.DefaultBoundedRangeModel;

/** PLACEHOLDER: to be written (see the open issues). */
public class FloatControlBoundedRangeModel extends DefaultBoundedRangeModel {

    public FloatControlBoundedRangeModel(FloatControl control) {
        super(100, 0, 0, 100);
    }
}
