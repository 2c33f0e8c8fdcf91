/*
 * Font descriptor on FontBase that unpacks its wrapper arguments into plain values for the base
 * constructor. The static fields fix two families and two FontWeight values, 400 and 700, which
 * the shorter constructors fill in.
 */
package app.text.style;

import app.core.FontBase;
import app.font.FontFamily;
import app.style.FontAlign;
import app.style.FontDecoration;
import app.style.FontStretch;

public final class FontSpec extends FontBase {
    public static final FontFamily ARIAL;
    
    public static final FontFamily TIMES_NEW_ROMAN;
    
    public static final FontWeight WEIGHT_NORMAL;
    public static final FontWeight WEIGHT_BOLD;
    
    static {
        ARIAL = new FontFamily("Arial");
        TIMES_NEW_ROMAN = new FontFamily("Times New Roman");
        WEIGHT_NORMAL = new FontWeight(400);
        WEIGHT_BOLD = new FontWeight(700);
    }
    
    /**
     * Passes base.name, the int weight unchanged, then the value of size, fontStretch, decoration
     * and align to FontBase, in that order.
     */
    public FontSpec(FontFamily base, int weight, FontWeight size, FontStretch fontStretch, FontDecoration decoration, FontAlign align) {
        super(base.name, weight, size.value, fontStretch.value, decoration.value, align.value);
    }
    
    public FontSpec() {
        this(ARIAL, 10, WEIGHT_NORMAL, FontStretch.NORMAL, FontDecoration.NONE, FontAlign.DEFAULT);
    }
    
    /**
     * Uses WEIGHT_BOLD as the third argument, while the no-argument form uses WEIGHT_NORMAL with
     * ARIAL and 10.
     */
    public FontSpec(FontFamily base, int weight) {
        this(base, weight, WEIGHT_BOLD, FontStretch.NORMAL, FontDecoration.NONE, FontAlign.DEFAULT);
    }
}
