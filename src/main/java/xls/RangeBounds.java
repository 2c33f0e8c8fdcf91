package xls;

import impl.SheetImpl;
import app.text.style.PaintSource;
import workbook.Sheet;

/**
 * A simple class to represent the upper/lower bounds of a range (min/max row/col).
 */
public final class RangeBounds {
    /**
     * Both bounds are inclusive: getMaxCell reads the cell at maxRow, maxCol itself.
     */
    public final int minCol;
	public final int maxCol;
	public final int minRow;
	public final int maxRow;
    public final Sheet sheet;
	
	/**
	 * Creates a new {@code RangeBounds} on the given sheet between the two given columns;
	 * the row bounds are fixed at 0 and 9.
	 */
	public RangeBounds(final Sheet sheet, final int startCol, final int endCol) {
        // The columns are stored as given, with no ordering or range check.
        this.sheet = sheet;
        this.minCol = startCol;
        this.maxCol = endCol;
        this.minRow = 0;
        this.maxRow = 9;
	}
	
	/**
	 * Returns the maximum cell for this {@code RangeBounds}, or an empty one outside the sheet.
	 */
	public final PaintSource getMaxCell() {
	    // The sheet must be a SheetImpl; any other Sheet throws ClassCastException.
	    final SheetImpl sheetImpl = (SheetImpl) sheet;
	    
		int endRow = maxRow;
		int endCol = maxCol;
		
		// An index at or past rowCount or columnCount gets a placeholder instead of a lookup; with
		// 5 rows, maxRow 9 is outside. Only the upper edge is checked, so negative indices reach
		// getCell.
		if ((endRow >= sheetImpl.rowCount) || (endCol >= sheetImpl.columnCount)) {
			return new TrackListAdapter(endRow, endCol);
		} else {
			return sheetImpl.getCell(endRow, endCol);
		}
	}
	
	/**
	 * Returns the minimum cell for this {@code RangeBounds}, or an empty one outside the sheet.
	 */
	public final PaintSource getMinCell() {
	    final SheetImpl sheetImpl = (SheetImpl) sheet;
		int startRow = minRow;
		int startCol = minCol;
		
		// Same check for the start corner; minRow is always 0, so only minCol or a sheet with no
		// rows puts it outside.
		if ((startRow >= sheetImpl.rowCount) || (startCol >= sheetImpl.columnCount)) {
			return new TrackListAdapter(startRow, startCol);
		} else {
			return sheetImpl.getCell(startRow, startCol);
		}
	}
	
    @Override
    public final boolean equals(final Object o) {
        // Only the bounds are compared, not the sheet.
        if (o == this) return true;
        if (!(o instanceof RangeBounds)) return false;
        
        final RangeBounds th = (RangeBounds) o;
        
        return ((minRow == th.minRow) &&
                (maxRow == th.maxRow) &&
                (minCol == th.minCol) &&
                (maxCol == th.maxCol));
    }

    @Override
    public final int hashCode() {
        // XOR of the four bounds, with the sheet left out to match equals; minCol 1, maxCol 3,
        // minRow 0, maxRow 9 gives 0xffff ^ 0xB = 0xfff4.
        return 0xffff ^ minCol ^ maxCol ^ minRow ^ maxRow;
    }
    
    @Override
    public final String toString() {
        final StringBuffer stringBuffer = new StringBuffer();
        
        // start cell
        FloatingViewHolder.appendReference(stringBuffer, minRow, minCol);
        
        stringBuffer.append('-');
        
        // end cell
        FloatingViewHolder.appendReference(stringBuffer, maxRow, maxCol);
        
        return stringBuffer.toString();
    }
}
