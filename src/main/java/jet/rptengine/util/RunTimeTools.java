/*
 * Runtime helpers for the report engine: they resolve per-record values of template settings,
 * build chart data from group trees, prepare page-level formulas, gather drill-down link values
 * and measure text for auto-fit layout. Template flags such as suppression, visibility and
 * position come either from the template's stored value or, when a column is bound, from that
 * column of the current JRecord through getCellValue. makechartdata walks a Group and its
 * subgroups, collects category, series and value lists, sorts them and stores a value cube on the
 * DSChartPlatform. The getLinkReportValues overloads pick a simple or conditional link, then
 * addLinkValues and addSubLinkValue turn each sub link into a column name and value pair found in
 * the parameter buffer, the record or cross-tab values. The class keeps no fields apart from two
 * string constants, so callers pass all state in.
 */
package jet.rptengine.util;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.util.ChartProprtyManage;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSubStream;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ParagraphTools;
import jet.datastream.PropertyValue;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.Linkable;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JSysFieldCreater;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.creator.ChartCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.Converter;
import jet.util.DbValueComparer;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Instance methods hold no state between calls; the two getLinkRecord methods are synchronized on
 * the instance, and the rest are not.
 */
public class RunTimeTools{
	
	public static final String TOTALRECORDS = "TOTALRECORDS";
	public static final String TOTALFETCHEDRECORDS = "TOTALFETCHEDRECORDS";
	
	/**
	 * reference fields.
	 * 
	 * @param tmp JRObjectTemplate
	 * 
	 * @return boolean
	 */
	public final boolean hasMappingFld( JRObjectTemplate tmp )
	{
		// Answers whether the template takes data from a column or another runtime source. Cross
		// tabs, charts, maps, DB fields and paragraph replace elements return true at once; system
		// fields return true only when iNFieldType is 9; parameter and referenced-parameter fields
		// return true; text fields return their bFText flag; any other template returns false.
		if(tmp instanceof JetRptCTCrossTab)
			return true;
		
		if(tmp instanceof JetRptChartPlatform)
		    return true;
		
		if(tmp instanceof JetRptMap)
		    return true;
		
		if(tmp instanceof JetRptDBField)
			return true;
		
		if(tmp instanceof JetRptParaReplaceElement){
			return true;
		}
		
		// A system field whose type is not 9 goes to the final false without reaching the later
		// branches of this chain.
		if(tmp instanceof JetRptSystemField){
		    if( ( ( JetRptSystemField )tmp ).iNFieldType == 9 )
		        return true;
		}
		else if(tmp instanceof JetRptParameterField){
			return true;
		}
		else if(tmp instanceof JetRptRefParameterField){
			return true;
		}
		else if(tmp instanceof JetRptTextField){
			return ((JetRptTextField)tmp).bFText;
		}
		return false;
	}
	
	/**
	 * Whether the object refers to a column denied by the column level security list.
	 * 
	 * @param tmp JRObjectTemplate
	 * @param cls Vector of denied column names
	 * 
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public final boolean isDenyByCLS( JRObjectTemplate tmp, Vector cls  )
	{
		// ref is filled and tested only in the map branch below.
		String ref = null;
		
		// Each branch compares names with Vector.contains, that is with String.equals, so matching
		// against the denied list is case-sensitive.
		if(tmp instanceof JetRptDBField){
				if(cls.contains(((JetRptDBField)tmp).sNColumnName))
					return true;
		}else if(tmp instanceof JetRptCTCrossTab){
			// A cross tab is denied when any child DB field's column or any aggregate's relative
			// field is in the list; the first match returns true.
			Vector objs = ((JetRptCTCrossTab)tmp).getChildren();
			for(int i=0;i < objs.size();i++){
				JetRptObject obj = (JetRptObject)objs.elementAt(i);
				if(obj instanceof JetRptDBField){
					if(cls.contains(((JetRptDBField)obj).sNColumnName))
						return true;
				}else if(obj instanceof JetRptCTAggInfo){
					if(cls.contains(((JetRptCTAggInfo)obj).sNRelativeField))
						return true;
				}
			}
		}else if(tmp instanceof JetRptChartPlatform){
            // Chart mapping names are upper-cased before the check, while the other branches use
            // names as stored, so chart matches need upper-case entries in cls.
            String[] mappingNames = ((JetRptChartPlatform)tmp).getMappingNames();
            for(int i=0;i < mappingNames.length;i++){
                if(cls.contains(mappingNames[i].toUpperCase()))
                    return true;
            }
        }else if(tmp instanceof JetRptSystemField){
            // For a type 9 system field the code climbs parents to the nearest JetRptGroupPanel
            // and tests its group-by column; with no such ancestor the field is not denied.
            JetRptSystemField sys = ((JetRptSystemField)tmp);
            if( sys.iNFieldType == 9 ){
                JetRptGroupPanel panel = null;
                JetRptObject obj = ( JetRptObject )sys.getParent();
                while( !(obj instanceof JetRptGroupPanel ) && ( obj != null ) ){
                    obj = ( JetRptObject )obj.getParent();
                }//while
                if( obj != null ){
                    panel = ( JetRptGroupPanel )obj;
                    if( cls.contains( panel.sNGroupBy ) )
                        return true;
                }//if
            }//if
		}//else if
		else if(tmp instanceof JetRptParameterField){
			if(cls.contains(((JetRptParameterField)tmp).sNParameter))
				return true;
		}else if(tmp instanceof JetRptRefParameterField){
			// The referenced parameter is tested by the string its param property holds.
			if(cls.contains(((JetRptRefParameterField)tmp).param.get()))
				return true;
		}else if(tmp instanceof JetRptMap){
			// In a map, DB field children are tested by column name; area children are tested by
			// the names of the objects that drive their name, boundary colour and fill colour, for
			// each of those properties that is changed by another object.
			Vector objs = ((JetRptMap)tmp).getChildren();
			for(int i=0;i < objs.size();i++){
				JetRptObject obj = (JetRptObject)objs.elementAt(i);
				if(obj instanceof JetRptDBField){
					ref = ((JetRptDBField)obj).sNColumnName;
					if(cls.contains(ref))
						return true;
				}else if(obj instanceof JetRptArea){
					JetRptArea rect = (JetRptArea)obj;
					if(rect.name.isChangeByOther())
						ref = rect.name.getChangeByObjectName();
					if(ref != null && cls.contains(ref))
						return true;
					
					if(rect.boundaryColor.isChangeByOther())
						ref = rect.boundaryColor.getChangeByObjectName();
					if(ref != null && cls.contains(ref))
						return true;
					
					if(rect.fillColor.isChangeByOther())
						ref = rect.fillColor.getChangeByObjectName();
					if(ref != null && cls.contains(ref))
						return true;
				}
			}
		}//else if
		else if(tmp instanceof JetRptParaReplaceElement){
			// A paragraph replace element is denied only through a wrapped DB field's column;
			// other wrapped objects pass.
			JRObjectTemplate obj = 
				(JRObjectTemplate)((JetRptParaReplaceElement)tmp).getObject(); 
			if(obj instanceof JetRptDBField && cls.contains(((JetRptDBField)obj).sNColumnName))
				return true;
		}
		else if(tmp instanceof JetRptTextField){
			// A text field whose text is not bound (bFText false) is never denied; a bound one is
			// denied when its source name cFText is listed.
			JetRptTextField t = (JetRptTextField)tmp;
			boolean bFDenyText = false;
			if(!t.bFText){//by none
				bFDenyText = false;
			}else{//by others
				bFDenyText = cls.contains(t.cFText);
			}
			
			if(bFDenyText)
				return true;
		}//else if
		return false;
	}
	
	/**
	 * whether a obj should be suppressed.
	 * @param tmp JRObjectTemplate
	 * @see RunTimeTools#isDenyByCLS
	 * 
	 * @return boolean
	 */
	public final boolean isSuppressed( JRObjectTemplate tmp, JRecord r )
	{
		// When bFSuppressed is false the stored flag bNSuppressed is the answer; otherwise the
		// boolean column named by cFSuppressed is read from r, with bNSuppressed used when the
		// record, the cell or its value is null. Example: bNSuppressed false and the column
		// holding true gives true.
		return !tmp.bFSuppressed 
			? tmp.bNSuppressed : evaluateBoolean(tmp.cFSuppressed,r,tmp.bNSuppressed);
	}
	
	/**
	 * Get value from JRecord
	 * 
	 * @param hdName String
	 * @return DbValue
	 */
	private final DbValue getCellValue( String hdName, JRecord r ){
		// Returns null for a null record. The column name is upper-cased first, so callers may
		// pass names in any case.
		DbValue val = null;
		if(r == null)
			return val;
		hdName = hdName.toUpperCase();
		// getFetchDateValue returns null, so the value always comes from the record cell.
		val = getFetchDateValue(hdName);
		if(val == null){
			try{
				val = r.getCell(hdName);
			}catch(JRInterruptedException e){
				if( JRLog.isError( 2 ) )
				{	
					JRLog.error( 2, e );
				}	
				throw e;
			}
			catch(Exception e){
				if( JRLog.isError( 2 ) )
				{	
					JRLog.error( 2, 2300034, new Object[] { hdName }, e );
				}	
			}
		}
		return val;
	}
	
	/**
	 * A non-null cell must hold a DbBit; another DbValue type raises ClassCastException from the
	 * cast below.
	 */
	private final boolean evaluateBoolean( String hdName, JRecord r, boolean defaultVal )
	{
		DbValue val = getCellValue(hdName,r);
		if(val == null || val.isNull())
			return defaultVal;
		return ((DbBit)val).get();
	}
	
	/**
	 * Returns the cell's toString form, or defaultVal when the record, the cell or its value is
	 * null.
	 */
	private final String evaluateString( String hdName, JRecord r, String defaultVal )
	{
		DbValue val = getCellValue(hdName,r);
		if(val == null || val.isNull()){
			return defaultVal;
		}
		String s;
		s  = val.toString();
		return s;
	}
	
	/**
	 * A non-null cell must hold a DbNumber; its intValue is returned, otherwise defaultVal.
	 */
	private final int evaluateInt( String hdName, JRecord r, int defaultVal )
	{
		DbValue val = getCellValue(hdName,r);
		if(val == null || val.isNull())
			return defaultVal;
		return ((DbNumber)val).intValue();
	}
	
	/**
	 * Get the runtime value of a property 
	 * @param tmp JRObjectTemplate
	 * @param pName String property name
	 * @param r JRecord
	 * @return Propertiable
	 */
	@SuppressWarnings("unchecked")
	public final Propertiable getPropertyByName( final JRObjectTemplate tmp, 
			final String pName, final JRecord r ){
		
		// Without a runtime source or without a record, the template's own property object is
		// returned.
		Propertiable pro = tmp.getPropertyByName(pName);
	    if( pro != null && pro.isSetRuntimeChgBy() && r != null){
			// The runtime source name is upper-cased to match record columns, as getCellValue also
			// does.
			String hdName = pro.getRuntimeChangeBy().toString().toUpperCase();
			DbValue val = getCellValue(hdName,r);
			boolean isChangeByFmtt =  pro.isChagneByFmtt();
			boolean isChangeByBL = pro.isChangeByBL();
			boolean isChangeByOther = pro.isChangeByOther();
			
			// A missing or null cell keeps the template property, so its design-time value applies
			// for this record.
			if(val == null || val.isNull()){
				if( JRLog.isTrace( 6 ) )
				{	
					JRLog.trace( 6, "Trace info\nproperty " + pName + ", value " + hdName + " is null");
				}	
				return pro;
			}
			
			// A new instance of the same property class receives the record value, so the
			// template's property object keeps its value from record to record; this needs an
			// accessible no-argument constructor on that class.
			Propertiable tmpPro = pro;
	
			try{
				pro = (Propertiable)pro.getClass().newInstance();
			}
			catch(InstantiationException ie ){
				if( JRLog.isError( 2 ) )
				{	
					JRLog.error( 2, ie );
				}	
			}catch(IllegalAccessException iae ){
				if( JRLog.isError( 2 ) )
				{	
					JRLog.error( 2, iae );
				}	
			}
			
			// PropertyValue objects carry a property type that the fresh instance needs before set
			// parses the string.
			if(tmpPro instanceof PropertyValue){
				((PropertyValue)pro).resetPropertyType(((PropertyValue)tmpPro).getPropType());
			}
			
			// The value is passed as its string form; the property class parses it into its own
			// type.
			pro.set(val.toString());
			
			// Only one source marker is copied, with change-by-other taking precedence over
			// formatting and formatting over BL, using the flags read before pro was replaced.
			if( isChangeByOther )
				pro.setChangeByObject( tmpPro.getObject() );
			else if( isChangeByFmtt )
				pro.setChangeByFmtt( tmpPro.getObject() );
			else if( isChangeByBL ){
				pro.setChangeByBL( tmpPro.getObject() );
			}
		}// if
		
		return pro; 
	}
	
	/**
	 * Empty. Do not support.
	 * @param hdName
	 * @return DbValue
	 */
	private final DbValue getFetchDateValue( final String hdName ){
		return null;
	}
	
	private DbValue getFetchTimeValue( String hdName, int columnType )
	{
		return null;
	}
	
	/**
	 * Collect those property names which are changable, then put them into an ArrayList.
	 * While generating report, the properties in this list will be calculated at first runtime.
	 * 
	 * @param obj JRObjectTemplate
	 * @param env ExecuteEnv
	 * @return an ArrayList used to store names of changable properties
	 */
	@SuppressWarnings("unchecked")
    public static ArrayList parseComponentProperty( final JRObjectTemplate obj, final ExecuteEnv env ) {
	    // Names are collected in two parts: in a non-editable engine the fields bound through
	    // getPrimByF come first, then the runtime source column of every property that has one,
	    // all upper-cased. Duplicates are kept.
	    final ArrayList propNames = new ArrayList();

		if(!env.getEngine().isEditable()) {
			Vector bindFields = obj.getPrimByF();
			
			if( bindFields != null )
			{
			    final int size = bindFields.size();
			    for(int i = 0; i < size; i++)
			    {
					propNames.add( ((String)bindFields.elementAt(i)).toUpperCase() );
			    }
			}
		}
		Hashtable pros = obj.getProperties();
		// Hashtable key order is unspecified, so the order of the names after the bound fields can
		// differ between runs.
		for( Enumeration e = pros.keys(); e.hasMoreElements(); ) {
			JetProperty pro = (JetProperty)pros.get( e.nextElement() );
			// For query components, properties without a runtime source are skipped here; for
			// other templates the next test drops them as well, so only runtime-sourced properties
			// add names.
			if( obj instanceof JetRptQueryComponent && !pro.isSetRuntimeChgBy() ){
				continue;
			}
			if( pro.isSetRuntimeChgBy() )
				propNames.add( ( (String)pro.getRuntimeChangeBy() ).toUpperCase() );
		}
		return propNames;
	}
	
