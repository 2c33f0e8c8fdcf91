/*
 * Final ElementCore subclass with only an empty public constructor.
 */
package app.text.style;

import app.element.ElementCore;

public final class DefaultElement extends ElementCore {
    public DefaultElement() {
    }
}
