/*
 * Shared font and style constants. ALTERNATE_FONT differs from DEFAULT_FONT only in its BOLD
 * stretch and SHADOW decoration, and both handle fonts end up with app.log.AppUtils.sLoader as
 * marker. DATE_HANDLE comes after DEFAULT_FONT because its constructor reads that field.
 */
package app.text.style;

import app.log.AppUtils;
import app.style.FontAlign;
import app.style.FontDecoration;
import app.style.FontStretch;

public abstract class Presets {
    /**
     * The default font type used for most text elements.
     */
    public static final FontSpec DEFAULT_FONT = new FontSpec();
    
    public static final FontSpec ALTERNATE_FONT = new FontSpec(FontSpec.ARIAL, 10, FontSpec.WEIGHT_NORMAL, FontStretch.BOLD, FontDecoration.SHADOW, FontAlign.DEFAULT);
    
    public static final StyledElement HANDLE_FONT_A = new StyledElement(DEFAULT_FONT, AppUtils.sLoader);
    public static final StyledElement HANDLE_FONT_B = new StyledElement(ALTERNATE_FONT);
    
    public static final StyledElement DATE_HANDLE = new StyledElement(new DateStampElement());
}