	/**
	 * Collect those property names which are changable, then put them into two ArrayLists:
	 * the first for the Invisible and Suppressed properties, the second for the others.
	 * While generating report, the properties in these lists will be calculated at first runtime.
	 * 
	 * @param obj JRObjectTemplate
	 * @param env ExecuteEnv
	 * @return the two ArrayLists of names of changable properties
	 */
	@SuppressWarnings("unchecked")
    public static ArrayList[] parseChartComponentProperty( final JRObjectTemplate obj, final ExecuteEnv env ){
	    // Index 0 of the result holds source columns of the Invisible and Suppressed properties;
	    // index 1 holds the bound fields followed by all other source columns.
	    ArrayList[] listsInvisible = new ArrayList[2];
	    ArrayList<String> propNamesInvisible = new ArrayList<String>();// ArrayList for
																		// Invisible
																		// property;
	    ArrayList<String> propNames = new ArrayList<String>();        // ArrayList for
																		// others;
	    
		if(!env.getEngine().isEditable()) {
			Vector bindFields = obj.getPrimByF();
			
			if( bindFields != null )
			{
			    final int size = bindFields.size();
			    for(int i = 0; i < size; i++)
			    {
					propNames.add( ((String)bindFields.elementAt(i)).toUpperCase() );
			    }
			}
		}
		Hashtable pros = obj.getProperties();
		for( Enumeration e = pros.keys(); e.hasMoreElements(); ) {
			final JetProperty pro = (JetProperty)pros.get( e.nextElement() );
			if( obj instanceof JetRptQueryComponent && !pro.isSetRuntimeChgBy() )
			{
				continue;
			}
			if( pro.isSetRuntimeChgBy() )
			{
			    // The property name is matched ignoring case, so "invisible" and "INVISIBLE" both
			    // go to the first list.
			    if(pro.getName().equalsIgnoreCase("Invisible")||pro.getName().equalsIgnoreCase("Suppressed")){
			        propNamesInvisible.add( ( (String)pro.getRuntimeChangeBy() ).toUpperCase() );
			    }
			    else{
			        propNames.add( ( (String)pro.getRuntimeChangeBy() ).toUpperCase() );
			    }
			}
		}
		listsInvisible[0] = propNamesInvisible;
		listsInvisible[1] = propNames;
		return listsInvisible;
	}

	/**
	 * Clone the value of the given column, or return null if the record has no such column.
	 */
	private static DbValue getModifiedDateValue( String hdName, JRecord r ){
		// The value is cloned because makechartdata keeps it after moving the same record to other
		// rows. A name not in the record yields null instead of an exception.
		DbValue val = null;
		if(r.indexOfCell(hdName)!=-1){
			val = (DbValue)r.getCell(hdName).clone();
		}
		return val;
	}
	
	private static List getModifiedTimeValues( String[] hdNames, JRecord r ){
		// The result has one entry per name, in the same order, with null for names the record
		// lacks; hdNames must not be null.
		List values = new ArrayList();
		for(int i=0;i < hdNames.length;i++){
			values.add(getModifiedDateValue(hdNames[i],r));
		}
		return values;
	}

	/**
	 * Read one value out of the nested data lists of the chart.
	 * 
	 * @param cube List data per series
	 * @param cur int value index
	 * @param page int series index
	 * @param row int category index
	 * @return DbValue
	 */
	private static DbValue getPageNumberValue( final List cube, final int cur, final int page, final int row )
	{
	    // cube is indexed as cube[series][category][value]: page picks the series list, row the
	    // category entry and cur the value inside the list built by getModifiedTimeValues. An
	    // unfilled category slot is null, so get throws NullPointerException, which the caller
	    // turns into a null data point.
	    return ( DbValue )(( List )(( List )cube.get( page ) ).get( row ) ).get( cur );
	}
	
	/**
	 * Create the chart data by a Group.
	 * @param g Group
	 * @param p DSChartPlatform
	 */
	@SuppressWarnings("unchecked")
	public static void makechartdata(Group g, DSChartPlatform p){
		
		// Blocks until the group's data is complete, since all records and subgroups are read
		// below.
		g.waitWholeReady();
		
		// With a plain buffer one record is created here and repositioned for each row; when the
		// group has no plain buffer, a parallel buffer supplies a record for the needed column
		// later. If createRecord fails, r stays null.
		JDbBufferCursor buffer = g.getDbBuffer();
		JRecord r = null;
		JParallelDbBuffer paraBuffer = null;
		if(buffer == null)
			paraBuffer = g.getParaDbBuffer();
		else{
		    try {
                r = buffer.createRecord();
            } catch (DSException e) {
            	if( JRLog.isError( 2 ) )
    			{	
    				JRLog.error( 2, e );
    			}	
                r = null;
            }
		}
		// The raw lists keep DbValue items in data order before sorting; seriesData holds, per
		// series, a list of value lists per category. The seri* lists receive the sorted,
		// chart-ready output.
		List rawSubSeries = new ArrayList();
		List rawCategories = new ArrayList();
		List seriesData = new ArrayList();
		
		DSChartDataLoader chartdataLoader = p.getDataLoader();
		ChartDefinition def = chartdataLoader.getChartDefinition();
		List seriCategories = new ArrayList();
		// A null list here marks a chart definition without series and selects the first main
		// branch below.
		List seriSubSerises = (def.getSeries() == null ? null : new ArrayList());
		List seriSeriesData = new ArrayList();
		
		String[] valueName = null;
		// valueName holds the RuntimeValue column names; every branch below loops over it, so
		// RuntimeValue must hold at least one name.
		Vector v = (Vector)p.getPropertyByName("RuntimeValue").getNormalObject();
		if((v != null) && (v.size() > 0)){
			valueName = new String[v.size()];
			for(int i=0;i < v.size();i++)
				valueName[i] = (String)v.get(i);
		}
		
		if(seriSubSerises == null){
    		// Without a category the whole report is one category named "Report", and each value
    		// comes from the group's first available record. Two value names A and B give the cube
    		// [[[a]], [[b]]]. No sorting or series are set on this path.
    		if(def.getCategory() == null){
    			seriCategories.add("Report");
    			g.peekFirstAvailRecord(r);
    			r.refresh(false);
    			for(int i=0;i < valueName.length;i++){
    				List valueData = new ArrayList();
    				List singleSeries = new ArrayList();
    				singleSeries.add(DSChartDataLoader.getChartData(getModifiedDateValue(valueName[i],r)));
    				valueData.add(singleSeries);
    				seriSeriesData.add(valueData);
    			}
    			p.setCategories(seriCategories);
    			p.setDataCube(seriSeriesData);
    			p.setDataReady(true);
    			return;
    		}
    		else if( def.isDetail() ){
    		    Vector cvec = ( Vector )p.getPropertyByName( "RuntimeCategory" ).getNormalObject();
    	        // The return value is not used; the category name comes from the properties above.
    	        def.getCategory();
    	        if( p.hasAliasName() )
    	            cvec = p.getAliasCategory();
    	        String category;
    	        if( ( cvec != null ) && ( cvec.size() > 0 ) ) {
    	            category = ( ( String  )cvec.elementAt( 0 ) ).toUpperCase();
    	        }//if
    	        else
    	            category = "";
    			// With a parallel buffer the record is created for the buffer holding the category
    			// field.
    			if(paraBuffer != null){
        			try {
        				r = paraBuffer.createRecord( paraBuffer.getIndexByField( category ) );
        			} catch (DSException e) {
        				if( JRLog.isError( 2 ) )
    					{	
    						JRLog.error( 2, e );
    					}	
        			}
        		}
    			// When the record has the category column, every record index of the group is
    			// visited; refresh(true) loads that row before its category and values are cloned.
    			// All points go to one series list.
    			if(r.indexOfCell(category) != -1){
        			int[] ar = g.allRecords();
        			List c = new ArrayList();
        			seriesData.add(c);
        			for(int i=0;i < ar.length;i++){
        				r.setPosition(ar[i]);
        				r.refresh(true);
        				rawCategories.add(r.getCell(category).clone());
        				c.add(getModifiedTimeValues(valueName,r));
        			}
        		}else{
        			// Without the category column each of buffer.size() rows gets a null category,
        			// and every point repeats the values of the record's current row.
        			int len = 0;
        			try {
        				len = buffer.size();
        			} catch (DSException e) {
        				if( JRLog.isError( 2 ) )
    					{	
    						JRLog.error( 2, e );
    					}	
        			}
        			for(int i=0;i < len;i++)
        				rawCategories.add(null);
        			
        			List c = new ArrayList();
        			seriesData.add(c);
        			for(int i=0;i < len; i++){
        				c.add(getModifiedTimeValues(valueName,r));
        			}
        		}
    		}//else if
    		else{
		        // Grouped chart without series: categories come from this group or from its
		        // subgroups.
		        Vector cvec = ( Vector )p.getPropertyByName( "RuntimeCategory" ).getNormalObject();
		        def.getCategory();
		        if( p.hasAliasName() )
		            cvec = p.getAliasCategory();
		        String category;
		        if( ( cvec != null ) && ( cvec.size() > 0 ) ) {
		            category = ( ( String  )cvec.elementAt( 0 ) ).toUpperCase();
		        }//if
		        else
		            category = "";
    			// When this group is grouped by the category column it forms a single category
    			// named by its group value, with values from its first available record.
    			if(g.getGroupByName().equals(category)){
    				List c = new ArrayList();
    				seriesData.add(c);
					rawCategories.add(g.getGroupName());
					g.peekFirstAvailRecord(r);
					r.refresh(false);
					c.add(getModifiedTimeValues(valueName, r));
    			}
    			else{
	    			if(paraBuffer != null){
	        			try {
	        				r = paraBuffer.createRecord( paraBuffer.getIndexByField( category ) );
	        			} catch (DSException e) {
	        				if( JRLog.isError( 2 ) )
	    					{	
	    						JRLog.error( 2, e );
	    					}	
	        			}
	        		}
	    			// Otherwise each available subgroup is one category, and the first subgroup's
	    			// special function name is stored on the chart for categories. If
	    			// getAvailSubgroups returns null no data is added.
	    			Vector subGroups = g.getAvailSubgroups();
	    			if(subGroups != null){
	    				List c = new ArrayList();
	    				seriesData.add(c);
	    				for(int i=0;i < subGroups.size();i++){
	    					Group sg = (Group)subGroups.get(i);
	    					if(i == 0)
	    					    p.setCatSpecF(sg.getGroupModel().specFuncName);
	    					rawCategories.add(sg.getGroupName());
	    					sg.peekFirstAvailRecord(r);
		        			r.refresh(false);
		        			c.add(getModifiedTimeValues(valueName,r));
	    				}
	    			}
    			}
    		}
			
		}
		else{
			// With series, each available subgroup of g is a series and each of its subgroups a
			// category.
			Vector subGroups = g.getAvailSubgroups();
			if(paraBuffer != null){
				// The parallel-buffer record is created for the series column, chosen the same way
				// as the category column above.
				Vector cvec = ( Vector )p.getPropertyByName( "RuntimeSeries" ).getNormalObject();
		        def.getSeries();
		        if( p.hasAliasName() )
		            cvec = p.getAliasSeries();
		        String series;
		        if( ( cvec != null ) && ( cvec.size() > 0 ) ) {
		            series = ( ( String  )cvec.elementAt( 0 ) ).toUpperCase();
		        }//if
    			else
    			    series = "";
    			try {
    				r = paraBuffer.createRecord(paraBuffer.getIndexByField(series.toString()));
    			} catch (DSException e) {
    				if( JRLog.isError( 2 ) )
					{	
						JRLog.error( 2, e );
					}	
    			}
    		}
			// index remembers where a category was appended when indexOf threw ClassCastException
			// while comparing group values of different types; the second pass uses it when the
			// same exception occurs there.
			int index = -1;
			for(int i=0;i < subGroups.size();i++){
				Group sg = (Group)subGroups.get(i);
				rawSubSeries.add(sg.getGroupName());
				if(i == 0)
				    p.setSeriSpecF(sg.getGroupModel().specFuncName);
				Vector subSubGroups = sg.getAvailSubgroups();
				// First pass: builds the union of category values over all series in first-seen
				// order, using indexOf equality. Series S1 with X,Y and S2 with Y,Z give [X, Y,
				// Z].
				for(int j=0;j < subSubGroups.size();j++){
					Group ssg = (Group)subSubGroups.get(j);
					if(j == 0)
					    p.setCatSpecF(ssg.getGroupModel().specFuncName);
					DbValue val = ssg.getGroupName();
					int iindex = -1;
					try{
						iindex = rawCategories.indexOf(val);
					}
					catch(ClassCastException e){
						index = rawCategories.size();
						iindex = -1;
					}
					if(iindex == -1)
						rawCategories.add(val);
				}//for j
			}//for i
			// Second pass: each series gets a Vector sized to all categories, with its values
			// placed at their category position. In the example S2 becomes [null, values(Y),
			// values(Z)], and the null slot later yields a null point.
			for(int i=0;i < subGroups.size();i++){
				Group sg = (Group)subGroups.get(i);
				Vector series = new Vector();
				series.setSize((rawCategories.size()));
				seriesData.add(series);
				Vector subSubGroups = sg.getAvailSubgroups();
				for(int j=0;j < subSubGroups.size();j++){
					Group ssg = (Group)subSubGroups.get(j);
					DbValue val = ssg.getGroupName();
					ssg.peekFirstAvailRecord(r);
					r.refresh(false);
					
					int iindex = -1;
					try{
						iindex = rawCategories.indexOf(val);
					}catch(ClassCastException e){
						iindex = index;
					}
					series.setElementAt(getModifiedTimeValues(valueName,r),iindex);
				}//for j
			}//for i
		}
		
		// sort category or series.
		int catSortType = ((Number)p.getPropertyByName("SortCategory").getObject()).intValue();
        int serSortType = ((Number)p.getPropertyByName("SortSeries").getObject()).intValue();
        
		// Sort type codes come from the SortCategory and SortSeries properties; sort returns a
		// permutation where catIndex[i] is the raw position of the i-th sorted entry.
		int[] catIndex = chartdataLoader.sort( rawCategories, catSortType);
		int[] seriIndex = chartdataLoader.sort( rawSubSeries, serSortType);
		
		// Category and series values of type DbChar are formatted with their own format strings
		// before becoming chart data.
		String groupFormat = (String)p.getPropertyByName( "GroupValueFormat" ).getObject();
		String seriFormat = ChartProprtyManage.getStringPropertyByName( p ,"SeriesValueEncoding");
		
		DbValue value = null;
		for( int i = 0; i < rawCategories.size(); i++ ){
		    value = ( DbValue )rawCategories.get( catIndex[i] );
		    if( value != null && value instanceof DbChar )
		        value = ChartCreator.format( ( DbChar )value, groupFormat );
			seriCategories.add(DSChartDataLoader.getChartData(value));
		}
		// Without series this loop does not run because rawSubSeries stays empty, so the null
		// seriSubSerises list is not touched.
		for(int i=0;i < rawSubSeries.size();i++){
		    value = ( DbValue )rawSubSeries.get( seriIndex[i] );
		    if( value != null && value instanceof DbChar )
		        value = ChartCreator.format( ( DbChar )value, seriFormat );
			seriSubSerises.add(DSChartDataLoader.getChartData(value));
		}
		
		// With no series a single placeholder series at position 0 is added, so the cube loop
		// reads seriesData.get(0), the one list filled by the no-series branches.
		if(rawSubSeries.size()==0){
			seriIndex=new int[1];
			seriIndex[0]=0;
			rawSubSeries.add(null);
		}
		// The output cube is ordered [value name][series][category] in sorted order. With values
		// V1,V2, series S1,S2 and categories X,Y, cube[1][0][1] is V2 for S1 at sorted position Y.
		for(int i=0;i < valueName.length;i++){
			List sheetData = new ArrayList();
			seriSeriesData.add(sheetData);
			for(int j=0;j < rawSubSeries.size();j++){
				List singleSeries = new ArrayList();
				sheetData.add(singleSeries);
				for(int k=0;k < rawCategories.size();k++){
					DbValue tmp;
					try{
						tmp = getPageNumberValue(seriesData, i, seriIndex[j], catIndex[k]);
					}
					catch( NullPointerException npe ){
						tmp = null;
					}
					singleSeries.add(DSChartDataLoader.getChartData(tmp));
				}
			}
		}
		
		// setDataReady comes last, after categories, series and cube are stored.
		p.setCategories(seriCategories);
		p.setSerieses(seriSubSerises);
		p.setDataCube(seriSeriesData);
		p.setDataReady(true);
	}

