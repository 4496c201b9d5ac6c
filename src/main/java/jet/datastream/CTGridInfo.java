package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.crosstab.layout.CTTemplateField;
import jet.util.VersionControlable;

/**
 * This class contains information about grid cell.
 */
public class CTGridInfo {
    
    /** The type of column (header) grid.*/
    public static final int TYPE_COL_HEADER		  = 1;
    
    /** The type of row (header) grid.*/
    public static final int TYPE_ROW_HEADER		  = 2;
    
    /** The type of cell grid.*/
    public static final int TYPE_CELL			  = 3;
    
    /** The type of grand total, column total, and row total grid.*/
    public static final int TYPE_TOTAL_CELL		  = 5;
    
    /** The type of column aggrogate label and row aggregate label grid.*/
    public static final int TYPE_AGGLABEL_CELL     = 6;
    
    /** The type of grid.*/
    public int type;
    
    /** The x coordinate of grid.*/
    public int xCoord;
    
    /** The y coordinate of grid.*/
    public int yCoord;
    
    /** The fill color of grid.*/
    public Color fillColor;
    
    /** The bounds of grid.*/
    public Rectangle bgRect;
	
    /** The children element of grid.*/
    private Vector	children = new Vector();
    
    /** The horizontal spanned cols.*/
    private int colSpan = 1;
    
    /** The vertical spanned rows.*/
    private int rowSpan = 1;
    
    /** Whether the header grid is splitted for display.*/
    private boolean splittedHeaderGrid = false;

	/**
	 * Shared by reference, not copied, when the grid is duplicated.
	 */
	private CTTemplateField position = null; //for crosstab template

    /** 
     * Constructor
     */	
    public CTGridInfo() {
	}
    
    /**
     * Copy the CTGridInfo object. 
     * @return a copy of CTGridInfo object.
     */
    public Object copyObject(){
    	return this.duplicate();
    }
    
    /**
     * Duplicate This CTGridInfo object.
     * @return The duplicate object
     */
	public CTGridInfo duplicate() {
		
		// Deep-copies bgRect and the children, but shares fillColor and position. parentCrosstab
		// is not copied and stays null on the copy. bgRect must be non-null before this is called.
		CTGridInfo cgi = new CTGridInfo();

		cgi.fillColor = fillColor;
		cgi.type = type;
		cgi.xCoord = xCoord;
		cgi.yCoord = yCoord;
		cgi.setSplittedHeaderGrid(splittedHeaderGrid);

		cgi.colSpan = colSpan;
		cgi.rowSpan = rowSpan;

		cgi.bgRect = new Rectangle(this.bgRect.x, this.bgRect.y, this.bgRect.width, this.bgRect.height);

		Vector origChildList = children;
	
		Vector childList = new Vector();
		// The new empty list is installed first, so each setChild call below appends in order and
		// reparents the copied field to the copy.
		cgi.setChildList(childList);

		for (int i = 0, size = origChildList.size(); i < size; i++) {
			DSCTField dctf =  (DSCTField) origChildList.get(i);
			DSCTField child = (DSCTField) dctf.copyObject();
			cgi.setChild(i, child);
		}

		cgi.position = position;

		return cgi;
	}

