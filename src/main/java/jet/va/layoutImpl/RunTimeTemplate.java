/*
 * Holds the run-time view of a cross-tab (VCT) object, in which each report part (body cells,
 * database headers, header titles, axis headers and titles, legends and legend patterns) is
 * wrapped in a MiddleLevelTemplate built from the same universe, report and data set. The build
 * methods turn report objects into these wrappers, the set methods store the results, and the find
 * methods look them up by direction and index during layout. prepareDisplayTypeAndLegend must run
 * before legend, legend pattern or data-label lookups, since it fills the maps those lookups read.
 * Separately, the class collects combination names for columns, rows, axes and legends and merges
 * them into one ordered list for the body.
 */
package jet.va.layoutImpl;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTBodys;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHdTitle;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.va.layout.VA_Env;

public class RunTimeTemplate {
    /**
     * Created once per template in the constructor; prepareDisplayTypeAndLegend records each auto
     * display type's substitute in it.
     */
    private RunTimePropertyValue runTimePropertyValue = null;

    /**
     * Indexed as [row][col]; findBodyByIndex assumes every row has the length of row 0.
     */
    private MiddleLevelTemplate[][]     vctBody = null;
    private MiddleLevelTemplate[]       colDBHeaders = null;
    private MiddleLevelTemplate[]       rowDBHeaders = null;
    private MiddleLevelTemplate[]       colHdTitles = null;     //cos hdtitle there is only have one instance for the axis type
    private MiddleLevelTemplate[]       rowHdTitles = null;     //but for the row header it may have more (body) instance for non axis type..
    private MiddleLevelTemplate[]       colAxisHeaders = null;
    private MiddleLevelTemplate[]       colAxisTitles = null;
    private MiddleLevelTemplate         vctObject = null;
    private MiddleLevelTemplate[]       rowAxisHeaders = null;
    private MiddleLevelTemplate[]       rowAxisTitles = null;
    /**
     * Outer index selects the axis and inner index selects the database field within that axis, as
     * read by findAxisHeaderDB.
     */
    private JetRptVCTAxisDB[][]         colAxisHeaderDBs = null;
    private JetRptVCTAxisDB[][]         rowAxisHeaderDBs = null;
    private JetRptVCTGroup[]            vctGroups = null;
    private JetRptVCTBodys              vctBodys = null;
    /**
     * Maps a display type, after auto types are replaced, to a HashMap from a Short legend
     * constant to that legend's template.
     */
    private HashMap                     legendsByType = new HashMap();
    /**
     * Maps a display type to its data-label column names, with string columns (element type 4)
     * before number columns (element type 5).
     */
    private HashMap                     dataLabelQNamesByType = new HashMap();
    /**
     * Maps each legend to the list of its pattern templates, in the same string-then-number order.
     */
    private HashMap                     legendPatternsByLegend = new HashMap();
    /**
     * Passed to RunTimePropertyValue.findBodyDisplayObject for every body cell built.
     */
    private int                         propertyIndex = 0;
    private List                        displayTypes = null;

    /**
     * Merged list built lazily by getBodyCombinationNames from the six lists below.
     */
    private List                        combinationNames = new Vector();
    private List                        colCombinationNames = new Vector();
    private List                        rowCombinationNames = new Vector();
    /**
     * The two axis lists are padded with null up to the axis count, so their slots can be filled
     * in any order by index.
     */
    private List                        colAxisCombinationNames = new Vector();
    private List                        rowAxisCombinationNames = new Vector();
    private List                        legendDCombinationNames = new Vector();
    private List                        legendMCombinationNames = new Vector();
    
    private Scope                   scope = null;

    private JetUUniverse universe = null;
    private IReport report = null;
    private DataSet dataSet = null;

    /**
     * The universe, report and data set kept here are handed to every MiddleLevelTemplate that
     * this object builds.
     */
    public RunTimeTemplate(JetUUniverse universe,
    					   IReport report,
    					   DataSet	   dataSet,
    					   int 		   propertyIndex,
                           List        displayTypes)
    {
        this.universe = universe;
        this.report = report;
        this.dataSet = dataSet;
        this.propertyIndex = propertyIndex;
        this.displayTypes = displayTypes;
        runTimePropertyValue = new RunTimePropertyValue();
    }