	/**
	 * Returns a record extended with one column per page-level formula so formulas can store
	 * results; when the queue has no page-level formula vector the input record is returned.
	 */
	private static JRecord buildFormulaRecord( JRecord r, ExecuteEnv env, JetRptDataContainer cont ) throws DSException
	{
        // get page-level formula
        Vector pForms = env.getEngine().getFormulaQueue(cont).getPageLevelFormular();
        Hashtable hm = new Hashtable();
        Object o = null;
        if(pForms != null){
            Vector fs = new Vector();
            int fsize = pForms.size();
            // Formulas are deduplicated by name: the first formula with a name supplies its column
            // descriptor, renamed to the formula name, and later ones with that name add no
            // column.
            for(int i=0;i < fsize;i++){
                JetRptFormula f = (JetRptFormula)pForms.elementAt(i);
                String s = f.getName();
                o = hm.get(s);
                if(o == null){
                    fs.addElement(f);
                    DbColDesc cd = f.getColDesc();
                    cd.setColName(s);
                    hm.put(s,cd);
                }// end if
            }//end for
            int j = 0;
            // Column order follows the Hashtable enumeration of names, not the formula order.
            DbColDesc[] dcs = new DbColDesc[hm.size()];
            for( Enumeration e = hm.keys(); e.hasMoreElements(); ) {
                dcs[j] = (DbColDesc)hm.get(e.nextElement());
                j++;
            }//end for
            return new RecordWithoutBuffer( r, dcs );
        }//end if
        return r;
	}
	
	/**
	 * initialize it's record's formula.
	 * 
	 * @param r JRecord
	 * @return JRecord
	 */
	public static JRecord initFormulas( Group g, JRecord r, ExecuteEnv env, JetRptDataContainer cont ) 
	throws DSException, JRStopEngineException{
        // The record is wrapped before formulas run so their result columns exist; system
        // variables are then set, and only then are page-level formulas executed.
        r = buildFormulaRecord(r,env,cont);
        setPrintTimeFormulas( env, cont );
        FormulaQueue fxQueue = env.getEngine().getFormulaQueue(cont);
        if( fxQueue!=null){//有公式的情况才执行公式计算
        	Vector pForms = fxQueue.getPageLevelFormular();
	        if( pForms !=null && pForms.size()>0&&r!=null){//没有记录时不做公式计算
	        	// Locks the record and then the container's JavaFormula, whose setRecord points it
	        	// at this record; the formulas run against that record while both locks are held.
	        	synchronized( r ){
	            	int fsize = pForms.size();
	            	
	            	JavaFormula jf = env.getEngine().getJavaFormula(cont);
	            	synchronized( jf ){
		            	jf.setRecord( r );
						// The record number is the count of record indexes in the group. Each
						// system variable is fetched, given a value and passed back through its
						// setter, the same pattern used in setPrintTimeFormulas.
						jf.__sys__RECORDNUMBER().set( g.getRecordIndexs().size() );  
						jf.__sys__RECORDNUMBER( jf.__sys__RECORDNUMBER() );  
		            	
		                for(int i=0;i < fsize;i++){
		                    JetRptFormula f = (JetRptFormula)pForms.get(i);
		                    // Formulas marked isNextPrev are not run here.
		                    if(!f.isNextPrev())
		                        f.exec(jf);
		                }//for
	            	}
	        	}
           
	        }
        }
        return r;
    }
	
	/**
	 * User name and print date are set on every call; fetch and modified dates only when the
	 * engine has them, leaving earlier values otherwise. Date and time variables share one
	 * millisecond value, and PAGENUMBER is set to 1.
	 */
	private static final void setPrintTimeFormulas( ExecuteEnv env, JetRptDataContainer cont ) throws JRStopEngineException{
		JavaFormula jf = env.getEngine().getJavaFormula( cont );
		jf.__sys__USERNAME().set( env.getEngine().getSystemVariable().getUserName() );
		jf.__sys__USERNAME( jf.__sys__USERNAME() );
		
		if(env.getEngine().getSystemVariable().getFetchDate() != null){
			jf.__sys__FETCHDATE().set(env.getEngine().getSystemVariable().getFetchDate().getTime());
			jf.__sys__FETCHDATE( jf.__sys__FETCHDATE() );
			jf.__sys__FETCHTIME().set( env.getEngine().getSystemVariable().getFetchDate().getTime() );
			jf.__sys__FETCHTIME( jf.__sys__FETCHTIME() );
		}
		
		if(env.getEngine().getSystemVariable().getModifiedDate() != null){
			jf.__sys__MODIFIEDDATE().set(env.getEngine().getSystemVariable().getModifiedDate().getTime());
			jf.__sys__MODIFIEDDATE( jf.__sys__MODIFIEDDATE() );
			jf.__sys__MODIFIEDTIME().set( env.getEngine().getSystemVariable().getModifiedDate().getTime() );
			jf.__sys__MODIFIEDTIME( jf.__sys__MODIFIEDTIME() );
		}
		
		// The print date is taken from data stream 0, which must be a DSSubStream.
		DSSubStream sb = ( DSSubStream )env.getCommunicator().getDataStream( 0 );
		jf.__sys__PRINTDATE().set( sb.getPrintDate().getTime() ); 
		jf.__sys__PRINTDATE( jf.__sys__PRINTDATE() );
		jf.__sys__PRINTTIME().set( sb.getPrintDate().getTime() );
		jf.__sys__PRINTTIME( jf.__sys__PRINTTIME() );
		
		jf.__sys__PAGENUMBER().set( 1L );
		jf.__sys__PAGENUMBER( jf.__sys__PAGENUMBER() );
	}
	
	/**
	 * if a obj should be invisisible.
	 * @param tmp JRObjectTemplate
	 * @return boolean
	 */
	public boolean isInvisible( JRObjectTemplate tmp, JRecord r)
	{
		// Same rule as isSuppressed: bNInvisible unless bFInvisible is set, then the boolean
		// column cFInvisible with bNInvisible as fallback.
		return !tmp.bFInvisible 
			? tmp.bNInvisible : evaluateBoolean(tmp.cFInvisible,r,tmp.bNInvisible);
	}

	/**
	 * If refer to field, get left-up x point from runtime.
	 * @param tmp JRObjectTemplate
	 * @return int
	 */
	public int getX_Value( JRObjectTemplate tmp, JRecord r )
	{
		// Example: iNX 100 with bFX false gives 100; with bFX true and column cFX holding 250
		// gives 250, or 100 if the cell is null.
		return !tmp.bFX 
			? tmp.iNX : evaluateInt(tmp.cFX,r,tmp.iNX);
	}

	/**
	 * If refer to field, get left-up y point from runtime.
	 * @param tmp JRObjectTemplate
	 * @return int
	 */
	public int getY_Value( JRObjectTemplate tmp, JRecord r )
	{
		return !tmp.bFY
			? tmp.iNY : evaluateInt(tmp.cFY,r,tmp.iNY);
	}

	/**
	 * Runtime value of the SuppressEmpty property.
	 * @param tmp JRObjectTemplate
	 * @return boolean
	 */
	public boolean isSuppressEmpty( JRObjectTemplate tmp, JRecord r )
	{
		// Goes through getPropertyByName, so a SuppressEmpty property bound to a column uses this
		// record's value; the property must be a JetBoolean.
		return ((JetBoolean)getPropertyByName( tmp, 
				PropertyNames.getDefinitionName( PropertyNames.SuppressEmpty ), r )).get( );
	}

	/**
	 * Whether the object should be suppressed when there is no record.
	 * @param tmp JRObjectTemplate
	 * @see RunTimeTools#isDenyByCLS
	 * @return boolean
	 */
	public boolean isSuppressIfNoRecord( JRObjectTemplate tmp, JRecord r )
	{
		// The stored flag applies unless bFSuppressedIfNoRecords is set; then the boolean column
		// is read, with the stored flag as fallback.
		return !tmp.bFSuppressedIfNoRecords
			? tmp.bNSuppressedIfNoRecords 
			: evaluateBoolean(tmp.cFSuppressedIfNoRecords,r,tmp.bNSuppressedIfNoRecords);
	}
	
	//----------------------------------------------------------------------------
	/*
	 * conditional link.
	 * ==============================================================================
	 */
	
