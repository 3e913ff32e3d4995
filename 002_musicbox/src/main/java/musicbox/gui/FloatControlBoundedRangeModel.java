package musicbox.gui;

import javax.sound.sampled.FloatControl;
import javax.swing.DefaultBoundedRangeModel;

/**
 * The volume slider's model: 0 to 100 spread evenly over the control's range, so 50 is the middle
 * of it. Moving the slider sets the control.
 */
public class FloatControlBoundedRangeModel extends DefaultBoundedRangeModel {

    private final FloatControl control;

    public FloatControlBoundedRangeModel(FloatControl control) {
        super(Math.round((control.getValue() - control.getMinimum()) / (control.getMaximum() - control.getMinimum()) * 100), 0, 0, 100);
        this.control = control;
    }

    @Override
    public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
        super.setRangeProperties(value, extent, min, max, adjusting);
        if (control != null) {
            control.setValue(control.getMinimum() + getValue() / 100f * (control.getMaximum() - control.getMinimum()));
        }
    }
}
