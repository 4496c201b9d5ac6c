/*
 * Builds the GroupModel chains that drive grouping, sorting and row selection for report
 * containers. The createGroupModel overloads start from a group panel, a data container or a pair
 * of GroupStructionInfo levels. They turn group-by and sort-by names into column descriptions,
 * swapping in parameter values where a name matches a parameter. They gather sort order codes, top
 * and bottom counts, skip and others name, then build a plain, leaf or parallel model and attach a
 * breaker, special-function formulas and group filters. The sort-group methods chain one model per
 * sort field, convertGroupModel copies a model, and all calls share and fill the ContainerInfo's
 * column-description table and special-formula vectors.
 */
package jet.rptengine;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.util.GroupLevelInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;
import jet.util.IntVector;

/**
 * The class has no fields and all its methods are static, so any state it leaves behind lives in
 * the objects passed in, such as the ContainerInfo tables, the panels and the GroupModel objects.
 */
public class JGroupInitializer {

    /**
     * get the selectCount value of groupPanel, includes normal and parameter mode.
     * @param panel
     * @return selectCount
     */
    private static int getSelectCount(JetRptGroupPanel panel, JReportEngine engine){
        // -1 is only a starting value; the stored count from selectN replaces it on every call
        // before the parameter check.
        int selectCount = -1;
        JetNumber jN = panel.selectN;
        selectCount = jN.get();
        String paraName = jN.getChangeByObjectName();
        // When selectN is bound to another object by name, that parameter's current value wins
        // over the stored count: a stored 5 bound to a parameter holding 10 gives 10. The value is
        // cast to DbNumber, so the bound parameter must exist and hold a number.
        if(jN.isChangeByOther() && paraName != null){
            DbNumber number = (DbNumber) engine.getParameter(paraName).getValue();
            selectCount = number.intValue();
        }
        return selectCount;
    }

    /**
     * Reads the selection count of a section object or new-table container, the only two kinds
     * checked for selectN here; any other container returns -1. A bound parameter overrides the
     * stored count as in getSelectCount, but a name with no matching parameter keeps the stored
     * count instead of failing.
     */
    private static int resolveContainerSelectCount(IDataContainer container, JReportEngine engine){
        int selectCount = -1;
        JetNumber selectN = null;
        if(container instanceof JetRptSectionObject){
            selectN = ((JetRptSectionObject) container).selectN;
        }else if(container instanceof JetRptNewTable){
            selectN = ((JetRptNewTable) container).selectN;
        }
        if(selectN != null){
            selectCount = selectN.get();
            String paraName = selectN.getChangeByObjectName();
            if(selectN.isChangeByOther() && paraName != null){
                ParamDesc paramDesc = engine.getParameter(paraName);
                if(paramDesc != null){
                    DbNumber number = (DbNumber) paramDesc.getValue();
                    selectCount = number.intValue();
                }
            }
        }
        return selectCount;
    }

    /**
     * get the selectCount value of GroupSttuction, includes normal and parameter mode.
     * @param info GroupStructionInfo
     * @return selectCount
     */
    private static int getInfoSelectCount(GroupStructionInfo info, JReportEngine engine){
        // Same rule as getSelectCount applied to a GroupStructionInfo level: the stored count,
        // replaced by the bound parameter's numeric value when selectN names one.
        int selectCount = -1;
        JetNumber jN = info.selectN;
        selectCount = jN.get();
        String paraName = jN.getChangeByObjectName();
        if(jN.isChangeByOther() && paraName != null){
            DbNumber number = (DbNumber) engine.getParameter(paraName).getValue();
            selectCount = number.intValue();
        }
        return selectCount;
    }
    
    /**
     * An unset skip property counts as skipping nothing, so callers can pass the result straight
     * to setSkip.
     */
    private static int getSkipCount(JetRptGroupPanel panel) {
        if(panel.selectSkip == null)
            return 0;
        
        return panel.selectSkip.get();
    }
    
    /**
     * Same null-means-zero rule as getSkipCount, read from a GroupStructionInfo level.
     */
    private static int getInfoSkipCount(GroupStructionInfo info) {
        if(info.selectSkip == null)
            return 0;
        
        return info.selectSkip.get();
    }
    