    public MiddleLevelTemplate  findBody(int row, int col)
    {
        return vctBody[row][col];
    }
    public MiddleLevelTemplate  findDBHeader(short rowORcolumn, int index)
    {
        // Direction 0 selects the column side; any other value selects the row side, as in the
        // other find methods.
        if(rowORcolumn == 0)
        {//the header is on the row direction vps.COLUMN
            return colDBHeaders[index];
        }
        else
        {//vps.ROW
            return rowDBHeaders[index];
        }
    }

    public MiddleLevelTemplate  findDBTitle(short rowORcolumn, int index)
    {
        // The index is ignored on the column side, which always returns the single column title at
        // slot 0.
        if(rowORcolumn == 0)
        {//the header is on the row direction vps.COLUMN
            return colHdTitles[0];
        }
        else
        {//vps.ROW
            // On the row side a missing array or an index past its end gives null rather than an
            // exception.
            if(rowHdTitles != null && rowHdTitles.length > index)
                return rowHdTitles[index];
            else
                return null;
        }
    }
    public MiddleLevelTemplate  findAxisHeader(short rowORcolumn, int index)
    {
        if(rowORcolumn == 0)
        {
            return colAxisHeaders[index];
        }
        else
        {
            return rowAxisHeaders[index];
        }
        
    }
    public MiddleLevelTemplate  findAxisTitle(short rowORcolumn, int index)
    {
        if(rowORcolumn == 0)
        {
            return colAxisTitles[index];
        }
        else
        {
            return rowAxisTitles[index];
        }
    }       
    public JetRptVCTAxisDB      findAxisHeaderDB(short rowORcolumn,int indexOfAxis, int index)
    {
        if(rowORcolumn == 0)
        {
            return colAxisHeaderDBs[indexOfAxis][index];
        }
        else
        {
            return rowAxisHeaderDBs[indexOfAxis][index];
        }
    }
    public MiddleLevelTemplate  findLegend(JetRptVCTDisplayType displayType, short propertyName)
    {
        MiddleLevelTemplate legendInstance = null;
        // Two-level lookup: by display type, then by the Short legend constant that
        // prepareDisplayTypeAndLegend stored as the key. A display type that was never prepared
        // gives null.
        HashMap singleDTLegends = (HashMap)legendsByType.get(displayType);
        if(singleDTLegends != null)
        {
            legendInstance = (MiddleLevelTemplate)singleDTLegends.get(propertyName);
        }
        return legendInstance;
    }
    public MiddleLevelTemplate  findLegendPattern(JetRptVCTLegend legend, int index)
    {
        // The legend must already have been processed by prepareDisplayTypeAndLegend so that a
        // pattern list exists for it; an index past the list's end gives null.
        if(((List)this.legendPatternsByLegend.get(legend)).size() > index)
            return (MiddleLevelTemplate)((List)this.legendPatternsByLegend.get(legend)).get(index);
        else
            return null;
    }
    public JetRptVCTGroup        findGroup(short rowORcolumn)
    {
        // The direction value is used directly as the array index.
        return vctGroups[rowORcolumn];
    }
    public JetRptVCTBodys       findBodys()
    {
        return vctBodys;
    }

    public MiddleLevelTemplate       findVCTObject()
    {
        return vctObject;
    }
    public MiddleLevelTemplate[][]         getVctBody() {
        return vctBody;
    }

    public void setVctBody(MiddleLevelTemplate[][] body) {
        this.vctBody = body;
    }

    public JetRptVCTGroup[] getVctGroup() {
        return vctGroups;
    }
    public void setVctGroup(JetRptVCTGroup[] group) {
        this.vctGroups = group;
    }

    public JetRptVCTBodys         getVctBodys() {
        return vctBodys;
    }

    public void setVctBodys(JetRptVCTBodys bodys) {
        this.vctBodys = bodys;
    }

    public MiddleLevelTemplate               getVctObject() {
        return vctObject;
    }

    public void                   setVctObject(MiddleLevelTemplate vctObject) {
        this.vctObject = vctObject;
    }

    //Db header directions
      public MiddleLevelTemplate[]            getVctColDBHeader() {
          return colDBHeaders;
      }
      public void                  setVctColDBHeader(MiddleLevelTemplate[] colDBHeaders) {
          this.colDBHeaders = colDBHeaders;
      }

