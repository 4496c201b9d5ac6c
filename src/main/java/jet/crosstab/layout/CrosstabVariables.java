/*
 * Holds the settings and running state that the crosstab layout code shares: layout options such
 * as gaps, header suppression and total placement, block counters, the current x/y position,
 * line-color and dimension-color settings, and locale, time zone and form data. Callers fill it
 * through its setters and read it back through the getters; no layout is computed here. The NLS
 * bundle, field NLS manager and resolution are not stored but read from the ExecuteEnv on each
 * call, so setEnv must run before those getters. Header DB field names are gathered through
 * addHeaderDBFields into a list without duplicates.
 */
package jet.crosstab.layout;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.crosstab.CTCrossTabDef;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.JCommunicator;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;

public class CrosstabVariables 
{
	private JetRptCTCrossTab rptCrosstab = null;	//Auxiliary variable
	//Auxiliary variables for layout	
	private int itemsPerRowBlock;
	private int itemsPerColumnBlock;
	private int currentColumnBlockIndex;
	private int currentRowBlockIndex;
	/**
	 * The current layout position; both coordinates start at 0 and change only through setX and
	 * setY.
	 */
	private int x = 0;
	private int y = 0;
	
	//Auxiliary variables for crosstab layout
	private boolean avoidOrphanHeader;
	private int blockGap;
	private int boundaryValue;
	private boolean columnTotalOnLeft;
	private int horizontalGap;
	private boolean outsideAggregateTitle;
	private boolean repeatAggregate;
	private boolean repeatColumnHeader;
	private boolean rowTotalOnTop;
	private boolean suppressColumnHeader;
	private boolean suppressRowHeader;
	private boolean useTableStyle;
	
	/**
	 * Starts false and stays so until setNoRecord stores another value.
	 */
	private boolean noRecord = false;
	private int verticalGap;
	private boolean verticalLayout;
	
	private boolean enableAlternativeLineColor;
	/**
	 * Read by LineColor.init: 0 steps the fill color once per grid row, 1 steps it once per cell
	 * along a row, and any other value, including this default of -1, leaves cell fills unchanged.
	 */
	private int	lineColorDirection = -1;
	/**
	 * Color strings that LineColor.parseColors turns into Color objects; an entry "n", or one of
	 * nine characters or fewer, becomes a null color. It must be set before a LineColor is built
	 * through CTAbstractP.getAProperty, because that handler's init reads this list.
	 */
	private java.util.Vector lineColorList = null;

	/**
	 * The four block values start at -1 and keep that value until a setter stores a real count or
	 * index.
	 */
	private int rowPerBlock = -1;
	private int colPerBlock = -1;
	private int rowBlockIndex = -1;
	private int colBlockIndex = -1;
	private CrosstabLayoutInfo layoutInfo = null;
	
	/**
	 * Maps CTTemplateField keys to Color values for DimensionColor; it stays null when no
	 * dimension coloring is set.
	 */
	private java.util.Hashtable dimensionColorSetting = null;
	private int		rowDepth 	= 0;
	private int[][] aggps 		= null;

	private boolean logicMode;
	private boolean emptyCT;
	//High precision transformation for Crosstab
    private boolean highPrecision = false;
    /**
     * absolute starts true and highPrecision false; both are only stored and returned here.
     */
    private boolean absolute = true;
    
	private Hashtable formInfo = null;
	private Locale locale = null;
	private TimeZone timeZone = null;	
	
	private JRecord record;
	
	private Hashtable ctfTable = null;
	
	/**
	 * Starts as an empty table, so the getter returns a usable table unless a caller replaces it
	 * with null.
	 */
	private Hashtable htTotalTextValues = new Hashtable();

    private CTCrossTabDef ctCrossTabDef;
    
    private HashMap runtimeNameMap = null;
								
	/**
	 * Delegates to env on every call instead of caching, so setEnv must have run first;
	 * getNlsManager and getResolution depend on env in the same way.
	 */
	public NLSBundleInfo getNlsBundle() {
		return env.getNlsBundle();
	}

	public Hashtable getFormInfo() {
		return formInfo;
	}

	public void setFormInfo(Hashtable formInfo) {
		this.formInfo = formInfo;
	}


	public JFieldValueNLSManager getNlsManager() {
		return env.getFieldNLSManager();
	}
	