    /**
     * Builds the model for one group panel. The group-by column comes from the panel itself, but
     * the sort fields, selection type, count, skip and others name come from the next group panel
     * in break order, or a parallel sibling, and for a leaf from the bound section object or
     * table. Special functions add formulas to the ContainerInfo vectors, and group filters are
     * attached last. A report panel gets no group-by column and no filters.
     */
    public static final GroupModel createGroupModel(JetRptGroupPanel panel,
            JReportEngine engine,GroupModel prev, int index, boolean isLeaf,
            ContainerInfo info) throws UserException
    {
        // Shared cache of column descriptions keyed by upper-case column name; a miss is resolved
        // through the engine and stored, so later models built from the same ContainerInfo reuse
        // the same descriptor object.
        Hashtable colDesc = info.getUsedColDescs();
        // Both formula vectors belong to the ContainerInfo; every special function handled here
        // appends one key formula and one group-name formula.
        Vector specFormulas= info.getSpecFormulas();
        Vector specFormulasGName= info.getSpecFormulasGName();
        boolean bParallel = info.bParallel;
        String searchName = null;
        DbColDesc groupByDesc = null,grpSpecFun=null, grpSpecFunName = null;
        ArrayList resultList = new ArrayList();
        String grpFunType = null;
        // Group type 2 is captured now because it later pins the order to 0 and suppresses
        // setSpecInfo.
        boolean isSpecialGroupType = panel.iNGroupType == 2;
        boolean isKeepNullGroup = false;
        String otherGroupName = null;
        HashSet denyList = info.getDenyList();
        boolean isGroupByDeny = false;
        /*
         * process group by of this group panel.
         */
        if(!(panel instanceof JetRptReportPanel)){
            int searchType=0;
            String[] groupInfo = null;
            JetUUniverse universe = engine.getReportEngineEnv().getUniverse();

            // Element 0 is the upper-cased column name to group on, element 1 the qualified
            // GroupBy property name or null; the deny check uses element 1, so a plain column name
            // is never denied here.
            groupInfo = getBasedGroupByInfofromGroupPanel(panel, universe, info.dataSourceName, info.uQueryName, info.blName);
            searchName= groupInfo[0];
            if(groupInfo[1] != null && denyList != null && denyList.contains(groupInfo[1]))
            	isGroupByDeny = true;            

            // A group-by name that matches a parameter is replaced by that parameter's value,
            // upper-cased and trimmed, so a group-by of PGRP with PGRP set to " region" becomes
            // REGION; searchType 3 records this so the type check below runs.
            ParamDesc paramDesc = engine.getParameter(searchName);
            if(paramDesc != null){
                searchName = getParamValueUpper(paramDesc);
                searchType = 3;
            }

            // A blank name after substitution means no group-by column, leaving groupByDesc null.
            if(searchName !=null &&searchName.trim().length()>0){
                panel.setRuntimeColumnName(searchName);
                // Chart group rectangles also record the column among the runtime columns kept
                // before filtering.
                if(panel instanceof JetRptChartGroupRect){
                    info.getRuntimeColsNamesBeforeFilter_Runtime().addElement(searchName);
                }
                groupByDesc = (DbColDesc)colDesc.get(searchName);
                  if(groupByDesc==null){
                      groupByDesc = engine.getSQLType(info,searchName);
                      colDesc.put(searchName, groupByDesc);
                  }
                  SpecialFunction sF = panel.getSpecialFunction();
                  if(sF!=null){
                      SpecFormulaInfo sFInfo = buildSpecFormulaInfo(sF);
                      if(sFInfo!=null){
                          // Only a parameter-supplied column is checked: if its SQL type does not
                          // support the special function type, a UserException naming the column
                          // and its type stops model creation.
                          if(searchType!=0){
                              if(!Functions.isSupportSpecFunc(groupByDesc.getSqlType(), sFInfo.getType())){
                                  throw new UserException(225037, new String[]{searchName,Db.toTypeString(groupByDesc.getSqlType())}, null);
                              }
                          }
                          // The returned pair is the key formula and the group-name formula; their
                          // column descriptions become the model's spec function and spec group
                          // name, and the keep-null flag and others name are held for setSpecInfo.
                          Object[] formulas = buildSpecialFuncFormula(groupByDesc, sFInfo);
                          SpecFormula formthis = (SpecFormula)formulas[0];
                          grpSpecFun =formthis.getColDesc();
                          specFormulas.addElement(formthis);
                          isKeepNullGroup = sFInfo.isKeepNullGroup();
                          otherGroupName=sFInfo.getOtherGroupName();
                          SpecFormulaGroupName grpNameForm = (SpecFormulaGroupName)formulas[1];
                          grpSpecFunName =grpNameForm.getColDesc();
                          specFormulasGName.addElement(grpNameForm);
                          // The spec key is stored on the model as specFuncName after
                          // construction.
                          grpFunType = SumrySpecKeyTool.getSpecKey(sFInfo);
                      }
                }
            }
        }
        //set group order and sort
        int order = 0;
        // Group type 2 pins the pre-grouping order to 0; otherwise the panel's order text is
        // mapped to an order code.
        if (panel.iNGroupType == 2)
            order = 0;
        else
            order = jet.dataengine.groupengine.GroupModel.getOrderForString(panel.sNGroupOrder);

        IntVector orderList = new IntVector(0);
        int selecType =0;
        int selectCount = -1;
        String otherField = null;
        int selectSkip = 0;
        // A model following a previous model that has no reprocess columns passes its own group-by
        // column and order back to it, but only for HDS datasets, only when a column was resolved
        // and only when the order code is not 3; once prev has reprocess columns, later calls
        // leave it alone.
        if(prev != null && prev.getReprocess() == null &&
                groupByDesc !=null &&(order!=3)){
            //set re-group so that the following groups use the same column.
            if(info.dataSetType ==ContainerInfo.DATASET_HDS){
                prev.setReprocess(new DbColDesc[]{(DbColDesc)groupByDesc.clone()});
                prev.setReOrder(new int[]{order});
            }
        }
        // The walk steps away from this panel before testing, so the panel itself is never chosen;
        // it ends at the next group panel, or at null when none follows, in which case no sort
        // columns or selection settings are gathered.
        JetRptBreakContainer bCont = panel;
        do{
            bCont = bCont.nextBreakContainer();
        }while(bCont!=null && !(bCont instanceof JetRptGroupPanel));
        // If prev already has a following model, this panel is a parallel sibling: the position is
        // the sibling count plus one (1 for a non-parallel model), and the creator's sibling
        // container at position + 1 replaces the walk result. For a ParaGroupModel with two
        // siblings, pos is 3 and getNSiblingContainer(4) is asked.
        if(prev !=null){//find sibling after parallel.
            GroupModel cMod = prev.nextGroupModel();
            if(cMod !=null){
                Vector sibList = null;
                if(cMod instanceof ParaGroupModel){
                    ParaGroupModel pMod = (ParaGroupModel) cMod;
                    sibList = pMod.getSiblings();
                }
                int pos = (sibList==null)?1:(sibList.size()+1);
                Object prevContainer = ((JetRptBreakContainer)cMod.getModelCreater()).getNSiblingContainer(pos+1);
                if(prevContainer instanceof JetRptBreakContainer){
                    bCont = (JetRptBreakContainer)prevContainer;
                }
            }
        }
        JetRptGroupPanel groupPanel = (JetRptGroupPanel)bCont;
        if(groupPanel !=null){
            // A valid sort-by-other request for the panel's instance name replaces the panel's own
            // sort fields with one field and its direction.
            SortInfo sortInfo = engine.getSortInfoByOther(groupPanel.getInstName());
            boolean gSort = false;//while set group sort by other, then group sort.
            if(sortInfo != null && sortInfo.isValid()){
                gSort = true;
            }
            // Sort columns are collected only for group type 1 or a sort-by-other request; the
            // selection settings below are read either way.
            if(groupPanel.iNGroupType == 1|| gSort){
                Vector sortBys = new Vector();
                Vector sortOrders = new Vector();
                Vector denyFlags = new Vector();

                if ( gSort ) {
                	sortBys.addElement( sortInfo.getSortBy() );
                	denyFlags.addElement( new Boolean( false ) );
                	if ( sortInfo.isAsc() )
                		sortOrders.addElement( "ASCENDING" );
                	else
                		sortOrders.addElement( "DESCENDING" );
                } else {
                	JetProperty blProperty = null;
                    // Runtime overrides are keyed by upper-cased field name and substitute a
                    // different field for the designed one.
                    Hashtable runtimeSortByInfos = info.getRunTimeSortByFields( groupPanel.getInstName() );
                    Vector vBySort = null;
                    boolean useProperty = false;
                    // A SortBy BL property wins over the panel's plain sortBy list; only property
                    // names are checked against the deny list, so plain sort fields always get a
                    // false flag.
                    blProperty = ReportTools.getBLPropertyUseColumnName(groupPanel, "SortBy");
                    if(blProperty != null){
                        useProperty = true;
                        vBySort = ((JetVector)blProperty).get();
                    }else{
                        JetVector jVecorBySort = groupPanel.sortBy;
                        vBySort = jVecorBySort.get();
                    }
                    for (int i=0; i<vBySort.size(); i++ ) {
                        String sortByField = (String) vBySort.elementAt(i);

                        if ( runtimeSortByInfos != null && runtimeSortByInfos.containsKey(sortByField.toUpperCase()) )
                            sortByField = (String) runtimeSortByInfos.get(sortByField.toUpperCase());
                        sortBys.addElement( sortByField );
                        if(useProperty){
                            if(denyList != null && denyList.contains(vBySort.elementAt(i)))
                                denyFlags.addElement(new Boolean(true));
                            else
                                denyFlags.addElement(new Boolean(false));
                        }else{
                            denyFlags.addElement(new Boolean(false));
                        }
                    }
                    // sortOrder is index-aligned with the designed sort fields, so an order entry
                    // must exist for every collected field.
                    JetVector jVecorOrdSort = groupPanel.sortOrder;
                    sortOrders = jVecorOrdSort.get();
                }

                // Each field is upper-cased and, if it names a parameter, replaced by that
                // parameter's value. Denied fields are dropped from resultList and orderList
                // together, keeping column i paired with order i.
                for(int s=0; s<sortBys.size(); s++)
                {
                    String paraName = ((String)sortBys.elementAt(s)).toUpperCase();
                    ParamDesc paramDesc = engine.getParameter(paraName);
                    if(paramDesc != null){
                        paraName = paramDesc.getValue().toString().toUpperCase();
                    }

                    if ( !( (Boolean) denyFlags.elementAt(s) ).booleanValue() )
                    {
                    	resultList.add(resolveColumnDesc(paraName, info, engine, EngineTools.getTemplateUIInfo(groupPanel)));
                    	orderList.addElement(jet.dataengine.groupengine.GroupModel.getOrderForString((String)sortOrders.elementAt(s)));
                    }
                }
            }
            // Selection settings also come from the next group panel; the others name is kept only
            // for selection types 1 and 2 with keep-others on.
            selecType = ((Integer)groupPanel.selectType.get()).intValue();
            selectCount = getSelectCount(groupPanel,engine);
            selectSkip = getSkipCount(groupPanel);
            if (selecType == 1 ||
            selecType == 2 )
            {
                if(groupPanel.bNKeepOthers )
                    otherField = groupPanel.sNOthersName;
            }
        }
        // -1 marks an unused limit: type 1 fills topN and type 2 fills bottomN from the count, so
        // type 2 with count 5 gives topN -1 and bottomN 5. A count of 0 for either type raises a
        // UserException.
        int topN=-1,bottomN=-1;
        if(selecType ==1){
            topN= selectCount;
            if(selectCount == 0){
                throw new UserException(225028);
            }
        }else if(selecType ==2){
        	bottomN = selectCount;
            if(selectCount == 0){
                throw new UserException(225028);
            }
        }

        // Empty lists become null arrays rather than zero-length ones.
        DbColDesc[] srcColumns=null;
        if(resultList.size()!=0)
        {
            srcColumns = (DbColDesc[])resultList.toArray(new DbColDesc[0]);
        }
        int[] reorder =null;
        if(orderList!=null&&orderList.size()>0)
        {
            reorder=new int[orderList.size()];
            for(int i=0;i<orderList.size();i++)
            {
                reorder[i]=orderList.elementAt(i);
            }
        }

        GroupModel initor = null ;

        // A leaf takes its selection type and count from the section object bound to the panel, or
        // failing that the table; when neither is found the values from the next group panel stay.
        if (isLeaf == true)
        {
            JetRptDataContainer container = null;
            SectionObjectLogic sectionObjectLogic = (SectionObjectLogic)ReportTools.getDataContainerLogic(1);
            container = sectionObjectLogic.getSectionObject(panel);
            if(container == null){
                TableLogic tableLogic = (TableLogic)ReportTools.getDataContainerLogic(3);
                container = tableLogic.getTable(panel);
            }
            if(container != null){
                if(container instanceof JetRptSectionObject){
                    selecType = ((Integer)((JetRptSectionObject)container).selectType.get()).intValue();
                }else if(container instanceof JetRptNewTable){
                    selecType = ((Integer)((JetRptNewTable)container).selectType.get()).intValue();
                }
                selectCount = resolveContainerSelectCount(container, engine);
            }
            if(selecType == 1){
                topN= selectCount;
                if(selectCount == 0){
                    throw new UserException(225028);
                }
            }else if(selecType == 2){
            	bottomN = selectCount;
                if(selectCount == 0){
                    throw new UserException(225028);
                }
            }

            // Parallel mode picks the Para variants, which need prev to be a ParaGroupModel or
            // null.
            if (!bParallel)
            {
                initor = new LeafGroupModel(groupByDesc,srcColumns,prev,index,topN, order,
                        reorder,otherField,bottomN);
            }
            else
            {
                initor = new ParaLeafGroupModel(groupByDesc,srcColumns,
                        (ParaGroupModel)prev,index,topN, order,reorder,otherField,bottomN);
            }
        }
        else
        {
            if (!bParallel)
            {
                initor = new GroupModel(groupByDesc,srcColumns,prev,index,topN,
                        order,reorder,otherField, bottomN);
            }
            else
            {
                initor = new ParaGroupModel(groupByDesc,srcColumns,(ParaGroupModel)prev,
                        index,topN, order,reorder, otherField, bottomN);
            }
        }

        // Deny flag, skip, breaker, special-function columns and spec key are set through setters
        // once the model exists.
        initor.setGroupByDeny(isGroupByDeny);
        initor.setSkip(selectSkip);
        // The breaker depends on the panel's group type: type 2 gets a RangGroupBreaker built from
        // its named ranges, anything else a NormalGroupBreaker.
        setGroupBreaker(new GroupLevelInfo(panel), initor);
        initor.setSpecFunc(grpSpecFun);
        initor.setSpecGroupName(grpSpecFunName);
        if(grpFunType!=null){
            initor.specFuncName=grpFunType;
        }
        // setSpecInfo is skipped for group type 2, so the keep-null flag and others name of a
        // special function reach only other group types.
        if(!isSpecialGroupType ){
            initor.setSpecInfo(isKeepNullGroup, otherGroupName);
        }
        // Filters use searchName, the resolved and possibly parameter-substituted column, as the
        // group-by name of each filter aggregation.
        if(!(panel instanceof JetRptReportPanel)){
        	addGroupFilters(panel.getGroupFilters(), searchName, initor, info, engine);
        }
        
        // When a GroupBy property is in use, its text becomes the model's qualified name.
        JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(panel, "GroupBy");

        if(blProperty != null && ReportTools.useProperty(blProperty)){
            initor.setQualifiedName(blProperty.toString());
        }
        return initor;
    }