	/**
	 * Read data from input.
	 * @param in the input
	 * @param dds the DSDataStreamable object.
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	protected void read(DataInput in, DSDataStreamable dds) throws IOException, JRStopEngineException {
		int	childCount = 0;
		// The input must also implement VersionControlable, or this cast fails.
		int v = ((VersionControlable) in).getVersion();
		
		// The split flag is only present in streams of this version or later, or version 0;
		// otherwise it keeps its default of false.
		if (v >= 262704 || v == 0) {
			splittedHeaderGrid	= in.readBoolean();
		}
		
		// Streams in this older range store the spans and child count as ints. Below 262145 they
		// are not stored at all, so the spans stay 1 and the count stays 0. Newer streams store
		// them as shorts.
		if (v < 262176 && v != 0) {
			if (v >= 262145 || v == 0) {
				colSpan				= in.readInt();
				rowSpan				= in.readInt();
				childCount			= in.readInt();
			}
		} else {
			colSpan				= in.readShort();
			rowSpan				= in.readShort();
			childCount			= in.readShort();
		}
		
		// For versions that carry no children section, the existing children vector is left
		// untouched.
		if (v >= 262145 || v == 0) {

			if (childCount > 0) {
				children = new Vector(childCount);
				for(int i=0; i < childCount; i++) {
					DSCTField	 grd = new DSCTField ();
					// skip the stored sub index
					if (v < 131097 && v != 0) {
						in.readShort();
					} else {
						in.readInt();
					}
					grd.read(in, dds);
					grd.setParentGridInfo(this);
					// parentCrosstab must be set before read() is called, because every child read
					// here is also registered with it.
					parentCrosstab.add(grd);
					children.addElement(grd);
				} // for
			} else {
				children = new Vector();
			}
		}
		
		// Type is an int in the older range and a short otherwise. Versions below 9 leave type at
		// 0.
		if (v < 262176 && v != 0) {
			if (v >= 9 || v == 0) {
				type = in.readInt();
			}
		} else {
			type = in.readShort();
		}
		
		if (v >= 9 || v == 0) {
			xCoord = in.readInt();
			yCoord = in.readInt();
		}
	
		// Older streams hold rectangle values on a different scale, which are rescaled by
		// 5760/65535 and rounded. For example, 65535 becomes 5760 and 32768 becomes 2880.
		if (v < 131087 && v != 0) {
			bgRect = new Rectangle(
				(int)(Math.round(((double)in.readInt()) * 5760 / 65535)),
				(int)(Math.round(((double)in.readInt()) * 5760 / 65535)),
				(int)(Math.round(((double)in.readInt()) * 5760 / 65535)),
				(int)(Math.round(((double)in.readInt()) * 5760 / 65535)));
		} else {
			bgRect = new Rectangle(
				in.readInt(),
				in.readInt(),
				in.readInt(),
				in.readInt());
		}
		
		// The color is present only when the preceding flag is true; otherwise fillColor keeps its
		// previous value.
		if (in.readBoolean()) {
			fillColor = new Color(in.readInt());
		}
	}

	/**
	 * Write the data to output.
	 * @param out the output.
	 * @throws IOException
	 */
    protected void write(DataOutput out) throws IOException {
	    int		childCount;
	    DSCTField grd;

		out.writeBoolean(splittedHeaderGrid);
	   
	    out.writeShort(colSpan);
	    out.writeShort(rowSpan);

		childCount=children.size();
		if (childCount > 0) {
		    // If the first child slot is null, the grid is written as having no children.
		    if(children.get(0)==null) 
				childCount=0;
		}
	    out.writeShort(childCount);
	    for(int i=0; i < childCount; i++) {
			grd=(DSCTField)children.get(i);
			if(grd != null) {
				grd.write(out);
			}
	    }

	    out.writeShort(type);
	    out.writeInt(xCoord);
	    out.writeInt(yCoord);
	    out.writeInt(bgRect.x);
	    out.writeInt(bgRect.y);
	    out.writeInt(bgRect.width);
	    out.writeInt(bgRect.height);
	
	    // fillColor
		if (fillColor != null) {
		    out.writeBoolean(true);
		    // Alpha is always written as opaque, so any transparency in fillColor is not kept.
		    out.writeInt(
		    	0xff000000|
		    	(fillColor.getRed() << 16)|(fillColor.getGreen() << 8)|fillColor.getBlue());
		} else {
		    out.writeBoolean(false);
		}

	}
  
    /**
     * Get the length of bytes of this CTGradInfo
     * @return the length of bytes
     */
    int length() {
		// The fixed part is 34 bytes, matching write(): 1 (split flag) + 6 (three shorts) + 2
		// (type) + 24 (six ints) + 1 (color flag). The color adds 4 more bytes.
		int len = 26 + 8;		// coefficient is determined by object itself.
		// also consider of color.
		if (fillColor != null) {
			len += 4;
		}
		// and children too.
		int size = children.size();
		// Null child slots contribute nothing to the length.
		for (int i = 0; i < size; i++) {
			if (children.get(i) != null)
				len += ((DSCTField)children.get(i)).length();
		}
		return len;
     }

    /**
     * @param childList
     */           
    public void setChildList(Vector childList) {
		this.children = childList;
    }
    
    /**
     * @return children grids
     */
    public Vector getChildren() {
		return children;
    }
    
    /**
     * Get the horizontal span cols
     */
    public int getColSpan() {
    	return colSpan;
    }
    
    /**
     * Set the horizontal span cols
     * @param colSpan
     */
    public void setColSpan(int colSpan) {
    	this.colSpan = colSpan;
    }

    /**
     * Get the vertical span rows
     */
    public int getRowSpan() {
    	return rowSpan;
    }
    
    /**
     * Set the vertical span rows
     * @param rowSpan
     */
    public void setRowSpan(int rowSpan) {
    	this.rowSpan = rowSpan;
    }

    /**
     * Gets whether the grid is expanded.
     */
    public boolean isExpanded() {
    	if ((type == CTGridInfo.TYPE_COL_HEADER || type == CTGridInfo.TYPE_ROW_HEADER) 
    		&& children.size() != 0) 
    	{
    		DSCTField field = (DSCTField) children.get(0);
		    if (field.isDBField()) {
		    	Boolean bExpand = (Boolean) field.getTemplate().getPropertyByName("isExpandData").getObject();
  				if (bExpand != null) {
  					return bExpand.booleanValue();
  				}
  			}
    	}
    	
    	return true;
    }
    