	private boolean isConditionalLinkDisabled( JRVisiableResult rlt ){
		// Fields and pictures read the flag from their template; an area with UseDefault reads it
		// from its based area. Other result kinds return false, which sends callers to the
		// conditional path.
		boolean b = false;
		if(rlt instanceof DSField){
			b =  !((JetRptField)rlt.getTemplate()).isEnableConditionalLink();
		}
		else if(rlt instanceof DSPicture){
			b = !((JetRptPicture)rlt.getTemplate()).isEnableConditionalLink();
		}
		else if(rlt instanceof DSArea){
			JetRptArea area = (JetRptArea)rlt.getTemplate();
			if(((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue())
				area = (JetRptArea)area.getBasedArea();
			b = !area.isEnableConditionalLink();
		}
		return b;
	}
	
	private JetRptConditionalLinkList getConditionalLinkList( JRVisiableResult rlt ){
		// Resolves the conditional link list with the same template and based-area rules as
		// isConditionalLinkDisabled; other result kinds give null.
		JetRptConditionalLinkList cllist = null;
		if(rlt instanceof DSField){
			cllist = (JetRptConditionalLinkList)((JetRptField)rlt.getTemplate()).getConditionalLinkValue();
		}
		else if(rlt instanceof DSPicture){
			cllist =  (JetRptConditionalLinkList)((JetRptPicture)rlt.getTemplate()).getConditionalLinkValue();
		}
		else if(rlt instanceof DSArea){
			JetRptArea area = (JetRptArea)rlt.getTemplate();
			if(((JetBoolean)area.getPropertyByName("UseDefault")).booleanValue())
				area = (JetRptArea)area.getBasedArea();
			cllist = (JetRptConditionalLinkList)area.getConditionalLinkValue();
		}
		return cllist;
	}
	
	/**
	 * Get the conditional link parameters and query columns values. 
	 * @param field DSField
	 * @return List
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public List getLinkReportValues(DSField field) throws DSException
	{
		// Returns one DbValueComparer per sub link, pairing its upper-cased main column with the
		// value found for it, from the parameter buffer first and then from the result's
		// synchronized record.
		List targetRpts = null;
		List linkParams = null;
		JRecord r = (JRecord)field.getSynRecord();
		List returnVal = new ArrayList();
		
		Hashtable parameterBufferTable = getParameterBufferOf(field);// may by null
		
		// With conditional links off the simple link decides: types 0 and 2 are read as
		// ToReportValue and type 6 as ToContentValue; other types leave both lists null and add
		// nothing.
		if(isConditionalLinkDisabled(field)){
			NormalLinkValue normalLinkValue = getSimpleLinkValue((JetRptField)field.getTemplate()).getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				
				switch(linkType){
				case 0:
				case 2:
					targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					break;
				case 6:
					targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					break;
				default:
				}// switch
			}// if
			
			addLinkValues(linkParams,targetRpts,returnVal,r,parameterBufferTable, null, null, null);
		}// if
		else{
			// With conditional links on, the values of every item are appended to the same list,
			// so one column can appear several times. Items without a normal link value are
			// skipped, and only types 0 and 6 are read here.
			JetRptConditionalLinkList cllist = getConditionalLinkList(field);
	    	if(cllist != null){
				Vector children = cllist.getChildren();
				int linkType;
				NormalLinkValue normalLinkValue;
				
				for(int i=0;i < children.size();i++){
					normalLinkValue = ((JetRptConditionalLinkItem)children.get(i)).getLinkValue().getNormalLinkValue();
					if(normalLinkValue == null)
						continue;
					linkType = normalLinkValue.getNormalLinkType();
					
					if(linkType==0){
						targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					}
					else if(linkType==6){
						targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					}
					addLinkValues(linkParams,targetRpts,returnVal,r,parameterBufferTable, null, null, null);
				}// for
			}// if
		}
		
		return returnVal;
	}
	
	/**
	 * Get the conditional link parameters and query columns values of a DSPicture.
	 * @param pic DSPicture
	 * @return List
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public List getLinkReportValues(DSPicture pic) throws DSException
	{
		// Same steps as the DSField overload, using the picture template for the simple link.
		List targetRpts = null;
		List linkParams = null;
		JRecord r = (JRecord)pic.getSynRecord();
		List returnVal = new ArrayList();
		
		Hashtable parameterBufferTable = getParameterBufferOf(pic);// may by null
		
		if(isConditionalLinkDisabled(pic)){
			NormalLinkValue normalLinkValue = getSimpleLinkValue((JetRptPicture)pic.getTemplate()).getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				
				switch(linkType){
				case 0:
				case 2:
					targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					break;
				case 6:
					targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					break;
				default:
				}// switch
			}// if
			
			addLinkValues(linkParams,targetRpts,returnVal,r, parameterBufferTable, null, null, null);
		}// if
		else{
			JetRptConditionalLinkList cllist = getConditionalLinkList(pic);
	    	if(cllist != null){
				Vector children = cllist.getChildren();
				int linkType;
				NormalLinkValue normalLinkValue;
				
				for(int i=0;i < children.size();i++){
					normalLinkValue = ((JetRptConditionalLinkItem)children.get(i)).getLinkValue().getNormalLinkValue();
					if(normalLinkValue == null)
						continue;
					linkType = normalLinkValue.getNormalLinkType();
					
					if(linkType==0){
						targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					}
					else if(linkType==6){
						targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					}
					addLinkValues(linkParams,targetRpts,returnVal,r,parameterBufferTable, null, null, null);
				}// for
			}// if
		}
		
		return returnVal;
	}
	
	/**
	 * Get the conditional link parameters and query columns values. 
	 * @param area DSArea
	 * @return List
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public List getLinkReportValues( DSArea area ) throws DSException
	{
		// Same steps as the DSField overload; the area's component-level values are passed too,
		// and findLinkValue uses them only when neither a parameter nor a record supplies the
		// column.
		List targetRpts = null;
		List linkParams = null;
		JRecord r = (JRecord)area.getSynRecord();
		List returnVal = new ArrayList();
		Hashtable parameterBufferTable = getParameterBufferOf(area);// may by null
		Hashtable mapColValueTable = area.getAllCompLevelValues();
		if( isConditionalLinkDisabled(area) ){
			JetRptArea a = (JetRptArea)area.getTemplate();
			// An area using defaults takes its simple link from its based area.
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue())
				a = (JetRptArea)a.getBasedArea();
			
			NormalLinkValue normalLinkValue = getSimpleLinkValue(a).getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				
				switch(linkType){
				case 0:
				case 2:
					targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					break;
				case 6:
					targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					break;
				default:
				}// switch
			}// if
			
			addLinkValues( linkParams, targetRpts, returnVal, r, parameterBufferTable, 
					mapColValueTable, null, null );
		}// if
		else{
			JetRptConditionalLinkList cllist = getConditionalLinkList( area );
	    	if( cllist != null ){
				Vector children = cllist.getChildren();
				int linkType;
				NormalLinkValue normalLinkValue;
				
				for(int i=0;i < children.size();i++){
					normalLinkValue = ((JetRptConditionalLinkItem)children.get(i)).getLinkValue().getNormalLinkValue();
					if(normalLinkValue == null)
						continue;
					linkType = normalLinkValue.getNormalLinkType();
					
					if(linkType==0){
						targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					}
					else if(linkType==6){
						targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					}
					addLinkValues( linkParams, targetRpts, returnVal, r, parameterBufferTable, 
							mapColValueTable, null, null );
				}// for
			}// if
		}
		
		return returnVal;
	}	
	
	/**
	 * Get the conditional link parameters and query columns values. 
	 * @param field DSCTField
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getLinkReportValues( DSCTField field ) throws DSException
	{
		List targetRpts = null;
		List linkParams = null;
		
		// A cross-tab cell has no record: values come from the parameter buffer, the parent cross
		// tab's group values and the field's value list, which buildValueList fills before any
		// lookup.
		Hashtable pambuffer = getParameterBuffer(field);
		field.buildValueList();
		ArrayList abc=((DSCrossTab)field.getParent()).getGroupList();
		List returnVal = new ArrayList();
		
		if(isConditionalLinkDisabled(field)){
			NormalLinkValue normalLinkValue = getSimpleLinkValue((JetRptField)field.getTemplate()).getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				switch(linkType){
				case 0:
				case 2:
					targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					break;
				case 6:
					targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
					linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					break;
				default:
				}// switch
			}// if
			addLinkValues(linkParams,targetRpts,returnVal,null,pambuffer,null,abc,field);
		}// if
		else{
			JetRptConditionalLinkList cllist = getConditionalLinkList(field);
	    	if(cllist != null){
				Vector children = cllist.getChildren();
				int linkType;
				NormalLinkValue normalLinkValue;
				
				for(int i=0;i < children.size();i++){
					normalLinkValue = ((JetRptConditionalLinkItem)children.get(i)).getLinkValue().getNormalLinkValue();
					if(normalLinkValue == null)
						continue;
					linkType = normalLinkValue.getNormalLinkType();
					
					if(linkType==0){
						targetRpts = ((ToReportValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
					}
					else if(linkType==6){
						targetRpts = ((ToContentValue)normalLinkValue).getTargetConditions();
						linkParams = ((ToContentValue)normalLinkValue).getParameterLinks();
					}
					addLinkValues(linkParams,targetRpts,returnVal,null,pambuffer,null,abc,field);
				}// for
			}// if
		}// else
		
		return returnVal;
	}	

	/**
	 * Parameter links are added before target-condition links, so the result keeps that order. A
	 * target entry is either a container whose sub links are added in order or a single sub link;
	 * null lists add nothing.
	 */
	@SuppressWarnings("unchecked")
	private void addLinkValues( List linkParams, List targetRpts, List values, 
			JRecord r, Hashtable parameterTable, 
			Hashtable mapColValueTable, ArrayList groupList, DSCTField field )
	{
		if(linkParams != null){
			for(int i=0;i < linkParams.size();i++){
				addSubLinkValue((JetRptSubLink)linkParams.get(i), values, r,
						parameterTable, mapColValueTable, groupList, field);
			}// for
		}// if
		
		JetRptSubLinkContainer cont = null;
		
		if(targetRpts != null){
			for(int i=0;i < targetRpts.size();i++){
				Object obj = targetRpts.get(i);
				if(obj instanceof JetRptSubLinkContainer){
					cont = (JetRptSubLinkContainer)obj;
					List subLinks = cont.getSubLinks();
					for(int j=0;j < subLinks.size();j++){
						addSubLinkValue( (JetRptSubLink)subLinks.get( j ), values, r,
								parameterTable, mapColValueTable ,  groupList, field);
					}// for
				}
				else
					addSubLinkValue((JetRptSubLink)obj, values, r, parameterTable, 
							mapColValueTable, groupList, field);
			}// for
		}// if
	}	
	
	/**
	 * With no cross-tab field the value comes from parameters, the record or the map table;
	 * otherwise from the cross-tab lookup. A null value is still added as a pair.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void addSubLinkValue( JetRptSubLink subLink, List values, JRecord r, 
			Hashtable parameterTable, Hashtable mapColValueTable, 
			ArrayList groupList, DSCTField field)
	{
		String colName;

		DbValue value;
		colName = subLink.sNMainColumn;
		colName = colName.toUpperCase();
		if(field == null){
			value = findLinkValue(colName,r,parameterTable,mapColValueTable);
		}else{
			value = findValueByName(colName,groupList,parameterTable,field);
		}
		DbValueComparer cp = new DbValueComparer();
		cp.columnName = colName;
		cp.value = value;
		values.add(cp);
		
	}
	/**
	 * Uses the section's data stream communicator when the field has a section, otherwise the
	 * field's own communicator.
	 */
	@SuppressWarnings("unchecked")
	private Hashtable getParameterBuffer(DSCTField field){
		if(field.getSection()!=null){
			return field.getSection().getDataStream().getCommunicator().getParameterBuffer();			
		}else{
			return field.getCommunicator().getParameterBuffer();
		}
	}
	
	/**
	 * Lookup order is the parameter buffer by upper-cased name, then the third part of a split
	 * name, then group values, then the field's value list. Names without the three-part bracket
	 * form find nothing after the parameter check.
	 */
	@SuppressWarnings("deprecation")
	private DbValue findValueByName(String colName,ArrayList groupList,Hashtable parameterBuffer,DSCTField field){
		if( parameterBuffer !=null){
			ParamDesc desc=(ParamDesc)parameterBuffer.get(colName.toUpperCase());
		    if( desc !=null){
		    	return desc.getValue();
		    }
	     }
		// Only non-parameter names need the full name.
		String fullName = colName;
		// A non-empty third part stands for the cell's own runtime column, so the field's own
		// value is returned without further search.
		String[] names = splitLinkName(fullName);
		int index;
		String cName = null;
		
		//check col is or not a run time col.
		if(!(names[2]==null || names[2].length()<=0)) 
			return field.getValue();
		
		// The first non-empty of the first two parts is used, with any prefix up to the last dot
		// removed. Example: "[T.A][][]" splits to "T.A", "" and "", giving cName "A".
		for(index=0;index < 2;index++){
			if(!(names[index]==null || names[index].length()<=0)){
				cName = names[index];
				break;
			}
		}
		
		if(cName != null){
	         int index2 = cName.lastIndexOf('.');
	         if(index2 != -1){
	        	 cName = cName.substring(index2+1);
	         }//
			if(groupList!=null){
				for(int i=0;i<groupList.size();i++){
					DbValue val = (DbValue)groupList.get(i);
		            if(cName.equalsIgnoreCase(val.desc.colName)){
		                return val;
		            }//if
				}
			}				
			for(int i=0;i<field.valueList.size();i++){
				DbValueComparer cp1=(DbValueComparer)field.valueList.get(i);
				if(cName.equalsIgnoreCase(cp1.columnName)){
					return cp1.value;
				}
			}				
	    } //if

		return null;
	}
	
	private String[] splitLinkName( String fullName )
	{
		// Splits "[p0][p1][p2]" at the two "][" separators and trims each part, taking the first
		// and last characters as the outer brackets. Example: "[a.b][c][d]" gives "a.b", "c" and
		// "d". Without two separators all three entries stay null.
		int[] point = new int[3];
		String[] names = new String[3];
		point[0] = 0;
		point[1] = fullName.indexOf("][",point[0]+1);
		point[2] = fullName.indexOf("][",point[1]+1);
		if(point[1] > point[0] && point[2] > point[1]){
			names[0] = fullName.substring(point[0]+1,point[1]).trim();
			names[1] = fullName.substring(point[1]+2,point[2]).trim();
			names[2] = fullName.substring(point[2]+2,fullName.length()-1).trim();
		}
		return names;
	}
	
	/**
	 * Get the parameter buffer table.
	 * @param tmp JRVisiableResult
	 * @return Hashtable
	 */
	@SuppressWarnings("unchecked")
	private Hashtable getParameterBufferOf(JRVisiableResult tmp)
	{
		// Chooses the data stream whose communicator holds the parameters for the result's
		// location, from the parent container's type code.
		DSContainer cont = null;
		DSDataStreamable stream = null;
		cont = ((DSContainer)tmp.getParent());
		int type = cont.getObjectType();
		// For parent types 40, 47 and 262178 the search starts at the grandparent and climbs until
		// a container passes one of the two mask tests, whose section stream is used, or one has
		// type 262177, used as a DSBody.
		if(type == 40 || type == 47 || type == 262178 ){
			cont = (DSContainer)cont.getParent();
			type = cont.getObjectType();
			while(type != 262177){
				if((type & 0x200) == 0x200 ||
                        (type & 0xa00) == 0xa00){
					stream = cont.getSection().getDataStream();
					break;
				}
				cont = ((DSContainer)cont.getParent());
				type = cont.getObjectType();
			}// while
			if(type == 262177)
				stream = ((DSBody)cont).getDataStream();
		}// if
		else if(type == 262180){
			// Parent type 262180 takes the stream of the enclosing DSTableRow; type 262177 is
			// itself the body; any other parent uses the result's own section.
			stream = ((DSTableRow)cont.getParent()).getDataStream();
		}// else if
		else if(type == 262177){
			stream = ((DSBody)cont).getDataStream();
		}// else if
		else stream = tmp.getSection().getDataStream();
		
		return stream.getCommunicator().getParameterBuffer();
	}
	
	/**
	 * Priority is the parameter buffer, then a clone of the record cell, then the map table. The
	 * map table is consulted only when the record is null, and the result is null when none
	 * applies.
	 */
	@SuppressWarnings("unchecked")
	private DbValue findLinkValue(String colName, JRecord r, 
		Hashtable parameterTable, Hashtable mapColValueTable)
	{
		DbValue value = null;
		ParamDesc desc = null;		
		if( parameterTable != null ){
		    desc = (ParamDesc)parameterTable.get(colName.toUpperCase());
		}// if
		
		if( desc != null ){
			value = desc.getValue();
		}// if
		else if(r != null){
			value = (DbValue)(r.getCell(colName).clone());
		}// else if
		else if(mapColValueTable != null){
			value = (DbValue)mapColValueTable.get(colName);
		}
		return value;
	}
	
	/**
	 * Get the TOC Display Value.
	 * @param obj JRObjectTemplate
	 */
	public String getTOCDisplayValue( JRObjectTemplate obj, JRecord r )
	{
		// Goes through getPropertyByName so an AnchorDispValue bound to a column uses this
		// record's value; the property must be a JetString.
		String TOCDisValue = "";
		 TOCDisValue = ((JetString)getPropertyByName( obj, "AnchorDispValue", r )).get( );
		return TOCDisValue;
	}

	/**
	 * Get TOCAnchor Property Value.
	 * @param obj JRObjectTemplate
	 */	
	public boolean getTOCAnchor( JRObjectTemplate obj, JRecord r )
	{
		// Like getTOCDisplayValue, for a JetBoolean TOCAnchor property.
		return ((JetBoolean)getPropertyByName( obj, "TOCAnchor", r )).get( );
	}
	
	@SuppressWarnings("unchecked")
	public static void checkCategoryAndSeries( Hashtable parameters, DSChartPlatform cur ){
		// Works on clones of the category and series vectors, so replacing names with parameter
		// values leaves the chart's property vectors unchanged. The alias flag is true when either
		// vector had a parameter match.
		boolean isAlias = false;
		Vector categories = (Vector)cur.getPropertyByName( "RuntimeCategory" 
	    		).getNormalObject();
		Vector series = (Vector)cur.getPropertyByName( "RuntimeSeries" 
    		).getNormalObject();
		
		Vector category = ( categories == null ) ? null : ( Vector )categories.clone();
		Vector serie = ( series == null ) ? null : ( Vector )series.clone();
		
		isAlias = resolveAliasValues( category, parameters ) ? true : isAlias;
		isAlias = resolveAliasValues( serie, parameters ) ? true : isAlias;
		cur.setAlias( isAlias );
		cur.setAliasCategoryName( category );
		cur.setAliasSeriesName( serie );
	}
	
	/**
	 * Each non-empty name is looked up upper-cased in parameters and replaced in place by the
	 * parameter's internal value. Example: ["REGION"] with a REGION parameter whose internal value
	 * is "STATE" becomes ["STATE"] and returns true. A null vector gives false.
	 */
	private static boolean resolveAliasValues( Vector series, Hashtable parameters ){
		String name = null;
		ParamDesc pd = null;
		int length = 0;
		boolean isAlias = false;
		length = series == null ? 0 : series.size();
		for( int i = 0; i < length; i++  ){
			name = ( String )series.elementAt( i );
			if( name != null && name.length() > 0 ){
				pd = ( ParamDesc )parameters.get( name.toUpperCase() );
				if( pd != null ){
					series.setElementAt( pd.getInternalValue(), i );
					isAlias = true;
				}//if
			}//if
		}//for
		
		return isAlias;
	}
	
	/**
	 * Tries the qualified display name, then the mapping name, in the chart's scope; returns ""
	 * when neither is found and null for a null name.
	 */
	private static String getDisplayName( String colName, JetRptChartPlatform rpt, ExecuteEnv env )
    {
        if( colName == null )
        {
            return null;
        }//if
		Scope scope = env.getScope(rpt);
		String dislpayName = "";
		if(scope.getBLNodeByQualifiedDisplayName(colName)!=null){
			DataElementInfo dInfo= (DataElementInfo)scope.getBLNodeByQualifiedDisplayName(colName);
			dislpayName=dInfo.getDisplayName();
		}else if(scope.getBLNodeByMappingName(colName)!=null){
			DataElementInfo dInfo= (DataElementInfo)scope.getBLNodeByMappingName(colName);
			dislpayName=dInfo.getDisplayName();
		}
		return dislpayName;
    }
	
	/**
	 * Check the qualify names in chartDefinition. 
	 * <p>
     * Since the chart definition might refer to expression rather than qualify name as a
     * data element.A workaround is that, fill name instead with mapping name in chart definition,
     * and set another set of names in chart platform - DisplayValueNames.
     * <p>
     * If the raw value names are not changed,use mapping name as its default.
	 * @param def
	 * @param cur 
	 */
	public static void  CheckQualifyValueNames( ChartDefinition def, DSChartPlatform cur, ExecuteEnv env )
	{
	    // Runs only for definitions with isBVData; display names line up by index with
	    // getIndexedValueNames, and the other qualify names get their own display name array.
	    if( def.isBVData() ) {
	        String[] vn = def.getIndexedValueNames();
	        if( vn == null )
	        	return;
	        int length = ( vn == null ) ? 0 : vn.length;
		    String[] displayNames = new String[ length ];
		    JetRptChartPlatform rpt = ( JetRptChartPlatform )cur.getTemplate();
		    for( int i = 0; i < length; i++ )
		    {		        
		        displayNames[ i ] = getDisplayName( vn[ i ], rpt, env );		        
		    }//for
		    
		    cur.setDisplayValueNames( displayNames );
		    
		    String[] otherNames = cur.getOtherQualifyName();
		    int otherNamesLength = ( otherNames == null ) ? 0 : otherNames.length;
		    String[] otherDisplayName = new String[ otherNamesLength ];
		    
		    for( int i =0; i < otherNamesLength; i++ )
		        otherDisplayName[ i ] = getDisplayName( otherNames[ i ], rpt, env );
		    
		    cur.setOtherValueDisplayName( otherDisplayName );
	    }
	}

	public static final String cover( String t )
	{
		return t;
	}
    
    /*
     * never check if there is data or not. simply see is there a parameter with a
     * specified label or not.
     */
    public static boolean checkParameterName( ExecuteEnv env, String label )
    {
    	if(env.getParameters().get(label) != null)
    		return true;
       
       return false;
    }

	/**
	 * Get the link property of a JRObjectTemplate instance. If the area 
	 * uses default property,return its based area's link property.
	 * 
	 * @param tmp
	 * @return JetLink
	 */
	public static JetLink getLinkProperty(JRObjectTemplate tmp)
	{
		// An area (type 41) using defaults reports its based area's link property instead of its
		// own.
		JetLink l = (JetLink)tmp.getLinkProperty();
		if(tmp.getObjectType() == 41){
			JetRptArea a = (JetRptArea)tmp;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
				JetRptArea base = (JetRptArea)a.getBasedArea();
				l = base.getLinkProperty();
			}
		}//if
		return l;
	}//getLinkProperty
	
	/**
	 * Get the SimpleLinkValue of a JRObjectTemplate instance. If the area 
	 * uses default property,return its based area's SimpleLinkValue.
	 * This method can decide which kind of the obj is,then acquire the SimpleLinkValue of the obj.
	 * If obj is not of these kinds,obj is unlinkable.
	 * @param obj
	 * @return SimpleLinkValue
	 */
	public static SimpleLinkValue getSimpleLinkValue( JRObjectTemplate obj )
	{
		// Type codes are tested in order: any type with bit 0x100 set is treated as JetRptField,
		// then 128 as picture, 41 as area and 70 as chart legend. Other types return null, so
		// callers that read getNormalLinkValue from the result need one of these kinds.
		SimpleLinkValue slv = null;
		if( ( obj.getObjectType() & 0x100 ) == 0x100 ){
			slv = ( ( JetRptField )obj ).getSimpleLinkValue();
		}else if( obj.getObjectType() == 128 ){
			JetRptPicture pic = ( JetRptPicture )obj;
			slv = pic.getSimpleLinkValue();
		}else if( obj.getObjectType() == 41 ){
			JetRptArea a = (JetRptArea)obj;
			slv = a.getSimpleLinkValue();
			// An area using defaults replaces its own link value with its based area's.
			if( ( ( JetBoolean )a.getPropertyByName( "UseDefault" ) ).booleanValue() ){
				JetRptArea base = ( JetRptArea )a.getBasedArea();
				slv = base.getSimpleLinkValue();
			}
		}
		else if(obj.getObjectType() == 70){
		    slv = ( (JetRptChartLegend)obj).getSimpleLinkValue();
		}
		
		return slv;
	}//getSimpleLinkValue	
	
	/**
	 * Get the SimpleLinkValue of a JetRptObject. Templates are handled by
	 * {@link #getSimpleLinkValue(JRObjectTemplate)}.
	 * @param obj
	 * @return SimpleLinkValue
	 */
	public static SimpleLinkValue getSimpleLinkValue( JetRptObject obj )
	{
        // Templates use the type-code overload; the three chart link kinds read their value
        // through Linkable, and other objects give null.
        SimpleLinkValue slv = null;
        if(obj instanceof JRObjectTemplate)
            return getSimpleLinkValue((JRObjectTemplate)obj);
        
        if(obj instanceof JetRptChartGroupRect){
            slv = ( (Linkable)obj ).getSimpleLinkValue();
        }
        else if(obj instanceof JetRptChartAxisLinkFunction){
            slv = ( (Linkable)obj ).getSimpleLinkValue();
        }
        else if(obj instanceof JetRptChartShValLinkFunction){
            slv = ( (Linkable)obj ).getSimpleLinkValue();
        }
        return slv;
	}//getSimpleLinkValue	
	
	/**
	 * Get default target component instance name.The link value JRObjectTemplate object sets.
	 * <P>The linked value JRObjectTemplate must be linked with component.
	 * @param obj
	 * @return String 
	 */
	public static String getDefaultTargetComponent( JRObjectTemplate obj ){
		// Only link types 0 and 2 name a default target component; the object must have a simple
		// link value, which is dereferenced without a check.
		String defaultTargetComponent = null;
		
		SimpleLinkValue slv = getSimpleLinkValue( obj );
	    NormalLinkValue normalLinkValue = slv.getNormalLinkValue();
		if(normalLinkValue != null){
			int linkType = normalLinkValue.getNormalLinkType();
			
			switch(linkType){
			case 0:
			case 2:
				defaultTargetComponent = ((ToReportValue)normalLinkValue).getDefaultTargetCompInstName();
				break;
			default:
			}// switch
		}// if
		
		return defaultTargetComponent;
	}
	
	/**
	 * Get the sub links of the target conditions for the default target component.
	 * @param obj
	 * @param defaultTargetComponent
	 * @return Vector of sub links, or null if there are none
	 */
	@SuppressWarnings("unchecked")
	public static Vector getDefaultTargetComSubLinks( JRObjectTemplate obj , String defaultTargetComponent ){
		// Fields, pictures and areas run the same steps: target conditions of link types 0 and 2
		// are scanned, and the sub links of each container whose targetCompInst value contains
		// defaultTargetComponent are collected. Entries must be JetRptSubLinkContainer objects.
		Vector subLinks = new Vector();
		JetRptSubLinkContainer cont = null;
		
		if( ( obj.getObjectType() & 0x100 ) == 0x100 ){
			List targetConditions = null;
			final SimpleLinkValue slv = getSimpleLinkValue( obj );
			final NormalLinkValue normalLinkValue = slv.getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				
				switch(linkType){
				case 0:
				case 2:
					targetConditions = ((ToReportValue)normalLinkValue).getTargetConditions();
					break;
				default:
				}// switch
			}// if
						
			if( targetConditions != null ){
				for( int i =0; i < targetConditions.size(); i++ ){
			    	cont = ( JetRptSubLinkContainer )targetConditions.get( i );
			    	if( cont.targetCompInst.get().contains( defaultTargetComponent ) ) {
			        	List subLs = cont.getSubLinks();
			            if( subLs != null && subLs.size() > 0 ){
			            	subLinks.addAll( subLs );
			            }//if
			        }//if
			    }//for
			}//if
		}// if
		else if(obj.getObjectType() == 128){
			List targetConditions = null;
			final SimpleLinkValue slv = getSimpleLinkValue( obj );
			
			final NormalLinkValue normalLinkValue = slv.getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				
				switch(linkType){
				case 0:
				case 2:
					targetConditions = ((ToReportValue)normalLinkValue).getTargetConditions();
					break;
				default:
				}// switch
			}// if
						
			if(targetConditions != null){
		    	for(int i =0;i < targetConditions.size();i++){
					cont = (JetRptSubLinkContainer)targetConditions.get(i);
		            if( cont.targetCompInst.get().contains( defaultTargetComponent ) ) {
		            	List subLs = cont.getSubLinks();
		                if( subLs != null && subLs.size() > 0 ){
		                	subLinks.addAll( subLs );
		                	
		                }//if
		            }//if
				}//for
		    }//if
		}// else if
		else if(obj.getObjectType() == 41){
			JetRptArea a = (JetRptArea)obj;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
				JetRptArea base = (JetRptArea)a.getBasedArea();
			}
			List targetConditions = null;
			final SimpleLinkValue slv = getSimpleLinkValue( obj );
			