    /**
     * Group type 2 turns the GroupLevelInfo's named groups into RangGroupBreaker properties: one
     * name per group plus a final others name, one operator code per group, and each group's
     * operands. Other types get a NormalGroupBreaker.
     */
    private static void setGroupBreaker(GroupLevelInfo gLevelInfo, GroupModel initor){
        if(gLevelInfo.groupType == 2){
            Vector nameL=gLevelInfo.specNames;
            Vector ops = gLevelInfo.specOperators;
            Vector scope=gLevelInfo.specOprands;
            Vector opN = gLevelInfo.specOpNum;
            int opLen=nameL.size();
            // gNames holds opLen + 1 entries; the last slot is the others group, left as "" when
            // keep-others is off.
            String[] gNames=new String[opLen+1];
            for(int f=0;f<opLen;f++)
                gNames[f]=(String)nameL.elementAt(f);
            gNames[opLen]=gLevelInfo.keepOthers?gLevelInfo.othersName:"";
            int opPos=0;
            int[] opSta=new int[opLen];
            String[][] otherRows=new String[opLen][];
            // specOprands is one flat list; specOpNum gives how many entries each group consumes
            // and opPos walks forward by that count. With counts "2" and "1" and operands x, y, z,
            // the first group gets {x, y} and the second {z}.
            for(int f=0;f<opLen;f++){
                opSta[f]=RangGroupBreaker.getOperatorByName((String)ops.elementAt(f));
                // The count is stored as text, so a non-numeric entry throws
                // NumberFormatException.
                int num = Integer.parseInt((String)opN.elementAt(f));
                otherRows[f]=new String[num];
                for(int s=0;s<num;s++){
                    String opStr= (String)scope.elementAt(opPos+s);
                    // An operand starting with a double quote loses its first and last characters,
                    // so a quoted "abc" is stored as abc; other operands are stored unchanged.
                    if(opStr.startsWith("\"")){
                        opStr= opStr.substring(1,opStr.length()-1);
                        otherRows[f][s]=opStr;
                    }else{
                        otherRows[f][s]=opStr;
                    }
                }
                opPos=opPos+num;
            }
            RangGroupBreaker breaker = new RangGroupBreaker(initor);
            breaker.setProperties(opSta, gNames, otherRows);
            // The range breaker is installed through setSpecifiedOrder together with the
            // keep-others flag rather than through setBreaker.
            initor.setSpecifiedOrder(breaker,gLevelInfo.keepOthers);
        }else{
            initor.setBreaker(new NormalGroupBreaker(initor));
        }
    }

    /**
     * Turns each group filter into a record aggregation over aggField with a DbValueComparer on
     * exp1, then hands the aggregations and their AND/OR connectors to the model. Min, Max and
     * Exist are the only functions accepted, and Exist becomes RECNOTSATISFY when negated. Filters
     * after the first one whose connector is END are ignored.
     */
    private static void addGroupFilters(Vector groupFilters, String groupByNm, GroupModel groupModel, ContainerInfo info, JReportEngine engine) throws UserException{
    	// A null filter vector is treated as empty and leaves the model's filter unset.
    	int gfCount = groupFilters == null ? 0 : groupFilters.size();

        if(gfCount >  0) { 
            Vector aggVec = new Vector();
            Vector logicVec = new Vector();
            for(int i = 0; i < gfCount; i++) {
            	JetRptGroupFilter gf = (JetRptGroupFilter)groupFilters.elementAt(i);
                // exp1 and aggField are upper-cased like the other column names in this class;
                // exp2 keeps its case.
                String exp1 = gf.exp1.get().toUpperCase();                
				String operator = gf.oper.get();
				String exp2 = gf.exp2.get();
				boolean not = gf.not.get();
				
				String and_Or = gf.more.get();
				String aggField = gf.dbField.get().toUpperCase();
				String function = gf.func.get();
				
				String agFunction = null;
				if(function.equalsIgnoreCase("Min")) {
					agFunction = "RECMIN";
				}else if(function.equalsIgnoreCase("Max")) { 
					agFunction = "RECMAX";
				}else if(function.equalsIgnoreCase("Exist")) { 
					if(not){
						agFunction = "RECNOTSATISFY";
					}else{
						agFunction = "RECSATISFY";
					}
				} else {
					// Any other function name stops with a UserException carrying that name.
					throw new UserException(225009, new Object[] {function}, null);
				}
				
				//process parameter.
				DbValue paraValue = null;
				boolean isMutil = false;
				// An exp2 starting with @ or : names a parameter, optionally in double quotes, so
				// @"Start" looks up Start; when the parameter exists its value and text replace
				// exp2 and its multi-value flag is kept. An unknown name leaves the literal text
				// in exp2.
				if(exp2.startsWith("@") || exp2.startsWith(":")) {
					String exp2Nm = exp2.substring(1);
					if(exp2Nm.startsWith("\"") && exp2Nm.endsWith("\""))
						exp2Nm = exp2Nm.substring(1, exp2Nm.length()-1);
					
					ParamDesc exp2ParamDesc = engine.getParameter(exp2Nm);                
					if(exp2ParamDesc != null){
						paraValue = exp2ParamDesc.getValue();
						exp2 = paraValue.toString();
						isMutil = exp2ParamDesc.isMultipleValue();
					}
				}
				
				DbValueComparer comparer = new DbValueComparer();
				comparer.columnName = exp1;
				// The comparer's value object is typed from the SQL type of the exp1 column, so
				// the literal is converted to that column's type.
				comparer.value = DbValue.makeDbValue(engine.getSQLType(info, comparer.columnName));
				
				// A multi-value parameter is copied whole into the comparer value. For single
				// values, a date-time parameter value is copied directly, a date-time column is
				// parsed from text, and anything else is set from the text.
				if(isMutil){
					comparer.value.set(paraValue);
				}else{
					//handle date value:
					if(paraValue!=null && paraValue instanceof DbDateTime){
						((DbDateTime)comparer.value).set(((DbDateTime)paraValue).get());
					}else if(comparer.value instanceof DbDateTime){
						// The pattern comes from the data source connection: its date format for
						// DbDate, timestamp format for DbTimestamp and time format otherwise.
						JetUUniverse universe = engine.getReportEngineEnv().getUniverse();
						String pattern;
						String dataSourceName = info.dataSourceName;
						if(comparer.value instanceof DbDate)
							pattern = universe.getDatabase(dataSourceName).getConnection().getDateFormat();
						else if(comparer.value instanceof DbTimestamp)
							pattern = universe.getDatabase(dataSourceName).getConnection().getTimestampFormat();
						else 
							pattern = universe.getDatabase(dataSourceName).getConnection().getTimeFormat();
						// Text that does not fit the pattern becomes a UserException wrapping the
						// ParseException; a match sets the value from the parsed time in
						// milliseconds.
						SimpleDateFormat sdf = new SimpleDateFormat(pattern);
						try{
							((DbDateTime)comparer.value).set(sdf.parse(exp2).getTime());
						}catch(ParseException ex){
							throw new UserException(2250219, new Object[] {exp2}, ex);
						}
					}else{
						comparer.value.setValue(exp2);
					}
				}
				// The operator text is mapped through getOperatorForNameLeft; the group-by name
				// and !not are passed to mapCode alongside the comparer, and only the first object
				// it returns is used.
				comparer.operator = DbValueComparer.getOperatorForNameLeft(operator);
				
				RecAggregation recFunction = (RecAggregation) RecAggregation.mapCode(agFunction,aggField, groupByNm, true, comparer, !not, false)[0];
				aggVec.addElement(recFunction);
				
				// Connectors sit between filters, so logicVec ends one shorter than aggVec. With
				// connectors AND, OR, END on three filters, aggVec holds three and logicVec holds
				// AND and OR; an END on the second filter stops after two with logicVec holding
				// AND.
				if( and_Or.equalsIgnoreCase("END") || i == gfCount-1 ) {
					break;
				} else {
					logicVec.addElement( and_Or );
				}
            }
            
            groupModel.setGroupFilter(aggVec, logicVec);
        }
    }
    
    /**
     * Builds a new plain or parallel model from an existing one, carrying over its preprocess
     * column, reprocess columns, prev model, top count, pre-grouping order, reorder codes, others
     * name, index, breaker kind, special-function columns and name, creator, key name and group
     * filters.
     */
    public static final GroupModel convertGroupModel(GroupModel src, boolean isParallel)
    {
        DbColDesc prep = null;
        if(src.getPreprocess()!=null)
        {
            // The preprocess and special-function descriptors are cloned, while System.arraycopy
            // copies only the references of the reprocess descriptors into a new array.
            prep = (DbColDesc)src.getPreprocess().clone();
        }
        DbColDesc[] srcColumns=null;
        DbColDesc[] temp = src.getReprocess();
        if(temp!=null)
        {
            srcColumns = new DbColDesc[temp.length];
            System.arraycopy(temp,0,srcColumns,0,temp.length);
        }
        GroupModel prev_t = src.prevGroupModel();
        int topn = src.getTopN();
        int order = src.getOrderBeforeGrouping();
        int[] reorder = null;
        if(src.getReOrder()!=null)
        {
            reorder = src.getReOrder().clone();
        }
        String other = src.getOtherName();
        int index = src.getGroupIndex();
        GroupModel initor = null ;
        if (!isParallel)
        {
            initor = new GroupModel(prep,srcColumns,prev_t,index,topn,
                    order,reorder,other);
        }
        else
        {
            initor = new ParaGroupModel(prep,srcColumns,(ParaGroupModel)prev_t,index,topn,
                    order,reorder,other);
        }
        // A specified-order source gets a new RangGroupBreaker passed with its keep-others flag;
        // otherwise a NormalGroupBreaker.
        if(src.isSpecifiedOrder()){
           initor.setSpecifiedOrder(new RangGroupBreaker(initor),src.isKeepSpecOther());
        }else{
            initor.setBreaker(new NormalGroupBreaker(initor));
        }
        if(src.getSpecFunc()!=null){
            initor.setSpecFunc((DbColDesc)src.getSpecFunc().clone());
        }
        if(src.getSpecGroupName()!=null){
            initor.setSpecGroupName((DbColDesc)src.getSpecGroupName().clone());
        }
        if(src.specFuncName!=null)  {
            initor.specFuncName=src.specFuncName;
        }
        initor.setModelCreater(src.getModelCreater());
        initor.setKeyName(src.getKeyName());
        // Each filter aggregation is cloned into a new vector, and the AND/OR vector is cloned
        // when present, so the two models do not share these vectors.
        Vector specFuns = src.getGroupfilter();
        if(specFuns!=null&&specFuns.size()>0)
        {
            Vector newSpecFuns = new Vector();
            for(int i=0;i<specFuns.size();i++)
            {
                Aggregation specFun = (Aggregation)((Aggregation)specFuns.elementAt(i)).clone();
                newSpecFuns.addElement(specFun);
            }
            Vector andOrList = null;
            if(src.getGFLogic()!=null){
                andOrList = (Vector)(src.getGFLogic().clone());
            }
            initor.setGroupFilter(newSpecFuns,andOrList);
        }
        return initor;
    }
    
