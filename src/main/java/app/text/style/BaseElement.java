/*
 * Abstract subclass of ElementRoot that adds no members of its own.
 */
package app.text.style;

import app.element.ElementRoot;

public abstract class BaseElement extends ElementRoot {
}
