/*
 * Interface that extends Measurable and declares no methods of its own.
 */
package app.text.style;

import app.element.Measurable;

public interface FontSource extends Measurable {
}
