/*
 * Base class for report objects that keeps each object's settings in two forms: editable
 * JetProperty objects used while designing, and plain fields (iNX, bNInvisible, cNBackground and
 * the like) read at run time. toPrimitive copies one property, chosen by caption, into its plain
 * field and records any runtime change-by expression in the matching cF field and bF flag. setInt,
 * setPrimUnit and setChangeBy fill the same fields directly from captions and values, and the
 * static propertyIds table turns every caption into the numeric id their switches use. The getters
 * that take a JRObjectResult return the plain value unless its flag is set; then the result
 * evaluates the expression, with the plain value as fallback, and writePrim writes the same fields
 * out. Geometry, visibility, background, CSV/XLS export and record-location properties exist only
 * after setEditable, while the CSS, naming and other export properties are built in the
 * constructor.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContextList;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.UDOObject;
import jet.controls.VisualRectangle;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNames;
import jet.datastream.RecordLocation;
import jet.ie.WriterTool;
import jet.ireport.IComponent;
import jet.ireport.IDataContainer;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

public abstract class JRObjectTemplate extends JetRptObject implements DSTemplatible, RecordLocation, ConditionalFormatable, VisualRectangle, UDOObject, IComponent
{
    /**
     * Set and read only through setTemplateIndex/getTemplateIndex and left at 0 otherwise; being
     * transient, it is skipped by Java serialization and comes back as 0 after deserialization.
     */
    private transient int templateIndex = 0;

    /**
     * One eighth of an inch, converted by Unit.convertInchToUnit into the internal unit that the
     * iN geometry fields also use.
     */
    protected static final int DEFAULT_FONTSIZE = Unit.convertInchToUnit(0.125);
    /**
     * Pixel density used by convertSize. It is static, so setDefaultResolution changes the
     * conversion for every template at once, not just for one object.
     */
    private static int defaultResolution = 96;
    
    /**
     * Values held by the position enumeration; initBaseProperties makes FLOW_POSITION_ABSOLUTE the
     * starting value.
     */
    public static final int FLOW_POSITION_STATIC = 0;
    public static final int FLOW_POSITION_RELATIVE = 1;
    public static final int FLOW_POSITION_ABSOLUTE = 2;
    
    /**
     * Values held by the display enumeration; initBaseProperties starts it at FLOW_DISPLAY_BLOCK.
     */
    public static final int FLOW_DISPLAY_BLOCK = 0;
    public static final int FLOW_DISPLAY_INLINE = 1;
    public static final int FLOW_DISPLAY_NONE = 2;

    /**
     * Values held by the float enumeration; initBaseProperties starts it at FLOW_FLOAT_NONE.
     */
    public static final int FLOW_FLOAT_LEFT = 0;
    public static final int FLOW_FLOAT_RIGHT = 1;
    public static final int FLOW_FLOAT_NONE = 2;

    /**
     * Values held by the clear enumeration; initBaseProperties starts it at FLOW_CLEAR_NONE, the
     * last of the four.
     */
    public static final int FLOW_CLEAR_LEFT = 0;
    public static final int FLOW_CLEAR_RIGHT = 1;
    public static final int FLOW_CLEAR_BOTH = 2;
    public static final int FLOW_CLEAR_NONE = 3;

    public static final int FLOW_DIRECTION_LTR = 0;
    public static final int FLOW_DIRECTION_RTL = 1;
    public static final int FLOW_DIRECTION_TTB = 2;
    public static final int FLOW_DIRECTION_BTT = 3;

    public final static String CTTEXTFIELD_STL = "CTTextField";
    public final static String CTAGGFIELD_STL = "CTAggField";
    public final static String CTDBFIELD_STL = "CTDBField";
    
    public final static String DATAOBJHEADERPANEL_STL = "DataObjectHeaderPanel";
    public final static String RPTHEADERPANEL_STL = "ReportHeaderPanel";
    
    public final static String DATAOBJFOOTERPANEL_STL = "DataObjectFooterPanel";
    public final static String RPTFOOTERPANEL_STL = "ReportFooterPanel";
    
    public final static String DATAOBJGRPHEADERPANEL_STL = "DataObjectGroupHeaderPanel";
    public final static String GROUPHEADERPANEL_STL = "GroupHeaderPanel";
    
    public final static String DATAOBJGRPFOOTERPANEL_STL = "DataObjectGroupFooterPanel";
    public final static String GROUPFOOTERPANEL_STL = "GroupFooterPanel";
    
    public final static String DATAOBJDETAILPANEL_STL = "DataObjectDetailPanel";
    public final static String DETAILPANEL_STL = "DetailPanel";
    
    public final static String ARCSHAPE_STL = "ArcShape";
    public final static String BOX_STL = "Box";
    public final static String LINE_STL = "Line";
    public final static String OVALSHAPE_STL = "OvalShape";
    public final static String ROUNDBOXSHAPE_STL = "RoundBoxShape";
    
    public final static String LABEL_STL = "Label";
    public final static String DBFIELD_STL = "DBField";
    
    public final static String MEDIAFIELD_STL = "MediaField";
    public final static String IMAGE_STL = "Image";
    public final static String TEXT_STL = "Text";
    
    public final static String CHARTPLATFORM_STL = "ChartPlatform";
    public final static String DATAOBJECT_STL = "DataObject";
    public final static String SUBREPORT_STL = "Subreport";

    public final static String CTCROSSTAB_STL = "CTCrossTab";
    public final static String PARAMETERFIELD_STL = "ParameterField";
    
    public final static String SPECIALFIELD_STL = "SpecialField";
    
    public final static String TABLE_STL = "Table";
    public final static String COLUMN_STL = "Column";
    
    public final static String MAP_STL = "Map";
    public final static String MAPDBFIELD_STL = "MapDBField";
    public final static String MAPLABEL_STL = "MapTextField";
    
    public final static String PAGEHEADERPANEL_STL = "PageHeaderPanel";
    
    public final static String PAGEFOOTERPANEL_STL = "PageFooterPanel";
    
    public final static String SECTIONHEADER_STL = "BandedHeader";
    
    public final static String SECTIONFOOTER_STL = "BandedFooter";
    
    public final static String SECTIONPAGEHEADER_STL = "BandedPageHeader";
    
    public final static String SECTIONPAGEFOOTER_STL = "BandedPageFooter";

    /**
     * Used only to report captions that are missing from propertyIds in setInt, setPrimUnit and
     * setChangeBy.
     */
    private static JRLogger logger = JRLogger.getLogger(JRObjectTemplate.class.getName());
    
    /**
     * Starts at 4096. setObjectType treats 4096 as the one value for which the three UDO name
     * properties are kept non-transient.
     */
    private int objectType = 4096;
    
    /**
     * These property objects are built only by initGeometryProperties, which runs from
     * setEditable, so they stay null on a template that was never made editable; code that must
     * also work then checks for null and falls back to the plain fields below.
     */
    public JetUnitNumber x; // position X
    public JetUnitNumber y; // position Y
    public JetUnitNumber width; // Object Width
    public JetUnitNumber height; // Object Height
    public JetBoolean invisible; // Invisible (true/false)
    public JetBoolean suppressed; // Suppressed (true / false)
    public JetBoolean suppressedIfNoRecords;
    public JetColor backColor; // BackColor
    public JetBoolean exportToCSV;
    public JetBoolean exportToXLS;
    public JetEnumeration location; // Record Location, ``Section, Column, Report''
    
    /**
     * Plain geometry in internal units, plus record location as 0, 1 or 2. They are filled by
     * toPrimitive from the properties, or by setInt and setPrimUnit, and read by the getters and
     * writePrim; changing a property later does not update them until toPrimitive runs again.
     */
    public int iNX;
    public int iNY;
    public int iNWidth;
    public int iNHeight;
    public int iNRecordLocation;

    /**
     * Each flag is true only while the matching cF string holds a change-by expression; when it is
     * true, the JRObjectResult getters evaluate that string and do not simply return the plain
     * value.
     */
    public boolean bFX = false;
    public boolean bFY = false;
    public boolean bFWidth = false;
    public boolean bFHeight = false;

    /**
     * Change-by expressions handed to JRObjectResult.getInt; null means the plain geometry value
     * is used as it stands.
     */
    public String cFX;
    public String cFY;
    public String cFWidth;
    public String cFHeight;

    /**
     * Starting values match the JetBoolean defaults in initGeometryProperties: false for the
     * visibility switches and true for both export switches.
     */
    public boolean bNInvisible = false;
    public boolean bNSuppressed = false;
    public boolean bNSuppressedIfNoRecords = false;
    
    public boolean bNExportToCSV = true;
    public boolean bNExportToXLS = true;

    /**
     * Same pairing as the geometry flags: each one is set together with the cF string below it and
     * decides whether that string is evaluated.
     */
    public boolean bFInvisible = false;
    public boolean bFSuppressed = false;
    public boolean bFSuppressedIfNoRecords = false;
    public boolean bFBackground = false;
    public boolean bFExportToCSV = false;
    public boolean bFExportToXLS = false;

    public String cFInvisible;
    public String cFSuppressed;
    public String cFSuppressedIfNoRecords;
    public String cFBackground;
    public String cFExportToCSV;
    public String cFExportToXLS;

    /**
     * Null, like the JetColor default built in initGeometryProperties, means no background colour;
     * getBackground passes it back as is or uses it as the fallback for an expression.
     */
    public Color cNBackground = null;

    /**
     * Returned unchanged by getPrimPropS; nothing in this class assigns it again.
     */
    public short primProSize = 10;

    /**
     * Static caption-to-id table filled in the static block near the end of the class and shared
     * by every instance. The same ids select the branches in toPrimitive, setInt, setPrimUnit and
     * setChangeBy, and getPrimProp hands out a clone so callers cannot change this table.
     */
    private static Hashtable propertyIds = new Hashtable();
    
    public JetStringList style;
    public JetNumber rtfId;
    /**
     * Private; setObjectType switches these three between transient and persistent depending on
     * the object type.
     */
    private JetString udoName; 
    private JetString udoResultName; 
    private JetString udoRenderName;
    /**
     * Kept in step with the inherited name each time getInstName is called.
     */
    protected JetString instName; 
    public JetNumber columnIndex; 
    public JetNumber rowIndex; 
    public JetString wstyleGrp; 
    public JetString wstyleName; 
    public JetNumber objectIndex; 
    
    /**
     * getJetRptMode casts the object this reference points to into a JetRptMode.
     */
    public JetQualifyReference refMode; 
    
    public JetEnumeration position; // CSS Positioning
    public JetEnumeration display; // CSS Display
    public JetEnumeration Float; // CSS Float
    public JetEnumeration clear; // CSS Clear

    public JetNumber zOrder;
    
    /**
     * When either list asks to be filled, fillContextList hands the work to the view logic; the
     * check is by identity, so only these two instances trigger it.
     */
    public JetContextList id; // CSS id
    public JetContextList Class; // CSS Class
    public JetString externalCSSClassValue; // ExternalCSSClassValue

    /**
     * All of these are created as true in initBaseProperties, so an object is exported to each of
     * these formats until the setting is turned off.
     */
    public JetBoolean exportToDHTML;
    public JetBoolean exportToHTML;    
    public JetBoolean exportToPDF;    
    public JetBoolean exportToText;    
    public JetBoolean exportToRTF;    
    public JetBoolean exportToXML;    
    public JetBoolean exportToPS;    
    public JetBoolean exportToApplet;    
    
    /** xml:lang */
    protected JetString lang;

    /** ExternalStyle */
    protected JetString externalStyle;
    
    /** ExternalID */
    protected JetString externalID;

    /**
     * Returns the inherited name unchanged, but first copies it into the instName property so that
     * property always matches the last value read here.
     */
    @Override
    public String getInstName()
    {
        String in = super.getInstName();
        // instName is built in the constructor, so it is never null here.
        instName.set(in);
        return in;
    }
    
    /**
     * Only the base properties are built here; geometry properties wait for setEditable. Record
     * location starts at 0, the same value initGeometryProperties later gives the location
     * enumeration.
     */
    public JRObjectTemplate() {
        initBaseProperties();
        iNRecordLocation = 0;//default
    }

    /**
     * The superclass is made editable first, then new geometry properties are built with their
     * default values. A second call builds fresh ones again and replaces any that already exist.
     */
    @Override
    public void setEditable()
    {
        super.setEditable();
        initGeometryProperties();
    }

    /**
     * Copies one property, chosen by caption, into its plain field and records its runtime
     * change-by expression. For example, "Width" maps to id 3: iNWidth gets width.getUnit(); if
     * width has change-by "f", then cFWidth is "f", bFWidth is true and addPrimByF("f", 3) runs at
     * the end.
     */
    @Override
    public void toPrimitive(String caption) {

        // location is built last in initGeometryProperties, so null here means the geometry
        // properties do not exist yet and there is nothing to copy.
        if(location == null)
            return ;

        // Holds whichever expression the selected case found, so that one call to addPrimByF at
        // the end covers every branch.
        String cFChangeByF = null;
        int index = 0;
        Integer tmpIndex = (Integer)propertyIds.get(caption);
        // Unknown captions are ignored without logging here, whereas the set methods below log
        // them.
        if(tmpIndex == null){
            return;
        }
        switch (tmpIndex.intValue()) {
            case 1:
                iNX = x.getUnit();
                cFX = (String) x.getRuntimeChangeBy();
                bFX = cFX != null;
                if (bFX) {
                    cFChangeByF = cFX;
                }
                break;
            case 2:
                iNY = y.getUnit();
                cFY = (String) y.getRuntimeChangeBy();
                bFY = cFY != null;
                if (bFY) {
                    cFChangeByF = cFY;
                }
                break;
            case 3:
                iNWidth = width.getUnit();
                cFWidth = (String) width.getRuntimeChangeBy();
                bFWidth = cFWidth != null;
                if (bFWidth) {
                    cFChangeByF = cFWidth;
                }
                break;
            case 4:
                iNHeight = height.getUnit();
                cFHeight = (String) height.getRuntimeChangeBy();
                bFHeight = cFHeight != null;
                if (bFHeight) {
                    cFChangeByF = cFHeight;
                }
                break;
            case 5:
                bNInvisible = invisible.get();
                cFInvisible = (String) invisible.getRuntimeChangeBy();
                bFInvisible = cFInvisible != null;
                if (bFInvisible) {
                    cFChangeByF = cFInvisible;
                }
                break;
            case 6:
                bNSuppressed = suppressed.get();
                cFSuppressed = (String) suppressed.getRuntimeChangeBy();
                bFSuppressed = cFSuppressed != null;
                if (bFSuppressed) {
                    cFChangeByF = cFSuppressed;
                }
                break;
            case 7:
                bNSuppressedIfNoRecords = suppressedIfNoRecords.get();
                cFSuppressedIfNoRecords = (String) suppressedIfNoRecords.getRuntimeChangeBy();
                bFSuppressedIfNoRecords = cFSuppressedIfNoRecords != null;
                if (bFSuppressedIfNoRecords) {
                    cFChangeByF = cFSuppressedIfNoRecords;
                }
                break;
                // Background also deals with an earlier registration: with no expression now, if
                // getChangByF is non-empty and already holds an entry for id 100, that id is
                // registered again with an empty string in place of the old expression. The size
                // check keeps get from being called on an empty collection.
                case 100:
                cNBackground = backColor.get();
                cFBackground = (String) backColor.getRuntimeChangeBy();
                bFBackground = cFBackground != null;
                if (bFBackground) {
                    cFChangeByF = cFBackground;
                } else if (getChangByF() != null) {
                    if (getChangByF().size() > 0) {
                        if (getChangByF().get(tmpIndex.intValue()) != null) {
                            addPrimByF("",tmpIndex.intValue());
                        }
                    }
                }
                break;
            // Record location has no change-by expression; only its integer value is copied, so
            // this branch never registers anything.
            case 112:
                iNRecordLocation = location.intValue();
                break;
            case 143:
                bNExportToCSV = exportToCSV.get();
                cFExportToCSV = (String) exportToCSV.getRuntimeChangeBy();
                bFExportToCSV = cFExportToCSV != null;
                if (bFExportToCSV) {
                    cFChangeByF = cFExportToCSV;
                }
                break;
            case 144:
                bNExportToXLS = exportToXLS.get();
                cFExportToXLS = (String) exportToXLS.getRuntimeChangeBy();
                bFExportToXLS = cFExportToXLS != null;
                if (bFExportToXLS) {
                    cFChangeByF = cFExportToXLS;
                }
                break;
            default:
                break;
        }
        // Registration is keyed by the numeric id, not the caption, so it lines up with the ids
        // used in setChangeBy.
        if(cFChangeByF!=null){
            addPrimByF(cFChangeByF, tmpIndex.intValue());
        }
    }

    
    /**
	 * sets the user defined object name
	 */
	public final void setUDOName(String udoName) {
		this.udoName.set(udoName);
	}

	/**
	 * gets the user defined object name
	 */
	@Override
	public final String getUDOName() {
		return udoName.get();
	}


	
    @Override
    public boolean isViewableObject() {
        return true;
    }

    /**
     * Built from the plain fields, not the live properties, so the result reflects the last
     * toPrimitive or setInt; each value goes through Unit.convertUnitToPixel, whereas getUnitBound
     * returns the raw internal units.
     */
    public Rectangle getBound() {
        return new Rectangle(Unit.convertUnitToPixel(iNX), Unit.convertUnitToPixel(iNY), 
                                Unit.convertUnitToPixel(iNWidth), Unit.convertUnitToPixel(iNHeight));
    }

    public Rectangle getUnitBound() {
        return new Rectangle(iNX, iNY, iNWidth, iNHeight);
    }

    /**
     * Pixel size from the plain width and height, with the same conversion as getBound.
     */
    public Dimension size() {

        return new Dimension(Unit.convertUnitToPixel(iNWidth), Unit.convertUnitToPixel(iNHeight));
    }

    /**
     * Keeps the current width and height read from the properties. This and the other reshape
     * helpers write to the JetUnitNumber properties, so they need setEditable to have run, and the
     * plain iN fields change only after toPrimitive.
     */
    public void move(int newx, int newy)
    {
        reshape(newx, newy, width.get(), height.get());
    }

    /**
     * Resizes this object.
     */
    public void resize(Dimension d) {
        resize(d.width, d.height);
    }

    /**
     * Resizes this object.
     */
    public void resize(int width, int height) {
        reshape(x.get(), y.get(), width, height);
    }

    /**
     * Sets all four geometry properties one after the other; the plain fields are not touched.
     */
    public void reshape(int newx, int newy, int neww, int newh) {
        x.set(newx);
        y.set(newy);
        width.set(neww);
        height.set(newh);
    }

    /**
     * A null rectangle is ignored and nothing changes.
     */
    public void setBound(Rectangle r) {
        if (r != null) {
            reshape(r.x, r.y, r.width, r.height);
        }
    }

    public void setBackground(Color c) {
        backColor.set(c);
    }

    public JetProperty getProperty(String propName) {
        return nameToProperty(propName);
    }

    public JRObjectTemplate getOwner() {
        return this;
    }
    
    @Override
    public int getObjectType()
    {
        return this.objectType;
    }
    
    /**
     * Does nothing when the type is unchanged. Otherwise 4096 makes the three UDO name properties
     * persistent, and any other type makes them transient.
     */
    protected void setObjectType(int type)
    {
        if (objectType != type)
        {
            objectType = type;
            if (objectType != 4096)
            {
        	udoName.setTransient(true);
        	udoResultName.setTransient(true);
        	udoRenderName.setTransient(true);
            }
            else
            {
        	udoName.setTransient(false);
        	udoResultName.setTransient(false);
        	udoRenderName.setTransient(false);
            }
        }
    }

    /**
     * Turns the numeric id into its definition name through PropertyNames, then looks the property
     * up by that name like getPropertyByName.
     */
    @Override
    public Propertiable getProperty(short pid) {
        return getPropertyByName(PropertyNames.getDefinitionName(pid));
    }
    
    @Override
    public Propertiable getPropertyByName(String name) {
        return nameToProperty(name);
    }

    /**
     * Fixed answers in this class; a subclass changes them only by overriding.
     */
    public boolean isGroupListener() {
        return false;
    }

    public boolean isGetPreferredSizeFromRender() {
        return false;
    }

    @Override
    public boolean isLinkable() {
        return false;
    }
    
    public JetProperty getLinkProperty() {
        return null;
    }

    public final void setTemplateIndex(int templateIndex)
    {
        this.templateIndex = templateIndex;
    }

    public final int getTemplateIndex()
    {
        return this.templateIndex;
    }

    /**
     * Static, so the new resolution applies to every later convertSize call from any template.
     */
    public static void setDefaultResolution(int defaultResolution)
    {
        JRObjectTemplate.defaultResolution = defaultResolution;
    }

    public static int getDefaultResolution()
    {
        return defaultResolution;
    }

    /**
     * Converts a pixel count into internal units using the shared defaultResolution, not a
     * per-object value.
     */
    public static int convertSize(int nsize)
    {
        return Unit.convertPixelToUnit(nsize, defaultResolution);
    }

    @Override
    public Vector getChildren(){
        return null;
    }
    
    /**
     * Returns iNX unless bFX is set; then the result evaluates cFX, and iNX is passed in as the
     * value to use when that evaluation gives nothing usable. The other geometry getters below
     * follow the same pattern with their own fields.
     */
    @Override
    public int getX(JRObjectResult result) {
        if (!bFX)
            return iNX;
        return result.getInt(cFX, true, iNX);
    }

    @Override
    public int getY(JRObjectResult result) {
        if (!bFY)
            return iNY;
        return result.getInt(cFY, true, iNY);
    }

    @Override
    public int getWidth(JRObjectResult result) {
        if (!bFWidth)
            return iNWidth;
        return result.getInt(cFWidth, true, iNWidth);
    }

    @Override
    public int getHeight(JRObjectResult result) {
        if (!bFHeight)
            return iNHeight;
        return result.getInt(cFHeight, true, iNHeight);
    }

    /**
     * Boolean form of the same pattern: bNInvisible is returned directly, or used as the fallback
     * when the result evaluates cFInvisible.
     */
    @Override
    public boolean getInvisible(JRObjectResult result) {
        if (!bFInvisible)
            return bNInvisible;
        return result.getBoolean(cFInvisible, bNInvisible);
    }

    @Override
    public boolean getSuppressed(JRObjectResult result) {
        if (!bFSuppressed)
            return bNSuppressed;
        return result.getBoolean(cFSuppressed, bNSuppressed);
    }
        
    public boolean getSuppressedIfNoRecords(JRObjectResult result) {
        if (!bFSuppressedIfNoRecords)
                return bNSuppressedIfNoRecords;
        return result.getBoolean(cFSuppressedIfNoRecords, bNSuppressedIfNoRecords);
    }
    
    /**
     * A null cNBackground is returned as is when no expression is set, and is the fallback
     * otherwise.
     */
    @Override
    public Color getBackground(JRObjectResult result) {
        if (!bFBackground)
            return cNBackground;
        return result.getColor(cFBackground, cNBackground);
    }

    /**
     * Record location has no change-by expression, so the result is never consulted.
     */
    @Override
    public int getRecordLocation(JRObjectResult result) {
        return iNRecordLocation;
    }

    @Override
    public boolean getExportToCSV(JRObjectResult result)
    {
        if(!bFExportToCSV)
            return bNExportToCSV;
        return result.getBoolean(cFExportToCSV, bNExportToCSV);
    }

    @Override
    public boolean getExportToXLS(JRObjectResult result)
    {
        if(!bFExportToXLS)
            return bNExportToXLS;
        return result.getBoolean(cFExportToXLS, bNExportToXLS);
    }

    /**
     * Like getX(result), but the expression is evaluated against the given line record, which lets
     * an object take different geometry per record; the fallback is still iNX.
     */
    public int getX(JRObjectResult result, Record LineRecord){
        if (!bFX)
            return iNX;
        return result.getInt(cFX, true, LineRecord, iNX);
    }

    public int getY(JRObjectResult result, Record LineRecord){
        if (!bFY)
            return iNY;
        return result.getInt(cFY, true, LineRecord, iNY);
    }

    public int getWidth(JRObjectResult result, Record LineRecord){
        if (!bFWidth)
            return iNWidth;
        return result.getInt(cFWidth, true, LineRecord, iNWidth);
    }

    public int getHeight(JRObjectResult result, Record LineRecord){
        if (!bFHeight)
            return iNHeight;
        return result.getInt(cFHeight, true, LineRecord, iNHeight);
    }

    /**
     * Per-record form of getInvisible, with the same flag check and fallback.
     */
    public boolean getInvisible(JRObjectResult result, Record LineRecord){
        if (!bFInvisible)
            return bNInvisible;
        return result.getBoolean(cFInvisible, LineRecord, bNInvisible);
    }

    public boolean getSuppressed(JRObjectResult result, Record LineRecord){
        if (!bFSuppressed)
            return bNSuppressed;
        return result.getBoolean(cFSuppressed, LineRecord, bNSuppressed);
    }

    public boolean getSuppressedIfNoRecords(JRObjectResult result, Record LineRecord)
    {
        if (!bFSuppressedIfNoRecords)
                return bNSuppressedIfNoRecords;
        return result.getBoolean(cFSuppressedIfNoRecords, LineRecord, bNSuppressedIfNoRecords);
    }

    /**
     * Per-record form of getBackground; a null plain colour is again both the default return and
     * the fallback.
     */
    public Color getBackground(JRObjectResult result, Record LineRecord){
        if (!bFBackground)
            return cNBackground;
        return result.getColor(cFBackground, LineRecord, cNBackground);
    }

    public boolean getExportToCSV(JRObjectResult result, Record LineRecord)
    {
        if(!bFExportToCSV)
            return bNExportToCSV;
        return result.getBoolean(cFExportToCSV, LineRecord, bNExportToCSV);
    }

    public boolean getExportToXLS(JRObjectResult result, Record LineRecord)
    {
        if(!bFExportToXLS)
            return bNExportToXLS;
        return result.getBoolean(cFExportToXLS, LineRecord, bNExportToXLS);
    }

    /**
     * Fills plain fields from an integer already read for a caption. Geometry values go through
     * Unit.upgrade with the given unit type; switches become true for any non-zero value, so
     * setInt("Invisible", 2, t) leaves bNInvisible true. Background (100) and RecordLocation (112)
     * fall to default here and are handled by setPrimUnit.
     */
    public void setInt(String caption, int value, int unitType){
        Integer tmpIndex = (Integer)propertyIds.get(caption);
        // An unknown caption is logged with its value and the owner's name, then skipped; no
        // exception is thrown.
        if(tmpIndex == null)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("Missing Property:" + caption + " = " + value + ". Parent is " + getInstName());
            }
            return;
        }
        switch (tmpIndex.intValue()) {
            case 1:
                iNX = Unit.upgrade(value, unitType, false);
                break;
            case 2:
                iNY = Unit.upgrade(value, unitType, false);
                break;
            case 3:
                iNWidth = Unit.upgrade(value, unitType, false);
                break;
            case 4:
                iNHeight = Unit.upgrade(value, unitType, false);
                break;
            case 5:
                bNInvisible = (value != 0);
                break;
            case 6:
                bNSuppressed = (value != 0);
                break;
            case 7:
                bNSuppressedIfNoRecords = (value != 0);
                break;
            case 143:
                bNExportToCSV = (value != 0);
                break;
            case 144:
                bNExportToXLS = (value != 0);
                break;
            default:
                break;
        }
    }
    
    /**
     * Handles only the two string-valued captions. Background goes through
     * MiscTools._mapStringToColor; record location is matched against the names in
     * EnumerationConstant.RECORDLOCATION_STR_NAMES.
     */
    public void setPrimUnit(String caption, String unitValue){
        Integer tmpIndex = (Integer)propertyIds.get(caption);
        if(tmpIndex == null)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("Missing Property:" + caption + " = " + unitValue + ". Parent is " + getInstName());
            }
            return;
        }

        switch (tmpIndex.intValue()) {
            case 100:
                cNBackground = MiscTools._mapStringToColor(unitValue);
                break;
            case 112:
                // Entries 1, 2 and 0 of the name table map to locations 1, 2 and 0; a string
                // matching none of them leaves iNRecordLocation as it was.
                if (unitValue.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[1]))
                    iNRecordLocation = 1;
                else if (unitValue.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[2]))
                    iNRecordLocation = 2;
                else if (unitValue.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[0]))
                    iNRecordLocation = 0;
                break;
            default:
                break;
        }
    }
    
    /**
     * Marks the captioned value as driven by the expression cFChangeByF: the flag becomes true and
     * the string is stored, so the JRObjectResult getters start evaluating it.
     */
    public void setChangeBy(String caption, String cFChangeByF){
        Integer tmpIndex = (Integer)propertyIds.get(caption);
        if(tmpIndex == null)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("Missing Property:" + caption + " = " + cFChangeByF + ". Parent is " + getInstName());
            }
            return;
        }

        switch (tmpIndex.intValue()) {
            case 1:
                bFX = true;
                cFX = cFChangeByF;
                break;
            case 2:
                bFY = true;
                cFY = cFChangeByF;
                break;
            case 3:
                bFWidth = true;
                cFWidth = cFChangeByF;
                break;
            case 4:
                bFHeight = true;
                cFHeight = cFChangeByF;
                break;
            case 5:
                bFInvisible = true;
                cFInvisible = cFChangeByF;
                break;
            case 6:
                bFSuppressed = true;
                cFSuppressed = cFChangeByF;
                break;
            case 7:
                bFSuppressedIfNoRecords = true;
                cFSuppressedIfNoRecords = cFChangeByF;
                break;
            case 100:
                bFBackground = true;
                cFBackground = cFChangeByF;
                break;
                case 143:
                bFExportToCSV = true;
                cFExportToCSV = cFChangeByF;
                break;
                case 144:
                bFExportToXLS = true;
                cFExportToXLS = cFChangeByF;
                break;
            default:
                break;
        }
        // Runs for every known caption, including ones with no case in the switch above, and uses
        // the same numeric id as toPrimitive.
        addPrimByF(cFChangeByF, tmpIndex.intValue());
    }

    
    @Override
    public short getPrimPropS() {
        return primProSize;
    }

    /**
     * A clone is returned, so adding or removing entries in it leaves the shared static table as
     * it is.
     */
    @Override
    public Hashtable getPrimProp() {
        return (Hashtable) propertyIds.clone();
    }

    /**
     * These two overloads always throw; only the overload taking an ImageProvider writes anything.
     */
    @Override
    public final short writePrim(short index, HashVector propGroupID, DataOutput os) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public final short writePrim(short index, HashVector xmlItemHash, String endTag, DataOutput os) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the plain fields in a fixed order, each under a slot index kept in xmlItemHash by
     * name. A name seen before reuses its stored slot, and a new name takes the current index,
     * which then advances. With an empty hash and index 10, the ten names take 10 to 19 and 20 is
     * returned as the next free slot.
     */
    @Override
    public short writePrim(short index, HashVector xmlItemHash, DataOutput os, ImageProvider ip) throws IOException{
        Short myIndex = (Short)xmlItemHash.get("X");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("X", myIndex);
            index ++;
        }
        // Each value is written together with its flag and expression, so a value driven by an
        // expression is stored with its plain fallback as well.
        WriterTool.writePrimUnit(myIndex, bFX, iNX, cFX, os, 4);
        myIndex = (Short)xmlItemHash.get("Y");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("Y", myIndex);
            index ++;
        }
        WriterTool.writePrimUnit(myIndex, bFY, iNY, cFY, os, 4);
        myIndex = (Short)xmlItemHash.get("Width");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("Width", myIndex);
            index ++;
        }
        WriterTool.writePrimUnit(myIndex, bFWidth, iNWidth, cFWidth, os, 4);
        myIndex = (Short)xmlItemHash.get("Height");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("Height", myIndex);
            index ++;
        }
        WriterTool.writePrimUnit(myIndex, bFHeight, iNHeight, cFHeight, os, 4);
        myIndex = (Short)xmlItemHash.get("Invisible");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("Invisible", myIndex);
            index ++;
        }
        WriterTool.writePrimBool(myIndex, bFInvisible, bNInvisible, cFInvisible, os);
        myIndex = (Short)xmlItemHash.get("Background");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("Background", myIndex);
            index ++;
        }
        WriterTool.writePrimColor(myIndex, bFBackground, cNBackground, cFBackground, os);
        
        myIndex = (Short)xmlItemHash.get("RecordLocation");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("RecordLocation", myIndex);
            index ++;
        }
        // Record location is always written with a false flag and no expression, since it never
        // carries one.
        WriterTool.writePrimUnit(myIndex, false, iNRecordLocation, null, os, 5);
        
        myIndex = (Short)xmlItemHash.get("ExportToCSV");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("ExportToCSV", myIndex);
            index ++;
        }
        WriterTool.writePrimBool(myIndex, bFExportToCSV, bNExportToCSV, cFExportToCSV, os);

        myIndex = (Short)xmlItemHash.get("ExportToXLS");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("ExportToXLS", myIndex);
            index ++;
        }
        WriterTool.writePrimBool(myIndex, bFExportToXLS, bNExportToXLS, cFExportToXLS, os);
        
        myIndex = (Short)xmlItemHash.get("SuppressedIfNoRecords");
        if(myIndex == null){
            myIndex = index;
            xmlItemHash.put("SuppressedIfNoRecords", myIndex);
            index ++;
        }
        WriterTool.writePrimBool(myIndex, bFSuppressedIfNoRecords, bNSuppressedIfNoRecords, cFSuppressedIfNoRecords, os);
        
        // Returns the next unused slot, so a caller can pass it on to the next object's writePrim
        // and share the same hash.
        return index;
    }

    /**
     * Every id first has to be present in the inherited propIDs. For ids 43, 45, 53, 114, 115 and
     * 159, alikeTemp must also report change-by for the matching aspect; for example 45 with
     * propIDs holding 45 but getColumnNameChBy() false gives false. Any other id needs membership
     * only.
     */
    @Override
    public boolean isByOther(int propIDSup, DSTemplatible alikeTemp) {
        switch (propIDSup) {
            case 43:
                return propIDs.containsKey(propIDSup) && alikeTemp.getParameterChBy();
            case 45:
                return propIDs.containsKey(propIDSup) && alikeTemp.getColumnNameChBy();
            case 53:
                return propIDs.containsKey(propIDSup) && alikeTemp.getOrderbyChBy();
            case 114:
                return propIDs.containsKey(propIDSup) && alikeTemp.getRelativeFieldChBy();
            case 115:
                return propIDs.containsKey(propIDSup) && alikeTemp.getMainColumnChBy();
            case 159:
                return propIDs.containsKey(propIDSup) && alikeTemp.getGroupByChBy();
            default:
                return propIDs.containsKey(propIDSup);
        }
    }

    /**
     * Resolves a dotted path by its last segment only: "a.b.Field1" is looked up as "Field1" in
     * the root's naming table, and a path without a dot is used whole because lastIndexOf returns
     * -1.
     */
    public Object nameToObj(String nodePath) {
        Object ret = null;
        
        JetObject jToPass = getRoot(this);
        
        if( jToPass instanceof JetRootable)

        {
            Hashtable ht = ((JetRootable)jToPass).getNamingTable();
            
            String pureName = nodePath.substring(nodePath.lastIndexOf(".")+1);
            
            ret = ht.get(pureName);
            // Fallback for an object that is its own root and is missing from the naming table: a
            // match on its own name returns the object itself.
            if(ret == null && jToPass == this && pureName.equals(getInstNameDirectly())){
                ret = this;
            }
            return ret;
        } else

        {
            // A root that is not a JetRootable cannot resolve names, so an Error is thrown with
            // the root's class name added to the resource message.
            String cName = jToPass.getClass().getName();
            throw new Error(JResource.getMessage("ERROR_1")+ cName);
        }
    }

    /**
     * From here on, most getters that take a JRObjectResult ignore it and return a fixed neutral
     * value: an empty string, 0, false, null, Color.black or ImageResource.BLANK_IMAGERES. A
     * subclass gets these constants unless it overrides the getter.
     */
    @Override
    public String getFontFace(JRObjectResult result) {
        return "";
    }

    @Override
    public int getFontSize(JRObjectResult result) {
        return 0;
    }

    @Override
    public boolean getBold(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getItalic(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getStrikeOut(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getUnderline(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getWordWrap(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getShadow(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getTransWhileToHtml(JRObjectResult result) {
        return false;
    }

    @Override
    public int getMaxWidth(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getBorderWidth(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getTopLine(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getBottomLine(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getLeftLine(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getRightLine(JRObjectResult result) {
        return 0;
    }

    @Override
    public boolean getSuppressedIfNull(JRObjectResult result) {
        return false;
    }

    @Override
    public int getAlignment(JRObjectResult result) {
        return 0;
    }

    @Override
    public boolean getSuppressedIfNull(JRObjectResult result, Record line) {
        return false;
    }

    /**
     * Pattern and foreground colours default to black, unlike border, fill, shadow and line
     * colours, which default to null.
     */
    @Override
    public Color getPatternColor(JRObjectResult result) {
        return Color.black;
    }

    @Override
    public int getPatternStyle(JRObjectResult result) {
        return 0;
    }

    @Override
    public Color getForeground(JRObjectResult result) {
        return Color.black;
    }

    @Override
    public String getFormat(JRObjectResult result, Record record) {
    
        return null;
    }

    @Override
    public String getFormat(JRObjectResult result) {
    
        return null;
    }

    @Override
    public String getDisplayNull(JRObjectResult result) {
    
        return null;
    }

    @Override
    public String getDisplayNull(JRObjectResult result, Record record) {
    
        return null;
    }

    @Override
    public String getColumnName(JRObjectResult result) {
    
        return null;
    }

    @Override
    public String getText(JRObjectResult result) {
        
        return null;
    }

    @Override
    public String getText(JRObjectResult result, Record record) {
    
        return null;
    }

    @Override
    public int getFieldType(JRObjectResult result) {
    
        return 0;
    }

    @Override
    public Color getBorderColor(JRObjectResult result) {
    
        return null;
    }

    @Override
    public String getParameter(JRObjectResult result) {
    
        return null;
    }

    @Override
    public int getDepth(JRObjectResult result) {
    
        return 0;
    }

    @Override
    public Color getFillColor(JRObjectResult result) {
        return null;
    }

    @Override
    public String getOrderby(JRObjectResult result) {
        return null;
    }

    @Override
    public int getSortOrder(JRObjectResult result) {
        return 0;
    }

    @Override
    public boolean getIsXHeader(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getSuppressAggreate(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getAutoFit(JRObjectResult result) {
        return false;
    }

    @Override
    public int getColumnNumber(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getRowNumber(JRObjectResult result)
    {
        return 0;
    }

    @Override
    public int getTopAttachPosX(JRObjectResult result)
    {
        return 0;
    }

    @Override
    public int getTopAttachPosY(JRObjectResult result)
    {
        return 0;
    }

    @Override
    public int getBottomAttachPosX(JRObjectResult result)
    {
        return 0;
    }

    @Override
    public int getBottomAttachPosY(JRObjectResult result)
    {
        return 0;
    }

    /**
     * Returns the shared blank image resource, not null, so callers get an image even when none is
     * set.
     */
    @Override
    public ImageResource getImg(JRObjectResult result) {
        return ImageResource.BLANK_IMAGERES;
    }

    @Override
    public boolean getHasBorder(JRObjectResult result) {
        return false;
    }

    @Override
    public int getHorizontalGap(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getVerticalGap(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getBoundaryValue(JRObjectResult result) {
        return 0;
    }

    @Override
    public boolean getShowBorder(JRObjectResult result) {
        return false;
    }

    @Override
    public Color getShadowColor(JRObjectResult result) {
        return null;
    }

    @Override
    public String getRtfFile(JRObjectResult result) {
        return "";
    }

    @Override
    public int getXDepth(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getYDepth(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getIndex(JRObjectResult result) {
        return 0;
    }

    @Override
    public String getGroup(JRObjectResult result)
    {
        return "";
    }

    @Override
    public Color getLineColor(JRObjectResult result) {
        return null;
    }

    @Override
    public int getLineStyle(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getLineWidth(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getGroupNumber(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getBorderStyle(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getStartAngle(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getArcAngle(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getCornerFactor(JRObjectResult result) {
        return 0;
    }

    public String getMainColumn(JRObjectResult result)
    {
        return "";
    }

    public String getSubColumn(JRObjectResult result)
    {
        return "";
    }


    public String getOperator(JRObjectResult result)
    {
        return "";
    }

    public int getIsColumn(JRObjectResult result)
    {
        return 0;
    }

    public int getPageType(JRObjectResult result)
    {
        return 0;
    }

    public int getOrientation(JRObjectResult result)
    {
        return 0;
    }

    @Override
    public boolean getOnNewPage(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getCanCrossPage(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getSuppressBlankSection(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getFillWholePage(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getSuppressEmpty(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getAutoSize(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getVerticalLayout(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getRowTotalOnTop(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getColumnTotalOnLeft(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getRepeatRowHeader(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getAvoidOrphanHeader(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getRepeat(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getSuppressInLastPage(JRObjectResult result) {
    
        return false;
    }

    @Override
    public boolean getToBottom(JRObjectResult result) {
    
        return false;
    }

    @Override
    public String getAlt(JRObjectResult result, Record line) {
        return "";
    }

    @Override
    public String getAlt(JRObjectResult result){
        return "";
    }

    @Override
    public boolean getCacheSection(JRObjectResult result) {
        return false;
    }

    
    /**
     * One of only four ChBy getters here that report real state: Invisible, Background,
     * ExportToCSV and ExportToXLS return their flags, and every other ChBy getter in this class
     * returns false.
     */
    public boolean getInvisibleChBy(){
        return bFInvisible;
    }

    /**
     * Always false here, as are the other style-related ChBy getters below; only the four named
     * above reflect a set expression.
     */
    @Override
    public boolean getShadowChBy(){
        return false;
    }

    @Override
    public boolean getFontFaceChBy(){
        return false;
    }

    @Override
    public boolean getFontSizeChBy(){
        return false;
    }

    @Override
    public boolean getBoldChBy(){
        return false;
    }

    @Override
    public boolean getItalicChBy(){
        return false;
    }

    @Override
    public boolean getStrikeOutChBy(){
        return false;
    }

    @Override
    public boolean getUnderlineChBy(){
        return false;
    }

    @Override
    public boolean getBorderWidthChBy(){
        return false;
    }

    @Override
    public boolean getTopLineChBy(){
        return false;
    }

    @Override
    public boolean getBottomLineChBy(){
        return false;
    }

    @Override
    public boolean getLeftLineChBy(){
        return false;
    }

    @Override
    public boolean getRightLineChBy(){
        return false;
    }

    @Override
    public boolean getForegroundChBy(){
        return false;
    }

    @Override
    public boolean getAlignmentChBy(){
        return false;
    }

    @Override
    public boolean getBorderColorChBy(){
        return false;
    }

    @Override
    public boolean getBackgroundChBy(){
        return bFBackground;
    }

    @Override
    public boolean getColumnNameChBy(){
        return false;
    }

    @Override
    public boolean getOrderbyChBy(){
        return false;
    }

    @Override
    public boolean getMainColumnChBy(){
        return false;
    }

    @Override
    public boolean getRelativeFieldChBy(){
        return false;
    }

    @Override
    public boolean getGroupByChBy(){
        return false;
    }

    @Override
    public boolean getParameterChBy(){
        return false;
    }

    @Override
    public boolean getExportToCSVChBy(){
        return bFExportToCSV;
    }

    @Override
    public boolean getExportToXLSChBy(){
        return bFExportToXLS;
    }

    @Override
    public boolean getPictureNameChBy(){
        return false;
    }

    @Override
    public boolean getShadowColorChBy(){
        return false;
    }

    @Override
    public boolean getLineColorChBy(){
        return false;
    }

    @Override
    public boolean getLineStyleChBy(){
        return false;
    }

    @Override
    public boolean getBorderStyleChBy(){
        return false;
    }

    /**
     * More neutral defaults follow for labels, sections, queries and grouping; none of them reads
     * the result or the object's fields.
     */
    @Override
    public String getLabel(JRObjectResult result) {
        return "";
    }

    @Override
    public boolean getUnderlay(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getShowBottomLine(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getTileDetailSection(JRObjectResult result2) {
        return false;
    }

    @Override
    public boolean getTileHorizontal(JRObjectResult result2) {
        return false;
    }
    
    @Override
    public boolean getEmbedded(JRObjectResult result) {
        return false;
    }

    @Override
    public String getReport(JRObjectResult result) {
        return "";
    }

    @Override
    public int getRecordsPerPage(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getMaxPageNumber(JRObjectResult result) {
        return 0;
    }

    @Override
    public String getQueryName(JRObjectResult result) {
        return "";
    }

    @Override
    public String getSqlStatement(JRObjectResult result) {
        return "";
    }

    @Override
    public String getDataSourceName(JRObjectResult result) {
        return "";
    }

    @Override
    public boolean getKeepGroupTogether(JRObjectResult result) {
        return false;
    }

    @Override
    public int getTopN(JRObjectResult result) {
        return 0;
    }

    @Override
    public int getGroupType(JRObjectResult result) {
        return 0;
    }

    @Override
    public String getOthersName(JRObjectResult result) {
        return "";
    }

    @Override
    public String getGroupBy(JRObjectResult result) {
        return "";
    }

    @Override
    public String getGroupOrder(JRObjectResult result) {
        return "";
    }

    @Override
    public int getSpecialFunc(JRObjectResult result) {
        return 0;
    }

    @Override
    public boolean getNeedTopN(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getKeepOthers(JRObjectResult result) {
        return false;
    }

    @Override
    public String getGrant(JRObjectResult result) {
        return "";
    }

    @Override
    public boolean getCascade(JRObjectResult result) {
        return false;
    }

    @Override
    public boolean getRepeatWhileGF(JRObjectResult result) {
        return false;
    }
    
    @Override
    public String getGroupMask(JRObjectResult result) {
        return "";
    }
    
    /**
     * sets an integer property
     */
    public void set(String name, int intValue)
    {
        // Names are matched without regard to case. When the property object exists it takes the
        // value; before setEditable has built it, the value is treated as pixels and converted
        // with Unit.convertPixelToUnit into iNX.
        if (name.equalsIgnoreCase("x"))
        {
            if (this.x != null)
            {
        	this.x.set(intValue);
            }
            else
            {
        	this.iNX = Unit.convertPixelToUnit(intValue);
            }
            return;
        }
        else if (name.equalsIgnoreCase("y"))
        {
            if (this.y != null)
            {
        	this.y.set(intValue);
            }
            else
            {
        	this.iNY = Unit.convertPixelToUnit(intValue);
            }
            return;
        }
        else if (name.equalsIgnoreCase("width"))
        { 
            if (this.width != null)
            {
        	this.width.set(intValue);
            }
            else
            {
        	this.iNWidth = Unit.convertPixelToUnit(intValue);
            }
            return;
        }
        else if (name.equalsIgnoreCase("height"))
        { 
            if (this.height != null)
            {
        	this.height.set(intValue);
            }
            else
            {
        	this.iNHeight = Unit.convertPixelToUnit(intValue);
            }
            return;
        }
        else if (name.equalsIgnoreCase("invisible"))
        { 
            // Switches built from an integer are true for any non-zero value, written to the
            // property when it exists and to the plain field otherwise.
            if (this.invisible != null)
            {
        	this.invisible.set(intValue != 0);
            }
            else
            {
        	this.bNInvisible = intValue != 0;
            }
            return;
        }
        else if (name.equalsIgnoreCase("suppressed"))
        { 
            if (this.suppressed != null)
            {
        	this.suppressed.set(intValue != 0);
            }
            else
            {
        	this.bNSuppressed = intValue != 0;
            }
            return;
        }
        else if (name.equalsIgnoreCase("suppressedIfNoRecords"))
        { 
            if (this.suppressedIfNoRecords != null)
            {
        	this.suppressedIfNoRecords.set(intValue != 0);
            }
            else
            {
        	this.bNSuppressedIfNoRecords = intValue != 0;
            }
            return;
        }
        else if (name.equalsIgnoreCase("exportToCSV")){
            if (this.exportToCSV != null) {
                this.exportToCSV.set(intValue != 0);
            } else {
                this.bNExportToCSV = intValue != 0;
            }
            return;
        }
        else if (name.equalsIgnoreCase("exportToXLS")){
            if (this.exportToXLS != null) {
                this.exportToXLS.set(intValue != 0);
            } else {
                this.bNExportToXLS = intValue != 0;
            }
            return;
        }

        // Any other name is looked up with its exact case in getProperties; a name with no
        // property is silently ignored.
        JetProperty jet = (JetProperty) getProperties().get(name);

        if (jet != null) {
            // A JetBoolean gets a non-zero test and any other property gets the decimal text, so
            // set("Rotate", 5) would pass "5" to a property of that name.
            if (jet instanceof JetBoolean) {
                ((JetBoolean) jet).set(intValue != 0);
            } else {
        	jet.set(intValue + "");
            }
        }
    }

    /**
     * sets a string property
     */
    public void set(String name, String value)
    {
        // Before setEditable the colour text is parsed with the same MiscTools mapping that
        // setPrimUnit uses, and the result is stored in cNBackground.
        if (name.equalsIgnoreCase("backColor"))
        { 
            if (this.backColor != null)
            {
        	this.backColor.set(value);
            }
            else
            {
        	this.cNBackground = MiscTools._mapStringToColor(value);
            }
            return;
        }

        JetProperty jet = (JetProperty)getProperties().get(name);

        if (jet != null) 
        {
            // Other properties take the string through setUnitValue, which leaves any parsing of
            // units to the property itself.
            jet.setUnitValue(value);
        }
       
    }

    /**
     * sets a Color property
     */
    public void set(String name, Color value)
    {
        // A Color goes straight into cNBackground when the property is absent; no parsing is
        // needed.
        if (name.equalsIgnoreCase("backColor"))
        {
            if (this.backColor != null)
            {
        	this.backColor.set(value);
            }
            else
            {
        	this.cNBackground = value;
            }
            return;
        }

        JetProperty jet = (JetProperty)getProperties().get(name);
        // Properties that are not JetColor are left unchanged, and so are unknown names.
        if (jet != null && jet instanceof JetColor)
            ((JetColor)jet).set(value);
    }

    public JetRptMode getJetRptMode()
    {
        return (JetRptMode) refMode.getObject();
    }

    /**
     * Static cache shared by every instance and every subclass that reaches this method, so all
     * callers get the same HashMap object.
     */
    private static HashMap indecialMapCache = null;
    @Override
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            // Double-checked locking: a second null test inside the lock stops two threads from
            // both building the map. The lock is the runtime class, so different subclasses lock
            // on different monitors.
            synchronized(getClass()) {
                if (indecialMapCache == null) {
                	HashMap tmpHP = new HashMap();
                    HashMap baseMap = super.getIndecialMap();
                    tmpHP.putAll(baseMap);
                	// New names are numbered after the inherited ones: with 5 inherited entries,
                	// Style gets 5, ConditionalFormatList 29, X 30 and ExportToApplet 47, since
                	// each name's index is the base size plus its place in this list.
                	int sortIndex = baseMap.size();

                    tmpHP.put("Style", sortIndex++);
                    tmpHP.put("RTFID", sortIndex++);
                    tmpHP.put("UDOName", sortIndex++);
                    tmpHP.put("UDOResultName", sortIndex++);
                    tmpHP.put("UDORenderName", sortIndex++);
                    tmpHP.put("Name_", sortIndex++);
                    tmpHP.put("ColumnIndex", sortIndex++);
                    tmpHP.put("RowIndex", sortIndex++);
                    tmpHP.put("WebStyleGroup", sortIndex++);
                    tmpHP.put("WebStyleName", sortIndex++);
                    tmpHP.put("ObjectIndex", sortIndex++);
                    tmpHP.put("refMode", sortIndex++);

                    tmpHP.put("position", sortIndex++);
                    tmpHP.put("display", sortIndex++);
                    tmpHP.put("float", sortIndex++);
                    tmpHP.put("clear", sortIndex++);

                    tmpHP.put("z-order", sortIndex++);

                    tmpHP.put("id", sortIndex++);
                    tmpHP.put("class", sortIndex++);
                    tmpHP.put("ExternalCSSClassValue", sortIndex++);
                    tmpHP.put("ExportToDHTML", sortIndex++); //当前ExportToDHTML属性放在JRObjectTemplate
                    tmpHP.put("Lang", sortIndex++);
                    tmpHP.put("ExternalStyle", sortIndex++);
                    tmpHP.put("ExternalID", sortIndex++);
                    tmpHP.put("ConditionalFormatList", sortIndex++);

                    tmpHP.put("X", sortIndex++);
                    tmpHP.put("Y", sortIndex++);
                    tmpHP.put("Width", sortIndex++);
                    tmpHP.put("Height", sortIndex++);
                    tmpHP.put("Invisible", sortIndex++);
                    tmpHP.put("Suppressed", sortIndex++);
                    tmpHP.put("SuppressedIfNoRecords", sortIndex++);
                    tmpHP.put("Background", sortIndex++);
                    tmpHP.put("ExportToCSV", sortIndex++);
                    tmpHP.put("ExportToXLS", sortIndex++);
                    tmpHP.put("RecordLocation", sortIndex++);
                    tmpHP.put("ExportToHTML", sortIndex++);
                    tmpHP.put("ExportToPDF", sortIndex++);
                    tmpHP.put("ExportToText", sortIndex++);
                    tmpHP.put("ExportToRTF", sortIndex++);
                    tmpHP.put("ExportToXML", sortIndex++);
                    tmpHP.put("ExportToPostScript", sortIndex++);
                    tmpHP.put("ExportToApplet", sortIndex++);

                    // The cache is published only after it is complete, so readers outside the
                    // lock never see a half-filled map.
                    indecialMapCache = tmpHP;
                }
            }
        }

        return indecialMapCache;
    }

    /**
     * Builds every property that does not depend on editing, each created with this object as
     * owner. The flags set afterwards depend on the objects already existing, so they come after
     * creation.
     */
    private void initBaseProperties() {
        // base properties
        style = new JetStringList(this, "Style", "None");
        rtfId = new JetNumber(this, "RTFID");
        udoName = new JetString(this, "UDOName");
        udoResultName = new JetString(this, "UDOResultName");
        udoRenderName = new JetString(this, "UDORenderName");
        instName = new JetString(this, "Name_");
        columnIndex = new JetNumber(this, "ColumnIndex", -1);
        rowIndex = new JetNumber(this, "RowIndex", -1);
        wstyleGrp= new JetString(this, "WebStyleGroup");
        wstyleName = new JetString(this, "WebStyleName");
        objectIndex=new JetNumber(this, "ObjectIndex", -1);
        
        refMode = new JetQualifyReference(this, "refMode");

        position = new JetEnumeration(this, "position", 80);
        display = new JetEnumeration(this, "display", 33);
        Float = new JetEnumeration(this, "float", 36);
        clear = new JetEnumeration(this, "clear", 30);
        zOrder = new JetNumber(this, "z-order");
        
        id = new JetContextList(this, "id");
        Class = new JetContextList(this, "class");
        externalCSSClassValue = new JetString(this, "ExternalCSSClassValue");
        // Style, column index and row index cannot be changed by other objects, and style and RTF
        // id are marked transient.
        style.setCanChangeByOthers(false);
        style.setTransient(true);
        rtfId.setTransient(true);
        columnIndex.setCanChangeByOthers(false);
        rowIndex.setCanChangeByOthers(false);
        exportToHTML = new JetBoolean(this, "ExportToHTML", true);
        exportToPDF = new JetBoolean(this, "ExportToPDF", true);
        exportToText = new JetBoolean(this, "ExportToText", true);
        exportToRTF = new JetBoolean(this, "ExportToRTF", true);
        exportToXML = new JetBoolean(this, "ExportToXML", true);
        exportToPS = new JetBoolean(this, "ExportToPostScript", true);
        exportToApplet = new JetBoolean(this, "ExportToApplet", true);
        exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
        
        lang = new JetString(this, "Lang");
        externalStyle = new JetString(this, "ExternalStyle");
        externalID = new JetString(this, "ExternalID");

        // Starting CSS flow values: absolute position, block display, no float and no clear, all
        // boxed as Integer for the enumerations.
        position.set(Integer.valueOf(FLOW_POSITION_ABSOLUTE));
        display.set(Integer.valueOf(FLOW_DISPLAY_BLOCK));
        Float.set(Integer.valueOf(FLOW_FLOAT_NONE));
        clear.set(Integer.valueOf(FLOW_CLEAR_NONE));

        // Built here, so the conditional-format methods below can rely on it being non-null after
        // construction.
        conditionalFormatRef = new JetQualifyReference(this, "ConditionalFormatList");
    }
    
    /**
     * Called from setEditable; each call builds new objects with default values.
     */
    private void initGeometryProperties() {
        x = new JetUnitNumber(this, "X");
        y = new JetUnitNumber(this, "Y");
        width = new JetUnitNumber(this, "Width");
        height = new JetUnitNumber(this, "Height");
        invisible = new JetBoolean(this, "Invisible", false);
        suppressed = new JetBoolean(this, "Suppressed", false);
        suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords", false);
        backColor = new JetColor(this, "Background", null, true);
        exportToCSV = new JetBoolean(this, "ExportToCSV", true);
        exportToXLS = new JetBoolean(this, "ExportToXLS", true);
        // Record location starts at 0, matching the iNRecordLocation default set in the
        // constructor, and is edited through a choice editor.
        location = new JetEnumeration(this, "RecordLocation", 85);

        location.set(Integer.valueOf(0));
        location.setEditorType(jet.controls.JetProperty.CHOICE_EDITOR);
        // Geometry cannot be changed by other objects; X and Y also get edit flag 1, and
        // Suppressed is transient.
        x.setCanChangeByOthers(false);
        y.setCanChangeByOthers(false);
        width.setCanChangeByOthers(false);
        height.setCanChangeByOthers(false);
        x.setEditFlag(1);
        y.setEditFlag(1);
        
        suppressed.setTransient(true);
    }
    
    @Override
	public HashVector getPropGrpsDesc()
	{
		// Non-editable objects get no property groups at all.
		if(bEditable)
		{
			// Cached in a static field, so the first editable object to get here builds the groups
			// and every later caller, of any subclass, gets that same object.
			if(propGroupsCache != null)
				return propGroupsCache;
			
			// Starts from a duplicate of the inherited groups so the additions below leave the
			// superclass description as it is; a null from the superclass becomes an empty
			// HashVector.
			propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			
			if (propGroupsCache == null)
			{
				propGroupsCache = new HashVector();
			}
			
			
	        // Six groups are added: Geometry, Color, CSS, Others, Excel and Accessibility, each
	        // listing property captions.
	        String geometrayGroupName = "Geometry";
			Vector geometraryProp = new Vector(4);
			geometraryProp.add("X");
			geometraryProp.add("Y");
			geometraryProp.add("Width");
			geometraryProp.add("Height");		
			propGroupsCache.put(geometrayGroupName, geometraryProp);
			
			String colorGroupName = "Color";
			Vector colorProp = new Vector(1);
			colorProp.add("Background");
			propGroupsCache.put(colorGroupName, colorProp);
			
			String cssGroupName = "CSS";
			Vector cssProp = new Vector(2);
			cssProp.add("Style");
			cssProp.add("class");
			propGroupsCache.put(cssGroupName, cssProp);
			
			String otherGroupName = "Others";
			Vector otherProp = new Vector(8);
			otherProp.add("position");
			otherProp.add("ExportToDHTML");
			otherProp.add("Invisible");
			otherProp.add("Suppressed");
			otherProp.add("SuppressedIfNoRecords");
			otherProp.add("RecordLocation");
			otherProp.add("ExportToCSV");
			otherProp.add("ExportToXLS");
			propGroupsCache.put(otherGroupName, otherProp);
			
			String excelGroupName = "Excel";
			Vector excelProp = new Vector(2);
			excelProp.add("ColumnIndex");
			excelProp.add("RowIndex");
			propGroupsCache.put(excelGroupName, excelProp);
			
			String accessibilityGroupName = "Accessibility";
			Vector accessiabilityProp = new Vector(4);
			accessiabilityProp.add("ExternalCSSClassValue");
			accessiabilityProp.add("ExternalID");
			accessiabilityProp.add("ExternalStyle");
			accessiabilityProp.add("Lang");
			propGroupsCache.put(accessibilityGroupName, accessiabilityProp);
			
			return propGroupsCache;
		}
		else
		{
			return null;
		}
	}
	
    private static HashVector propGroupsCache = null;
	/**
	 * Builds a fresh map on each call, numbering its 11 names 0 to 10 in the order shown;
	 * setConditionalFormatList uses its keys as the properties whose formatting marks it clears.
	 */
	@Override
	public HashMap getIndecialMapForCF()
	{
		HashMap tmpHP = new HashMap(11);

		int sortIndex = 0;
		tmpHP.put("Underline", sortIndex++);
		tmpHP.put("RightLine", sortIndex++);
		tmpHP.put("BottomLine", sortIndex++);
		tmpHP.put("Italic", sortIndex++);
		tmpHP.put("Background", sortIndex++);
		tmpHP.put("Bold", sortIndex++);
		tmpHP.put("LeftLine", sortIndex++);
		tmpHP.put("Foreground", sortIndex++);
		tmpHP.put("TopLine", sortIndex++);
		tmpHP.put("FontFace", sortIndex++);
		tmpHP.put("FontSize", sortIndex++);
		
		return tmpHP;
	}

	/**
	 * Holds the conditional-format list by reference; getConditionalFormatList casts its value and
	 * hasConditionalFormat only tests it for null.
	 */
	private JetQualifyReference conditionalFormatRef;
	@Override
	public JetRptConditionalFormatList getConditionalFormatList()
	{
		return (JetRptConditionalFormatList) conditionalFormatRef.getValue();
	}

	@Override
	public boolean hasConditionalFormat()
	{
		return conditionalFormatRef.getValue() != null;
	}

	/**
	 * The formatting change-by of all 11 properties named by getIndecialMapForCF is cleared first.
	 * Each name must resolve to a property, because getPropertyByCFControlName throws an Error
	 * before the list is changed if one does not.
	 */
	@Override
	public void setConditionalFormatList(JetRptConditionalFormatList jetRptConditionalFormatList)
	{
		Iterator iter = getIndecialMapForCF().keySet().iterator();
		while (iter.hasNext())
		{
			String controlName = (String) iter.next();
			JetProperty jetTextProp = getPropertyByCFControlName(controlName);
			jetTextProp.setChangeByFmtt((String) null);
		}
		
		// Null detaches the list. Otherwise the new list's refObjects are emptied before this
		// object references it, so any earlier referrers recorded in that list are dropped.
		if(jetRptConditionalFormatList == null)
			conditionalFormatRef.set((String) null);
		else
		{
			Vector refObjects = jetRptConditionalFormatList.getRefObjects();
			if(refObjects != null)
				refObjects.clear();
			
			conditionalFormatRef.setReference(jetRptConditionalFormatList);
		}
	}

	@Override
	public boolean canDoConditionalFormatting()
	{
		return true;
	}

	@Override
	public JetRptReport getRptReport()
	{
		// The report is found through JetRptReport.getReport from this object, not from a stored
		// field.
		return JetRptReport.getReport(this);
	}
	
	@Override
	public JetRptDataSet getDataSet()
    {
		// Two steps through the data-container logic: find the container this object is bound to,
		// then ask it which data set it uses.
		IDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(this);
		return (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
    }

	/**
	 * Plain holders for conditional-format data kept between calls; the setters below store the
	 * given objects without copying them.
	 */
	private Vector tempConditionalFormatInfo = new Vector(0);
	private JetRptConditionalFormatList savedConditionalFormatList;

	/**
	 * Fills the caption-to-id table once when the class loads; these 11 ids are the case labels in
	 * the switch statements above.
	 */
	static
	{
		propertyIds.put("X", 1);
		propertyIds.put("Y", 2);
		propertyIds.put("Width", 3);
		propertyIds.put("Height", 4);
		propertyIds.put("Invisible", 5);
		propertyIds.put("Suppressed", 6);
		propertyIds.put("SuppressedIfNoRecords", 7);
		propertyIds.put("Background", 100);
		propertyIds.put("RecordLocation", 112);
		propertyIds.put("ExportToCSV", 143);
		propertyIds.put("ExportToXLS", 144);
	}

	@Override
	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector cond)
	{
		tempConditionalFormatInfo = cond;
	}

	@Override
	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab()
	{
		return tempConditionalFormatInfo;
	}

	@Override
	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList JetRptConditionalFormatList)
	{
		savedConditionalFormatList = JetRptConditionalFormatList;
	}

	@Override
	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList()
	{
		return savedConditionalFormatList;
	}
	
	/**
	 * Unlike nameToProperty, this never returns null: a missing property raises an Error naming
	 * the class and the caption.
	 */
	@Override
	public JetProperty getPropertyByCFControlName(String propCaption)
	{
		JetProperty jetProp = nameToProperty(propCaption);
		if(jetProp == null)
		{
			throw new Error(getClass().getName() + " should override getPropertyByCFControlName method for returning the JetProperty '" + propCaption + "'");
		}
		
		return jetProp;
	}
	
	@Override
	public void fillContextList(JetContextList contextList) {
		// Only the id and class lists are filled here; any other context list is left unchanged.
		if (contextList == id || contextList == Class) {
			ObjectLogicFactory.getViewLogic().fillCssIdClassConditionList(this);
		}
	}
	
	/**
	 * implements jet.ireport.IComponent interface
	 */
	@Override
	public short getTopLineChangeByType() {
		// The -1 returned by these line and font getters matches what getBackgroundByType returns
		// when its property does not exist.
		return -1;
	}

	@Override
	public short getBottomLineChangeByType() {
		return -1;
	}

	@Override
	public short getLeftLineChangeByType() {
		return -1;
	}

	@Override
	public short getRightLineChangeByType() {
		return -1;
	}

	@Override
	public short getFontFaceChangeByType() {
		return -1;
	}

	@Override
	public short getFontSizeChangeByType() {
		return -1;
	}

	@Override
	public short getBoldChangeByType() {
		return -1;
	}

	@Override
	public short getItalicChangeByType() {
		return -1;
	}

	@Override
	public short getUnderlineChangeByType() {
		return -1;
	}

	@Override
	public short getForegroundChangeByType() {
		return -1;
	}

	/**
	 * Builds a bit mask for the background: 1 for change by another object, 2 when isChagneByFmtt
	 * is true, 4 when isChangeByBL is true. Other plus formatting gives 3, all three give 7. It
	 * returns -1 before setEditable has built backColor.
	 */
	@Override
	public short getBackgroundByType() {
		
		if (backColor == null){
			return -1;
		}else{
			short type = 0;
			if(backColor.isChangeByOther()){
				type = 1;
			}
			if(backColor.isChagneByFmtt()){
				type = (short) (type | 2);
			}
			if(backColor.isChangeByBL()){
				type = (short) (type | 4);
			}
			
			return type;
		}		
	}

	@Override
	public DSTemplatible getBasedArea() {
		return null;
	}

	@Override
	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	@Override
	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	@Override
	public Hashtable getDefaultProperties() {
		return null;
	}
	
	/**
	 * Does nothing, and getTitleObject returns null, so in this class the title branches of the
	 * duplication methods below never run unless a subclass overrides these.
	 */
	@Override
	public void setTitleObject(JetRptTitleTextField jetRptTitleTextField){
		
	}
	
	@Override
	public JetRptTitleTextField getTitleObject() {
		return null;
	}

	@Override
	public void clearTitleObject(){
		
	}

	/**
	 * 复制时也要复制titleProperty
	 */
	@Override
	public JRObjectTemplate deepDupWithoutCopyProperties(Hashtable idMap, Hashtable proMap, boolean suitableOnly, boolean minimumNotEmpty)
	{
		// The inherited duplication runs first, so the copy exists before its title is attached.
		JRObjectTemplate theObj = (JRObjectTemplate) super.deepDupWithoutCopyProperties( idMap,  proMap,  suitableOnly,  minimumNotEmpty);
		
		JetRptTitleTextField stid = getTitleObject();
		if(stid != null){
			// A title already copied during this pass is found in idMap and reused, so a title
			// shared by several objects is copied only once; otherwise it is duplicated with the
			// same options.
			JetRptTitleTextField preTT = (JetRptTitleTextField) idMap.get(stid);
			if (preTT == null)
			{
				preTT = (JetRptTitleTextField) stid.deepDupWithoutCopyProperties( idMap,  proMap,  suitableOnly,  minimumNotEmpty);
			}
		
			// The copy and its title are linked both ways: the object gets its title, and the
			// title is told which object it belongs to.
			theObj.setTitleObject(preTT);
			preTT.setBelongTo(theObj);			
		}
		
		return theObj;
	}
	

	/**
	 * 复制的时候需要复制titleproperty
	 */
	@Override
	public JRObjectTemplate dup() {
		// Unlike the deep version there is no idMap, so each call makes a separate copy of the
		// title.
		JRObjectTemplate theClone = (JRObjectTemplate) super.dup();	
		
		JetRptTitleTextField stid = getTitleObject();
		if(stid != null){
			JetRptTitleTextField preTT = stid.dup();
			theClone.setTitleObject(preTT);
			preTT.setBelongTo(theClone);
		}	
			
		return theClone;
	}
	/**
	 * 复制时也要复制titleProperty
	 */
	@Override
	public JRObjectTemplate deepDup(boolean suitableOnly, boolean minimumNotEmpty){
		Hashtable idMap = new Hashtable();
	    Hashtable proMap = new Hashtable();
	    // Two passes: the object tree is duplicated first, filling idMap and proMap, then the same
	    // maps go to copyProperties, first for this object and then for its title, so property
	    // values are copied after every target exists.
	    JRObjectTemplate theObj = deepDupWithoutCopyProperties(idMap, proMap, suitableOnly, minimumNotEmpty);    

	    copyProperties(this, idMap, proMap, minimumNotEmpty);
	    JetRptTitleTextField stid = this.getTitleObject();
	    if(stid != null){
	        copyProperties(stid, idMap, proMap, minimumNotEmpty);  
	    }	    
	    return theObj;
	}
	
	/**
	 * These property getters return the objects directly; geometry, background, invisible and
	 * suppressed are null until setEditable has run.
	 */
	@Override
	public JetUnitNumber getX(){
		return x;
	}
	
	@Override
	public JetUnitNumber getY(){
		return y;
	}

	@Override
	public JetEnumeration getDisplay() {
		return display;
	}

	@Override
	public JetEnumeration getPosition() {
		return position;
	}

	@Override
	public JetEnumeration getFloat() {
		return Float;
	}

	@Override
	public JetEnumeration getClear() {
		return clear;
	}

	@Override
	public JetUnitNumber getWidth() {
		return width;
	}

	@Override
	public JetUnitNumber getHeight() {
		return height;
	}	
		
	@Override
	public JetColor getBackground(){
		return backColor;
	}
	
	@Override
	public JetBoolean getInvisible(){
		return invisible;
	}
	@Override
	public int getVisualObjType(){
		return 18;
	}

	@Override
	public JetBoolean getSuppressed(){
		return suppressed;
	}
	
	
	/**
	 * These delegate straight to the superclass and are final, so no subclass can change how
	 * property groups are edited.
	 */
	@Override
	public final void addPropertyToGroup(String groupName, String propertyName)
	{
		super.addPropertyToGroup(groupName, propertyName);
	}

	@Override
	public final void removePropertyGroup(String groupName)
	{
		super.removePropertyGroup(groupName);
	}

	@Override
	public final void removePropertyFromGroup(String groupName, String propertyName)
	{
		super.removePropertyFromGroup(groupName, propertyName);
	}

}