 	public static final GroupModel createGroupModel(IDataContainer container,
    	JReportEngine engine,GroupModel prev, int index, boolean isLeaf, ContainerInfo info) throws UserException
    {
    	// With no parent break container, a section object that has no following parallel model
    	// keeps the group panel found by walking from its page.
    	return createGroupModel(container, engine, prev, index, isLeaf, info, null);	
    }
 	
    /**
     * Handles the data container itself. Non-heat-map charts and JetRptMap containers build from
     * the ContainerInfo's group structure, or update prev with the child level's sort and
     * selection settings. Section objects, tables, GMaps, heat-map charts and geo maps read their
     * group panel and the container's own selection settings. Any other container returns a bare
     * model, or prev reset to no sort columns.
     */
    public static final GroupModel createGroupModel(IDataContainer container,
            JReportEngine engine,GroupModel prev, int index, boolean isLeaf, ContainerInfo info, JetRptBreakContainer parentBC) throws UserException
    {
        Hashtable colDesc = info.getUsedColDescs();
        String searchNm;
        DbColDesc groupByDesc=null;
        String dataSourceName = info.dataSourceName;
        boolean bParallel = info.bParallel;
        JetUUniverse universe = engine.getReportEngineEnv().getUniverse();

        // A prev created by a group panel is rebuilt through the panel overload as a leaf, keeping
        // its index, then relinked to its former previous model and given back its creator and the
        // panel's instance name as key.
        if(prev != null && isLeaf){//find parallel groupPanel.
            Object mCreator = prev.getModelCreater();
            if(mCreator != null && mCreator instanceof JetRptGroupPanel){
                GroupModel temp = prev.prevGroupModel();
                //recursive here
                prev = createGroupModel((JetRptGroupPanel)mCreator,engine,temp,prev.getGroupIndex(), isLeaf, info);
                prev.setPrevGroupModel(temp);
                prev.setModelCreater(mCreator);
                prev.setKeyName(((JetRptGroupPanel)mCreator).getInstName());
            }
        }
        
        ArrayList resultList = new ArrayList();
        IntVector orderList = new IntVector(0);
        
        //set group order,sort and selectcount.
        int order = 0;
        int selecType =0;
        int selectCount = -1;
        int topN=-1,bottomN=-1;
        String otherName = null;
        int selectSkip = 0;
        HashSet denyList = info.getDenyList();
        
        // A heat-map chart is kept out of the group-structure branch and handled through its group
        // rectangle, like a table.
        boolean isHeatMapChart = false;
        if(container instanceof JetRptChartPlatform && ((JetRptChartPlatform)container).getDefinition().isHeatMapChart()){
        	isHeatMapChart = true;
        }
        
        if ((container instanceof JetRptChartPlatform && !isHeatMapChart)|| container instanceof JetRptMap)
        {
            GroupStructionInfo rootInfo = info.getGroupInfo();
            GroupStructionInfo resultInfo  = rootInfo.getChild();
            // With no prev the whole model comes from the root and child structure levels; it is
            // returned at the end of the method.
            if(prev == null){
                prev = createGroupModel(rootInfo, resultInfo, engine, prev, index, isLeaf, info);
            }else{//update the previous group model.
                // The child level supplies sort fields; sortFlds holds their qualified names at
                // the same indexes and drives the deny check. Each name is upper-cased and swapped
                // for a parameter value when it names a parameter; blank and denied names are
                // skipped together with their order.
                if(resultInfo != null){
                    Vector sortOrders = resultInfo.sortOrder.get();
                    Vector sortFlds = resultInfo.getSortFldQNames();
                    Vector vSortBy=resultInfo.getSortFlds();
                    if(vSortBy != null){
                        for ( int i=0; i<vSortBy.size(); i++ ) {
                        	boolean isSortFldDeny = false;
                        	if(sortFlds != null && sortFlds.elementAt(i) != null && denyList != null && denyList.contains(sortFlds.elementAt(i)))
                        		isSortFldDeny = true;
                        	
                        	searchNm = (String)vSortBy.elementAt(i);
                            if(searchNm != null && searchNm.trim().length() > 0 ){
                                searchNm = searchNm.toUpperCase();
                                ParamDesc paramDesc = engine.getParameter(searchNm);
                                if(paramDesc != null){
                                    searchNm = getParamValueUpper(paramDesc);
                                }
                            }
                            
                            if(!isSortFldDeny && searchNm != null && searchNm.trim().length() > 0 ) {                            	
                            	resultList.add(resolveColumnDesc(searchNm, info, engine, EngineTools.getTemplateUIInfo(info.getContainer(),EngineTools.getGroupInfoKey(resultInfo))));
                                orderList.addElement(GroupModel.getOrderForString((String)sortOrders.elementAt(i)));
                            }
                        }
                    }
                    selecType = ((Integer)resultInfo.selectType.get()).intValue();
                    selectCount = getInfoSelectCount(resultInfo,engine);
                    selectSkip = getInfoSkipCount(resultInfo);
                    if (selecType == 1 ||
                        selecType == 2 )
                    {
                        if(resultInfo.keepOthers.get() )
                            otherName = resultInfo.othersName.get();
                    }
                }else{
                    // Without a child level the root level supplies the selection settings, but
                    // only when it carries group info; otherwise they keep their defaults of type
                    // 0, count -1 and skip 0.
                    if(rootInfo.hasGroupInfo()){
                        selecType = ((Integer)rootInfo.selectType.get()).intValue();
                        selectCount = getInfoSelectCount(rootInfo,engine);
                        selectSkip = getInfoSkipCount(rootInfo);
                        if (selecType == 1 ||
                            selecType == 2 )
                        {
                            if(rootInfo.keepOthers.get() )
                                otherName = rootInfo.othersName.get();
                        }
                    }
                }

                if(selecType == 1){
                    topN= selectCount;
                    if(selectCount == 0){
                        throw new UserException(225028);
                    }
                }else if(selecType == 2){
                	bottomN = selectCount;
                    if(selectCount == 0){
                        throw new UserException(225028);
                    }
                }

                DbColDesc[] srcColumns=null;
                if(resultList!=null && resultList.size()!=0)
                {
                    srcColumns = (DbColDesc[])resultList.toArray(new DbColDesc[0]);
                }
                int[] reorder =null;
                if(orderList!=null&&orderList.size()>0)
                {
                    reorder=new int[orderList.size()];
                    for(int i=0;i<orderList.size();i++)
                    {
                        reorder[i]=orderList.elementAt(i);
                    }
                }
                // prev is changed in place: its reprocess columns, reorder codes, limits, others
                // name and skip are replaced, and the same object is returned at the end.
                prev.setReprocess(srcColumns);
                prev.setReOrder(reorder);
                prev.setTopN(topN);
                prev.setBottomN(bottomN);                
                prev.setOtherName(otherName);
                prev.setSkip(selectSkip);
            }
        }else if(!(container instanceof JetRptSectionObject) && !(container instanceof JetRptNewTable)
                && !(container instanceof JetRptGMap) && !isHeatMapChart && !(container instanceof JetRptGeoMap)){
            DbColDesc[] srcColumns=null;
            if(resultList.size()!=0)
            {
                srcColumns = (DbColDesc[])resultList.toArray(new DbColDesc[0]);
            }
            int[] reorder =null;
            if(orderList!=null&&orderList.size()>0)
            {
                reorder=new int[orderList.size()];
                for(int i=0;i<orderList.size();i++)
                {
                    reorder[i]=orderList.elementAt(i);
                }
            }
            GroupModel initor = null;
            if(prev == null){
                if(isLeaf){
                    initor = new LeafGroupModel(groupByDesc,srcColumns,prev,
                            index,topN,order,reorder,otherName);
                }else{
                    initor = new GroupModel(groupByDesc,srcColumns,prev,
                            index,topN,order,reorder,otherName);
                }
                initor.setBreaker(new NormalGroupBreaker(initor));
            }else{
                initor = prev;
                initor.setReprocess(srcColumns);
                initor.setReOrder(reorder);
                initor.setTopN(topN);
                initor.setBottomN(bottomN);
                initor.setOtherName(otherName);
                initor.setSkip(selectSkip);
            }
            return initor;
        }else{ 
        	// A section object walks from its page to the first group panel after it. When prev
        	// already has a following model, the sibling lookup from the panel overload applies;
        	// otherwise a given parentBC replaces the walk result.
        	JetRptBreakContainer panel = null;
            if(container instanceof JetRptSectionObject){
                panel = ((JetRptSectionObject)container).getPage();                    
                do{
                    panel = panel.nextBreakContainer();
                }while(panel!=null && !(panel instanceof JetRptGroupPanel));
                GroupModel cMod = null;
                if(prev !=null)
                    cMod = prev.nextGroupModel();
                if(cMod !=null){//find sibling after parallel.
                    Vector sibList = null;
                    if(cMod instanceof ParaGroupModel){
                        ParaGroupModel pMod = (ParaGroupModel) cMod;
                        sibList = pMod.getSiblings();
                    }
                    int pos1 = (sibList==null)?1:(sibList.size()+1);
                    Object prevContainer = ((JetRptBreakContainer)cMod.getModelCreater()).getNSiblingContainer(pos1+1);
                    if(prevContainer instanceof JetRptBreakContainer){
                        panel = (JetRptBreakContainer)prevContainer;
                    }
                }else if(parentBC != null){
                    panel = parentBC;
                }
            }else if(container instanceof JetRptNewTable || container instanceof JetRptGMap || isHeatMapChart || container instanceof JetRptGeoMap){
                Vector grps = null;
                if(container instanceof JetRptNewTable){
                    grps = ((JetRptNewTable)container).getGroups();                        
                }else if(container instanceof JetRptGMap){
                    grps = ((JetRptGMap)container).getGroupMarkers();
                }else if(isHeatMapChart){
    				JetRptChartPlatform pfm = (JetRptChartPlatform)container;
    				JetRptChartGroupRect grRect = pfm.getPaper().getGroupRectangle();
    				if(grRect != null){
    					grps = new Vector();
    					grps.addElement(grRect);
    				}
    			}else if(container instanceof JetRptGeoMap){
    				JetRptGeoMap geoMap = (JetRptGeoMap) container;
    				JetRptGeoGroup gg = geoMap.getGeoGroup();
    				if(gg != null){
    					grps = new Vector();
    					grps.addElement(gg);
    				}
    			}
                    
                if(grps!=null && !grps.isEmpty()){
                    panel = (JetRptBreakContainer)grps.firstElement();
                }
                if(panel != null){
                    isLeaf = false;
                }else{
                    isLeaf = true;
                }
            }
                
            // From here the sort and selection logic repeats the panel overload, using the panel
            // found above.
            JetRptGroupPanel groupPanel = ((JetRptGroupPanel)panel);
            if(groupPanel !=null){
                SortInfo sortInfo = engine.getSortInfoByOther(groupPanel.getInstName());
                boolean gSort = false;//while set group sort by other, then group sort.
                if(sortInfo != null && sortInfo.isValid()){
                    gSort = true;
                }
                if(groupPanel.iNGroupType == 1|| gSort){
                    Vector sortBys = new Vector();
                    Vector sortOrders = new Vector();
                    Vector denyFlags = new Vector();
                    
                    if ( gSort ) {
                    	sortBys.addElement( sortInfo.getSortBy() );
                    	denyFlags.addElement( new Boolean( false ) );
                    	if ( sortInfo.isAsc() )
                    		sortOrders.addElement( "ASCENDING" );
                    	else
                    		sortOrders.addElement( "DESCENDING" );
                    } else {
                    	JetProperty blProperty = null;
                        Hashtable runtimeSortByInfos = info.getRunTimeSortByFields(groupPanel.getInstName());
                        Vector vBySort = null;
                        boolean useProperty = false;
                        blProperty = ReportTools.getBLPropertyUseColumnName(groupPanel, "SortBy");
                        if(blProperty != null){
                            useProperty = true;
                            vBySort = ((JetVector)blProperty).get();
                        }else{
                            JetVector jVecorBySort = groupPanel.sortBy;
                            vBySort = jVecorBySort.get();
                        }
                        for (int i=0; i<vBySort.size(); i++ ) {
                            String sortByField = (String) vBySort.elementAt(i);
                            
                            if ( runtimeSortByInfos != null && runtimeSortByInfos.containsKey(sortByField.toUpperCase()) )
                            	sortByField = (String) runtimeSortByInfos.get(sortByField.toUpperCase());
                            sortBys.addElement( sortByField );
                            if(useProperty){
                                if(denyList != null && denyList.contains(vBySort.elementAt(i)))
                                    denyFlags.addElement(new Boolean(true));
                                else
                                    denyFlags.addElement(new Boolean(false));
                            }else{
                                denyFlags.addElement(new Boolean(false));
                            }
                        }
                        JetVector jVecorOrdSort = groupPanel.sortOrder;
                        sortOrders = jVecorOrdSort.get();
                    }

                    for(int s=0; s<sortBys.size(); s++)
                    {
                        String paraName = ((String)sortBys.elementAt(s)).toUpperCase();
                        ParamDesc paramDesc = engine.getParameter(paraName);
                        if(paramDesc != null){
                            paraName = paramDesc.getValue().toString().toUpperCase();
                        }
                        if ( !( (Boolean) denyFlags.elementAt(s) ).booleanValue() )
                        {
                        	resultList.add(resolveColumnDesc(paraName, info, engine, EngineTools.getTemplateUIInfo(groupPanel)));
                        	orderList.addElement(jet.dataengine.groupengine.GroupModel.getOrderForString((String)sortOrders.elementAt(s)));
                        }
                    }
                }
                selecType = ((Integer)groupPanel.selectType.get()).intValue();
                selectCount = getSelectCount(groupPanel,engine);
                selectSkip = getSkipCount(groupPanel);
                if (selecType == 1 ||
                selecType == 2 )
                {
                    if(groupPanel.bNKeepOthers )
                        otherName = groupPanel.sNOthersName;
                }
            }
            // A leaf takes its count from the container; the selection type is replaced only for
            // section objects and tables, so for other containers the count becomes -1 and the
            // type keeps its earlier value.
            if(isLeaf){
                selectCount = resolveContainerSelectCount(container, engine);
                if(container instanceof JetRptSectionObject){
                    selecType = ((Integer)((JetRptSectionObject)container).selectType.get()).intValue();
                }else if(container instanceof JetRptNewTable){
                    selecType = ((Integer)((JetRptNewTable)container).selectType.get()).intValue();
                }
            }
            if(selecType == 1){
                topN= selectCount;
                if(selectCount == 0){
                    throw new UserException(225028);
                }
            }else if(selecType == 2){
            	bottomN = selectCount;
                if(selectCount == 0){
                    throw new UserException(225028);
                }
            }
            DbColDesc[] srcColumns=null;
            if(resultList!=null && resultList.size()!=0)
            {
                srcColumns = (DbColDesc[])resultList.toArray(new DbColDesc[0]);
            }
            int[] reorder =null;
            if(orderList!=null&&orderList.size()>0)
            {
                reorder=new int[orderList.size()];
                for(int i=0;i<orderList.size();i++)
                {
                    reorder[i]=orderList.elementAt(i);
                }
            }
            // An existing prev is updated in place and returned; a new model is built only when
            // there is no prev, with a null group-by column and order 0.
            if(prev!=null){ 
                GroupModel initor = prev;

                initor.setReprocess(srcColumns);
                initor.setReOrder(reorder);
                initor.setTopN(topN);
                initor.setBottomN(bottomN);                
                initor.setOtherName(otherName);
                initor.setSkip(selectSkip);
                return initor;
            }
            GroupModel initor = null ;

            if(isLeaf){
                if(!bParallel){
                    initor = new LeafGroupModel( groupByDesc,srcColumns,prev,
                            index,topN,order,reorder,otherName, bottomN);
                }else{
                    initor = new ParaLeafGroupModel( groupByDesc,srcColumns,
                            (ParaGroupModel)prev,index,topN,order,reorder,otherName, bottomN);
                }
            }else{
                if(!bParallel){
                    initor = new GroupModel(groupByDesc,srcColumns,prev,
                            index,topN,order,reorder,otherName, bottomN);
                }else{
                    initor = new ParaGroupModel(groupByDesc,srcColumns,
                            (ParaGroupModel)prev,index,topN,order,reorder,otherName, bottomN);
                }
            }
            initor.setSkip(selectSkip);
            initor.setBreaker(new NormalGroupBreaker(initor));
            return initor;
        }
        // Reached only from the group-structure branch, returning the created or updated prev.
        return prev;
    }

