/*
 * Defines the record types of a binary spreadsheet format as instances identified by a numeric
 * sid, and keeps a registry of every instance in creation order. Named constants cover the types
 * that are referenced by name; the anonymous instances in the static blocks exist only to take
 * their places in values. Each constructor call replaces values with an array one slot longer.
 * Equality and hashing use only the sid, so two instances with the same sid are equal even though
 * values keeps both.
 */
package xls;

/**
 * A record type, identified by its SID. Every instance created is registered in {@link #values}.
 */
public final class RecordType {
	
	/**
	 * All record types created so far, in creation order.
	 */
	public static RecordType[] values = new RecordType[0];
	
	/**
	 * Static fields and blocks run in textual order, so values lists the types in this exact
	 * sequence. values must stay declared above the first constant; declared later, its
	 * initializer would replace the filled array with an empty one.
	 */
	public static final RecordType BOF = new RecordType(0x0809);
	public static final RecordType EOF = new RecordType(0x000A);
	public static final RecordType BOUNDSHEET = new RecordType(0x0085);
	static {
		// Unnamed types still take the next index in values, so removing or reordering one shifts
		// the index of every type after it.
		new RecordType(0x01AE);
		new RecordType(0x0017);
	}
	public static final RecordType DIMENSION = new RecordType(0x0200);
	public static final RecordType BLANK = new RecordType(0x0201);
	static {
		new RecordType(0x00BE);
	}
	public static final RecordType ROW = new RecordType(0x0208);
	static {
		new RecordType(0x001C);
		new RecordType(0x01B6);
		new RecordType(0x007E);
		new RecordType(0x027E);
	}
	public static final RecordType MULRK = new RecordType(0x00BD);
	public static final RecordType INDEX = new RecordType(0x020B);
	public static final RecordType DBCELL = new RecordType(0x00D7);
	public static final RecordType SST = new RecordType(0x00FC);
	public static final RecordType COLINFO = new RecordType(0x007D);
	public static final RecordType EXTSST = new RecordType(0x00FF);
	public static final RecordType CONTINUE = new RecordType(0x003C);
	static {
		new RecordType(0x0204);
		new RecordType(0x00D6);
	}
	public static final RecordType LABELSST = new RecordType(0x00FD);
	static {
		new RecordType(0x0203);
		new RecordType(0x0018);
	}
	public static final RecordType TABID = new RecordType(0x013D);
	static {
		new RecordType(0x0221);
	}
	public static final RecordType STRING = new RecordType(0x0207);
	static {
		new RecordType(0x0406);
		new RecordType(0x0006);
		new RecordType(0x04BC);
	}
	public static final RecordType FORMAT = new RecordType(0x041E);
	public static final RecordType XF = new RecordType(0x00E0);
	static {
		new RecordType(0x0205);
	}
	public static final RecordType INTERFACEHDR = new RecordType(0x00E1);
	public static final RecordType SAVERECALC = new RecordType(0x005F);
	public static final RecordType INTERFACEEND = new RecordType(0x00E2);
	static {
		new RecordType(0x0059);
		new RecordType(0x005A);
	}
	public static final RecordType DEFCOLWIDTH = new RecordType(0x0055);
	public static final RecordType DEFAULTROWHEIGHT = new RecordType(0x0225);
	public static final RecordType WRITEACCESS = new RecordType(0x005C);
	/**
	 * FlagsRecord passes WSBOOL to RecordBase, which keeps only its sid, 0x0081.
	 */
	public static final RecordType WSBOOL = new RecordType(0x0081);
	public static final RecordType CODEPAGE = new RecordType(0x0042);
	public static final RecordType DSF = new RecordType(0x0161);
	public static final RecordType FNGROUPCOUNT = new RecordType(0x009C);
	static {
		new RecordType(0x009B);
		new RecordType(0x009D);
		new RecordType(0x009E);
	}
	public static final RecordType COUNTRY = new RecordType(0x008C);
	public static final RecordType PROTECT = new RecordType(0x0012);
	static {
		new RecordType(0x00DD);
		new RecordType(0x0063);
	}
	public static final RecordType PRINTHEADERS = new RecordType(0x002A);
	public static final RecordType HEADER = new RecordType(0x0014);
	public static final RecordType FOOTER = new RecordType(0x0015);
	public static final RecordType HCENTER = new RecordType(0x0083);
	public static final RecordType VCENTER = new RecordType(0x0084);
	static {
		new RecordType(0x002F);
	}
	public static final RecordType SETUP = new RecordType(0x00A1);
	public static final RecordType PRINTGRIDLINES = new RecordType(0x002B);
	public static final RecordType GRIDSET = new RecordType(0x0082);
	public static final RecordType GUTS = new RecordType(0x0080);
    public static final RecordType WINDOWPROTECT = new RecordType(0x0019);
    public static final RecordType PROT4REV = new RecordType(0x01AF);
    public static final RecordType PROT4REVPASS = new RecordType(0x01BC);
    public static final RecordType PASSWORD = new RecordType(0x0013);
    public static final RecordType REFRESHALL = new RecordType(0x01B7);
    public static final RecordType WINDOW1 = new RecordType(0x003D);
    public static final RecordType WINDOW2 = new RecordType(0x023E);
    public static final RecordType BACKUP = new RecordType(0x0040);
    public static final RecordType HIDEOBJ = new RecordType(0x008D);
    public static final RecordType NINETEENFOUR = new RecordType(0x0022);
    public static final RecordType PRECISION = new RecordType(0x000E);
    public static final RecordType BOOKBOOL = new RecordType(0x00DA);
    public static final RecordType FONT = new RecordType(0x0031);
    public static final RecordType MMS = new RecordType(0x00C1);
    public static final RecordType CALCMODE = new RecordType(0x000D);
    public static final RecordType CALCCOUNT = new RecordType(0x000C);
    public static final RecordType REFMODE = new RecordType(0x000F);
    static {
        new RecordType(0x0060);
        new RecordType(0x00D3);
    }
    public static final RecordType DELTA = new RecordType(0x0010);
    public static final RecordType MERGEDCELLS = new RecordType(0x00E5);
    public static final RecordType ITERATION = new RecordType(0x0011);
    public static final RecordType STYLE = new RecordType(0x0293);
    public static final RecordType USESELFS = new RecordType(0x0160);
    public static final RecordType VERTICALPAGEBREAKS = new RecordType(0x001A);
    public static final RecordType HORIZONTALPAGEBREAKS = new RecordType(0x001B);
    public static final RecordType SELECTION = new RecordType(0x001D);
    static {
        new RecordType(0x01B8);
    }
    public static final RecordType OBJ = new RecordType(0x005D);
    public static final RecordType MSODRAWING = new RecordType(0x00EC);
    public static final RecordType MSODRAWINGGROUP = new RecordType(0x00EB);
    static {
        new RecordType(0x0026);
        new RecordType(0x0027);
        new RecordType(0x0028);
        new RecordType(0x0029);
        new RecordType(0x0023);
        new RecordType(0x0092);
        new RecordType(0x004D);
        new RecordType(0x00A0);
        new RecordType(0x0041);
        new RecordType(0x00EF);
        new RecordType(0x0090);
        new RecordType(0x01B0);
        new RecordType(0x01B1);
    }
    public static final RecordType DV = new RecordType(0x01BE);
    public static final RecordType DVAL = new RecordType(0x01B2);
    static {
        new RecordType(0x01BA);
        new RecordType(0x01C0);
        new RecordType(0x1026);
        new RecordType(0x104E);
        new RecordType(0x1060);
        new RecordType(0x1050);
        new RecordType(0x1003);
        new RecordType(0x1016);
        new RecordType(0x1048);
        // The constructor accepts any int, so this value is registered like every other sid with
        // no range check.
        new RecordType(0xFFFF);
        // This is the second instance with sid 0x01C0, so values holds two entries that are equal
        // to each other, and a scan of values by sid reaches the earlier one first.
        new RecordType(0x01C0);
        new RecordType(0x01C1);
    }
    
    /**
     * The SID of the record type.
     */
    public final int sid;
    
    /**
     * Creates a new {@code RecordType} with the designated SID value and appends it to {@link #values}.
     */
    public RecordType(final int sid) {
        // The sid is stored exactly as given; nothing rejects a duplicate, so registering the same
        // sid again adds a separate entry.
        this.sid = sid;
        
        // Each new type allocates a fresh array one longer than the old one and copies the old
        // entries into it; for example, the fourth instance copies three entries into a new
        // four-slot array.
        final RecordType temp[] = new RecordType[values.length + 1];
        System.arraycopy(values, 0, temp, 0, values.length);
        temp[values.length] = this;
        // values is replaced only after the new array is complete, so the old array is never
        // modified, and any array taken from values earlier keeps its old length.
        values = temp;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Two distinct instances with the same sid, such as the two 0x01C0 types, compare as equal
        // here.
        if (o == this) return true;
        if (!(o instanceof RecordType)) return false;
        return (sid == ((RecordType) o).sid);
    }
    
    @Override
    public final int hashCode() {
        // The sid itself serves as the hash, which is consistent with equals because equals
        // compares only the sid.
        return sid;
    }
}