	/**
	 * Stays null until setEnv, and every getter that delegates to it needs it set.
	 */
	private ExecuteEnv 	env = null;
	private JCommunicator communicator = null;
	
	/**
	 * Created on the first addHeaderDBFields call, so getHeaderDBFields returns null until a field
	 * has been added.
	 */
	private Vector headerDBFields = null;
	
    public JCommunicator getCommunicator() {
		return communicator;
	}

	public void setCommunicator(JCommunicator communicator) {
		this.communicator = communicator;
	}

	public JRecord getRecord() {
		return record;
	}

	public void setRecord(JRecord record) {
		this.record = record;
	}

	public Hashtable getHtTotalTextValues() {
		return htTotalTextValues;
	}

	/**
	 * Replaces the table outright; a table fetched earlier through the getter is no longer the one
	 * held here.
	 */
	public void setHtTotalTextValues(Hashtable htTotalTextValues) {
		this.htTotalTextValues = htTotalTextValues;
	}

	public CTCrossTabDef getCtCrossTabDef() {
		return ctCrossTabDef;
	}

	public void setCtCrossTabDef(CTCrossTabDef ctCrossTabDef) {
		this.ctCrossTabDef = ctCrossTabDef;
	}

	public boolean isSuppressRowHeader() {
		return suppressRowHeader;
	}

	public void setSuppressRowHeader(boolean suppressRowHeader) {
		this.suppressRowHeader = suppressRowHeader;
	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}


	public JetRptCTCrossTab getRptCrosstab()
	{
		return this.rptCrosstab;
	}
	public void setRptCrosstab(JetRptCTCrossTab jetCT)
	{
	 this.rptCrosstab = jetCT;
	}
	public boolean isLogicMode() {
		return logicMode;
	}

	public void setLogicMode(boolean logicMode) {
		this.logicMode = logicMode;
	}

	public boolean isEmptyCT() {
		return emptyCT;
	}

	public void setEmptyCT(boolean emptyCT) {
		this.emptyCT = emptyCT;
	}

	public int getItemsPerRowBlock() {
		return itemsPerRowBlock;
	}

	public void setItemsPerRowBlock(int itemsPerRowBlock) {
		this.itemsPerRowBlock = itemsPerRowBlock;
	}

	public int getItemsPerColumnBlock() {
		return itemsPerColumnBlock;
	}

	public void setItemsPerColumnBlock(int itemsPerColumnBlock) {
		this.itemsPerColumnBlock = itemsPerColumnBlock;
	}

	public int getCurrentColumnBlockIndex() {
		return currentColumnBlockIndex;
	}

	public void setCurrentColumnBlockIndex(int currentColumnBlockIndex) {
		this.currentColumnBlockIndex = currentColumnBlockIndex;
	}

	public int getCurrentRowBlockIndex() {
		return currentRowBlockIndex;
	}

	public void setCurrentRowBlockIndex(int currentRowBlockIndex) {
		this.currentRowBlockIndex = currentRowBlockIndex;
	}	


	public boolean isAvoidOrphanHeader() {
		return avoidOrphanHeader;
	}

	public void setAvoidOrphanHeader(boolean avoidOrphanHeader) {
		this.avoidOrphanHeader = avoidOrphanHeader;
	}

	public int getBlockGap() {
		return blockGap;
	}

	public void setBlockGap(int blockGap) {
		this.blockGap = blockGap;
	}

	public int getBoundaryValue() {
		return boundaryValue;
	}