    /**
     * Builds a model for one GroupStructionInfo level: rootInfo supplies the group-by field,
     * order, breaker settings, special function and filters, while resultInfo, the child level,
     * supplies sort fields and selection settings. A leaf takes its selection settings from the
     * topmost ancestor instead.
     */
    public static final GroupModel createGroupModel(GroupStructionInfo rootInfo, GroupStructionInfo resultInfo,
    		JReportEngine engine, GroupModel prev, int index, boolean isLeaf, ContainerInfo containerInfo) throws UserException
    {
    	Hashtable colDesc = containerInfo.getUsedColDescs();
    	Vector specFormulas= containerInfo.getSpecFormulas();
        Vector specFormulasGName= containerInfo.getSpecFormulasGName();
        String dataSourceName = containerInfo.dataSourceName;
        DbColDesc groupByDesc=null,specFunc =null,groupNameDesc =null;
        ArrayList resultList = new ArrayList();
        String funcGroup =null;
        boolean bParallel = containerInfo.bParallel;

        //set group order,sort
        int order = 0;
        int selecType =0;
        int selectCount = -1;
        int topN=-1;
        int bottomN=-1;
        IntVector orderList = new IntVector(0);
        String otherName = null;
        int selectSkip = 0;
        boolean isOverallSeries = true;
        boolean isSeries = false;

        String searNm = rootInfo.getGroupFld();
        boolean isKeepNullGroup = false;
        String otherGroupName =null;
        HashSet denyList = containerInfo.getDenyList();
        boolean isGroupByDeny = false;
        String groupFldQName = rootInfo.getGroupFldQName();
        
        // The deny check uses the qualified group field name, not the resolved column name.
        if(groupFldQName != null && denyList != null && denyList.contains(groupFldQName))
        	isGroupByDeny = true;        
        
        // isUseParameter plays the role searchType 3 has in the panel overload: only a
        // parameter-supplied column is checked against the special function type.
        boolean isUseParameter = false;
        if(searNm != null && searNm.trim().length() > 0){
            searNm = searNm.toUpperCase();
            ParamDesc paramDesc = engine.getParameter(searNm);
            if(paramDesc != null){
                searNm = getParamValueUpper(paramDesc);
                isUseParameter = true;
            }
        }
        if(searNm !=null && searNm.trim().length()>0){
            groupByDesc = (DbColDesc)colDesc.get(searNm);
            if(groupByDesc==null){
                groupByDesc = engine.getSQLType(containerInfo,searNm);
                colDesc.put(searNm, groupByDesc);
            }
            SpecialFunction sF = rootInfo.getSpecialFunction();
            if(sF!=null){
                SpecFormulaInfo sFInfo = buildSpecFormulaInfo(sF);
                if(sFInfo!=null){
                    if( isUseParameter ){
                        if(!Functions.isSupportSpecFunc(groupByDesc.getSqlType(), sFInfo.getType())){
                            throw new UserException(225037,new String[]{searNm,Db.toTypeString(groupByDesc.getSqlType())}, null);
                        }
                    }
                    Object[] formulas = buildSpecialFuncFormula(groupByDesc, sFInfo);
                    SpecFormula formthis = (SpecFormula)formulas[0];
                    specFunc =formthis.getColDesc();
                    specFormulas.addElement(formthis);
                    isKeepNullGroup = sFInfo.isKeepNullGroup();
                    otherGroupName=sFInfo.getOtherGroupName();
                    SpecFormulaGroupName grpNameForm = (SpecFormulaGroupName)formulas[1];
                    groupNameDesc =grpNameForm.getColDesc();
                    specFormulasGName.addElement(grpNameForm);
                    funcGroup = SumrySpecKeyTool.getSpecKey(sFInfo);
                }
            }
        }

        // A level counts as specified-order when its group type is 2, or type 1 with an order text
        // that maps to -1; such levels use order 0, get a range breaker and skip setSpecInfo. A
        // level without group info also uses order 0.
        boolean isOrderSpecified = false;//groupType of groupStructions is specified order.
        if(rootInfo.hasGroupInfo()){
            if(rootInfo.groupType.get() == 2||(rootInfo.groupType.get()==1 &&
                    jet.dataengine.groupengine.GroupModel.getOrderForString(rootInfo.groupOrder.get())== -1))
            {
                isOrderSpecified = true;//set gruop order and spec order.
            }
        }
        if(!rootInfo.hasGroupInfo()){
            order = 0;
        }else{
            if(isOrderSpecified){
                order = 0;
            }else{
                order = jet.dataengine.groupengine.GroupModel.getOrderForString(rootInfo.groupOrder.get());
            }
        }
        
        // A root key name ending with the series suffix marks the model as a series, applied at
        // the end.
        isSeries = rootInfo.getKeyName() != null && rootInfo.getKeyName().endsWith(GroupStructionInfo.KEYNAME_SERIES);
        // A null child level leaves sort columns, selection settings and the overall-series flag
        // at their defaults.
        if(resultInfo != null){
            Vector sortOrders = resultInfo.sortOrder.get();
            Vector sortFlds = resultInfo.getSortFldQNames();
            Vector vSortByInfo = resultInfo.getSortFlds();
            if(vSortByInfo != null){
                for (int i=0; i<vSortByInfo.size(); i++ ) {
                	boolean isSortFldDeny = false;
                	if(sortFlds != null && sortFlds.elementAt(i) != null && denyList != null && denyList.contains(sortFlds.elementAt(i)))
                		isSortFldDeny = true;
                	
                    String searchNm = (String)vSortByInfo.elementAt(i);
                    if(searchNm != null && searchNm.trim().length() > 0 ){
                        searchNm = searchNm.toUpperCase();
                        ParamDesc paramDesc = engine.getParameter(searchNm);
                        if(paramDesc != null){
                            searchNm = getParamValueUpper(paramDesc);
                        }
                    }
                    if(!isSortFldDeny && searchNm != null && searchNm.trim().length() > 0 ) {
                        resultList.add(resolveColumnDesc(searchNm, containerInfo, engine, EngineTools.getTemplateUIInfo(containerInfo.getContainer(), EngineTools.getGroupInfoKey(resultInfo))));
                        orderList.addElement(jet.dataengine.groupengine.GroupModel.getOrderForString((String)sortOrders.elementAt(i)));
                    }
                }
            }

            selecType = ((Integer)resultInfo.selectType.get()).intValue();
            selectCount = getInfoSelectCount(resultInfo,engine);
            selectSkip = getInfoSkipCount(resultInfo);
            if (selecType == 1 ||
                selecType == 2 )
            {
                if(resultInfo.keepOthers.get() )
                    otherName = resultInfo.othersName.get();
            }
            // isOverallSeries stays true unless the child level says otherwise, and only a false
            // value is pushed to the model.
            isOverallSeries = resultInfo.isOverallSeries();
        }

        // Type 1 fills topN and type 2 fills bottomN from the count, and a count of 0 raises a
        // UserException.
        if(selecType == 1){
            topN= selectCount;
            if(selectCount == 0){
                throw new UserException(225028);
            }
        }else if(selecType == 2){
        	bottomN = selectCount;
            if(selectCount == 0){
                throw new UserException(225028);
            }
        }
        //Add some selected column,
        DbColDesc[] srcColumns=null;
        if(resultList!=null && resultList.size()!=0)
        {
            srcColumns = (DbColDesc[])resultList.toArray(new DbColDesc[0]);
        }
        int[] reorder =null;
        if(orderList!=null&&orderList.size()>0)
        {
            reorder=new int[orderList.size()];
            for(int i=0;i<orderList.size();i++)
            {
                reorder[i]=orderList.elementAt(i);
            }
        }

        GroupModel initor = null ;

        if (isLeaf == true)
        {
            // A leaf walks up to the topmost ancestor; if that level has group info, its selection
            // type, count and skip replace the child level's before the limits are recomputed.
            GroupStructionInfo firInfo = rootInfo;
            while(firInfo.getParent()!=null){
                firInfo = firInfo.getParent();
            }
            if( firInfo.hasGroupInfo() ) {
                selecType = ((Integer)firInfo.selectType.get()).intValue();
                selectCount = getInfoSelectCount(firInfo, engine);
                selectSkip = getInfoSkipCount(firInfo);
            }
            if(selecType == 1){
                topN= selectCount;
                if(selectCount == 0){
                    throw new UserException(225028);
                }
            }else if(selecType == 2){
            	bottomN = selectCount;
                if(selectCount == 0){
                    throw new UserException(225028);
                }
            }
            if (!bParallel)
            {
                initor = new LeafGroupModel(groupByDesc,srcColumns,prev,index,topN,
                        order,reorder,otherName,bottomN);
                initor.setSkip(selectSkip);
            }
            else
            {
                initor = new ParaLeafGroupModel( groupByDesc,srcColumns,
                        (ParaGroupModel)prev,index,topN,order,reorder,otherName, bottomN);
                initor.setSkip(selectSkip);
            }
        }
        else
        {
            if (!bParallel)
            {
                initor = new GroupModel(groupByDesc,srcColumns,prev,index,topN,
                order,reorder,otherName, bottomN);
                initor.setSkip(selectSkip);
            }
            else
            {
                initor = new ParaGroupModel(groupByDesc,srcColumns,(ParaGroupModel)prev,index,topN,
                order,reorder,otherName, bottomN);
                initor.setSkip(selectSkip);
            }
        }
        initor.setGroupByDeny(isGroupByDeny);
        // The level info is built from rootInfo, and its group type is raised to 2 for
        // specified-order levels so setGroupBreaker builds a RangGroupBreaker.
        GroupLevelInfo gi = new GroupLevelInfo(rootInfo);
        if(isOrderSpecified && gi.groupType!= 2){
            gi.groupType = 2;
        }
        setGroupBreaker(gi, initor);
        initor.setSpecFunc(specFunc);
        initor.setSpecGroupName(groupNameDesc);
        //whether isKeepNullGroup and otherGroupName
        if(!isOrderSpecified){
            initor.setSpecInfo(isKeepNullGroup, otherGroupName);
        }
        if(funcGroup!=null)  {
            initor.specFuncName=funcGroup;
        }
        
        // Filters reference searNm, the upper-cased and possibly parameter-substituted group
        // field.
        Vector groupFileters = rootInfo.getGroupFilters();
        if(groupFileters != null && groupFileters.size() > 0) {
        	addGroupFilters(groupFileters, searNm, initor, containerInfo, engine);
        }
        
        if(!isOverallSeries){
        	initor.setOverallSeries(false);
        }
        
        if(isSeries){
        	initor.setSeries(true);
        }
        return initor;
    }

