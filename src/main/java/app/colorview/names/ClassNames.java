/*
 * Exposes the runtime class name of Block as a public string constant.
 */
package app.colorview.names;

public abstract class ClassNames {
	public static final String blockClassName = Block.class.getName();
}