      public MiddleLevelTemplate[]            getVctRowDBHeader() {
          return rowDBHeaders;
      }
      public void                  setVctRowDBHeader(MiddleLevelTemplate[] rowDBHeaders) {
          this.rowDBHeaders = rowDBHeaders;
      }

    //DB Title directions
      public MiddleLevelTemplate[]        getVctColHdTitle() {
          return colHdTitles;
      }
      public void                 setVctColHdTitle(MiddleLevelTemplate[] colHdTitle) {
          this.colHdTitles = colHdTitle;
      }

      public MiddleLevelTemplate[]        getVctRowHdTitle() {
          return rowHdTitles;
      }
      public void                 setVctRowHdTitle(MiddleLevelTemplate[] rowHdTitle) {
          this.rowHdTitles = rowHdTitle;
      }
      
    //Axis header directions
      public MiddleLevelTemplate[]        getVctColAxisHeader() {
          return colAxisHeaders;
      }
      public void                 setVctColAxisHeader(MiddleLevelTemplate[] axisHeader) {
          this.colAxisHeaders = axisHeader;
      }

      public JetRptVCTAxisDB[][]        getVctColAxisHeaderDB() {
          return colAxisHeaderDBs;
      }
      public void                 setVctColAxisHeaderDB(JetRptVCTAxisDB[][] dbAxisHeader) {
          this.colAxisHeaderDBs = dbAxisHeader;
      }

      public MiddleLevelTemplate[]        getVctRowAxisHeader() {
          return rowAxisHeaders;
      }
      public void                 setVctRowAxisHeader(MiddleLevelTemplate[] axisHeader) {
          this.rowAxisHeaders = axisHeader;
      }

      public JetRptVCTAxisDB[][]        getVctRowAxisHeaderDB() {
          return rowAxisHeaderDBs;
      }
      public void                 setVctRowAxisHeaderDB(JetRptVCTAxisDB[][] dbAxisHeader) {
          this.rowAxisHeaderDBs = dbAxisHeader;
      }

    //public method to build the template from defined report
    /**
     * Convert the single existed vct object into the template defined in this class.
     * @param object the input vct object needed in convert function
     * @return convert vct template object
     */
    public MiddleLevelTemplate buildVCTTemplate(JetRptVCTObject object)
    {
        return new MiddleLevelTemplate(universe,report, dataSet, object, null);
    }

    /**
     * Convert the existing vct body object into this template defined in this class.
     * @param vctBodys the vct body array input needed in the convert function
     * @return convert vct template object
     */
    public MiddleLevelTemplate[][] buildVCTBodys(JetRptVCTBody[][] vctBodys)
    {
        // Column count is taken from the first row, so an empty input gives a 0 by 0 array and
        // ragged rows are not supported.
        int rowCount = vctBodys.length;
        int colCount = 0;
        if(rowCount > 0)    colCount = vctBodys[0].length;

        MiddleLevelTemplate[][] vctTempBodys = new MiddleLevelTemplate[rowCount][colCount];
       
        for(int row = 0; row < rowCount; row++)
        {
            for(int col = 0; col < colCount; col++)
            {
                vctTempBodys[row][col] = new MiddleLevelTemplate(universe, report, dataSet, vctBodys[row][col], null);
                //build a 2-dim display type map for the run time use
                RunTimePropertyValue.findBodyDisplayObject(this.propertyIndex, row, col, displayTypes);
            }
        }
        return vctTempBodys;
    }
    