    /**
     * Creates a chain of sort groups for the container.  The topmost group in the
     * chain corresponds to the first sort field.
     */
    public static GroupModel createSortGroup( IDataContainer container, JReportEngine engine, JetUUniverse universe, ContainerInfo info )
    {

        // Both arrays stay null for other containers, heat-map charts and structures without a
        // matching group type, and buildSortGroupChain then returns null.
        String[] sortBys = null;
        String[] sortOrders = null;
        boolean useColumnName = false;
        // Data resource type 2 starts in column-name mode; section objects and tables overwrite it
        // by whether a SortBy BL property exists, while charts and maps keep it for group type 1
        // and turn it off for type 0.
        if(info.getDataResourceType() == 2)
            useColumnName = true;

        if (container instanceof JetRptSectionObject)
        {
            JetRptSectionObject pageSection = (JetRptSectionObject)container;
            JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(pageSection, "SortBy");
            if(blProperty != null){
                sortBys = ((JetVector)blProperty).toStringArray();
                useColumnName = true;
            }
            else{
                sortBys = pageSection.sortBy.toStringArray();
                useColumnName = false;
            }
            sortOrders = pageSection.sortOrder.toStringArray();
        }else if(container instanceof JetRptNewTable ){
            JetRptNewTable newTable = (JetRptNewTable)container;
            JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(newTable, "SortBy");
            if(blProperty != null){
                sortBys = ((JetVector)blProperty).toStringArray();
                useColumnName = true;
            }
            else{
                sortBys = newTable.sortBy.toStringArray();
                useColumnName = false;
            }
            sortOrders = newTable.sortOrder.toStringArray();
        }else if((container instanceof JetRptChartPlatform && !((JetRptChartPlatform)container).getDefinition().isHeatMapChart()) || container instanceof JetRptMap){
            GroupStructionInfo grInfo = info.getGroupInfo();
            if(grInfo.hasGroupInfo()){
                // Group type 1 sorts by the structure's sortBy list; group type 0 sorts by one
                // field, the first entry of getSortFlds or "" when there is none, in the group
                // order.
                if(grInfo.groupType.get() == 1 ){
                    sortBys = grInfo.sortBy.toStringArray();
                    sortOrders = grInfo.sortOrder.toStringArray();
                }else if(grInfo.groupType.get()==0){
                    sortBys = new String[1];
                    Vector grptFields = grInfo.getSortFlds();
                    if(grptFields !=null && grptFields.size()>0){
                        sortBys[0] = (String)grptFields.elementAt(0);
                    }else{
                        sortBys[0] ="";
                    }
                    sortOrders = new String[1];
                    sortOrders[0] = grInfo.groupOrder.get();
                    useColumnName = false;
                }
            }
        }
        // useColumnName reaches buildSortGroupChain, where it enables the deny check.
        return buildSortGroupChain(sortBys, sortOrders, engine, universe, info,useColumnName);
    }

