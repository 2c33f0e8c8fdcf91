package xls;

/**
 * A generic record that carries the SID of its {@code RecordType}.
 */
public abstract class RecordBase {
    /**
     * The SID of this record.
     */
    public final int sid;
    
    /**
     * Creates a new {@code RecordBase} based on the specified {@code RecordType}.
     * 
     * @param type  the {@code RecordType} to use
     */
    public RecordBase(final RecordType type) {
        // Only the numeric SID is kept, not the RecordType itself; a null type throws
        // NullPointerException.
        this.sid = type.sid;
    }
}