    public void prepareDisplayTypeAndLegend(VA_Env env, JetRptVCTObject object){
        // The legend, pattern and data-label maps are filled here, keyed by the display type that
        // is actually used, so auto types are stored under their substitute.
        for(int i = 0; i < this.displayTypes.size(); i++)
        {
            JetRptVCTDisplayType dp = (JetRptVCTDisplayType)displayTypes.get(i);
            //checking whether the display type is auto, if auto, then go to substitude.
            if(dp instanceof JetRptVCTDispTypeAuto)
            {
                JetRptVCTDispTypeAuto autoDP = (JetRptVCTDispTypeAuto)dp;
                //get the auto display type being substituded from external (vct object)
                JetRptVCTDisplayType replacedDT = object.getCalculatedAutoDispType((JetRptVCTDispTypeAuto)dp);
                // The auto type and its substitute are recorded before dp is reassigned, so the
                // link from the auto type is kept in runTimePropertyValue.
                this.runTimePropertyValue.prepareACalculateDispType(autoDP, replacedDT);
                //switch the dt display type to the tem other varible.
                dp = replacedDT;
            }
            //process the display type one by one.
            HashMap lgMap = new HashMap();
            // A fresh map per display type collects its legends; a second legend with the same VA
            // constant overwrites the first.
            Vector vctLegend = dp.getChildren();
            for(int k = 0; k < vctLegend.size(); k++)
            {
                JetRptVCTLegend oneLegend = (JetRptVCTLegend)vctLegend.elementAt(k);
                if(oneLegend instanceof JetRptVCTDataLabelLegend)
                {//for the data label special need to map the qnames from the column name to the actual query name
                    JetRptVCTDataLabelLegend vctDbLegend = (JetRptVCTDataLabelLegend)oneLegend;
                    // This runs for each data-label legend, so if a display type has more than
                    // one, the last one's column order wins.
                    this.mapDataLabelQNames(env, dp, vctDbLegend);
                }
                MiddleLevelTemplate tmpLg = new MiddleLevelTemplate(universe, report, dataSet, oneLegend, null);
                // The key is boxed as a Short so that findLegend, which passes a short, finds it
                // through Short equality.
                lgMap.put(new Short(RunTimePropertyValue.matchLegendToVAConstant(oneLegend)), tmpLg);
                
                //store the display typeLevel propertymap into MiddleLevelTemplate
                
                Vector vctPatterns = oneLegend.getChildren();
                // Every pattern's BLColumnName must be present in this resource map, or the
                // element type lookup below fails.
                HashMap hp = env.getEnvInfo().getResourceMap();
                
				List sorted = new Vector();
				List firstGroup = new Vector();
				List secondGroup = new Vector();
                for(int j = 0; j < vctPatterns.size(); j++)
                {
                    JetRptVCTLegendPattern oneVCTLegendPattern = (JetRptVCTLegendPattern)vctPatterns.elementAt(j);
                    String columnName = RunTimePropertyValue.getStringPropertyByName(oneVCTLegendPattern, "BLColumnName");
                    MiddleLevelTemplate patternTemplate = new MiddleLevelTemplate(universe, report, dataSet, oneVCTLegendPattern, columnName);
                    
                    int nodeType = ((BLNode)hp.get(columnName)).getElementType();
                    // Type 4 patterns go first and type 5 patterns after, each keeping source
                    // order; patterns of any other type are left out of the stored list. For
                    // example, patterns typed 5, 4, 5 are stored as 4, 5, 5.
                    if( nodeType == 4) {
                    	firstGroup.add(patternTemplate);
                    } else if( nodeType == 5) {
                    	secondGroup.add(patternTemplate);
                    }
                }
                sorted.addAll(firstGroup);
                sorted.addAll(secondGroup);
                //store the VCTLegendPattern of the legend into a list
                this.legendPatternsByLegend.put(oneLegend, sorted);
           }
           legendsByType.put(dp, lgMap);
       }
    }
    
    private void mapDataLabelQNames(VA_Env env, 
                                    JetRptVCTDisplayType displayType, 
                                    JetRptVCTDataLabelLegend dataLabalLgd)
    {
        //seperate the string column and the number column
        HashMap hp = env.getEnvInfo().getResourceMap();
        List strColumns = new Vector();
        List numColumns = new Vector();
        
        // Uses the same ordering rule as the legend patterns: type 4 names, then type 5 names, and
        // names of other types are dropped.
        List columnNames = dataLabalLgd.getBLBoundFields();
        for(Iterator its = columnNames.iterator(); its.hasNext();)
        {
            String columnName = (String)its.next();
            // Each bound field must exist in the resource map, otherwise getElementType is called
            // on null.
            BLNode node = (BLNode)hp.get(columnName);
            if(node.getElementType() == 4)
                strColumns.add(columnName);
            else if(node.getElementType() == 5)
                numColumns.add(columnName);
        }
        //now the string columns in the front the number ones in the following
        List sortedColumns = new Vector();
        sortedColumns.addAll(strColumns);
        sortedColumns.addAll(numColumns);
        
        //the sortedColumns will be the real query name
        this.dataLabelQNamesByType.put(displayType, sortedColumns);
    
    }
    