    /**
     * Get whether the cell is expanded.
     */
    public boolean canExpanded() {
    	if ((type == CTGridInfo.TYPE_COL_HEADER || type == CTGridInfo.TYPE_ROW_HEADER) 
    		&& children.size() != 0) 
    	{
    		DSCTField field = (DSCTField) children.get(0);
		    if (field.isDBField()) {
		    	Boolean bExpand = (Boolean) field.getTemplate().getPropertyByName("ExpandData").getObject();
  				if (bExpand != null) {
  					return bExpand.booleanValue();
  				}
  			}
    	}
    	
    	return false;
    }
    
    /**
     * Whether the header is db field.
     */
    public boolean isDbHeader() {
    	// && binds tighter than ||, so this means: not a header, or no children, or the first
    	// child is not a DB field.
    	if (type != CTGridInfo.TYPE_COL_HEADER && type != CTGridInfo.TYPE_ROW_HEADER
    		|| children.size() == 0 || !((DSCTField) children.get(0)).isDBField()) {
    		return false;
    	}
    	
    	return true;
    }

    /**
     * Whether the header is lable field.
     */
    public boolean isDbHeaderTitle() {
    	if(type != CTGridInfo.TYPE_COL_HEADER && type != CTGridInfo.TYPE_ROW_HEADER
    		|| children.size() == 0 || !((DSCTField) children.get(0)).isLabelField()) {
    		return false;    	
    	}
    	
    	return true;
    }
    
    /**
     * Whether the cell is aggregate label or total cell.
     */
    public boolean isAggLabelOrTotalCell() {
   	 if(type != CTGridInfo.TYPE_TOTAL_CELL && type != CTGridInfo.TYPE_AGGLABEL_CELL) {
   		 return false;
   	 }
   	 return true;
    }
    
    /**
     * Whether the cell is aggrogate cell.
     */
    public boolean isAggCell() {
   	 // Plain cells count as aggregate cells here, as well as total and aggregate label cells.
   	 if(type != CTGridInfo.TYPE_CELL && type != CTGridInfo.TYPE_TOTAL_CELL && type != CTGridInfo.TYPE_AGGLABEL_CELL) {
   		 return false;
   	 }
   	 return true;
    }
    
    /**
     * Add the parameter into children.
     * @param grd DSCTField
     */
    public void add(DSCTField grd) {
    	children.addElement(grd);
		grd.setParentGridInfo(this);
    }
    
    /**
     * Add the parameter into children.
     * @param idx
     * @param grd DSCTField
     */
    public void setChild(int idx ,DSCTField grd) {	
		// An index past the end appends rather than filling a gap. For example, with 2 children,
		// index 5 lands at position 2.
		if (children.size() == 0 || children.size() < (idx + 1))
			children.add(grd);
		else
			children.set(idx, grd);
    	grd.setParentGridInfo(this);
    }
    
    
    /**
     * Get the parent crosstab.
     * @return DSCrossTab
     */
    public DSCrossTab getParentCrosstab() {
		return parentCrosstab;
	}

    /**
     * Set the parent crosstab.
     * @param parentCrosstab DSCrossTab
     */
	public void setParentCrosstab(DSCrossTab parentCrosstab) {
		this.parentCrosstab = parentCrosstab;
	}

	/**
	 * Needed by read(), which adds every child it reads to this crosstab.
	 */
	private DSCrossTab parentCrosstab;
	
	/**
	 * Set whether is for DHTML.
	 * @param b
	 */
	public void setForDhtml(boolean b) {
		
	}

	/**
	 * Whether the group is empty.
	 */
	public boolean isEmptyAggGrid() {
		if (children.size() == 0)
			return true;
		return false;
	}

	/**
	 * Set whether the group is empty.
	 * @param b
	 */
	public void setEmptyAggGrid(boolean b) {
		
	}

	/**
	 * Get the type of this grid.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Set the type of this grid.
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	public CTTemplateField getPosition() {
		return position;
	}

	public void setPosition(CTTemplateField position) {
		this.position = position;
	}

	/**
	 * Whether the header grid is splitted for display.
	 */
	public boolean isSplittedHeaderGrid() {
		return splittedHeaderGrid;
	}

	/**
	 * Set whether the header grid is splitted for display.
	 * @param splittedHeaderGrid
	 */
	public void setSplittedHeaderGrid(boolean splittedHeaderGrid) {
		this.splittedHeaderGrid = splittedHeaderGrid;
	}
}
