/*
 * StyledRecord that pairs a FontSpec with a Marker; the one-argument constructors default the
 * marker to app.log.AppUtils.sLoader or the font to Presets.DEFAULT_FONT. Both setters refuse
 * changes once readOnly is set by throwing ValidationException, otherwise store the style and set
 * bit 0x10 in flags.
 */
package app.text.style;

import androidx.work.b_2;

import app.common.AppUtils;
import app.core.StyledRecord;
import app.core.ValidationException;
import app.record.Marker;
import app.style.Brush;
import app.style.FillStyle;
import app.style.FontDecoration;
import app.style.StrokeStyle;

public final class StyledElement extends StyledRecord {
    public StyledElement(FontSpec spec) {
        super(spec, app.log.AppUtils.sLoader);
    }
    
    public StyledElement(Marker type) {
        super(Presets.DEFAULT_FONT, type);
    }
    
    public StyledElement(FontSpec spec, Marker type) {
        super(spec, type);
    }
    
    public void setFillStyle(FillStyle fillStyle) throws ValidationException {
        if(readOnly) {
            throw new ValidationException(ValidationException.ERROR_CODE);
        }
        
        AppUtils.requireState(!readOnly);
        this.fillStyle = fillStyle;
        // The same 0x10 bit is set by setStrokeStyle too, so flags records that a fill or stroke
        // was set without telling which.
        this.flags |= 0x10;
    }
    
    public void setStrokeStyle(StrokeStyle strokeStyle) throws ValidationException {
        if(readOnly) {
            throw new ValidationException(ValidationException.ERROR_CODE);
        }
        
        AppUtils.requireState(!readOnly);
        this.strokeStyle = strokeStyle;
        this.flags |= 0x10;
    }
    
    @Override
    public void draw(b_2 canvas, Brush brush, FontDecoration fontDecoration) {
        throw null;
    }
}