    public List getDataLabelQNames(JetRptVCTDisplayType displayType)
    {
        // Gives null for a display type that has no data-label legend or has not been prepared.
        return (List)this.dataLabelQNamesByType.get(displayType);
    }

    /**
     * Convert the existing vct body into this template defined in this class.
     * @param vctBody the vct body object input needed in the convert function
     * @return convert vct template body object
     */
    public MiddleLevelTemplate buildVCTBody(JetRptVCTBody vctBody)
    {
        return new MiddleLevelTemplate(universe, report, dataSet, vctBody, null);
    }

    /**
     * Convert the existing vct db header object into this template defined in this class.
     * @param vctHd the vct header object input needed in the convert function
     * @return convert vct template headers array
     */
    public MiddleLevelTemplate[] buildVCTDBHeader(JetRptVCTDBHeader[] vctHd)
    {
        String oldAngle = "";
        int headerOldRank=0;
        int headerNewRank=0;
        int autoSetDisplayHeaderValue = 0;
        MiddleLevelTemplate[] hdArray = new MiddleLevelTemplate[vctHd.length];
        for(int i = 0; i < vctHd.length; i++)
        {
            int index = i;
            // Each header template is also given its BLColumnName property so it can be tied to
            // its business-logic column.
            hdArray[i] = new MiddleLevelTemplate(universe, report, dataSet, vctHd[i], 
            		RunTimePropertyValue.getStringPropertyByName(vctHd[i],"BLColumnName"));
        }
        return hdArray;
    }

    /**
     * Convert the existing vct title object into this template object.
     * @param vctTitle the vct title object needed in the convert function
     * @return convert vct title object
     */
    public MiddleLevelTemplate[] buildVCTHdTitle(JetRptVCTHdTitle[] vctTitle)
    {
        MiddleLevelTemplate[] titleArray = new MiddleLevelTemplate[vctTitle.length];
        for(int i = 0; i < vctTitle.length; i++)
        {
           // An empty input array gives an empty result.
           titleArray[i] = new MiddleLevelTemplate(universe, report, dataSet, vctTitle[i], null);
        }
        return titleArray;
    }