	public void setBoundaryValue(int boundaryValue) {
		this.boundaryValue = boundaryValue;
	}

	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	public void setColumnTotalOnLeft(boolean columnTotalOnLeft) {
		this.columnTotalOnLeft = columnTotalOnLeft;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	public boolean isOutsideAggregateTitle() {
		return outsideAggregateTitle;
	}

	public void setOutsideAggregateTitle(boolean outsideAggregateTitle) {
		this.outsideAggregateTitle = outsideAggregateTitle;
	}

	public boolean isRepeatAggregate() {
		return repeatAggregate;
	}

	public void setRepeatAggregate(boolean repeatAggregate) {
		this.repeatAggregate = repeatAggregate;
	}

	public boolean isRepeatColumnHeader() {
		return repeatColumnHeader;
	}

	public void setRepeatColumnHeader(boolean repeatColumnHeader) {
		this.repeatColumnHeader = repeatColumnHeader;
	}

	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	public void setRowTotalOnTop(boolean rowTotalOnTop) {
		this.rowTotalOnTop = rowTotalOnTop;
	}

	public boolean isSuppressColumnHeader() {
		return suppressColumnHeader;
	}

	public void setSuppressColumnHeader(boolean suppressColumnHeader) {
		this.suppressColumnHeader = suppressColumnHeader;
	}

	public boolean isUseTableStyle() {
		return useTableStyle;
	}

	public void setUseTableStyle(boolean useTableStyle) {
		this.useTableStyle = useTableStyle;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	public boolean isVerticalLayout() {
		return verticalLayout;
	}

	public void setVerticalLayout(boolean verticalLayout) {
		this.verticalLayout = verticalLayout;
	}

	public Hashtable getCtfTable() {
		return ctfTable;
	}

	public void setCtfTable(Hashtable ctfTable) {
		this.ctfTable = ctfTable;
	}

    public int getResolution()
    {
        return env.getResolution();
    }

    
	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}
	
	
	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}


	public int     getRowDepth() { return rowDepth; }
	public void    setRowDepth(int depth) { this.rowDepth = depth; }
	public int     [][] getAggps() { return aggps; }
	public void    setAggps(int[][] aggps) { this.aggps = aggps; }


	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isEnableAlternativeLineColor() {
		return enableAlternativeLineColor;
	}

	public void setEnableAlternativeLineColor(boolean enableAlternativeLineColor) {
		this.enableAlternativeLineColor = enableAlternativeLineColor;
	}
	
	public int getLineColorDirection()
	{
		return lineColorDirection;
	}
	
	public void setLineColorDirection(int direction)
	{
		this.lineColorDirection = direction;
	}

	public Vector getLineColorList()
	{
		return this.lineColorList;
	}
	
	public void setLineColorList(Vector vec)
	{
		this.lineColorList = vec;
	}
	
	/**
	 * True only when setDimensionColorSetting stored a non-null table.
	 */
	public boolean hasDimensionColorSetting()
	{
		return this.dimensionColorSetting != null;
	}
	
	public void setDimensionColorSetting(Hashtable setting )
	{
		this.dimensionColorSetting = setting;
	}
	
	public Hashtable getDimensionColorSetting()
	{
		return this.dimensionColorSetting;
	}

	public int getRowPerBlock() {
		return rowPerBlock;
	}

	public void setRowPerBlock(int rowPerBlock) {
		this.rowPerBlock = rowPerBlock;
	}

	public int getColPerBlock() {
		return colPerBlock;
	}

	public void setColPerBlock(int colPerBlock) {
		this.colPerBlock = colPerBlock;
	}

	public int getRowBlockIndex() {
		return rowBlockIndex;
	}

	public void setRowBlockIndex(int rowBlockIndex) {
		this.rowBlockIndex = rowBlockIndex;
	}

	public int getColBlockIndex() {
		return colBlockIndex;
	}

	public void setColBlockIndex(int colBlockIndex) {
		this.colBlockIndex = colBlockIndex;
	}

	public CrosstabLayoutInfo getLayoutInfo() {
		return layoutInfo;
	}

	public void setLayoutInfo(CrosstabLayoutInfo layoutInfo) {
		this.layoutInfo = layoutInfo;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}
	
	public void setRuntimeNameMap(HashMap runtimeNameMap) {
		this.runtimeNameMap = runtimeNameMap;
	}
	public HashMap getRuntimeNameMap() {
		return runtimeNameMap;
	}

	public boolean isNoRecord() {
		return noRecord;
	}

	public void setNoRecord(boolean noRecord) {
		this.noRecord = noRecord;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
	/**
	 * Appends the field only when Vector.contains finds no equal String, keeping first-seen order:
	 * adding a, b, a leaves [a, b]. The first call creates the Vector.
	 */
	public void addHeaderDBFields(String field) {
		if (headerDBFields == null) {
			headerDBFields = new Vector();
			headerDBFields.add(field);
		} else if (!headerDBFields.contains(field)) {
			headerDBFields.add(field);
		}
	}
	
	/**
	 * Returns the held Vector itself, not a copy, so changes made by the caller show up here.
	 */
	public Vector getHeaderDBFields() {
		return headerDBFields;
	}	

}