			final NormalLinkValue normalLinkValue = slv.getNormalLinkValue();
			if(normalLinkValue != null){
				int linkType = normalLinkValue.getNormalLinkType();
				
				switch(linkType){
				case 0:
				case 2:
					targetConditions = ((ToReportValue)normalLinkValue).getTargetConditions();
					break;
				default:
				}// switch
			}// if
						
			if(targetConditions != null){
		    	for(int i =0;i < targetConditions.size();i++){
					cont = (JetRptSubLinkContainer)targetConditions.get(i);
		            if( cont.targetCompInst.get().contains( defaultTargetComponent ) ) {
		            	List subLs = cont.getSubLinks();
		                if( subLs != null && subLs.size() > 0 ){
		                	subLinks.addAll( subLs );
		                	
		                }//if
		            }//if
				}//for
		    }//if
		}
		
		// An empty collection is reported as null, so callers test for null rather than for size.
		if( subLinks.size() == 0 ) return null; // If equal []
		
		return subLinks;
	}

    /**
     * Get the parameter links table. 
     * 
     * @param obj
     * @return List
     */
    public static List getParameterLinks( JRObjectTemplate obj )
    {
        // Only link types 0 and 2 have parameter links here; other types and a missing normal link
        // give null.
        List linkParams = null;

        final SimpleLinkValue slv = getSimpleLinkValue( obj );
        NormalLinkValue normalLinkValue = slv.getNormalLinkValue();

        if( normalLinkValue != null ){
            int linkType = normalLinkValue.getNormalLinkType();

            switch ( linkType ){
                case 0:
                case 2:{
                    linkParams = ((ToReportValue)normalLinkValue).getParameterLinks();
                    break;
                }
                default:
                    ;
            }// switch
        }// if

        return linkParams;
    }
	
	/**
	 * Get the set of  linked component instance names.The link value JRObjectTemplate object sets.
	 * <P>The linked value JRObjectTemplate must be linked with component.
	 * @param tmp
	 * @return Vector of the linked component instance names
	 */
	public static Vector getLinkTargetComponent( JRObjectTemplate tmp )
	{
		// The result is the JetVector content of LinkTargetComponent, taken from the based area
		// for an area using defaults.
		Vector linkTargetComponents = ((JetVector)tmp.getPropertyByName(
				"LinkTargetComponent"
				)).get();
		if(tmp.getObjectType() == 41){
			JetRptArea a = (JetRptArea)tmp;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
				JetRptArea base = (JetRptArea)a.getBasedArea();
				linkTargetComponents = ((JetVector)base.getPropertyByName(
						"LinkTargetComponent"
						)).get();
			}//if
		}//if
		return linkTargetComponents;
	}
	
	/**
	 * Get the instance name of the JRObjectTemplate.If the JRObjectTemplate is of a area 
	 * type and use default,return it's based area's instance name.
	 * 
	 * @param tmp
	 * @return the instance name of the JRObjectTemplate or its based area's instance name
	 */
	public static String getLinkTemplateInstName(JRObjectTemplate tmp)
	{
		// Areas using defaults report the based area's instance name, so links are keyed by the
		// area that owns the link.
		String instName = tmp.getInstName();
		if(tmp.getObjectType() == 41){
			JetRptArea a = (JetRptArea)tmp;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
				JetRptArea base = (JetRptArea)a.getBasedArea();
				instName = base.getInstName();
			}//if
		}//if
		return instName;
	}
	
	/**
	 * Get the instance name of the JetRptObject. Templates are handled by
	 * {@link #getLinkTemplateInstName(JRObjectTemplate)}.
	 * 
	 * @param tmp
	 * @return the instance name of the JetRptObject
	 */
	public static String getLinkTemplateInstName(JetRptObject tmp)
	{
	    // Non-template objects keep their own instance name.
	    String instName = tmp.getInstName();
	    if(tmp instanceof JRObjectTemplate)
	        instName = getLinkTemplateInstName((JRObjectTemplate)tmp);
		return instName;
	}
	
	/**
	 * Whether the JRObjectTemplate is linkable .If the JetRptObject is a area and 
	 * use the base area's property.Retrn the based area's linkable value.
	 * 
	 * @param tmp
	 * @return the linkable value of the JRObjectTemplate or its based JRObjectTemplate
	 */
	public static boolean isLinkable(JRObjectTemplate tmp)
	{
		// Same based-area rule as getLinkProperty, applied to the linkable flag.
		boolean isLinkable = tmp.isLinkable();
		if(tmp.getObjectType() == 41){
			JetRptArea a = (JetRptArea)tmp;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
				JetRptArea base = (JetRptArea)a.getBasedArea();
				isLinkable = base.isLinkable();
			}//if
		}//if
		return isLinkable;
	}
	
	/**
	 * Whether the JetRptObject is linkable.
	 * @param tmp
	 * @return the linkable value of the JetRptObject.
	 */
	public static boolean isLinkable(JetRptObject tmp)
	{
	    // Templates follow the based-area rule; chart group rectangles report their own flag; axis
	    // and show-value link functions count as linkable; anything else is not.
	    boolean isLinkable = false;
	    if(tmp instanceof JRObjectTemplate){        
	        isLinkable = ((DSTemplatible)tmp).isLinkable();
    		if(((DSTemplatible)tmp).getObjectType() == 41){
    			JetRptArea a = (JetRptArea)tmp;
    			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){    				
    				isLinkable = a.getBasedArea().isLinkable();
    			}//if
    		}//if
	    }
	    else if(tmp instanceof JetRptChartGroupRect){
	        isLinkable = ( (JetRptChartGroupRect)tmp ).isLinkable();
	    }
	    else if(tmp instanceof JetRptChartAxisLinkFunction){
	        isLinkable = true;
	    }
	    else if(tmp instanceof JetRptChartShValLinkFunction){
	        isLinkable = true;
	    }
	    
		return isLinkable;
	}
	
	/**
	 * Returns the property for the specified property definition.
	 * @param name Given by <code>PropertyNames.getPropertyDefinitionsName()</code>.
	 * @see PropertyNames
	 * @param r 
	 * @return Propertiable
	 */
	public static Propertiable getPropertyByNameWithDefault(JRObjectTemplate obj, 
		String name, Record r ){
	    // The property is first taken from the template or, for types 41, 393513 and 393514 with
	    // UseDefault, from the based area, map text field or map DB field.
	    Propertiable pro = obj.getPropertyByName(name);
		if(obj.getObjectType() == 41){
			JetRptArea a = (JetRptArea)obj;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
			    JetRptArea base = (JetRptArea)a.getBasedArea();
			    pro = base.getPropertyByName(name);	
				}
		}
		else if(obj.getObjectType() == 393513){
			JetRptAreaText a = (JetRptAreaText)obj;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
			    pro = a.getBasedMapTextField().getPropertyByName(name);	
				}
		} 
		else if(obj.getObjectType() == 393514){
			JetRptAreaDBText a = (JetRptAreaDBText)obj;
			if(((JetBoolean)a.getPropertyByName("UseDefault")).booleanValue()){
			    pro = a.getBasedMapDBField().getPropertyByName(name);	
				}
		}
		
		if( pro != null )
		{
			boolean isChangeByOther = pro.isChangeByOther();
			boolean isChagneByFmtt = pro.isChagneByFmtt();
			boolean isChangeByBL = pro.isChangeByBL();

			/*
			 * So if any of the three is true, calculate value.
			 */
			if( isChangeByOther || isChagneByFmtt || isChangeByBL )
			{
				// The source is chosen with formatting first, then another object, then BL.
				String colName = null;
				Object eval = null;
				if( isChagneByFmtt )
					eval = pro.getUnifiedObject();
				else if( isChangeByOther )
					eval = pro.getObject();
				else
					eval = pro.getChangeByBL();
				try{
					// With a formatting source and no record, the block is skipped and the
					// property is returned as found.
					if(!isChagneByFmtt || r!=null){
						DbValue val = null;
						colName = ( eval.toString() ).toUpperCase();    
						boolean isPropertyValue = false;
						int		propertyType = 0;
						// The column name is the source's text upper-cased; the record cell is
						// read before a fresh property instance replaces pro, so the template's
						// property object keeps its value.
						val = r.getCell(colName);
							
						if(pro instanceof PropertyValue){
							isPropertyValue = true;
							propertyType = ((PropertyValue)pro).getPropType();
						}

						Propertiable tmpPro = pro;
						pro = (Propertiable)pro.getClass().newInstance();
						
						if(isPropertyValue){
							((PropertyValue)pro).resetPropertyType(propertyType);
						}
						// Format gets no null fallback below; its null cell goes through the
						// generic set path at the end of the chain.
						if(val.isNull() && JRLog.isAd()){
							JRLog.print("Trace info\nproperty " + name + ", value " + colName + " is null" );
						}
						// When the source column value is null, fall back to the base property value.
						if(val.isNull() && !name.equals("Format")){
							pro.setObject(tmpPro.getNormalObject( ));
						}// if
						else if(isChagneByFmtt&&name.equalsIgnoreCase("FontSize")){
							
							// A formatting-driven FontSize goes through set for a PropertyValue
							// and through setUnitValue for a JetUnitNumber.
							if(isPropertyValue){
								pro.set(val.toString());
							}
							else
							   ((JetUnitNumber)pro).setUnitValue( val.toString() );
						}//if
						else if( name.equals( "TopLine" ) || name.equals( "BottomLine" )
								|| name.equals( "LeftLine" ) || name.equals( "RightLine" ) || name.equals( "BoundaryStyle" )){
						    // Line and boundary style properties take an Integer parsed from the
						    // cell text; text that is not an integer throws NumberFormatException,
						    // which the catch below logs.
						    pro.setObject( Integer.valueOf( val.toString() ) );
						}//if
						else if( name.equals( "BoundaryWidth" ) || name.equals( "LineWidth" ) ){
						    // Width properties read the cell as a DbDouble in inches and convert
						    // it to layout units.
						    pro.setObject( Unit.convertInchToUnit( ( ( DbDouble )val ).doubleValue() ) );
						}
						else{
							pro.set(val.toString());
						}//else
							
						// setChangeByObject receives the new value itself; formatting and BL
						// sources also get it through setChangeByFmtt or setChangeByBL.
						pro.setChangeByObject( pro.getObject() );
						if( isChagneByFmtt )
						    pro.setChangeByFmtt( pro.getObject() );
						else if(isChangeByBL)
							pro.setChangeByBL(pro.getObject());
					}//if
					return pro;
				}catch(JRInterruptedException e){
					// An interruption is logged and rethrown; other failures are logged and the
					// property is returned as it stands at that point.
					if( JRLog.isError( 2 ) )
					{	
						JRLog.error( 2, e );
					}	
					throw e;
				}
				catch( Exception e ) {
					if( JRLog.isError( 2 ) ){
						JRLog.error( 2, e );
					}//if
				}//catch
			}// if
		}// if
		return pro;
	}
	/**
	 * Get the width of the paragraph elements that fits into the given width.
	 * @param r
	 * @param p
	 * @param env
	 * @param curW
	 * @return the used width
	 */
	@SuppressWarnings("unchecked")
    public static int getUseableWidthForParagraph( JRecord r, JetRptParagraph p, ExecuteEnv env, final int curW )
	{
	    // Starting from curW, the width of each laid-out element is subtracted in order; when one
	    // does not fit, the loop stops and the whole width is used. Example: curW 500 with
	    // elements of 120 and 200 leaves 180 and returns 320; a third element of 250 would return
	    // 500.
	    int width = 0;
	    int cur = curW;
    	for(int m=0;m < p.getAllParagraphElements().size();m++){
			JetRptObject tmp1 = (JetRptObject)p.getAllParagraphElements().get(m);
			if(!(tmp1 instanceof JRObjectTemplate))
				continue;
	    	JRObjectTemplate tmp = (JRObjectTemplate)tmp1;
			// Elements count only when they are not forms, not suppressed (replace elements are
			// tested below through their object), not denied by column security and not suppressed
			// for lack of records when there are none.
			if( !(( tmp1 instanceof JetRptForm) || 
					( !(tmp instanceof JetRptParaReplaceElement) && env.isSuppressed( tmp, r ) ) || 
					env.isDenyByCLS( p, tmp ) || 
					( env.isSuppressIfNoRecord( tmp, r ) && env.isNoRecord() ) ) ){		    					
				// Absolute-positioned elements take no flow width.
				if(!(tmp instanceof JetRptParaReplaceElement) && FlowPropertyProcessor.isAbsolute(tmp))
					continue;
		    	if(tmp instanceof JetRptParaReplaceElement){
		    		JRObjectTemplate replaced = ( JRObjectTemplate )( ( JetRptParaReplaceElement )tmp).getObject();
		    		// A replace element is tested through the object it wraps, with the same rules
		    		// plus absolute positioning.
		    		if(
		    				env.isSuppressed( replaced, r ) || 
		    						env.isSuppressIfNoRecord( replaced, r ) && env.isNoRecord() ||
		    						env.isDenyByCLS( p, replaced ) || 
		    						FlowPropertyProcessor.isAbsolute( replaced )
		    				)
		    		continue;
		    		
		    		JetRptObject replace = ((JetRptParaReplaceElement)tmp).getObject();
	    			int tmpW = 0;
			    	// Only wrapped fields contribute width; other wrapped objects count as 0.
			    	if(replace instanceof JetRptField)
			    		tmpW = RunTimeTools.getAutoFitWidth((JetRptField)replace, env, r, cur,true);
		    		
		    		if( cur < tmpW ){
		    			width = cur;
		    			cur = 0;
		    			break;
		    		}//if
		    		
		    		cur -= tmpW;
		    	}//if
		    	else if(tmp instanceof JetRptParaTextSegment){
		    		int tmpW = getParagraphTextWidth((JetRptParaTextSegment)tmp, r, env);
		    		
		    		if(cur < tmpW){
		    			width = cur;
		    			cur = 0;
		    			break;
		    		}//if
	    			
		    		cur -= tmpW;
		    	}//else if
			}//if
    	}//for
    	// Column-security info for the paragraph is removed once all elements are measured.
    	env.removeCLSInfo( p );
    	// When the space is used up exactly or overrun, curW is returned.
    	if(cur > 0)
    		width = curW - cur;
    	else
    		width = curW;
		return width;
	}
	
	/**
	 * Get the unit value of a JetRptField field auto-fit width.
	 * @param field
	 * @param env
	 * @param r
	 * @param tableUsableWidth
	 * @param shouldTextReplace
	 * @return unit value of the field auto-fit width
	 */
	public static int getAutoFitWidth( JetRptField field, ExecuteEnv env, JRecord r, final int tableUsableWidth, final boolean shouldTextReplace )
	{
		// Returns the field's width in layout units: the current width capped by the usable width
		// when auto-fit does not apply, otherwise a width computed from the displayed text and
		// font.
		DbValue val = null;
	    int type = field.getObjectType();
	    String text = null;
	    int oldWidth = field.iNWidth;
	    
	    /*
		 * Check if this field needs auto-fit width.
		 */
	    if( !( ( ( JetBoolean )field.getPropertyByName( "AutoFit" ) ).booleanValue()) && !shouldTextReplace) {
	        // Without AutoFit and without text replacement no measuring takes place.
	        return Math.min( oldWidth, tableUsableWidth );
	    }//if
	    
	    // Text kinds read the Text property; data kinds read a value, which getText turns into
	    // text below.
	    switch( type )
	    {
	        case 257:
	        case 265:
	        case 393473:
	        {
	            text = ( ( JetString )field.getPropertyByName("Text") ).get( );
	        }
	        break;
	        
	        case 258:
	        case 266:
	        {
	            // The first lookup passes a null descriptor; if it throws anything but an
	            // interruption, the cell is read by the field's runtime column name instead.
	            DbColDesc cd = null;
	            if(r != null){
		            try{
			            val = r.getCell(cd);
		    		}catch(JRInterruptedException e){
		    			if( JRLog.isError( 2 ) )
		            	{	
		            		JRLog.error( 2, e );
		            	}	
		    			throw e;
		    		}catch(Exception e){
		    			val = r.getCell(((JetRptDBField)field).runtimeColumnName.get());
		    			cd = val.getColDesc();
		    		}
	            }
	        }
	        break;
	        
	        case 260:
	        {
	            try{
	                // A system field's value is a snapshot from the engine; on a stop or
	                // no-records exception the error is logged and val stays null.
	                val = JSysFieldCreater.getSnapShotValue(env, (JetRptSystemField)field, r);
	            }catch( JRStopEngineException se ){
	                if( JRLog.isError( 2 ) )
	            	{	
	            		JRLog.error( 2, se );
	            	}	
	            }catch( NoRecordsFoundException nre ){
	            	if( JRLog.isError( 3 ) ){
	            		JRLog.trace( 3,
	        				 3300022, new Object[]{ field.getInstName() } );
	            	}//if
	            }//catch
	        }
	        break;
	        
	        case 261:
	        {
	            // A parameter field shows the current value of its engine parameter.
	            String parameter = ( ( JetRptParameterField )field ).getParameter(null);
	            val = ( env.getEngine().getParameter( parameter ) ).getValue();
	        }
	        break;
	        
	        case 264:
	        {
	            // A barcode reads either its parameter or, with a record, its runtime column.
	            if( ( ( JetRptBarcode )field ).isParamDataSource() ) 
	            {
	                Propertiable propParam = field.getPropertyByName("Parameter");
	                final String param = ( String )propParam.getObject();
	                val = ( env.getEngine().getParameter( param ) ).getValue();
	            }//if
	            else 
	            {
	                if(r != null){
	                	val = r.getCell(((JetRptDBField)field).runtimeColumnName.get());
	    			}
	            }
	        }
	        break;
	        
	        case 393513:
	        {
	            text = ( ( JetString )field.getPropertyByName("Text") ).get( );
	        }
	        break;
	        
	        case 393514:
	        {
	        	if(r != null){
	        		val = r.getCell(((JetRptDBField)field).runtimeColumnName.get());
	        		val.getColDesc();
	        	}
	        }
	        break;
	    }
	    
	    // With no value, text stays as set by a text kind, or null for data kinds.
	    if( val != null )
	    {
	        text = getText( field, val, env.getLocale() );
	    }//if
	    
	    final Font font = getFont( field );
	    return autoFitWidth( font, text, tableUsableWidth, oldWidth, getFieldHGap( field ),
			env.getCommunicator().isHighPrecision());
	}
	
	/**
	 * Get the text displayed in a field.
	 * @param field
	 * @param val
	 * @param locale
	 * @return text
	 */
	public static String getText( JetRptField field, DbValue val, Locale locale )
	{
	    // Cross-tab header fields show their Text property whatever the value.
	    String text = null;
	    if( field instanceof JetRptCTHdTextField ) 
		{
			text = ( ( JetString )field.getPropertyByName("Text") ).get( );
		}//if
		else if( val != null && !val.isNull() )
		{
		    // An empty Format falls back to the default format for the value's SQL type; a null,
		    // empty or "null" format shows the raw toString form.
		    String frm = ( String )field.getPropertyByName("Format").getObject();
		    if( frm.equals( "" ))
		        frm = DataTypeUtils.getDefaultFormat( val.getSqlType() );
		    if( frm == null || frm.equals("") || frm.equalsIgnoreCase("null"))
		        text = val.toString( );
		    else 
		    {
		        // If no formatter exists for the type and pattern, the raw string is shown.
		        DbValueFormat fmt = ReportFormat.getOneFormat( val.getSqlType(), frm, locale );
		        text = ( fmt != null ) ? fmt.format(val) : val.toString();
		    }
		}//else if
		else 
		{
		    text = "NULL";
		    // Null values show the field's DisplayNull property text.
		    text = ( String )field.getPropertyByName( "DisplayNull" ).getObject();
		}//else
		return text;
	}
	
	/**
	 * Get the font of a JetRptField.
	 * @param field
	 * @return font
	 */
	public static Font getFont( final JetRptField field )
	{
		// Bold and Italic flags are combined into an AWT style; the font size is converted from
		// layout units to pixels.
		String fontname = ( ( JetString )field.getPropertyByName("FontFace") ).get( );
		int style = Font.PLAIN;
		if( ( ( JetBoolean )field.getPropertyByName( "Bold" ) ).get( ) )
		{
			style |= Font.BOLD;
		}// if

		if( ( ( JetBoolean )field.getPropertyByName( "Italic" ) ).get( ) )
		{
			style |= Font.ITALIC;
		}// if
	    
		return FontSets.getFont( fontname, style,
				Unit.convertUnitToPixel( ( ( JetUnitNumber )field.getPropertyByName( "FontSize" ) ).getUnit() ) );
	}

	/**
	 * Get the auto width of the field.
	 * @param font
	 * @param text
	 * @param tableUsableWidth
	 * @param oldWidth
	 * @param fieldHGap
	 * @param isHighPrecision
	 * @return auto width
	 */
	public static int autoFitWidth( final Font font, final String text,
		final int tableUsableWidth, final int oldWidth, final int fieldHGap, final boolean isHighPrecision )
	{
	    // The width grows to fit the text but does not shrink below oldWidth, and text reaching
	    // the usable width is capped there. Example with a large usable width: oldWidth 100 and
	    // text plus gap 90 gives 100, 160 gives 160; with usable 140 and 160 measured, 140.
	    int autoWidth = oldWidth;
	    final int width = Unit.convertPixelToUnit( TextBreaker.charsWidth( text, font, isHighPrecision ) ) + fieldHGap;
	    
	    if( width > oldWidth )
	    {
	        autoWidth = width;
	    }//if
	    
	    // The cap compares the measured width, so an oldWidth above tableUsableWidth is kept when
	    // the text is shorter: oldWidth 200, usable 150 and measured 90 give 200.
	    if( width >= tableUsableWidth )
	    {
	        autoWidth = tableUsableWidth;
	    }//if
	    
	    return autoWidth;
	}
	
	/**
	 * Get the horizontal gap the field considered.
	 * @param field
	 * @return gap
	 */
	public static int getFieldHGap( JetRptField field )
	{
	    // Border, shadow and padding widths are summed in pixels and returned in layout units.
	    int left = 0;
	    int right = 0;
	    int shadowWidth = 3; // border width of the shadow, defaul 3 pt.
	    
	    int lLine = ( ( JetEnumeration )field.getPropertyByName( "LeftLine" ) ).intValue();
	    int rLine = ( ( JetEnumeration )field.getPropertyByName( "RightLine" ) ).intValue();
	    int borderW = Unit.convertUnitToPixel( ( ( JetUnitNumber )field.getPropertyByName( 
    	    		"BorderWidth" ) ).getUnit() );
	    
	    // a double line counts three border widths
	    if( lLine != 0 )
	    {
	        // A line style of 5 counts three border widths: with a 1-pixel border, LeftLine 5 adds
	        // 3 and RightLine 1 adds 1.
	        left += ( lLine == 5 ) ? 3 * borderW : borderW; 
	    }// if

	    if( rLine != 0 )
	    {
	        right += ( rLine == 5 ) ? 3 * borderW : borderW;
	    }// if
	    
	    if( ( ( JetBoolean )field.getPropertyByName("Shadow") ).get( ) )
	    {
	        // The shadow adds 3 on the right, summed with the pixel border widths.
	        right += shadowWidth;
	    }// if
	    
	    // Padding values are in layout units and are converted to pixels before summing.
	    final int left_pad = ( ( Number )field.getPropertyByName(
	    	    		PropertyNames.getDefinitionName( PropertyNames.padding_left ) ).getObject()).intValue();
	    final int right_pad = ( ( Number )field.getPropertyByName(
    	    		PropertyNames.getDefinitionName( PropertyNames.padding_right ) ).getObject()).intValue();
	    
	    left += Unit.convertUnitToPixel( left_pad );
	    right += Unit.convertUnitToPixel( right_pad );
	    
	    return Unit.convertPixelToUnit( left + right );
	}
	/**
	 * Get the font of a paragraph, a paragraph text segment or a field.
	 * For a text segment, add shrinks the font size for super- and subscripts.
	 * @param obj
	 * @param add
	 * @param r
	 * @return Font
	 */
	public static Font getFont( JetRptObject obj, boolean add, JRecord r )
	{
		// Paragraphs read font settings from their properties, text segments from their style
		// table, and fields from properties or, when set by formatting, from record cells. Other
		// objects return null.
		if( obj instanceof JetRptParagraph )
        {
		    final JetRptParagraph text = ( JetRptParagraph )obj;

		    int style = Font.PLAIN;	
			if (((JetBoolean) text.getPropertyByName( 
					"Bold" ) ).get( ) ) {
				style |= Font.BOLD;
			}
			if (((JetBoolean) text.getPropertyByName( 
					"Italic" )).get( ) ){
				style |= Font.ITALIC;
			}

		    final float punit = Unit.convertUnitToPixel( ( float )( ( JetUnitNumber ) 
							text.getPropertyByName( "FontSize" ) ).getUnit() );

			return FontSets.getFont( ( ( JetProperty )text.getAllProperties().get( 
					"FontFace" ) ).toString(), style, punit);
		}else if( obj instanceof JetRptParaTextSegment ){
			final JetRptParaTextSegment text = ( JetRptParaTextSegment )obj;
			int style = Font.PLAIN;
			if( ( ( JetBoolean )text.getStyles().get( 
					"Bold" ) ).get( ) )
			{
				style |= Font.BOLD;
			}//if
			if( ( ( JetBoolean )text.getStyles().get( 
					"Italic" ) ).get( ) )
			{
				style |= Font.ITALIC;
			}//if
			
			float fontSize = ( ( JetUnitNumber )text.getPropertyByName( "FontSize" ) ).getUnit();
			// Super- and subscript text uses two thirds of the size: 12 becomes 8 before pixel
			// conversion.
			if( add ) {
				fontSize = fontSize * 2.0f / 3.0f;
			}
			final float punit = Unit.convertUnitToPixel( fontSize );

			return FontSets.getFont( ( ( JetProperty )text.getStyles().get( 
					"FontFace" ) ).toString(), style,  punit);
		}else if( obj instanceof JetRptField ){
            final JetRptField field = ( JetRptField )obj;
			int style = Font.PLAIN;
			if( ( ( JetBoolean )field.getPropertyByName( "Bold" ) ).get( ) ){
				style |= Font.BOLD;
			}// if
			if( ( ( JetBoolean )field.getPropertyByName( "Italic" ) ).get( ) ){
				style |= Font.ITALIC;
			}// if

			Propertiable sizeProp = field.getPropertyByName( "FontSize" );
			float fontSize;
			// When FontSize or FontFace is driven by formatting, r must be non-null and hold that
			// column, and the size cell must parse as a float.
			if( !sizeProp.isChagneByFmtt() ){
				fontSize = ( ( JetUnitNumber )field.getPropertyByName( "FontSize" ) ).getUnit();
			}else{
				fontSize = Float.parseFloat( r.getCell( sizeProp.getChangeByFmtt().toString().toUpperCase() )
						.toString() );
			}// if
			final float punit = Unit.convertUnitToPixel( fontSize );
			Propertiable faceProp = field.getPropertyByName( "FontFace" );
			if( !faceProp.isChagneByFmtt() ){
				return FontSets.getFont( field.getPropertyByName( "FontFace" ).toString(), style, punit );
			}
			return FontSets.getFont( r.getCell( faceProp.getChangeByFmtt().toString().toUpperCase() )
					.toString(), style, punit );
		}else{
			return null;
		}//else
	}//getFont
	
	
	/**
	 * Cacluate the paragraph text's width.
	 * @param p
	 * @param r
	 * @param env
	 * @return paragraph text's width.
	 */
	@SuppressWarnings("unchecked")
    public static int getParagraphTextWidth( JetRptParaTextSegment p, JRecord r, ExecuteEnv env){
		// Returns a width in layout units for the segment's text strings, measured with the
		// segment's font after encoding conversion. Empty strings and segments without styles are
		// not measured.
		int curW = 0;

		Vector vs = new Vector();
		vs = p.getTextVector();
		
		for(int v_i=0;v_i < vs.size();v_i++){
			String textVal = (String)vs.get(v_i);
				if(textVal != null && !textVal.equals("")){
					textVal = encodingConvert(env, textVal);
					boolean isSubscript = false;
					boolean isSuperscript = false;
					
					if(!p.getStyles().isEmpty()){				
						// SupersubScript 1 marks superscript and 2 subscript; either one makes
						// getFont use the reduced size.
						switch( ( ( JetEnumeration )p.getPropertyByName( 
								"SupersubScript" ) ).intValue( ) )
						{
							case 1:
								isSuperscript = true;
							break;
							case 2:
								isSubscript = true;
							break;
							default:
							;
						}//switch
						Font font = getFont(p, ( isSuperscript || isSubscript ) ? true : false, r );
						curW = ParagraphTools.textWidthUsePrecision( textVal, font, env.isHighPrecision());				
					}//if
				}//if
		}//for
		return Unit.convertPixelToUnit( curW );
	}//getParagraphTextWidth

	/**
	 * Convert the text between the communicator's encodings, if both are set.
	 * @param env
	 * @param textVal
	 * @return the converted text
	 */
	public static String encodingConvert( ExecuteEnv env, String textVal )
	{		int from,to;
			// Conversion runs only when both encodings are set; -1 for either leaves the text
			// unchanged.
			String tmp = textVal;
			from = env.getCommunicator().getFromEncoding( );
			to = env.getCommunicator().getToEncoding( );
			if( from != -1 && to != -1 ){
				tmp = Converter.convertString( tmp, from, to );
			}// if
			return tmp;
	}//encodingConvert

	
	/**
	 * Get JRecord which be used to calculate the double-linked value. 
	 * @return r
	 */
	public synchronized JRecord getLinkRecord( final JRObjectResult rlt ) {
		// Cross-tab cells get a record built from their link values; other results use their own
		// record.
		JRecord r = null;
		if( rlt instanceof DSCTField ){
			r = createLinkRecord((DSCTField)rlt);
		}else{
			r = rlt.getRecord();
		}// else
		return r;
	}
	
	private JRecord createLinkRecord( final DSCTField ct )
	{
		// Returns null when no link values were found, so callers get no record rather than an
		// empty one.
		RecordWithoutBuffer r = null;
		Hashtable table = collectLinkValues(ct);
		if(table != null && table.size() != 0)
			r = new RecordWithoutBuffer(table);
		return r;
	}
	
	/**
	 * Build a hashtable of the link values of a cross tab field.
	 * <p>
	 * 1.conditional link 
	 * 2.parameter link 
	 * 3.subreport link 
	 * @param ct DSCTField
	 * @return Hashtable
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private Hashtable collectLinkValues( DSCTField ct )
	{
		// Two modes: with conditional links off the simple link supplies target and parameter
		// columns; with them on, the parent's component-level values are copied, then for each
		// item the columns named in its condition and in its link are added. Later puts can
		// replace earlier entries under the same key.
		Hashtable table = new Hashtable();
		
		if(ct == null)
			return table;
		
		JRObjectTemplate obj = (JRObjectTemplate)ct.getTemplate();
		
		
		boolean bNormal = !((JetRptField)obj).isEnableConditionalLink();
		
		if(bNormal){
			SimpleLinkValue slv  = ((JetRptField)obj).getSimpleLinkValue();
			if(slv != null){
				int linkType = slv.getNormalLinkType();
				// For link type 0, sub links of containers aimed at the default component are
				// gathered as in getDefaultTargetComSubLinks and resolved with the parameter
				// links; an empty default name leaves only the parameter links.
				if(linkType == 0){
					ToReportValue tpv = slv.getLinkToRptValue();
					Vector targethoney = null;
					String defaultTargetCompInstName = tpv.getDefaultTargetCompInstName();
					if(!defaultTargetCompInstName.equals("")) {
			    		Vector subLinks = new Vector();
			    		JetRptSubLinkContainer cont = null;
			        	List targetConditions =  tpv.getTargetConditions();

			        	if(targetConditions != null){
			            	for(int i =0;i < targetConditions.size();i++){
			            		cont = (JetRptSubLinkContainer)targetConditions.get(i);
			                    if(cont.targetCompInst.get().contains(defaultTargetCompInstName)) {
			                        List subLs = cont.getSubLinks();
			                        if(subLs != null && subLs.size() > 0){
			                            subLinks.addAll(subLs);
			                        }//if
			                    }//if
			            	}//for
			        	}//if
			        	if(subLinks.size() == 0) subLinks = null; // If equal []
			        	targethoney = subLinks;
			        }//if
					putSubLinkValues(table, targethoney, tpv.getParameterLinks(),ct);
				}//if
				else if(linkType == 1
						|| linkType == 3){
					// Types 1 and 3 call putLinkValue with a null column name.
					putLinkValue(table,null, ct);
				}//else if
			}//if
		}// if
		else{
			if(ct.getParent()!=null){
				DSCrossTab dsCrossTab=(DSCrossTab)ct.getParent();
				if(dsCrossTab.getAllCompLevelValues()!=null &&!dsCrossTab.getAllCompLevelValues().isEmpty()){
					table.putAll(dsCrossTab.getAllCompLevelValues());
				}
			}
		
			JetRptConditionalLinkList cllist = (JetRptConditionalLinkList)((JetRptField)obj).getConditionalLinkValue();
			if(cllist != null){
				Vector children = cllist.getChildren();
				for(int i=0;i < children.size();i++){
					
					String c = null;
					JetRptConditionalLinkItem cll = (JetRptConditionalLinkItem)children.get(i);
					if(cll != null){
						
						IExpression exp = cll.getConditionExpression();
						boolean nullExpression = false;
						if(exp == null){
							nullExpression = true;
						}//if
						if(!nullExpression){
							// Every variable referenced by the condition expression is resolved
							// into the table; if reading a name fails, the error is logged and c
							// keeps its previous value.
							Vector list = ExpressionToolKit.getALLRefForChildren(exp);
							IVariableExpression var = null;
							if(list != null){
								for(int k=0;k < list.size();k++){
									try {
										var = (IVariableExpression)list.get(k);
										c = var.getName();
									} catch (ConditionException e1) {
										if( JRLog.isError( 2 ) )
						            	{	
						            		JRLog.error( 2, e1 );
						            	}	
									}
									putConditionValue(table, c, ct);
								}//for
							}//if
						}// if

						SimpleLinkValue linkValue = cll.getLinkValue();
						if(linkValue == null){
							if( JRLog.isError( 3 ) ){
								JRLog.error( 3, 3300021 );
							}// if
						}// if
						else{
							NormalLinkValue normalLinkValue = linkValue.getNormalLinkValue();
							int linkType;
							
							if(normalLinkValue != null){
								linkType = normalLinkValue.getNormalLinkType();
								
								// Link types 0 and 2 follow the same path as type 0 above; for
								// types 1 and 3 the last condition variable name is used as the
								// column.
								if(linkType == 0 || 
										linkType == 2){
									Vector targethoney = null;
									String defaultTargetCompInstName = ( ( ToReportValue )normalLinkValue).getDefaultTargetCompInstName();
									if(!defaultTargetCompInstName.equals("")) {
							    		Vector subLinks = new Vector();
							    		JetRptSubLinkContainer cont = null;
							        	List targetConditions = ( ( ToReportValue )normalLinkValue).getTargetConditions();
	
							        	if(targetConditions != null){
							            	for(int k =0;k < targetConditions.size();k++){
							            		cont = (JetRptSubLinkContainer)targetConditions.get(k);
							                    if(cont.targetCompInst.get().contains(defaultTargetCompInstName)) {
							                        List sls = cont.getSubLinks();
							                        if(sls != null && sls.size() > 0){
							                            subLinks.addAll(sls);
							                        }//if
							                    }//if
							            	}//for
							        	}//if
							        	if( subLinks.size() == 0 ) subLinks = null; // If equal []
							        	targethoney = subLinks;
							        }//if
									putSubLinkValues(table, targethoney, ( ( ToReportValue )normalLinkValue).getParameterLinks(),ct);                            
								}// if
								else if(linkType == 1
										|| linkType == 3){
									putLinkValue(table, c, ct);
								}//else if
							}// if
						}// else
					}// if
				}// for
			}// if
		}// else
		return table;
	}
	@SuppressWarnings("unchecked")
	private void putConditionValue( Hashtable result, String colName, DSCTField ct ) {
		
		// A parameter value is put first; any non-empty part of a split name then supplies a value
		// that replaces it under colName, with later parts overriding earlier ones.
		DbValue value = null;
		Hashtable parameterBufferTable = getParameterBuffer(ct);
		ParamDesc desc = null;		
		if( parameterBufferTable != null ){
		    desc = (ParamDesc)parameterBufferTable.get(colName.toUpperCase());
		}// if
		
		if( desc != null ){
			value = desc.getValue();
			if( value != null )
				result.put(colName, value);
		}// if
		
		String[] names = splitLinkName(colName);
		for(int index=0;index < 3;index++){
			if(!(names[index]==null || names[index].length()<=0)){
				if(index == 2){
					// the run time column of the cross tab
					DbValue dt = ct.getValue();
					// The cell value and its descriptor are cloned before renaming to colName, so
					// the cross tab's own values keep their names.
					if(dt != null){
						value = (DbValue)dt.clone();
						value.setColDesc((DbColDesc)value.getColDesc().clone());
						value.getColDesc().setColName(colName);
					}else{
						// With no cell value, a null value with SQL type 8 is stored, so the
						// column still exists in the link record.
						DbColDesc cd = new DbColDesc();
						cd.setSqlType(8);
						cd.setColName(colName);
						value = DbValue.makeDbValue(cd);
						value.setNull();
					}
				}else{
					DbValue dt = findCrossTabValue(names[index], ct);
					if(dt != null){
						value = (DbValue)dt.clone();
						value.setColDesc((DbColDesc)value.getColDesc().clone());
						value.getColDesc().setColName(colName);
					}
				}
			}
		}
		if(value != null){
			result.put(colName, value);
		}
		
	}
	
	/**
	 * Put the link value of the given column into the target hashtable.
	 * @param result
	 * @param colName
	 * @param ct
	 */
	@SuppressWarnings("unchecked")
	private void putLinkValue( Hashtable result, String colName, DSCTField ct ) {
		// Nothing is done for a null column name. Parameter values are put first; values found
		// through split-name parts are put under colName when it is absent, else under their own
		// column name when that differs.
		DbValue value = null;
		Hashtable parameterBufferTable = getParameterBuffer(ct);
		ParamDesc desc = null;		
		if( colName !=null ){
			if( parameterBufferTable != null && parameterBufferTable.size() != 0){
			    desc = (ParamDesc)parameterBufferTable.get(colName.toUpperCase());
			}// if
			if( desc != null ){
				value = desc.getValue();
				if( value != null )
					result.put(colName,value);
			}// if
			
			String[] names = splitLinkName(colName);
			for(int index=0;index < 3;index++){
				if(!(names[index]==null || names[index].length()<=0)){
					if(index == 2){
						// Here the cell's own value is renamed in place to the part name, without
						// cloning.
						value = ct.getValue();
						if(value != null){
							value.getColDesc().setColName(names[index]);
						}
					}else{
						DbValue dt = findCrossTabValue(names[index], ct);
						if(dt != null){
							value = dt;
						}
					}
				}
			}
			if(value != null) {
				// Example: with key "[T.A][][]" already present and a value whose column is named
				// "A", a second entry is added under "A".
				if(!(result.containsKey(colName))) {
					result.put(colName, value);
				}//if
				else if(value.getColDesc() != null && value.getColDesc().getColName() != null) {
	    			String rPropertyName = value.getColDesc().getColName().toUpperCase();
	    			if(!rPropertyName.equalsIgnoreCase(colName)){
	    				result.put(rPropertyName, value);
	    			}
				}//else
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private void putSubLinkValues( Hashtable result, 
			List targethoney, List parameterslinks,DSCTField ct ){
		// Target-condition sub links are resolved first, then parameter links. A parameter with a
		// null value ends the method, so any later links are not processed.
		Hashtable parameterBufferTable = null;
		if(targethoney!=null){
			for(int i=0;i < targethoney.size();i++){
				JetRptSubLink link = (JetRptSubLink)targethoney.get(i);
				
				DbValue value = null;
				String colName = link.sNMainColumn;
				parameterBufferTable = getParameterBuffer(ct);
				ParamDesc desc = null;		
				if( parameterBufferTable != null ){
				    desc = (ParamDesc)parameterBufferTable.get(colName.toUpperCase());
				}// if
				if( desc != null ){
					DbValue paramValue = desc.getValue();
					if( paramValue == null ) return;
					
					result.put(colName,paramValue);
				}// if
				else{
					String[] names = splitLinkName(colName);
					for(int index=0;index < 3;index++){
						if(!(names[index]==null || names[index].length()<=0)){
							if(index == 2){
								value = ct.getValue();
								if(value != null){
									value.getColDesc().setColName(names[index]);
								}
							}else{
								DbValue dt = findCrossTabValue(names[index], ct);
								if(dt != null){
									value = dt;
								}
							}
						}
					}
					// A target sub link with no value is skipped and the loop goes on.
					if(value == null){
						continue;
					}
					
					if(!(result.containsKey(colName))) {
						result.put(colName, value);
					}//if
					else if(value.getColDesc() != null && value.getColDesc().getColName() != null) {
		    			String rPropertyName = value.getColDesc().getColName().toUpperCase();
		    			if(!rPropertyName.equalsIgnoreCase(colName)){
		    				result.put(rPropertyName, value);
		    			}
					}//else
				}
			}
		}//if
		
		if(parameterslinks!=null){
			for(int i=0;i < parameterslinks.size();i++){
				JetRptSubLink link = (JetRptSubLink)parameterslinks.get(i);
				
				DbValue value = null;
				String colName = link.sNMainColumn;
				parameterBufferTable = getParameterBuffer(ct);
				ParamDesc desc = null;		
				if( parameterBufferTable != null ){
				    desc = (ParamDesc)parameterBufferTable.get(colName.toUpperCase());
				}// if
				if( desc != null ){
					DbValue paramValue = desc.getValue();
					if( paramValue == null ) return;
					
					result.put(colName,paramValue);
				}// if
				else{
					String[] names = splitLinkName(colName);
					// bURCol stays true only when the name has no non-empty split part, that is a
					// plain column name, which is then looked up directly in the value list.
					boolean bURCol = true;
					for(int index=0;index < 3;index++){
						if(!(names[index]==null || names[index].length()<=0)){
							bURCol = false;
							if(index == 2){
								value = ct.getValue();
								if(value != null){
									value.getColDesc().setColName(names[index]);
								}else{
									DbColDesc cd = new DbColDesc();
									cd.setSqlType(8);
									cd.setColName(names[index]);
									value = DbValue.makeDbValue(cd);
									value.setNull();
								}
							}else{
								DbValue dt = findCrossTabValue(names[index], ct);
								if(dt != null){
									value = dt;
								}
							}
						}
					}
					// a plain column name, not in the split form
					if(bURCol && value == null){
						value = findCrossTabValue(colName, ct);
					}
					// A parameter link without a value ends the method; values found through split
					// parts or direct lookup are put only when the key is absent.
					if(value == null){
						return;
					}
					
					if(!(result.containsKey(colName))) {
						result.put(colName, value);
					}//if
				}
			}
		}//if
	}
	
	/**
	 * Find the value of a column, by its name after the last dot, in the value list of the cross tab field.
	 */
	private DbValue findCrossTabValue( String colName, DSCTField ct ){
		// buildValueList fills valueList on first use.
		if(ct.valueList == null){
			ct.buildValueList();
		}
		// Matches the part after the last dot, ignoring case, and returns the first match.
		// Example: "ORDERS.AMOUNT" matches an entry named "amount".
		String cName = colName;
		int index = colName.lastIndexOf('.');
		if(index != -1){
			cName = colName.substring(index+1);
		}
		ArrayList valueList = ct.valueList;
		int size = valueList.size();
		for(int i=0;i < size;i++){
			DbValueComparer cp = (DbValueComparer)valueList.get(i);
			if(cName.equalsIgnoreCase(cp.columnName)){
				return cp.value;
			}
		}
		return null;
	}
	
	/**
	 * Get the nearest parent data container that does not inherit its data.
	 * @param obj
	 * @return JetRptDataContainer
	 */
	public static JetRptDataContainer getMainDataContainer( JetRptObject obj )
	{
		// Climbs past non-container parents and past containers whose dataInherit is true; returns
		// null when no ancestor owns its data.
		JetContainable parent = obj.getParent();
		while( parent != null && ( !( parent instanceof JetRptDataContainer )
				|| ( ( JetRptDataContainer )parent ).dataInherit.booleanValue() ) ){
			parent = ( ( JetRptObject )parent ).getParent();
		}
		return ( JetRptDataContainer )parent;
	}
	
	public static boolean isQueryData( JetRptDataContainer cont )
	{
		// A container without a dataset, or whose dataset has resource type 0, counts as query
		// data.
		boolean isQuery = true;
		JetRptDataSet dataSet = ( JetRptDataSet )cont.dataSet.getObject();
		if( dataSet != null && dataSet.getDataResourceType() != 0 ){
			isQuery = false;
		}
		return isQuery;
	}
	
	@SuppressWarnings("unchecked")
	public static Vector getDisplayNameForColumnNames( Vector colNames, DSChartPlatform cur, ExecuteEnv env,
			boolean isBL )
	{
		// The result has one entry per input name in the same order. With isBL, names resolve in
		// the chart's scope and unmatched ones give "".
		Vector displayNames = new Vector();
		if( isBL ){
			int size = colNames.size();
			for( int i = 0; i < size; i++ ){
				displayNames.add( getDisplayName( ( String )colNames.get( i ),
						( JetRptChartPlatform )cur.getTemplate(), env ) );
			}
		}else{
			// Without BL, names map to universe resource names for the chart's data source and
			// query; unmatched names are kept and nulls stay null. Without a dataset or universe
			// the names are copied as they are.
			JetUUniverse universe = env.getEngine().getReportEngineEnv().getUniverse();
			DataSet dataSet = ReportTools.getDataSet( ( JetRptChartPlatform )cur.getTemplate() );
			if( dataSet != null && universe != null ){
				String dataSourceName = dataSet.getDataSourceName();
				String queryName = dataSet.getQueryName();
				for( String colName : ( Vector<String> )colNames ){
					if( colName == null ){
						displayNames.add( null );
						continue;
					}
					JetUResourceEntity resource = universe.getResourceByName( dataSourceName, queryName, colName );
					displayNames.add( resource == null ? colName : resource.getResourceName() );
				}
			}else{
				displayNames.addAll( colNames );
			}
		}
		return displayNames;
	}
	
	@SuppressWarnings("unchecked")
	public static Vector getDisplayNameForColumnNames( Vector colNames, JetRptDataContainer cont, ExecuteEnv env,
			boolean isBL )
	{
		// Same as the chart overload, but BL names resolve through getQualifiedDisplayName in the
		// container's scope.
		Vector displayNames = new Vector();
		if( isBL ){
			int size = colNames.size();
			for( int i = 0; i < size; i++ ){
				displayNames.add( getQualifiedDisplayName( ( String )colNames.get( i ), cont, env ) );
			}
		}else{
			JetUUniverse universe = env.getEngine().getReportEngineEnv().getUniverse();
			DataSet dataSet = ReportTools.getDataSet( cont );
			if( dataSet != null && universe != null ){
				String dataSourceName = dataSet.getDataSourceName();
				String queryName = dataSet.getQueryName();
				for( String colName : ( Vector<String> )colNames ){
					if( colName == null ){
						displayNames.add( null );
						continue;
					}
					JetUResourceEntity resource = universe.getResourceByName( dataSourceName, queryName, colName );
					displayNames.add( resource == null ? colName : resource.getResourceName() );
				}
			}else{
				displayNames.addAll( colNames );
			}
		}
		return displayNames;
	}
	
	private static String getQualifiedDisplayName( String colName, JetRptDataContainer cont, ExecuteEnv env )
	{
		// The name must resolve to a qualified display name in the scope, since the lookup result
		// is cast and dereferenced without a check.
		if( colName == null ){
			return null;
		}
		return ( ( DataElementInfo )env.getScope( cont ).getBLNodeByQualifiedDisplayName( colName ) ).getDisplayName();
	}
	
	/**
	 * Get the link parameters and query columns values of a chart element.
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getLinkReportValues( DSChartPlatform cur, JetRptObject obj, int showValueIndex, boolean isCategory,
			int catIndex, int seriIndex, int legendIndex ) throws DSException
	{
		// The record is chosen by element kind: templates use the legend record at legendIndex,
		// axis link functions the category or series record, and show-value functions the record
		// for that show-value entry at the category and series positions.
		List targetRpts = null;
		List linkParams = null;
		JRecord r = null;
		if( obj instanceof JRObjectTemplate ){
			r = cur.getLegendRecord( legendIndex );
		}else if( obj instanceof JetRptChartAxisLinkFunction ){
			if( isCategory ){
				r = cur.getCategoryRecord( catIndex );
			}else{
				r = cur.getSeriesRecord( seriIndex );
			}
		}else if( obj instanceof JetRptChartShValLinkFunction ){
			// The chart definition is parsed from its property string on every call to find the
			// show-value entry.
			ChartDefinition def = new ChartDefinition();
			def.readFromString( ( String )cur.getPropertyByName( "ChartDefinition" ).getObject() );
			r = cur.getShowValueRecord( ( ChartShowValueInfo )def.getShowValueInfoList().get( showValueIndex ),
					catIndex, seriIndex );
		}
		// The element must implement Linkable; other object kinds leave r null, so values come
		// only from the parameter buffer.
		boolean bNormal = !( ( Linkable )obj ).isEnableConditionalLink();
		List returnVal = new ArrayList();
		Hashtable parameterBufferTable = getParameterBufferOf( cur );
		// From here the steps match the DSField overload, using the chart's parameter buffer.
		if( bNormal ){
			NormalLinkValue normalLinkValue = getSimpleLinkValue( obj ).getNormalLinkValue();
			if( normalLinkValue != null ){
				int linkType = normalLinkValue.getNormalLinkType();
				switch( linkType ){
				case 0:
				case 2:
					targetRpts = ( ( ToReportValue )normalLinkValue ).getTargetConditions();
					linkParams = ( ( ToReportValue )normalLinkValue ).getParameterLinks();
					break;
				case 6:
					targetRpts = ( ( ToContentValue )normalLinkValue ).getTargetConditions();
					linkParams = ( ( ToContentValue )normalLinkValue ).getParameterLinks();
					break;
				default:
				}// switch
			}// if
			addLinkValues( linkParams, targetRpts, returnVal, r, parameterBufferTable, null, null, null );
		}else{
			JetRptConditionalLinkList cllist = ( JetRptConditionalLinkList )( ( Linkable )obj ).getConditionalLinkValue();
			if( cllist != null ){
				Vector children = cllist.getChildren();
				int linkType;
				NormalLinkValue normalLinkValue;
				
				for( int i = 0; i < children.size(); i++ ){
					normalLinkValue = ( ( JetRptConditionalLinkItem )children.get( i ) ).getLinkValue().getNormalLinkValue();
					if( normalLinkValue == null )
						continue;
					linkType = normalLinkValue.getNormalLinkType();
					
					if( linkType == 0 ){
						targetRpts = ( ( ToReportValue )normalLinkValue ).getTargetConditions();
						linkParams = ( ( ToReportValue )normalLinkValue ).getParameterLinks();
					}
					else if( linkType == 6 ){
						targetRpts = ( ( ToContentValue )normalLinkValue ).getTargetConditions();
						linkParams = ( ( ToContentValue )normalLinkValue ).getParameterLinks();
					}
					addLinkValues( linkParams, targetRpts, returnVal, r, parameterBufferTable, null, null, null );
				}// for
			}// if
		}
		return returnVal;
	}
	
	/**
	 * Get the record of a chart element which is used to calculate the link value.
	 * @return JRecord
	 */
	public synchronized JRecord getLinkRecord( DSChartPlatform cur, JetRptObject obj, int showValueIndex,
			boolean isCategory, int catIndex, int seriIndex, int legendIndex )
	{
		// Selects the record with the same rules as the chart getLinkReportValues, without reading
		// any link values.
		JRecord r = null;
		if( obj instanceof JRObjectTemplate ){
			r = cur.getLegendRecord( legendIndex );
		}else if( obj instanceof JetRptChartAxisLinkFunction ){
			if( isCategory ){
				r = cur.getCategoryRecord( catIndex );
			}else{
				r = cur.getSeriesRecord( seriIndex );
			}
		}else if( obj instanceof JetRptChartShValLinkFunction ){
			ChartDefinition def = new ChartDefinition();
			def.readFromString( ( String )cur.getPropertyByName( "ChartDefinition" ).getObject() );
			r = cur.getShowValueRecord( ( ChartShowValueInfo )def.getShowValueInfoList().get( showValueIndex ),
					catIndex, seriIndex );
		}
		return r;
	}
}