    /**
     * Convert the existing axis header object into this template defined in this class.
     * @param axisHdArray the vct axis header array needed in the convert function
     * @return convert vct template object
     */
    public MiddleLevelTemplate[] buiVCTAxisHeader(JetRptVCTAxisHeader[] axisHdArray, boolean isColumnHeaders)
    {
        String oldAngle = "";
        int headerOldRank=0;
        int headerNewRank=0;
        int autoSetDisplayHeaderValue = 0;
        //build the array for the axis headers

        MiddleLevelTemplate[] axisArray = null;
        int count = axisHdArray.length;
        //set up the space for the axis titles
        if(isColumnHeaders)
            colAxisTitles = new MiddleLevelTemplate[count];
        else
            rowAxisTitles = new MiddleLevelTemplate[count];
        
        for(int i = 0; i < count; i++)
        {
            int index = i;
            // A null entry leaves a null at the same position in both the header array and the
            // title array.
            if ( axisHdArray[i] != null ) {
                // The result is allocated lazily, so if every input entry is null the method
                // returns null rather than an array of nulls.
                if(axisArray == null) axisArray = new MiddleLevelTemplate[count];
                
            	axisArray[i] = new MiddleLevelTemplate(universe, report, dataSet, axisHdArray[i], null);
            	
            	Vector vctSubObj = axisHdArray[i].getChildren();
                int childCount = vctSubObj.size();
	            Vector hdNums = new Vector(childCount);
				for(int j = 0; j < vctSubObj.size(); j++)
				{
				   JetObject oneChildObj = (JetObject)vctSubObj.elementAt(j);
				   if(oneChildObj instanceof JetRptVCTHdTitle)
				   {
				       if(isColumnHeaders)
				           colAxisTitles[i] = new MiddleLevelTemplate(universe, report, dataSet, (JetRptVCTHdTitle)oneChildObj, null);
				       else
				           rowAxisTitles[i] = new MiddleLevelTemplate(universe, report, dataSet, (JetRptVCTHdTitle)oneChildObj, null);
				       // Only the first title child of each axis header is used; later title
				       // children are ignored.
				       break;
				   }
				}
            }
        }
        return axisArray;
                
    }
    public MiddleLevelTemplate findBodyByIndex(int index)
    {//a helper method to find the vct body by one dimension index rather than a specified row and column index
        int maxRow = vctBody.length;
        int maxCol = 0;
        if(maxRow > 0)  maxCol = vctBody[0].length;
        
        int searchCol = 0;
        int searchRow = 0;
        
        // Cells are numbered row by row: with 2 rows and 3 columns, index 4 gives column 4 % 3 = 1
        // and row 4 / 3 = 1.
        if(maxCol > 0)
        {
            searchCol = index % maxCol;
            searchRow = index / maxCol;
        }
        // An out-of-range index is only logged; the array access below still runs, so it can still
        // throw.
        if((index < 0 || index >= maxCol * maxRow) && JRLog.isError(2))
        {
            JRLog.error(2, "Run time template find body by index from an error index:"+index);
        }
        
        return vctBody[searchRow][searchCol];
    }
    public List getBodyCombinationNames(){
    	// The merged list is rebuilt only when it is empty or holds a null. Once it is built with
    	// no nulls, names added later are not picked up. While an axis list still has an unfilled
    	// null slot, the merge is redone on every call.
    	if( combinationNames.contains(null) || combinationNames.isEmpty() ) {
	    	combinationNames.clear();
	    	// Merge order: column, row, legend D, column axis, row axis, then legend M names.
	    	combinationNames.addAll(colCombinationNames);
	    	combinationNames.addAll(rowCombinationNames);
	    	
	    	if(!legendDCombinationNames.isEmpty()) combinationNames.addAll(legendDCombinationNames);
	    	if(!colAxisCombinationNames.isEmpty()) combinationNames.addAll(colAxisCombinationNames);
	    	if(!rowAxisCombinationNames.isEmpty()) combinationNames.addAll(rowAxisCombinationNames);
	    	if(!legendMCombinationNames.isEmpty()) combinationNames.addAll(legendMCombinationNames);
    	}
    	
    	return combinationNames;
    }
    public List getHeaderCombinationNames(boolean isColumn){
    	// Returns the live list, so changes made by the caller change this object's state.
    	if( isColumn ) return colCombinationNames;
    	else return rowCombinationNames;
    }
    public void addColCombinationName(String strName){
    	colCombinationNames.add(strName);
    }
    public void addRowCombinationName(String strName){
    	rowCombinationNames.add(strName);
    }
    public void addColAxisCombinationNames(int xIndex, String strName, VALayoutSpaceInfo vtSpaceInfo){
    	if( vtSpaceInfo.isHasXAxis() ) {
	    	// Pads with nulls to the X axis count. For example, with 3 axes an empty list becomes
	    	// [null, null, null], and index 1 with "A" then gives [null, "A", null].
	    	if( colAxisCombinationNames.size() < vtSpaceInfo.getMaxXAxis() ) 
	    		((Vector)colAxisCombinationNames).setSize(vtSpaceInfo.getMaxXAxis());
	    	// Removing then inserting replaces the slot and keeps the size fixed; an index at or
	    	// past the padded size throws.
	    	colAxisCombinationNames.remove(xIndex);
	    	colAxisCombinationNames.add(xIndex,strName);
    	}
    }
    public void addRowAxisCombinationNames(int yIndex, String strName, VALayoutSpaceInfo vtSpaceInfo){
    	if( vtSpaceInfo.isHasYAxis() ) {
	    	// Same padding and replacement as the column axis version, using the Y axis count;
	    	// nothing is stored when there is no Y axis.
	    	if( rowAxisCombinationNames.size() < vtSpaceInfo.getMaxYAxis() )
	    		((Vector)rowAxisCombinationNames).setSize(vtSpaceInfo.getMaxYAxis());
	    	rowAxisCombinationNames.remove(yIndex);
	    	rowAxisCombinationNames.add(yIndex,strName);
    	}
    }
	public void addLegendDCombinationName(String strName) {
    	legendDCombinationNames.add(strName);
	}
    public void addLegendMCombinationName(String strName){
    	legendMCombinationNames.add(strName);
    }
    public boolean legendMCombinationNamesEmpty(){
    	// Lets callers check whether any legend M name has been added.
    	return legendMCombinationNames.isEmpty();
    }
    public RunTimePropertyValue getRunTimePropertyValue(){
    	return runTimePropertyValue;
    }

}