    /**
     * Creates a collection of sort groups for the page, organized according
     * to the data groups in the page.  The keys of the collection are the
     * data set aliases; the values are the GroupModel chains built for them.
     */
    public static Hashtable createSortGroups( JetRptSectionObject pageObj,
            JReportEngine engine, JetUUniverse universe,
            ContainerInfo info )
    {
        // Builds one sort chain per data set alias. Each sort field is placed under every
        // groupable alias that equals its branch, starts with the branch name plus ".", or is
        // blank, keeping the page's field order within each alias. For a field in branch B with
        // aliases B, B.X, C and "", the field goes to B, B.X and "".
        boolean useColumnName = false;
        if(info.getDataResourceType() == 2)
            useColumnName = true;
        Hashtable desc = info.getGroupables();
        String[] sortBys = null;
        boolean useEntity = false;
        int blEntity=0;
        JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(pageObj, "SortBy");
        if(blProperty != null){
            sortBys = ((JetVector)blProperty).toStringArray();
            useEntity = true;
        }
        else{
            sortBys = pageObj.sortBy.toStringArray();
            useEntity = false;
        }
        String[] sortOrders = pageObj.sortOrder.toStringArray();
        String[] branches = pageObj.branch.toStringArray();
        Hashtable ht = info.getFldToBranch();
        Hashtable sortBysByBranch   = new Hashtable();
        Hashtable sortOrdersByBranch= new Hashtable();
        for ( int i=0; i< sortBys.length ; i++ )
        {
            // The field-to-branch table is keyed by upper-cased field name; sortOrders is read at
            // the same index, so it must be at least as long as sortBys.
            String branchName = (String)ht.get(sortBys[i].toUpperCase());
            Enumeration enBranches = desc.keys();
            Vector bySortByBranchV;
            Vector byOrdSortByBranchV;
            while(enBranches.hasMoreElements()) {
                String alias = (String)enBranches.nextElement();
                if (alias.startsWith(branchName+".") || alias.equals(branchName) || alias.trim().length() == 0)
                {

                    // The first field for an alias creates both vectors; later fields append to
                    // both, so sort fields and orders stay index-aligned per alias.
                    bySortByBranchV = (Vector)sortBysByBranch.get(alias);
                    if ( bySortByBranchV == null)
                    {
                        bySortByBranchV = new Vector();
                        bySortByBranchV.addElement(sortBys[i]);
                        byOrdSortByBranchV = new Vector();
                        byOrdSortByBranchV.addElement(sortOrders[i]);
                        sortBysByBranch.put(alias,bySortByBranchV);
                        sortOrdersByBranch.put(alias,byOrdSortByBranchV);
                    }
                    else
                    {
                        bySortByBranchV.addElement(sortBys[i]);
                        byOrdSortByBranchV =
                            (Vector)sortOrdersByBranch.get(alias);
                        byOrdSortByBranchV.addElement(sortOrders[i]);
                    }
                }
            }
        }
        Hashtable groups = new Hashtable();
        Enumeration dsAliasesEn = sortBysByBranch.keys();
        while ( dsAliasesEn.hasMoreElements() )
        {
            String dsAlias = (String)dsAliasesEn.nextElement();
            // Chains are built with useEntity, which is true only when a SortBy BL property
            // supplied the fields, and it enables the deny check.
            groups.put(dsAlias, buildSortGroupChain(
                    toStringArray((Vector)sortBysByBranch.get(dsAlias)),
                    toStringArray((Vector)sortOrdersByBranch.get(dsAlias)), engine, universe, info, useEntity  ));
        }
        return groups;
    }

    /**
     * Copies a Vector of strings into an array of the same size and order; a non-String element
     * throws ClassCastException.
     */
    private static String[] toStringArray( Vector vec ) {

        int sz = vec.size();
        String[] stringArr = new String[ sz ];
        for ( int i=0; i<sz; i++ )
            stringArr[i] = (String)vec.elementAt(i);
        return stringArr;
    }
    
    private static DbColDesc resolveColumnDesc(String columnName, ContainerInfo info, JReportEngine engine, String dynamicLatestAddress){
    	//handle dynamic summary.
    	boolean isDynamicMeasure = false;
    	// For "TOTAL@_@X" the reference name is TOTAL, while the cache key stays the full
    	// "TOTAL@_@X".
    	int dynamicSymbolIndex = columnName.indexOf("@_@");
    	String referenceName = columnName;
    	MeasureInfo mInfo = null;
    	if(dynamicSymbolIndex != -1){
    		referenceName = columnName.substring(0, dynamicSymbolIndex);
    		Hashtable htDynamicSummary = info.getHtDynamicSummary();
    		if(htDynamicSummary != null){
                Object object = htDynamicSummary.get(columnName);
                if(object instanceof MeasureInfo){
                	isDynamicMeasure = true;
                    mInfo = (MeasureInfo) object;
                }
    		}
    	}
    	Hashtable colDesc = info.getUsedColDescs();
    	DbColDesc desc = (DbColDesc)colDesc.get(columnName);
        if(desc == null){
        	if(isDynamicMeasure){
        		desc = engine.getMeasureSQLType(info, referenceName, mInfo);
        		desc.setColName(columnName);
        	}else{
        		desc = engine.getSQLType(info,referenceName );
        	}
            
            colDesc.put(columnName, desc);
        }
        
        //need to replace the cloumn name for dynamic summary.
        if(!isDynamicMeasure){
        	JetUResourceEntity entity = null;
        	String qualifiedName = columnName;
        	Object reourceObj = engine.getResourceEntity(info, null, referenceName, false);
        	if(reourceObj instanceof JetUResourceEntity){
        		entity = (JetUResourceEntity)reourceObj;
        	}
        	
        	// Other fields whose entity is a formula using dynamic summary get a runtime column
        	// name that depends on dynamicLatestAddress; the clone, not the cached descriptor, is
        	// renamed, stored under the new name and returned.
        	if(entity != null && (entity instanceof JetUFormulaInterface) && ReportTools.isUseDynamicSummary((JetUFormulaInterface)entity)){
    			String colName = engine.getRuntimeColumnName(referenceName, (JetUFormulaInterface)entity, dynamicLatestAddress);
    			
    			//clone the column description.
    			desc = (DbColDesc)desc.clone();
            	desc.setColName(colName);
    			colDesc.put(colName, desc);
    		}    
        }
        
    	return desc;
    }

    /**
     * Builds a chain of GroupModel objects, one for each field in the sort
     * fields array.
     */
    private static GroupModel buildSortGroupChain( String[] sortBys,
            String[] sortOrders,
            JReportEngine engine, JetUUniverse universe, ContainerInfo info, boolean useColumnName )
    {
        // A null array on either side yields no chain; an empty sortBys array also returns null,
        // since the loop never runs.
        if (sortBys == null || sortOrders == null)
            return null;
        GroupModel firstGroup = null;
        GroupModel curGroup = null;
        GroupModel prevGroup = null;
        DbColDesc groupByDesc;
        boolean bParallel = info.bParallel;
        Hashtable usedColDesc = info.getUsedColDescs();
        QueryInfoImpl queryInfo = new QueryInfoImpl(null, info.getDataSourceName(), info.getQueryName(),info.getBLName(), info.getDataResourceType());
        HashSet denyList = info.getDenyList(); 
        
        for ( int i=0; i<sortBys.length; i++ )
        {
            int order1 = jet.dataengine.groupengine.GroupModel.getOrderForString(sortOrders[i]);
            
            boolean isSortByDeny = false;
            // The deny check runs only in column-name mode and compares the raw, not upper-cased,
            // field name.
            if(useColumnName && denyList != null && denyList.contains(sortBys[i]))
            	isSortByDeny = true;
         
        	String bField = sortBys[i].toUpperCase();
                         
            // A field naming a parameter is replaced by its value; if that parameter has a binding
            // to a second parameter, the second one's value decides the direction, ASCENDING in
            // any case giving order 0 and anything else 1, overriding sortOrders.
            ParamDesc paramDesc =engine.getParameter(bField);
            if(paramDesc != null){
                bField = paramDesc.getValue().toString().toUpperCase();
                String paramName = paramDesc.getBinding();
                if(paramName != null){
                    paramDesc = engine.getParameter(paramName);
                    if(paramDesc != null){
                        boolean paramBool = paramDesc.getValue().toString(). toUpperCase().equals("ASCENDING");
                        order1 = paramBool ? 0 : 1;
                    }
                }
            }            
            // Misses in the shared cache are resolved with a QueryInfoImpl built from the
            // ContainerInfo's data source, query, BL name and resource type, and then stored.
            groupByDesc = (DbColDesc)usedColDesc.get(bField);
            if(groupByDesc==null){
                groupByDesc = ReportTools.getSQLType(engine.getReportEngineEnv().getUniverse(),
                        engine.getReport(), queryInfo, bField, useColumnName, info.includingDC, null);
                usedColDesc.put(bField, groupByDesc);
            }
            // The last field becomes a leaf and earlier fields plain group models, each linked to
            // the one before; all use index 0, no top count and no reorder. For fields A, B, C the
            // chain is A, B with prev A, leaf C with prev B, and A is returned.
            if(i == sortBys.length - 1){
                if(!bParallel)
                    curGroup = new LeafGroupModel(groupByDesc,null,prevGroup,0, -1,order1,null,null);
                else{
                     curGroup = new ParaLeafGroupModel( groupByDesc,null,
                            (ParaGroupModel)prevGroup,0,-1,order1,null,null);
                }
            }else{
                if(!bParallel)
                    curGroup = new GroupModel(groupByDesc,null,prevGroup,0,
                            -1,order1, null,null);
                else
                    curGroup = new ParaGroupModel(groupByDesc,null,(ParaGroupModel)prevGroup,
                            0,-1,order1, null,null);
            }
            
            curGroup.setGroupByDeny(isSortByDeny);
            curGroup.setBreaker(new NormalGroupBreaker(curGroup));
            if(i==0)
            {
                firstGroup = curGroup;
            }
            prevGroup = curGroup;

        }
        return firstGroup;
    }

