/*
 * Holds the column descriptors that describe one record's layout, and numbers each descriptor by
 * its array position at construction so that stored indexes and positions agree. Columns can be
 * looked up by position or by name, ignoring case; a failed name lookup logs the current column
 * list. A single groupable and a table of groupables are carried alongside. clone copies each
 * descriptor through DbColDesc's copy constructor, shares the groupable and makes a shallow copy
 * of the Hashtable.
 */
package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.util.DSLog;

public class RecordModelInfo implements Cloneable
{
    private static String MODULE_NAME = "RecordModelInfo";
    static DSLog log = DSLog.getDSLog(RecordModelInfo.class.getName());
    /** A list of cells making up the Row. */
    private DbColDesc[] colDescs;
    /** Groupable. */
    private Groupable groupable;
    /**
     * Raw table that stays null until setGroupables is called; clone copies it only when it is
     * non-null.
     */
    private Hashtable groupables;
    
    /**
     * The array is kept as given, not copied. A null array throws NullPointerException where its
     * length is read for the first debug line.
     */
    public RecordModelInfo(DbColDesc[] colDescs) {
    	log.debug("begin create a RecordModelInfo");
    	log.indent(MODULE_NAME);
    	log.debug("the Column description count = " + colDescs.length);
        this.colDescs = colDescs;
        //now allow seed the index, we set it now
        for(int i = 0; i < colDescs.length; i++){
        	// Each descriptor is changed in place, so element 0 gets index 0 and element 2 gets
        	// index 2. A descriptor object that is also held by another model is renumbered to
        	// this array's order.
        	colDescs[i].setColIndex(i);
        }
        log.indent(MODULE_NAME);
        for(int i = 0 ; i < colDescs.length; i++){
        	log.debug(colDescs[i].toString());
        }
        log.debug("end create a RecordModelInfo");
    }

    /**
     * Get list of cells making up Row.
     */
    public DbColDesc[] getColDescs()
    {
        // Returns the internal array itself, so a caller that changes it changes this model.
        return colDescs;
    }

    /**
     * Getter for property groupable.
     * @return Value of property groupable.
     */
    public Groupable getGroupable()
    {
        return this.groupable;
    }

    /**
     * Setter for property groupable.
     * @param groupable New value of property groupable.
     */
    public void setGroupable(Groupable groupable)
    {
        this.groupable = groupable;
    }

    public Hashtable getGroupables()
    {
        return this.groupables;
    }

    public void setGroupables(Hashtable groupables)
    {
        this.groupables = groupables;
    }
    
    /**
     * Get index of the specified cell.
     *
     * @param cellName the name of the cell describing index
     */
    public int indexOfCell(String cellName)
    {
        String colName = null;
        // Returns the first matching position, so with duplicate names the earlier column wins.
        // Matching ignores case, so "Amount" finds a column named "AMOUNT". A null cellName
        // matches only a descriptor whose name is null, and a descriptor with a null name never
        // matches a non-null cellName.
        for (int i = 0; i < colDescs.length; i++)
        {
            colName = colDescs[i].getColName();
            if(colName == null && cellName == null) return i;
            if(colName != null)
				if(colName.equalsIgnoreCase(cellName)) return i;
        }
        // On a miss, warning 6101 is logged with the requested name, the columns are dumped at
        // debug level, and -1 is returned, so callers must check for it.
        log.warn(6101, new Object[]{cellName});
        log.debug("Current RecordModel Column is:" );
        dump();
        return -1;
    }

    /**
     * Get column descriptor.
     * 
     */
    public DbColDesc getColDesc(int i)
    {
        // No bounds check is made; an index outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException.
        return colDescs[i];
    }

    public Object clone()
    {
        DbColDesc[] tmp = new DbColDesc[colDescs.length];
        for (int i=0; i<tmp.length; i++)
        {
            tmp[i] = new DbColDesc(colDescs[i]);
        }

        // Going through the constructor renumbers the copies 0..n-1 and logs them, just as for the
        // original.
        RecordModelInfo rt = new RecordModelInfo(tmp);
        // The groupable reference is shared with the original, not copied.
        rt.setGroupable(this.groupable);
        if (this.groupables != null)
        {
            rt.setGroupables((Hashtable)this.groupables.clone());
        }
        return rt;
    }
    
    public void dump(){
    	int length = 0;
    	log.debug("Begin RecordModel");
    	log.debug("the Column count = " + colDescs.length);
    	int i = 0;
    	for(i = 0, length = colDescs.length; i < length; i++){
    		log.debug(colDescs[i].toString());
    	}
    	log.debug("End RecordModel");
    }
    //for trace
      public String logInfo ()
      {
        // Builds the same column listing as dump but returns it as a string, with one indented
        // line per descriptor and each line ending in "\n", instead of writing it to the log.
        String nEOF = "\n";
        StringBuilder buffer = new StringBuilder();
        buffer.append("RecordModelInfo:" + nEOF);
        for (int i = 0, length = colDescs.length; i < length; i++)
        {
          buffer.append("    " + colDescs[i].toString() + nEOF);
        }
        return buffer.toString();
      }
}
