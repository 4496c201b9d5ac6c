/*
 * Models a report cross-tab container: its property editors, the plain runtime values those
 * editors resolve to, and the header and aggregate children that make up its grid. The editors
 * come in two sets: one is built in the constructor, the other only when setEditable runs, and
 * toPrimitive does nothing until that second set exists. toPrimitive and setInt fill the plain
 * iN/bN fields, while setChangeBy and toPrimitive record formula names in the cF/bF fields. Each
 * value getter returns the plain field unless a formula is recorded, in which case it asks the
 * JRObjectResult to evaluate that formula. writePrim serialises ten of these values after the
 * superclass's own. getArchitecture sorts the children into header, aggregate-info and
 * aggregate-field collections indexed by depth and position.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public class JetRptCTCrossTab
        extends JetRptDataContainer {
    public static final String TOTAL_STRING =
            "Total";


    public JetUnitNumber hGap;                      //Editor for HorizontalGap
    public JetUnitNumber vGap;                      //Editor for VerticalGap
    public JetBoolean hasborder;                    //Editor for Hasborder
    public JetBoolean verticalLayout;               //Editor for VerticalLayout
    public JetNumber boundaryValue;                 //Editor for BoundaryValue
    public JetBoolean rowTotalOnTop;                //Editor for RowTotalOnTop
    public JetBoolean columnTotalOnLeft;            //Editor for ColumnTotalOnLeft
    public JetBoolean repeatRowHeader;              //Editor for RepeatRowHeader
    public JetBoolean avoidOrphanHeader;            //Editor for AvoidOrphanHeader
    
    /**
     * Plain values used at run time. Their defaults match the defaults the editors receive in
     * initVerticalEditors. toPrimitive copies them from the editors; setInt sets them directly
     * from stored data.
     */
    public int iNHorizontalGap = Unit.GRID;
    public int iNVerticalGap = Unit.GRID;
    public int iNBoundaryValue = -1;
    public boolean bNHasBorder = true;
    public boolean bNVerticalLayout = true;
    public boolean bNRowTotalOnTop = false;
    public boolean bNColumnTotalOnLeft = false;
    public boolean bNRepeatRowHeader = false;
    public boolean bNAvoidOrphanHeader = false;
    
    /**
     * True when the matching value is driven by a formula, whose name is kept in the cF field of
     * the same property; the getters then evaluate that formula instead of returning the plain
     * value.
     */
    public boolean bFHasBorder = false;
    public boolean bFVerticalLayout = false;
    public boolean bFBoundaryValue = false; 
    
    /**
     * Formula names for the formula-capable properties, set by toPrimitive from the editor's
     * runtime change-by or by setChangeBy; they stay null while the flags above are false.
     */
    public String cFHasBorder;
    public String cFBoundaryValue;
    public String cFVerticalLayout;        
    /**
     * Per-instance cache for getPrimProp: the flag makes the table build once, and later calls
     * return the same table object.
     */
    private boolean primPropLoaded = false;
    private Hashtable primPropTable = new Hashtable();
    /**
     * Maps the nine cross-tab property names to codes 86 through 94. toPrimitive, setInt,
     * setPrimUnit and setChangeBy switch on these codes, and getPrimProp publishes the same
     * numbers, so the two lists must stay in step.
     */
    private static Hashtable propCodes = new Hashtable();
    /**
     * These editors are created by initHorizontalEditors in the constructor, so they exist on
     * every instance, unlike hGap through avoidOrphanHeader, which exist only after setEditable.
     */
    public JetBoolean suppressRowHeader;
    public JetBoolean suppressColumnHeader;
    public JetUnitNumber bGap;
    public JetNumber currentRowBlockIndex;
    public JetNumber currentColBlockIndex;
    public JetNumber itemsPerRowBlock;
    public JetNumber itemsPerColBlock;
    public JetBoolean isTableStyle;
    public JetBoolean repeatAgg;
    public JetBoolean canExpandData;
    public JetBoolean cache;
    public JetBoolean isOutSideAggTitle;
    public JetBoolean suppressEmpty;
    public JetString styleFile;
    public JetBoolean styleInherit;
    public JetVector styleList;
    private JetString summary;
    private JetQualifyReference titleObjectRef;
    private JetBoolean cdnUsed;
    
    
    private JetUnitNumber cdnWidth;
    private JetUnitNumber cdnHeight;
    
    public JetBoolean enableAlternativeLineColor;
    public JetVector alternativeLineColorPatternList;
    public JetNumber alternativeLineColorDirection;
    /**
     * The two values accepted by alternativeLineColorDirection; initHorizontalEditors sets them as
     * its only property choices and uses HORIZONTAL as the default.
     */
    public static int ALTERNATIVE_LINE_COLOR_DIRECTION_HORIZONTAL = 0;
    public static int ALTERNATIVE_LINE_COLOR_DIRECTION_VERTICAL = 1;    
    private JetBoolean runInFlash; 
    private JetBoolean invisibleInBFDlg;
    private JetNumber indexInBFDlg;
    
    static {
        propCodes.put("HorizontalGap", 86);
        propCodes.put("VerticalGap", 87);
        propCodes.put("Hasborder", 88);
        propCodes.put("VerticalLayout", 89);
        propCodes.put("BoundaryValue", 90);
        propCodes.put("RowTotalOnTop", 91);
        propCodes.put("ColumnTotalOnLeft", 92);
        propCodes.put("RepeatRowHeader", 93);
        propCodes.put("AvoidOrphanHeader", 94);
    }   

    public JetRptCTCrossTab() {
        this.initHorizontalEditors();
        
        // Reserves room for the ten primitive entries that writePrim appends after the
        // superclass's own: the two gaps, Hasborder, BorderColor, VerticalLayout, BoundaryValue
        // and the four total/header flags.
        primProSize += 10;
        setObjectType(34);
    }

    /**
     * Get primitives properties table.
     * @return Hashtable
     */
    @Override
    public Hashtable getPrimProp() {
        // Built once per instance. The superclass table is fetched and then extended in place with
        // codes 86 to 94, and every later call returns that same table.
        if (!primPropLoaded) {
            primPropLoaded = true;
            primPropTable = super.getPrimProp();
            primPropTable.put("HorizontalGap", new Integer(86));
            primPropTable.put("VerticalGap", new Integer(87));
            primPropTable.put("Hasborder", new Integer(88));
            primPropTable.put("VerticalLayout", new Integer(89));
            primPropTable.put("BoundaryValue", new Integer(90));
            primPropTable.put("RowTotalOnTop", new Integer(91));
            primPropTable.put("ColumnTotalOnLeft", new Integer(92));
            primPropTable.put("RepeatRowHeader", new Integer(93));
            primPropTable.put("AvoidOrphanHeader", new Integer(94));
        }
        return primPropTable;
    }

    /**
     * Set Editable
     */
    @Override
    public void setEditable() {
        super.setEditable();
        this.initVerticalEditors();
    }

    /**
     * Read Primitives.
     * @param propName String
     */
    @Override
    public void toPrimitive(String propName) {        
        // avoidOrphanHeader is the last editor that initVerticalEditors creates, so null here
        // means setEditable has not run and every editor read below would be null; the plain
        // fields then keep their current values.
        if(avoidOrphanHeader==null)
            return;
        String primByF = null;
        int primPropID = 0;
        Integer integer = (Integer) propCodes.get(propName);
        // Names outside propCodes belong to the superclass, which handles them instead.
        if (integer == null) {
            super.toPrimitive(propName);
            return;
        }
        primPropID = integer.intValue();
        switch (((Integer) propCodes.get(propName)).intValue()) {
        case 42: //Border
        	cNBorderColor = this.borderColor.get();
            cFBorderColor = (String)this.borderColor.getRuntimeChangeBy();
            bFBorderColor = (cFBorderColor != null);
            if(bFBorderColor){
            	primByF = this.cFBorderColor;
            }
            break;
        // The gaps copy only the editor's unit value and record no formula, so getHorizontalGap
        // and getVerticalGap always return these stored numbers.
        case 86: //HorizontalGap
            iNHorizontalGap = hGap.getUnit();
            break;
        case 87: //VerticalGap
            iNVerticalGap = vGap.getUnit();
            break;
        // Hasborder, VerticalLayout and BoundaryValue also pick up the editor's runtime change-by.
        // For example, if hasborder has a change-by formula name, bFHasBorder becomes true, and
        // that name is registered under code 88 at the end of this method.
        case 88: //Hasborder
            bNHasBorder = hasborder.get();
            cFHasBorder = (String)hasborder.getRuntimeChangeBy();
            bFHasBorder = (cFHasBorder != null);
            if(bFHasBorder){
            	primByF = this.cFHasBorder;
            }
            break;
        case 89: //VerticalLayout
            bNVerticalLayout = verticalLayout.get();
            cFVerticalLayout = (String)verticalLayout.getRuntimeChangeBy();
            bFVerticalLayout = (cFVerticalLayout != null);
            if(bFVerticalLayout){
            	primByF = this.cFVerticalLayout;
            }
            break;
        case 90: //BoundaryValue
            iNBoundaryValue = boundaryValue.get();
            cFBoundaryValue = (String)boundaryValue.getRuntimeChangeBy();
            bFBoundaryValue = (cFBoundaryValue != null);
            if(bFBoundaryValue){
            	primByF = this.cFBoundaryValue;
            }
            break;
        // These four flags copy only the editor's value; they are never formula-driven, matching
        // their getters, which ignore the result object.
        case 91: //RowTotalOnTop
            bNRowTotalOnTop = rowTotalOnTop.get();
            break;
        case 92: //ColumnTotalOnLeft
            bNColumnTotalOnLeft = columnTotalOnLeft.get();
            break;
        case 93: //RepeatRowHeader
            bNRepeatRowHeader = repeatRowHeader.get();
            break;
        case 94: //AvoidOrphanHeader
            bNAvoidOrphanHeader = avoidOrphanHeader.get();
            break;
        }
        // Registers the formula name with this property's code, so the formula is tied to the
        // primitive it drives. This runs only for the three formula-capable cases.
        if ( primByF != null) {
        	this.addPrimByF(primByF, primPropID);
        }
    }

    /**
     * Gets the instantiation prefix.
     * @return String
     */
    @Override
    public String getInstancePrefix() {
        return "CTCrossTab";
    }

    /**
     * Get the prefix to represent the object.
     * @return String
     */
    @Override
    public String getPrefix() {
        return JResource.getMessage("CTCrossTab");
    }

    /**
     * Marks this object as a group listener.
     * @return boolean
     */
    @Override
    public boolean isGroupListener() {
        return true;
    }

    /**
     * getHorizontalGap
     * @param res JRObjectResult
     * @return int
     */
    @Override
    public int getHorizontalGap(JRObjectResult res) {
        return iNHorizontalGap;
    }

    /**
     * getVerticalGap
     * @param res JRObjectResult
     * @return int
     */
    @Override
    public int getVerticalGap(JRObjectResult res) {
        return iNVerticalGap;
    }

    /**
     * getHasBorder
     * @param res JRObjectResult
     * @return boolean
     */
    @Override
    public boolean getHasBorder(JRObjectResult res) {
        // With no formula, the stored value is returned without touching res. Otherwise res
        // evaluates cFHasBorder and is also given bNHasBorder. The same pattern holds for the
        // border colour, vertical layout and boundary value getters.
        if (!this.bFHasBorder) {
            return bNHasBorder;
        }
        return res.getBoolean(this.cFHasBorder, bNHasBorder);
    }

    /**
     * getBorderColor
     * @param res JRObjectResult
     * @return Color
     */
    @Override
    public Color getBorderColor(JRObjectResult res) {
        if (!this.bFBorderColor) {
            return this.cNBorderColor;
        }
       return res.getColor(this.cFBorderColor, this.cNBorderColor);
    }
    @Override
    public boolean getVerticalLayout(JRObjectResult res) {
        if (!this.bFVerticalLayout) {
            return bNVerticalLayout;
        }
        return res.getBoolean(this.cFVerticalLayout, bNVerticalLayout);
    }

    /**
     * getBoundaryValue
     * @param res JRObjectResult
     * @return int
     */
    @Override
    public int getBoundaryValue(JRObjectResult res) {
        if (!this.bFBoundaryValue) {
            return iNBoundaryValue;
        }
        // The boundary value is the only integer read through a formula; res receives the formula
        // name, a true flag and the plain iNBoundaryValue.
        return res.getInt(this.cFBoundaryValue, true, iNBoundaryValue);
    }

    /**
     * getRowTotalOnTop
     * @param res JRObjectResult
     * @return boolean
     */
    @Override
    public boolean getRowTotalOnTop(JRObjectResult res) {
        // This getter and the three after it never look at res, because no formula is ever
        // recorded for these flags.
        return bNRowTotalOnTop;
    }

    /**
     * getColumnTotalOnLeft
     * @param res JRObjectResult
     * @return boolean
     */
    @Override
    public boolean getColumnTotalOnLeft(JRObjectResult res) {
        return bNColumnTotalOnLeft;
    }

    /**
     * getRepeatRowHeader
     * @param res JRObjectResult
     * @return boolean
     */
    @Override
    public boolean getRepeatRowHeader(JRObjectResult res) {
        return bNRepeatRowHeader;
    }

    /**
     * getAvoidOrphanHeader
     * @param res JRObjectResult
     * @return boolean
     */
    @Override
    public boolean getAvoidOrphanHeader(JRObjectResult res) {
        return this.bNAvoidOrphanHeader;
    }

    /**
     * getHasBorder
     * @param res JRObjectResult
     * @param record Record
     * @return boolean
     */
   public boolean getHasBorder(JRObjectResult res, Record record) {        
        // Same decision as the one-argument overload, except that the formula is evaluated against
        // the given record rather than the result's current data.
        if (!this.bFHasBorder) {
            return bNHasBorder;
        }
        return res.getBoolean(this.cFHasBorder, record, bNHasBorder);
    }

    /**
     * getBorderColor
     * @param res JRObjectResult
     * @param record Record
     * @return Color
     */
    @Override
    public Color getBorderColor(JRObjectResult res, Record record) {
        if (!this.bFBorderColor) {
            return this.cNBorderColor;
        }
        return res.getColor(this.cFBorderColor,record,this.cNBorderColor);
    }
    
    /**
     * getBorderColorChBy
     * @return boolean
     */
    @Override
    public boolean getBorderColorChBy() {
        // Reports whether the border colour comes from a formula, that is, whether cFBorderColor
        // was set by toPrimitive or setChangeBy.
        return this.bFBorderColor;
    }

    /**
     * getVerticalLayout
     * @param res JRObjectResult
     * @param record Record
     * @return boolean
     */
    public boolean getVerticalLayout(JRObjectResult res, Record record) {
        if (!this.bFVerticalLayout) {
            return bNVerticalLayout;
        }
        return res.getBoolean(this.cFVerticalLayout, record, bNVerticalLayout);
    }

    /**
     * getBoundaryValue
     * @param res JRObjectResult
     * @param record Record
     * @return int
     */
    public int getBoundaryValue(JRObjectResult res, Record record) {
        if (!this.bFBoundaryValue) {
            return iNBoundaryValue;
        }
        return res.getInt(this.cFBoundaryValue, true, record, iNBoundaryValue);
    }

    /**
     * setInt
     * @param propName String
     * @param val int
     * @param unit int
     */
    @Override
    public void setInt(String propName, int val, int unit) {
        // Applies a stored integer to a cross-tab property. The boolean properties treat any
        // nonzero val as true, so 0 gives false and 1 or 2 give true. Names that are not cross-tab
        // properties are passed to the superclass.
        boolean isDeal = false;
        int code = 0;

        Integer integer = (Integer) propCodes.get(propName);
        if (integer != null) {
            code = integer.intValue();
        }
        else {
            super.setInt(propName, val, unit);
        }

        switch (code) {
        case 86: //HorizontalGap
            // The raw val and its unit go through Unit.upgrade, and its result is what gets
            // stored; the unit argument matters only for the two gaps.
            iNHorizontalGap = Unit.upgrade(val, unit, false);
            isDeal = true;            
            break;
        case 87: //VerticalGap
           iNVerticalGap = Unit.upgrade(val, unit, false);
           isDeal = true;          
           break;
        case 88: //Hasborder
            bNHasBorder = (val != 0);
            isDeal = true;            
            break;
        case 89: //VerticalLayout
            bNVerticalLayout = (val != 0);
            isDeal = true;            
            break;
        case 90: //BoundaryValue
           // BoundaryValue is stored exactly as given, with no unit conversion, so the unit
           // argument is ignored here.
           iNBoundaryValue = val;
           isDeal = true;           
           break;  
        case 91: //RowTotalOnTop
            bNRowTotalOnTop = (val != 0);
            isDeal = true;           
            break;
        case 92: //ColumnTotalOnLeft
            bNColumnTotalOnLeft = (val != 0);
            isDeal = true;            
            break;
        case 93: //RepeatRowHeader
            bNRepeatRowHeader = (val != 0);
            isDeal = true;            
            break;
        case 94: //AvoidOrphanHeader
            bNAvoidOrphanHeader = (val != 0);
            isDeal = true;            
            break;
        }
        if (isDeal == false) {
            super.setInt(propName, val, unit);
        }
    }

    /**
     * setPrimUnit
     * @param propName String
     * @param unit String
     */
    @Override
    public void setPrimUnit(String propName, String unit) {
        boolean isDeal = false;
        int code = 0;

        Integer integer = (Integer) propCodes.get(propName);
        if (integer != null) {
            code = integer.intValue();
        }
        else {
            super.setPrimUnit(propName, unit);
        }
        switch (code) {
        case 42: //Border
            isDeal = true;
            this.cNBorderColor = MiscTools._mapStringToColor(unit);
            break;
        }
        if (isDeal == false) {
            super.setPrimUnit(propName, unit);
        }
    }

    /**
     * setChangeBy
     * @param propName String
     * @param changeBy String
     */
    @Override
    public void setChangeBy(String propName, String changeBy) {
        // Records that a property is driven by the named formula. For example,
        // setChangeBy("VerticalLayout", f) sets bFVerticalLayout, stores f in cFVerticalLayout and
        // then calls addPrimByF(f, 89). Properties that cannot take a formula here fall through to
        // the superclass.
        boolean isDeal = false;
        int code = 0;

        Integer integer = (Integer) propCodes.get(propName);
        if (integer != null) {
            code = integer.intValue();
        }
        else {
            super.setChangeBy(propName, changeBy);
        }
        switch (code) {
        case 42: //Border
            isDeal = true;
            this.bFBorderColor = true;
            this.cFBorderColor = changeBy;
            break;
        case 88: //Hasborder
            this.bFHasBorder = true;
            this.cFHasBorder = changeBy;
            isDeal = true;            
            break;
        case 89: //VerticalLayout
            bFVerticalLayout = true;
            cFVerticalLayout = changeBy;
            isDeal = true;            
            break;
        case 90: //BoundaryValue
            this.bFBoundaryValue = true;
            this.cFBoundaryValue = changeBy;
            isDeal = true;            
            break;
        }
        // Handled properties are registered by their code, the same registration toPrimitive
        // performs when it reads a change-by from an editor.
        if (isDeal == false)
            super.setChangeBy(propName, changeBy);
        else
            this.addPrimByF(changeBy, code);
    }

    /**
     * writePrim
     * @param primPropID short
     * @param propIDTbl HashVector
     * @param dos DataOutput
     * @param imgP ImageProvider
     * @throws IOException
     * @return short
     */
    @Override
    public short writePrim(short primPropID, HashVector propIDTbl, DataOutput dos, ImageProvider imgP) throws
            IOException {
        // The superclass writes its primitives first and returns the next unused id, which
        // numbering continues from here.
        primPropID = super.writePrim(primPropID, propIDTbl, dos, imgP);
        // Ids are shared through propIDTbl by property name, so a name keeps the id it was first
        // given. For example, if the superclass returns 100 and the table is empty, HorizontalGap
        // gets 100, VerticalGap 101, and so on up to AvoidOrphanHeader at 109, and the method
        // returns 110.
        Short id = (Short) (propIDTbl.get("HorizontalGap"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("HorizontalGap", id);
        }
        // Both gaps are written with the formula flag false and no formula name, consistent with
        // their getters always returning the stored value.
        WriterTool.writePrimUnit(id, false, iNHorizontalGap, null, dos, 4); //Input HorizontalGap
        id = (Short) (propIDTbl.get("VerticalGap"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("VerticalGap", id);
        }
        WriterTool.writePrimUnit(id, false, iNVerticalGap, null, dos, 4); //Input VerticalGap
        id = (Short) (propIDTbl.get("Hasborder"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("Hasborder", id);
        }
        WriterTool.writePrimBool(id, bFHasBorder, bNHasBorder, cFHasBorder, dos); //Input Hasborder
        
        // BorderColor is written between Hasborder and VerticalLayout, together with its formula
        // flag and name. The write order here fixes the layout of the output stream.
        id = (Short) (propIDTbl.get("BorderColor"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("BorderColor", id);
        }
        WriterTool.writePrimColor(id, bFBorderColor, cNBorderColor, cFBorderColor, dos);  //Input BorderColor
        
        id = (Short) (propIDTbl.get("VerticalLayout"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("VerticalLayout", id);
        }
        WriterTool.writePrimBool(id, bFVerticalLayout, bNVerticalLayout,
                                 cFVerticalLayout, dos); //Input VerticalLayout
        id = (Short) (propIDTbl.get("BoundaryValue"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("BoundaryValue", id);
        }
        WriterTool.writePrimUnit(id, bFBoundaryValue, iNBoundaryValue, cFBoundaryValue, dos, 5); //Input BoundaryValue
        id = (Short) (propIDTbl.get("RowTotalOnTop"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("RowTotalOnTop", id);
        }
        // The four trailing flags are written with the formula flag false and no formula name,
        // since no formula is ever recorded for them.
        WriterTool.writePrimBool(id, false, bNRowTotalOnTop, null, dos); //Input RowTotalOnTop
        id = (Short) (propIDTbl.get("ColumnTotalOnLeft"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("ColumnTotalOnLeft", id);
        }
        WriterTool.writePrimBool(id, false, bNColumnTotalOnLeft, null, dos); //Input ColumnTotalOnLeft
        id = (Short) (propIDTbl.get("RepeatRowHeader"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("RepeatRowHeader", id);
        }
        WriterTool.writePrimBool(id, false, bNRepeatRowHeader, null, dos); //Input RepeatRowHeader
        id = (Short) (propIDTbl.get("AvoidOrphanHeader"));
        if (id == null) {
            id = new Short(primPropID++);
            propIDTbl.put("AvoidOrphanHeader", id);
        }
        WriterTool.writePrimBool(id, false, bNAvoidOrphanHeader, null, dos); //Input AvoidOrphanHeader
        // Returns the next free id, so the caller can keep numbering primitives for other objects.
        return primPropID;
    }
    
    /**
     * Sorts the children by type into x and y header DB fields, x and y header text fields,
     * aggregate infos indexed by their index, and aggregate fields grouped by their x and y depth.
     * All of these are passed to a new CrosstabArchitecture.
     */
    public CrosstabArchitecture getArchitecture() {
    	Vector children = this.getChildren();
    	Vector xHeaderDBFields = new Vector();
    	Vector xHeaderTextFields = new Vector();
    	Vector yHeaderDBFields = new Vector(); 
    	Vector yHeaderTextFields = new Vector();
    	Vector aggInfos = new Vector();
    	Hashtable aggFields = new Hashtable();
    	for(int i = 0; i < children.size(); i++) {
    		Object obj = children.elementAt(i);
    		if(obj instanceof JetRptCTHdDBField) {
    			JetRptCTHdDBField field = (JetRptCTHdDBField)obj;
    			boolean isXheader = field.isXheader.get();
    			int depth = field.depth.get();
    			if(isXheader) {
    				// Vector.add(index, element) inserts and shifts later entries, and it throws
    				// if depth is larger than the vector's current size. The children must
    				// therefore arrive so that each depth is at most the count already collected
    				// for that axis.
    				xHeaderDBFields.add(depth, field);
    			} else {
    				yHeaderDBFields.add(depth, field);
    			}
    		} else if(obj instanceof JetRptCTAggInfo) {
    			JetRptCTAggInfo field = (JetRptCTAggInfo)obj;
    			aggInfos.add(field.index.get(), field);
    		} else if(obj instanceof JetRptCTHdTextField) {
    			JetRptCTHdTextField field = (JetRptCTHdTextField)obj;
    			boolean isXheader = field.isXheader.get();
    			int depth = field.depth.get();
    			if(isXheader) {
    				xHeaderTextFields.add(depth, field);
    			} else {
    				yHeaderTextFields.add(depth, field);
    			}
    		} else {
    			// Any child that is not one of the three types above is cast to JetRptCTAggField,
    			// so such a child of another type throws ClassCastException.
    			JetRptCTAggField field = (JetRptCTAggField) obj;
    			// The key joins the two depths with a comma, so xdepth 1 and ydepth 0 give "1,0";
    			// inside each key's vector, fields are inserted at their own index under the same
    			// size rule as the headers.
    			String key = "" + field.xdepth.get() + "," + field.ydepth.get();
    			Vector vec = (Vector)aggFields.get(key);
    			if(vec == null) {
    				vec = new Vector();
    				aggFields.put(key, vec);
    			}
    			vec.add(field.index.get(), field);
    		}
    	}
    	return new CrosstabArchitecture(xHeaderDBFields, xHeaderTextFields, yHeaderDBFields,
    			yHeaderTextFields, aggInfos, aggFields);
    }
    
    

	/**
	 * Linear scan that returns the first header DB field matching both the axis and the depth, or
	 * null when none matches.
	 */
	public JetRptCTHdDBField getCTHdDBField(boolean isXheader, int depth) {
		Vector children = this.getChildren();
		for(int i = 0; i < children.size(); i++) {
			if(children.elementAt(i) instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField)children.elementAt(i);
				if(field.isXheader.get() == isXheader && field.depth.get() == depth) {
					return field;
				}
			}
		}
		return null;
	}  
    
    /**
     * Every child is cast to JetObject; children with a null instance name are skipped, and the
     * first exact name match is returned, or null if there is none.
     */
    public JetRptObject getChildByInstName(String instName) {
    	Vector children = this.getChildren();
    	for(int i = 0; i < children.size(); i++) {
    		String otherName = ((JetObject)children.elementAt(i)).getInstName();
    		if(otherName != null && otherName.equals(instName)) {
    			return (JetRptObject)children.elementAt(i);
    		}
    	}
    	return null;
    }
    
    public boolean isRunInFlash() {
		// runInFlash is created in initHorizontalEditors during construction, so this getter and
		// its setter work before setEditable.
		return this.runInFlash.booleanValue();
	}  
    
	public void setRunInFlash(boolean isRun) {
		this.runInFlash.set(isRun);
	}    

	@Override
	public JetRptTitleTextField getTitleObject() {
		// The reference object is cast to JetRptTitleTextField, and that type is what
		// setTitleObject stores.
		return (JetRptTitleTextField)this.titleObjectRef.getObject();
	}

	@Override
	public void setTitleObject(JetRptTitleTextField titleObject) {
		this.titleObjectRef.setObject(titleObject);
	}

	@Override
	public void clearTitleObject() {
		// Clears the link by setting the reference's name to null, not by passing a null object.
		this.titleObjectRef.set((String)null);
	}
	
    /**
     * Static, so a single map is shared by every instance; it is built on the first call to
     * getIndecialMap.
     */
    private static HashMap indecialMap = null;
    
    
    
	@Override
	public HashMap getIndecialMap() {
		// The null check is repeated inside the class lock, so only one caller builds the map;
		// later callers return it without locking.
		if (indecialMap == null) {
	        synchronized(this.getClass()) {
	            if(indecialMap == null) {
			        HashMap table = new HashMap();
			        HashMap superTable = super.getIndecialMap();
			        table.putAll(superTable);
			        // The numbering continues from the size of the inherited map. For example, if
			        // the superclass map has 50 entries, Summary gets 50 and IndexInBFDlg, the
			        // thirty-sixth added name, gets 85.
			        int size = superTable.size();
			        table.put("Summary", Integer.valueOf(size++));
			        table.put("repeatAgg", Integer.valueOf(size++));
			        table.put("StyleInherit", Integer.valueOf(size++));
			        table.put("SuppressColumnHeader", Integer.valueOf(size++));
			        table.put("StyleFile", Integer.valueOf(size++));
			        table.put("isOutSideAggTitle", Integer.valueOf(size++));
			        table.put("itemsPerRowBlock", Integer.valueOf(size++));
			        table.put("StyleList", Integer.valueOf(size++));
			        table.put("AvoidOrphanHeader", Integer.valueOf(size++));
			        table.put("currentRowBlockIndex", Integer.valueOf(size++));
			        table.put("Cache", Integer.valueOf(size++));
			        table.put("isTableStyle", Integer.valueOf(size++));
			        table.put("RepeatRowHeader", Integer.valueOf(size++));
			        table.put("ColumnTotalOnLeft", Integer.valueOf(size++));
			        table.put("RowTotalOnTop", Integer.valueOf(size++));
			        table.put("Hasborder", Integer.valueOf(size++));
			        table.put("currentColBlockIndex", Integer.valueOf(size++));
			        table.put("itemsPerColBlock", Integer.valueOf(size++));
			        table.put("HorizontalGap", Integer.valueOf(size++));
			        table.put("VerticalGap", Integer.valueOf(size++));
			        table.put("canExpandData", Integer.valueOf(size++));
			        table.put("BlockGap", Integer.valueOf(size++));
			        table.put("SuppressEmpty", Integer.valueOf(size++));
			        table.put("BoundaryValue", Integer.valueOf(size++));
			        table.put("SuppressRowHeader", Integer.valueOf(size++));
			        table.put("VerticalLayout", Integer.valueOf(size++));
			        table.put("TitleObject", Integer.valueOf(size++));
			        table.put("CDNUsed", Integer.valueOf(size++));
			        table.put("CDNHeight", Integer.valueOf(size++));
			        table.put("CDNWidth", Integer.valueOf(size++));
			        table.put("EnableAlternativeLineColor", Integer.valueOf(size++));
			        table.put("AlternativeLineColorDirection", Integer.valueOf(size++));
			        table.put("AlternativeLineColorPatternList", Integer.valueOf(size++));
			        table.put("RunInFlash", Integer.valueOf(size++));
			        table.put("InvisibleInBFDlg", Integer.valueOf(size++));
			        table.put("IndexInBFDlg", Integer.valueOf(size++));
			        // The field is assigned only after every entry is in place, so a caller that
			        // passes the null check never sees a partly filled map.
			        indecialMap = table;
	            }
	        }
		}
        return indecialMap;
    }    

    /**
     * initHorizontalEditors
     */
    private void initHorizontalEditors() {
        // Runs from the constructor, so these editors exist on every instance whatever its
        // editability.
        this.suppressRowHeader = new JetBoolean(this, "SuppressRowHeader");
        this.suppressColumnHeader = new JetBoolean(this, "SuppressColumnHeader");
        this.bGap = new JetUnitNumber(this, "BlockGap", (4 * Unit.GRID));
        this.currentRowBlockIndex = new JetNumber(this, "currentRowBlockIndex",
                                            0);
        this.currentColBlockIndex = new JetNumber(this, "currentColBlockIndex",
                                            0);
        this.itemsPerRowBlock = new JetNumber(this, "itemsPerRowBlock", -1);
        this.itemsPerColBlock = new JetNumber(this, "itemsPerColBlock", -1);
        this.isTableStyle = new JetBoolean(this, "isTableStyle", false);
        this.repeatAgg = new JetBoolean(this, "repeatAgg", false);
        this.canExpandData = new JetBoolean(this ,"canExpandData" , false);
        this.cache = new JetBoolean(this, "Cache", true);
        this.isOutSideAggTitle = new JetBoolean(this,
                                                "isOutSideAggTitle", false);
        this.suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
        this.styleFile = new JetString(this, "StyleFile");
        this.styleInherit = new JetBoolean(this, "StyleInherit", true);
        this.styleList = new JetVector(this, "StyleList");
        this.summary = new JetString(this,"Summary");
        
        this.suppressRowHeader.setCanChangeByOthers(false);
        this.suppressColumnHeader.setCanChangeByOthers(false);
        // Makes CTCrossTab the default style and ensures the style list contains it, either as a
        // new single-entry list or inserted at the front of an existing list.
        this.style.setDefault("CTCrossTab");
        if(this.style.getList() == null) {
        	Vector list = new Vector();
        	list.add("CTCrossTab");
        	this.style.setList(list);
        }
        else if(!this.style.getList().contains("CTCrossTab")) {
        	this.style.getList().insertElementAt("CTCrossTab", 0);
        }
        this.styleFile.setCanChangeByOthers(false);
        this.cache.setCanChangeByOthers(false);
        
        this.titleObjectRef = new JetQualifyReference(this, "TitleObject");
        this.cdnUsed = new JetBoolean(this,"CDNUsed", true);
        this.cdnHeight = new JetUnitNumber(this, "CDNHeight", -5760);
        this.cdnWidth = new JetUnitNumber(this, "CDNWidth", -5760);
       
        // The CDN, run-in-Flash and browser-filter-dialog editors are closed to every kind of
        // change-by, so they only ever hold directly set values.
        this.cdnUsed.enableAllChangeBys(false);
        this.cdnHeight.enableAllChangeBys(false);
        this.cdnWidth.enableAllChangeBys(false);
        
        this.enableAlternativeLineColor = new JetBoolean(this, 
  		      "EnableAlternativeLineColor" , true);
        this.alternativeLineColorDirection  = new JetNumber(this, 
        	    "AlternativeLineColorDirection" , this.ALTERNATIVE_LINE_COLOR_DIRECTION_HORIZONTAL);
        this.alternativeLineColorPatternList  = new JetVector(this, 
       	      "AlternativeLineColorPatternList");
        // Starts the pattern list with two default colour entries, and the alternating colour
        // editors are then closed to change by other objects or by formatting.
        this.alternativeLineColorPatternList.add("c0xffffff000");
        this.alternativeLineColorPatternList.add("c0xffffcc000");
        
        this.enableAlternativeLineColor.setCanChangeByOthers(false);
        this.enableAlternativeLineColor.setCanChangeByFmtt(false);
        this.alternativeLineColorDirection.setCanChangeByOthers(false);
        this.alternativeLineColorDirection.setCanChangeByFmtt(false);
        this.alternativeLineColorPatternList.setCanChangeByOthers(false);
        this.alternativeLineColorPatternList.setCanChangeByFmtt(false);
        // Limits the direction editor to the two direction constants.
        Vector choice = new Vector(2);
        choice.add(Integer.valueOf(this.ALTERNATIVE_LINE_COLOR_DIRECTION_HORIZONTAL));
        choice.add(Integer.valueOf(this.ALTERNATIVE_LINE_COLOR_DIRECTION_VERTICAL));
        this.alternativeLineColorDirection.setPropertyChoice(choice);   
        
		this.runInFlash = new JetBoolean(this, "RunInFlash", false);
		this.runInFlash.enableAllChangeBys(false);        
		this.invisibleInBFDlg=new JetBoolean(this,"InvisibleInBFDlg",false);
		this.invisibleInBFDlg.enableAllChangeBys(false);
		
		this.indexInBFDlg = new JetNumber(this, "IndexInBFDlg", 0);
		this.indexInBFDlg.enableAllChangeBys(false);		
	
    }

    /**
     * initVerticalEditors
     */
    private void initVerticalEditors() {
        // Created only through setEditable. The defaults match the initial plain fields: both gaps
        // at Unit.GRID, border and vertical layout on, boundary -1, and the other four flags off.
        this.hGap = new JetUnitNumber(this, "HorizontalGap", Unit.GRID);
        this.vGap = new JetUnitNumber(this, "VerticalGap", Unit.GRID);
        this.hasborder = new JetBoolean(this, "Hasborder", true);
        this.verticalLayout = new JetBoolean(this, "VerticalLayout", true);
        this.boundaryValue = new JetNumber(this, "BoundaryValue", -1);
        this.rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
        this.columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft", false);
        this.repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", false);
        this.avoidOrphanHeader = new JetBoolean(this, "AvoidOrphanHeader", false);
        
        // Width, height and vertical layout get edit flag 0, and the layout and total/header
        // options are closed to change by other objects.
        this.width.setEditFlag(0);
        this.height.setEditFlag(0);
        this.verticalLayout.setEditFlag(0);
        this.verticalLayout.setCanChangeByOthers(false);
        this.boundaryValue.setCanChangeByOthers(false);
        this.rowTotalOnTop.setCanChangeByOthers(false);
        this.columnTotalOnLeft.setCanChangeByOthers(false);
        this.repeatRowHeader.setCanChangeByOthers(false);
        this.avoidOrphanHeader.setCanChangeByOthers(false);
    }
 
    
	 /**	 
	  * @return index in the browser filter dialog
	  */	
	   public int getIndexInBrowserFilterDialog() {		
		// Both browser-filter-dialog editors are created in the constructor, so this getter and
		// isInvisibleInBrowserFilterDialog can be called before setEditable.
		return this.indexInBFDlg.intValue();
	 }
	 /**	 
	  * @return whether this object is hidden in the browser filter dialog
	  */	
	
	   public boolean isInvisibleInBrowserFilterDialog() {		  
		    return this.invisibleInBFDlg.booleanValue();
	 }	   
	 
        /**
         * Static cache shared by every instance: the first editable instance builds the
         * description, and every later editable call returns that same object.
         */
        private static HashVector propGrpsDesc = null;
        @Override
        public HashVector getPropGrpsDesc() {
           // Non-editable instances get no property groups, and nothing is cached for them.
           if(bEditable == false) {
               return null;
           }
           if(propGrpsDesc != null) {
               return propGrpsDesc;
           }
           propGrpsDesc = this.duplicatePropGrpsDesc(super.getPropGrpsDesc());
           if(propGrpsDesc == null)
               propGrpsDesc = new HashVector();

           // Expects the inherited description to contain Border, Others and Accessibility groups,
           // since each list is fetched, cast and edited in place. The Border group gains
           // Hasborder and loses the line, width and shadow entries.
           List border = ((List)propGrpsDesc.get("Border"));
           border.add("Hasborder");
           border.remove("TopLine");
           border.remove("LeftLine");
           border.remove("RightLine");
           border.remove("BottomLine");
           border.remove("BorderWidth");
           border.remove("Shadow");
           border.remove("ShadowColor");
           
           List others = (List)propGrpsDesc.get("Others");
           others.add("currentRowBlockIndex");
           others.add("currentColBlockIndex");
           others.add("itemsPerRowBlock");
           others.add("itemsPerColBlock");
           others.add("Cache");
           others.add("SuppressEmpty");
           others.add("CDNUsed");
           others.add("CDNHeight");
           others.add("CDNWidth");
           others.add("ExportToHTML");
           others.add("ExportToPDF");
           others.add("ExportToText");
           others.add("ExportToRTF");
           others.add("ExportToXML");
           others.add("ExportToPostScript");
           others.add("ExportToApplet");
           others.add("InvisibleInBFDlg");
           others.add("IndexInBFDlg");
           
           // New group listing the cross-tab layout options, including the block and suppression
           // settings created in initHorizontalEditors.
           String group = "CrossTabProperty";
           List crossTabProperty = new Vector(15);
           propGrpsDesc.put(group, crossTabProperty);
           crossTabProperty.add("HorizontalGap");
           crossTabProperty.add("VerticalGap");
           crossTabProperty.add("VerticalLayout");
           crossTabProperty.add("BoundaryValue");
           crossTabProperty.add("RowTotalOnTop");
           crossTabProperty.add("ColumnTotalOnLeft");
           crossTabProperty.add("RepeatRowHeader");
           crossTabProperty.add("AvoidOrphanHeader");
           crossTabProperty.add("BlockGap");
           crossTabProperty.add("SuppressRowHeader");
           crossTabProperty.add("SuppressColumnHeader");
           
           crossTabProperty.add("isTableStyle");
           crossTabProperty.add("repeatAgg");
           crossTabProperty.add("canExpandData");
           crossTabProperty.add("isOutSideAggTitle");
           
           group = "TOC";
           List toc = new Vector();
           propGrpsDesc.put(group, toc);
           toc.add("TOCAnchor");
           toc.add("AnchorDispValue");
           
           // Accessibility gains four entries, and then it is removed and put back, so it is added
           // again after the groups created above.
           group = "Accessibility";
           toc = (List)propGrpsDesc.get(group);
           toc.add("ExternalID");
           toc.add("ExternalStyle");
           toc.add("Lang");
           toc.add("Summary");
           propGrpsDesc.remove(group);
           propGrpsDesc.put(group, toc);       
           
           group = "Alternating Line Color";
           List alternatingLineColor = new Vector(3);
           alternatingLineColor.add("EnableAlternativeLineColor");
           alternatingLineColor.add("AlternativeLineColorDirection");
           alternatingLineColor.add("AlternativeLineColorPatternList");                    
           // The alternating colour group is inserted at the position currently held by the CSS
           // group.
           propGrpsDesc.putAt(group, alternatingLineColor, propGrpsDesc.indexOf("CSS"));
           return propGrpsDesc;
    }
        
}
