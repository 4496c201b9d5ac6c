/*
 * Static helpers for a report engine. They resolve column, formula, measure and parameter names
 * against a Scope, a universe or a ResourceLocator. They walk the parent and data-container chains
 * of report objects to find data containers, group templates and UI keys, and they split
 * expression and sub-link references into non-BL and BL name lists. The largest path turns a VCT
 * object into a cube query: createVCTEdgeInfo gathers its dimensions, measures, legends, filter
 * and sorters into a VCTInfo, and createCubeViewModel feeds that VCTInfo to a CubeViewModel while
 * building per-edge tables from name plus occurrence number to position. The only static state is
 * the public measure-prefix field; some methods, such as addMappingFld, getDirectMappingnames and
 * the four-argument getParamNameList, write into tables or lists the caller passes in.
 */
package jet.rptengine.util;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.api.schema.olap.CubeViewFactory;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.MeasureExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.filter.JetFilterExpression;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilters;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.MappingFldsParseTool;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.impl.Edge_MapInfoImpl;
import jet.rptservice.impl.LegendIndexTableImpl;
import jet.rptservice.impl.Template_dataInfoMapImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.EdgeDimInfo;
import jet.rptservice.pub.EdgeMeasureInfo;
import jet.rptservice.pub.EdgeSortInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.LegendInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.VCTInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.MappingNameCollection;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.StringTools;
import jet.va.base.Edge_MapInfo;

/**
 *
 * Description: when a class need some common tools, but these method no need to instance, we can create it,
 * and use it easy.
 *
 */
public class EngineTools
{
    /**
     * Builds a one-line debug label from the container's runtime class, the instance name read
     * through getInstNameDirectly and its hashCode. A null container returns null instead of text,
     * so a caller that concatenates the result gets the word "null".
     */
    public static String printContainerInfor(IDataContainer dataContainer)
    {
        if(dataContainer == null)
        {
            return null;
        }
        return  " DataContainer[" + dataContainer.getClass()
                + "; InstanceName:" + dataContainer.getInstNameDirectly()
                + "; HashCode:" + dataContainer.hashCode() + "] ";
    }

    /**
     * Builds the same kind of debug label for any object, with only its class and hashCode;
     * getLinkObjectKey uses it in its trace message. Null input returns null.
     */
    public static String printObject(Object forPrevObj)
    {
        if(forPrevObj == null)
        {
            return null;
        }
        return " Object[className:" + forPrevObj.getClass()+ "; HashCode:" + forPrevObj.hashCode() + "] ";
    }

    /**
     * Records that a report object property uses a column. It builds a MappingNamesourceDesc from
     * the arguments and, when a table is given, appends it to the Vector kept in htMappingNames
     * under the upper-cased column name. One name can therefore collect several descriptors, one
     * per call, in call order, and the caller owns and later reads that table.
     */
    public static MappingNamesourceDesc addMappingFld(JetObject obj,
                                        String fullQualifedDisName,
                                        QueryInfo queryInfo,
                                        boolean bl,
                                        String propName,
                                        boolean supperessed,
                                        Hashtable htMappingNames,
                                        int useType)
    {
        MappingNamesourceDesc md = null;
        Vector vectMD = null;
        // A null, empty or all-blank name creates nothing: the method returns null and leaves
        // htMappingNames untouched.
        if((fullQualifedDisName != null)&&(fullQualifedDisName.trim().length() >0))
        {
            // Everything from the runtime-column delimiter onward is cut off, so runtime variants
            // of one column share a key. Because the test is i > 0, a delimiter at position 0 is
            // kept and the name is used whole. For example, "AMOUNT" followed by the delimiter and
            // a suffix is stored as "AMOUNT".
            int i = fullQualifedDisName.indexOf(ReportTools.RuntimeColName_DELIMITER);
            if(i > 0){
                fullQualifedDisName = fullQualifedDisName.substring(0, i);
            }
            md = new MappingNamesourceDesc();
            // Only report objects carry an instance name into the descriptor; other JetObjects
            // leave it unset.
            if (obj instanceof JetRptObject) {
                JetRptObject forObject = (JetRptObject)obj;
                md.setObjInstName(forObject.getInstName());
            }
            md.setPropName(propName);
            md.setbBL(bl);
            md.setQueryInfo(queryInfo);
            md.setbUnderDetailPanelSupressedTrue(supperessed);
            md.setUseType(useType);
            if(htMappingNames != null)
            {
                // Keys are upper-cased, so "Amount" and "AMOUNT" share one Vector. The first call
                // for a name creates and registers that Vector, and later calls append to it.
                vectMD = (Vector)htMappingNames.get(fullQualifedDisName.toUpperCase());
                if(vectMD == null)
                {
                    vectMD = new Vector();
                    htMappingNames.put(fullQualifedDisName.toUpperCase(), vectMD);
                }
                vectMD.addElement(md);
            }
        }
        // The descriptor is returned even when no table was passed, so callers can still use it on
        // its own.
        return md;
    }


