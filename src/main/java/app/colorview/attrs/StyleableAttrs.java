/*
 * Exposes a fixed list of twelve attribute identifiers through one public static array.
 */
package app.colorview.attrs;

public abstract class StyleableAttrs {
	public static final int[] attrs = new int[]{16842948, 16842987, 16842993, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130969117, 2130969400, 2130969443, 2130969454};
}
