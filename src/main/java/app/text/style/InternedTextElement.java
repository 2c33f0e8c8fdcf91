/*
 * Text element whose string is stored once in a shared StringTable and referred to by index.
 * Constructors turn null text into an empty string. internString must run before toBytes: it keeps
 * the table, finds or adds the text and sets index, which toBytes writes after six header bytes.
 * The static block runs Bootstrap.ensureInitialized when the class loads.
 */
package app.text.style;

import java.util.ArrayList;
import java.util.HashMap;

import app.boot.Bootstrap;
import app.common.AppUtils;
import app.core.AbstractElement;
import app.core.RecordReader;
import app.core.RecordWriter;
import app.element.ElementType;
import app.element.Labeled;
import xls.RecordType;
import app.strings.StringTable;

public final class InternedTextElement extends AbstractElement implements Labeled {
    public int index;
    public String text;
    public StringTable table;
    
    /**
     * @param width  See {@link AbstractElement}.
     * @param height  See {@link AbstractElement}.
     * @param text  The text to show.
     * @see AbstractElement#AbstractElement(RecordType, int, int)
     */
    public InternedTextElement(int width, int height, String text) {
        super(RecordType.INTERNED_TEXT, width, height);
        
        this.text = text;
        
        if(this.text == null) {
            this.text = "";
        }
    }
    
    /**
     * @see AbstractElement#AbstractElement(RecordType, int, int, app.core.StyledRecord)
     */
    public InternedTextElement(int width, int height, String text, StyledElement type) {
        super(RecordType.INTERNED_TEXT, width, height, type);
        
        this.text = text;
        
        if(this.text == null) {
            this.text = "";
        }
    }
    
    @Override
    public ElementType getType() {
        return ElementType.STRING;
    }
    
    @Override
    public String getLabel() {
        return this.text;
    }
    
    @Override
    public byte[] toBytes() {
        byte[] header = super.toBytes();
        // Ten bytes leave four after the six copied header bytes for the index written at offset
        // 6.
        byte[] data = new byte[10];
        
        // First six bytes of the base record, then the string index.
        System.arraycopy(header, 0, data, 0, 6);
        AppUtils.writeIntLE(index, 6, data);
        
        return data;
    }
    
    @Override
    public void internString(RecordWriter writer, StringTable stringTable, RecordReader reader) {
        super.internString(writer, stringTable, reader);
        
        this.table = stringTable;
        
        // Reuse the existing entry for this text or append a new one.
        String value = this.text;
        Integer position = (Integer) ((HashMap) stringTable.indices).get(value);
        if(position == null) {
            // The new position is the map size before insertion, which matches the list index
            // while indices and strings grow together; with three strings stored, the new text
            // gets 3.
            position = new Integer(((HashMap) stringTable.indices).size());
            ((HashMap) stringTable.indices).put(value, position);
            ((ArrayList) stringTable.strings).add(value);
        }
        // Counts every use, repeats included, so totalCount can exceed the number of distinct
        // strings.
        stringTable.totalCount++;
        
        this.index = position;
        // Reads the text back from the table, so equal strings end up sharing the table's
        // instance.
        this.text = (String) ((ArrayList) this.table.strings).get(this.index);
    }
    
    static {
        Bootstrap.ensureInitialized();
    }
}
