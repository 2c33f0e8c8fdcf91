package xls;

import common.AppUtils;

/**
 * Represents a {@code FLAGS} record.
 */
public final class FlagsRecord extends BinaryRecord {
    public int flags;
    public boolean readOnly;
    public boolean hidden;
    static {
    	loader.NativeLoader.load();
    }
    
    /**
     * Creates a new {@code FlagsRecord}.
     */
    public FlagsRecord() {
        // Uses the type whose SID is 0x0081.
        super(RecordType.WSBOOL);
        flags = 0x4c1;
    }
    
	/**
	 * Returns the data area of this {@code FlagsRecord}: the flags as two little-endian bytes.
	 */
    @Override
    public final byte[] getData() {
		final byte[] out = new byte[2];
		// Each bit follows its field, so a cleared field clears its bit in the flags field.
		if (hidden) flags |= 0x100; else flags &= ~0x100;
		if (readOnly) flags |= 0x400; else flags &= ~0x400;
		AppUtils.writeShortLE(flags, 0, out);
		return out;
	}
}