	/**
	 * Returns a column's data type. It builds a Scope from the report, universe, BL, query and
	 * data set, asks the data set logic for the SQL type of the resolved column, and converts that
	 * code with Types.sqlTypeToType.
	 */
	public static int getDataTypeForColumName(JetUUniverse universe,
	                                          IReport iReport,
	                                          String blName,
	                                          String queryName,
	                                          int dataResourceType,
	                                          String ownerDataSetName,
	                                          String columname)
	{
	    int iType = 0;
	    Scope scope = null;
	    JetUResourceEntity res = null;
	    scope = new Scope(iReport, universe, blName, queryName, ownerDataSetName, dataResourceType);
	    // Resource type 0 resolves the name as a resource entity without the qualify flag; a name
	    // that does not resolve keeps iType at 0.
	    if(dataResourceType == 0){
	        res = scope.getResourceEntity(columname, false);
	        if(res != null)
	        {
	            iType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(res);
	        }
        }
	    else  if(dataResourceType == 2){
	        // Resource type 2 resolves the name as a qualified display name to a BL node. Only
	        // DataElementInfo nodes get their SQL type computed through the universe and scope.
	        // Any other resource type, or a node that is not a data element, leaves iType at 0.
	        BLNode blNode = scope.getBLNodeByQualifiedDisplayName(columname);
	        if(blNode != null && blNode instanceof DataElementInfo)
	        {
	            iType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo)blNode);
	        }
	    }

		// The conversion runs even when nothing resolved, so an unknown column gets whatever
		// Types.sqlTypeToType returns for 0.
		return Types.sqlTypeToType(iType);
	}

	/**
	 * Finds the resource entity that a BL display name finally refers to. It builds a Scope,
	 * resolves the qualified display name to a BL node, and then looks up the node's reference
	 * mapping name as a non-qualified resource in the same scope.
	 */
	public static JetUResourceEntity getRefResourceEntityForQualifyDisplayName(JetUUniverse universe,
			IReport iReport,
            String blName,
			String queryName,
			int dataResourceType,
			String ownerDataSetName,
			String forQuanlifiedDisplayName)
	{
	    Scope scope = null;
	    BLNode blNode = null;
	    JetUResourceEntity ret = null;
	    scope = new Scope(iReport, universe, blName, queryName, ownerDataSetName, dataResourceType);
	    blNode = scope.getBLNodeByQualifiedDisplayName(forQuanlifiedDisplayName);
	    if(blNode != null){
	        // Element types other than the three handled cases, and a name that does not resolve,
	        // leave the result null.
	        switch(blNode.getElementType()){
	            case 4: // dimension
	                ret = scope.getResourceEntity(((Dimension)blNode).getRefMappingName(), false);
	                break;
	            case 5: // measure
	            	// On-the-fly measures are tested first and resolved through their own
	            	// getRefMappingName; the break keeps them from reaching the Measure cast
	            	// below.
	            	if (blNode instanceof JetRptFlyMeasure) {
	                	ret = scope.getResourceEntity(((JetRptFlyMeasure)blNode).getRefMappingName(), false);
	                	break;
	                }
		            ret = scope.getResourceEntity(((Measure)blNode).getRefMappingName(), false);
	                break;
	            case 7: // formula
	                if(blNode instanceof JetRptFormula)
	                {
	                    ret = scope.getResourceEntity(((DataElementInfo)blNode).getRefMappingName(), false);
	                }
	                else if (blNode instanceof JetRptFlyFormula)
	                {
			            // An on-the-fly formula yields its own JetUFormula directly, rather than
			            // an entity looked up by name in the scope.
			            JetRptFlyFormula rptFmg = (JetRptFlyFormula)blNode;
			            rptFmg.getRefMappingName();
			            ret = rptFmg.getJetUFormula();
	                }
	                else
	                {
	                    // Formula nodes that are neither report formulas nor on-the-fly formulas
	                    // are cast to DetailInfo and looked up by their reference mapping name.
	                    ret = scope.getResourceEntity(((DetailInfo)blNode).getRefMappingName(), false);
	                }
	                break;
	        }
	    }
	    return ret;
	}

	/**
	 * Checks a numeric string against an upper limit that depends on the column type: type -6
	 * against 127, type 4 against 2147483647 and type 5 against 32767, the largest signed 8-, 32-
	 * and 16-bit values. Only the upper bound is compared, so a negative value passes. A
	 * non-numeric string makes Long.parseLong throw NumberFormatException, which is not caught
	 * here.
	 */
	public static boolean validIntValueOverflow(int iColType, String value)
	{
	    boolean bIsValid = true;
	    long temp = 0;
	    switch(iColType){
	        case -6:
	            // Example: type -6 with value "200" parses to 200, which is above 127, so the
	            // result is false; "100" stays valid.
	            temp = Long.parseLong(value);
	            if(temp>127)
	            {
	                bIsValid = false;
	            }
	            break;
	        case 4:
	            temp = Long.parseLong(value);
	            if(temp>2147483647L)
	            {
	                bIsValid = false;
	            }
	        break;
	        case 5:
	            temp = Long.parseLong(value);
	            if(temp>32767)
	            {
	                bIsValid = false;
	            }
	        break;
	    }
	    // Any other column type returns true without parsing the value at all.
	    return bIsValid;
	}

	// method: check the localCols and exCols info, whether exist DIFFERENT fldNames in Link Info
	public static boolean hasParameterLinks(List subLinks, boolean defaultValue)
	{
	    String localColName = "";
        String exColName = "";

        boolean ret = false;
        // A null or empty list means there are no links to compare, so the result is false.
        if(subLinks != null)
        {
            for(int i=0; i<subLinks.size(); i++)
            {
                JetRptSubLink sl = (JetRptSubLink)subLinks.get(i);
                localColName = sl.sNSubColumn.toUpperCase();
                // defaultValue picks which main column name is compared: the plain main column
                // when true, or the BL main column property when false.
                if(defaultValue)
                {
                  exColName = sl.sNMainColumn.toUpperCase();
                }
                else
                {
                    exColName = sl.blMainColumn.get().toUpperCase();
                }

                // The comparison ignores case. The first link whose sub column and chosen main
                // column differ makes the result true and stops the loop. For example, sub
                // "CUST_ID" against main "ID" returns true, while "id" against "ID" does not.
                if(!localColName.equalsIgnoreCase(exColName))
                {
                    ret = true;
                    break;
                }
            }//end for
        }
        return ret;
	}

	/**
	 * Splits the sub-column names of the links into two lists, index 0 for DB names and index 1
	 * for BL names, keeping link order within each list.
	 */
	public static Vector[] getSubColNameInSubLinks(List subLinks, int whichColNameInItem)
	{
	  Vector[] ret = new Vector[2];//0:DB, 1:BL
	  ret[0] = new Vector();
	  ret[1] = new Vector();
	  if(subLinks != null)
	  {
		  for(int i=0; i<subLinks.size(); i++)
		  {
		  	JetRptSubLink sl = (JetRptSubLink)subLinks.get(i);
		   // Any nonzero mode prefers the BL sub column and falls back to the plain sub column
		   // when the BL name is null or blank. Mode 0 puts every plain sub column into the DB
		   // list.
		   if(whichColNameInItem != 0)
		   {
		     String blColName = sl.blSubColumn.get();
		     if(StringTools.nullOrAllSpaces(blColName))
		     { //empty BL column name: fall back to the sub column name
                 String colName = sl.sNSubColumn;
                 ret[0].addElement(colName);
		     }
		     else
		     {
			     ret[1].addElement(blColName);
		     }
		   }
		   else{
		     String colName = sl.sNSubColumn;
		     ret[0].addElement(colName);
		   }
		  }
	  }
	  // Both vectors are created before the loop, so the caller gets two non-null, possibly empty,
	  // lists even for a null link list.
	  return ret;
	}

	/**
	 * Reports the Suppressed property of a detail panel only when its value is fixed. If the
	 * property has been changed by formatting, by BL or by anything else, the method returns false
	 * instead of the stored boolean. The panel is expected to define that property.
	 */
	public static boolean isSuppressTrue(JetRptDetailPanel detailPanel)
	{
	    boolean ret = false;
	    JetProperty suppressProperty = detailPanel.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
	    if(!suppressProperty.isChagneByFmtt())
	    {
	        if(!suppressProperty.isChangeByBL())
	        {
	            if(!suppressProperty.isChangeByOther())
	            {
	                ret = ((JetBoolean)suppressProperty).get();
	            }
	        }
	    }
	    return ret;
	}

	public static boolean isUnderDetailPSuppressTrue(JetObject jetObj)
	{
	    boolean ret = false;
	    JetObject parent = null;
	    if(jetObj != null)
	    {
	        // The search starts at the parent, so the object itself is never tested even if it is
	        // a detail panel. The first suppressed detail-panel ancestor ends the walk with true.
	        parent = (JetObject)jetObj.getParent();
	        while(parent != null)
	        {
	            if((parent instanceof JetRptDetailPanel) && isSuppressTrue((JetRptDetailPanel)parent))
	            {
	                ret = true;
	                break;
	            }
	            parent = (JetObject)parent.getParent();
	        }
	    }
	    return ret;
	}

	/**
	 * Turns a table whose values are instance names, or Vectors of instance names, into a new
	 * table with the same keys. Its values are the matching report objects found through
	 * jetObj.nameToObject, and the input table is not changed.
	 */
	public static Hashtable converInstanceNameToRptObject(Hashtable htConverted, JetObject jetObj)
	{
	    Hashtable htRet = null;
	    JetRptObject rptObj = null;
	    String key = null;
	    Object obj = null;
	    Enumeration enums = null;
	    if(htConverted != null)
	    {
	        htRet = new Hashtable();
	        enums = htConverted.keys();
	        while(enums.hasMoreElements())
	        {
	            key = (String)enums.nextElement();
	            obj = htConverted.get(key);
	            // A Vector value is converted element by element, keeping order, into a new
	            // Vector; any other value is treated as a single instance-name string.
	            if(obj instanceof Vector)
	            {
	                Vector vectWillConvert = new Vector();
	                for(int i=0;i<((Vector)obj).size();i++)
	                {
	                    rptObj = (JetRptObject)jetObj.nameToObject((String)((Vector)obj).elementAt(i));
	                    vectWillConvert.addElement(rptObj);
	                }
	                htRet.put(key, vectWillConvert);
	            }
	            else
	            {
	                rptObj = (JetRptObject)jetObj.nameToObject((String)obj);
	                htRet.put(key, rptObj);
	            }
	        }
	    }
	    // A null input table gives null, not an empty table, so callers must check the result.
	    return htRet;
	}

	/**
	 * Splits the resources a filter expression refers to into two lists. Index 0 receives DB
	 * field, formula and parameter names; index 1 receives qualified DB field names. Names keep
	 * the order the toolkit reports them in.
	 */
	public static Vector[] getResourceListFromJetFilterExpression(JetFilterExpression the_expr)
	{
	    Vector[] ret = new Vector[2]; // 0 for formula, parameter and table Field(not for UBV); 1 for QualifyName
	    ret[0] = new Vector();
	    ret[1] = new Vector();
	    if(the_expr != null)
	    {
	        List[] result_list = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(the_expr);
	        List all_list = null;
	        String cur_item = null;
	        // Each slot of the grouped result is one category. Categories other than the four
	        // handled here are skipped, and names are added without removing duplicates.
	        for(int i=0; i<result_list.length; i++)
	        {
			    all_list = result_list[i];
			    if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED)
			    {//QualifyName
			    	for(Iterator itr = all_list.iterator(); itr.hasNext();)
			    	{
			    	    cur_item = (String)itr.next();
			    	    ret[1].addElement(cur_item);
			    	}
			    }
			    else if((i == JetFilterExpressionToolKit.RES_DBFIELD)
			              || (i == JetFilterExpressionToolKit.RES_FORMULA)
			              || (i == JetFilterExpressionToolKit.RES_PARAMETER))
			    {
			    	for(Iterator itr = all_list.iterator(); itr.hasNext();)
			    	{
			    	    cur_item = (String)itr.next();
			    	    ret[0].addElement(cur_item);
			    	}
                }
            }
	    }
	    return ret;
	}

    /**
     * retrieve both non-BL refs and BL refs(qualifying name)
     */
	public static Vector[] getResourceListFromIExpression(IExpression iexpression)
	throws ConditionException, DSException
	{
	    Vector[] ret = new Vector[2]; // 0 for formula, parameter and table Field(not for UBV); 1 for QualifyName
	    ret[0] = new Vector();
	    ret[1] = new Vector();
	    if(iexpression != null)
	    {
		    int exprType = -1;
		    boolean isQualifyName = false;
            String name = null;

		    // Every variable found among the expression's children goes into one of the two lists,
		    // keeping the toolkit's order.
		    Vector allRefForChildren = ExpressionToolKit.getALLRefForChildren(iexpression);
		    for(int i=0; i< allRefForChildren.size(); i++)
		    {
		        IVariableExpression var = (IVariableExpression)allRefForChildren.elementAt(i);
		        name = var.getName();
		        isQualifyName = false;
		        exprType = var.expressionType();
		        // Only references and formulas, including their data-container forms, can be
		        // qualified names. Any other variable kind goes to the non-qualified list.
		        if(ExpressionToolKit.isReference(exprType) || ExpressionToolKit.isDataContainerReference(exprType))
		        {
		            isQualifyName = ((IReference)var).isQualifyName();
		        }
		        else if(ExpressionToolKit.isFormula(exprType) || ExpressionToolKit.isDataContainerFormula(exprType))
		        {
		            isQualifyName = ((IFormula)var).isQualifyName();
		        }

		        if(!isQualifyName)
		        {
		            ret[0].addElement(name);//non-QualifyName
		        }
		        else
		        {
		            ret[1].addElement(name);//QualifyName
		        }
		    }

			// also add the parameters the expression depends on
		    String[] retPara = ExpressionToolKit.getDependentParNames(iexpression);
		    // Parameters the expression depends on are appended to the non-qualified list after
		    // the references, with no duplicate check, so a parameter that is also a child
		    // reference can appear twice.
		    if (retPara != null) {
		    	for (int i = 0; i < retPara.length; i++)
		    		ret[0].addElement(retPara[i]);
		    }
	    }
	    return ret;
	}

	/**
	 * Collects the upper-cased, duplicate-free names of every parameter an expression needs,
	 * directly or through the formulas and measures it references. A null expression gives an
	 * empty Vector.
	 */
	public static Vector getAllParameterNames(IExpression iexpression, Scope envScope)
	throws DSException, ConditionException
	{
	    Vector paras = new Vector();
	    if(iexpression == null)
	    {
	        return paras;
	    }

	    /**
	     * for dependent parameter case.
	     */
	    String[] parameters = ExpressionToolKit.getDependentParNames(iexpression);
	    // Dependent parameter names come first in the result, each upper-cased and added once.
	    if (parameters != null) {
	    	for (int i = 0; i < parameters.length; i++) {
	    		String parameter = parameters[i].toUpperCase();
	    		if (!paras.contains(parameter))
	    			paras.add(parameter);
	    	}
	    }

	    boolean isQualifyName = false;
	    int exprType = -1;
	    String colName = null;

	    Vector allRefForChildren = ExpressionToolKit.getALLRefForChildren(iexpression);
	    for(int i=0; i< allRefForChildren.size(); i++)
	    {
	        IVariableExpression var = (IVariableExpression)allRefForChildren.elementAt(i);
	        colName = var.getName();
	        isQualifyName = false;
	        exprType = var.expressionType();
	        if(ExpressionToolKit.isReference(exprType) || ExpressionToolKit.isDataContainerReference(exprType))
	        {
	            isQualifyName = ((IReference)var).isQualifyName();
	        }
	        else if(ExpressionToolKit.isFormula(exprType) || ExpressionToolKit.isDataContainerFormula(exprType))
	        {
	            isQualifyName = ((IFormula)var).isQualifyName();
	        }

			// Each child reference is resolved in the scope with its own qualify flag, and the
			// parameter names reachable from it are merged in. References that lead to no
			// parameters add nothing.
			Vector temp = getParamNameList(envScope, colName, isQualifyName);
			if((temp == null) || (temp.size() <= 0))
			{
			    continue;
			}
			else
			{
			    String paraMappingName = null;
			    for(int j=0; j<temp.size(); j++)
			    {
			        paraMappingName = (String)temp.get(j);
			        paraMappingName = paraMappingName.toUpperCase();
			        if(!paras.contains(paraMappingName))
			        {
			            paras.add(paraMappingName);
			        }
			    }
			}
	    }
	    return paras;
	}

	/**
	 * Returns the parameter names reachable from one column name. A parameter yields its own
	 * upper-cased name, a formula yields the parameters of everything it references, and any other
	 * resource or an unresolved name yields an empty Vector.
	 */
	public static Vector getParamNameList(Scope scope, String tempColName, boolean isQualifyName)
	{
	    Vector local_relatedParaMappingNames = new Vector();
	    JetUResourceEntity res = null;
	    JetUFormula formula = null;

	    res = scope.getResourceEntity(tempColName, isQualifyName);
	    if(res instanceof JetUFormula)
	    {//formula
        	formula = (JetUFormula)res;
	    }
	    else if(res instanceof JetUParameter)
	    {//para
			if(!local_relatedParaMappingNames.contains(tempColName.toUpperCase()))
			{
			    local_relatedParaMappingNames.addElement(tempColName.toUpperCase());
			}
	    }

        if(formula != null)
        {
            // The formula case delegates to the four-argument overload, which calls back into this
            // method for each referenced formula and measure, so parameters nested several
            // formulas deep are found.
            getParamNameList(scope, formula, false, local_relatedParaMappingNames);
        }
        return (local_relatedParaMappingNames);
	}

	/**
	 * Adds to local, in upper case and without duplicates, the parameters a formula references
	 * directly, then those reachable through the formulas and measures it references. Formula and
	 * measure names are resolved without the qualify flag in the given scope.
	 */
	public static void getParamNameList(Scope scope, JetUFormulaInterface formula, boolean isBL, Vector local)
	{
	    FormulaInfo formulaInfo = formula.getFormulaInfo();
	    Vector refParameter = formulaInfo.refParameter;
	    Vector refFormula = formulaInfo.refFormula;

	    Object obj = null;
	    Vector vectFormulaParas = null;
	    int iFormula = -1;

	    for(int i=0; i<refParameter.size(); i++)
	    {
	        String temp = (String)refParameter.elementAt(i);
	        temp = temp.toUpperCase();
	        if(!local.contains(temp))
	        {
	            local.addElement(temp);
	        }
	    }

        // Each referenced formula name is resolved again through the three-argument overload. Its
        // results are already upper case, so they are merged as they are.
        iFormula = refFormula.size();
        for(int i=0; i<iFormula; i++)
        {
            obj = refFormula.elementAt(i);
            String temp = (String)obj;

            vectFormulaParas = getParamNameList(scope, temp, false);
            for(int k=0; k<vectFormulaParas.size(); k++)
            {
                temp = (String)vectFormulaParas.elementAt(k);
                if(!local.contains(temp))
                {
                    local.addElement(temp);
                }
            }
        }

        // Referenced measures are handled the same way as formulas; a null measure list is
        // skipped.
        Vector vectMsrMappingNames = formulaInfo.getAllRefMeasures();
        String temp = null;
        if(vectMsrMappingNames != null)
        {
            for(int i=0; i<vectMsrMappingNames.size(); i++)
            {
                temp = (String)vectMsrMappingNames.elementAt(i);
                vectFormulaParas = getParamNameList(scope, temp, false);
                for(int k=0; k<vectFormulaParas.size(); k++)
                {
                    temp = (String)vectFormulaParas.elementAt(k);
                    if(!local.contains(temp))
                    {
                        local.addElement(temp);
                    }
                }
            }
        }
	}

	/**
	 * Decides whether a column ends up using a running total. The column is resolved through
	 * ReportTools. A measure is answered by its aggregation or its underlying resource, a formula
	 * or dimension is replaced by the resource its mapping name points to, and the final answer
	 * comes from that resource formula's info.
	 */
	public static boolean isRunningTotal(JetUUniverse uni, QueryInfo queryInfo, String columnName, boolean isBL, JetRptReport report, List params)
	{
	    Object obj = null;
	    int itemType = -1;
	    boolean ret = false;
 	    obj = ReportTools.getResourceObject(uni, report, queryInfo, columnName, isBL, params, null);
        if(obj instanceof BLNode)
        {
            itemType = ((BLNode)obj).getElementType();
            switch(itemType)
            {
                case 5: // measure
                    // Measures are answered entirely by the private overload, which checks the
                    // aggregation function first.
                    return isRunningTotal((MeasureInfo)obj, uni, queryInfo, true, report, params);
                case 7: // formula
                case 4: // dimension
    			    // On-the-fly formulas carry their own JetUFormula, so no second lookup is
    			    // needed. Other formula and dimension nodes are looked up again as a non-BL
    			    // resource by their upper-cased reference mapping name.
    			    if(obj instanceof JetRptFlyFormula){
    			        columnName = ((JetRptFlyFormula)obj).getMappingName().toUpperCase();
                        obj = ((JetRptFlyFormula)obj).getJetUFormula();//use obj again
    			    }
    			    else{
                        columnName = ((DataElementInfo)obj).getRefMappingName().toUpperCase();//use columnName again
                        obj = ReportTools.getResourceObject(uni, report, queryInfo, columnName, false, params, null);
                    }
                    break;
            }
        }

        // Only a JetUFormula can report a running total; a plain field, a parameter, an unresolved
        // name or any other BL node gives false.
        if(obj instanceof JetUFormula)
        {//formula
            ret = ((JetUFormula)obj).getFormulaInfo().isRefRunningTotal();
        }
	    return ret;
	}


	private static boolean isRunningTotal(MeasureInfo measure, JetUUniverse universe, QueryInfo dsQueryInfo, boolean isBL, JetRptReport report, List scopeParameters)
	{
	    boolean ret = false;

	    // When the measure's aggregation function maps to a code that Aggregation treats as a
	    // running total, the answer is true with no further lookup.
	    int aggregation = Aggregation.getFunctionCode(measure.getAggFunction());     // get the aggregation info
	    if(Aggregation.isRunningTotal(aggregation))
	    {
	        ret = true;
	    }
	    else
	    {
	        // Otherwise the measure's reference mapping name is resolved as a non-BL column, so a
	        // measure built on a running-total formula also counts.
	        ret = isRunningTotal(universe, dsQueryInfo, measure.getRefMappingName().toUpperCase(), false, report, scopeParameters);
	    }
        return ret;
	}

	/**
	 * Reads the display rounding mode of the database behind the container's data set. It returns
	 * -1 when the container has no data set or the universe has no database with that data source
	 * name. The container must be a JetRptObject, since it is cast before use.
	 */
	public static int getDisplayRoundingMode(IDataContainer dc, JetUUniverse universe)
	{
	    int retVal = -1;
	    DataSet ds = ReportTools.getDataSet((JetRptObject)dc);
		if (ds != null)
		{
            JetUDatabase db = universe.getDatabase(ds.getDataSourceName());
            if(db != null)
            {
                retVal = db.getDisplayRoundingMode();
            }
	    }
	    return retVal;
	}


	/**
	 * Reads a VCT object's layout into a new VCTInfo. Column and row group headers become
	 * dimension entries, axis fields that are measures become measure entries with their
	 * aggregation codes, each display type's legends become LegendInfo lists, and the on-screen
	 * filters and sorters are converted as well. createCubeViewModel consumes this result, so the
	 * order in which entries are added here becomes the index order in its maps.
	 */
	public static VCTInfo createVCTEdgeInfo(JetRptVCTObject vct, final Scope scope)
	{
	    final String tag = "[EngineTools_VCT]";
	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createVCTEdgeInfo ... begin *** for vct = " + vct);
	    }

	    VCTInfo ret = new VCTInfo();
	    ret.setDisplayTypeScope(vct.getDisplayTypeScope());

	    // The group fetched with true feeds the column edge and the one fetched with false feeds
	    // the row edge. Dimension entries keep the qualified BL name and have no mapping name.
	    JetRptVCTGroup vctGroup = vct.getVCTGroup(true);
	    for(JetRptVCTDBHeader dbHeader : (List<JetRptVCTDBHeader>)vctGroup.getAllDBHeaders())
	    {
	        String blColNameQualify = dbHeader.getBlColumnName();

	        EdgeDimInfo edgeDimInfo = new EdgeDimInfo(blColNameQualify, null);
	        ret.addColDimEdgeInfo(edgeDimInfo);
	    }

	    JetRptVCTGroup rowVctGroup = vct.getVCTGroup(false);
	    for(JetRptVCTDBHeader dbHeader : (List<JetRptVCTDBHeader>)rowVctGroup.getAllDBHeaders())
	    {
	        String blColNameQualify = dbHeader.getBlColumnName();

	        EdgeDimInfo edgeDimInfo = new EdgeDimInfo(blColNameQualify, null);
	        ret.addRowDimEdgeInfo(edgeDimInfo);
	    }

	    BLNode blNode = null;
	    String mappingName = null;
	    EdgeMeasureInfo edgeMeasureInfo = null;

	    // Axis fields that do not resolve to a MeasureInfo in the scope are dropped rather than
	    // recorded as dimensions.
	    for(JetRptVCTAxisDB db : (List<JetRptVCTAxisDB>)vctGroup.getAllVCTAxisDBs())
	    {
	        String blColNameQualify = db.getBlColumnName();

	        blNode = scope.getBLNodeByQualifiedDisplayName(blColNameQualify);
	        if(blNode instanceof MeasureInfo)
	        {
	            mappingName = ((MeasureInfo)blNode).getRefMappingName();
	            int aggFunc = Aggregation.getFunctionCode(((MeasureInfo)blNode).getAggFunction());

		        edgeMeasureInfo = new EdgeMeasureInfo(blColNameQualify, mappingName, aggFunc);
		        ret.addColMeasureEdgeInfo(edgeMeasureInfo);
	        }
	    }

	    for(JetRptVCTAxisDB db : (List<JetRptVCTAxisDB>)rowVctGroup.getAllVCTAxisDBs())
	    {
	        String blColNameQualify = db.getBlColumnName();
		    blNode = scope.getBLNodeByQualifiedDisplayName(blColNameQualify);
		    if(blNode instanceof MeasureInfo)
		    {
		        mappingName = ((MeasureInfo)blNode).getRefMappingName();
		        int aggFunc = Aggregation.getFunctionCode(((MeasureInfo)blNode).getAggFunction());

		        edgeMeasureInfo = new EdgeMeasureInfo(blColNameQualify, mappingName, aggFunc);
		        ret.addRowMeasureEdgeInfo(edgeMeasureInfo);
		    }
	    }

	    // Legend lists are stored under each display type's position i, starting at 0, which
	    // createCubeViewModel later uses as an array index.
	    List list_displayType = vct.getDisplayTypes();
	    for(int i=0; i<list_displayType.size(); i++)
	    {
	        JetRptVCTDisplayType myDisplayType = (JetRptVCTDisplayType)list_displayType.get(i);
            // An automatic display type is replaced by the type the VCT calculated for it, when
            // there is one, so the legends of the effective type are read.
            if(myDisplayType instanceof JetRptVCTDispTypeAuto)
            {
                JetRptVCTDispTypeAuto autoDispType = (JetRptVCTDispTypeAuto)myDisplayType;
                JetRptVCTDisplayType calculatedAutoDispType = vct.getCalculatedAutoDispType(autoDispType);
                if(calculatedAutoDispType != null)
                {
                    myDisplayType = calculatedAutoDispType;
                }
            }

	        Vector displayType_item = myDisplayType.getChildren();
	        Vector vecLegendInfos = new Vector();
	        for(JetObject jObj : (Vector<JetObject>)displayType_item)
	        {
		        if(jObj instanceof JetRptVCTLegend) //a display type may hold more than one legend
		        {
		            JetRptVCTLegend vctLegend = (JetRptVCTLegend)jObj;
		            Vector vecEdgeInfos = new Vector();

		            int legendType = vctLegend.getLegendType();

		            // Each legend pattern becomes a measure entry when its BL name resolves to a
		            // measure, and a dimension entry otherwise, including names that do not
		            // resolve at all. Other legend children are skipped.
		            for(JetObject patternItem : (Vector<JetObject>)vctLegend.getChildren())
		            {
		                if(patternItem instanceof JetRptVCTLegendPattern)
		                {
		                    JetRptVCTLegendPattern vctLegendPattern = (JetRptVCTLegendPattern)patternItem;
		                    String blColName_with_dimMeasure = vctLegendPattern.getBlColumnName();

	                        blNode = scope.getBLNodeByQualifiedDisplayName(blColName_with_dimMeasure);
		                    if(blNode instanceof MeasureInfo)
		                    {
		                        mappingName = ((MeasureInfo)blNode).getRefMappingName();
		                        int aggFunc = Aggregation.getFunctionCode(((MeasureInfo)blNode).getAggFunction());

		                        edgeMeasureInfo = new EdgeMeasureInfo(blColName_with_dimMeasure, mappingName, aggFunc);
		                        vecEdgeInfos.addElement(edgeMeasureInfo);
		                    }
		                    else
		                    {
		                        vecEdgeInfos.addElement(new EdgeDimInfo(blColName_with_dimMeasure, null));
		                    }
		                }
		            }

		            LegendInfo map_item = new LegendInfo(legendType, vecEdgeInfos);
		            vecLegendInfos.addElement(map_item);

		        }//if(jObj instanceof JetRptVCTLegend)
	        }//for(JetObject jObj : displayType_item)

	        // A display type with no legends still registers an empty Vector under its index.
	        ret.addLegendInfos(i, vecLegendInfos);
	    }

	    /**
	     * VCT Filter -----------------------------begin
	     */
	    JetRptVCTFilters vctFilter = vct.getVCTFilterContainer();
	    // A failure to build the filter expression is logged and leaves the VCTInfo without a
	    // filter; the rest of the info is still built and returned.
	    if(vctFilter != null)
	    {
	        try
            {
	        ret.setVCTFilter(OnScreenFilterTool.buildOnScreenFilterExpression_VCT(scope, vctFilter.getAllVCTFilters(), vct));
            }catch(ConditionException ce)
            {
                if(JRLog.isError(2))
                {
                    JRLog.error(2, ce);
                }
            }
	    }

	    /**
	     * VCT Filter -----------------------------end
	     */

	    /**
	     * VCT Sorter -----------------------------begin
	     */
	    List list_sorters = vct.getVCTSorterContainer().getAllVCTSorters();
	    String name = null;
	    String sortByOtherFldQualify = null;
	    EdgeSortInfo edgeSortInfo = null;
	    AggregationKey aggKey = null;
	    for(Iterator li = list_sorters.listIterator(); li.hasNext();)
	    {
	        JetRptVCTSorter sorter = (JetRptVCTSorter)li.next();
	        name = sorter.getBLSortFieldName();
	        edgeSortInfo = new EdgeSortInfo();
	        edgeSortInfo.setSortOrder(sorter.getSortOrder());
	        edgeSortInfo.setSortByOther(sorter.isSortByOther());
	        // When sorting by another field, that field becomes an aggregation key only if it
	        // resolves to a measure. The given members are stored either way.
	        if(sorter.isSortByOther())
	        {
	            sortByOtherFldQualify = sorter.getBLSortByFldName();
	            blNode = scope.getBLNodeByQualifiedDisplayName(sortByOtherFldQualify);
	            if(blNode instanceof MeasureInfo)
	            {
	                mappingName = ((MeasureInfo)blNode).getRefMappingName();
	                int aggFunc = Aggregation.getFunctionCode(((MeasureInfo)blNode).getAggFunction());
		            aggKey = new AggregationKey(aggFunc, mappingName);
		            aggKey.setMeasureName(sortByOtherFldQualify);
		            edgeSortInfo.setSortByOtherFld(aggKey);
	            }
	            edgeSortInfo.setGivenMem(sorter.getGivenMember());
	        }

	        edgeSortInfo.setCustomizeOrder(sorter.isCustomizedOrder());
	        if(sorter.isCustomizedOrder())
	        {
	            edgeSortInfo.setCustValueList(sorter.getCustomizedValueList());
	        }

	        // Sort entries are keyed by the BL sort field name; createSortInfoForCubeViewModel
	        // later asks for them by the upper-cased qualified display name.
	        ret.addSortInfos(name, edgeSortInfo);

	        if(JRLog.isTrace(5))
	        {
	            JRLog.trace(5, tag + "***createVCTEdgeInfo ... collect sortInfo *** "
	        		+ "for name = " + name + ", "
	                + "sortInfo = " + edgeSortInfo);
	        }
	    }

	    /**
	     * VCT Sorter -----------------------------end
	     */

	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createVCTEdgeInfo ... end *** for vct = " + vct + ", vctInfo = " + ret);
	    }

	    return ret;
	}

	/**
	 * Builds the cube query from a VCTInfo. It adds the column, row and legend edge dimensions and
	 * measures to a new CubeViewModel, and for each edge records a table from name plus occurrence
	 * number to position. It then sets the combined filter and the extra filter dimensions. Edge 0
	 * holds columns, edge 1 rows and edge 2 one entry per stored legend display type.
	 */
	public static CubeViewModel createCubeViewModel(VCTInfo vctInfo,
	                                                IExpression envFilterExpr,
	                                                List list_ocDimensions) throws DSException, ConditionException
	{
	    final String tag = "[EngineTools_VCT]";
	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createCubeViewModel ... begin *** for vctInfo = " + vctInfo + " , envFilter = " + envFilterExpr );
	    }

	    CubeViewModel cvm = CubeViewFactory.createCubeViewModel();
	    Template_dataInfoMapImpl dataInfoMap = new Template_dataInfoMapImpl();
	    /**
	     *   sets the display type scope.
	     */
	    dataInfoMap.setDisplayTypeScope(vctInfo.getDisplayTypeScope());

	    Vector edgeInfo = null;
	    EdgeDimInfo colDimInfo = null;
	    EdgeMeasureInfo colMeasureInfo = null;

	    /**
	     * for Column Edge = 0------------------------------begin
	     */
	    Edge_MapInfoImpl col_infoImpl = new Edge_MapInfoImpl();

	    /**
	     * OUT: Column Edge Dimension info
	     */
	    HashMap map_edgeDimColumnTmp = new HashMap(); //map_edgeDimColumnTmp map to Edge_MapInfoImpl.HashMap
	    HashMap map_nameOccurrence = new HashMap();

	    edgeInfo = vctInfo.getColDimEdgeInfo();
	    if(edgeInfo != null)
	    {
	        SortInfo sInfo = null;

	        int i = 0;
	        for(Iterator itr = edgeInfo.iterator(); itr.hasNext();)
	        {
	            colDimInfo = (EdgeDimInfo)itr.next();
	            String name_key = colDimInfo.getQualifyDisplayName().toUpperCase();
	            // Each dimension gets the sort info registered for its upper-cased name, or null
	            // when none was registered.
	            sInfo = createSortInfoForCubeViewModel(vctInfo, name_key);

	            cvm.addDimensionOnColumnEdge(colDimInfo.getQualifyDisplayName().toUpperCase(), sInfo);
	            if(JRLog.isTrace(5))
	            {
	                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnColumnEdge... "
	            		+ "name = " + name_key + ", "
	                    + "sInfo = " + sInfo);
	            }

	            // Occurrence numbers tell repeated names apart. Example: if the column edge lists
	            // A, B, A, the table gets A0→0, B0→1 and A1→2, because nextOrdinal returns 0 for
	            // an unseen name and the last stored number plus one afterwards. Table keys keep
	            // the name's original case, while the cube dimension uses the upper-cased name.
	            int occurrence = nextOrdinal(map_nameOccurrence, colDimInfo.getQualifyDisplayName());
	            map_edgeDimColumnTmp.put(colDimInfo.getQualifyDisplayName() + occurrence, new Integer(i++));
	            map_nameOccurrence.put(colDimInfo.getQualifyDisplayName(), new Integer(occurrence));
	        }
	    }
	    col_infoImpl.setDimensionMapTable(map_edgeDimColumnTmp);

	    /**
	     * OUT: Column Edge Measure info
	     */
	    HashMap map_edgeMeasureColumnTmp = new HashMap();
	    HashMap map_mappingNameOccurrence = new HashMap();

	    edgeInfo = vctInfo.getColMeasureEdgeInfo();
	    if(edgeInfo != null)
	    {
	        // All measures of one edge go into a single "Measure" dimension as a list of
	        // aggregation keys. Their positions in that list are the indexes stored in the measure
	        // table.
	        Vector vecAggKeys = new Vector();
	        AggregationKey aggKey = null;

	        int i=0;
		    for(Iterator itr = edgeInfo.iterator(); itr.hasNext();)
		    {
		        colMeasureInfo = (EdgeMeasureInfo)itr.next();
			    // The key pairs the aggregation code with the based field name, and the
			    // upper-cased display name is attached as its measure name.
			    aggKey = new AggregationKey(colMeasureInfo.getAggFunction(), colMeasureInfo.getBasedFieldName());
			    aggKey.setMeasureName(colMeasureInfo.getQualifyDisplayName().toUpperCase()); //we also need measure name for UI_Measure.
			    vecAggKeys.addElement(aggKey);

	            int occurrence = nextOrdinal(map_mappingNameOccurrence, colMeasureInfo.getQualifyDisplayName());
	            map_edgeMeasureColumnTmp.put(colMeasureInfo.getQualifyDisplayName() + occurrence, new Integer(i++));
	            map_mappingNameOccurrence.put(colMeasureInfo.getQualifyDisplayName(), new Integer(occurrence));

		    }

            /**
             * for Measure
             */
            cvm.addDimensionOnColumnEdge("Measure", vecAggKeys);
            if(JRLog.isTrace(5))
            {
                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnColumnEdge...  "
            	+ "for measure, name = " + "Measure" + ", "
                + "vecAggKeys = " + vecAggKeys);
            }

	    }

	    col_infoImpl.setMeasureMapTable(map_edgeMeasureColumnTmp);
	    // The column edge always gets exactly one map info, holding the dimension and measure
	    // tables even when they are empty.
	    dataInfoMap.setEdge_MapInfo((short)0, new Edge_MapInfo[]{col_infoImpl});
	    /**
	     * for Column Edge = 0------------------------------end
	     */

	    /**
	     * for Row Edge = 1------------------------------begin
	     */
	    Edge_MapInfoImpl row_infoImpl = new Edge_MapInfoImpl();

	    /**
	     * OUT: Row Edge Dimension info
	     */
	    HashMap map_edgeDimRowTmp = new HashMap();
	    // The occurrence maps are replaced for each edge, so numbering restarts at 0, and a name
	    // repeated on two edges gets A0 on both.
	    map_nameOccurrence = new HashMap();

	    edgeInfo = vctInfo.getRowDimEdgeInfo();
	    if(edgeInfo != null)
	    {
	        SortInfo sInfo = null;

	        int i = 0;
		    for(Iterator itr = edgeInfo.iterator(); itr.hasNext();)
		    {
		        colDimInfo = (EdgeDimInfo)itr.next();
		        String name_key = colDimInfo.getQualifyDisplayName().toUpperCase();
		        sInfo = createSortInfoForCubeViewModel(vctInfo, name_key);

		        cvm.addDimensionOnRowEdge(name_key, sInfo);
		        if(JRLog.isTrace(5))
	            {
	                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnRowEdge... "
	            		+ "name = " + name_key + ", "
	                	+ "sInfo = " + sInfo);
	            }

	            int occurrence = nextOrdinal(map_nameOccurrence, colDimInfo.getQualifyDisplayName());
	            map_edgeDimRowTmp.put(colDimInfo.getQualifyDisplayName() + occurrence, new Integer(i++));
	            map_nameOccurrence.put(colDimInfo.getQualifyDisplayName(), new Integer(occurrence));
		    }
	    }
	    row_infoImpl.setDimensionMapTable(map_edgeDimRowTmp);

	    /**
	     * OUT: Row Edge Measure info
	     */
	    HashMap map_edgeMeasureRowTmp = new HashMap();
	    map_mappingNameOccurrence = new HashMap();

	    edgeInfo = vctInfo.getRowMeasureEdgeInfo();
	    if(edgeInfo != null)
	    {
		    AggregationKey aggKey = null;

		    int i=0;
		    Vector vecAggKeys = new Vector();

		    for(Iterator itr = edgeInfo.iterator(); itr.hasNext();)
		    {
		        colMeasureInfo = (EdgeMeasureInfo)itr.next();
			    aggKey = new AggregationKey(colMeasureInfo.getAggFunction(), colMeasureInfo.getBasedFieldName());
			    //we also need measure name for UI_Measure.
			    aggKey.setMeasureName(colMeasureInfo.getQualifyDisplayName().toUpperCase());
			    vecAggKeys.addElement(aggKey);

	            int occurrence = nextOrdinal(map_mappingNameOccurrence, colMeasureInfo.getQualifyDisplayName());
	            map_edgeMeasureRowTmp.put(colMeasureInfo.getQualifyDisplayName() + occurrence, new Integer(i++));
	            map_mappingNameOccurrence.put(colMeasureInfo.getQualifyDisplayName(), new Integer(occurrence));

		    }

            cvm.addDimensionOnRowEdge("Measure", vecAggKeys);
            if(JRLog.isTrace(5))
            {
                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnRowEdge... "
                + "for measure, name = " + "Measure" + ", "
                + "vecAggKeys = " + vecAggKeys);
            }
	    }
	    row_infoImpl.setMeasureMapTable(map_edgeMeasureRowTmp);
	    // The row edge is stored the same way, as edge 1.
	    dataInfoMap.setEdge_MapInfo((short)1, new Edge_MapInfo[]{row_infoImpl});

	    /**
	     * for Row Edge = 1------------------------------end
	     */


	    /**
	     * for Legend Edge = 2------------------------------begin
	     */
	    Hashtable allLegendInfos = vctInfo.getAllLegendInfos();
	    if(allLegendInfos != null)
	    {
	        // The array has one slot per stored display type, and each key is used directly as a
	        // slot index, so keys must run from 0 to size minus 1. createVCTEdgeInfo stores them
	        // under positions 0 upward.
	        Edge_MapInfo legend_mapInfo[] = new Edge_MapInfo[allLegendInfos.size()];
	        // indentifyKey is shared across all display types and only grows, so every legend of
	        // type 1 or 4 gets its own key.
	        int indentifyKey = 0;

		    Enumeration keys_allLegendInfos = allLegendInfos.keys();
		    LegendInfo map_item = null;
		    while(keys_allLegendInfos.hasMoreElements())
		    {
		        //an item of JetRptVCTDisplayType
		        Integer key_itemDisplayType = (Integer)keys_allLegendInfos.nextElement();
		        Vector value_vecLegendInfos = (Vector)allLegendInfos.get(key_itemDisplayType);

	            Edge_MapInfoImpl legend_item = new Edge_MapInfoImpl();

	            // Measure index i and dimension index k count across all legends of one display
	            // type. They and the occurrence maps are reset for each display type, so indexes
	            // start at 0 again in the next one.
	            int i = 0, k = 0;
	            HashMap map_edgeMeasureLegendTmp = new HashMap();
	            HashMap map_edgeDimLegendTmp = new HashMap();
	            LegendIndexTableImpl legendIndexTable = new LegendIndexTableImpl();
	            legendIndexTable.setDisplayTypeIndex(key_itemDisplayType);

	            map_mappingNameOccurrence = new HashMap();
	            map_nameOccurrence = new HashMap();

	            for(int j=0; j<value_vecLegendInfos.size(); j++)
	            {
	                map_item = (LegendInfo)value_vecLegendInfos.elementAt(j);
		            edgeInfo = map_item.getLegendEdgeInfos();
		            int key_legendType = map_item.getLegendType();

	                //for saving all EdgeInfo types index array.
	                Vector vecEdgeMeasureIndexInLegend = new Vector();
	                Vector vecEdgeDimIndexInLegend = new Vector();

	                boolean isForColourOrSize = false;
	                // A legend of type 1 or 4 takes a new identify key and passes it with every
	                // dimension and measure it adds; other legend types use the calls without a
	                // key.
	                if((key_legendType == 1) || (key_legendType == 4))
	                {
	                    //these legend types add their dimensions with a distinct identify key
	                    isForColourOrSize = true;
	                    indentifyKey ++;
	                }

	                Vector vecAggKeys = null;
		            // Example: a legend holding measure M and dimensions D and E, as the first
		            // legend of its display type, gives M index 0 in the measure table, and D and
		            // E indexes 0 and 1 in the dimension table.
		            for(Iterator itr = edgeInfo.iterator(); itr.hasNext();)
		            {
		                Object obj = itr.next();

		                if(obj instanceof EdgeMeasureInfo)
		                {
		                    EdgeMeasureInfo myMeasureInfo = (EdgeMeasureInfo) obj;

		                    if(vecAggKeys == null)
		                    {
		                        vecAggKeys = new Vector();
		                    }
		                    AggregationKey aggKey = new AggregationKey(myMeasureInfo.getAggFunction(), myMeasureInfo.getBasedFieldName());
		                    aggKey.setMeasureName(myMeasureInfo.getQualifyDisplayName().toUpperCase());
		                    vecAggKeys.addElement(aggKey);

		                    int occurrence = nextOrdinal(map_mappingNameOccurrence, myMeasureInfo.getQualifyDisplayName());
		                    map_edgeMeasureLegendTmp.put(myMeasureInfo.getQualifyDisplayName() + occurrence, new Integer(i));
		                    map_mappingNameOccurrence.put(myMeasureInfo.getQualifyDisplayName(), new Integer(occurrence));

		                    vecEdgeMeasureIndexInLegend.addElement(i);
		                    i ++;
		                }
		                else if(obj instanceof EdgeDimInfo)
		                {
		                    EdgeDimInfo myDimInfo = (EdgeDimInfo)obj;
		                    String name_key = myDimInfo.getQualifyDisplayName().toUpperCase();
		                    SortInfo sInfo = createSortInfoForCubeViewModel(vctInfo, name_key);

		                    if(isForColourOrSize)//before filter
		                    {
		                        cvm.addDimensionOnLegendEdge(name_key, sInfo, indentifyKey);

		                        if(JRLog.isTrace(5))
					            {
					                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnLegendEdge... "
									+ "name = " + name_key + ", "
					                + "sInfo = " + sInfo
					                + " , which is before apply filter: indentifyKey = " + indentifyKey);
					            }
		                    }
		                    else
		                    {
		                        cvm.addDimensionOnLegendEdge(name_key, sInfo);

		                        if(JRLog.isTrace(5))
					            {
					                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnLegendEdge... "
					            	+ "name = " + name_key + ", "
					                + "sInfo = " + sInfo);
					            }
		                    }

	                        int occurrence = nextOrdinal(map_nameOccurrence, myDimInfo.getQualifyDisplayName());
	                        map_edgeDimLegendTmp.put(myDimInfo.getQualifyDisplayName() + occurrence, new Integer(k));
	                        map_nameOccurrence.put(myDimInfo.getQualifyDisplayName(), new Integer(occurrence));

	                        vecEdgeDimIndexInLegend.addElement(k);
	                        k ++;

		                }//else if(obj instanceof EdgeDimInfo)

		            }//end inner for: for(Iterator itr = edgeInfo.iterator(); itr.hasNext();)

		            // The measures of one legend form their own "Measure" dimension; a legend
		            // without measures adds none.
		            if(vecAggKeys != null)
	                {
		                if(isForColourOrSize)//before filter
		                {
			                /**
			                 * for Legend Measure
			                 */
			                cvm.addDimensionOnLegendEdge("Measure", vecAggKeys, indentifyKey);

			                if(JRLog.isTrace(5))
				            {
				                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnRowEdge... "
								+ "for measure, name = " + "Measure" + ", "
				                + "vecAggKeys = " + vecAggKeys
				                + " , which is before apply filter: indentifyKey = " + indentifyKey);
				            }
	                    }
	                    else
	                    {
	                        /**
			                 * for Legend Measure
			                 */
			               cvm.addDimensionOnLegendEdge("Measure", vecAggKeys);

			               if(JRLog.isTrace(5))
				            {
				                JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnRowEdge... "
								+ "for measure, name = " + "Measure" + ", "
				                + "vecAggKeys = " + vecAggKeys);
				            }
	                    }
	                }

	                // This legend's index lists are registered under the motion code of its legend
	                // type, tying the dimension and measure positions to that legend.
	                legendIndexTable.addLegendBindDimIndexList(toMotionCode(key_legendType), toIntArray(vecEdgeDimIndexInLegend));
	                legendIndexTable.addLegendBindMeaIndexList(toMotionCode(key_legendType), toIntArray(vecEdgeMeasureIndexInLegend));

	            }//outerfor: for(int j=0; j<value_vecLegendInfos.size(); j++)

	            legend_item.setDimensionMapTable(map_edgeDimLegendTmp);
	            legend_item.setMeasureMapTable(map_edgeMeasureLegendTmp);
	            legend_item.setLegendMap(legendIndexTable);
	            // The filled map info goes into the slot named by the display type key, not into
	            // enumeration order.
	            legend_mapInfo[key_itemDisplayType.intValue()] = legend_item;

	        } //end outer while: while(keys_allLegendInfos.hasMoreElements())

	        dataInfoMap.setEdge_MapInfo((short)2, legend_mapInfo);

	    }

	    /**
	     * for Legend Edge = 2------------------------------end
	     */

	    cvm.setTemplate_DataInfoTable(dataInfoMap);
	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createCubeViewModel*** dataInfoMap... " + dataInfoMap);
	    }

	    /**
	     * for regarding IExpression
	     */
	    IExpression dimFilter = null;
	    IExpression vctFilter = vctInfo.getVCTFilter();
	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createCubeViewModel*** vctFilter for vct is: " + vctInfo.getVCTFilter());
	    }

	    // Example: with both a VCT filter and an environment filter, the dimension filter is their
	    // AND. With only one, that one is used; with neither, the filter is set to null.
	    if(envFilterExpr != null)
	    {
	        if(vctFilter == null)
	        {
	            vctFilter = envFilterExpr;
	        }
	        else
	        {
	            vctFilter = ExpressionToolKit.buildAndExpression(vctFilter, envFilterExpr);
	        }
	    }
	    dimFilter = vctFilter;
	    cvm.setDimensionFilter(dimFilter);

	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createCubeViewModel*** dimFilter ***: " + dimFilter);
	    }

	    /**
	     * Dimensions of containing filters
	     */
	    if(list_ocDimensions!=null)
	    {
		    // Each name in list_ocDimensions is added as an extra filter dimension, in list order;
		    // a null list adds none.
		    for (Iterator it = list_ocDimensions.iterator(); it.hasNext();)
		    {
		        String name_string = (String)it.next();
		        cvm.addDimensionOnOCFilter(name_string);
		        if(JRLog.isTrace(5))
		        {
		            JRLog.trace(5, tag + "***createCubeViewModel*** addDimensionOnOCFilter... "
		        		+ "for dimension, name = " + name_string);
		        }
		    }
	    }

	    if(JRLog.isTrace(5))
	    {
	        JRLog.trace(5, tag + "***createCubeViewModel ... end *** for vctInfo = " + vctInfo);
	    }


	    return cvm;

	}

	// builds the cube view sort info from the edge sort info registered for the given name
	private static SortInfo createSortInfoForCubeViewModel(VCTInfo vctInfo, String name_key)
	{
		// Turns the edge sort info stored for a name into a cube SortInfo. A name with no stored
		// sort info gets null.
		final String tag = "[EngineTools_VCT]";
		EdgeSortInfo eSortInfo = vctInfo.getSortInfo(name_key);
		SortInfo sInfo = null;
		if(eSortInfo != null)
		{
			// edge sort order 2 maps to 1, anything else to 0
			int sortOrder = (eSortInfo.getSortOrder() != 2) ? 0 : 1;

			/*
			 * get SortInfo
			 */
	        if(!eSortInfo.isCustomizeOrder())
	        {
		        if(eSortInfo.isSortByOther())
		        {
		        	// Sorting by another field passes the aggregation key and a TreeMap copy of
		        	// the given members, so the members reach the cube ordered by key.
		        	sInfo = CubeViewFactory.createSortInfo(sortOrder, eSortInfo.getSortByOther(), new TreeMap(eSortInfo.getGivenMem()));
		        	if(JRLog.isTrace(5))
		            {
		                JRLog.trace(5, (tag + " \t\tcreateSortInfoForCubeViewModel...(sortByOther):" + " "
		            		+ "sortOrder = " + GroupModel.getStringForOrder(sortOrder) + ", "
		                	+ "sortBy = " + eSortInfo.getSortByOther() + ", "
		                	+ "givenMem = " + eSortInfo.getGivenMem()));
		            }

		        }
		        else
		        {
		            sInfo = CubeViewFactory.createSortInfo(sortOrder);
		            if(JRLog.isTrace(5))
		            {
		                JRLog.trace(5, (tag + " \t\tcreateSortInfoForCubeViewModel...(sortNormal):" + " "
		            		+ "sortOrder = " + GroupModel.getStringForOrder(sortOrder)));
		            }

		        }

	        }
	        else
	        {
		        // A customized order takes precedence over sort-by-other and passes only the order
		        // and the custom value list.
		        sInfo = CubeViewFactory.createSortInfo(sortOrder, eSortInfo.getCustValueList());
		        if(JRLog.isTrace(5))
		        {
		            JRLog.trace(5, (tag + " \t\tcreateSortInfoForCubeViewModel...(customizeOrder):" + " "
		        		+ "sortOrder = " + GroupModel.getStringForOrder(sortOrder) + ", "
		        		+ "custValueList = " + eSortInfo.getCustValueList()));
		        }

	        }

		}
		return sInfo;
	}

	// maps a legend type to its cube motion code
	private static short toMotionCode(int legendType)
	{
        // Example: legend type 2 gives 20 and type 5 gives 19; a type outside 0 to 5 returns -1 as
        // a short.
        int motionCode = -1;
        switch(legendType)
        {
        case 0:
        	motionCode = 16;
        	break;
        case 1:
        	motionCode = 17;
        	break;
        case 2:
        	motionCode = 20;
        	break;
        case 3:
        	motionCode = 18;
        	break;
        case 4:
        	motionCode = 21;
        	break;
        case 5:
        	motionCode = 19;
        	break;
        }
        return (short)motionCode;
	}

	/**
	 * Unboxes a Vector of Integers into an int array in the same order. A null Vector gives null
	 * and an empty one gives an empty array.
	 */
	private static int[] toIntArray(Vector vector)
	{
	    int[] ret = null;
	    if(vector != null)
	    {
	        ret = new int[vector.size()];
	        for(int i=0; i<vector.size(); i++)
	        {
	            ret[i] = ((Integer)vector.elementAt(i)).intValue();
	        }
	    }
	    return ret;
	}

	// returns the next occurrence number for the name: 0 if unseen, else last occurrence + 1
	private static int nextOrdinal(HashMap map_nameAndOccurNum, String qualifyName)
	{
	    // Example: an empty map gives 0; after the caller stores 0 for "A", the next call for "A"
	    // gives 1. The map is not changed here, so the caller must store the returned number
	    // itself.
	    int ret = 0;
	    Integer occur = null;
	    occur = (Integer)map_nameAndOccurNum.get(qualifyName);
	    if(occur != null)
	    {
	        ret = occur.intValue() + 1;
	    }
	    return ret;
	}

	/**
	 * Climbs from an object to the nearest data container that the data container logic reports as
	 * bound. That is the object itself if it qualifies, otherwise the result of the same search on
	 * its enclosing data container. The climb ends with null when the chain runs out.
	 */
	public static IDataContainer getDataContainer(JetObject jetObject)
	{
		if (jetObject == null) {
			return null;
		}
	    if((jetObject instanceof IDataContainer)
	       && (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(jetObject)))
	    {
	        return (IDataContainer)jetObject;
	    }
	    else
	    {
	        return getDataContainer((JetObject)ObjectLogicFactory.getDataContainerLogic().
	                      getDataContainer(jetObject, true));
	    }
    }

	/**
	 * Returns the instance name of the nearest container, starting with the object itself, that is
	 * a data container and does not really inherit data from its parent. When no such container
	 * exists, it writes a trace and returns an empty string.
	 */
	public static String getLinkObjectKey(JetObject jetObject)
	{
		JetObject rootContainer = null;
		rootContainer = jetObject;
		while (rootContainer != null
				&& !(rootContainer instanceof IDataContainer && !ReportTools.isRealDataInherit((IDataContainer)rootContainer))) {
			rootContainer = (JetObject)ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)rootContainer, true);
		}

		String uiKey = "";
		if (rootContainer != null) {
			uiKey = rootContainer.getInstName();
		}
		else {
			if(JRLog.isTrace(6))
		        JRLog.trace(6,
		                "EngineTools.getLinkObjectKey(...): "
		                + " Can not find root non-dataInherit data container."
		                + " object is: " +  printObject(jetObject));
		}


		return uiKey;
	}

	/**
	 * Collects each link's main column name into index 0 for DB names or index 1 for BL names. The
	 * link list must not be null, because it is read without a check.
	 */
	public static Vector[] collectResourceListFromSubLinks(List subLinks, int forDiff)
    {
      Vector[] ret = new Vector[2];// 0:DB, 1:BL, for distinguish DB and BL field
      ret[0] = new Vector();
      ret[1] = new Vector();
      boolean isBl = false;
      boolean allForBLChecked = false;
      String colName = null;
      // Only mode 2 prefers BL names; any other value collects every plain main column into the DB
      // list.
      if(forDiff == 2)
      {
        allForBLChecked = true;
      }

      for(int iSubLink =0; iSubLink<subLinks.size(); iSubLink++)
      {
        JetRptSubLink sl = (JetRptSubLink)subLinks.get(iSubLink);
        colName = null;
        isBl = false;
        if(!allForBLChecked)
        {
            colName = sl.getMainColumn();
        }
        else
        {
          isBl = true;
          colName = sl.blMainColumn.get();
          // A BL name that is null or blank makes this link fall back to its plain main column,
          // counted as a DB name.
          if(StringTools.nullOrAllSpaces(colName)) //fall back to the main column
          {
            isBl = false;
            colName = sl.getMainColumn();
          }
        }
        if(!isBl)
        {
          ret[0].addElement(colName);
        }
        else
        {
          ret[1].addElement(colName);
        }
      }
      return ret;
    }


    /**
     * Builds one HeaderLevel per crosstab column header field, in the given order. Each combines
     * the field's display text, group formulas, BL flag, column type and sort order.
     */
    public static Vector createHeaderInfo(Vector colHeaderDbFields, // list of JetRptCTHdDBField
                                          Vector colNames, // display names for colheader items
                                          Hashtable allGroupGFormulas, // all colheader group footer formulas
                                          Hashtable allPrevGF, // all colheader previous group formulas
                                          ResourceLocator locator,
                                          HashSet allBlColumnNames, // set of BText names against bl column
                                          RecordModelInfo rmi)
    {
        Vector headers = new Vector();
        Vector prevGForms = null;

        for (Iterator it = colHeaderDbFields.iterator(); it.hasNext();) {
            JetRptCTHdDBField colDbField = (JetRptCTHdDBField)it.next();
            String text = null;
            int colIdx = colDbField.getIndex();
            // The display text is taken from colNames by the field's index; an index past the end,
            // or a null list, leaves it null.
            if (colNames != null && colIdx < colNames.size())
                text = (String)(colNames.get(colIdx));

            Vector gFormulas = new Vector();
            Vector[] groupFms = (Vector[])allGroupGFormulas.get(colDbField.getInstName());
            // Group footer formulas are looked up by the field's instance name, and only the
            // control-type slot is used. Each display name is resolved through the locator to a
            // crosstab formula and wrapped as a CTFormula.
            if (groupFms != null) {
                // build group formula list for current header level
                if (groupFms[EngineConstantDef.TYPE_CONTROL] != null) {
                    for (Iterator fit = groupFms[EngineConstantDef.TYPE_CONTROL].iterator(); fit.hasNext();) {
                        String mapName = (String)fit.next();
                        JetRptCTFormula rptForm = (JetRptCTFormula)locator.getRptCTFormulaByDisplayName(mapName);
                        JetRptFormula jetRptFormula = rptForm.getJetUFormula().getRptFormula();
                        CTFormula ctFormula = new CTFormula(jetRptFormula);
                        gFormulas.addElement(ctFormula);
                    }
                }
            }

            // Previous group formulas are appended after the group footer ones, keeping their
            // order.
            if(allPrevGF != null && allPrevGF.size() > 0)
            {
                prevGForms = (Vector)allPrevGF.get(colDbField.getInstName());
                if(prevGForms != null)
                {
                    for(int idx=0; idx<prevGForms.size(); idx++)
                    {
                        JetRptFormula jetRptFormula = (JetRptFormula)prevGForms.get(idx);
                        CTFormula ctFormula = new CTFormula(jetRptFormula);
                        gFormulas.addElement(ctFormula);
                    }
                }
            }

            boolean inBlColumnNames = false;
            // The BL flag can be true only when the locator's data resource type is not 0 and the
            // field's BL column name is in allBlColumnNames.
            if (locator.getDataResourceType() != 0)
            {
                if (colDbField.blColumnName != null && allBlColumnNames != null &&
                        allBlColumnNames.contains(colDbField.blColumnName.get()))
                {
                    inBlColumnNames = true;
                }
            }

            String runtime_name = colDbField.runtimeColumnName.get();

            DbColDesc type = null;
            if (rmi != null)
            {
                // With a record model, the type is a clone of the first column description whose
                // name matches the runtime name, ignoring case; no match leaves the type null.
                DbColDesc[] descs = rmi.getColDescs();
                for (int i = 0; i < descs.length; i++)
                {
                    if (descs[i].getColName().equalsIgnoreCase(runtime_name))
                    {
                        type = (DbColDesc)descs[i].clone();
                        break;
                    }
                }
            }
            else
            {
                // Without a record model, the type comes from the universe through getSQLType,
                // using a QueryInfo built from the locator's names and resource type.
                type = getSQLType(locator.getUniverse(),
                                  new QueryInfoImpl("", locator.getDataSourceName(), locator.getQueryName(), locator.getBlName(), locator.getDataResourceType()),
                                  runtime_name);
            }
            HeaderLevel hl = new HeaderLevel(runtime_name, // qualifiedDBFName
                                             type,
                                             inBlColumnNames, text, // displayName
                                             colDbField.sortOrder.get(), gFormulas);

            headers.addElement(hl);
        }
        return headers;
    }

    /**
     * Returns two Vectors. Index 0 holds the crosstab formulas named in ctfMapNames, reordered so
     * each formula comes after the formulas it depends on. Index 1 holds the measure infos named
     * in mesMapNames, in their given order. A null locator gives two empty Vectors.
     */
    public static Vector[] sortCtfFormulaRelations(ResourceLocator locator, Vector ctfMapNames, Vector mesMapNames)
    {
        Vector results = getMeasureInfosByMappingNames(locator, mesMapNames);
        Vector tmpCTFs = new Vector();
        JetRptCTFormula formula;
        if (ctfMapNames != null && locator != null)
        {
            Vector formulas = new Vector();
            for (int i = 0; i < ctfMapNames.size(); i++) {
                formula = (JetRptCTFormula)locator.getRptCTFormulaByDisplayName((String)ctfMapNames.get(i));
                formulas.add(formula);
            }
            while (reorderFormulas(formulas));
            // The repeat loop above ends only when a full pass moves nothing, so no formula now
            // sits ahead of a later one it depends on. The formulas are copied in that order.
            for (int i = 0; i < formulas.size(); i++) {
                formula = (JetRptCTFormula)formulas.get(i);
                tmpCTFs.add(formula);
            }
        }
        Vector[] ret = new Vector[2];
        ret[0] = tmpCTFs;
        ret[1] = results;
        return ret;
    }

    /**
     * Looks up each measure mapping name as a BL node through the locator and casts it to
     * MeasureInfo; names keep their order.
     */
    private static Vector getMeasureInfosByMappingNames(ResourceLocator locator, Vector mesMapNames)
    {
        Vector results = new Vector();
        if (mesMapNames != null && locator != null) {
            for (int i = 0; i < mesMapNames.size(); i++) {
                MeasureInfo mesInfo = (MeasureInfo)locator.getBLNodeByMappingName((String)mesMapNames.get(i));
                results.add(mesInfo);
            }
        }
        return results;
    }

    // moves one formula behind a later formula it depends on; returns whether anything moved
    private static boolean reorderFormulas(Vector ctfFormulas)
    {
        // Example: for [A, B, C] where A depends on C, A is removed from position 0 and inserted
        // at position 2 of the shortened list, giving [B, C, A]. Only one move happens per call,
        // so the caller repeats the call until it returns false.
        int count = ctfFormulas.size();
        JetRptCTFormula thisFormula = null;
        for (int i = 0; i < count; i++) {
            thisFormula = (JetRptCTFormula)ctfFormulas.get(i);
            for (int j = i + 1; j < count; j++) {
                if (dependsOn(thisFormula, (JetRptCTFormula)ctfFormulas.get(j))) {
                    ctfFormulas.remove(i);
                    ctfFormulas.insertElementAt(thisFormula, j);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dependsOn(JetRptCTFormula source, JetRptCTFormula target)
    {
        // A source depends on a target when one of its referenced measure expressions has measure
        // type 2 and a measure name equal, ignoring case, to the target's mapping name.
        Vector measures = source.getJetUFormula().formulainfo.refMeasureExpression;
        MeasureExpression expr;
        for (int i = 0; i < measures.size(); i++) {
            expr = (MeasureExpression)measures.get(i);
            if (expr.getMeasureType() == 2) {
                if (expr.getMeasureName().equalsIgnoreCase(target.getMappingName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Finds the group template rectangle that decides an object's UI key. Objects whose record
     * location places them in the page header or footer use the first page header or footer
     * section of their report section. Other objects use getGroupTemplateByObject, and heat map
     * charts use the last rectangle of their chart group chain.
     */
    public static JetRptObject getGroupTemplateGUIInfo(JetObject jetObject)
    {
        int recordLocation = -1;
        // Chart platforms never take a record location, so they skip the page header and footer
        // branch.
        if (!(jetObject instanceof JetRptChartPlatform)) {
            if (jetObject instanceof JRObjectTemplate) {
                recordLocation = ((JRObjectTemplate)jetObject).iNRecordLocation;
            }
        }

        JetRptSection pageHeader = null;
        JetRptSection pageFooter = null;
		if (recordLocation == 1
			|| recordLocation == 2) {
			JetRptSectionObject report_section = null;
			JetObject dc = jetObject;
			// The data container chain is climbed until a report section object is found. If none
			// is found, the page header and footer stay null, and null is returned for those
			// locations.
			while (dc != null && !(dc instanceof JetRptSectionObject)) {
				dc = (JetObject)ObjectLogicFactory.getDataContainerLogic()
                                                  .getDataContainer(dc, true);
			}
			if (dc != null) {
				report_section = (JetRptSectionObject) dc;
				JetRptPagePanel page = report_section.getPage();
				Vector headers = page.getHeaders();
				if (headers.size() > 0) {
    				pageHeader = (JetRptSection) headers.firstElement();
    			}
				Vector footers = page.getFooters();
				if (footers.size() > 0) {
					pageFooter = (JetRptSection) footers.firstElement();
				}
			}
		}
		JetRptObject target_rect = null;
		// Record location 1 gives the page header, 2 the page footer, and any other value,
		// including the default -1, goes through getGroupTemplateByObject.
		switch (recordLocation) {
			case 1:
				target_rect = pageHeader;
				break;
			case 2:
				target_rect = pageFooter;
				break;
			default:
				target_rect = getGroupTemplateByObject(jetObject);
		}

		if (jetObject instanceof JetRptChartPlatform) {
			if(((JetRptChartPlatform) jetObject).getDefinition().isHeatMapChart())
			{
                JetRptChartGroupRect gr_rect =
                    ((JetRptChartPlatform) jetObject).getPaper().getGroupRectangle();
                // use the last group rectangle of the chain
                JetRptChartGroupRect last_rect = gr_rect;
				// The chain is followed to its end, and the last non-null rectangle replaces
				// whatever target was chosen above. A chart with no group rectangle keeps that
				// target.
				while (gr_rect != null) {
					last_rect = gr_rect;
					gr_rect = gr_rect.getNextChartGroupRect();
				}
                if(last_rect != null)
                {
                    target_rect = last_rect;
                }
			}
		}
		return target_rect;
    }

	/**
	 * Gives the break container's instance name for a group template. A section reports its
	 * parent's name and a break container its own; anything else, or null, gives null.
	 */
	public static String getBreakContainerInstanceName(JetRptObject jetRptObject)
	{
        String instanceName = null;
        if (jetRptObject != null) {
            if(jetRptObject instanceof JetRptSection) {
                instanceName = ((JetObject)jetRptObject.getParent()).getInstName();
            }
            else if (jetRptObject instanceof JetRptBreakContainer) {
                instanceName = jetRptObject.getInstName();
            }
        }
        return instanceName;
	}

	/**
	 * Combines the other helpers: it finds the object's bound data container and group template
	 * and turns them into a UI key.
	 */
	public static String getTemplateUIInfo(JetObject forObj)
	{
        IDataContainer dcRoot = getDataContainer(forObj);
        JetRptObject uiRptObject = getGroupTemplateGUIInfo(forObj);
        return getTemplateUIInfoWithGroupUI(dcRoot, uiRptObject);
	}

	/**
	 * Uses the break container name of the template when one can be found, and otherwise falls
	 * back to the root container's instance name. Root must therefore be non-null whenever the
	 * template is null or is neither a section nor a break container.
	 */
	public static String getTemplateUIInfoWithGroupUI(IDataContainer root, JetRptObject uiRptObject)
	{
        String uiKey = null;
        if (uiRptObject != null) {
            uiKey = getBreakContainerInstanceName(uiRptObject);
        }
        if (uiKey == null) {
            uiKey = root.getInstName();
        }
        return uiKey;
	}

	/**
	 * Example: container "dc1" and break container "bc2" give "dc1" followed by the group info
	 * delimiter and "bc2"; a null or blank break container name gives just "dc1".
	 */
	public static String getTemplateUIInfo(IDataContainer dataContainer, String breakContainerInstName)
	{
        String uiKey = null;
        if (breakContainerInstName != null
            && breakContainerInstName.trim().length() > 0) {
            uiKey = dataContainer.getInstName() + EngineConstantDef.GroupInfo_DELIMITER + breakContainerInstName;
        }
        else {
            uiKey = dataContainer.getInstName();
        }
        return uiKey;
	}

	/**
	 * Walks up the parent chain to the nearest section, break container or column. It stops early
	 * at a data container that is not a section and does not really inherit data. A section is
	 * returned as itself; a break container returns its first header section, or itself when it
	 * has no headers. A column, or a stop at any other object, gives null.
	 */
	public static JetRptObject getGroupTemplateByObject(JetObject jetObject)
	{
		JetRptObject group_rect = null;
		JetObject section_bc = null;
		boolean isInSubReport = true;
		section_bc = jetObject;
		while ((section_bc != null)
				&& !(section_bc instanceof JetRptSection)
				&& !(section_bc instanceof JetRptBreakContainer)
				&& !(section_bc instanceof JetRptColumn)
				&& isInSubReport) {
			section_bc = (JetObject)section_bc.getParent();
			// The flag is checked only after moving to the parent, so the loop ends with
			// section_bc on that outer container.
			if ((section_bc instanceof IDataContainer)
					&& (!(section_bc instanceof JetRptSection))
					&& !ReportTools.isRealDataInherit((IDataContainer)section_bc)) {
				isInSubReport = false;
			}
		}

		if (section_bc != null) {
			if (section_bc instanceof JetRptSection) {
				group_rect = (JetRptSection) section_bc;
			}
			else {
				if (section_bc instanceof JetRptBreakContainer) {
					Vector headers = ((JetRptBreakContainer) section_bc).getHeaders();
					if(headers != null && headers.size() > 0) {
						group_rect = (JetRptSection) headers.elementAt(0);
					} else {
						group_rect = (JetRptBreakContainer)section_bc;
					}
				}
				else if (section_bc instanceof JetRptColumn) {
					group_rect = null;
				}
			}
		}
		return (group_rect);
	}

	/**
	 * Maps a group structure item to a chart group key by the suffix of its key name, testing
	 * series, category and motion in that order. A null key name or any other suffix gives null.
	 */
	public static String getGroupInfoKey(GroupStructionInfo item)
	{
        String groupInfoKey = null;
		String keyString = item.getKeyName();
		if (keyString != null) {
			if (keyString.endsWith(GroupStructionInfo.KEYNAME_SERIES)) {
				groupInfoKey = EngineConstantDef.GROUPINFO_CHART_SERIES;
			} else if (keyString.endsWith(GroupStructionInfo.KEYNAME_CATEGORY)) {
				groupInfoKey = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
			} else if (keyString.endsWith(GroupStructionInfo.KEYNAME_MOTION)) {
				groupInfoKey = EngineConstantDef.GROUPINFO_CHART_MOTION;
			}
		}
        return groupInfoKey;
	}

	// same catalog: both null, or same file path with the same last-modified time
	public static boolean hasSameCatalog(JetUUniverse newUni, JetUUniverse oldUni)
	{
        // Two universes count as the same catalog when both are null, or when both have the same
        // full file name and their files report the same last-modified time. One null and one not
        // gives false.
        boolean ret = false;
        String oldMT = null;
        String tempMT = null;
	    if((oldUni == null) && (newUni == null))
	    {
	        ret = true;
	        if(JRLog.isTrace(6))
            	JRLog.trace(6, "EngineTools.hasSameCatalog(...):  "
    					  + "oldUni = " + oldUni + "; uni = " + newUni + "; ret = " + ret);
	        return ret;
	    }

	    if((oldUni != null) && (newUni != null))
		{

		    String oldUniFileFullPath = oldUni.getFullFileName();
	        String newUniFileFullPath = newUni.getFullFileName();

	        // File.lastModified returns 0 when the file does not exist, so two universes on the
	        // same missing path still compare equal. The times are compared as decimal strings.
	        oldMT = (new File(oldUniFileFullPath)).lastModified() + "";
	        tempMT = (new File(newUniFileFullPath)).lastModified() + "";

	        if(oldUniFileFullPath.equals(newUniFileFullPath) && (oldMT.equals(tempMT)))
	        {
	            ret = true;
	        }

	        if(JRLog.isTrace(6))
            JRLog.trace(6, "EngineTools.hasSameCatalog(...):  "
   					  + "path(old) = " + oldUniFileFullPath
                	  + " ; current path = " + newUniFileFullPath
					  + "; lastMT = " + oldMT
					  + "; tempLastMT"
					  + "; so ret = " + ret);
		}
		else{
		    if(JRLog.isTrace(6))
		    	JRLog.trace(6, "EngineTools.hasSameCatalog(...):  "
					  + "oldUni = " + oldUni + "; uni = " + newUni + "; ret = " + ret);
		}

		return ret;
	}

	/**
	 * Builds a table from data source name to a table of upper-cased parameter names and their
	 * parameter descriptions. It covers the parameters that the report's on-value-change resources
	 * refer to.
	 */
	public static Hashtable getAllParamsForValueChange(IReport rep, JetUUniverse uni)
	{
	    Hashtable ht = new Hashtable();
	    List[] list = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(rep);
	    if(list!=null)
	    {
	        // The two lists are parallel: the query info at position i belongs to the resource
	        // name at position i.
	        List list_qinfo = list[0];
	        List list_rslist = list[1];
	        for(int i=0;i<list_qinfo.size();i++)
	        {
				QueryInfo qinfo = (QueryInfo)list_qinfo.get(i);
				String rs = (String)list_rslist.get(i);
				boolean isUBV =  (qinfo.getDataResoureType() == 2);
				List list_temp = new Vector();
				list_temp.add(rs);
				List retlist = ResourceTool.getParameterNames(uni,rep,qinfo,list_temp,isUBV,false);
				String ds = qinfo.getDatasourceName();
				if(retlist!=null && !retlist.isEmpty())
				{
					Hashtable ht1 = (Hashtable)ht.get(ds);
					if(ht1==null)
					{
						ht1 = new Hashtable();
						ht.put(ds, ht1);
					}
					List l = retlist;
					for(int j=0;j<l.size();j++)
					{
						String s = (String)l.get(j);
						// A parameter already recorded for this data source is not looked up
						// again, and names that do not resolve to a JetUParameter are left out.
						if(!ht1.containsKey(s.toUpperCase()))
						{
							Object obj = ReportTools.getResourceObject(uni,rep,qinfo,s,false,null,null);
							if(obj instanceof JetUParameter)
							{
								ht1.put(s.toUpperCase(),((JetUParameter)obj).getParamDesc());
							}
						}
					}
				}
	        }
	    }
	    return ht;
	}

	/**
	 * Returns 3 for data resource type 2 and -1 for any other value.
	 */
	public static int getBusinessType(int iDt)
    {
        int iRet = -1;
        if(iDt == 2)
        {
            iRet = 3;
        }
        return iRet;
    }

    /**
     * Fetches the deny list for the query's data source and BL name from the provider. It passes
     * the member security entry when a security provider is given, and returns null when there is
     * no deny list provider.
     */
    public static HashSet getDenyList(JDenyListProvider denyListProvider, CatalogKey catalogKey, QueryInfo info, ISecurityProvider securityProvider)
    {

        String dataSourceName = info.getDatasourceName();
        info.getQueryName();
        String blName = info.getBLName();
        getBusinessType(info.getDataResoureType());

        MemberSecurityEntry msEntry = null;
        if(securityProvider != null)
        {
            msEntry = securityProvider.getMemberSecurity(info);
        }

        if(denyListProvider != null)
        {
            return denyListProvider.getDenyList(catalogKey,
            									dataSourceName,
            									blName,
    											msEntry);
        }
        return null;
    }

    /*
     * This method gets all possible groupmodels from the passed GroupModel
     */
    public static Vector getAllGroupModel( GroupModel group )
	{
		// Returns every group model reachable from the given one, in the order collectGroupModels
		// visits them; a null group gives an empty Vector.
		Vector allGroupModel = new Vector();
		collectGroupModels( group, allGroupModel );
		return allGroupModel;
	}

    private static void collectGroupModels( GroupModel group, Vector allGroupModel )
    {
		if (group != null) {
			GroupModel nextGroup = group;
			// Walks the chain through nextGroupModel, adding each model before descending
			// depth-first into the chains of its parallel siblings. Example: A with sibling S,
			// followed by B, gives A, then S and S's chain, then B.
			while( nextGroup != null )
			{
				allGroupModel.addElement( nextGroup );
				if ( nextGroup instanceof ParaGroupModel )
				{
					Vector siblings = ((ParaGroupModel)nextGroup).getSiblings();
					if (siblings != null) {
						for (int index = 0; index < siblings.size(); index++)
						{
							GroupModel sibling = (GroupModel)siblings.elementAt( index );
							collectGroupModels( sibling, allGroupModel );
						}
					}
				}
				nextGroup = nextGroup.nextGroupModel();
			}
		}
    }

	/**
	 * Prefix marking a mapping name built from a measure's qualified display name. Both converters
	 * below read it, so changing it changes every such name.
	 */
	public static String Prefix__MeasureMappingName = "##^^##MEASURE_";

	/**
	 * Example: "Sales" becomes the prefix followed by "Sales".
	 */
	public static String getMappingNameForMeasureQualifyDisName(String qualifiedDisplayName)
	{
		return (Prefix__MeasureMappingName + qualifiedDisplayName);
	}

	/**
	 * Strips the measure prefix, compared ignoring case, and returns the rest. A name shorter than
	 * the prefix, or one not starting with it, is returned unchanged. Example: the prefix followed
	 * by "Sales" gives back "Sales".
	 */
	public static String getQualifyDisNameForMeasureMappingName(String mappingName)
	{
	    String ret = mappingName;
		int prefixLen = Prefix__MeasureMappingName.length();
		if(mappingName.length() >= prefixLen)
		{
		    String prefix = mappingName.substring(0, prefixLen);
		    if(prefix.equalsIgnoreCase(Prefix__MeasureMappingName))
		    {
		        ret = mappingName.substring(prefixLen);
		    }
		}

		return ret;
	}

	/**
	 * Collects the trimmed names of the expression's reference, formula and parameter children
	 * into two duplicate-free lists. Index 1 gets references marked as qualified names and index 0
	 * every other name. A null expression gives two empty lists.
	 */
	public static Vector[] getColNameResouceInfoByIExpression(IExpression expr)
	{
	    Vector[] ret = new Vector[2]; // 0 for non-qualified names (references, formulas, parameters)
									  // 1 for qualified reference names
	    ret[0] = new Vector();
	    ret[1] = new Vector();
	    if(expr == null)
	    {
	        return ret;
	    }

        Vector listReferences = ExpressionToolKit.getRefChildren(expr);
        Vector listFormulas = ExpressionToolKit.getFormulaChildren(expr);
        Vector listParameters = ExpressionToolKit.getParameterChildren(expr);

		Vector vList = new Vector();
		if (listReferences != null) vList.addAll(listReferences);
		if (listFormulas != null) vList.addAll(listFormulas);
		if (listParameters != null) vList.addAll(listParameters);

		Object item = null;
		for (int i = 0; i < vList.size(); i++)
		{
		    item = vList.get(i);
		    String itemColName = null;
			boolean isQualify = false;

		    // A ConditionException while reading a name is logged at error level 3, and the loop
		    // continues with the next item.
		    try
            {
                if (item instanceof IReference) {
                    itemColName = ((IReference) item).getName().trim();
                    if (((IReference) item).isQualifyName()) {
                        isQualify = true;
                    }
                }
                else if (item instanceof IFormula) {
                    itemColName = ((IFormula) item).getName().trim();
                }
                else if (item instanceof IParameter) {
                    itemColName = ((IParameter) item).getName().trim();
                }
            }catch(ConditionException e)
            {
                if(JRLog.isError(3))
                {
                    JRLog.error(3, "get mappingName information from Exception: " + item + "  error ! " + e.getMessage());
                }
            }

		    // Formulas and parameters are never marked qualified here, unlike
		    // getResourceListFromIExpression, which also reads the qualify flag of formulas.
		    if (!isQualify) {
		        if (!ret[0].contains(itemColName)) {
		            ret[0].addElement(itemColName);
		        }
		    }
		    else if (!ret[1].contains(itemColName)) {
		        ret[1].addElement(itemColName);
		    }
		}

		return ret;
	}

	/**
	 * Maps the columns an expression uses to mapping names. Non-qualified names are returned as
	 * they are. Qualified BL names are resolved in a Scope built from the report, universe, BL,
	 * query, data set and resource type to an on-the-fly formula's mapping name or a data
	 * element's reference mapping name. A null expression gives an empty Vector.
	 */
	public static Vector getMappingNameByIExpression(IExpression condExpr, JetRptReport report, JetUUniverse uni,
			String blName, String qname, int dataResourceType, String ownerDataSetName)
	{
	    Vector ret = new Vector();
	    if(condExpr == null)
	    {
	        return ret;
	    }

	    String mappingName = null;
	    Vector[] listTemp = getColNameResouceInfoByIExpression(condExpr);

	    Scope scope = new Scope(report,
                                uni,
	        					blName,
                                qname,
                            	ownerDataSetName,
                            	dataResourceType);
	    if((listTemp == null))
	    {
	        return ret;
	    }

	    Vector listDB = listTemp[0];
	    Vector listBL = listTemp[1];

		//1. outer
	    if(listDB != null)
	    {
	        for(int i=0; i<listDB.size(); i++)
	        {
	            mappingName = (String)listDB.elementAt(i);
	            ret.add(mappingName);
	        }
	    }

	    // 2. ubv, metadata
	    if(listBL != null)
	    {
	        for(int i=0; i<listBL.size(); i++)
	        {
	            mappingName = (String)listBL.elementAt(i);
	            // A qualified name that does not resolve, or that resolves to some other kind of
	            // node, adds nothing, so the result can be shorter than the name lists.
	            BLNode blNode = scope.getBLNodeByQualifiedDisplayName(mappingName);
	            if((blNode != null) && (blNode instanceof JetRptFlyFormula))
	            {
                    JetRptFlyFormula dynForm = (JetRptFlyFormula)blNode;
                    dynForm.getJetUFormula();
                    mappingName = dynForm.getMappingName();
                    ret.addElement(mappingName);
	            }
	            else if((blNode != null) && (blNode instanceof DataElement))
	            {
	                DataElement dataElement = (DataElement)blNode;
	                String refMappingName = dataElement.getRefMappingName();
		            ret.addElement(refMappingName);
	            }
		    }
	    }

	    return ret;
	}

	/**
	 * Wraps each name in a ColumnNameDataResourceTypeInfo with the same query info and client tag.
	 * Names from index 0 are marked non-BL and come first; names from index 1 are marked BL. A
	 * null array or null slot adds nothing.
	 */
	public static Vector buildColNameDataResourceTypeInfo(Vector[] fldNames, QueryInfo queryInfo, String clientTag)
	{
	    Vector ret = new Vector();
        if(fldNames != null)
        {
            if(fldNames[0] != null)
            {
                for (Iterator itr = fldNames[0].iterator(); itr.hasNext();)
                {
                    String fldName = (String) itr.next();
                    ret.add(new ColumnNameDataResourceTypeInfo(fldName,
                            queryInfo, false, clientTag));
                }
            }
            if(fldNames[1] != null)
            {
                for (Iterator itr = fldNames[1].iterator(); itr.hasNext();)
                {
                    String fldName = (String) itr.next();
                    ret.add(new ColumnNameDataResourceTypeInfo(fldName,
                            queryInfo, true, clientTag));
                }
            }
        }
	    return ret;
	}

	/**
	 * Returns the query name to use for a query info. For data resource type 2, the name comes
	 * from the demand query of the scope's business view, and an empty string is returned when the
	 * view or its query is missing. Other types return the query info's own query name, and a null
	 * query info gives null.
	 */
	public static String getQueryName(JetUUniverse universe, QueryInfo oQueryInfo)
	{
		if (oQueryInfo == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"EngineTools.getQueryName() is null. for queryInfo is null. ");
			}
			return null;
		}

		String queryName = oQueryInfo.getQueryName();
		String dataSetName = oQueryInfo.getDatasourceName();
		int dt = oQueryInfo.getDataResoureType();

		if(JRLog.isTrace(6))
			JRLog.trace(6, "EngineTools.getQueryName()..., " +
					"queryInfo: " + oQueryInfo + "" +
					"dataSourceName: " + dataSetName + " " +
					"queryName: " + queryName + " " +
					"blName: " + oQueryInfo.getBLName() + " " +
					"dataResourceType: " + oQueryInfo.getDataResoureType() + ", " +
					"for universe = " + universe);

        if(dt == 2) {
			Scope oScope = new Scope(null, universe, oQueryInfo);
			UnifiedBusinessView ubv = oScope.getBusinessView();
			if(ubv != null) {
				JetUDemandQuery dq = ubv.getQuery();
				if(dq != null) {
					queryName = dq.getResourceName();
				} else {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6,
						"EngineTools.getQueryName(...) is empty!  Can not get JetUDemandQuery for ubv: " + "queryInfo is:  "
						+ oQueryInfo);
					}
					queryName = "";
				}
			}
			else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
					"EngineTools.getQueryName(...) is empty!  Can not get UnifiedBusinessView for ubv: " + "queryInfo is:  "
					+ oQueryInfo);
				}
				queryName = "";
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
			"EngineTools.getQueryName(...) return " + queryName + ".  queryInfo is:  "
			+ oQueryInfo + ", "
			+ "universe = " + universe);
		}

		return(queryName);
	}

	/**
	 * Looks up the column's description in the universe by the data source name and the query name
	 * chosen by getQueryName.
	 */
	public static DbColDesc getSQLType(JetUUniverse universe, QueryInfo queryInfo, String columnName)
	{
	    return universe.getSQLType(queryInfo.getDatasourceName(), getQueryName(universe, queryInfo), columnName);
	}

	/**
	 * Turns column descriptors into upper-cased, duplicate-free mapping names. Each name is
	 * resolved through ReportTools: measures are replaced by their mapping name and recorded in
	 * cdHashtable, formulas and dimensions by their mapping or reference mapping name, and
	 * anything else keeps its own name.
	 */
	public static Vector getDirectMappingnames(JetUUniverse universe,
	                                           IReport rptDoc,
	                                           IDataContainer dataContainer,
	                                           List paras,
	                                           Vector colNames,
	                                           Hashtable cdHashtable,
	                                           Hashtable dynamicSummary)
	{
	    Vector ret = new Vector();
	    // get the DataSet
  	    DataSet dataSet = ReportTools.getDataSet((JetRptObject)dataContainer);
		boolean isBLColName = false;
		if(colNames != null)
		{
			ColumnNameDataResourceTypeInfo cinfo = null;
 			Object obj = null;
 			MeasureInfo mi = null;
 			int type = -1;
			for(int j=0;j<colNames.size();j++)
			{
				cinfo = (ColumnNameDataResourceTypeInfo)colNames.get(j);
				String tmp = cinfo.getColumnName();
				// Null or blank column names are skipped.
				if(tmp != null && tmp.trim().length() > 0)
				{
					isBLColName = cinfo.isBLColumName();
                    //use the column name desc.
                    QueryInfo qinfo = cinfo.getQueryInfo();
                    // A descriptor without its own query info uses the data set's query info, so
                    // the container must have a data set whenever a descriptor lacks one.
                    if(qinfo == null)
                    {
                        qinfo = dataSet.getQueryInfo();
                    }
		  		    obj = ReportTools.getResourceObject(universe, rptDoc, qinfo, tmp, isBLColName, paras, dynamicSummary);

					if(obj instanceof BLNode) {
						type = ((BLNode)obj).getElementType();
						switch(type)
		                {
			                    case 5: // measure
	                                mi = (MeasureInfo)obj;
	                                tmp = mi.getMappingName();
                                    // cdHashtable is keyed by the measure's mapping name as
                                    // returned, not upper-cased, while the result holds the
                                    // upper-cased form.
                                    cdHashtable.put(tmp, mi);
	                            	break;
	                            case 7: // formula
	                            case 4: // dimension
	                            	// On-the-fly formulas give their own upper-cased mapping name;
	                            	// other formula and dimension nodes give their upper-cased
	                            	// reference mapping name.
	                            	if (obj instanceof JetRptFlyFormula)
						 			{
						 			    tmp = ((JetRptFlyFormula)obj).getMappingName().toUpperCase();
		                                ((JetRptFlyFormula)obj).getJetUFormula();
						 			}
						 			else {
		            					tmp = ((DataElementInfo)obj).getRefMappingName().toUpperCase();//use columnName again
		                                ReportTools.getResourceObject(universe, rptDoc, qinfo, tmp, false, paras, dynamicSummary);
	                                }
	                            	break;
		                }
					}

                    //add to vector
					if(!ret.contains(tmp.toUpperCase()))
					{
					    // Example: names resolving to "sales" and "SALES" add only "SALES", once.
					    ret.addElement(tmp.toUpperCase());
					}
   				}
			}
		}
		return ret;
	}

	/**
	 * Gathers every mapping name behind a data container's columns. The direct names from
	 * getDirectMappingnames are fed to a MappingFldsParseTool, and its DB field names, formula
	 * container and parameter buffer are copied into the returned collection. With no direct
	 * names, the collection is returned empty.
	 */
	public static MappingNameCollection getAllMappingNamesCollectInfo(JetUUniverse uni,
	                                                                  IReport report,
	                                                                  IDataContainer jetObject,
	                                                                  List parameters_name,
	                                                                  Vector dbColNames)
	{
	    MappingNameCollection allMappingInfos = new MappingNameCollection();
	    DataSet dataSet = ReportTools.getDataSet((JetRptObject) jetObject);

	    Hashtable mappingInfo_htMappingNames = new Hashtable();
	    Hashtable cdHashtable = new Hashtable();

		// cdHashtable collects the measures found, and mappingInfo_htMappingNames is passed as the
		// dynamic summary table; both are then handed to the parse tool.
		Vector vectGroupColNames = getDirectMappingnames(uni, report, jetObject, parameters_name, dbColNames, cdHashtable, mappingInfo_htMappingNames);

		if(vectGroupColNames.size() > 0)
		{
		    try
		    {
                MappingFldsParseTool gettool = new MappingFldsParseTool(uni,
                                                        report,
                                                        dataSet.getQueryInfo(),
                                                        vectGroupColNames,
                                                        null,
                                                        new Vector(),
														dataSet.getDatasetType(),
														mappingInfo_htMappingNames);
				gettool.setDynamicSummary(cdHashtable);
				Scope mappingInfo_envScope2New = new Scope(null, report, dataSet);
				Hashtable htOnTheFlyFlms = ReportTools.getHtJetRptFlyFormulaCollection(mappingInfo_envScope2New);
				gettool.setHtOnTheFlyFlms(htOnTheFlyFlms);
				Hashtable onTheFlyParameter = ReportTools.getOnTheFlyParameterCollection(mappingInfo_envScope2New);
				gettool.setOnTheFlyParameter(onTheFlyParameter);
				// All settings are applied before initialize and prepareStart run, and the DB
				// field table is read only after those two calls.
				gettool.setIgnoreParaRefPara(true);

                gettool.initialize();
                gettool.prepareStart(new Hashtable());

                Hashtable htDbFields = gettool.getHtDbFields();

	    	   	Enumeration keys = htDbFields.keys();
	    	  	while(keys.hasMoreElements())
				{
				    // DB field names are stored upper-cased.
				    allMappingInfos.addDbField(((String)keys.nextElement()).toUpperCase());
				}

                allMappingInfos.setRptFormulaContainer(gettool.getFormulaContainer());
                allMappingInfos.setParamBuff(gettool.getParamsBuff());
		    }
		    catch(Throwable t)
		    {
		        // Any failure, including an Error, is logged, and the collection is returned with
		        // whatever was added before the failure.
		        if(JRLog.isError(2))
		        {
		            JRLog.error(2, t);
		        }
		    }
		}

        return allMappingInfos;
	}

    /**
     * Groups on-screen filters by the instance name of each data container they apply to, so one
     * filter appears in the list of every container it targets, in input order. A null list gives
     * an empty table.
     */
    public static Hashtable getHtDcToOnScreenFilters(
			List onScrFlts, JetUUniverse universe,
			IReport rptReport) {
		Hashtable ht = new Hashtable();
		if(onScrFlts != null)
		{
			for(Iterator itr = onScrFlts.iterator(); itr.hasNext();)
			{
				OnScreenFilter osf = (OnScreenFilter)itr.next();
				List containerList = ObjectLogicFactory.getOnScreenFilterLogic().getOnScreenFilterAppliedTo(universe, osf, rptReport,true);
				for(Iterator itr1 = containerList.iterator(); itr1.hasNext();)
				{
				    IDataContainer dc = (IDataContainer)itr1.next();
					List l = (List)ht.get(dc.getInstName());
					if(l == null)
					{
						l = new Vector();
						ht.put(dc.getInstName(), l);
					}
					l.add(osf);
				}
			}
		}
		return ht;
	}
 }