    /***
     * Process groupby by whether search 'RuntimeColumnName' or 'Name' of universe.
     */
    public static String[] getBasedGroupByInfofromGroupPanel( JetRptGroupPanel panel, JetUUniverse universe, String dataSourceName, String queryName, String blName){
        // Element 0 is the upper-cased name to group on, element 1 the GroupBy property name when
        // that property is in use, else null. With the property, the name is looked up as a
        // qualified display name in a Scope over the universe, the report and the data set of the
        // panel's bound container; a DataElementInfo found there supplies its mapping name in
        // place of the panel's own group-by name.
        String searchNm = null;
        String[] result = new String[2];
        searchNm = panel.getGroupByName();
        JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(panel, "GroupBy");
        if(blProperty != null && ReportTools.useProperty(blProperty)){
            String propertyName = blProperty.toString();
            result[1] = propertyName;
            DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
            IDataContainer dataContainer = containerLogic.getBindDataContainer(panel);
            DataSet dataSet = containerLogic.getUsedDataSet(dataContainer);
            Scope scope = new Scope(universe, JetRptReport.getReport(panel) , dataSet );
            BLNode bLNode = scope.getBLNodeByQualifiedDisplayName(propertyName);
            if(bLNode != null && bLNode instanceof DataElementInfo){
                searchNm  = ((DataElementInfo)bLNode).getRefMappingName();
            }
        }else{
            result[1] =null;
        }
        result[0] = searchNm.toUpperCase();
        return result;
    }

    /***
     * Process groupby by whether search 'RuntimeColumnName' or 'Name' of universe.
     */
    public static String[] getBasedGroupByInfofromMap( JetRptMap map, JetUUniverse universe, String dataSourceName, String queryName, String blName){
        // Same result layout as the group-panel version, with the data set taken from the map
        // itself and the map's groupBy value as the fallback name.
        String[] result = new String[2];
        String searchNm = null;
        searchNm = map.groupBy.get();
        JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(map, "GroupBy");
        if(blProperty != null && ReportTools.useProperty(blProperty)){
            String propertyName = blProperty.toString();
            result[1] = propertyName;
            DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(map);
            Scope scope = new Scope(universe, JetRptReport.getReport(map), dataSet );
            BLNode bLNode = scope.getBLNodeByQualifiedDisplayName(propertyName);
            if(bLNode != null && bLNode instanceof DataElementInfo){
                searchNm  = ((DataElementInfo)bLNode).getRefMappingName();
            }
        }else{
            result[1] =null;
        }
        result[0] = searchNm.toUpperCase();
        return result;
    }

    /**
     * Parameter values are turned into text, upper-cased and trimmed to serve as column names.
     */
    private static String getParamValueUpper(ParamDesc paramDesc){
        return paramDesc.getValue().toString().toUpperCase().trim();
    }

    /**
     * Only function type 1, grouping by range, produces an info; any other type returns null, and
     * callers then skip the special function. Sub-type 1 gives a string interval, 2 a value-change
     * or fixed numeric interval, 3 a date-time interval; all share the keep-null flag and others
     * name set at the end.
     */
    public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction sF){
        SpecFormulaInfo info = null;
        if(sF.getFunctionType()==1){
            GroupByRange gRange = (GroupByRange)sF;
            Number count = gRange.getInterval();
            int subType = gRange.getGroupByRangeType();
            if(subType==1){
                StringIntervalGrpBy stringSF = (StringIntervalGrpBy)gRange;
                SpecFormulaString specFormula = new SpecFormulaString();
                specFormula.setIntervalType(stringSF.getStartLineType());
                // The interval count becomes the string length as an int.
                specFormula.setLength(count.intValue());
                specFormula.setConvertGroupName(stringSF.getFormatOfGrpName());
                specFormula.setCaseSensitive(stringSF.getCaseSensitive());
                info=specFormula;
            }else if(subType==2){
                NumbericIntervalGrpBy numberSF = (NumbericIntervalGrpBy)gRange;
                // A value-change interval keeps the increase flag and uses the interval, truncated
                // to an int, as tolerance; a fixed interval keeps the Number itself and the start
                // line.
                if( numberSF.isValueChangedInterval()){
                    SpecFormulaValueChange valChange = new SpecFormulaValueChange();
                    valChange.setIncrease(numberSF.isIncreasedInterval());
                    valChange.setTolerance(numberSF.getInterval().intValue());
                    info=valChange;
                }else{
                    SpecFormulaNum specFormula = new SpecFormulaNum();
                    specFormula.setInterval(count);
                    specFormula.setStartPoint(numberSF.getStartLine());
                    info= specFormula;
                }
            }else if(subType==3){
                DateTimeIntervalGrpBy dateSF = (DateTimeIntervalGrpBy)gRange;
                SpecFormulaDateTime specFormula = new SpecFormulaDateTime();
                specFormula.setBenchmarkPoint(dateSF.getStartLine().longValue());
                specFormula.setInterval(dateSF.getInterval().intValue());
                // A fixed time zone offset is set only when the runtime time zone is not used.
                if(!dateSF.isRuntimeTimezoneUsed()){
                    specFormula.setUseZoneOffset(true);
                    specFormula.setZoneOffset(dateSF.getTimeZoneOffset());
                }else{
                    specFormula.setUseZoneOffset(false);
                }
                specFormula.setUnit(dateSF.getIntervalUnit());
                specFormula.setFirstDayOfWeek(dateSF.getFirstDayOfWeek());
                info = specFormula;
            }else{
                // An unknown sub-type is logged when that error level is enabled.
                if(JRLog.isError(2)){
                    JRLog.error(2, "Invalidate special function! ", null);
                }
            }
            info.setKeepNullGroup(gRange.isGroupingToOthers());
            info.setOtherGroupName(gRange.getOthersGroupingName());
        }

        return info;
    }

    /**
     * Returns the key formula at index 0 and the group-name formula at index 1. The key formula
     * reads the group-by column and yields an unnamed key of the column's SQL type, converted for
     * value-change intervals, with the column's precision, scale and nullability; the group-name
     * formula reads that key. For a string interval of length 3 on a column of precision 50, the
     * key has precision 50 and the group name precision 3.
     */
    static Object[] buildSpecialFuncFormula(DbColDesc groupByDesc, SpecFormulaInfo sF){
        Object[] formulas = new Object[2];
        SpecFormula formulaFist = new SpecFormula(sF);
        int keyType = groupByDesc.getSqlType();
        if(sF instanceof SpecFormulaValueChange){
            keyType= SpecFormula.getKeyTypeValChan(keyType);
        }
        formulaFist.setTarget(groupByDesc);
        DbColDesc keyDesc = new DbColDesc("",keyType,groupByDesc.getPrecision(),groupByDesc.getScale(),groupByDesc.getNullable());
        formulaFist.setColDesc(keyDesc);
        formulas[0] =formulaFist;

        SpecFormulaGroupName formulaSecond = new SpecFormulaGroupName(sF);
        formulaSecond.setTarget(keyDesc);
        // The group-name type comes from the original column type, not the possibly converted key
        // type.
        keyType = getSpecSqlType(groupByDesc.getSqlType(), sF);
        int percision = keyDesc.getPrecision();
        int scale =  keyDesc.getScale();
        if(sF instanceof SpecFormulaString){
             percision = ((SpecFormulaString)sF).getLength();
        }
        keyDesc = new DbColDesc("",keyType,percision,scale,keyDesc.getNullable());
        formulaSecond.setColDesc(keyDesc);
        formulas[1] =formulaSecond;
        return formulas;
    }

    /**
     * Maps the formula kind to a range type and unit for DataTypeUtils: string 1 with its interval
     * type, date-time 2 with its unit, value change 3 and numeric 4 without a unit; any other kind
     * passes -1 for both.
     */
    private static int getSpecSqlType(int sqlType, SpecFormulaInfo sF){
    	int rangeType = -1;
        int unit = -1;
        if(sF instanceof SpecFormulaString){
            rangeType=1;
            unit = ((SpecFormulaString)sF).getIntervalType();
        }else if(sF instanceof SpecFormulaValueChange){
            rangeType=3;
            unit = -1;
        }
        else if(sF instanceof SpecFormulaNum){
            rangeType=4;
            unit = -1;
        }else if(sF instanceof SpecFormulaDateTime){
            rangeType=2;
            unit = ((SpecFormulaDateTime)sF).getUnit();
        }
        return DataTypeUtils.getSqlType(sqlType, rangeType, unit);
    }
}
