package app.floating;

import app.color.ColorPickListener;
import app.common.ColorChangeListener;

/**
 * Ignores every color change. The overlay reacts only to selections.
 * The colour the dialog's OK hands over is ignored too: selections are saved as they happen.
 */
public final class EmptyColorListener implements ColorChangeListener, ColorPickListener {
    public final int index;

    public EmptyColorListener(int index) {
        this.index = index;
    }

    @Override
    public void onColorChanged(int color) {
    }

    @Override
    public void onColorPicked(int color) {
    }
}
