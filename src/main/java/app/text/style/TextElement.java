/*
 * Text element with record type TEXT that reports ElementType.TEXT and an always-empty label.
 * Unlike InternedTextElement it holds no string and no table index. The static block runs
 * Bootstrap.ensureInitialized when the class loads.
 */
package app.text.style;

import app.boot.Bootstrap;
import app.core.AbstractElement;
import app.core.StyledRecord;
import app.element.ElementType;
import xls.RecordType;

public final class TextElement extends AbstractElement {
    /**
     * @see AbstractElement#AbstractElement(RecordType, int, int)
     */
    public TextElement(int width, int height) {
        super(RecordType.TEXT, width, height);
    }

    /**
     * @see AbstractElement#AbstractElement(RecordType, int, int, StyledRecord)
     */
    public TextElement(int width, int height, StyledRecord type) {
        super(RecordType.TEXT, width, height, type);
    }
    
    @Override
    public ElementType getType() {
        return ElementType.TEXT;
    }
    
    @Override
    public String getLabel() {
        return "";
    }
    
    static {
        Bootstrap.ensureInitialized();
    }
}
