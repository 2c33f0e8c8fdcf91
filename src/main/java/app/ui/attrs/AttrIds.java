/*
 * Constant tables of attribute resource IDs, one array per group: layout, colour, text, size and
 * frame. An attribute's position within its array is its index, and the same ID can appear in more
 * than one group.
 */
package app.ui.attrs;

/**
 * 自定义控件的属性对应 ID
 */
public abstract class AttrIds {

  public static final int[] layoutAttrs = {16842960, 2130968910, 2130968953, 2130968961, 2130969113, 2130969355,
      2130969356, 2130969357, 2130969358};

  public static final int[] colorAttrs = {16842755, 16843245, 2130968655, 2130969308};

  public static final int[] textAttrs = {16844014, 2130968578, 2130969255, 2130969635};

  public static final int[] sizeAttrs = {2130969456};

  public static final int[] frameAttrs = {16842753, 16842960};
}
