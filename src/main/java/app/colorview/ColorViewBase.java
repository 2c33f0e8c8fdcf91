/*
 * Abstract ConstraintLayout base for color views that also implements ColorViewHost; its
 * constructor passes null for both the context and the attribute set.
 */
package app.colorview;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.widget.ColorViewHost;

public abstract class ColorViewBase extends ConstraintLayout implements ColorViewHost {
	public static final int ZERO = 0;

	protected ColorViewBase() {
		super(null, null);
	}
}
