package app.floating;

import app.common.ColorChangeListener;

/**
 * Ignores every color change. The overlay reacts only to selections.
 */
public final class EmptyColorListener implements ColorChangeListener {
    public final int index;

    public EmptyColorListener(int index) {
        this.index = index;
    }

    @Override
    public void onColorChanged(int color) {
    }
}
