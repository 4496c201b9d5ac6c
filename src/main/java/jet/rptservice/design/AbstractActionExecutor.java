package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.JRDisplayNameNS;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.service.ActionConstant;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.ActionTool;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineConstant;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.VersionTools;
import java.util.Enumeration;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.util.ReportTools;
import jet.controls.JetContainable;
import jet.controls.QueryInfoImpl;
import jet.ireport.IRptBody;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.naming.PropertyNames;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import guitools.toolkit.Unit;
import java.util.Map;
import jet.controls.JetUnitNumber;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;
import jet.util.IntVector;
import chart.ChartDefinition;
import jet.connect.DbValue;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.navigation.JetRptNavigation;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartPlatformProperties;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.ResizeChartBuilder;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.TabularLogic;
import chart.graphics.ChartBackground;
import com.mirevo.datatypes.DataTypeUtils;
import jet.connect.DbColDesc;
import jet.icontrols.PropValueInfo;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;
import jet.rptservice.exception.JRSCanNotUseNewDataException;
import jet.util.ReportFormat;
import java.awt.Font;
import jet.naming.EnumerationConstant;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextBox;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.util.FontSets;
import jet.util.TextBreaker;
import java.sql.Types;
import jet.controls.JetReference;
import jet.report.JetRptTextField;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableRowObject;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.objectInfo.TableInfo;
import chart.ChartShowValueInfo;
import jet.report.chart.JetRptChartPaper;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.link.ConditionLinkInfo;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.reportLogic.builder.CreateParamFormActionBuilder;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.rptservice.api.IChartShowValueInfo;
import jet.rptservice.api.IDrillFilter;
import jet.universe.JetUDatabase;
import jet.dataengine.api.DSException;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.gmap.JetRptGMap;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateNavigationActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.rptservice.api.design.vctobject.IVCTAxisHeaderPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTComponetPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTDBHeaderPositionInfo;
import jet.rptservice.api.exception.JRInvalidActionException;
import toolkit.db.gui.MappingSQLType;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.rptservice.api.design.vctobject.IVCTAxisDBPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTLegendPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTOnscreenFilterPositionInfo;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import jet.dataservice.api.JDenyListProvider;
import jet.report.JetRptSection;
import jet.report.geomap.JetRptGeoMap;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterValueInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.CheckOneTableColumnValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.ResourceInFilterValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.validator.ResourceInSortValidator;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.context.DHTMLActionParameterValidationContext;
import jet.rptservice.design.validation.context.DHTMLComponentValidationContext;
import jet.rptservice.design.validation.context.RemoveResourceValidationContext;
import jet.rptservice.design.validation.validator.DHTMLActionOPValidator;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.businesslogic.JUnifiedBusinessView;

public abstract class AbstractActionExecutor
{
	protected static final int BUSINESS_LOGIC= 1;
	protected static final int BUSINESS_VIEW= 2;

	protected ActionParameter actionParam= null;
	protected ActionManagerForService am= null;
	protected IReportViewCenter rptViewCenter= null;
	protected Hashtable props= null;

	// transient actionenv...
	protected JetRptReport report= null;
	protected JetRptReport view= null;
	protected IActionEnvParameter actionEnvParam = null;
	
	protected DataContainerNode dcNodeRoot;
	protected Hashtable htMFC1;
	protected HashMap hmDataSetInfo;

	protected Hashtable valueInfoForDrillPath= null;

	private JRDisplayNameNS displayNameNs= null;


	private static CreateObjectService createService= null;
	protected static EditObjectService editService= null;
	private static InsertObjectService insertService= null;
	private static RemoveObjectService removeService= null;
	protected static EditObjectPropertyService editPropService = null;
	
	/**
	 * These services are static, so one instance of each is shared by every executor, and a
	 * combine flag set by one executor stays set for all of them.
	 */
	static
	{
		createService = new CreateObjectService();
		editService= new EditObjectService();
		insertService= new InsertObjectService();
		removeService= new RemoveObjectService();
		editPropService = new EditObjectPropertyService();
	}


	protected AbstractActionExecutor( ActionParameter actParam )
	{
		actionParam= actParam;
		// props starts as the action's own properties. Sub actions of operation 125 replace it
		// later.
		props= actionParam.getProperties();
	}
	/**
	 * @return the right business type.
	 */
	protected abstract int getBusinessType();

	protected abstract void beforeAction();


	public AbstractActionRst execute() throws ConditionException, ActionException, JRScheduleException
	{

		Vector results= null;
		// The namespace lives only for the length of executeOperations, which updates it from the
		// results, and it is dropped afterwards.
		displayNameNs= new JRDisplayNameNS( this.getUniverse(), view, true, null );
		actionParam.getOp();
		beforeAction();
		try
		{
			results= executeOperations();
		}
		catch ( JRSInvalidParameterException ex )
		{
			// When the parameters are invalid or the action fails, the environment is cleaned
			// before the exception is rethrown. On the normal path, cleanup happens after the
			// result is built.
			cleanUpEnvironment();
			throw ex;
		}
		catch ( ActionException ex )
		{
			cleanUpEnvironment();
			throw ex;
		}

		displayNameNs= null;

		if ( results == null )
			results= new Vector();

		if ( System.getProperty( "saveTemplate" ) != null )
		{
			String nameOfTemplate= System.getProperty( "saveTemplate" );
			boolean isValid= false;
			// The template name must start with "." and have a file type that Env.getFileType
			// reports as non-zero. Otherwise ".rpt" is used. For example, "abc.rpt" fails the
			// first test and becomes ".rpt".
			if ( nameOfTemplate.startsWith( "." ) && Env.getFileType( nameOfTemplate ) != 0 )
				isValid= true;
			if ( !isValid )
			{
				nameOfTemplate= ".rpt";
			}

			JetRptReportSet tmpSet= this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();

			// Only the exact, case-sensitive value "true" turns this on. The view center
			// information is then saved along with the report set.
			boolean saveBrowseInfo= System.getProperty( "saveBrowseInfo" ) != null && System.getProperty( "saveBrowseInfo" ).equals( "true" );
			if ( saveBrowseInfo )
			{
				VersionTools.saveTypeTemplate( tmpSet, rptViewCenter, "reportset", nameOfTemplate );
			}
			else
			{
				VersionTools.saveTypeTemplate( tmpSet, nameOfTemplate );
			}
		}
		
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, "after do action on template, return: " + results );
		}

		// The result is built before cleanUpEnvironment runs, while the report and view state the
		// action worked on is still in place.
		AbstractActionRst rst= genActionRst( results, rptViewCenter.getRptName(), rptViewCenter.getViewName() );
		
		// afterAction runs after cleanup but still reads rptViewCenter for the report and view
		// names, so cleanup must leave rptViewCenter set.
		cleanUpEnvironment();

		afterAction( rst.getReportSetActionResult() );
		
		return rst;
	}
	
	protected void afterAction( ReportSetActionResult reportSetActionResult ) throws JRScheduleException
	{
		if( reportSetActionResult == null )
			return;
		ReportActionResult reportActionResult = reportSetActionResult.getReportActionResult( rptViewCenter.getRptName(), rptViewCenter.getViewName() );
		if( reportActionResult == null )
			return;
		DataContainerActionResult[] dataContainerActionResults = reportActionResult.getDataContainerActionResults();
		if( dataContainerActionResults == null || dataContainerActionResults.length <= 0 )
			return;
		MemoryCacheConditionCtrlExpander cacheConditionCtrlExpander = rptViewCenter.getConditionCtrlExpander();
		for( int i = 0;  i < dataContainerActionResults.length; ++i )
		{
			// Only datable data containers whose result operation is 2 have their cached
			// condition-control expansion reset, keyed by object name.
			if( dataContainerActionResults[i].isDatableDataContainer() && dataContainerActionResults[i].getOperation() == 2 )
			{
				cacheConditionCtrlExpander.reset( dataContainerActionResults[i].getObjectName() );
			}
		}
	}

	protected abstract JetUUniverse getUniverse();

	/**
	 * @return returns the action info center provider.
	 */
	protected abstract InfoCenterProvider getActionInfoCenterProvider();


	public abstract ActionResult[] genFinalActionResults( String reportName, String viewName, 
		DataContainerActionResult[] rootNode, DataSetActionResult[] hashtable ) throws JRScheduleException;

	protected abstract AbstractActionRst genActionRst( java.util.List results, String reportName, String viewName ) throws JRScheduleException;
	
	/**
	 * Prepare for local actionenv/report/view
	 */
	protected abstract void prepareLocalEnv();

	/**
	 * Do the clean job
	 */
	protected abstract void cleanUpEnvironment();

	/**
	 * The data set backup is taken before prepareLocalEnv. The root data container is read from
	 * rptViewCenter only after prepareLocalEnv has run.
	 */
	protected void backupEnvironment( InfoCenterProvider provider )
	{
		hmDataSetInfo = this.getBackupDataSetInfo( provider );
		prepareLocalEnv();
		dcNodeRoot= rptViewCenter.getRootDataContainer().cloneIt();
	}
	
	/**
	 * There is one entry per data set name. If a name repeats, the later entry overwrites the
	 * earlier one.
	 */
	protected HashMap getBackupDataSetInfo( InfoCenterProvider provider )
	{
		HashMap map = new HashMap();
		String[] dataSetNames = provider.getRptSetCenter().getDataSetNames();
		for( int i = 0; i < dataSetNames.length; ++i )
		{
			IDataSetCenter dataSetCenter = provider.getDataSetCenter( dataSetNames[i] );
			BackupDataSetInfo backupDataSetInfo = new BackupDataSetInfo( dataSetCenter );
			map.put( dataSetNames[i], backupDataSetInfo );
		}
		return map;
	}

	
	/**
	 * A null list of names clears nothing.
	 */
	protected void clearDataSetCenters( InfoCenterProvider provider )
	{
		String[] dataSetNames = provider.getRptSetCenter().getDataSetNames();
		if ( dataSetNames != null )
		{
			for ( int i = 0 ; i < dataSetNames.length; i ++ )
			{
				IDataSetCenter dsCenter = provider.getDataSetCenter( dataSetNames[i] );
				dsCenter.clear();
			}
		}
	}


	/**
	 * For a null or empty array, this returns an empty table. If object names repeat, the last
	 * result wins with no merging. Hashtable rejects a null object name.
	 */
	protected Hashtable dataSetActionRstToHash( DataSetActionResult[] dsActionRsts )
	{
		Hashtable tmpTable= new Hashtable();
		if ( dsActionRsts != null && dsActionRsts.length > 0 )
		{
			for ( int i= 0; i < dsActionRsts.length; i++ )
			{
				tmpTable.put( dsActionRsts[i].getObjectName(), dsActionRsts[i] );
			}
		}
		return tmpTable;
	}

	/**
	 * When the name is already present, the existing stored result absorbs the new one through
	 * merge, and the argument itself is not stored.
	 */
	protected void putDataSetActionRst( Hashtable tmpTable, DataSetActionResult actionRst )
	{
		String name= actionRst.getObjectName();
		if ( tmpTable.containsKey( name ) )
		{
			DataSetActionResult tmp= ( DataSetActionResult )tmpTable.get( name );
			tmp.merge( actionRst );
		}
		else
		{
			tmpTable.put( name, actionRst );
		}
	}

	// ---------------------------------------------------------------------------------
	// 当操作类型为combine时，各分操作分别执行，其他类型，只做一次分发调用
	private Vector executeOperations() throws ConditionException, ActionException, JRScheduleException
	{
		int operation= actionParam.getOp();
		Vector execResults= new Vector();
		// everything except undo (0) and redo (1) runs as one combined action group
		if ( operation != EngineConstant.UNDO && operation != EngineConstant.REDO )
		{
			// Every operation except undo (0) and redo (1) opens an action group on am and puts
			// the edit, insert, remove and property services in combine mode. The create service
			// is never switched.
			registerCombineActions();
		}

		// 如果是sub_action 类型的操作，则需要进行子操作的分拆及分别执行，返回结果进行合并
		if ( operation == EngineConstant.COMBINE_ACTIONS )
		{
			// For operation 125, sub_action_params must hold a List of IActionParameter. An empty
			// list dispatches nothing and yields an empty result.
			List subParams= ( List )actionParam.getProperties().get( "sub_action_params" );
			for ( int i= 0; i < subParams.size(); i++ )
			{
				IActionParameter para= ( IActionParameter )subParams.get( i );
				// Each sub action replaces this.props so that the dispatched method reads that sub
				// action's parameters. After the loop, props keeps the last sub action's
				// parameters.
				this.props= para.getParams();
				int subOperation= para.getOp();
				execResults= mergeResults( execResults, dispatchOperation( subOperation ) );
			}
			if ( actionParam.isRestartUndoRedo() )
			{
				// This runs only after all sub actions are done, so the undo/redo stack is cleared
				// only when the whole batch has run.
				am.clearStack();
			}
		}
		else
		{
			execResults= dispatchOperation( operation );
		}
		// maintain displayname's name-space
		if ( execResults != null )
		{
			for ( ActionResultInfo act : ( Vector<ActionResultInfo> )execResults )
			{
				if ( act.getOperatingComponent() instanceof JetRptObject )
				{
					if ( act.getOperation() == ActionConstant.OP_ADD )
						displayNameNs.onObjectAppended( (JetRptObject)act.getOperatingComponent() );
					else if ( act.getOperation() == ActionConstant.OP_DELETE )
						displayNameNs.onObjectRemoved( (JetRptObject)act.getOperatingComponent() );
					else if ( act.getOperation() == ActionConstant.OP_MODIFY )
					{
						displayNameNs.onObjectRemoved( (JetRptObject)act.getOperatingComponent() );
						displayNameNs.onObjectAppended( (JetRptObject)act.getOperatingComponent() );
					}
				}
			}
		}
		return execResults;
	}

	/**
	 * A null old list becomes a new Vector. A null or empty new list returns the old list
	 * unchanged. Into an empty old list, the new results are copied as they are. Otherwise each
	 * new result goes through ActionTool.mergeResultInfo rather than being appended.
	 */
	private Vector mergeResults( Vector oldResults, Vector newResults )
	{
		if ( oldResults == null )
		{
			oldResults= new Vector();
		}
		if ( newResults == null || newResults.size() == 0 )
			return oldResults;
		if ( oldResults.size() == 0 )
		{
			oldResults.addAll( newResults );
		}
		else
		{
			for ( int i= 0; i < newResults.size(); i++ )
			{
				ActionTool.mergeResultInfo( oldResults, ( ActionResultInfo )newResults.get( i ) );
			}
		}
		return oldResults;
	}

	private void registerCombineActions()
	{
		am.registActionGroup();
		editService.setCombineAction( true );
		insertService.setCombineAction( true );
		removeService.setCombineAction( true );
		editPropService.setCombineAction( true );
	}
	
	@SuppressWarnings("deprecation")
	private Vector dispatchOperation( int operation ) throws ConditionException, ActionException, JRScheduleException
	{
		Vector result= null;

		switch( operation )
		{
			case EngineConstant.UNDO:
				result= undo();
				break;
			case EngineConstant.REDO:
				result= redo();
				break;
			case EngineConstant.FILTER_COMPONENT:
			case EngineConstant.SORT_DETAIL:
			case EngineConstant.FILTER_DATASET:
			case EngineConstant.SORT_DATASET:
				result= filterDataContainer();
				break;
			case EngineConstant.CHANGE_PROPERTIES:
				result= changeProperties();
				break;
			case EngineConstant.ROTATE_CROSSTAB:
				result= rotateCrosstab();
				break;
			case EngineConstant.PIVOT_ON_CROSSTAB:
				result= pivotOnCrosstab();
				break;
			case EngineConstant.INSERT_CROSSTAB_MEASURE:
				result= insertCrosstabMeasure();
				break;
			case EngineConstant.INSERT_DIMENSION_ON_CROSSTAB:
				result= insertDimensionOnCrosstab();
				break;
			case EngineConstant.INSERT_GROUP_ON_TABLE:
				result= insertGroupOnTable();
				break;
			case EngineConstant.INSERT_GROUP_ON_SECTION_OBJECT:
				result= insertGroupOnSectionObject();
				break;
			case EngineConstant.DRILL_TO_ON_CROSSTAB:
			case EngineConstant.DRILL_TO_ON_TABLE_GROUP:
			case EngineConstant.DRILL_TO_ON_SECTION_GROUP:
			case EngineConstant.DRILL_TO_BY_VALUE_ON_CROSSTAB:
			case EngineConstant.DRILL_TO_BY_VALUE_ON_TABLE_GROUP:
			case EngineConstant.DRILL_TO_BY_VALUE_ON_SECTION_GROUP:
			case EngineConstant.DRILL_DOWN_ON_CROSSTAB:
			case EngineConstant.DRILL_DOWN_ON_TABLE_GROUP:
			case EngineConstant.DRILL_DOWN_ON_SECTION_GROUP:
			case EngineConstant.DRILL_TO_ON_CHART:
				result= drill();
				break;
			case EngineConstant.DRILL_TO_DETAIL_ON_CROSSTAB:
			case EngineConstant.DRILL_TO_DETAIL_ON_TABLE_GROUP:
			case EngineConstant.DRILL_TO_DETAIL_ON_SECTION_GROUP:
				result= drillToDetailAction();
				break;
			case EngineConstant.RESET_REPORT:
				result= reset();
				break;
			case EngineConstant.PIVOT_GROUP_PANEL:
				result= pivotGroupPanel();
				break;
			case EngineConstant.PIVOT_TABLE_GROUP:
				result= pivotTableGroup();
				break;
			case EngineConstant.CHANGE_TABLE_COLUMN:
				result= changeTableColumn();
				break;
			case EngineConstant.MERGE_TABULAR_CELL:
				result= mergeCellsAction();
				break;
			case EngineConstant.SPLIT_TABULAR_CELL:
				result= splitCellAction();
				break;
			case EngineConstant.MERGE_TABLE_CELL:
				result= mergeTableCellsAction();
				break;
			case EngineConstant.MOVE_COMPONENT:
				result= moveObjectsAction();
				break;
			case EngineConstant.RESIZE_COMPONENT:
				result= resizeComponent();
				break;
			case EngineConstant.RESIZE_TABLE_ROW_OR_COLUMN:
				result= resizeTableRowOrColumn();
				break;
			case EngineConstant.REMOVE_CROSSTAB_MEASURE:
				result= removeCrosstabMeasure();
				break;
			case EngineConstant.REMOVE_DIMENSION_ON_CROSSTAB:
				result= removeDimensionOnCrosstab();
				break;
			case EngineConstant.REMOVE_GROUP_ON_TABLE:
				result= removeGroupOnTable();
				break;
			case EngineConstant.REMOVE_GROUP_ON_SECTION_OBJECT:
				result= removeGroupOnSectionObject();
				break;
			case EngineConstant.SORT_GROUP:
				result = sortBrowser();
				break;
			case EngineConstant.SORT_ON_SECTIONOBJECT:
				result = sortFields();
				break;
			case EngineConstant.SORT_ON_CROSSTAB:
				result= sortCrosstab();
				break;
			case EngineConstant.NAVIGATOR:
				result= navigator();
				break;
			case EngineConstant.SORT_ON_TABLE:
				result= sortTable();
				break;
			case EngineConstant.TOP_N_ON_SECTIONOBJECT:
				result= setSectionTopN();
				break;
			case EngineConstant.TOP_N_ON_TABLE:
				result= setTableTopN();
				break;
			case EngineConstant.TOP_N_ON_GROUP:
				result= setGroupPanelTopN();
				break;
			case EngineConstant.INSERT_DBFIELDS:
				result= insertFields();
				break;
			case EngineConstant.REMOVE_DBFIELDS:
				result= removeFields();
				break;
			case EngineConstant.INSERT_TABLE_COLUMN:
				result= insertTableColumn();
				break;
			case EngineConstant.REMOVE_TABLE_COLUMN:
				result= removeColumnsAction();
				break;
			case EngineConstant.RENAME_REPORT_SHEET:
				result= renameReportSheet();
				break;
			case EngineConstant.BROWSE_SORT:
				result= browseSort();
				break;
			case EngineConstant.BROWSE_SORT_OTHER:
				result= browseSortOther();
				break;
			case EngineConstant.BROWSE_FILTER:
				result= browseFilter();
				break;
			case EngineConstant.RESET_SECTION:
				result= resetSection();
				break;
			case EngineConstant.LINK_TO_DETAIL:
				result= LinkToDetail();
				break;
			case EngineConstant.CHANGE_REPORT_STYLE:
				result= changeRptStyle();
				break;
			case EngineConstant.ROTATE_TABLE:
				result= rotateTable();
				break;
			case EngineConstant.CROSSTAB_TO_CHART:
				result= crosstabToChart();
				break;
			case EngineConstant.CHART_TO_CROSSTAB:
				result= chartToCrosstab();
				break;
			case EngineConstant.INSERT_TABLE:
				result= createTable();
				break;
			case EngineConstant.INSERT_TABULA:
				result= createTabula();
				break;
			case EngineConstant.INSERT_CROSSTAB:
				result= createCrosstab();
				break;
			case EngineConstant.INSERT_CHART:
				result= createChart();
				break;
			case EngineConstant.INSERT_SECTIONOBJECT:
				result= createSectionObject();
				break;
			case EngineConstant.FORMAT_CHART:
				result= formatChart();
				break;
			case EngineConstant.BIND_DATA_ON_TABLE_COLUMN:
				result= bindDataOnTableColumn();
				break;
			case EngineConstant.REMOVE_COMPONENT:
				result= removeComponent();
				break;
			case EngineConstant.SHOW_TABLE_COLUMN:
				result= showTableColumn();
				break;
			case EngineConstant.HIDE_TABLE_COLUMN:
				result= hideTableColumn();
				break;
			case EngineConstant.DRILL_BACK_TO:
				result= drillBackTo();
				break;
			case EngineConstant.EDIT_PRE_FILTER:
				result= editPreFilter();
				break;
			case EngineConstant.INSERT_FIELDS:
			case EngineConstant.INSERT_PARAMETER_CONTROL:
				result= insertViewFields();
				break;
			case EngineConstant.INSERT_PICTURE:
				result= insertPicture();
				break;
			case EngineConstant.CHANGE_ZORDER:
				result= changeZOrder();
				break;
			case EngineConstant.REPLACE_CONDITION_FORMAT:
				result= replaceConditionFormat();
				break;
			case EngineConstant.CONVERT_COLUMN_DETAIL_TO_GROUP:
				result= convertColumnDetailToGroup();
				break;
			case EngineConstant.CONVERT_COLUMN_GROUP_TO_DETAIL:
				result= convertColumnGroupToDetail();
				break;
			case EngineConstant.FORMAT_TABLE_GROUP:
				result= formatTableGroup();
				break;
			case EngineConstant.CHANGE_MULTI_COMP_PROPERTIES:
				result= changeMultiCompProperties();
				break;
			case EngineConstant.CHANGE_TABLE_GROUP_HEADER_TO_VERTICAL:
				result= changeTableGroupHeaderToVertical();
				break;
			case EngineConstant.CHANGE_TABLE_GROUP_COLUMN_TO_HORIZONTAL:
				result= changeTableGroupColumnToHorizontal();
				break;
			case EngineConstant.SORT_CROSSTAB_DIMENTION:
				result= sortCrosstabDimension();
				break;
			case EngineConstant.FORMAT_TABLE:
				result= formatTable();
				break;
			case EngineConstant.FORMAT_CROSSTAB:
				result= formatCrosstab();
				break;
			case EngineConstant.AGGRAGATE_ON_TABLE_DC:
				result= aggregateOnTableDC();
				break;
			case EngineConstant.INSERT_MULTI_MEDIA_OBJECT:
				result= insertMultiMediaObject();
				break;
			case EngineConstant.SET_CURRENT_VALUES:
				result= setCurrentValues();
				break;
			case EngineConstant.DRILL_UP:
				result= drillUp();
				break;
			case EngineConstant.SET_DRILL_FILTER:
				result= setDrillFilter();
				break;
			case EngineConstant.INSERT_PARAMETER_FORM:
				result= insertParameterForm();
				break;
			case EngineConstant.INSERT_FILTER_CONTROL:
				result= insertFilterControl();
				break;
			case EngineConstant.INSERT_NAVIGATION:
				result= insertNavigation();
				break;
			case EngineConstant.DO_NAVIGATE:
				result= navigate();
				break;
			case EngineConstant.ON_SCREEN_FILTER:
				result= onScreenFilter();
				break;
			case EngineConstant.CLEAR_FILTER_CONTROL_SELECTION:
				result= clearFilterControlSelection();
				break;
			case EngineConstant.EDIT_OBJECT_LINK_TO_REPORT_PROPERTIES:
				result= editObjectLinkToReportProperties();
				break;
			case EngineConstant.BROWSE_FILTERS:
				result= browseFilters();
				break;
			case EngineConstant.CHANGE_FILTER_CONTROL_COLUMN:
				result= changeFilterControlColumn();
				break;
			case EngineConstant.MOVE_TABLE_GROUP:
				result= moveTableGroup();
				break;
			case EngineConstant.SLIDER_FILTER:
				result= sliderFilter();
				break;
			case EngineConstant.CHANGE_BOUND_DATA:
				result= changeBoundDataAction();
				break;
			case EngineConstant.INSERT_VCT_HEADER:
				result= insertVCTHeader();
				break;
			case EngineConstant.INSERT_VCT_LEGEND:
				result= insertVCTLegend();
				break;
			case EngineConstant.PIVOT_ON_VCT:
				result= pivotOnVCT();
				break;
			case EngineConstant.ROTATE_COMPONET:
				result= rotateComponent();
				break;
			case EngineConstant.CHANGE_VCT_DISPLAY_TYPE:
				result= changeVCTDisplayType();
				break;
			case EngineConstant.INSERT_VCT_AXIS_DB:
				result= insertVCTAxisDB();
				break;
			case EngineConstant.INSERT_VCT_LEGEND_PATTERN:
				result= insertVCTLegendPattern();
				break;
			case EngineConstant.SELECT_VCT_FILTER_VALUES:
				result= selectVCTFilterValues();
				break;
			case EngineConstant.RESET_VCT_FILTER_VALUES:
				result= resetVCTFilterValues();
				break;
			case EngineConstant.INSERT_VCT_FILTER:
				result= insertVCTFilter();
				break;
			case EngineConstant.CLEAR_VCT_FILTER:
				result= clearVCTFilter();
				break;
			case EngineConstant.CHANGE_CHART_COMPONENT_PROPERTIES:
				result= changeChartComponentProperties();
				break;
			case EngineConstant.CREATE_DEFAULT_RECEIVE_MESSAGE:
				result= createDefaultReceiveMessage();
				break;
			case EngineConstant.REMOVE_MESSAGE:
				result= removeMessage();
				break;
			case EngineConstant.INSERT_PAGE_BREAKER:
				result= insertPageBreaker();
				break;
			case EngineConstant.CHANGE_CROSSTAB_MEASURE_FUNCTION:
				result = changeCrosstabMeasureFunction();
				break;
			case EngineConstant.SCHEDULE_ACTION:
				result = scheduleAction();
				break;
			default:
				// Any code not listed above throws error 250020 carrying the code. execute catches
				// this exception type, cleans up the environment and rethrows it.
				throw new JRSInvalidParameterException( 250020, new Object[]{ new Integer( operation ) }, null );

		}
		return result;
	}

	


	/**
	 * 递归查找上级树节点中的table，包括自身。
	 * @return null if not found, a JetRptNewTable object otherwise.
	 */
	private JetRptNewTable findTable( JetObject obj )
	{
		if ( obj instanceof JetRptNewTable )
			return ( JetRptNewTable )obj;
		JetObject superior= ( JetObject )obj.getParent();
		while ( superior != null )
		{
			if ( superior instanceof JetRptNewTable )
			{
				return ( JetRptNewTable )superior;
			}
			superior= ( JetObject )superior.getParent();
		}
		return null;
	}


	/**
	 * 递归查找上级树节点中的section，包括自身。
	 */
	private JetRptSectionObject findSectionObject( JetObject obj )
	{
		if ( obj instanceof JetRptSectionObject )
			return ( JetRptSectionObject )obj;
		JetObject sup= ( JetObject )obj.getParent();
		while ( sup != null )
		{
			if ( sup instanceof JetRptSectionObject )
			{
				return ( JetRptSectionObject )sup;
			}
			sup= ( JetObject )sup.getParent();
		}
		return null;
	}


	/**
	 * 递归查找上级树节点中的Tabular，包括自身。
	 * @return null if not found, a JetRptTabular object otherwise.
	 */
	private JetRptTabular findTabular( JetObject obj )
	{
		if ( obj instanceof JetRptTabular )
			return ( JetRptTabular )obj;
		JetObject superior= ( JetObject )obj.getParent();
		while ( superior != null )
		{
			if ( superior instanceof JetRptTabular )
			{
				return ( JetRptTabular )superior;
			}
			superior= ( JetObject )superior.getParent();
		}
		return null;
	}


	/**
	 * 递归查找上级树节点中的CrossTab，包括自身。
	 * @return null if not found, a JetRptCTCrossTab object otherwise.
	 */
	private JetRptCTCrossTab findCrossTab( JetObject obj )
	{
		if ( obj instanceof JetRptCTCrossTab )
			return ( JetRptCTCrossTab )obj;
		JetObject superior= ( JetObject )obj.getParent();
		while ( superior != null )
		{
			if ( superior instanceof JetRptCTCrossTab )
			{
				return ( JetRptCTCrossTab )superior;
			}
			superior= ( JetObject )superior.getParent();
		}
		return null;
	}



	/**
	 * Turns business values into equality comparers ( column name, operator, value ).
	 * @return null if the given list is null
	 */
	private List toComparers( List detail )
	{
		if ( detail == null )
			return null;

		// Input order is kept, every comparer uses operator 0, and an empty list gives an empty
		// list.
		ArrayList dcArr= new ArrayList();
		Iterator it= detail.iterator();
		while ( it.hasNext() )
		{
			IBusinessValue businessValue= ( IBusinessValue )it.next();
			DbValueComparer dbcomparer= new DbValueComparer();
			dbcomparer.columnName= businessValue.getQualifyName();
			dbcomparer.operator= 0;
			dbcomparer.value= businessValue.getValue();
			dcArr.add( dbcomparer );
		}
		return dcArr;
	}
	private Vector sortBrowser() throws JRScheduleException, ActionException
	{
		Vector actionResult = null;
		
		//There are three ways to do sorting in Browser.
		//First, the field names given as a string array.
		String browserID = ( String )props.get( "comp_name" );
		// comp_name must name a JetRptGroupPanel in the view, otherwise the cast fails.
		JetRptGroupPanel groupPanel= ( JetRptGroupPanel )view.nameToObject( browserID );

		Object fields = props.get( "field_name" );
		if( fields instanceof String[] )
		{
			//There are two kind of string: java field name and bl column name
			String[] columnNames = ( String[] )fields;
			String[] sortTypes = ( String[] )props.get( "sort_type" );

			// Missing sort types are treated as none given.
			if( sortTypes == null )
				sortTypes = new String[0];

			Boolean isBlColumnName = ( Boolean )props.get( "is_bl_column_name" );
			// A missing is_bl_column_name flag means Java field names.
			boolean isBl = isBlColumnName == null ? false : isBlColumnName.booleanValue();
			List sortInfos = new ArrayList();
			int len = columnNames.length;
			for( int i = 0; i < len; i++ )
			{
				// The sort types apply only when there are at least as many of them as columns.
				// Otherwise every column gets order 3. For example, three columns with two types
				// gives 3, 3, 3. Extra types are ignored.
				sortInfos.add( new SortInfo( columnNames[i], isBl, sortTypes.length >= len ? GroupConstant.getOrderForString( sortTypes[i] ) : GroupConstant.NOTSORTED ) );
			}
			actionResult = editService.setBrowserSortByOther( am, report, groupPanel, rptViewCenter, sortInfos );
		}
		else if( fields instanceof java.util.List )
		{
			//Second, browser also support using the sortinfos to set sort.
			List sortInfos = ( java.util.List )fields;
			actionResult = editService.setBrowserSortByOther( am, report, groupPanel, rptViewCenter, sortInfos );
		}
		else
		{
			//Third, set the group order from the groupby sort type
			String sortType = ( String )props.get( "groupby_sort_type" );
			Hashtable attributes = new Hashtable();
			// Without groupby_sort_type the attribute table stays empty, yet it is still passed to
			// editObjectProperties.
			if ( sortType != null )
			{
				attributes.put( groupPanel.groupOrder.getName(), JPropValueInfoImpl.createNormalValueInfo( sortType ) );
				// Group type is set to "0" together with the requested order.
				attributes.put( groupPanel.groupType.getName(), JPropValueInfoImpl.createNormalValueInfo( String.valueOf( 0 ) ) );
			}
			actionResult = editPropService.editObjectProperties( actionEnvParam, groupPanel, attributes, false );
		}
		
		return actionResult;
	}
	

	private Vector sortFields() throws JRScheduleException, ActionException
	{
		String objName = (String)props.get("comp_name");
		// field_name and sort_type are read as String arrays. sort_type needs at least as many
		// entries as field_name, because it is indexed in step with it.
		String[] fieldnames = (String[])props.get("field_name");
		String[] sortTypes = (String[])props.get("sort_type");
		JetRptSectionObject detail = (JetRptSectionObject)view.nameToObject(objName);
		Hashtable sortBy = new Hashtable();
		Hashtable sortOrder = new Hashtable();
		Vector vfieldnames = new Vector();
		Vector vsortType = new Vector();
		for(int i = 0; fieldnames != null && i< fieldnames.length; i++)
		{
			vfieldnames.addElement(fieldnames[i]);
			
			vsortType.addElement(sortTypes[i]);
			
		}
		// Without field_name both tables stay empty, and the edit is still issued with them.
		if (fieldnames != null)
		{
			sortBy.put(detail.sortBy.getName(), vfieldnames);
			// Each edited property gets a flag of false in the second table, which editWithTables
			// passes on as the field flags.
			sortOrder.put(detail.sortBy.getName(), false);
			sortBy.put(detail.sortOrder.getName(), vsortType);
			sortOrder.put(detail.sortOrder.getName(), false);
		}
		return editWithTables( actionEnvParam, detail, sortBy, sortOrder, false );
	}
	private Vector editWithTables( IActionEnvParameter actionEnv, Object object, Hashtable values, Hashtable fieldsFlags,
																			boolean autoFill ) throws ActionException
	{
		// The values go through depth together with the flags before the property service applies
		// them.
		values = toPropValueInfos( values, fieldsFlags, null );
		return editPropService.editObjectProperties( actionEnv, object, values, autoFill );
	}

    private Vector editObjectsProperties(IActionEnvParameter actionEnvParam, Hashtable actionProps, Hashtable conditionList) throws ActionException
    {
        boolean bNull = false;
        if (conditionList == null)
        {
            bNull = true;
        }

        // Keys must be JetObject and values Hashtable, or the casts throw ClassCastException.
        Enumeration enume = actionProps.keys();
        Hashtable propList = new Hashtable();
        Hashtable actions;
        while (enume.hasMoreElements())
        {
            JetObject obj = (JetObject)enume.nextElement();
            actions = (Hashtable)actionProps.get(obj);
            // When no condition table is given, every object gets null conditions. An object
            // without an entry also gets null.
            propList.put(obj, toPropValueInfos(actions, bNull ? null : (Hashtable) conditionList.get(obj), null));
        }
        return editPropService.editObjectsProperties(actionEnvParam, propList);
    }

    private Vector changeRenderTypesAndProperties(IActionEnvParameter envParam, Hashtable renderTypes, Hashtable propsTable, Hashtable otherPropsTable) throws ActionException
    {
        Hashtable propList = new Hashtable();
        Hashtable otherPropList = new Hashtable();
        // A null table leaves its map empty rather than skipping the service call.
        if (propsTable != null)
        {
            Enumeration enume = propsTable.keys();
            while (enume.hasMoreElements())
            {
                JetObject obj = (JetObject)enume.nextElement();
                propList.put(obj, toPropValueInfos((Hashtable)propsTable.get(obj), null, null));
            }
        }
        if (otherPropsTable != null)
        {
            Enumeration enume = otherPropsTable.keys();
            while (enume.hasMoreElements())
            {
                JetObject obj = (JetObject)enume.nextElement();
                otherPropList.put(obj, toPropValueInfos((Hashtable)otherPropsTable.get(obj), null, null));
            }
        }
        // 使用当前实例的环境参数
        return editPropService.changeObjectsRenderTypesAndProperties(actionEnvParam, renderTypes, propList, otherPropList);
    }

    private Vector sortTable() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String[] fieldNames = (String[])props.get("field_name");
        String[] sortTypes = (String[])props.get("sort_type");
        JetRptNewTable table = (JetRptNewTable)view.nameToObject(compName);
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        Vector sortFields = new Vector();
        Vector sortOrders = new Vector();
        // field_name and sort_type are paired by index, so sort_type must be at least as long as
        // field_name.
        for (int i = 0; i < fieldNames.length; i++)
        {
            sortFields.addElement(fieldNames[i]);
            sortOrders.addElement(sortTypes[i]);
        }
        if (fieldNames != null)
        {
            propValues.put(table.sortBy.getName(), sortFields);
            // A false flag marks each sort property as set by this action rather than changed by
            // other.
            changeFlags.put(table.sortBy.getName(), false);
            propValues.put(table.sortOrder.getName(), sortOrders);
            changeFlags.put(table.sortOrder.getName(), false);
        }
        return editWithTables(actionEnvParam, table, propValues, changeFlags, false);
    }

    private Vector setSectionTopN() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");
        JetRptSectionObject section = (JetRptSectionObject)view.nameToObject(compName);
        boolean notNumber = false;
        // The parse only checks the text; its result is dropped. Text outside int range, such as
        // "3000000000", also counts as not a number.
        if (value != null)
        {
            try
            {
                Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                notNumber = true;
            }
        }
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        propValues.put(section.selectType.getName(), selectType);
        changeFlags.put(section.selectType.getName(), false);
        if (startPosition != null)
        {
            propValues.put(section.selectStartPosition.getName(), startPosition);
            // The start position keeps the change-by-other flag it already has, while select type
            // and N are set explicitly.
            changeFlags.put(section.selectStartPosition.getName(), section.selectStartPosition.isChangeByOther());
        }
        // A missing value is written as "-1". Non-numeric text keeps the current inspector value
        // and marks it changed by other. Numeric text such as "10" is stored as given.
        if (value == null)
        {
            propValues.put(section.selectN.getName(), "-1");
            changeFlags.put(section.selectN.getName(), false);
        }
        else if (notNumber)
        {
            propValues.put(section.selectN.getName(), section.selectN.getInspValue());
            changeFlags.put(section.selectN.getName(), true);
        }
        else
        {
            propValues.put(section.selectN.getName(), value);
            changeFlags.put(section.selectN.getName(), false);
        }
        return editWithTables(actionEnvParam, section, propValues, changeFlags, false);
    }

    private Vector setTableTopN() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");
        JetRptNewTable table = (JetRptNewTable)view.nameToObject(compName);
        boolean notNumber = false;
        if (value != null)
        {
            try
            {
                Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                notNumber = true;
            }
        }
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        propValues.put(table.selectType.getName(), selectType);
        changeFlags.put(table.selectType.getName(), false);
        if (startPosition != null)
        {
            propValues.put(table.selectStartPosition.getName(), startPosition);
            changeFlags.put(table.selectStartPosition.getName(), table.selectStartPosition.isChangeByOther());
        }
        if (value == null)
        {
            propValues.put(table.selectN.getName(), "-1");
            changeFlags.put(table.selectN.getName(), false);
        }
        else if (notNumber)
        {
            propValues.put(table.selectN.getName(), table.selectN.getInspValue());
            changeFlags.put(table.selectN.getName(), true);
        }
        else
        {
            propValues.put(table.selectN.getName(), value);
            changeFlags.put(table.selectN.getName(), false);
        }
        return editWithTables(actionEnvParam, table, propValues, changeFlags, false);
    }

    private Vector setGroupPanelTopN() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");
        JetRptGroupPanel panel = (JetRptGroupPanel)view.nameToObject(compName);
        boolean notNumber = false;
        if (value != null)
        {
            try
            {
                Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                notNumber = true;
            }
        }
        Hashtable propValues = new Hashtable();
        Hashtable changeFlags = new Hashtable();
        propValues.put(panel.selectType.getName(), selectType);
        changeFlags.put(panel.selectType.getName(), false);
        if (startPosition != null)
        {
            propValues.put(panel.selectStartPosition.getName(), startPosition);
            changeFlags.put(panel.selectStartPosition.getName(), panel.selectStartPosition.isChangeByOther());
        }
        if (value == null)
        {
            propValues.put(panel.selectN.getName(), "-1");
            changeFlags.put(panel.selectN.getName(), false);
        }
        else if (notNumber)
        {
            propValues.put(panel.selectN.getName(), panel.selectN.getInspValue());
            changeFlags.put(panel.selectN.getName(), true);
        }
        else
        {
            propValues.put(panel.selectN.getName(), value);
            changeFlags.put(panel.selectN.getName(), false);
        }
        // Unlike the table and section versions, a group panel also has its group type set to "1".
        propValues.put(panel.groupType.getName(), String.valueOf(1));
        changeFlags.put(panel.groupType.getName(), false);
        return editWithTables(actionEnvParam, panel, propValues, changeFlags, false);
    }

    private Vector getGroupPanelNames(IDataContainer container)
    {
        Vector names = new Vector();
        Vector groupPanels;
        // Sections list their group panels directly. Other containers are walked from their
        // children.
        if (container instanceof JetRptSectionObject)
        {
            groupPanels = ((JetRptSectionObject)container).getGroupPanels();
        }
        else
        {
            groupPanels = getNestedGroupPanels((JetObject)container);
        }
        for (int i = 0; i < groupPanels.size(); i++)
        {
            // Names come back in the same order as the panels.
            names.add(((JetRptGroupPanel)groupPanels.elementAt(i)).getInstName());
        }
        return names;
    }

    /**
     * Only one path is walked. On meeting a page panel or a group panel, the walk moves into that
     * object's children and drops the rest of the current level. The result lists nested group
     * panels from outer to inner, and at most one panel per level is taken.
     */
    private Vector getNestedGroupPanels(JetObject rootObj)
    {
        Vector envList = new Vector();
        Object tmp;
        Enumeration enume = rootObj.getChildren().elements();
        while (enume.hasMoreElements())
        {
            tmp = enume.nextElement();
            if (tmp instanceof JetRptSectionPagePanel)
            {
                enume = ((JetObject)tmp).getChildren().elements();
                continue;
            }
            if (tmp instanceof JetRptGroupPanel)
            {
                envList.addElement(tmp);
                enume = ((JetRptGroupPanel)tmp).getChildren().elements();
            }
        }
        return envList;
    }

    private Vector drill() throws ActionException, ConditionException, JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        JetObject compObject = null;
        if (compName != null)
        {
            compObject = view.nameToObject(compName);
        }

        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        Vector result = null;
        boolean drillFlag = false;
        IExpression filterExp = null;
        IExpression[] tmpExps = null;
        if (valueInfo != null)
        {
            List mappingList = valueInfo.getValueList();
            mappingList = toComparers(mappingList);
            JetObject tempObject = view.nameToObject(valueInfo.getObjectName());
            IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(tempObject);
            if (dataContainer == null)
            {
                // Error 250004 is raised both when the object has no bound data container and when
                // its data set has no center.
                throw new JRScheduleException(
                        250004,
                        new String[]{valueInfo.getObjectName()},
                        null);
            }
            // From here on the bound data container is the target, not the object named by
            // comp_name. The value_info object only identifies where the drill came from.
            compObject = (JetObject) dataContainer;
            InfoCenterProvider provider = getActionInfoCenterProvider();
            DataSet dataSet = ReportTools.getDataSet(compObject);
            IDataSetCenter dataCenter = null;
            if (dataSet != null)
            {
                dataCenter = provider.getDataSetCenter(dataSet.getName());
            }
             if (dataCenter == null)
            {
                if (JRLog.isError(1))
                {
                    JRLog.error(1, "invalid component name: " + valueInfo.getObjectName());
                }
                throw new JRScheduleException(250004);
            }
            filterExp = this.buildFilterExpression(mappingList, getUniverse(), dataSet.getQueryInfo());
            // 数据容器自身的钻取过滤条件
            IExpression defExp = new CvJetExpression().cvExpression(((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(dataContainer));

            // 合并过滤条件
            if (defExp != null && filterExp != null)
            {
                tmpExps = mergeSubExpressions(defExp, filterExp);
                if (tmpExps.length > 0)
                    filterExp = ExpressionToolKit.buildAndExpression(tmpExps);
                else
                    filterExp = ExpressionToolKit.buildAndExpression(defExp, filterExp);
            }
            // drillFlag is true only when value_info was supplied, even if no filter expression
            // came out of it.
            drillFlag = true;
        }
        // 图表action的修改
        if (compObject instanceof JetRptChartPlatform)
            result = changeChartDefinition((JetRptChartPlatform) compObject, filterExp,
                    drillFlag, props);
        else if (compObject instanceof JetRptNewTable || compObject instanceof JetRptSectionObject || compObject instanceof JetRptCTCrossTab)
        {
            result = drillToDestination(compObject, filterExp, drillFlag, props);
        }
        else
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] {" operating component:"
                            + compObject.getInstancePrefix() }, null);
        
        return result;
    }

    /**
     * 将两个表达式的子表达式合并为一个数组
     */
    private IExpression[] mergeSubExpressions(IExpression defExp,IExpression filterExp)
    {
    	IExpression[] oldObjExps = null;
        IExpression[] oldRscExps = null;
        if(defExp!=null && ExpressionToolKit.isMultiLogicExp(defExp.expressionType()))
        {
        	oldObjExps = ((IMultiLogicExpression)defExp).getExpressions();
        }
        else
        {
        	oldObjExps = new IExpression[]{defExp};
        }
        
        if(filterExp!=null && ExpressionToolKit.isMultiLogicExp(filterExp.expressionType()))
        {
        	oldRscExps = ((IMultiLogicExpression)filterExp).getExpressions();
        }
        else
        {
        	oldRscExps = new IExpression[]{filterExp};
        }
        IExpression[] expressions = new IExpression[(oldObjExps == null ? 0 : oldObjExps.length) + (oldRscExps == null ? 0: oldRscExps.length)];
        if (oldObjExps != null)
        {
            for (int i = 0; i < oldObjExps.length; i++)
            {
                expressions[i] = oldObjExps[i];
            }
        }
        if (oldRscExps != null)
        {
            for (int i = 0; i < oldRscExps.length; i++)
            {
                expressions[i + (oldObjExps == null ? 0 : oldObjExps.length)] = oldRscExps[i];
            }
        }
        return expressions;
	}

	private Vector drillToDestination(JetObject currentRptObject, IExpression exp, boolean hasExp, Hashtable actionParam) throws ActionException, ConditionException, JRScheduleException
    {
        // 从钻取源对象钻取到目标字段
        String openRow = (String) actionParam.get("drill_source");
        String createRow = (String) actionParam.get("drill_destination");
        Vector result = null;
        JetObject compObject = this.view.nameToObject(openRow);
        // Only group panels, crosstab header and aggregate fields, and table group or detail
        // columns can be drill sources. Any other object is rejected with its name.
        if ((compObject instanceof JetRptGroupPanel)
                || (compObject instanceof JetRptCTHdDBField)
                || (compObject instanceof JetRptTableGroupColumn)
                || (compObject instanceof JetRptTableDetailColumn)
                || (compObject instanceof JetRptCTAggField))
        {
            String openRowName = null;
            String createRowFullName = createRow;
            DataSet dataSet = ReportTools.getDataSet(currentRptObject);
            boolean isBl = dataSet.fromBl();
            // For a data set built on a business view, the destination is resolved to its display
            // name. Otherwise the raw destination name is used.
            if (!isBl)
            {
                createRowFullName = createRow;
            }
            else
            {
                createRowFullName = ObjectLogicFactory.getDataSetLogic()
                        .getRefDataElement(getUniverse(), this.view, dataSet,
                                createRow).getDisplayName();
            }
            result = drillCTColumnToOther(currentRptObject, compObject,
                    openRowName, createRow, createRowFullName, exp, hasExp,
                    dataSet);
        }
        else
            throw new JRSInvalidParameterException(
                    250004,
                    new String[] { openRow }, null);

        return result;
    }

    private Vector drillToDetailAction() throws ConditionException, JRScheduleException
    {

        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        List mappingList = valueInfo.getValueList();
        List filterList = toComparers(mappingList);
        JetObject compObject = view.nameToObject(valueInfo.getObjectName());
        InfoCenterProvider provider = getActionInfoCenterProvider();
        DataSet dataSet = ReportTools.getDataSet(compObject);
        IDataSetCenter dataCenter = null;
        if (dataSet != null)
        {
            dataCenter = provider.getDataSetCenter(dataSet.getName());
        }
         if (dataCenter == null)
        {
            if (JRLog.isError(1))
            {
                JRLog.error(1, "invalid component name: " + valueInfo.getObjectName());
            }
            throw new JRScheduleException(250004);
        }
           // The filter is built against the query info of the data set held by the center, not
           // the one found on the component.
           DataSet dataSet_ = dataCenter.getDataSet();
            if (dataSet_ == null)
            {
                if (JRLog.isError(1))
                {
                    JRLog.error(1, "dataset is null: " + valueInfo.getObjectName());
                }
                throw new JRScheduleException(250004);
            }
        IExpression filterExp = this.buildFilterExpression(filterList, getUniverse(), dataSet_.getQueryInfo());

        // Group keys and values come from the full mapping list, while the filter uses the list
        // returned by LinkToDetail.
        String[] gpKeys = new String[mappingList.size()];
        String[] gpValues = new String[mappingList.size()];
        for (int i = 0; i < mappingList.size(); i++)
        {
            IBusinessValue bValue = (IBusinessValue)mappingList.get(i);
            gpKeys[i] = bValue.getMappingName();
            gpValues[i] = bValue.getQualifyName();
        }
        // 寻找Group容器
        JetObject groupContainer = compObject;
        // This climbs parents until it reaches a group panel or a crosstab. compObject must sit
        // inside one of these, since the loop has no other exit.
        while (true)
        {
            if (groupContainer instanceof JetRptGroupPanel)
                break;
            if (groupContainer instanceof JetRptCTCrossTab)
                break;
            groupContainer = (JetObject) groupContainer.getParent();
        }
        String[] drillTitles = new String[0];
        return editService.drillToDetail(am, report,
                                         groupContainer,
                                         drillTitles,
                                         gpKeys,
                                         gpValues,
                                         filterExp,
                                         rptViewCenter);

    }

    private IExpression buildFilterExpression(List valueList, JetUUniverse universe, QueryInfo queryInfo) throws ConditionException, JRScheduleException
    {
        // A null or empty value list yields null, which callers treat as no received filter.
        if ((valueList != null) && (valueList.size() > 0))
        {
            return ReportTools.getExpression(null, valueList, universe,
                                                               queryInfo.getDatasourceName(),
                                                               queryInfo.getQueryName(),
                                                               queryInfo.getBLName(),
                                                               queryInfo.getDataResoureType() != 0);
        }
        return null;
    }

    private Vector pivotOnCrosstab() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        Vector dimensions = (Vector)props.get("dimensions");
        String posInd = (String)props.get("position_index");
        String orient = (String)props.get("if_row");
        // position_index must hold int text.
        int pos = Integer.parseInt(posInd);
        JetObject compObj = view.nameToObject(compName);
        // 0: 行, 1: 列
        int type = 0;
        // if_row must be present. "column", in any case, means columns, and every other value
        // means rows.
        if (orient.equalsIgnoreCase("column"))
        {
            type = 1;
        }
        Vector retVect = null;
        // With no dimensions nothing is changed and null is returned.
        if (dimensions.size() > 0)
        {
            int[] dims = new int[dimensions.size()];
            for (int i = 0; i < dimensions.size(); i++)
            {
                // Every named dimension must be a crosstab header field. Its depth identifies it
                // to the move calls.
                dims[i] = ((JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(i))).depth.get();
            }
            JetRptCTHdDBField elemObj = (JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(0));
            // The first dimension decides the operation. A column header moved among columns, or a
            // row header among rows, is a plain move. A header moved to the other axis is pivoted
            // by name instead.
            if ((elemObj.isXheader.get()) && (type == 1))
            {
                retVect = editService.moveCTColumns(actionEnvParam, compObj,
                                                    dims, pos);
            }
            else if ((!elemObj.isXheader.get() && (type == 0)))
            {
                retVect = editService.moveCTRows(actionEnvParam, compObj, dims,
                                                 pos);

            }
            else
            {
                retVect = editService.pivotCTColumns(actionEnvParam, compObj,
                                                     (String[])dimensions.toArray(new String[1]),
                                                     pos);
            }
        }
        return retVect;
    }

    private Vector rotateCrosstab() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        JetObject compObj = view.nameToObject(compName);
        return editService.pivotCT(actionEnvParam, compObj);
    }

    private Vector changeTableColumn() throws ActionException
    {
        String compName = (String)props.get("comp_name");
        String start = (String)props.get("from_index");
        String end = (String)props.get("to_index");
        String isBefore = (String)props.get("is_before");
        JetRptNewTable compObj = (JetRptNewTable)view.nameToObject(compName);
        // from_index and to_index must be present and hold int text, or Integer.parseInt throws
        // NumberFormatException. is_before must be present as well.
        int source = Integer.parseInt(start);
        int target = Integer.parseInt(end);
        int[] sources = new int[1];
        sources[0] = source;
        // Direction 98 is used when the target is at or after the source, and 99 when it is before
        // it.
        int direction = 98;
        // The offset counts how far the column moves, and is_before adjusts it by one. For
        // example, moving from 2 to 5 gives 2 with is_before "true" and 3 with "false". Moving
        // from 5 to 2 gives direction 99 and 3 with "true", or 2 with "false". Any is_before value
        // other than "false" counts as true.
        int offset = target - source;
        if (offset < 0)
        {
            direction = 99;
            offset = -offset;
            if (isBefore.equalsIgnoreCase("false"))
            {
                offset--;
            }
        }
        else
        {
            if (!isBefore.equalsIgnoreCase("false"))
            {
                offset--;
            }
        }
        return editService.moveTableColumns(am, report, compObj,
                                            sources, offset, direction,
                                            rptViewCenter);
    }

    private Vector groupBy() throws JRScheduleException, ActionException
    {
        String compName = (String)props.get("group_name");
        String byFiledName = (String)props.get("field_name");
        String valueGroup = (String)props.get("if_up");
        // 存在dhtml_view时字段名作为业务视图名使用
        String fromView = (String)props.get("dhtml_view");
        JetObject compObj = view.nameToObject(compName);
        Vector retVect = null;

        String byName = null;
        String blName = null;
        if (fromView != null)
        {
            blName = byFiledName;
        }
        else
        {
            byName = byFiledName;
        }

        // Components that are neither table groups nor group panels leave the result null.
        if (compObj instanceof JetRptTableGroup)
        {
            JetRptNewTable rt = findTable(compObj);
            JetRptTableGroup group = (JetRptTableGroup)compObj;
            int direction = 99;
            // if_up must be present for a table group or a group panel. "false", in any case,
            // picks direction 98 for a table group and insertGroupPanel for a group panel. Any
            // other value picks 99 or addGroupPanel.
            if (valueGroup.equalsIgnoreCase("false"))
            {
                direction = 98;
            }

            TableGroupParamsInfo param = new TableGroupParamsInfo(getUniverse(),report,rt);
            param.setBlName(blName);
            param.setByName(byName);
            param.setCreateGC(true);
            param.setDirection(direction);
            param.setGcRefLocation(-1);
            param.setGcRefLocDirection(98);
            param.setIndentSize(-1);
            param.setRefGroup(group);
            param.setGpNameLocation(0);
            retVect = editService.insertTableGroup(am,param,false,false,rptViewCenter);
        }
        else if (compObj instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel group = (JetRptGroupPanel)compObj;
            JetRptGroupPanel panel = (JetRptGroupPanel)createService.createGroupPanel(blName,
                                                                                      byName,
                                                                                      true,
                                                                                      true,
                                                                                      true,
                                                                                      null);
            if (valueGroup.equalsIgnoreCase("false"))
            {
                retVect = insertService.insertGroupPanel(am, report,
                                                         group, panel, -1,
                                                         rptViewCenter);
            }
            else
            {
                retVect = insertService.addGroupPanel(am, report,
                                                      group, panel, -1,
                                                      rptViewCenter);
            }
        }
        return retVect;
    }

	/**
	 * Pairs the data set a component started with and the one it ends up using. Both start equal.
	 * items collects session entries that are appended to the action result.
	 */
	private class DataSetInfo{
		private DataSet originalDataSet = null;
		private DataSet dataSet = null;
		private Vector items = new Vector();
		
		private DataSetInfo(DataSet originaldataSet){
			this.originalDataSet = originaldataSet;
			this.dataSet = originaldataSet;
		}
		
		private void setDataSet(DataSet dataSet){
			this.dataSet = dataSet;
		}
		
		/**
		 * A null data set, or a resource type of 0, counts as having no data resource type.
		 */
		private boolean hasDataResourceType(){
			if(dataSet == null){
				return false;
			}else{
				return dataSet.getDataResourceType() != 0;
			}
		}
		
	}

    /**
     * Defaults to an increasing container without automatic page reset.
     */
    private class IncreasingContainerInfo {
        boolean isIncContainer = true;
        boolean autoResetPage = false;
    }

    private Vector pivotGroupPanel() throws JRScheduleException {
        String sourceGroupName = (String) props.get("source_group_header_name");
        String destGroupName = (String) props.get("destination_group_header_name");
        String direction = (String) props.get("direction");

        JetObject source = view.nameToObject(sourceGroupName);
        JetObject dest = view.nameToObject(destGroupName);

        JetRptGroupPanel gp1 = null;
        JetRptGroupPanel gp2 = null;

        if (source instanceof JetRptGroupHeaderPanel) {
            gp1 = (JetRptGroupPanel) source.getParent();
        }
        if (dest instanceof JetRptGroupHeaderPanel) {
            gp2 = (JetRptGroupPanel) dest.getParent();
        }

        // direction is parsed before the groups are checked, so a non-numeric value throws even
        // when the names do not resolve.
        int direct = Integer.parseInt(direction);

        Vector actions = null;

        // Returns null, not an empty vector, when either name does not resolve to a group header.
        if (gp1 != null && gp2 != null) {
            actions = editService.pivotGroups(am, report, gp1, gp2, direct, rptViewCenter);
        }

        return actions;
    }

    private Vector pivotTableGroup() throws JRScheduleException {
        String sourceGroupName = (String) props.get("source_group_header_name");
        String destGroupName = (String) props.get("destination_group_header_name");

        JetObject source = view.nameToObject(sourceGroupName);
        JetObject dest = view.nameToObject(destGroupName);

        JetRptTableGroup tg1 = null;
        JetRptTableGroup tg2 = null;

        if (source instanceof JetRptTableGroupHeader) {
            tg1 = (JetRptTableGroup) source.getParent();
        }
        if (dest instanceof JetRptTableGroupHeader) {
            tg2 = (JetRptTableGroup) dest.getParent();
        }

        Vector actions = null;

        // Returns null when either name does not resolve to a table group header; the table is
        // taken from the source group.
        if (tg1 != null && tg2 != null) {
            JetRptNewTable table = findTable(tg1);
            actions = editService.pivotTableGroups(am, report, table, tg1, tg2, rptViewCenter);
        }

        return actions;
    }

    private Vector moveTableGroup() throws JRScheduleException {
        String sourceGroupName = (String) props.get("source_group_name");
        String destGroupName = (String) props.get("destination_group_name");
        String ifUp = (String) props.get("if_up");

        // The casts run before the null check, so a name that resolves to a non-table-group object
        // throws ClassCastException instead of the 250004 error.
        JetRptTableGroup source = (JetRptTableGroup) view.nameToObject(sourceGroupName);
        JetRptTableGroup dest = (JetRptTableGroup) view.nameToObject(destGroupName);

        boolean up = Tools.parseBoolean(ifUp, false);

        // A true if_up selects 97; a missing or false value selects 96.
        int destPos = up ? 97 : 96;

        if (source == null || dest == null) {
            throw new JRScheduleException(250004, new String[]{sourceGroupName, destGroupName}, null);
        }
        JetRptNewTable table = findTable(source);
        return editService.moveTableGroup(am,
                report,
                table,
                source,
                dest,
                destPos,
                rptViewCenter);
    }

    private Vector insertCrosstabMeasure() throws JRScheduleException, ActionException {
        String compName = (String) props.get("comp_name");
        String[] measureName = (String[]) props.get("measure_name");
        String position = (String) props.get("position_index");
        String column = (String) props.get("column_index");
        String row = (String) props.get("row_index");

        JetRptCTCrossTab crosstab = (JetRptCTCrossTab) view.nameToObject(compName);

        DataSetInfo dataSet = getDataSetInfo(crosstab, false, true);
        DataSet original = dataSet.originalDataSet;
        DataSet currentDataSet = dataSet.dataSet;

        if (!dataSet.hasDataResourceType()) {
            throw new JRSInvalidParameterException(250004, new String[]{"BUSINESS LOGIC"}, null);
        }

        int pos = Integer.parseInt(position);
        CrosstableInfo crosstabInfo = ObjectLogicFactory.getCrosstabLogic().getCrosstableInfo(crosstab);
        int errorIdx1 = crosstabInfo.getColumnFldInfos().size();
        int errorIdx2 = crosstabInfo.getRowFldInfos().size();
        int colmIdx;
        int rowIdx;
        try {
            // A missing index defaults to the current header count; with 2 column infos, colmIdx
            // becomes 2.
            if (column == null) colmIdx = errorIdx1;
            else colmIdx = Integer.parseInt(column);

            if (row == null) rowIdx = errorIdx2;
            else rowIdx = Integer.parseInt(row);
        } catch (NumberFormatException e) {
            colmIdx = errorIdx1;
            rowIdx = errorIdx2;
        }

        Vector aggrInfos = null;

        // create CTSumFldInfo
        Vector sumFldInfos = new Vector();
        String[] displayName = null;
        String[] function = null;
        int[] use_type = null;

        if (measureName != null) {
            // Missing arrays are sized to measureName, so display name and function entries stay
            // null unless supplied. Shorter supplied arrays are guarded per index below.
            displayName = (String[]) props.get("display_name");
            if (displayName == null) {
                displayName = new String[measureName.length];
            }
            function = (String[]) props.get("function");
            if (function == null) {
                function = new String[measureName.length];
            }
            use_type = (int[]) props.get("use_type");
            if (use_type == null) {
                // Use type defaults to 1 for every measure when none is given.
                use_type = new int[measureName.length];
                for (int i = 0; i < measureName.length; i++) {
                    use_type[i] = 1;
                }
            }
            for (int i = 0; i < measureName.length; i++) {
                // create CTSumFldInfo and add it to be returned
                CTSumFldInfo sum = new CTSumFldInfo();
                sum.set_blColumnName(measureName[i]);
                if (i < displayName.length) {
                    sum.set_label(displayName[i]);
                }
                if (i < use_type.length) {
                    sum.setUseType(use_type[i]);
                } else {
                    sum.setUseType(1);
                }
                if (i < function.length) {
                    sum.set_aggFunc(function[i]);
                }

                // The lookup uses the current data set. The first name that does not resolve
                // aborts the whole insert, and the error lists all requested names.
                DataElementInfo aggrInfo = (DataElementInfo) getBLNode(getUniverse(), currentDataSet, measureName[i]);
                if (aggrInfo == null)
                    throw new JRSInvalidParameterException(250004, new String[]{" MEASURE_NAME: " + Tools.toString(measureName)}, null);
                JetUResourceEntity theEntity = getResourceEntity(currentDataSet, aggrInfo);

                Hashtable properties = null;
                // measures use their own aggregation function
                String aggrFunction = null;
                // Element type 5 is a MeasureInfo, so its own function overrides any function
                // passed in for it.
                if (aggrInfo.getElementType() == 5) {
                    aggrFunction = ((MeasureInfo) aggrInfo).getAggFunction();
                } else {
                    aggrFunction = sum.get_aggFunc();
                }
                String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
                        theEntity,
                        aggrFunction);
                String vAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(
                        theEntity,
                        aggrFunction);
                String hAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(
                        theEntity,
                        aggrFunction);
                // Format and alignment defaults are computed but not attached; only the property
                // table goes on the info.
                properties = collectStyleDefaults(theEntity, aggrFunction);

                // set attribute 'properties' of CTSumFldInfo
                sum.setProperties(properties);
                sumFldInfos.add(sum);
            }
        }
        // set increasing container
        IncreasingContainerInfo incContainer = getIncreasingContainerInfo();

        aggrInfos = editService.insertCTAggregations(
                actionEnvParam,
                crosstab,
                sumFldInfos,
                colmIdx,
                rowIdx,
                pos,
                incContainer.isIncContainer,
                incContainer.autoResetPage);

        // if data set is changed, then perform changeBoundData action
        JetObject insertedCrosstab = view.nameToObject(crosstab.getInstNameDirectly());
        IDataContainer dataContainer = findDataContainer(insertedCrosstab);
        rebindDataSet(dataContainer, dataSet);
        return aggrInfos;
    }

    private boolean isDataSetChanged(IDataContainer dataContainer,
                                     DataSet targetDataSet,
                                     DataSet originalDataSet) {
        // The same instance, including both being null, means no rebinding; this is checked before
        // the container's own data set is read.
        if (targetDataSet == originalDataSet) {
            return false;
        }
        // Rebinding is needed when the container is bound to a different data set, or to the same
        // one while it is a report body or its data set is not from business logic. A container
        // with no data set needs rebinding only when a target exists.
        DataSet dataSet = ReportTools.getDataSet((JetObject) dataContainer);
        if (dataSet != null) {
            if (targetDataSet != null) {
                if (targetDataSet != dataSet) {
                    return true;
                } else {
                    // In case dataContainer is an IRptBody
                    if (dataContainer instanceof IRptBody) {
                        return true;
                    }
                    if (!dataSet.fromBl()) {
                        return true;
                    }
                    return false;
                }
            } else
                return false;
        } else {
            if (targetDataSet == null) {
                return false;
            }
        }
        return true;
    }

    private Vector rebindDataSet(IDataContainer dataContainer, DataSetInfo dataSetInfo) throws ActionException {
        JetObject parent = (JetObject) ((JetObject) dataContainer).getParent();
        IDataContainer parentContainer = findDataContainer(parent);

        // The decision uses the parent's container, not the inserted object's own, so the object
        // is rebound only where the parent's binding differs from the current data set.
        boolean dataSetUnchanged = !isDataSetChanged(parentContainer, dataSetInfo.dataSet, dataSetInfo.originalDataSet);
        if (dataSetUnchanged) {
            return new Vector();
        }
        // Checked after the change test, so an unchanged data set returns an empty vector even
        // when the container is null.
        if (dataContainer == null || dataSetInfo.dataSet == null) {
            return new Vector();
        }

        Hashtable dataProps = new Hashtable();
        dataProps.put("dataSet", dataSetInfo.dataSet);
        // The new binding is explicit, so inheritance from the parent is turned off.
        dataProps.put("dataInherit", String.valueOf(false));
        return editService.changeBoundData(actionEnvParam, dataContainer, dataProps);
    }

    /**
     * Returns true if:
     * 1. The query of the old data set equals the given one.
     * 2. The data container is BlankDataContainer.
     * 3. The validation finds no errors.
     */
    private boolean isDataSetReusable(DataSet oldDataSet, IDataSourceInfo newDataSet, JetObject jetObject) {
        // The trace text is built only when level 6 tracing is on and an old data set exists.
        if (oldDataSet != null && JRLog.isTrace(6)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("oldDataset.getDataSourceName()--------------")
                    .append(oldDataSet.getDataSourceName())
                    .append("\noldDataset.getQueryName()------------")
                    .append(oldDataSet.getQueryName())
                    .append("\noldDataset.getBlName()-----")
                    .append(oldDataSet.getBlName())
                    .append("\ndatasetBlName" + newDataSet);
            JRLog.trace(6, buffer.toString());
        }
        // Evaluated in order and stopping at the first true, so validation runs only when the
        // query does not match and the container is not blank.
        return isSameQuery(oldDataSet, newDataSet) ||
                ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(
                        ReportTools.getDataContainer(jetObject, true)) ||
                !hasValidationErrors(jetObject, newDataSet);
    }

    // validation runs only in the report studio environment
    private boolean hasValidationErrors(JetObject jetObject, IDataSourceInfo newDataSet) {
        // Outside action environment 1 this returns false, so no validation errors are reported.
        if (actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO) {
            ResourceValidataionService validationService = new ResourceValidataionService();
            QueryInfoImpl queryInfo = null;
            // With no new data set, validation runs with a null query info.
            if (newDataSet != null) {
                queryInfo = new QueryInfoImpl("",
                        newDataSet.getDataSourceName(),
                        newDataSet.getQueryName(),
                        newDataSet.getBLName(),
                        newDataSet.getDataResourceType());
            }
            // True means the validation found at least one error.
            return validationService.validateObject(null, report, queryInfo, jetObject, true, true).size() > 0;
        }
        return false;
    }

    private boolean isSameQuery(DataSet dataSet, IDataSourceInfo datasetInfo) {
        // Always false when there is no old data set.
        return dataSet != null && dataSet.getQueryInfo().isEquals(buildQueryInfo(dataSet.getCatalogName(), datasetInfo));
    }

    private String getMappingName(JetUUniverse universe, DataSet dataSet, String qualifiedName) {
        String mappingName = null;
        BLNode refNode = getBLNode(universe, dataSet, qualifiedName);
        if (refNode != null) {
            int nodeType = refNode.getElementType();
            // Only element types 7, 4 and 5 carry a mapping name; any other type, or an unresolved
            // name, yields null.
            if (nodeType == 7 || nodeType == 4 || nodeType == 5) {
                mappingName = ((DataElementInfo) refNode).getRefMappingName();
            }
        }
        return mappingName;
    }

    private BLNode getBLNode(JetUUniverse universe, DataSet dataSet, String qualifiedName) {
        // Resolves against the given data set; getBLNodeOfQuery resolves against a query instead.
        Scope scope = new Scope(universe, view, dataSet);
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByQualifiedDisplayName(scope, qualifiedName);
    }

    private BLNode getBLNodeOfQuery(JetUUniverse universe, QueryInfo query, String qualifiedName) {
        Scope scope = new Scope(view, universe, query);
        return scope.getBLNodeByQualifiedDisplayName(qualifiedName);
    }

    /**
     * Insert CrossTab Headers Action: inserts several CTHeader rows or columns to
     * a CrossTab, depends on the parameter <b>if_row</b>
     */
    private Vector insertDimensionOnCrosstab() throws JRScheduleException, ActionException {
        // parse properties
        String compName = (String) props.get("comp_name");
        String[] dimensionNames = (String[]) props.get("dimension_names");
        String ifRow = (String) props.get("if_row");
        int position = Integer.parseInt((String) props.get("position_index"));

        // find CT object
        JetRptCTCrossTab crosstab = (JetRptCTCrossTab) view.nameToObject(compName);
        DataSetInfo dataSet = getDataSetInfo(crosstab, false, true);
        DataSet originalDataSet = dataSet.originalDataSet;
        DataSet currentDataSet = dataSet.dataSet;

        String[] displayNames = null;
        // When this is true, display names are an array of nulls of the same length; otherwise the
        // dimension names are also used as display names.
        boolean dataSourceType = dataSet.hasDataResourceType();
        if (dataSourceType) {
            int len = dimensionNames.length;
            displayNames = new String[len];
        } else {
            displayNames = dimensionNames;
        }

        // refresh bound data
        JetObject insertedCrosstab = view.nameToObject(crosstab.getInstName());
        IDataContainer dataContainer = findDataContainer(insertedCrosstab);
        rebindDataSet(dataContainer, dataSet);

        // create CTHdFldInfo
        Vector ctHdFldInfos = new Vector();
        // Only the exact value "row" inserts rows; null or any other value inserts columns.
        boolean isHorizontal = (ifRow != null && ifRow.equals("row")) ? false : true;
        for (int i = 0; i < dimensionNames.length; i++) {
            CTHdFldInfo ctHdFldInfo;
            if (!isHorizontal) {
                ctHdFldInfo = new CTHdFldInfo(displayNames[i], false);
            } else {
                ctHdFldInfo = new CTHdFldInfo(displayNames[i], true);
            }

            // set _blColumnName
            ctHdFldInfo.set_blColumnName(dimensionNames[i]);

            // set properties
            JetUResourceEntity resourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(
                    getUniverse(),
                    view,
                    currentDataSet,
                    dimensionNames[i],
                    true);
            Hashtable properties = collectStyleDefaults(resourceEntity, null);
            // Every default property is copied to the header info as a string value.
            Enumeration enume = properties.keys();
            while (enume.hasMoreElements()) {
                String key = (String) enume.nextElement();
                ctHdFldInfo.setProperty(key, (String) properties.get(key));
            }

            ctHdFldInfos.add(ctHdFldInfo);
        }

        Vector actions = null;

        // set increasing container
        IncreasingContainerInfo incContainer = getIncreasingContainerInfo();

        if (!isHorizontal) { // add row
            actions = editService.insertCTRows(
                    actionEnvParam,
                    crosstab,
                    ctHdFldInfos,
                    position,
                    incContainer.isIncContainer,
                    incContainer.autoResetPage);
        } else { // add column
            actions = editService.insertCTColumns(
                    actionEnvParam,
                    crosstab,
                    ctHdFldInfos,
                    position,
                    incContainer.isIncContainer,
                    incContainer.autoResetPage);
        }


        return actions;
    }

    private Vector removeFields() throws JRScheduleException {
        String compName = (String) props.get("comp_name");
        String[] fieldNames = (String[]) props.get("field_names");
        JetObject object = view.nameToObject(compName);
        if (object == null) {
            throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
        }
        Vector fields = new Vector();
        // Every field name must resolve inside the component. The first missing one throws before
        // anything is removed.
        for (int index = 0; index < fieldNames.length; index++) {
            JetRptField field = (JetRptField) object.nameToObject(fieldNames[index]);
            if (field == null) {
                throw new JRSInvalidParameterException(250004, new String[]{fieldNames[index]}, null);
            }
            fields.add(field);
        }

        return removeService.removeObjects(actionEnvParam, fields);
    }

    private Vector insertGroupOnTable() throws JRScheduleException, ActionException {
        String compName = (String) props.get("comp_name");
        String groupName = (String) props.get("group_name");
        String groupPanelName = (String) props.get("group_panel_name");
        String ifUp = (String) props.get("if_up");
        String verticalToDetail = (String) props.get("vertical_to_detail");
        String indentGroupName = (String) props.get("indent_group_name");
        String indentSize = (String) props.get("indent_size");
        String createGroupColumn = (String) props.get("create_group_column");
        String groupColumnReferenceIndex = (String) props.get("group_column_reference_index");
        String groupColumnReferenceDirectionIfBefore = (String) props.get("group_column_reference_direction_if_before");
        String groupNameLocation = (String) props.get("group_name_location");

        // A missing flag means no group column; a present but unparsable value counts as true.
        boolean createGC = createGroupColumn == null ? false : Tools.parseBoolean(createGroupColumn, true);
        // The reference index defaults to -1 and the group name location to 0; present values must
        // be numeric.
        int gcReferIdx = groupColumnReferenceIndex == null ?
                -1 : Integer.parseInt(groupColumnReferenceIndex);
        boolean gcRefLocationIsBefore = groupColumnReferenceDirectionIfBefore == null ?
                true : Tools.parseBoolean(groupColumnReferenceDirectionIfBefore, true);
        int groupNameLoc = groupNameLocation == null ?
                0 : Integer.parseInt(groupNameLocation);

        JetRptNewTable table = (JetRptNewTable) view.nameToObject(compName);
        DataSetInfo dataSet = getDataSetInfo(table, false, true);
        DataSet originalDataSet = dataSet.originalDataSet;
        DataSet currentDataSet = dataSet.dataSet;

        String bl = null;
        String by = null;
        // With this flag set, the group is passed as a business-logic name with an empty by-name;
        // otherwise it is passed as a by-name and bl stays null.
        if (dataSet.hasDataResourceType()) {
            by = "";
            bl = groupName;
        } else {
            by = groupName;
        }

        // refresh bound data
        rebindDataSet(table, dataSet);

        JetRptTableGroup refGroup = null;
        // Direction stays 98 unless a reference group is named. In that case if_up must be
        // present, and "true" in any case selects 99.
        int direction = 98;
        if (groupPanelName != null) {
            refGroup = (JetRptTableGroup) view.nameToObject(groupPanelName);
            direction = ifUp.equalsIgnoreCase("true") ? 99 : 98;
        }
        boolean indentGroup = Tools.parseBoolean(indentGroupName, false);
        // 6000 is used unless indent_group_name parses as true.
        int indentValue = 6000;
        // indent_size is required even when indenting is off.
        if (indentSize == null) {
            throw new JRSInvalidParameterException();
        }
        if (indentGroup) {
            indentValue = Integer.parseInt(indentSize);
        }


        String displayName = (String) props.get("display_name");
        // A blank display name falls back to the referenced element's display name, or to "" when
        // the name does not resolve.
        if (displayName == null || displayName.trim().length() == 0) {
            BLNode refNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(getUniverse(), view, currentDataSet, groupName);
            if (refNode != null) {
                displayName = refNode.getDisplayName();
            } else {
                displayName = "";
            }
        }

        TableGroupParamsInfo params = new TableGroupParamsInfo(getUniverse(), report, table);
        params.setGcTitleName(displayName);
        params.setBlName(bl);
        params.setByName(by);
        params.setCreateGC(createGC);
        params.setDirection(direction);
        params.setGcRefLocation(gcReferIdx);
        // True places the group column reference with 99, false with 98.
        if (gcRefLocationIsBefore)
            params.setGcRefLocDirection(99);
        else
            params.setGcRefLocDirection(98);
        params.setIndentSize(indentValue);
        params.setRefGroup(refGroup);
        params.setGpNameLocation(groupNameLoc);
        if (actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO) {
            params.setStudioEnv(true);
        } else {
            params.setStudioEnv(false);
        }

        IncreasingContainerInfo incContainer = getIncreasingContainerInfo();

        Vector actions = null;
        actions = editService.insertTableGroup(am,
                params,
                incContainer.isIncContainer,
                incContainer.autoResetPage, rptViewCenter);
        return actions;
    }

    private Vector insertGroupOnSectionObject() throws JRScheduleException, ActionException {
        String compName = (String) props.get("comp_name");
        String groupName = (String) props.get("group_name");
        String headerName = (String) props.get("header_name");
        String ifUp = (String) props.get("if_up");
        String indentGroupName = (String) props.get("indent_group_name");
        String indentSize = (String) props.get("indent_size");

        JetRptSectionObject so = (JetRptSectionObject) view.nameToObject(compName);
        DataSetInfo dataSet = getDataSetInfo(so, false, true);
        DataSet originalDataSet = dataSet.originalDataSet;
        DataSet currentDataSet = dataSet.dataSet;

        String bl = null;
        String by = null;
        if (dataSet.hasDataResourceType())
            by = groupName;
        else
            bl = groupName;

        // refresh bound data
        rebindDataSet(so, dataSet);

        JetRptGroupPanel refGroup = null;
        if (headerName != null) {
            JetObject header = view.nameToObject(headerName);
            if (header instanceof JetRptGroupHeaderPanel) {
                refGroup = (JetRptGroupPanel) header.getParent();
            }
        }
        JetRptGroupPanel gp = (JetRptGroupPanel) createService.createGroupPanel(
                by, bl, true, true, true, null);
        boolean indentGroup = Tools.parseBoolean(indentGroupName, false);
        // indent_size is parsed before the flag is checked, so it must be numeric even when
        // indenting is off; 6000 replaces it when the flag is false.
        int indentValue = Integer.parseInt(indentSize);
        if (!indentGroup) {
            indentValue = 6000;
        }

        Vector actions = null;
        // Without a reference group, the panel goes into the first container from
        // getNestedGroupPanels(so), falling back to findDetailPanel(so). Nothing is inserted, and null is
        // returned, when neither yields one.
        if (refGroup == null) {
            JetObject insertContainer = null;
            Vector containers = getNestedGroupPanels(so);
            if (containers.size() > 0)
                insertContainer = (JetObject) containers.elementAt(0);
            else
                insertContainer = findDetailPanel(so);

            if (insertContainer != null) {
                actions = insertService.insertGroupPanel(am,
                        report,
                        insertContainer,
                        gp, indentValue, rptViewCenter);
            }
        } else {
            // With if_up the panel is inserted at the reference group itself; otherwise it goes
            // into the first group or detail panel found inside that group.
            if (Tools.parseBoolean(ifUp, false)) {
                actions = insertService.insertGroupPanel(am,
                        report,
                        refGroup,
                        gp, indentValue, rptViewCenter);
            } else {
                JetObject container = findGroupOrDetailPanel(refGroup);
                if (container != null) {
                    actions = insertService.insertGroupPanel(am,
                            report,
                            container,
                            gp, indentValue, rptViewCenter);
                }
            }
        }
        return actions;
    }

    private JetRptField findFirstField(JetRptGroupPanel groupPanel) {
        JetObject child = null;
        TreeIterater iterater = new TreeIterater(groupPanel, false);
        // Returns the first system or database field in tree iteration order, or null when the
        // panel has none.
        while ((child = (JetObject) iterater.next()) != null) {
            if (child instanceof JetRptSystemField || child instanceof JetRptDBField)
                return (JetRptField) child;
        }
        return null;
    }

    private JetObject findGroupOrDetailPanel(JetContainable parent) {
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            // Searches children in order. The first section page panel ends the search, so a null
            // result from inside it is returned without checking later siblings.
            if (child instanceof JetRptGroupPanel ||
                    child instanceof JetRptDetailPanel)
                return child;
            else if (child instanceof JetRptSectionPagePanel) {
                return findGroupOrDetailPanel((JetContainable) child);
            }
        }
        return null;
    }

	/**
	 * Returns the first detail panel or table detail found among the children, searching depth
	 * first. The search descends only into the first section-page or group panel it meets and
	 * returns that result, null included, so later siblings are never examined.
	 */
	private JetObject findDetailPanel(JetContainable root) {
		Vector childs = root.getChildren();
		for( int i = 0; i <childs.size(); i++ ){
			JetObject child = (JetObject)childs.elementAt(i);
			if( child instanceof JetRptDetailPanel || child instanceof JetRptTableDetail )
				return child;	
			else	if( child instanceof JetRptSectionPagePanel || child instanceof JetRptGroupPanel )
				return findDetailPanel( (JetContainable)child );
		}
		return null;	
	}

	/**
	 * Only direct children are searched. The first header panel or table header is returned, or
	 * null if there is none.
	 */
	private JetObject findHeaderPanel(JetContainable root) {
		Vector childs = root.getChildren();
		for( int i = 0; i <childs.size(); i++ ){
			JetObject child = (JetObject)childs.elementAt(i);
			if( child instanceof JetRptHeaderPanel || child instanceof JetRptTableHeader )
				return child;	
		}
		return null;	
	}

	/**
	 * Only direct children are searched. The first footer panel or table footer is returned, or
	 * null if there is none.
	 */
	private JetObject findFooterPanel(JetContainable root) {
		Vector childs = root.getChildren();
		for( int i = 0; i <childs.size(); i++ ){
			JetObject child = (JetObject)childs.elementAt(i);
			if( child instanceof JetRptFooterPanel || child instanceof JetRptTableFooter )
				return child;	
		}
		return null;	
	}

	/**
	 * Each measure name is resolved in the view, and the order of measure_name is kept.
	 */
	private Vector removeCrosstabMeasure() throws JRScheduleException {
		String comp_name = (String) props.get("comp_name"); 
		String[] measure_names = (String[]) props.get("measure_name");
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab) view.nameToObject(comp_name);
		List measures = new ArrayList();
		for( int i = 0; i < measure_names.length; i++ ){
			measures.add( (JetRptCTAggField) view.nameToObject(measure_names[i]) );
		}
		return editService.removeCTAggregations( actionEnvParam, crossTab, measures );
	}

	private Vector changeCrosstabMeasureFunction() throws JRScheduleException {
		String comp_name = (String) props.get("comp_name"); 
		String[] measure_names = (String[]) props.get("measure_name");
		
		String func = (String)props.get( "function" );
		
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab) view.nameToObject(comp_name);
		
		// This check only rejects a null lookup result, because an object of another type already
		// fails the cast above with a ClassCastException.
		if( !(crossTab instanceof JetRptCTCrossTab) )
			throw new JRSInvalidParameterException(
						250004,
						new String[] { "COMP_NAME: " + comp_name },
						null);
		if( func == null )
			throw new JRSInvalidParameterException(
						250004,
						new String[] { "FUNCTION: " + func },
						null);
		
		Integer displayType = (Integer) props.get("display_type");
		
		List measures = new ArrayList();
		for( int i = 0; i < measure_names.length; i++ ){
			measures.add( (JetRptCTAggField) view.nameToObject(measure_names[i]) );
		}
		
		return editService.changeCTAggregationsFunc( actionEnvParam, crossTab, measures, func );
	}

	/**
	 * Each name in dimension_names must resolve to a crosstab header field, or the cast fails.
	 */
	private Vector removeDimensionOnCrosstab() throws JRScheduleException {
		
		String[] comp_names = (String[]) props.get("dimension_names"); 
		
		JetRptCTHdDBField[] dimensions = new JetRptCTHdDBField[comp_names.length]; 
		for( int i = 0; i< comp_names.length; i++ ){
			dimensions[i] = (JetRptCTHdDBField) view.nameToObject(comp_names[i]); 
		}
		
		return editService.removeCTDimensions( actionEnvParam, dimensions );
	}

	private Vector removeGroupOnTable() throws ActionException {
		
		String comp_name = (String) props.get("comp_name"); 
		String header_name = (String) props.get("header_name"); 
		
		String indent_group_name = (String)props.get( "indent_group_name" ); 
		String indent_size = (String)props.get( "indent_size" ); 
		
		boolean indent_group = Tools.parseBoolean( indent_group_name, false ); 
        // indent_size is parsed even when indenting is off, so a missing or non-numeric value
        // throws NumberFormatException before the check below.
        int indent_px = Integer.parseInt( indent_size ); 
        
	    // When indent_group_name does not parse as true, 6000 replaces whatever indent_size held.
	    if( !indent_group )
	    	indent_px = 6000; 
		
		JetRptNewTable table = (JetRptNewTable) view.nameToObject(comp_name);
		JetObject header = view.nameToObject(header_name);
		
		Vector lastActions = null; 
		
		if (header instanceof JetRptTableGroupHeader) {
			// Remove the table group that owns this header;
			JetRptTableGroup group = (JetRptTableGroup) header.getParent(); 
			lastActions = editService.removeTableGroup( am, report, table, group, indent_px, rptViewCenter ); 
		}

		// This is null unless the named header is a table group header.
		return lastActions;
	}

	private Vector removeGroupOnSectionObject() {
		
		String header_name = (String) props.get("header_name"); 
		String if_remove_children = (String) props.get("if_remove_children"); 
		
		String indent_group_name = (String)props.get( "indent_group_name" ); 
		String indent_size = (String)props.get( "indent_size" ); 
		
		boolean indent_group = Tools.parseBoolean( indent_group_name, false ); 
        int indent_px = Integer.parseInt( indent_size ); 
        
	    if( !indent_group )
	    	indent_px = 6000; 
		
		boolean removeChildren = false; 
		// if_remove_children must be present. Matching "true" ignores case.
		if( if_remove_children.equalsIgnoreCase( "true" ) ){
			removeChildren = true; 
		}
		
		JetObject header = view.nameToObject(header_name);
		
		Vector lastActions = null; 
		
		if (header instanceof JetRptGroupHeaderPanel) {
			// Remove the group panel that owns this header;
			JetRptGroupPanel group = (JetRptGroupPanel) header.getParent(); 
			lastActions = removeService.removeGroupPanel(am, report, group, removeChildren, indent_px, rptViewCenter);			
		}

		// This is null unless the named header is a group header panel.
		return lastActions;
	}

	/**
	 * The field_name property may be a String[] or a SortInfo[]. Any other type, or null, is
	 * rejected. Every per-component array is sized to comp_names, so extra input entries are
	 * ignored and missing ones get defaults.
	 */
	private Vector sortCrosstab() throws JRScheduleException, ActionException {
		String[] comp_names = (String[]) props.get("comp_name"); 
		Object field_names_props = props.get("field_name"); 
		String[] sort_type = (String[]) props.get("sort_type"); 
		String[] is_bl_column_name = (String[]) props.get("is_bl_column_name");
		
		if( comp_names == null )
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME"}, null);
		
		SortInfo[] si = new SortInfo[ comp_names.length ]; 
		
		if( field_names_props instanceof String[] ){
		
			String[] field_name = (String[])field_names_props;
			
			// Field names padded with empty strings to the number of components;
			String[] prop_name = new String[ comp_names.length ]; 
			
			for( int i = 0; i < prop_name.length; i++ ) 
				prop_name[i] = ""; 
			
			if( field_name != null ){
				for( int i = 0; i < field_name.length && i < prop_name.length; i ++  ) 
					prop_name[i] = field_name[i]; 
			}
			
			boolean [] if_bldata = new boolean[comp_names.length]; 
			if( is_bl_column_name != null ){
				for( int i = 0; i < is_bl_column_name.length && i < if_bldata.length; i ++  )
					if_bldata[i] = Tools.parseBoolean( is_bl_column_name[i] , false);
			}
			
			
			int[] order_type = new int[comp_names.length]; 
			if( sort_type != null ){
				for( int i = 0; i < sort_type.length && i < order_type.length; i ++  )
					order_type[i] = GroupConstant.getOrderForString( sort_type[i] );
			}
			
			
			for( int i = 0; i < comp_names.length; i++ )
				si[i] = new SortInfo( prop_name[i], if_bldata[i], order_type[i] );
		}
		else if( field_names_props instanceof SortInfo[] ){
			
			// Slots not covered by the given SortInfo array keep an empty, non-BL sort with type
			// 0.
			for( int i = 0; i < si.length; i++ )
				si[i] = new SortInfo( "", false, 0 );
			
			SortInfo[] fieldPropNames = (SortInfo[])field_names_props;
			for( int i = 0; i < fieldPropNames.length && i < si.length; i ++  ) 
				si[i] = fieldPropNames[i]; 
		}
		else
			throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME" + field_names_props}, null);
		
		Hashtable newProps = new Hashtable();
		Hashtable oldProps = new Hashtable();
		
		for( int i = 0; i< comp_names.length; i++ ){
			JetRptCTHdDBField dimension = (JetRptCTHdDBField) view.nameToObject(comp_names[i]); 
			
			Hashtable pvs = new Hashtable();
			// The field name goes into either the BL order-by property or the plain order-by
			// property, never both.
			if( si[i].sortByBLQualifyName() ){
				// Sort by the BL qualified name;
				pvs.put( dimension.blOrderBy.getName(), si[i].getFieldName() );
			}
			else{
				// Sort by the column name;
				pvs.put( dimension.orderby.getName(), si[i].getFieldName() );
			}
			pvs.put( dimension.sortOrder.getName(), si[i].getSortType() );
			
			newProps.put( dimension, pvs );
		}
		
		// oldProps is passed empty.
		return editObjectsProperties(actionEnvParam, newProps, oldProps );
	}

	/**
	 * Each requested column may match several crosstab header fields. All of them get the same
	 * sort. The data set decides whether the BL column name or the plain column name is compared.
	 */
	private Vector sortCrosstabDimension() throws JRScheduleException, ActionException {
		String comp_name = (String) props.get("comp_name"); 
		String[] field_name = (String[]) props.get("field_name"); 
		String[] sort_type = (String[]) props.get("sort_type"); 
		
		JetRptCTCrossTab crossTab = null; 

		try{
			crossTab = (JetRptCTCrossTab) view.nameToObject(comp_name);
		}
		catch( Exception oe ){
			// Any failure to resolve or cast the component is reported as an invalid parameter.
			throw new JRSInvalidParameterException(oe); 
		}
		
		Vector names = new Vector(); 
		Vector sortNames = new Vector(); 
		Vector sortTypes = new Vector(); 
		
		Vector header_fields = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass( crossTab, JetRptCTHdDBField.class, header_fields );

		DataSet dt = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet( crossTab );
		// The column names of a plain dataset and of a BL dataset are different; 
		for( int i =0; i < field_name.length; i++ ){
			// The names, sortNames and sortTypes vectors stay parallel: each header field that
			// matches a column adds one entry to all three. For example, column "a" matching two
			// dimensions adds two names, each paired with "a" and its sort type.
			String curColName = field_name[i];
			// sort_type must have at least as many entries as field_name, or this index throws.
			String sort_type_str = sort_type[i];
			
			Vector instNames = getMatchingHeaderFieldNames( dt, curColName, header_fields );  
			
			for( int k = 0; k < instNames.size(); k++ ){
				names.add( (String)instNames.elementAt(k) );
				sortNames.add( curColName );
				sortTypes.add( sort_type_str );
			}
		}
		
		boolean isBLData = dt.fromBl();
		
		Hashtable newProps = new Hashtable();
		Hashtable oldProps = new Hashtable();
		
		for( int i = 0; i< names.size(); i++ ){
			
			JetRptCTHdDBField dimension = (JetRptCTHdDBField) view.nameToObject( (String) names.get(i) ); 
			
			Hashtable pvs = new Hashtable();
			// BL data sets the BL order-by property, and other data sets the plain one.
			if( isBLData ){
				pvs.put( dimension.blOrderBy.getName(), sortNames.get( i ) );
			}
			else{
				pvs.put( dimension.orderby.getName(), sortNames.get( i ) );
			}
			
			pvs.put( dimension.sortOrder.getName(), new Integer( GroupConstant.getOrderForString( (String) sortTypes.get( i )) ) );
			
			newProps.put( dimension, pvs );
		}
		
		return editObjectsProperties(actionEnvParam, newProps, oldProps );
	}

	/**
	 * Returns the instance names of the crosstab header fields whose column name
	 * equals the given name. For BL data the BL column name is compared.
	 * @param dt the data set used by the crosstab
	 * @param objName the column name to look for
	 * @param header_fields the crosstab header fields
	 * @return the instance names of the matching header fields
	 */
	private Vector getMatchingHeaderFieldNames(DataSet dt, String objName, Vector header_fields) {
		Vector returnNames = new Vector(); 
		boolean isBLData = dt.fromBl();
		
		for( int i = 0; i < header_fields.size(); i++ ){
			JetRptCTHdDBField dimension = (JetRptCTHdDBField) header_fields.elementAt(i);
			
			String expName = null; 
			if( isBLData )
				expName = dimension.blColumnName.get();
			else
				expName = dimension.columnName.get();
			
			if( expName.equals( objName ) ){
				returnNames.add( dimension.getInstName() );
			}
		}
		
		return returnNames; 
	}

	/**
	 * Sets the current block index on the named object. A crosstab takes "value" as its row block
	 * and "col_value" as its column block. Any other object type gets an empty property set.
	 */
	private Vector navigator() throws ActionException {
		
		String comp_name = (String) props.get("comp_name"); 

		String block_index = (String) props.get("value"); 
		String block_index_col = (String) props.get("col_value"); 
		
		Hashtable topObjProps = new Hashtable();
		
		JetObject topObjId = view.nameToObject(comp_name);
		
		if( topObjId instanceof JetRptTableDetail ){
			topObjProps.put( ((JetRptTableDetail)topObjId).currentBlockIndex.getName(), block_index );
		}
		else if( topObjId instanceof JetRptDetailPanel ){
			topObjProps.put( ((JetRptDetailPanel)topObjId).currentBlockIndex.getName(), block_index );
		}else if( topObjId instanceof JetRptGroupPanel ){
			topObjProps.put( ((JetRptGroupPanel)topObjId).currentBlockIndex.getName(), block_index );
		}
		else if( topObjId instanceof JetRptCTCrossTab ){
			JetRptCTCrossTab ct = (JetRptCTCrossTab)topObjId; 
			topObjProps.put( ct.currentRowBlockIndex.getName(), block_index );
			topObjProps.put( ct.currentColBlockIndex.getName(), block_index_col );
		}
		
		
		return editWithTables( actionEnvParam, topObjId, topObjProps, null, false );
	}

	private Vector insertTableColumn() throws JRScheduleException, ActionException {
		
		String comp_name = (String) props.get("comp_name"); 
		String column_index = (String) props.get("column_index"); 
		String is_before = (String) props.get("is_before"); 
		String [] field_names = (String[]) props.get("field_names"); 
		DisplayFieldInfo[] display_field_info = (DisplayFieldInfo[]) props.get("field_ifno"); 
		String column_type = (String) props.get("column_type"); 
		
		// colType stays 3 when column_type is absent. A non-numeric value is reported as an
		// invalid parameter.
		int	colType = 3;
		if( column_type != null ){
			try{
				colType = Integer.parseInt( column_type ); 
			}
			catch( Exception nume ){
				throw new JRSInvalidParameterException( nume ); 
			}
		}
		
		JetObject crossDsb = view.nameToObject(comp_name);
		DataSetInfo dtinfo = this.getDataSetInfo(crossDsb, false, true);
		
		boolean hasResourceType = dtinfo.hasDataResourceType(); 

		// A missing is_increase_table counts as true.
		boolean isIncContainer = Tools.parseBoolean((String)props.get("is_increase_table"), true);		
		
		
		DataSet source = dtinfo.originalDataSet;
		DataSet resoureceSource = dtinfo.dataSet;
		
		JetUResourceEntity res = null;
		String aggFunction = null;
		
		// Field infos are built from plain field names only when none were supplied. A supplied
		// DisplayFieldInfo array always takes precedence.
		if (display_field_info == null && field_names != null){
			String fieldDispName = null;
			String fieldNameForDB = null;
			String fieldNameForBL = null;
			
			display_field_info = new DisplayFieldInfo[field_names.length];
			
			for( int i = 0; i < field_names.length; i++ ){
				
				// With a resource type, the name is looked up as a BL data element. Its display
				// name, aggregate function and resource entity come from that element.
				if( hasResourceType ){
					fieldNameForBL = field_names[i];
					DataElementInfo rsInfo = (DataElementInfo) getBLNode(getUniverse(), source, field_names[i]);
					
					if( rsInfo != null ){
						fieldDispName = rsInfo.getDisplayName();
						
						if( rsInfo instanceof JetRptFlyMeasure)
							aggFunction = ((JetRptFlyMeasure)rsInfo).getAggFunction(); 
						else if( rsInfo instanceof MeasureInfo)
							aggFunction = ((MeasureInfo)rsInfo).getAggFunction(); 
						
						res = getResourceEntity(source, rsInfo);
					}
				}
				else{
					fieldNameForDB = field_names[i];
					// The field name is also used as the display name; 
					fieldDispName = field_names[i];
					res = getUniverse().getDatabase(source.getDataSourceName()).getResourceByName( fieldNameForDB );
				}
				
				display_field_info[i] = new DisplayFieldInfo( fieldNameForBL, fieldNameForDB,
						fieldDispName, null);	
				display_field_info[i].setFieldType(10);
				this.copyStyleProperties( display_field_info[i], res, aggFunction );  
			}
		}
		else if( display_field_info != null ){
			for( int i = 0; i < display_field_info.length; i++ ){
				
				if( hasResourceType ){
					DataElementInfo rsInfo = (DataElementInfo) getBLNode(getUniverse(), source, display_field_info[i].getBLName() );
					
					if( rsInfo != null ){
						
						if( rsInfo instanceof JetRptFlyMeasure)
							aggFunction = ((JetRptFlyMeasure)rsInfo).getAggFunction(); 
						else if( rsInfo instanceof MeasureInfo)
							aggFunction = ((MeasureInfo)rsInfo).getAggFunction(); 
						
						res = getResourceEntity(source, rsInfo);
						// If the user didn't assign the display name, take it from the data element; 
						String dispName = display_field_info[i].getDisplayName();
						
						if( dispName == null || dispName.trim().length() == 0 )
							display_field_info[i].setDisplayName(rsInfo.getDisplayName());
					}
				}
				else
					res = getUniverse().getDatabase(source.getDataSourceName()).getResourceByName( display_field_info[i].getFieldName() );
				this.copyStyleProperties( display_field_info[i], res, aggFunction );  
			}
		}

		
		// column_index is parsed without the wrapping used for column_type, so a bad value escapes
		// as NumberFormatException.
		int index = Integer.parseInt(column_index);
		// is_before set to true switches the insert direction from 98 to 99.
		int direction = 98;
		if (Tools.parseBoolean(is_before, false)) {
			direction = 99;
		}
		
		Vector beforeNames = new Vector();
		Vector newObjs = new Vector();
		
		ObjectLogicFactory.getSimpleComponentLogic();
		
		for( int i = 0; display_field_info != null && i < display_field_info.length; i++ ){
			
			// beforeNames and newObjs stay parallel: each display field contributes one entry to
			// each, at the same index.
			beforeNames.add( createField(getUniverse(), resoureceSource, display_field_info[i]) );

			DisplayFieldInfo rtInfo = new DisplayFieldInfo( "", "", display_field_info[i].getDisplayName(), null, 6000, 1037, 0, 0);
			
			rtInfo.setFieldType(9);
			// The new field takes over the position of the field it was built from.
			rtInfo.setProperty( PropertyNames.getDefinitionName( PropertyNames.position ),
					display_field_info[i].getProperty( PropertyNames.getDefinitionName( PropertyNames.position ) ) );
			
			// Compress the expression;
			copyProperties( rtInfo, display_field_info[i] );
			
			newObjs.add( createField( getUniverse(), resoureceSource, rtInfo) );
		}

		IncreasingContainerInfo curIncInfo = this.getIncreasingContainerInfo();
		Vector lastActions = editService.insertTableColumnsWithData(actionEnvParam, crossDsb, index, 
				direction,	beforeNames, newObjs, 
				colType, 
				isIncContainer,
				curIncInfo.isIncContainer, 
				curIncInfo.autoResetPage 
		);
		
		// Apply CSS to the container of the newly added columns;
		rebindDataSet(findDataContainer( view.nameToObject( crossDsb.getInstNameDirectly()) ), dtinfo);
		return lastActions;
	}

	/**
	 * action_result_infos must be a List. A null value makes the Vector constructor throw. The
	 * result is a new Vector, so changes to it do not reach the list.
	 */
	protected Vector scheduleAction() {
		// The trace guard keeps the message string from being built when tracing is off.
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "AbstractActionexecutor.scheduleAction()..." );
		
		List results = (List)props.get("action_result_infos");				
		Vector vect = new Vector(results);
		
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "End of AbstractActionexecutor.scheduleAction(), return: " + vect );

		return vect;
	}

	/**
	 * Copies style properties from the resource entity into the new field without overwriting
	 * values the caller already set. A null entity leaves the field untouched.
	 */
	private void copyStyleProperties( DisplayFieldInfo newField, JetUResourceEntity resEntity, String aggFunc ){
		
		if( resEntity == null )
			return;
		
		Hashtable styleProps = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties( resEntity );
		
		Enumeration stylePropEnum = styleProps.keys();
		while( stylePropEnum.hasMoreElements() ){
			
			String nameKey = (String)stylePropEnum.nextElement();
			JetProperty stylePropVal = (JetProperty)styleProps.get(nameKey) ;
			
			// Column-bound properties are skipped, so the field's data binding is not copied from
			// the resource.
			if( stylePropVal instanceof JetColumnable || 
					stylePropVal instanceof JetBLColumnable ){
				continue;
			}
			 
			// If the property is already assigned with the values in the user's side, then do not do the substitution;
			// Only for the one has not been assigned; 
			if( newField.getProperty( nameKey ) == null ){
				
				String resProp = stylePropVal.toUnitString();
				
				if( resProp == null )
					continue;
				else
					newField.setProperty( nameKey, resProp );
			}
		}

		// Format, vertical alignment and horizontal alignment get the resource's defaults,
		// computed with aggFunc, whenever the current value is blank.
		if( this.isBlank( (String) newField.getProperty( PropertyNames.getDefinitionName( PropertyNames.Format ) ) )  ){
			newField.setProperty( PropertyNames.getDefinitionName( PropertyNames.Format ), 
					ObjectLogicFactory.getDataSetLogic().getDefaultFormat( resEntity, aggFunc ) );
		}
		
		if( this.isBlank( (String) newField.getProperty( PropertyNames.getDefinitionName( PropertyNames.VerticalAlignment ) ) )  ){
			newField.setProperty( PropertyNames.getDefinitionName( PropertyNames.VerticalAlignment ), 
					ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment( resEntity, aggFunc ) );
		}
		
		if( this.isBlank( (String) newField.getProperty( PropertyNames.getDefinitionName( PropertyNames.HorizontalAlignment ) ) )  ){
			newField.setProperty( PropertyNames.getDefinitionName( PropertyNames.HorizontalAlignment ), 
					ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment( resEntity, aggFunc ) );
		}
		
	}

    private class InsertingInfo {
	boolean isFlowAction = false;
	int index;
	int offset;
	int lineType;
    }

    private void fillStyleDefaults(Map styles, JetUResourceEntity binding, String fieldName) {
	Hashtable fdProperties = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(binding);
	for (Enumeration e = fdProperties.keys(); e.hasMoreElements();) {
	    String key = (String) e.nextElement();
	    JetProperty property = (JetProperty) fdProperties.get(key);
	    // Columnable properties are skipped and never get a default.
	    if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
		continue;
	    }
	    // Blank format and alignment values, meaning null or whitespace only, are replaced by the
	    // binding's defaults. Other properties are filled only when no value is present, so values
	    // given by the caller are kept.
	    if (key.equals(PropertyNames.getDefinitionName(PropertyNames.Format))) {
		String format = (String) styles.get(key);
		if (isBlank(format)) {
		    format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(binding, fieldName);
		    styles.put(key, format);
		}
	    }
	    else if (key.equals(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment))) {
		String verticalalignment = (String) styles.get(key);
		if (isBlank(verticalalignment)) {
		    verticalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(binding, fieldName);
		    styles.put(key, verticalalignment);
		}
	    }
	    if (key.equals(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment))) {
		String horizontalalignment = (String) styles.get(key);
		if (isBlank(horizontalalignment)) {
		    horizontalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(binding, fieldName);
		    styles.put(key, horizontalalignment);
		}
	    }
	    else {
		String value = (String) styles.get(key);
		if (value == null) {
		    value = property.toUnitString();
		    if (value != null) {
			styles.put(key, value);
		    }
		}
	    }
	}
    }

    private boolean isBlank(String str) {
	if (str == null || str.trim().length() == 0) {
	    return true;
	}
	return false;
    }

    /**
     * Besides font size and face, the list holds both alignments, so they are collected and copied
     * along with the font styles.
     */
    private Vector getFontStyleNames() {
	Vector fns = new Vector();
	fns.add(PropertyNames.getDefinitionName(PropertyNames.fontSize));
	fns.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
	fns.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
	fns.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
	return fns;
    }

    private void applyFieldStyle(JetUResourceEntity binding, String fieldName, JetRptField field) {
	Vector fns = getFontStyleNames();
	Hashtable props = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(binding, fieldName, fns, false);
	ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(field, props);
	// Alignments are set after the style properties, so the binding's default alignments win over
	// any from the style table.
	field.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(binding, fieldName));
	field.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(binding, fieldName));
    }

    private void copyProperties(DisplayFieldInfo to, DisplayFieldInfo from) {
	Vector fontStyles = getFontStyleNames();
	for (int i = 0; i < fontStyles.size(); i++) {
	    String name = (String) fontStyles.elementAt(i);
	    Object property = from.getProperty(name);
	    // Only non-null properties are copied. A missing one leaves the target's value unchanged.
	    if (property != null) {
		to.setProperty(name, property);
	    }
	}
    }

    /**
     * In aplying field style for the created or inserted fields, it's
     * necessary to get default styles for properties of the new fields. Here
     * will read styles from data set resource and collect them. The keys are
     * the property names, the values are strings.
     * 
     * @param binding The universe resource entity.
     * @param fieldName The universe field name.
     * @return The styles keyed by the property name.
     */
    private Hashtable collectStyleDefaults(JetUResourceEntity binding, String fieldName) {
	Hashtable styles = new Hashtable();
	// Without a binding no defaults can be read, and an empty table is returned.
	if (binding == null) {
	    return styles;
	}
	Hashtable fdProperties = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(binding);
	for (Enumeration e = fdProperties.keys(); e.hasMoreElements();) {
	    String key = (String) e.nextElement();
	    JetProperty property = (JetProperty) fdProperties.get(key);
	    if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
		continue;
	    }
	    String name = property.getName();
	    // A width or height whose unit is 0 gets a fixed default instead of its own unit string.
	    if (name.compareTo("Width") == 0 && ((JetUnitNumber) property).getUnit() == 0) {
		styles.put(name, String.valueOf(6000));
	    }
	    else if (name.compareTo("Height") == 0 && ((JetUnitNumber) property).getUnit() == 0) {
		styles.put(name, String.valueOf(1037));
	    }
	    else if (name.compareTo(PropertyNames.getDefinitionName(PropertyNames.Format)) == 0) {
		String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(binding, fieldName);
		// Hashtable rejects null values, so a missing default leaves the key out.
		if (format != null) {
		    styles.put(name, format);
		}
	    }
	    else if (name.compareTo(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == 0) {
		String horizontalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(binding, fieldName);
		if (horizontalalignment != null) {
		    styles.put(name, horizontalalignment);
		}
	    }
	    else if (name.compareTo(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == 0) {
		String verticalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(binding, fieldName);
		if (verticalalignment != null) {
		    styles.put(name, verticalalignment);
		}
	    }
	    else {
		String value = property.toUnitString();
		if (value != null) {
		    styles.put(property.getName(), value);
		}
	    }
	}
	return styles;
    }

    /**
     * @param fieldElement a data field or parameter field.
     * @return the data container object in which the data is stored.
     */
    private IDataContainer findDataContainer(JetObject fieldElement) {
	// get data container from object logic factory
	return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(fieldElement);
    }

    private DataSetInfo resolveDataSetInfo(DataSet preset, boolean filterWithExactExp,
	    IDataSourceInfo datasource, IExpressionInfo filterExp, boolean isFilterRequestedByAction,
	    int equalsDataSetCondition) throws JRSInvalidParameterException {
	// Without a data source no data set is resolved and null is returned.
	if (datasource == null) {
	    return null;
	}
	Vector dataSet = null;
	JetUUniverse universe = this.getUniverse();
	DataSetInfo dsInfo = null;
	try {
	    dsInfo = findDataSetForAction(preset, filterWithExactExp, datasource, filterExp,
		    isFilterRequestedByAction, equalsDataSetCondition);
	}catch( ConditionException ce ){
	    throw new JRSInvalidParameterException(ce);
	}
	// findDataSetForAction always returns an info object, so only its current set needs checking.
	if (dsInfo.dataSet != null) {
	    return dsInfo;
	}
	// to create one new data set
	QueryInfo queryInfo = this.buildQueryInfo(null, datasource);
	CreateDataSetActionBuilder builder = new CreateDataSetActionBuilder(universe, queryInfo, null);
	DataSet newSet = (DataSet) builder.build().doAction().elementAt(0);
	try{
	    newSet.setPreIExpression(filterExp);
	}catch( ConditionException ce ){
	    throw new JRSInvalidParameterException(ce);
	}
	dataSet = new Vector();
	dataSet.add(newSet);
	JetRptReportSet rptSet = this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();
	insertService.addDataSets(this.am, rptSet, dataSet, this.rptViewCenter);
	dsInfo.setDataSet(newSet);
	return dsInfo;
    }

    private boolean isSameString(String s1, String s2) {
	// Null-safe equality: two nulls are equal, while a null and a non-null are not.
	if (s1 == null && s2 == null) {
	    return true;
	}
	else if (s1 != null && s2 != null) {
	    return s1.equals(s2);
	}
	else {
	    return false;
	}
    }

    /**
     * Null-safe like isSameString, with non-null expressions compared by equals.
     */
    private boolean isSameExpression(IExpression exp1, IExpression exp2) {
	if (exp1 == null && exp2 == null) {
	    return true;
	}
	else if (exp1 != null && exp2 != null) {
	    return exp1.equals(exp2);
	}
	else {
	    return false;
	}
    }

    private boolean matchesDataSource(DataSet set, IDataSourceInfo datasource) {
	if (set == null) {
	    return false;
	}
	// The set's own catalog name goes into the compared query info, so the catalog never causes a
	// mismatch.
	QueryInfo queryInfo = buildQueryInfo(set.getCatalogName(), datasource);
	return set.getQueryInfo().isEquals(queryInfo);
    }

    private boolean isMappingWithoutExpression(DataSet set) throws ConditionException{
	if( set == null ) return false;
	return (set.getMappingListType() == 1)
		&& (set.getIExpression() == null);
    }

    /**
     * Without an exact filter every data set matches; otherwise its pre-filter
     * expression has to equal the given one.
     */
    private boolean checkPreFilterMatch(DataSet set, IExpression filterExp, boolean filterWithExactExp) throws ConditionException{
	return (filterWithExactExp && set != null && isSameExpression(set.getPreIExpression(), filterExp))
	        || !filterWithExactExp;
    }

    private boolean canUseDataSet(DataSet set, IDataSourceInfo datasource, IExpression filterExp, boolean filterWithExactExp) throws ConditionException{
	// A candidate must read from the same data source, pass the pre-filter check, have mapping
	// list type 1 and carry no expression of its own. A null set never matches.
	return matchesDataSource(set, datasource) && checkPreFilterMatch(set, filterExp, filterWithExactExp)
	        && isMappingWithoutExpression(set);
    }

    private QueryInfo buildQueryInfo(String catalogName, IDataSourceInfo datasource) {
	return new QueryInfoImpl(catalogName, datasource.getDataSourceName(), datasource.getQueryName(),
		datasource.getBLName(), datasource.getDataResourceType());
    }

    /**
     * Looks for a data set of the report set that fits the data source and the
     * filter; the returned info holds no current set if none fits.
     */
    private DataSetInfo findDataSetForAction(DataSet set, boolean filterWithExactExp,
	    IDataSourceInfo datasource, IExpressionInfo filterExp, boolean isFilterRequestedByAction,
	    int equalsDataSetCondition) throws ConditionException{
	DataSetInfo returned = new DataSetInfo(set);

	IExpression exp = null;
	if (filterExp != null) {
	    exp = filterExp.getIExp();
	}
	JetRptReportSet rptSetObj = this.getActionInfoCenterProvider().getRptSetCenter()
	        .getRptSet();
	String[] ids = rptSetObj.getDataSetIds();

	// Without an exact filter the given set is reused when it reads from the same data source and
	// either no filter was requested or its pre-filter already equals the requested one.
	if (!filterWithExactExp) {
	    if (matchesDataSource(set, datasource)) {
		if ((isFilterRequestedByAction && isSameExpression(set.getPreIExpression(), exp))
		        || !isFilterRequestedByAction) {
		    returned.setDataSet(set);
		    return returned;
		}
		else {
		    // current data set doesn't satisfy the condition
		    if (equalsDataSetCondition == 1) {
			// only use current data set if it is bound to at most
			// one data container
			if (!hasMultipleDataContainers(set)) {
			    if (isFilterRequestedByAction && !isSameExpression(set.getPreIExpression(), exp)) {
				returned.items = editService.setDataSetPreFilter(
					set, filterExp, this.rptViewCenter);
			    }
			    returned.setDataSet(set);
			    return returned;
			}
		    }
		}
	    }
	}
	else {// FilterWithExactExp == true
	    // With an exact filter the given set is reused only under condition 0. Otherwise the
	    // search goes straight to the other data sets.
	    if (equalsDataSetCondition == 0) {
		if (matchesDataSource(set, datasource)
		        && ((isFilterRequestedByAction && isSameExpression(set.getPreIExpression(), exp))
		                || !isFilterRequestedByAction)) {
		    returned.setDataSet(set);
		    return returned;
		}
	    }
	}

	// Scans the other data sets of the report set in id order and takes the first usable one.
	// Under condition 1 only sets with no data containers are candidates.
	for (int i = 0; i < ids.length; i++) {
	    JetRptDataSet dataSet = rptSetObj.getDataSet(ids[i]);
	    if (dataSet == set) {
		continue;
	    }
	    if (equalsDataSetCondition == 1) {
		Vector containers = ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet);
		if (containers == null || containers.size() == 0) {
		    if (canUseDataSet(dataSet, datasource, exp, filterWithExactExp)) {
			returned.setDataSet(dataSet);
			return returned;
		    }
		}
	    }
	    else {
		if (canUseDataSet(dataSet, datasource, exp, filterWithExactExp)) {
		    returned.setDataSet(dataSet);
		    return returned;
		}
	    }
	}

	// When no set fits, the caller sees a null current set and creates a new one.
	returned.setDataSet(null);
	return returned;
    }

    private boolean hasMultipleDataContainers(DataSet preset) {
	Vector components = ObjectLogicFactory.getDataSetLogic().getAllDataContainers(preset);
	// Walks backwards so removing an element does not shift the ones still to be visited. Only
	// data container components are counted.
	for (int i = components.size() - 1; i >= 0; i--) {
	    JetObject object = (JetObject) components.get(i);
	    if (!ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(object)) {
		components.remove(object);
	    }
	}
	return components.size() > 1;
    }

    private Vector removeColumnsAction() throws JRScheduleException, ActionException {
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String columnNineIndex = (String) this.props.get("column_index");
	// Only one column is removed per action. A missing or non-numeric index throws
	// NumberFormatException.
	int[] columnIndexes = new int[] { Integer.parseInt(columnNineIndex) };
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	return editService.removeTableColumns(this.am, this.report, tabularComponent, columnIndexes,
	        this.rptViewCenter);
    }

    private Vector mergeCellsAction() throws ActionException {
	// get tabular component whose cells to be merged
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String[] idStrings = (String[]) this.props.get("cell_ids");
	String keepToSize = (String) this.props.get("keep_other_cell_size");
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	IntVector cellIds = new IntVector();
	// Cell ids arrive as strings and must parse as integers.
	for (int i = 0; i < idStrings.length; i++) {
	    cellIds.addElement(Integer.parseInt(idStrings[i]));
	}
	// False is passed as the fallback when the size flag is missing.
	boolean otherCellSize = Tools.parseBoolean(keepToSize, false);
	return editService.mergeTabulaCells(this.am, this.report, tabularComponent, cellIds,
	        otherCellSize, this.rptViewCenter);
    }

    private Vector splitCellAction() throws ActionException {
	// get tabular component whose cell to be split
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String idString = (String) this.props.get("cell_id");
	String rowNumStr = (String) this.props.get("row_num");
	String colNumStr = (String) this.props.get("col_num");
	String isSplitTabCellByPercentString = (String) this.props.get("split_tabular_cell_by_percentage");
	double[] xPercentages = (double[]) this.props.get("x_percentage");
	double[] yPercentages = (double[]) this.props.get("y_percentage");
	boolean resizeTabular = Tools.parseBoolean((String) this.props.get("resize_tabular"), false);
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	int cellId = Integer.parseInt(idString);
	boolean isSplitTabCellByPercentage = Tools.parseBoolean(isSplitTabCellByPercentString, false);
	IncreasingContainerInfo iciInfo = this.getIncreasingContainerInfo();
	Vector olds = null;
	// In percentage mode the x and y percentage arrays are used and the row and column counts are
	// never parsed. Otherwise both counts must be numeric.
	if (isSplitTabCellByPercentage) {
	    olds = editService.splitTabulaCell(this.am, this.report, tabularComponent, cellId,
		    xPercentages, yPercentages, iciInfo.isIncContainer, iciInfo.autoResetPage, resizeTabular,
		    this.rptViewCenter);
	}
	else {
	    int rowNum = Integer.parseInt(rowNumStr);
	    int colNum = Integer.parseInt(colNumStr);
	    olds = editService.splitTabulaCell(this.am, this.report, tabularComponent, cellId, rowNum,
		    colNum, iciInfo.isIncContainer, iciInfo.autoResetPage, resizeTabular, this.rptViewCenter);
	}

	return olds;
    }

    private Vector mergeTableCellsAction() throws ActionException {
	// get tabular component whose cells to be merged
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String[] idStrings = (String[]) this.props.get("cell_ids");
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	Vector cells = new Vector();
	// Unlike mergeCellsAction, the cell ids here are object names resolved through the view.
	for (int i = 0; i < idStrings.length; i++) {
	    cells.addElement(this.view.nameToObject(idStrings[i]));
	}
	return editService.mergeTableCells(this.am, this.report, tabularComponent, cells,
	        this.rptViewCenter);
    }

    private Vector unmergeCellAction() throws ActionException {
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String idString = (String) this.props.get("cell_id");
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	JetRptTableCell cell = (JetRptTableCell) this.view.nameToObject(idString);
	return editService.unmergeTableCell(this.am, this.report, tabularComponent, cell,
	        this.rptViewCenter);
    }

    private Vector moveObjectsAction() throws ActionException, JRScheduleException {
	String[] compNames = (String[]) this.props.get("comp_name"); // view
	String toContainerName = (String) this.props.get("to_container_name");
	// An empty selection is refused before any object is looked up.
	if (compNames.length == 0) { // no objects selected
	    throw new JRSInvalidParameterException(250004, new String[] { " comp name:" + compNames }, null);
	}
	JetObject newParent = null;
	Vector objects = new Vector();
	JetObject firstParent = null;

	for (int i = 0; i < compNames.length; i++) {
	    JetObject object = this.view.nameToObject(compNames[i]); // view
	    // Without a target container the objects go back to the first object's parent, which is
	    // used to ungroup a group. A paragraph replace element is skipped so that its own parent
	    // becomes the target.
	    if (i == 0 && toContainerName == null) {// for ungroup group
		firstParent = (JetObject) object.getParent();
		if (firstParent instanceof JetRptParaReplaceElement) {
		    firstParent = (JetObject) ((JetObject) object.getParent()).getParent();
		}
	    }
	    objects.addElement(object);
	}

	if (toContainerName != null) {
	    newParent = this.view.nameToObject(toContainerName); // view
	}
	else {
	    // should set to the first object's old parent
	    newParent = firstParent;
	}

	Vector olds = null;

	InsertingInfo flowInfo = this.getInsertingInfo(newParent);
	IncreasingContainerInfo iciInfo = this.getIncreasingContainerInfo();
	if (!flowInfo.isFlowAction) {
	    String horSize = (String) this.props.get("horizontal_size");
	    String vetSize = (String) this.props.get("vertical_size");
	    String childPosition = (String) this.props.get("child_component");
	    int horizontalSize = Integer.parseInt(horSize);
	    int verticalSize = Integer.parseInt(vetSize);

	    if (toContainerName == null) { // in same panel
		// Offsets arrive in pixels and are converted to report units before the move.
		olds = editService.moveObjectsInSamePanel(this.am, this.report, objects, null, Unit
		        .convertPixelToUnit(horizontalSize), Unit.convertPixelToUnit(verticalSize),
		        iciInfo.isIncContainer, this.rptViewCenter);
	    }
	    else { // in difference panel
		JetObject newContainer = this.view.nameToObject(toContainerName); // view
		// The frame is 0 when a child component is named and -1 otherwise. A target that is not a
		// container leaves the result null.
		int frame = -1;
		if (newContainer instanceof JetContainable) {
		    if (childPosition != null) {
			this.view.nameToObject(childPosition); // view
			frame = 0;
		    }
		    olds = editService.moveObjectsToOtherPanel(this.actionEnvParam, objects, null, newParent, frame,
			    Unit.convertPixelToUnit(horizontalSize), Unit.convertPixelToUnit(verticalSize),
			    iciInfo.isIncContainer);
		}
	    }
	}
	else {// move to flow line
	    // The flow move takes parallel lists with one entry each: the new parent, the whole object
	    // list as a single element, the offset and the line type.
	    Vector paras = new Vector();
	    paras.add(newParent);
	    Vector components = new Vector();
	    components.add(objects);
	    Vector indexs = new Vector();
	    Vector lineTypes = new Vector();
	    indexs.add(Integer.valueOf(flowInfo.offset));
	    lineTypes.add(Integer.valueOf(flowInfo.lineType));
	    olds = editService.moveObjectsToFlowParent(this.actionEnvParam, paras, components, indexs, lineTypes,
		    true, iciInfo.isIncContainer);
	}

	return olds;
    }

    /**
     * Resizes each component named in the "comp_name" array, choosing the edit call by its type:
     * crosstab header, aggregate or label fields, tabular cells, or whole objects scaled by ratio.
     * Components that match no branch are left untouched.
     */
    private Vector resizeComponent() throws ActionException, JRScheduleException{
        String [] comp_name = (String[])props.get("comp_name");
        String reference_point = (String)props.get("reference_point");
        String horizontal_size = (String)props.get("horizontal_size");
        String vertical_size = (String)props.get("vertical_size");
        String resize_tabular = (String)props.get("resize_tabular");
        JetObject temp_obj = view.nameToObject(comp_name[0]);
        // All three sizes must be numeric strings. Integer.parseInt throws NumberFormatException
        // on null or bad text before any component is edited, even when a component uses only one
        // of the sizes.
        int ref_point = Integer.parseInt(reference_point);
        int hot_size = Integer.parseInt(horizontal_size);
        int ver_size = Integer.parseInt(vertical_size);
        Vector resultInfo =  null;
        Vector objs = new Vector();
        IncreasingContainerInfo tempInfo = getIncreasingContainerInfo();
        for(int i=0;i<comp_name.length;i++){
            JetObject cur_obj = view.nameToObject(comp_name[i]);
            if(cur_obj instanceof JetRptCTHdDBField){
                // the cross table is looked up from the first named component
                if(((JetRptCTHdDBField)cur_obj).isXheader.get())
                    resultInfo = editService.setCTClmHeaderDBFieldHeight(
                            am,report,
                            findCrossTab(temp_obj),
                            ((JetRptCTHdDBField) cur_obj).depth.get(),
                            Unit.convertPixelToUnit(ver_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                else
                    resultInfo = editService.setCTRowHeaderDBFieldWidth(
                            am,report,
                            findCrossTab(temp_obj),
                            ((JetRptCTHdDBField) cur_obj).depth.get(),
                            Unit.convertPixelToUnit(hot_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
            }else if(cur_obj instanceof JetRptCTAggField){
                JetRptCTAggField aggField = (JetRptCTAggField) cur_obj;
                JetRptCTCrossTab ct = findCrossTab(aggField);
                if(ver_size != aggField.height.get()){
                    resultInfo = editService.setCTAggFieldHeight(
                            am,report,
                            ct, aggField.ydepth.get(), aggField.index.get(), Unit.convertPixelToUnit(ver_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                }

                if(hot_size != aggField.width.get()){
                    // hot_size is declared outside the loop, so once it is clamped to 0 it stays 0
                    // for the components that follow.
                    if(hot_size < 0)
                        hot_size = 0;
                    resultInfo =mergeResults( resultInfo, editService.setCTAggFieldWidth(
                            am,report,
                            ct, aggField.xdepth.get(), aggField.index.get(), Unit.convertPixelToUnit(hot_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter));
                }
            }else if(cur_obj instanceof JetRptCTHdLabelField){
                JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) cur_obj;
                JetRptCTCrossTab ct = findCrossTab(labelField);
                if(ver_size != labelField.height.get()){
                    resultInfo = editService.setCTAggTitleHeight(
                            am,report,
                            ct, labelField.index.get(),Unit.convertPixelToUnit(ver_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                }

                if(hot_size != labelField.width.get()){
                    resultInfo =mergeResults( resultInfo, editService.setCTAggTitleWidth(
                            am,report,
                            ct, labelField.index.get(), Unit.convertPixelToUnit(hot_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter));
                }
            }else if(cur_obj instanceof JRObjectTemplate ){
                JRObjectTemplate jroTem = (JRObjectTemplate)cur_obj;
                String tempStr = (String)props.get("horizontal_old_size");
                String tempStr2 = (String)props.get("vertical_old_size");
                // The old sizes fall back to the object's current height and width when the
                // request does not supply them.
                int old_ver_size = tempStr2 == null ? jroTem.height.get() : Integer.parseInt(tempStr2);
                int old_hot_size = tempStr == null ? jroTem.width.get() : Integer.parseInt(tempStr);
                // Ratios are new size over old size in pixels. For example, 150 over 100 gives 1.5
                // horizontally. An old size of 0 makes the double division yield Infinity or NaN
                // instead of throwing.
                double hortizontal_ratio = (double)hot_size/((double)old_hot_size);
                double vertical_ratio = (double)ver_size/((double)old_ver_size);
                if(jroTem instanceof JetRptTabular){
                    resultInfo = editService.resizeTabula(am,
                            report,
                            (JetRptTabular)jroTem,
                            ref_point,
                            hortizontal_ratio,
                            vertical_ratio,
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                }else if(cur_obj instanceof JetRptTabularCell){
                    JetRptTabularCell temp_tab_cell = (JetRptTabularCell) cur_obj;
                    JetRptTabular tabular = findTabular(temp_tab_cell);
                    Boolean change_whole_row_or_column = (Boolean) props.get("change_whole_row_or_column");
                    if(vertical_size != null) {
                        // The resize_tabular fallback is true for height but false for width
                        // below.
                        boolean resizetab = Tools.parseBoolean(resize_tabular,true);
                        // The cell height change is a pixel delta that is converted to units only
                        // when it is non-zero. For example, 40 new against 30 old gives +10
                        // pixels, while an unchanged size makes no call.
                        int newHeight = ver_size - old_ver_size;
                        if (newHeight != 0) {
                            newHeight = Unit.convertPixelToUnit(newHeight);
                            // Only an explicit Boolean.FALSE selects the overload that takes
                            // ref_point. Null or true selects the overload that can also resize
                            // the tabular.
                            if (change_whole_row_or_column != null && change_whole_row_or_column == false)
                                resultInfo = editService.changeTabulaCellHeight(am, report, tabular, temp_tab_cell.cellId.get(), newHeight, ref_point, rptViewCenter);
                            else
                                resultInfo = editService.changeTabulaCellHeight(
                                        am, report, tabular, temp_tab_cell.cellId.get(), newHeight,
                                        resizetab,
                                        tempInfo.isIncContainer ,
                                        tempInfo.autoResetPage,
                                        rptViewCenter);
                        }
                    }
                    if(horizontal_size != null) {
                        boolean resizetab = Tools.parseBoolean(resize_tabular, false);
                        int newWidth = hot_size - old_hot_size;
                        if(newWidth != 0){
                            newWidth = Unit.convertPixelToUnit(newWidth);
                            Vector tempResultInfo;
                            if(change_whole_row_or_column != null && change_whole_row_or_column == false)
                                tempResultInfo = editService.changeTabulaCellWidth(am,report,tabular,  temp_tab_cell.cellId.get(), newWidth, ref_point, rptViewCenter);
                            else
                                tempResultInfo = editService.changeTabulaCellWidth(am,report,tabular,  temp_tab_cell.cellId.get(), newWidth,
                                     resizetab,
                                     tempInfo.isIncContainer,
                                     tempInfo.autoResetPage,
                                     rptViewCenter);
                            resultInfo = mergeResults( resultInfo, tempResultInfo);
                        }
                    }
                }else if(jroTem instanceof JetRptNewTable){
                    resultInfo = editService.resizeTable(am,report,jroTem,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter );
                }else if(jroTem instanceof JetRptCTCrossTab){
                    resultInfo = editService.resizeCrossTable(am,report,jroTem,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                } else if(jroTem instanceof JetRptSectionObject){
                    resultInfo = editService.resizeSectionObject(am,report,jroTem,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                }else if(jroTem instanceof JetRptChartPlatform){
                    resultInfo = editService.resizeChart(am,report,cur_obj,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                } else if(jroTem instanceof JetRptNavigation){
                    resultInfo = editService.resizeNavigation(am,report,cur_obj, ref_point, hortizontal_ratio,vertical_ratio, tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                }
                else{
                    // objs is reused as a one-element vector and cleared after each call, so the
                    // next component starts with it empty.
                    objs.addElement(jroTem);
                    resultInfo = editService.resizeObjects(am,report,objs,null, ref_point,hortizontal_ratio,vertical_ratio, tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                    objs.clear();
                }
            }
        }
        return resultInfo;
    }

    private Vector resizeTableRowOrColumn()throws JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        String row_index = (String) props.get("row_index");
        String column_index = (String) props.get("column_index");
        String item_value = (String) props.get("size");
        Boolean isIncreaseTable = (Boolean)props.get("is_increase_table");
        Boolean is_auto_resize_children = (Boolean) props.get("auto_resize_children");
        // If the named object exists but is not a JetRptNewTable, this cast throws
        // ClassCastException before the null check runs.
        JetRptNewTable table_object = (JetRptNewTable) view.nameToObject(comp_name);
        if(table_object == null)
            throw new JRSInvalidParameterException(250004,
                    new String[]{" comp name:" + comp_name},null);
        // The single "size" value is the new column width when column_index is given, and the new
        // row height otherwise.
        int newHeight = Integer.parseInt(item_value);
        // Child auto-resizing defaults to true when the flag is absent.
        boolean autoResizeChild = is_auto_resize_children==null ? true : is_auto_resize_children;
        IncreasingContainerInfo tempInfo = getIncreasingContainerInfo();
        // column_index takes priority over row_index. With neither present, nothing is changed and
        // null is returned.
        if(column_index != null){
            int column_index_values = Integer.parseInt(column_index);
            // An index outside the table is rejected with 250004 before any edit.
            if(table_object.getTableColumn(column_index_values) == null)
                throw new JRSInvalidParameterException(250004,
                        new String[]{" column index:" + column_index_values},null);
            return editService.resizeTableColumnWidth(am, report, table_object,column_index_values,
                    Unit.convertPixelToUnit(newHeight), isIncreaseTable,
                    tempInfo.isIncContainer,
                    tempInfo.autoResetPage,
                    autoResizeChild,
                    rptViewCenter);
        }else if(row_index!=null){
            int row_index_value = Integer.parseInt(row_index);
            if(table_object.getTableRowObj(row_index_value) == null)
                throw new JRSInvalidParameterException(250004,
                        new String[]{" row index:"+row_index_value},null);
            return editService.resizeTableRowHeight(am, report, table_object,row_index_value,Unit.convertPixelToUnit(newHeight), isIncreaseTable,
                    tempInfo.isIncContainer,
                    autoResizeChild,
                    rptViewCenter);
        }
        return null;
    }

    private Vector renameReportSheet() throws ActionException{
        String new_formula = (String)props.get("new_name");
        Hashtable pros = new Hashtable();
        Hashtable bools = new Hashtable();
        pros.put(view.displayName.getName(),new_formula);
        // The display-name property is changed to new_name, with its flag set to false.
        bools.put(view.displayName.getName(),false);
        return editWithTables(actionEnvParam, view,pros,bools,false);
    }

    private Vector rotateTable() throws JRScheduleException, ActionException{
        String comp_name = (String)props.get("comp_name");
        JetObject temp_obj = view.nameToObject(comp_name);
        if(! (temp_obj instanceof JetRptNewTable))
            throw new JRSInvalidParameterException(250004,
                    new String[]{comp_name},null);
        Vector resultInfo = null;
        // Passes the opposite of the table's current horizontal flag, so each call toggles the
        // orientation.
        if(((JetRptNewTable)temp_obj).horizontal.get())
            resultInfo = editService.setTableHorizontal(am, report,temp_obj,false,rptViewCenter);
        else
            resultInfo = editService.setTableHorizontal(am, report,temp_obj,true,rptViewCenter);
        return resultInfo;
    }

    /**
     * Converts the named crosstab into a chart. The chart may be given as a ChartDefinition, an
     * org-chart node info, a heat-map group rectangle info or a ready CreateChartObjectInfo. Any
     * other value is rejected as CHART_INFORMATION.
     */
    private Vector crosstabToChart()throws ActionException, JRScheduleException{
        String name = (String)props.get("comp_name");
        Object obj = props.get("chart_infomation");
        String reportTitle = (String) props.get("modify_component_title");
        DisplayFieldInfo titlefield = (DisplayFieldInfo)props.get("component_title_information");
        Hashtable prometies = (Hashtable) props.get("properties");
        JetObject temp = view.nameToObject(name);
        if(!(temp instanceof JetRptCTCrossTab)){
            throw new JRSInvalidParameterException(250004,
                new String[]{name},null);
        }

        CreateChartObjectInfo chObjInfo;
        if(obj instanceof ChartDefinition || obj instanceof ChartOrgNodeInfo || obj instanceof ChartGroupRectInfo){
            if(obj instanceof ChartDefinition){
                GroupInfo category = (GroupInfo) props.get("chart_category_group_info");
                GroupInfo series = (GroupInfo) props.get("chart_series_group_info");
                GroupInfo motionSer = (GroupInfo) props.get("chart_motion_group_info");
                String styleName = (String)props.get("style_name");
                // is_url is read as text and falls back to false.
                boolean isUrl = Tools.parseBoolean((String)props.get("is_url"),false);
                ChartDefinition chart = (ChartDefinition) obj;
                TransferChartDefinitionInfo chartInfo = new TransferChartDefinitionInfo(chart);
                if(category != null)
                    chartInfo.setCategoryGroupInfo(category);
                if(series != null)
                    chartInfo.setSeriesGroupInfo(series);
                if(motionSer != null)
                    chartInfo.setMotionGroupInfo(motionSer);
                chObjInfo = new CreateChartObjectInfo(chartInfo);
                // The CSS name and the inherit-style flag are applied only when a category group
                // was supplied.
                if(category != null)
                    chObjInfo.setCSSName(isUrl,styleName);
                if(category != null)
                chObjInfo.setInheritStyle(false);
            }else if(obj instanceof ChartOrgNodeInfo){
                ChartDefinition chart = new ChartDefinition();
                DataSet ds = ReportTools.getDataSet(temp);
                // The BV data flag follows the component's data set and is false when it has none.
                chart.setBVData(ds==null?false:ds.fromBl());
                ArrayList list = new ArrayList();
                try {
                    chart.addType("ORG 2-D",list,false,-1);
                } catch (UserException e) {
                    // A UserException from addType is rethrown wrapped as an invalid-parameter
                    // error.
                    throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartInfo = new TransferChartDefinitionInfo(chart);
                ChartOrgNodeInfo chartOrgNodeInfo = (ChartOrgNodeInfo) obj;
                chObjInfo = new CreateChartObjectInfo(chartInfo);
                chObjInfo.setOrgChartNodeInfo(chartOrgNodeInfo);
            }else{
                ChartDefinition chart = new ChartDefinition();
                DataSet ds = ReportTools.getDataSet(temp);
                chart.setBVData(ds==null?false:ds.fromBl());
                ArrayList list = new ArrayList();
                try {
                    chart.addType("HeatMap 2-D",list,false,-1);
                } catch (UserException e) {
                    throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartInfo = new TransferChartDefinitionInfo(chart);
                ChartGroupRectInfo chartGroupRectInfo = (ChartGroupRectInfo)obj;
                chObjInfo = new CreateChartObjectInfo(chartInfo);
                chObjInfo.setHeatMapGroupRectangleInfo(chartGroupRectInfo);
            }
        }else if(obj instanceof CreateChartObjectInfo)
            chObjInfo = (CreateChartObjectInfo)obj;
        else
            throw new JRSInvalidParameterException(250004,
                    new String[]{"CHART_INFORMATION"},null);
        // The title-change flag falls back to true when "modify_component_title" is absent.
        Vector resultInfo = editService.convertToChart(actionEnvParam,(JetRptCTCrossTab)temp,chObjInfo,titlefield,Tools.parseBoolean(reportTitle,true));
        // find the chart created by the conversion
        JetObject lastedObj = null;
        // lastedObj is reset at the end of each pass, so it is non-null only when some result is a
        // chart platform with operation 1. The first such match stops the search.
        for (int i = 0; i < resultInfo.size(); i++) {
            ActionResultInfo infos = (ActionResultInfo) resultInfo.elementAt(i);
            lastedObj = infos.getOperatingComponent();
            if(lastedObj instanceof JetRptChartPlatform ){
                if(infos.getOperation() == ActionConstant.OP_ADD)
                    break;
            }
            lastedObj=null;
        }
        if(lastedObj != null){
            //if did not set properties, set a empty value
            if(prometies == null)
                prometies = new Hashtable();
            // Properties are applied only to the chart found above, using the container-increase
            // default from the helper.
            IncreasingContainerInfo tempInfo = getIncreasingContainerInfo();
            resultInfo =mergeResults( resultInfo, editWithTables(actionEnvParam, lastedObj,prometies,new Hashtable(),
                    tempInfo.isIncContainer));
        }
        // The sort conversion runs whether or not a chart was found, so lastedObj may be null
        // here.
        return mergeResults( resultInfo, moveObject(actionEnvParam, lastedObj, props));
    }

    /**
     * Converts the named chart platform into a crosstab. "crosstab_infomation" must be present,
     * because it is dereferenced without a null check.
     */
    private Vector chartToCrosstab() throws ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        CrosstableInfo crt = (CrosstableInfo)props.get("crosstab_infomation");
        DisplayFieldInfo comTitle = (DisplayFieldInfo)props.get("component_title_information");
        String reportTitle = (String) props.get("modify_component_title");
        JetObject obj = view.nameToObject(comp_name);
        if(!(obj instanceof JetRptChartPlatform)){
            throw new JRSInvalidParameterException(250004,
                    new String[]{comp_name},null);
        }

        // The crosstab takes its data set and inherit flag from the chart before the conversion.
        // The universe is filled in only when the caller left it unset.
        crt.setDataSet((JetRptDataSet)ReportTools.getDataSet(obj));
        crt.setInheritDataSet(((JetRptChartPlatform)obj).dataInherit.get());
        if(crt.getUniverse() == null){
            crt.setUniverse(getUniverse());
        }
        Vector resultInfo = editService.convertToCorsstable(actionEnvParam,obj,crt,comTitle,Tools.parseBoolean(reportTitle,true));
        JetObject crt_obj = null;
        for (int i = 0; i < resultInfo.size(); i++) {
            ActionResultInfo infos = (ActionResultInfo) resultInfo.elementAt(i);
            crt_obj = infos.getOperatingComponent();
            if(crt_obj instanceof JetRptCTCrossTab ){
                if(infos.getOperation() == ActionConstant.OP_ADD )
                    break;
            }
            crt_obj=null;
        }
        // Sorts are applied only when the result search found a matching component.
        if(crt_obj != null)
            resultInfo =mergeResults( resultInfo, moveObject(actionEnvParam, crt_obj, props));
        return resultInfo;
    }

    private Vector browseSort()
            throws ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        Object obj = props.get("sort_container");
        JetObject temp = view.nameToObject(comp_name);
        // The container is resolved through the component's instance name. An unknown comp_name
        // fails here with a null dereference before the browse-sort check.
        IDataContainer container = ReportTools.getDataContainer(view.nameToObject(temp.getInstName()),true);
        if (!(ReportTools.supportBrowseSort(temp)))
            throw new JRSInvalidParameterException();

        JetRptSortContainer sort = null;
        if (obj == null) {
            // no sort given: clear the current browse sorts
            JetRptSortContainer con = rptViewCenter.getBrowseSortContainer(container.getInstNameDirectly());
            if (con != null)
            {
                // The loop walks the array returned before any removal, so removing sorts from con
                // does not change its length. Non-sort children are kept.
                Object[] list = con.getChildren().toArray();
                for(Object o:list)
                    if(o instanceof JetRptSort)
                        con.remove((JetRptSort)o);
            }
        } else {
            if (obj instanceof JetRptSortContainer) {
                sort = cvSortContainer((JetRptSortContainer) obj);
            } else if (obj instanceof SortInfo) {
                sort = buildBrowseSortContainer(rptViewCenter,container.getInstNameDirectly(), (SortInfo) obj);
            } else
                throw new JRSInvalidParameterException(250004,
                        new String[]{"SORT_CONTAINER"},null);
        }
        // With no sort object given, sort is still null here after the existing sorts have been
        // removed.
        return editService.setBrowserSort(am, report, temp, rptViewCenter, sort);
    }

    protected abstract JetRptSortContainer cvSortContainer(
            JetRptSortContainer obj);

    /**
     * Sort type 3 only removes: with no current browse sort it returns an empty container,
     * otherwise it drops the field's existing entry and adds nothing. The last JetRptSort argument
     * is true only for sort type 0.
     */
    private JetRptSortContainer buildBrowseSortContainer(IReportViewCenter viewCenter, String contName, SortInfo sortInfo) {
        int sortTp = sortInfo.getSortType();
        JetRptSortContainer sort = viewCenter.getBrowseSortContainer(contName);
        JetRptSortContainer con = new JetRptSortContainer();
        if(sort == null){
            if (sortTp == GroupConstant.NOTSORTED)
                return con;
            con.add(new JetRptSort(sortInfo.getFieldName(),sortInfo.sortByBLQualifyName(),sortInfo.getSortType()==GroupConstant.ASCENDING));
            return con;
        }
        Object[] list = sort.getChildren().toArray();
        for(Object o:list){
            if(o instanceof JetRptSort){
                JetRptSort temp = (JetRptSort) o;
                // Sorts on other fields are copied in their current order, with the column matched
                // case-insensitively. For example, current sorts [A, B] plus a new sort on "b"
                // give [new b, A] after the insert below.
                if (!temp.getColumn().equalsIgnoreCase(sortInfo.getFieldName()))
                    con.add(new JetRptSort(temp));
            }
        }

        if(sortTp != GroupConstant.NOTSORTED)
            // add in first location of the sort container.
            con.insertElementAt(new JetRptSort(sortInfo.getFieldName(),sortInfo.sortByBLQualifyName(),sortInfo.getSortType() == GroupConstant.ASCENDING),0);
        return con;
    }

    private Vector browseFilter()
            throws ConditionException, ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        IExpression filterExp = (IExpression)props.get("filter_expression");
        JetObject temp = view.nameToObject(comp_name);
        if (!(ReportTools.supportBrowseAction(temp)))
            throw new JRSInvalidParameterException();

        Vector resultInfo = editService.setBrowserFilter(am, report, temp, rptViewCenter, filterExp);
        // The trace check keeps the filter list from being turned into a string unless level 6
        // tracing is on.
        if(JRLog.isTrace(6))
            JRLog.trace(6,"after browse filter, filter: "+rptViewCenter.getBrowseFilters());
        return resultInfo;
    }

    private Vector resetSection()throws ActionException{
        String comp_name = (String)props.get("comp_name");
        JetObject temp = view.nameToObject(comp_name);
       return editService.goTo(am,report,temp,null,rptViewCenter,new int[]{-1},new DbValue[]{null});
    }

    private Vector reset()throws ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        JetObject temp = view.nameToObject(comp_name);
        // This check uses code 250010, unlike the 250004 used by the other lookups.
        if (!(temp instanceof IDataContainer))
            throw new JRSInvalidParameterException(250010,
                    new String[]{comp_name},null);

        return editService.resetGoTo(am, report, (IDataContainer) temp, rptViewCenter);
    }

    protected abstract Vector LinkToDetail()
            throws ActionException;

    protected abstract Vector changeRptStyle()throws ActionException, JRScheduleException;

    /**
     * create tabula
     * @exception ActionException
     * @exception JRScheduleException
     */
    private Vector createTabula() throws ActionException, JRScheduleException {
    	String parentName = (String)props.get("parent_container");
        String colNum = (String)props.get("col_num");
        String rowNum = (String)props.get("row_num");
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        String styleName = (String)props.get("style_name");
        String url = (String)props.get("is_url");
        String width = (String)props.get("width");
        String height = (String)props.get("height");

        JetObject temp = view.nameToObject(parentName);
        if (!(temp instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {parentName}, null);
        }
        DataSetInfo dsInfo = getDataSetInfo(temp, true);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.dataSet;
        // These values are required: a missing or non-numeric value throws NumberFormatException,
        // whereas width and height below default to 0.
        int iColNum = Integer.parseInt(colNum);
        int iRowNum = Integer.parseInt(rowNum);
        int xValue = Integer.parseInt(x);
        int yValue = Integer.parseInt(y);
    
        JetRptTabular tabula = (JetRptTabular)createService.createTabula(
                iColNum, iRowNum, null);
        Vector al = new Vector();
        al.add(tabula);
        boolean isURL = Tools.parseBoolean(url, false);
        // Style is applied before insertion; after insertion a second, dataset-aware styling pass
        // runs.
        editPropService.applyCSS(actionEnvParam, al, styleName, isURL);
        
        int index = getInsertPosition(temp);
        int iWidth = width == null? 0 : Integer.parseInt(width);
        int iHeight = height == null ? 0 : Integer.parseInt(height);
        {
            TabularLogic logic = ObjectLogicFactory.getTabularLogic();
            // Both total sizes are set before insertion, converted from pixels to units.
            logic.setTotalWidth(tabula, Unit.convertPixelToUnit(iWidth));
            logic.setTotalHeight(tabula, Unit.convertPixelToUnit(iHeight));
        }
        Vector vecResult = insertService.insertTabula(actionEnvParam, temp, tabula, index,
                Unit.convertPixelToUnit(xValue), Unit.convertPixelToUnit(yValue));
        
        // apply style
        rebindDataSet(tabula, dsInfo);
        return vecResult;
    }

    /**
     * create text field for cross table
     * @exception ActionException
     */
    private Vector createCrosstab() throws ActionException, JRScheduleException {
        String parentName = (String)this.props.get("parent_container");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        CrosstableInfo info = (CrosstableInfo)this.props.get("crosstab_infomation");
        DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
        String securityName = (String)this.props.get("security_name");
        
        JetObject temp = view.nameToObject(parentName);
        if (!(temp instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {parentName}, null);
        }
        
        DataSetInfo dsInfo = getDataSetInfo(temp, true);
        
        // here, dsFrom records the original dataset
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.dataSet;
        
        InsertingInfo insertingInfo = getInsertingInfo(temp);
        
        // When parameter control applies, the crosstab binds to the current dataset and stops
        // inheriting one. Page headers, footers and detail panels may not hold a crosstab
        // otherwise, so they are rejected with 250035. All other containers bind to the original
        // dataset.
        if (this.isDataSetChanged(findDataContainer(temp), dsTo, dsFrom)) {
            info.setDataSet((JetRptDataSet)dsTo);
            info.setInheritDataSet(false);
            ((JetRptDataSet)dsTo).secuName.set(securityName);
        } else if (temp instanceof JetRptPageHeaderPanel
                || temp instanceof JetRptPageFooterPanel
                || temp instanceof JetRptSectionPageHeader
                || temp instanceof JetRptSectionPageFooter
                || temp instanceof JetRptDetailPanel) {
            throw new JRSInvalidParameterException(250035,
                    new String[] {parentName}, null);
        } else {
            info.setDataSet((JetRptDataSet)dsFrom);
        }
        // A universe already set on the info is kept. createSectionObject, by contrast, always
        // overwrites it.
        if (info.getUniverse() == null) {
            info.setUniverse(getUniverse());
        }
        int x2 = Integer.parseInt(x);
        int y2 = Integer.parseInt(y);

        Vector vecCrosstable = new CreateCrossTabActionBuilder(info, infoDisplay).build().doAction();
        // The builder's first result element is the created crosstab.
        JetRptCTCrossTab crosstable = (JetRptCTCrossTab)vecCrosstable.elementAt(0);
        
        IncreasingContainerInfo incContainerInfo = getIncreasingContainerInfo();
        
        Vector al = null;
        
        // Same placement rule as for charts: positional insert or flow replacement, with one entry
        // per vector.
        if (!insertingInfo.isFlowAction) {
        al = insertService.insertCrosstable(actionEnvParam, temp, crosstable, insertingInfo.index, 
        		Unit.convertPixelToUnit(x2), Unit.convertPixelToUnit(y2),incContainerInfo.isIncContainer);
        }else{
        Vector objFormers = new Vector();
        objFormers.add(temp);
        
        Vector objLatters = new Vector();
        objLatters.add(crosstable);
        
        Vector iOffsets = new Vector();
        Vector iLineTypes = new Vector();
        iOffsets.add(Integer.valueOf(insertingInfo.offset));
        iLineTypes.add(Integer.valueOf(insertingInfo.lineType));
        
        al = insertService.replaceObjectsInDifferentParents(actionEnvParam, objFormers, objLatters, iOffsets, iLineTypes, false,incContainerInfo.isIncContainer);
        }

        return al;
    }

    /**
     * create chart
     * @exception ActionException
     * @exception JRScheduleException
     */
    private Vector createChart() throws ActionException, JRScheduleException {
        String parentName = (String)this.props.get("parent_container");

        JetObject tempParent = view.nameToObject(parentName);
        if (!(tempParent instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {parentName}, null);
        }
        
        Object info = props.get("chart_infomation");
        CreateChartObjectInfo createInfo = null;
        DataSetInfo dsInfo = getDataSetInfo(tempParent, true);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.dataSet;
    
        String securityName = (String)this.props.get("security_name");
        // The security name is stored only when the container's dataset was switched. With no
        // switch, the original dataset is left untouched.
        if (dsTo != null && !dsTo.equals(dsFrom)) {
            ((JetRptDataSet)dsTo).secuName.set(securityName);
        }

        // These three forms build a fresh chart definition. A ready CreateChartObjectInfo is used
        // as given, and any other value is rejected with 250004 and the parent name.
        if (info instanceof ChartDefinition 
            || info instanceof ChartOrgNodeInfo
            || info instanceof ChartGroupRectInfo) {
            if(info instanceof ChartDefinition){
            	ChartDefinition chartDef = (ChartDefinition)info;
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);

                GroupInfo chartComboCategoryDataItems = (GroupInfo) props.get("chart_category_group_info");
                GroupInfo chartComboSeriesDataItems = (GroupInfo) props.get("chart_series_group_info");
                GroupInfo chartMonitionDataItems = (GroupInfo) props.get("chart_motion_group_info");
                // Group infos are applied only when present. formatChart sets them even when null.
                if (chartComboCategoryDataItems != null) {
                	chartDefInfo.setCategoryGroupInfo(chartComboCategoryDataItems);
                }
                if (chartComboSeriesDataItems != null) {
                	chartDefInfo.setSeriesGroupInfo(chartComboSeriesDataItems);
                }
                if (chartMonitionDataItems != null) {
                	chartDefInfo.setMotionGroupInfo(chartMonitionDataItems);
                }
                createInfo = new CreateChartObjectInfo(chartDefInfo);
            }else if(info instanceof ChartOrgNodeInfo){
            	// Org and heat-map charts start from an empty category list bound to the current
            	// dataset. A UserException from addType is rethrown as an invalid-parameter error.
            	ChartDefinition chartDef = new ChartDefinition();
            	chartDef.setBVData(dsTo.fromBl());
            	ArrayList vecCategory = new ArrayList();
            	
                try {
                	chartDef.addType("ORG 2-D", vecCategory, false, -1);
                } catch (UserException e){
                	throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);
            	
            	ChartOrgNodeInfo orgNodeInfo = (ChartOrgNodeInfo)info;
            	createInfo = new CreateChartObjectInfo(chartDefInfo);
            	createInfo.setOrgChartNodeInfo(orgNodeInfo);
            	// The paper of an org chart always starts at position and size 0.
            	createInfo.setAdditionalPropertyToPaper("X", "0");
            	createInfo.setAdditionalPropertyToPaper("Y", "0");
            	createInfo.setAdditionalPropertyToPaper("Width", "0");
            	createInfo.setAdditionalPropertyToPaper("Height", "0");
            }else{
            	ChartDefinition chartDef = new ChartDefinition();
            	chartDef.setBVData(dsTo.fromBl());
            	ArrayList vecCategory = new ArrayList();
            	
                try {
                	chartDef.addType("HeatMap 2-D", vecCategory, false, -1);
                } catch (UserException e){
                	throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);
            	
            	ChartGroupRectInfo groupRectInfo = (ChartGroupRectInfo)info;
            	createInfo = new CreateChartObjectInfo(chartDefInfo);
            	createInfo.setHeatMapGroupRectangleInfo(groupRectInfo);
            }

            String css = (String)this.props.get("style_name");
            String url = (String)this.props.get("is_url");
            String style_inherit = (String)this.props.get("style_inherit");
            boolean styleInherit = Tools.parseBoolean(style_inherit, false);
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            Hashtable hmProp = (Hashtable)props.get("properties");
            
            // Every entry of "properties" is copied onto the platform. The values must be Strings
            // or the cast fails.
            if (hmProp != null) {
            	Enumeration keys = hmProp.keys();
            	while (keys.hasMoreElements()) {
            		String key = (String)keys.nextElement();
            	    createInfo.setAdditionalPropertyToPlatform(key, (String)hmProp.get(key));
            	}
            }
            createInfo.setCSSName(Tools.parseBoolean(url, false), css);
            createInfo.setInheritStyle(styleInherit);
            createInfo.setTitleObjInfo(infoDisplay);
        } else if (info instanceof CreateChartObjectInfo) {
        	createInfo = (CreateChartObjectInfo)info;
            
            // For a prebuilt info, style and title are overridden only when given; otherwise the
            // info's own values stay.
            String css = (String)this.props.get("style_name");
            if (css != null) {
                String url = (String)this.props.get("is_url");
                String style_inherit = (String)this.props.get("style_inherit");
                boolean styleInherit = Tools.parseBoolean(style_inherit, false);
                createInfo.setCSSName(Tools.parseBoolean(url, false), css);
                createInfo.setInheritStyle(styleInherit);
            }
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            if (infoDisplay != null) {
                createInfo.setTitleObjInfo(infoDisplay);
            }
        } else {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {parentName}, null);
        }

        boolean applied = isDataSetChanged(findDataContainer(tempParent), 
                dsTo, dsFrom);

        // Page headers and footers of a section are always treated as parameter-controlled, so a
        // chart placed there is unbound and tied to dsTo.
        if(tempParent instanceof JetRptSectionPageHeader
                || tempParent instanceof JetRptSectionPageFooter)
            applied = true;

        if (applied) {
            // if applied paramcontrol, this COMPONENT is unbinded
        	createInfo.setBindedDataSet(false, dsTo);
        } else {
            createInfo.setBindedDataSet(true, null);
        }
        Vector vecChart = new CreateChartActionBuilder(createInfo).build().doAction();
        JetRptChartPlatform chartPlatform = (JetRptChartPlatform)vecChart.elementAt(0);
        // Defaults are reset before resizing, so the scale factors are computed from the default
        // size.
        chartPlatform.getPaper().resetDefault(chartPlatform);
        String sWidth = (String)this.props.get("width");
        String sHeight = (String)this.props.get("height");
        // The chart is resized only when both width and height are given. With one or neither
        // given, it keeps the size from resetDefault.
        if (sWidth != null && sHeight != null) {
            int width = -1;
            if (sWidth != null) {
                width = Integer.parseInt(sWidth);
            }
            int height = -1;
            if (sHeight != null) {
                height = Integer.parseInt(sHeight);
            }
            // In environment 1 the sizes are passed as given; in every other environment they are
            // converted from pixels to units first.
            if (actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO) {
                this.resizeChart(chartPlatform, width, height);
            } else {
                this.resizeChart(chartPlatform, Unit.convertPixelToUnit(width), Unit.convertPixelToUnit(height));
            }
        }
        // The level is set before insertion, relative to the parent container.
        ObjectLogicFactory.getChartComponentLogic().setSameLevel(chartPlatform, tempParent);
        
        IncreasingContainerInfo incContainerInfo = getIncreasingContainerInfo();
        
        Vector al = null;
        
        InsertingInfo insertingInfo = getInsertingInfo(tempParent);
        
        // Flow containers get the chart by replacement. The four vectors each hold one entry, and
        // entries at the same position belong together.
        if (!insertingInfo.isFlowAction) {
        	String x = (String)this.props.get("x");
            String y = (String)this.props.get("y");
            // Here a missing x or y means 0. The crosstab, tabular and section paths throw
            // instead.
            int xValue = x == null ? 0 : Integer.parseInt(x);
            int yValue = y == null ? 0 : Integer.parseInt(y);
            al = insertService.insertChart(
            	   actionEnvParam, tempParent, chartPlatform, insertingInfo.index,
                Unit.convertPixelToUnit(xValue), Unit.convertPixelToUnit(yValue),incContainerInfo.isIncContainer);
            
        }else{
        
        al = new Vector();
        Vector objFormers = new Vector();
        
        objFormers.add(tempParent);
        
        Vector objLatters = new Vector();
        objLatters.add(chartPlatform);
        
        Vector iOffsets = new Vector();
        Vector iLineTypes = new Vector();
        iOffsets.add(Integer.valueOf(insertingInfo.offset));
        iLineTypes.add(Integer.valueOf(insertingInfo.lineType));
        
        al = insertService.replaceObjectsInDifferentParents(actionEnvParam, objFormers, objLatters, iOffsets, iLineTypes, false,incContainerInfo.isIncContainer);
        }
        return al;
    }

    /**
     * Converts the target size into scale factors relative to the platform's current size. For
     * example, a width of 400 against a current width of 200 gives sizeX 2.0. width and height
     * must be in the same unit as platform.width and platform.height. A current size of 0 yields
     * an infinite factor rather than an exception, because the division is done in double.
     */
    private void resizeChart(JetRptChartPlatform platform, 
            int width, int height) {
        {
            double sizeX = (double)width
                / (double)platform.width.getUnit();
            double sizeY = (double)height
                / (double)platform.height.getUnit();
            new ResizeChartBuilder(report, platform, 1, sizeX, sizeY, false).build().doAction(true);
        }
    }

    /**
     * create section object
     * @exception ActionException
     */
    private Vector createSectionObject() throws ActionException, JRScheduleException {
        
        String parentName = (String)this.props.get("parent_container");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        SectionObjectInfo info = (SectionObjectInfo)this.props.get("sectionobject_infomation");
        String securityName = (String)this.props.get("security_name");
        
        JetObject temp = view.nameToObject(parentName);
        if (!(temp instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {parentName}, null);
        }
        
        DataSetInfo dsInfo = getDataSetInfo(temp, true);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.dataSet;
        int x2 = Integer.parseInt(x);
        int y2 = Integer.parseInt(y);
    
		// Same binding rule as for crosstabs, but no container type is rejected here.
		if (isDataSetChanged(findDataContainer(temp), dsTo, dsFrom)) {
            info.setDataSet((JetRptDataSet)dsTo);
            info.setInheritDataSet(false);
            ((JetRptDataSet)dsTo).secuName.set(securityName);
        } else {
            info.setDataSet((JetRptDataSet)dsFrom);
        }
        info.setUniverse(getUniverse());

        Vector vecSectionObj = new CreateSectionObjActionBuilder(info).build().doAction();
        JetRptSectionObject sectionObj = (JetRptSectionObject)vecSectionObj.elementAt(0);
        int index = getInsertPosition(temp);
        return insertService.insertSectionObject(actionEnvParam, temp, sectionObj, index, Unit.convertPixelToUnit(x2), Unit.convertPixelToUnit(y2));
    }

    /**
     * format chart
     * @exception JRScheduleException
     * @exception ActionException
     */
    private Vector formatChart() throws JRScheduleException, ActionException {
        // Only an existing chart platform can be formatted; any other name is rejected with
        // 250004.
        String compName = (String)this.props.get("comp_name");
        JetObject temp = view.nameToObject(compName);
        if (!(temp instanceof JetRptChartPlatform)) {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {compName}, null);
        }
        Object obj = props.get("chart_infomation");
        TransferChartObjectInfo transChartObj = null;

        if (obj instanceof ChartDefinition 
        		|| obj instanceof ChartCoordinatePaperProperties
        		|| obj instanceof ChartOrgNodeInfo
        		|| obj instanceof ChartGroupRectInfo) {
        	// start from the current settings of the component being re-formatted
        	transChartObj = ObjectLogicFactory.getChartComponentLogic().getTransferChartObjectInfo(getUniverse(), (JetRptChartPlatform)temp, false);
        	
        	if (obj instanceof ChartDefinition) {
        		ChartDefinition chartDef = (ChartDefinition)obj;
        		GroupInfo chartComboCategoryDataItems = (GroupInfo) props.get("chart_category_group_info");
                GroupInfo chartComboSeriesDataItems = (GroupInfo) props.get("chart_series_group_info");
                GroupInfo chartMonitionDataItems = (GroupInfo) props.get("chart_motion_group_info");
                
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);
                // Group infos are set even when null, so absent ones replace the current groups.
                chartDefInfo.setCategoryGroupInfo(chartComboCategoryDataItems);
                chartDefInfo.setSeriesGroupInfo(chartComboSeriesDataItems);
                chartDefInfo.setMotionGroupInfo(chartMonitionDataItems);
                transChartObj.setTransferChartDefintionInfo(chartDefInfo);
            } else if (obj instanceof ChartOrgNodeInfo) {
            	ChartCoordinatePaperProperties orgNodeProperties = transChartObj.getChildPaperProperties();
            	orgNodeProperties.setOrgNodeProperties((ChartOrgNodeInfo)obj);
            	
            	transChartObj.setChildPaperProperties(orgNodeProperties);
            } else if (obj instanceof ChartGroupRectInfo) {
            	ChartCoordinatePaperProperties groupRectProperties = transChartObj.getChildPaperProperties();
            	groupRectProperties.setRectangleProperties((ChartGroupRectInfo)obj);
            	
            	transChartObj.setChildPaperProperties(groupRectProperties);
            } else {
                // Only ChartCoordinatePaperProperties reach this branch, and it replaces the child
                // paper properties as a whole.
                transChartObj.setChildPaperProperties((ChartCoordinatePaperProperties)obj);
            }

            // Without "properties", the component's own properties are reused. Show-value
            // conditions are cleared unless "clear_chart_showvalue_condition" is "false". A
            // Hashtable is merged into the component's current properties, and any other type
            // leaves the properties unset.
            Object prop = props.get("properties");
            if (prop == null) {
                prop = ((JetRptChartPlatform)temp).getChartPlatformProperties();
            }
            boolean clear = Tools.parseBoolean((String)props.get("clear_chart_showvalue_condition"), true);

            if (prop instanceof ChartPlatformProperties) {
                if (clear) {
                    ((ChartPlatformProperties)prop).setChartValProperties(null);
                }
                transChartObj.setChartObjectProps((ChartPlatformProperties)prop);
            } else if (prop instanceof Hashtable) {
                ChartPlatformProperties p = ((JetRptChartPlatform)temp).getChartPlatformProperties();
                if (clear) {
                    p.setChartValProperties(null);
                }
                this.applyChartPlatformProperties(p, (Hashtable)prop);
                transChartObj.setChartObjectProps(p);
            }

            String css = (String)this.props.get("style_name");
            String url = (String)this.props.get("is_url");
            transChartObj.setCSSName(Tools.parseBoolean(url, false), css);
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            String modifyTitle = (String)this.props.get("modify_component_title");
            transChartObj.setTitleObjInfo(infoDisplay);
            // The title counts as changed unless "modify_component_title" says otherwise.
            transChartObj.setTitleObjInfoUpdated(Tools.parseBoolean(modifyTitle, true));
        } else if (obj instanceof TransferChartObjectInfo) {
            transChartObj = (TransferChartObjectInfo)obj;

            String css = (String)this.props.get("style_name");
            if (css != null) {
                String url = (String)this.props.get("is_url");
                transChartObj.setCSSName(Tools.parseBoolean(url, false), css);
            }
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            String modifyTitle = (String)this.props.get("modify_component_title");
            // For a prebuilt info the title is touched only when a title or the flag is given.
            if (infoDisplay != null || modifyTitle != null) {
            transChartObj.setTitleObjInfo(infoDisplay);
            transChartObj.setTitleObjInfoUpdated(Tools.parseBoolean(modifyTitle, true));                
            }
        } else {
            throw new JRSInvalidParameterException(250004, 
                    new Object[] {obj}, null);
        }
        
        // The flag is false here, for an existing component; the create methods pass true for new
        // ones.
        DataSetInfo dsInfo = getDataSetInfo(temp, false);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.dataSet;

        // Parameter control is checked against the data container of the chart's parent, not of
        // the chart itself.
        if (this.isDataSetChanged(findDataContainer((JetObject)temp.getParent()), dsTo, dsFrom)) {
            transChartObj.setBindedDataSet(false, dsTo);
            transChartObj.setBinedDataSetChanged(true);
        } else {
            transChartObj.setBinedDataSetChanged(false);
        }
        Vector v = editService.formatChart(
                actionEnvParam, temp, transChartObj);
        // The result lists the format changes first, then the extra-property changes, then items
        // collected while resolving the dataset.
        v = mergeResults(v, moveObject(actionEnvParam, temp, props));
        v = mergeResults(v, dsInfo.items);
        return v;
    }

	private Vector moveObject(IActionEnvParameter ap, JetObject obj, Hashtable map) throws JRSInvalidParameterException, ActionException {

		// Objects that are not templates get an empty result without the map being read.
		if (!(obj instanceof JRObjectTemplate))
			return new Vector();
		String x = (String) map.get("x");
		String y = (String) map.get("y");
		Hashtable ht = new Hashtable();
		Hashtable variantHt = null;

		// X and Y are both optional; each is checked to be an integer but stored as the original
		// string, so "12" goes on as "12".
		if (x != null) {
			try {
				Integer.parseInt(x);
			} catch (NumberFormatException e) {
				throw new JRSInvalidParameterException(250004, new String[] { "X" }, null);
			}
			ht.put("X", x);
		}
		if (y != null) {
			try {
				Integer.parseInt(y);
			} catch (NumberFormatException e) {
				throw new JRSInvalidParameterException(250004, new String[] { "Y" }, null);
			}
			ht.put("Y", y);
		}
		// The variant table is always null on this path.
		return editWithTables(ap, obj, ht, variantHt, false);
	}

	/**
	 * Applies the chart platform properties given in the table.
	 * 
	 * @param cm
	 * @param ht
	 * @throws JRScheduleException
	 */
	private void applyChartPlatformProperties(ChartPlatformProperties cm, Hashtable ht) throws JRScheduleException {

		Iterator iter = ht.keySet().iterator();

		Object key = null;
		Object value = null;
		try {
			while (iter.hasNext()) {
				key = iter.next();
				value = ht.get(key);
				// Every value except "Platform" must be a String; "Platform" must already be a
				// ChartBackground.
				if (key.equals("ShowLegend")) {
					cm.setShowLegend(Tools.parseBoolean((String) value, true));
				} else if (key.equals("TopMargin")) {
					cm.setTopMargin(Float.parseFloat((String) value));
				} else if (key.equals("BottomMargin")) {
					cm.setBottomMargin(Float.parseFloat((String) value));
				} else if (key.equals("LeftMargin")) {
					cm.setLeftMargin(Float.parseFloat((String) value));
				} else if (key.equals("RightMargin")) {
					cm.setRightMargin(Float.parseFloat((String) value));
				} else if (key.equals("AutoLayout")) {
					cm.setAutoLayout(Tools.parseBoolean((String) value, true));
				} else if (key.equals("AntiAliasing")) {
					cm.setAntiAliasing(Tools.parseBoolean((String) value, true));
				} else if (key.equals("Platform")) {
					cm.setBackground((ChartBackground) value);
				} else if (key.equals("OverallSeries")) {
					cm.setIsOverallSeries(Tools.parseBoolean((String) value, false));
				} else {
					// This exception is caught by the catch below and rethrown as a
					// "key:...;value:..." message, like any parse or cast failure.
					throw new JRSInvalidParameterException(250004, new Object[] { key }, null);
				}
			}
		} catch (Exception e) {
			throw new JRSInvalidParameterException(250004, new Object[] { "key:" + key + ";value:" + value }, null);
		}
	}

	/**
     * Undo action, or null if nothing can be undone.
     */
	private Vector undo() {
		return am.canUndo() ? am.undoActionForRstInfo() : null;
	}

	/**
     * Redo action, or null if nothing can be redone.
     */
	private Vector redo() {
		return am.canRedo() ? am.redoActionForRstInfo() : null;
	}

	private Vector changeProperties() throws ActionException, JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		Hashtable properties = (Hashtable) props.get("properties");
		Hashtable marks = (Hashtable) props.get("marks");
		Hashtable render_properties = (Hashtable) props.get("render_properties");
		Hashtable render_marks = (Hashtable) props.get("render_marks");
		String render_type = (String) props.get("render_type");
		Hashtable renderPropValuesChangeByFlags = (Hashtable) props.get("changeby_flag");
		Hashtable renderPropsValuesChangeByFlag = (Hashtable) props.get("render_changeby_flag");
		String isIncreaseContainer = (String) props.get("is_increase_container");

		Hashtable nprops = null;
		Hashtable rnprops = null;

		// The name is resolved in the view, not the report; an unknown name fails before any
		// property is converted.
		JetObject jetObject = view.nameToObject(comp_name);
		if (jetObject == null) {
			throw new JRSInvalidParameterException(250004, new String[] { "COMP_NAME: " + comp_name }, null);
		}

		if (properties != null && properties.size() > 0) {
			nprops = toPropValueInfos(properties, marks, renderPropValuesChangeByFlags);
		}

		if (render_properties != null && render_properties.size() > 0) {
			rnprops = toPropValueInfos(render_properties, render_marks, renderPropsValuesChangeByFlag);
		}

		// For a system field whose field type is being set, the format is reset to match the new
		// type. This needs nprops, so it has to run after toPropValueInfos().
		if (nprops != null && jetObject instanceof JetRptSystemField && nprops.containsKey(((JetRptSystemField) jetObject).fieldType.getName())) {
			PropValueInfo tmp = (PropValueInfo) nprops.get(((JetRptSystemField) jetObject).fieldType.getName());

			DbColDesc des = null;
			try {
				// An unsupported type leaves des null, and the format becomes "".
				des = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType((String) tmp.getValueObj()));
			} catch (JRUnSupportedSpecialTypeException ex) {
			}
			Vector vct = new Vector();
			if (des != null) {
				vct = ReportFormat.getMoreFormat(des);
			}
			// The first available format for the type is used, or "" if there is none.
			tmp = JPropValueInfoImpl.createNormalValueInfo(vct.size() > 0 ? vct.elementAt(0) : "");
			nprops.put(((JetRptSystemField) jetObject).format.getName(), tmp);
		}

		//in action environment 1, isIncreaseContainer defaults to false
		if (actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO && isIncreaseContainer == null) {
			isIncreaseContainer = "false";
		}
		// Outside environment 1, a missing flag means true.
		boolean isIncContainer = Tools.parseBoolean(isIncreaseContainer, true);

		Vector nodeObj = new Vector();
		nodeObj.add(jetObject);

		Vector rst = null;
		if (render_type != null) {
			// A non-numeric render type throws NumberFormatException here.
			int rt = Integer.parseInt(render_type);
			rst = editPropService.changeObjectsRenderTypeAndProperties(actionEnvParam, nodeObj, rt, nprops, rnprops, isIncContainer);
		} else {
			rst = editPropService.editObjectsPropertiesAndRenderProperties(actionEnvParam, nodeObj, nprops, rnprops, isIncContainer);
		}
		return rst;
	}

	/**
	 * Values that are already PropValueInfo pass through unchanged, and their marks and flags are
	 * ignored. Mark values must be Boolean and flags Integer, or the casts throw. A null property
	 * table gives an empty result.
	 */
	private Hashtable toPropValueInfos(Hashtable propsHash, Hashtable marksHash, Hashtable changeByFlags) {
		Hashtable nprops = new Hashtable();
		if (propsHash == null) {
			return nprops;
		}
		PropValueInfo tmp;
		Object propValue;
		String key;

		Enumeration propKeys = propsHash.keys();
		while (propKeys.hasMoreElements()) {
			key = (String) propKeys.nextElement();
			propValue = propsHash.get(key);
			if (propValue instanceof PropValueInfo) {
				nprops.put(key, (PropValueInfo) propValue);
			} else {
				Object temp = marksHash == null ? null : marksHash.get(key);
				boolean changeBy = temp == null ? false : ((Boolean) temp).booleanValue();
				Object obj = changeByFlags == null ? null : changeByFlags.get(key);
				// change-by flag is 0 unless the given flag is 2
				int changeByFlag = 0;
				if (obj != null && ((Integer) obj).intValue() == 2) {
					changeByFlag = 2;
				}
				if (changeBy) {
					// Only marked properties become change-by values; a flag of 1, for example, is
					// stored as 0.
					tmp = JPropValueInfoImpl.createChangeByValueInfo(changeByFlag, propValue);
				} else {
					tmp = JPropValueInfoImpl.createNormalValueInfo(propValue);
				}
				nprops.put(key, tmp);
			}
		}
		return nprops;
	}

	/**
	 * Edits the properties of multiple components at once.
	 */
	private Vector changeMultiCompProperties() throws ActionException, JRScheduleException {

		MultiCompPropsParamInfo[] designAttrs = (MultiCompPropsParamInfo[]) props.get("multiple_component_properties_info");
		String isIncreaseContainer = (String) props.get("is_increase_container");

		//in action environment 1, isIncreaseContainer defaults to false
		if (actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO && isIncreaseContainer == null) {
			isIncreaseContainer = "false";
		}

		boolean isIncContainer = Tools.parseBoolean(isIncreaseContainer, true);
		return editPropService.editObjectsPropertiesAndRenderProperties(actionEnvParam, view, designAttrs, isIncContainer);
	}

	/**
	 * Sets the filter expression of the named data container.
	 */
	private Vector filterDataContainer() throws ConditionException, JRScheduleException {
		String dataContainer_Resource_Name = (String) props.get("comp_name");
		IExpression expr = (IExpression) props.get("filter_expression");
		// The named object must be a data container or the cast throws.
		IDataContainer filteredObj = (IDataContainer) view.nameToObject(dataContainer_Resource_Name);
		return editService.setDataContainerFilter(am, report, filteredObj, expr, rptViewCenter);
	}

	/**
	 * Changes the category and/or series of a chart and applies the filter expression.
	 * 
	 * @param chartPlf
	 *            The chart to change.
	 * @param category
	 *            New category, or null to keep the current one.
	 * @param series
	 *            New series, or null to keep the current one.
	 * @param expression
	 * @param extract
	 * @return rollInfo
	 */
	private Vector drillChart(JetRptChartPlatform chartPlf, String category, String series, IExpression expression, boolean extract) throws ActionException, ConditionException,
			JRScheduleException {

		ChartDefinition definition = chartPlf.getChartDefinition();
		Scope scope = new Scope(getUniverse(), view, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(chartPlf));
		boolean isSetCategoryByCV = false;
		boolean isSetSeriesByCV = false;
		boolean isCategoryTypeChange = false;
		boolean isSeriesTypeChange = false;
		// The old category's SQL type has to be read before setCategory overwrites it; the same
		// applies to the series below.
		if (category != null) {
			int type = Scope.getDataSqlType(scope.getResourceEntity(definition.getCategory(), true));
			int tmp = Scope.getDataSqlType(scope.getResourceEntity(category, true));
			if (type != tmp) {
				isCategoryTypeChange = true;
				// Both flags are set together, so they are always equal on this path.
				isSetCategoryByCV = true;
			}
			definition.setCategory(category);
		}
		if (series != null) {
			int type = Scope.getDataSqlType(scope.getResourceEntity(definition.getSeries(), true));
			int tmp = Scope.getDataSqlType(scope.getResourceEntity(series, true));
			if (type != tmp) {
				isSeriesTypeChange = true;
				isSetSeriesByCV = true;
			}
			definition.setSeries(series);
		}
		// Clearing the show-value condition defaults to true when the property is absent.
		boolean clearChartShowValueConditionAndValueName = Tools.parseBoolean((String) props.get("clear_chart_showvalue_condition"), true);
		TransferChartObjectInfo info = createTransferChartInfo(getUniverse(), chartPlf, definition, isSetCategoryByCV, isCategoryTypeChange, isSetSeriesByCV, isSeriesTypeChange,
				clearChartShowValueConditionAndValueName);

		Vector rollInfo = editService.formatChart(actionEnvParam, chartPlf, info);

		// The filter is applied after formatting, and its result is merged into rollInfo only when
		// it is not null.
		Vector vr = editService.setDataContainerFilter(am, report, chartPlf, expression, extract, rptViewCenter);
		if (vr != null) {
			mergeResults(rollInfo, vr);
		}
		return rollInfo;
	}

	private Vector drillCTColumnToOther(JetObject objToBeDrill, JetObject srcObj, String viewName, String elementName, String label, IExpression expression, boolean extract, DataSet dataSet)
			throws ActionException, ConditionException, JRScheduleException {

		Vector rollInfo = null;
		// A group column is replaced by the table's group at its bound level before the type
		// checks below, so those checks see the group object rather than the column.
		if (srcObj instanceof JetRptTableGroupColumn) {
			srcObj = ((JetRptNewTable) objToBeDrill).getTableGroup(((JetRptTableGroupColumn) srcObj).getBindGroupLevel());
		}
		if (srcObj instanceof JetRptTableDetailColumn) {
			JetRptNewTable rpt = (JetRptNewTable) objToBeDrill;
			int colIndex = rpt.getColumnIndex((JetRptObject) srcObj);
			DataSet dts = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(rpt);
			rollInfo = bindColumn(rpt, colIndex, viewName, elementName, true, new DataSetInfo(dts));
		} else if (srcObj instanceof JetRptGroupPanel) {
			if (extract) {
				rollInfo = editService.drillGroupToOther(actionEnvParam, srcObj, viewName, elementName, expression);
			} else {
				rollInfo = editService.drillGroupToOther(actionEnvParam, srcObj, viewName, elementName);
			}
		} else if (srcObj instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField hdField = (JetRptCTHdDBField) srcObj;
			Hashtable entityMarks = new Hashtable();
			// Without a data set, the header field is drilled with empty entity marks.
			if (dataSet != null) {
				JetUResourceEntity entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(getUniverse(), view, dataSet, elementName, true);
				entityMarks = collectStyleDefaults(entity, null);
			}

			rollInfo = editService.drillCTColumnToOther(actionEnvParam, objToBeDrill, hdField.isXheader.get(), hdField.depth.get(), label, viewName, elementName, entityMarks, expression, extract);
		} else {
			// Any other source is treated as a cross-tab aggregate field on a cross-tab, and the
			// casts throw otherwise. This branch dereferences dataSet, so it must not be null
			// here.
			JetRptCTAggField crossAggField = (JetRptCTAggField) srcObj;
			CrosstableInfo info = null;
			info = CrosstableInfo.getCrosstableInfo(((JetRptCTCrossTab) objToBeDrill));
			List summaryInfos = info.getSummaryFldInfos();
			CTSumFldInfo sumFldInfo = (CTSumFldInfo) summaryInfos.get(crossAggField.getIndex());
			// The old element name is saved before set_blColumnName replaces it, because oldType
			// is computed from it below.
			String oldElemtName = sumFldInfo.get_blColumnName();

			sumFldInfo.set_relativeField("");
			sumFldInfo.set_aggFunc("");
			sumFldInfo.set_blColumnName(elementName);
			sumFldInfo.set_label(label);
			sumFldInfo.setUseType(1);

			BLNode objNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(getUniverse(), view, dataSet, elementName);
			if (!(objNode instanceof MeasureInfo)) {
				throw new JRSInvalidParameterException(250004, new String[] { elementName }, null);
			}

			int oldType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(getUniverse(), view, dataSet, oldElemtName, true);
			JetUResourceEntity entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(getUniverse(), view, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
					dataSet.getDataResourceType(), (MeasureInfo) objNode);
			String agg = ((MeasureInfo) objNode).getAggFunction();
			int elemType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
			int newType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(agg, elemType);

			// Format and alignments are reset only where the new type's default differs from the
			// old one, so user settings survive a change between types that share defaults.
			if (newType != oldType) {
				if (!DataTypeUtils.getDefaultFormat(newType).equals(DataTypeUtils.getDefaultFormat(oldType))) {
					sumFldInfo.setProperty(crossAggField.format.getName(), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, agg));
				}
				if (DataTypeUtils.getDefaultHAlignment(newType) != DataTypeUtils.getDefaultHAlignment(oldType)) {
					sumFldInfo.setProperty(crossAggField.HAlignment.getName(), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(entity, agg));
				}
				if (DataTypeUtils.getDefaultVAlignment(newType) != DataTypeUtils.getDefaultVAlignment(oldType)) {
					sumFldInfo.setProperty(crossAggField.VAlignment.getName(), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(entity, agg));
				}
			}
			rollInfo = editService.resetCTAggField(actionEnvParam, objToBeDrill, crossAggField, sumFldInfo);
		}

		return rollInfo;
	}

	/**
	 * Resolves the data source info for the given view name.
	 * 
	 * @param viewName
	 */
	private IDataSourceInfo getDataSourceInfo(String viewName) {
		IDataSourceInfo dsInfo;

		ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
		dsInfo = tool.getDataSourceInfo(getUniverse(), viewName);

		return dsInfo;
	}

	private DataSetInfo getDataSetInfo(JetObject srcObj, boolean extract) throws JRScheduleException {
		// A drill to detail never auto-resets the page.
		return getDataSetInfo(srcObj, extract, false);
	}

	/**
	 * Builds the data set info of the source object, from the data source given in the properties or else from its current data set.
	 */
	private DataSetInfo getDataSetInfo(JetObject srcObj, boolean extract, boolean autoSetPage) throws JRScheduleException {

		// The data source is taken in this order: explicit "datasource_info", then "dhtml_view",
		// then "bl_name", then the query of the source object's own data set.
		IDataSourceInfo dsInfo = (IDataSourceInfo) props.get("datasource_info");
		if (dsInfo == null) {
			String dhtmlView = (String) props.get("dhtml_view");
			if (dhtmlView == null) {
				dhtmlView = (String) props.get("bl_name");
			}
			if (dhtmlView != null) {
				dsInfo = getDataSourceInfo(dhtmlView);
			}
		}

		DataSet ds = ReportTools.getDataSet(srcObj);

		DataSetInfo info = null;
		if (dsInfo != null) {
			// The page check runs only for a data source given in the properties, and only when
			// the object already has a data set; if it fails, the new data cannot be used.
			if (autoSetPage && ds != null) {
				if (!isDataSetReusable(ds, dsInfo, srcObj)) {
					throw new JRSCanNotUseNewDataException();
				}
			}
			info = resolveDataSetInfo(ds, extract, dsInfo, (IExpressionInfo) props.get("pre_expression"), Tools.parseBoolean((String) props.get("modify_pre_expression"), true), actionEnvParam
					.getActionEnv());
		} else if (ds != null) {

			IExpressionInfo expressionInfo = (IExpressionInfo) props.get("pre_expression");
			boolean modifyPreExpression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

			ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
			dsInfo = tool.getDataSourceInfo(ds.getQueryInfo());

			info = resolveDataSetInfo(ds, extract, dsInfo, expressionInfo, modifyPreExpression, actionEnvParam.getActionEnv());
		} else {
			// There is neither a new nor a current data set, so both fields stay null.
			info = new DataSetInfo(ds);
			info.setDataSet(ds);
		}

		return info;
	}

	private InsertingInfo getInsertingInfo(JetObject srcObj) {
		String rSrc = (String) props.get("index");
		String rOffset = (String) props.get("offset");
		String rLineType = (String) props.get("insert_as_new_line_type");

		boolean isFlowAction = false;
		// An explicit index must be numeric or this throws. Without one, the index comes from
		// getInsertPosition(srcObj).
		int legendIndex = rSrc == null ? getInsertPosition(srcObj) : Integer.parseInt(rSrc);

		int offset = 0;
		try {
			// A malformed offset falls back to 0 and is only traced. It still counts as given for
			// isFlowAction.
			offset = rOffset == null ? 0 : Integer.parseInt(rOffset);
		} catch (Exception e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new String[] { "Wrong OFFSET." }, e);
			}
		}

		// A non-numeric line type throws NumberFormatException; a missing one means 0.
		int lineType = rLineType == null ? 0 : Integer.parseInt(rLineType);

		// This is a flow action only if an offset is given, no index is given, and
		// eidtChartCompProperties accepts the object.
		if (rOffset != null) {
			isFlowAction = true;
		}

		if (rSrc != null) {
			isFlowAction = false;
		}

		if (!isContainerComponent(srcObj)) {
			isFlowAction = false;
		}

		InsertingInfo info = new InsertingInfo();

		info.isFlowAction = isFlowAction;
		info.index = legendIndex;
		info.offset = offset;
		info.lineType = lineType;
		return info;
	}

	private IncreasingContainerInfo getIncreasingContainerInfo() {
		IncreasingContainerInfo info = new IncreasingContainerInfo();

		// A String or a Boolean is accepted. Null or any other type means true, and unlike the
		// property edits above, the action environment is not consulted.
		Object rIncCont = props.get("is_increase_container");
		boolean isIncContainer = true;
		if (rIncCont == null) {
			isIncContainer = true;
		} else if (rIncCont instanceof String) {
			isIncContainer = Tools.parseBoolean((String) rIncCont, true);
		} else if (rIncCont instanceof Boolean) {
			isIncContainer = ((Boolean) rIncCont).booleanValue();
		}
		info.isIncContainer = isIncContainer;

		Object rAuto = props.get("auto_set_page");
		// Auto page reset is off unless it is given as a true String or Boolean.
		boolean autoResetPage = false;
		if (rAuto instanceof String) {
			autoResetPage = Tools.parseBoolean((String) rAuto, false);
		} else if (rAuto instanceof Boolean) {
			autoResetPage = ((Boolean) rAuto).booleanValue();
		}
		info.autoResetPage = autoResetPage;

		return info;
	}

    private Vector insertFields() throws ActionException,
            JRScheduleException {

        String compName = (String) props.get("comp_name");
        String titleName = (String) props.get("comp_title");
        String[] fieldNames = (String[]) props.get("field_names");

        DisplayFieldInfo[] fields = (DisplayFieldInfo[]) props.get("field_ifno");
        Hashtable properties = (Hashtable) props.get("properties");

        JetObject comp = view.nameToObject(compName);

        DataSetInfo dsInfo = getDataSetInfo(comp, false,
                true);
        DataSet dataSet = dsInfo.originalDataSet;
        DataSet resourceSet = dsInfo.dataSet;
        InsertingInfo insertingInfo = getInsertingInfo(comp);

        JetObject titleComp = null;
        if ((titleName != null))
            titleComp = view.nameToObject(titleName);

        SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

        String flowPosition = EnumerationConstant.FLOW_POSITION[2];
        if ((fields == null) && (fieldNames != null)) {
            String posX = (String) props.get("position_x");
            String posY = (String) props.get("position_y");
            // With only names given, position_x and position_y must hold integers, or parseInt
            // throws. Negative pixel values are clamped to 0 before conversion to units.
            int xx = Integer.parseInt(posX);
            int yy = Integer.parseInt(posY);
            if (xx < 0)
                xx = 0;
            if (yy < 0)
                yy = 0;
            int left = Unit.convertPixelToUnit(xx);
            int top = Unit.convertPixelToUnit(yy);

            fields = new DisplayFieldInfo[fieldNames.length];
            for (int i = 0; i < fieldNames.length; i++) {
                JetUResourceEntity resourceEntity = null;
                String blName = "";
                String fieldName = "";
                String displayName = "";
                String aggFunction = "";
                // For a data resource the names are BL names resolved through the universe.
                // Otherwise they are plain field names, and the name doubles as the display name.
                if (dsInfo.hasDataResourceType()) {
                    fieldName = "";
                    blName = fieldNames[i];
                    BLNode info = getBLNode(getUniverse(), resourceSet, blName);
                    resourceEntity = getResourceEntity(resourceSet, (DataElementInfo) info);
                    if (info instanceof MeasureInfo) {
                        aggFunction = ((MeasureInfo) info).getAggFunction();
                    }
                    displayName = info.getDisplayName();
                } else {
                    fieldName = fieldNames[i];
                    resourceEntity = getResourceEntityByName(
                            getUniverse(), resourceSet, fieldName);
                    displayName = fieldName;
                }
                // Every new entry is a data field (type 10), 6000 by 1037 units, and all entries
                // share the same top-left point.
                fields[i] = new DisplayFieldInfo(blName, // BlName
                        fieldName, // FieldName
                        displayName, // displayName
                        null,
                        // marks
                        6000, // width
                        1037, // height
                        left, // x
                        top);
                fields[i].setFieldType(10);
                fields[i].setProperty("position", flowPosition);

                copyStyleProperties(fields[i], resourceEntity, aggFunction);
            }
        } else if (fields != null) {
            Scope scope = new Scope(view, getUniverse(), resourceSet.getQueryInfo());
            for (int i = 0; i < fields.length; i++) {
                fields[i].setProperty("position", flowPosition);

                String blName = fields[i].getBLName();
                boolean isBlField = true;
                DataElementInfo info = null;
                String aggFunction = "";
                // A blank BL name means the entry names a plain field, which is looked up by name
                // instead of through the scope.
                if ((blName == null) || (blName.trim().length() == 0)) {
                    blName = fields[i].getFieldName();
                    isBlField = false;
                }
                String displayName = "";
                JetUResourceEntity resourceEntity = null;
                if (isBlField) {
                    info = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(blName);
                    resourceEntity = getResourceEntity(resourceSet, info);
                    if (info instanceof MeasureInfo) {
                        aggFunction = ((MeasureInfo) info).getAggFunction();
                    }
                    displayName = info.getDisplayName();
                } else {
                    resourceEntity = getResourceEntityByName(
                            getUniverse(), resourceSet, blName);
                    displayName = blName;
                }

                // A display name supplied by the caller is kept, and only a blank one is filled
                // in.
                if ((fields[i].getDisplayName() == null)
                        || (fields[i].getDisplayName().trim().length() == 0))
                    fields[i].setProperty("DisplayName", displayName);

                copyStyleProperties(fields[i], resourceEntity,
                        aggFunction);
            }
        }

        Vector objects = new Vector();
        Vector rptObjects = new Vector();
        JetRptField txtRptObject = null;
        if (titleComp != null) {
            // A label is built for every field, but only the label and the data field of the first
            // entry become report objects and get inserted.
            DisplayFieldInfo[] textFields = new DisplayFieldInfo[fields.length];
            for (int i = 0; i < fields.length; i++) {
                textFields[i] = new DisplayFieldInfo(
                        "", "", // BlName, FieldName
                        fields[i].getDisplayName(), // displayName
                        null,
                        // marks
                        6000, // width
                        1037,// height
                        fields[i].getX(), // x
                        fields[i].getY());
                textFields[i].setFieldType(9);
                textFields[i].setProperty("position", flowPosition);

                copyProperties(textFields[i], fields[i]);

                textFields[i].setProperty("HorizontalAlignment",
                        EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
            }

            txtRptObject = createField(getUniverse(), resourceSet, textFields[0]);

            // The label width is made to fit its text so that the field placed beside it does not
            // overlap it.
            fitWidthToText(txtRptObject, textFields[0].getDisplayName());
        }

        // objects and rptObjects are parallel lists: entry i of objects is the parent that
        // receives entry i of rptObjects. On the non-flow path, positions, linetypes and
        // line_offsets follow the same order.
        objects.add(comp);

        JetRptField rptObject = null;
        if ((fields != null) && (fields.length > 0)) {
            rptObject = createField(getUniverse(), resourceSet, fields[0]);
            applyProperties(rptObject, properties, null);
            rptObjects.add(rptObject);
        }

        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();
        Vector cmds = null;
        if (!insertingInfo.isFlowAction) {
            IntVector positions = new IntVector();
            IntVector linetypes = new IntVector();
            IntVector line_offsets = new IntVector();
            positions.addElement(insertingInfo.index);
            linetypes.addElement(0);
            line_offsets.addElement(0);

            if (titleComp != null) {
                // When the label and the field share one container, both go in as one inner group
                // at a single position. The field is moved 300 units past the label's right edge,
                // so a label at x 0 with width 2000 puts the field at 2300.
                if (titleComp == comp) {
                    Vector embedVector = new Vector();
                    if (txtRptObject != null) {
                        embedVector.add(txtRptObject);
                    }
                    if (rptObject != null) {
                    	// rptObject was already queued on its own; it is taken out so that it is
                    	// inserted only once, inside the group with its label.
                    	rptObjects.remove(rptObject);
                        int txt_x = txtRptObject.x.getUnit() + txtRptObject.width.getUnit() + 300;

                        rptObject.x.setUnitValue(txt_x);
                        embedVector.add(rptObject);
                    }
                    rptObjects.add(embedVector);
                } else {
                    objects.add(titleComp);
                    if (txtRptObject != null)
                        rptObjects.add(txtRptObject);
                    positions.addElement(getInsertPosition(
                            titleComp));
                    linetypes.addElement(0);
                    line_offsets.addElement(0);
                }
            }

            cmds = insertService.insertObjectsInDifferentParents(actionEnvParam,
                    objects, rptObjects, positions, linetypes, line_offsets,
                    increasingContainerInfo.isIncContainer);
        } else {
            Vector positions = new Vector();
            Vector linetypes = new Vector();
            positions.add(insertingInfo.offset);
            linetypes.add(insertingInfo.lineType);

            if (titleComp != null) {
                if (titleComp == comp) {
                    Vector embedVector = new Vector();
                    if (txtRptObject != null) {
                        embedVector.add(txtRptObject);
                    }
                    if (rptObject != null) {
                    	rptObjects.remove(rptObject);
                        // On the flow path the field is shifted from its own x by the label width
                        // with no gap, so a field at 500 after a 2000-wide label moves to 2500.
                        int txt_x = rptObject.x.getUnit() + txtRptObject.width.getUnit();

                        rptObject.x.setUnitValue(txt_x);
                        embedVector.add(rptObject);
                    }
                    rptObjects.add(embedVector);
                } else {
                    // On the flow path the title container always gets offset 0.
                    positions.add(0);
                    linetypes.add(0);
                    objects.add(titleComp);
                    if (txtRptObject != null)
                        rptObjects.add(txtRptObject);
                }
            }

            cmds = insertService.replaceObjectsInDifferentParents(actionEnvParam, objects,
                    rptObjects, positions, linetypes, false,
                    increasingContainerInfo.isIncContainer);
        }

        // comp is looked up again by its instance name after the commands have been built.
        rebindDataSet(findDataContainer(view.nameToObject(comp.getInstName())), dsInfo);
        return cmds;
    }

    private void setFieldStyle(DataSet dataSet,
            DataElementInfo info,
            JetRptField rptObject) {
        String aggFunction = null;
        // The aggregation stays null for anything that is not a measure.
        if (info instanceof JetRptFlyMeasure) {
            aggFunction = ((JetRptFlyMeasure) info).getAggFunction();
        } else if (info instanceof MeasureInfo) {
            aggFunction = ((MeasureInfo) info).getAggFunction();
        }

        ObjectLogicFactory.getDataSetLogic().setFieldStyle(
            getResourceEntity(dataSet, info), aggFunction, rptObject);
    }

    private void fitWidthToText(JetRptField txtRptObject, String text) {

        // Only the bold and italic flags shape the measuring font, and its size comes from the
        // object's font size.
        int fontStyle = 0;
        if (txtRptObject.bold.booleanValue()) {
            fontStyle |= Font.BOLD;
        }
        if (txtRptObject.italic.booleanValue()) {
            fontStyle |= Font.ITALIC;
        }

        Font font = FontSets.getFont(txtRptObject.fontName.get(), fontStyle,
                txtRptObject.fontSize.getUnit(), Unit.getResolution());

        // The width is the text's pixel width in units, plus left and right padding, plus the
        // border width for each of the left and right borders not set to "None". Text of 1500
        // units with 100 padding per side and two 20-unit borders gives 1740.
        int width = Unit.convertPixelToUnit(TextBreaker.charsWidth(text, font,
                false), Unit.getResolution());
        width += (txtRptObject.leftPadding.getUnit() + txtRptObject.rightPadding.getUnit());

        if (!isSameString(txtRptObject.left.getCurKey(), "None")) width += txtRptObject.borderWidth.getUnit();

        if (!isSameString(txtRptObject.right.getCurKey(), "None")) width += txtRptObject.borderWidth.getUnit();

        txtRptObject.width.setUnitValue(width);
    }

    private Vector insertViewFields() throws ActionException,
            JRScheduleException {
        String compName = (String) props.get("comp_name");
        DisplayFieldInfo[] fields = (DisplayFieldInfo[]) props.get("field_ifno");
        String dhtmlBizView = (String) props.get("dhtml_view");

        JetObject comp = view.nameToObject(compName);
        if (!(comp instanceof JetContainable))
            throw new JRSInvalidParameterException();

        InsertingInfo insertingInfo = getInsertingInfo(comp);

        Vector components = new Vector();
        Vector rptObjects = new Vector();

        if (!isBlank(dhtmlBizView) && fields != null) {
            JetUResourceEntity resourceEntity = null;
            String aggFunction = null;
            // The entity variable lives outside the loop, so a field with a null field name is
            // styled with the entity found for the previous field, or null for the first. No
            // aggregation is passed here.
            for (DisplayFieldInfo info : fields) {
                if (info.getFieldName() != null) {
                    resourceEntity = getUniverse().getDatabase(dhtmlBizView).getResourceByName(info.getFieldName());
                }
                copyStyleProperties(info, resourceEntity, aggFunction);
            }
        }

        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();
        Vector cmds = null;
        if (!insertingInfo.isFlowAction) {
            IntVector positions = new IntVector();
            IntVector linetypes = new IntVector();
            IntVector line_offsets = new IntVector();

            int position = insertingInfo.index;
            // Each field's title, when present, goes directly before the field at consecutive
            // positions. Starting at index 3 with two titled fields gives positions 3, 4, 5 and 6.
            for (int j = 0; fields != null && j < fields.length; j++) {
                DisplayFieldInfo tinfo = fields[j].getTitle();
                if (tinfo != null) {
                    components.add(comp);
                    positions.addElement(position);
                    rptObjects.add(createField(getUniverse(), null,
                            tinfo));
                    linetypes.addElement(0);
                    line_offsets.addElement(0);
                    position++;
                }

                components.add(comp);
                positions.addElement(position);
                rptObjects.add(createField(getUniverse(), null,
                        fields[j]));
                linetypes.addElement(0);
                line_offsets.addElement(0);
                position++;
            }
            cmds = insertService.insertObjectsInDifferentParents(actionEnvParam, components,
                    rptObjects, positions, linetypes, line_offsets,
                    increasingContainerInfo.isIncContainer);

        } else {
            // On the flow path all titles and fields form one group, inserted into the one
            // container at the inserting offset.
            components.add(comp);
            Vector rptObjectsV = new Vector();
            for (int j = 0; fields != null && j < fields.length; j++) {
                DisplayFieldInfo tinfo = fields[j].getTitle();
                if (tinfo != null) {
                    rptObjectsV.add(createField(getUniverse(), null,
                            tinfo));
                }
                rptObjectsV.add(createField(getUniverse(), null,
                        fields[j]));
            }
            rptObjects.add(rptObjectsV);
            Vector positions = new Vector();
            Vector linetypes = new Vector();
            positions.add(insertingInfo.offset);
            linetypes.add(insertingInfo.lineType);

            cmds = insertService.replaceObjectsInDifferentParents(actionEnvParam,
                    components, rptObjects, positions, linetypes, false,
                    increasingContainerInfo.isIncContainer);
        }

        return cmds;
    }

    /**
     * 得到将要插入对象在容器中的位置索引：
     * 报表体所在的页面板中，参考点为分页符时返回分页符后一个位置，
     * 否则返回pageStart后一个位置（没有pageStart时返回0）；其它情况返回0
     * 
     * @param container
     *            .
     * @return
     */
    private int getInsertPosition(JetObject container) {
        int position = 0;

        if (container instanceof JetRptReportBody) {
            String coord_pos = (String) props.get("start_position");
            // The start_position component is used as the page when given, and otherwise the
            // container's own page. Only a plain page panel yields a non-zero index.
            JetObject coord_comp = coord_pos == null ? ObjectLogicFactory.getPageLogic().getPage(
                    container) : view.nameToObject(coord_pos);
            JetRptPagePanel page = null;

            if (coord_comp instanceof JetRptPagePanel) {
                page = (JetRptPagePanel) coord_comp;
            }
            if (page == null || page instanceof JetRptSectionPagePanel) {
                return 0;
            }
            String coord_comp_name = (String) props.get("reference_point");

            coord_comp = coord_comp_name == null ? null : view.nameToObject(coord_comp_name);
            // A page breaker at sibling index 4 makes the insert land at 5.
            if (coord_comp instanceof JetRptPageBreaker) {
                position = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(
                        coord_comp);
                position++;
            } else {

                Vector compVect = page.getRefObjects();
                JetRptPageStart pageStart = null;
                // Only the first page start in the page's objects counts.
                for (int i = 0; i < compVect.size(); i++) {
                    JetObject c = (JetObject) compVect.get(i);
                    if (c instanceof JetRptPageStart) {
                        pageStart = (JetRptPageStart) c;
                        break;
                    }
                }

                if (pageStart == null) {
                    position = 0;
                } else {
                    position = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(pageStart) + 1;
                }
            }
        }

        return position;
    }

    /**
     * 判断对象是否为表格单元、表汇总单元、报表体或文本框
     * 
     * @param comp
     * @return
     */
    private boolean isContainerComponent(JetObject comp) {
        if (comp instanceof JetRptTableCell
                || comp instanceof JetRptTabularCell
                || comp instanceof JetRptReportBody
                || comp instanceof JetRptTextBox)
            return true;
        return false;
    }

    private Vector insertPicture() throws JRScheduleException,
            ActionException {
        String compName = (String) props.get("comp_name");
        String picPath = (String) props.get("picture_name");
        String txt = (String) props.get("display_name");
        String position_x = (String) props.get("position_x");
        String position_y = (String) props.get("position_y");
        String width = (String) props.get("width");
        String height = (String) props.get("height");
        Integer scalingMode = (Integer) props.get("picture_scalingmode");
        Hashtable properties = (Hashtable) props.get("properties");

        JetObject comp = view.nameToObject(compName);
        if (!(comp instanceof JetContainable))
            throw new JRSInvalidParameterException();

        InsertingInfo insertingInfo = getInsertingInfo(comp);

        // A missing position or size counts as 0, and a non-numeric one throws
        // NumberFormatException. The values are used as units directly, with no pixel conversion,
        // unlike in insertFields.
        int x = Integer.parseInt(position_x == null ? "0" : position_x);
        int y = Integer.parseInt(position_y == null ? "0" : position_y);
        int wid = Integer.parseInt(width == null ? "0" : width);
        int hei = Integer.parseInt(height == null ? "0" : height);

        SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

        JetRptPicture rptObject = simpleComponentLogic.createSimplePicture(picPath, wid, hei);

        rptObject.displayName.set(txt);

        rptObject.x.setUnitValue(x);
        rptObject.y.setUnitValue(y);

        // The scaling mode is left at the picture's default unless one is supplied.
        if (scalingMode != null) rptObject.scalingMode.set(scalingMode);
        applyProperties(rptObject, properties, null);

        Vector components = new Vector();
        Vector rptObjects = new Vector();
        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();

        Vector cmds = null;
        if (!insertingInfo.isFlowAction) {
            IntVector positions = new IntVector();
            IntVector linetypes = new IntVector();
            IntVector line_offsets = new IntVector();

            components.add(comp);
            if (insertingInfo.index == -1) {
                if (comp instanceof JetRptReportBody) {
                    JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage(
                            comp);
                    if (page == null || page instanceof JetRptSectionPagePanel) {
                        positions.addElement(-1);
                    } else {
                        // For a report body on an ordinary page, an index of -1 becomes the slot
                        // before the body's last child, so 5 children give position 4. Section
                        // pages and other containers pass -1 through unchanged.
                        positions.addElement(((JetRptReportBody) comp).getChildren().size() - 1);
                    }
                } else {
                    positions.addElement(-1);
                }
            } else {
                positions.addElement(insertingInfo.index);
            }

            rptObjects.add(rptObject);
            linetypes.addElement(0);
            line_offsets.addElement(0);

            cmds = insertService.insertObjectsInDifferentParents(actionEnvParam, components,
                    rptObjects, positions, linetypes, line_offsets,
                    increasingContainerInfo.isIncContainer);
        } else {
            components.add(comp);
            rptObjects.add(rptObject);
            Vector positions = new Vector();
            Vector linetypes = new Vector();

            positions.add(insertingInfo.offset);
            linetypes.add(insertingInfo.lineType);

            cmds = insertService.replaceObjectsInDifferentParents(actionEnvParam, components,
                    rptObjects, positions, linetypes, false,
                    increasingContainerInfo.isIncContainer);
        }

        return cmds;
    }

    /**
     * 根据数据集、资源和资源的数据类型，构造数据域对象
     * 
     * @param dataSet
     * @param fieldNames
     * @param fieldName
     * @return
     */
    private JetRptDBField createDBField(
            JetUUniverse universe,
            DataSet dataSet, String fieldNames, String fieldName) {

        SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

        Scope scope = new Scope(view, universe, dataSet.getQueryInfo());

        boolean isBlNode = false;

        String name = fieldNames;
        // A blank first name makes the lookup use the second name as a BL node. Binary and BLOB
        // columns get render type 3, and every other SQL type gets 0. dataSet must not be null,
        // because its query info builds the scope.
        if ((fieldNames == null) || (fieldNames.trim().length() == 0)) {
            name = fieldName;
            isBlNode = true;
        }

        JetUResourceEntity resourceEntity = scope.getResourceEntity(name, isBlNode);
        int type = Scope.getDataSqlType(resourceEntity);

        JetRptDBField dbField = null;
        switch (type) {
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BLOB:
            dbField = simpleComponentLogic.createDBField(
                    fieldNames, fieldName, 3);
            break;
        default:
            dbField = simpleComponentLogic.createDBField(
                    fieldNames, fieldName, 0);
            break;
        }
        return dbField;
    }

    private int getDataSqlType(DataSet dataSet, DataElementInfo info) {

        Scope scope = new Scope(view, getUniverse(), dataSet.getQueryInfo());
        return ObjectLogicFactory.getDataSetLogic().getDataSqlType(
                getUniverse(), scope, info);
    }

    private JetUResourceEntity getResourceEntity(DataSet dataSet,
            DataElementInfo info) {
        // A null info gives null without touching the data set.
        if (info == null)
            return null;
        return findResourceEntity(getUniverse(),
            dataSet, info);
    }

    private JetUResourceEntity findResourceEntity(
            JetUUniverse universe,
            DataSet dataSet, DataElementInfo info) {
        if (info == null)
            return null;
        // The entity is resolved from the data set's source, query, BL name and resource type.
        return ObjectLogicFactory.getDataSetLogic().getResourceEntity(
            universe, view, dataSet.getDataSourceName(),
            dataSet.getQueryName(),
            dataSet.getBlName(),
            dataSet.getDataResourceType(), info);

    }

    private JetUResourceEntity getResourceEntityByName(JetUUniverse universe,
            DataSet dataSet, String name) {
        return ObjectLogicFactory.getDataSetLogic().getResourceEntity(
            universe, view, dataSet,
            name, false);
    }

    /**
     * 根据信息创建系统对象
     * 
     * @param info
     * @return
     */
    private JetRptSystemField createSystemField(DisplayFieldInfo info) {
        int sysFieldType = info.getSystemFieldType();
        int renderType = info.getRenderType();

        JetRptSystemField rptObject = ObjectLogicFactory.getSimpleComponentLogic().createSystemField(
                sysFieldType, renderType);

        // The info's properties and marks are applied to the new system field.
        applyProperties(rptObject, info.getProperties(), info.getMarks());

        return rptObject;
    }

    /**
     * 根据字段的类型来创建字段
     * 
     * @param info
     * @return
     */
    private JetRptField createField(
            JetUUniverse universe,
            DataSet dataSet,
            DisplayFieldInfo info) {
        int renderType = info.getRenderType();
        int fieldType = info.getFieldType();

        String fieldName = info.getFieldName();
        String blName = info.getBLName();

        // The caller's info object is changed here: a missing position is set to FLOW_POSITION[2].
        if (info.getProperty("position") == null) {
            info.setProperty("position",
                    EnumerationConstant.FLOW_POSITION[2]);
        }

        JetRptField rptObject = null;

        switch (info.getFieldType()) {
        case 9: // text field
        {
            String displayName = info.getDisplayName();
            rptObject = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField(displayName, blName,
                    fieldType, renderType);
            break;
        }
        case 10: // data field
            // The field name goes into createDBField's first name parameter and the BL name into
            // its second.
            rptObject = createDBField(universe, dataSet, fieldName, blName);
            break;
        // A system field returns early because createSystemField already applies the properties
        // and marks.
        case 37: // system field
            return createSystemField(info);
        case 344: // parameter reference field
            rptObject = ObjectLogicFactory.getSimpleComponentLogic().createRefParameterField(
                info.getFieldName(), info.getDataSourceName());
            ObjectLogicFactory.getControlObjectLogic().appliedParamCtrlDefAction(
                (JetRptRefParameterField) rptObject);
            break;
        // Unknown field types give null, and no properties are applied.
        default:
            return null;
        }

        applyProperties(rptObject, info.getProperties(), info.getMarks());

        return rptObject;
    }

	/**
	 * Copies values from propNameV, keyed by property name, onto compObj's properties. A null
	 * object or map makes this a no-op. Names with no matching property are skipped, as are
	 * column, reference and BL-column properties. An entry marked true in renderN is applied as an
	 * object. Every other value must be a String.
	 */
	private void applyProperties(JetObject compObj,Hashtable propNameV,Hashtable renderN)
	{
		if(compObj == null ||propNameV == null)
			return;
		Hashtable props = compObj.getProperties();
		Enumeration itor = propNameV.keys();
		while(itor.hasMoreElements()){
			String  name = (String)itor.nextElement();
			JetProperty jSProp=(JetProperty)props.get(name);
			if(jSProp==null)
				continue;
			if(jSProp instanceof JetColumnable || jSProp instanceof JetReference || jSProp instanceof JetBLColumnable )
				continue;
			if(renderN!=null){
				Boolean itroduct = (Boolean)renderN.get(name);
				if(itroduct != null && itroduct.booleanValue()){
					jSProp.setChangeByObject(propNameV.get(name));
					continue;
				}
					
			}
			jSProp.setUnitValue((String)propNameV.get(name));
		}
	}

	/**
	 * Inserts a new table into the container named by parent_container at pixel position x, y.
	 * Both values must parse as ints, and they are parsed only after the container check. With
	 * table_infomation, the table is built from it. Otherwise col_num is required and must be at
	 * least 1, or 250004 is thrown.
	 */
	private Vector createTable() throws ActionException, JRScheduleException
	{
		String aimContainerName = (String) props.get("parent_container");
		String xS = (String) props.get("x");
		String yS = (String) props.get("y");
 
		TableInfo tableInfo = (TableInfo) props.get("table_infomation");
		String colNumS = (String) props.get("col_num");
 
		String cssName = (String) props.get("style_name"); 
		boolean inherit = Tools.parseBoolean((String) props.get("style_inherit"), true);
 
		DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
		String secuName = (String) props.get("security_name");
 
		int X = 0;
		int Y = 0;
 
		JetObject container = view.nameToObject(aimContainerName);
		if(!(container instanceof JetContainable))
			throw new JRSInvalidParameterException(250004, new String [] {aimContainerName}, null);
	
		DataSetInfo dataSetInfo = getDataSetInfo(container, true);
		DataSet dataSet = dataSetInfo.originalDataSet;
		DataSet rDateSet = dataSetInfo.dataSet;
		InsertingInfo insertInfo = getInsertingInfo(container);
 	
		JetRptNewTable newTable = null;
		X = Integer.parseInt(xS);
		Y = Integer.parseInt(yS);	
		if (tableInfo != null) 
		{	
			// When this holds, the table is bound to the resource data set with data-set
			// inheritance turned off and the security name copied onto that data set. Otherwise it
			// is bound to the plain data set.
			if (isDataSetChanged(findDataContainer(container), rDateSet, dataSet)) 
			{
				tableInfo.setDataSet((JetRptDataSet)rDateSet);
				tableInfo.setInheritDataSet(false);
				((JetRptDataSet)rDateSet).secuName.set(secuName);
			}
			else
			{
				tableInfo.setDataSet((JetRptDataSet)dataSet);
			}
			// The universe is filled in only when tableInfo does not already carry one.
			if(tableInfo != null && tableInfo.getUniverse() == null)
				tableInfo.setUniverse(getUniverse());
			newTable = (JetRptNewTable)createService.createTable(tableInfo, titleInfo);
		}
		else 
		{
			if (colNumS == null ) {
			throw new JRSInvalidParameterException(250004, new String[]{"info: " + tableInfo + "   colNum: " + colNumS}, null);
			}
			int colNum = Integer.parseInt(colNumS);
	
			if(colNum < 1)
				throw new JRSInvalidParameterException(250004, new String [] {colNumS}, null);
	
			newTable = (JetRptNewTable)createService.createTable(colNum, null, titleInfo);
 
			if(!inherit) //非继承父类样式
			{
				Vector tables = new Vector();
				tables.add(newTable);
				// A blank style name falls back to the CSS file of the target container.
				if(cssName == null || cssName.trim().length() == 0 || cssName.toLowerCase().endsWith("None*.css"))
					cssName = ObjectLogicFactory.getViewLogic().getCSSFileName(container);
				newTable.styleFile.set(cssName);
				newTable.styleInherit.set(false);
				rebindDataSet(newTable, dataSetInfo);
			}
		}
	
		IncreasingContainerInfo incInfo = getIncreasingContainerInfo();
 	
		Vector vec = null;
		// Non-flow containers take the table at insertInfo.index, with the pixel coordinates
		// converted to units. Flow containers instead place it using offset and lineType. The
		// parallel single-element vectors must stay index-aligned.
		if (!insertInfo.isFlowAction) {
			vec = insertService.insertTable(actionEnvParam, container, newTable, insertInfo.index, Unit.convertPixelToUnit(X), Unit.convertPixelToUnit(Y), incInfo.isIncContainer);
		}
		else {
			Vector ancestors = new Vector();
			ancestors.add(container);
			Vector objects = new Vector();
			objects.add(newTable);
			Vector broIndexs = new Vector();
			Vector broPosition = new Vector();
			broIndexs.add(insertInfo.offset);
			broPosition.add(insertInfo.lineType);
			vec = insertService.replaceObjectsInDifferentParents(actionEnvParam, ancestors, objects, broIndexs, broPosition, false, incInfo.isIncContainer);		
		}
		return vec;
	}

	/**
	 * Sets the browser sort of the named group panel. Its data container must be a section or a
	 * new table. A SortInfo in mapping_name is used as given. A field name string builds one:
	 * is_asc true gives 0, false gives 1, and any value that is not a valid boolean string gives
	 * 3. A blank name passes an empty list.
	 */
	private Vector browseSortOther() throws ActionException, JRScheduleException {
		String compName = (String) props.get("comp_name");
		Object arg = props.get("mapping_name");
		
		JetObject comp = view.nameToObject(compName);
		if(!(comp instanceof JetRptGroupPanel))
			throw new JRSInvalidParameterException(250004, new String [] {"COMP_NAME: " + compName}, null);
		
		JetRptGroupPanel jrgp = (JetRptGroupPanel)comp;
		
		IDataContainer container = ReportTools.getDataContainer(view.nameToObject(jrgp.getInstName()), true);
		
		if( !(container instanceof JetRptSectionObject) && !(container instanceof JetRptNewTable))
			throw new JRSInvalidParameterException();
		
		List sis=new Vector();
		if (arg instanceof SortInfo) {
			sis=toSortInfoList(jrgp, (SortInfo)arg);	
		}
		else if (arg instanceof String) {
			String flag = (String) props.get("is_asc");
			String fieldNameStr = (String)arg;
			// Fields are named by logic name only when the action environment is 1.
			boolean USE_LOGIC_NAME = (actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO);//logicNameMode
			if (fieldNameStr!=null && !fieldNameStr.trim().isEmpty()){
				SortInfo si = new SortInfo(fieldNameStr, USE_LOGIC_NAME, Tools.isValidBooleanStr(flag) ? 
						 ( Tools.parseBoolean(flag, true) ? 0 : 1) : 3);
				sis=toSortInfoList(jrgp, si);
			}						
		}
		
		return editService.setBrowserSortByOther(
							am, 
							report, 
							comp,
							rptViewCenter, 
							sis);
	}

	/**
	 * Wraps the single SortInfo in a one-element list.
	 */
	private List toSortInfoList(JetRptGroupPanel jrgp, SortInfo sortInfo) {
		List sis=new Vector();
		sis.add(sortInfo);
		return sis;
	}

	/**
	 * Returns the row index of the first table cell in the given row, or -1 if the row has none.
	 */
	private int getFirstCellRowIndex(JetRptTableRowObject row){
		Vector children=row.getChildren();
		for(int i=0;children!=null && i<children.size();i++){
			JetObject object=(JetObject) children.elementAt(i);
			if(object instanceof JetRptTableCell)
				return ((JetRptTableCell)object).getYIndex();
		}
		return -1;
	}

	/**
	 * Exactly one of boundData and boundSQLColumn gets the field name, chosen by whether the data
	 * set has a resource type. The other stays empty. The named component must be a
	 * JetRptNewTable.
	 */
	private Vector bindDataOnTableColumn() throws ActionException, JRScheduleException {
		String tableName = (String) props.get("comp_name");
		String columnIndexS = (String) props.get("column_index");
		String fieldName = (String) props.get("field_name");
		
		JetObject table = view.nameToObject(tableName);
		DataSetInfo dataSetInfo = getDataSetInfo(table, false, true);
		DataSet dataset = dataSetInfo.originalDataSet;
		DataSet rDateSet = dataSetInfo.dataSet;
		
		String boundData = "";
		String boundSQLColumn = "";
		if(dataSetInfo.hasDataResourceType()) 
			boundSQLColumn = fieldName;
		else
			boundData = fieldName;
		return bindColumn((JetRptNewTable)table, Integer.parseInt(columnIndexS), boundData, boundSQLColumn, false, dataSetInfo);
	}

	/**
	 * Binds the field to column columnIndexI in three steps: rebind or add the data field in the
	 * cell of the row from findDetailPanel, set or add the text field in the cell of the row from
	 * findHeaderPanel, then optionally set the column's BindDataName. Accepted indexes run from 0
	 * to getColumNum() inclusive; any other index throws 250004.
	 */
	private Vector bindColumn(JetRptNewTable newTable, int columnIndexI, String boundData, String boundSQLColumn, boolean flagBindColumn, DataSetInfo dataSetInfo) throws ActionException, JRScheduleException{
		Vector rst = null;
		if(columnIndexI < 0 || columnIndexI > newTable.getColumNum())
			throw new JRSInvalidParameterException(250004, new String [] {"COLUMN INDEX: " + columnIndexI}, null);
		JetRptTableDetail headerCell = (JetRptTableDetail)findDetailPanel(newTable);
		JetRptDBField field = null;
		DataElementInfo dei = (DataElementInfo)getBLNode(getUniverse(), dataSetInfo.dataSet,
				boundSQLColumn);
		if(headerCell != null)
		{
			int cellRowIndex = (headerCell == null ? -1 : getFirstCellRowIndex(headerCell));
			JetRptTableCell cell = null;
			if(cellRowIndex >= 0)
			{
				cell = ObjectLogicFactory.getTableLogic()
				.getTableCell(newTable, cellRowIndex, columnIndexI);
			}
				
					
			//得到所有子对象
			Vector allChilds = new Vector();
			ObjectLogicFactory.getBasicComponentLogic()
			.getAllPosterityComponentByClass(cell, JetRptDBField.class, allChilds);
			
			int textS = 4;
			boolean isChange = false;
			if(allChilds != null && allChilds.size() > 0)//表中当添加的单元格已经存在时或者cell中的字段需要绑定
			{
				Hashtable propNameV = new Hashtable();
				Hashtable renderN = new Hashtable();
				field = (JetRptDBField)allChilds.elementAt(0);
				if(field !=null)
				{
					Hashtable propValue = new Hashtable();
					propValue.put(field.blColumnName.getName(), boundData);
					int fieldSType = ObjectLogicFactory.getDataSetLogic()
						.getDataSqlType(getUniverse(), view, dataSetInfo.originalDataSet, field.blColumnName.get(), true);
					int oldtype = getDataSqlType(dataSetInfo.dataSet, dei);
					boolean b1 = (fieldSType != oldtype);
					
					// Render type, format and alignment are touched only when the SQL type of the
					// element differs from the field's current one. When the types match, textS
					// stays 4 and only the bound-data property is written.
					if(b1)
					{
						// Binary types (LONGVARBINARY, BLOB) select render type 3 and every other
						// type selects 0. isChange becomes true only if that value differs from
						// the field's current render type, and only then does the update below
						// also change the render type.
						if(oldtype == Types.LONGVARBINARY || oldtype == Types.BLOB)
						{	
							textS = 3;
							if(textS != field.getJetRptMode().getCurrentRender().getRenderType())
								isChange = true;
						}
						else
						{
							textS = 0;
							if(textS != field.getJetRptMode().getCurrentRender().getRenderType())
								isChange = true;
						}
						
						JetUResourceEntity jure = getResourceEntity(dataSetInfo.dataSet, dei);
						String aggFun=null;
						if(dei.getElementType()== 5)
						{
							aggFun = ((MeasureInfo)dei).getAggFunction();
						}
						
						// Format and alignments are reset only where the defaults for the old and
						// new types differ. A format the user set survives a change between types
						// that share a default.
						if(!DataTypeUtils.getDefaultFormat(oldtype).equals(DataTypeUtils.getDefaultFormat(fieldSType)))
						{
							String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(jure,aggFun);
							propValue.put(field.format.getName(), format);
						}
						if(DataTypeUtils.getDefaultHAlignment(oldtype) != DataTypeUtils.getDefaultHAlignment(fieldSType))
						{
							String  HAlign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(jure,aggFun);
							propValue.put(field.HAlignment.getName(), HAlign);
						}
						if(DataTypeUtils.getDefaultVAlignment(oldtype) != DataTypeUtils.getDefaultVAlignment(fieldSType))
						{
							String  VAlign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(jure,aggFun);
							propValue.put(field.VAlignment.getName(), VAlign);
						}
					}
					propNameV.put(field, propValue);
					// The Integer is stored even when the render type is unchanged, but renderN is
					// read only in the isChange branch.
					renderN.put(field, new Integer(textS));
					
				}
				if(isChange)
				{
					try {
						rst = changeRenderTypesAndProperties(actionEnvParam, renderN, propNameV, null);
					} catch (ActionException e) {
						throw new JRScheduleException(e);
					}
				}
				else
					rst = editObjectsProperties(actionEnvParam, propNameV, null);
			}
			else
			{
				ObjectLogicFactory.getSimpleComponentLogic();
				field = createDBField(getUniverse(), dataSetInfo.dataSet, boundData, boundSQLColumn);
				setFieldStyle(dataSetInfo.dataSet, dei, field);
				field.position.set(EnumerationConstant.FLOW_POSITION[2]);
				Vector fatherV = new Vector();
				fatherV.add(cell);
				Vector broV = new Vector();
				broV.add(field);
				IntVector broIndexV = new IntVector();
				broIndexV.addElement(-1);
				IntVector broPositionV = new IntVector();
				broPositionV.addElement(0);
				IntVector preBlDisplayFalgV = new IntVector();
				preBlDisplayFalgV.addElement(0);
				rst = insertService.insertObjectsInDifferentParents( 
								actionEnvParam, fatherV, broV, broIndexV, broPositionV, preBlDisplayFalgV, true);
				rebindDataSet(findDataContainer(view.nameToObject(newTable.getInstName())),dataSetInfo);
			}
		}
		
		// If no row is found here, this step is skipped. Otherwise an existing text field in the
		// cell takes the element's display name, plus the data field's alignments when field is
		// non-null. If the cell has no text field, a new one is created and inserted into the
		// cell.
		JetObject tableDetailRow = findHeaderPanel(newTable);
		if(tableDetailRow != null) {
			JetRptTableCell cell = null;
			Vector allChilds = new Vector();
			// 查找字段,如果没找到,就直接加一个.
			int cellRowIndex = getFirstCellRowIndex((JetRptTableRowObject)tableDetailRow);
			if(cellRowIndex >= 0) {
				cell = ObjectLogicFactory.getTableLogic().getTableCell(newTable, cellRowIndex, columnIndexI);
				ObjectLogicFactory.getBasicComponentLogic()
						.getAllPosterityComponentByClass(cell, JetRptTextField.class, allChilds);
			}
			if(allChilds != null && allChilds.size() > 0)
			{
				Hashtable valueTable = new Hashtable();
				Hashtable propValue = null;
				JetRptTextField textField = (JetRptTextField) allChilds.elementAt(0);
				propValue = new Hashtable();
				
				DataElementInfo dataElementInfo = (DataElementInfo)getBLNode(getUniverse(), dataSetInfo.dataSet, boundSQLColumn);
				String name = dataElementInfo.getDisplayName();
				
				if(field != null)
				propValue.put(textField.HAlignment.getName(), field.HAlignment.get());
				if(field != null)
				propValue.put(textField.VAlignment.getName(), field.VAlignment.get());
				propValue.put(textField.text.getName(),name);

				valueTable.put(textField, propValue);

				rst = mergeResults(rst, editObjectsProperties(actionEnvParam, valueTable, null));
			}
			else
			{
				String boundField = dei.getDisplayName();
				
				JetRptField jrf = ObjectLogicFactory.getSimpleComponentLogic().createTextField(boundField);
				jrf.width.setUnitValue(6000);
				jrf.height.setUnitValue(1037);
				jrf.position.set(EnumerationConstant.FLOW_POSITION[2]);
				String aggFun=null;
				if(dei != null && dei instanceof MeasureInfo)
				{
					aggFun=((MeasureInfo)dei).getAggFunction();					
				}	
				JetUResourceEntity jure = getResourceEntity(dataSetInfo.dataSet, dei);
				applyFieldStyle(jure, aggFun, jrf);
				Vector fatherV = new Vector();
				fatherV.add(cell);
				Vector broV = new Vector();
				broV.add(jrf);
				IntVector broIndexV = new IntVector();
				broIndexV.addElement(-1);
				IntVector broPositionV = new IntVector();
				broPositionV.addElement(0);
				IntVector preBlDisplayFalgV = new IntVector();
				preBlDisplayFalgV.addElement(0);

				Vector rst2 = insertService.insertObjectsInDifferentParents( 
								actionEnvParam, fatherV, broV, broIndexV, broPositionV, preBlDisplayFalgV, true);
				rst = mergeResults(rst, rst2);
			}
		}
		// BindDataName takes boundSQLColumn unless boundSQLColumn is blank, in which case
		// boundData is used.
		if(flagBindColumn) 
		{
			JetRptTableColumn jrtc = newTable.getTableColumn(columnIndexI);
			Hashtable v1 = new Hashtable();
			if(!isBlank(boundSQLColumn))
			{
				v1.put("BindDataName", boundSQLColumn);
			}
			else
				v1.put("BindDataName", boundData);
			rst = mergeResults(rst, editWithTables(actionEnvParam, jrtc, v1, new Hashtable(), false));
		}
		
		return rst;
	}

	/**
	 * Removes the named component. The first matching type decides the removal path, so the order
	 * of these checks matters. Any other type goes through generic object removal.
	 */
	private Vector removeComponent() throws JRScheduleException, ActionException
	{
		String compName = (String) props.get("comp_name");
		JetObject comp = view.nameToObject(compName);

		if(comp == null)
			throw new JRSInvalidParameterException(250004, new String [] {"COMP_NAME: " + compName}, null);

		if(comp instanceof JetRptVCTDBHeader)
			return removeVCTDBHeader(findVCTObject(comp), (JetRptVCTDBHeader)comp);
		else if(comp instanceof JetRptVCTAxisHeader)
			return removeVCTAxisHeader(findVCTObject(comp), (JetRptVCTAxisHeader)comp);
		else if(comp instanceof JetRptVCTAxisDB)
			return removeVCTAxisDB(findVCTObject(comp), (JetRptVCTAxisDB)comp);
		else if(comp instanceof JetRptVCTLegend)
			return removeVCTLegend(findVCTObject(comp), (JetRptVCTLegend)comp);
		else if(comp instanceof JetRptVCTLegendPattern)
			return removeVCTLegendPattern(findVCTObject(comp), (JetRptVCTLegendPattern)comp);
		else if(comp instanceof JetRptVCTFilter)
			return removeVCTFilter((JetRptVCTFilter)comp);
		else if(comp instanceof JetRptPageBreaker)
			return editService.removePageBreaker(actionEnvParam, (JetRptPageBreaker)comp);
		else
		{
			Vector cs = new Vector();
			cs.add(comp);
			return removeService.removeObjects(actionEnvParam, cs);
		}
	}

	/**
	 * Hides table columns. Here column_index must be a String[] whose every entry parses as an
	 * int.
	 */
	private Vector hideTableColumn() throws JRScheduleException, ActionException
	{
		String compName = (String) props.get("comp_name");
		String[] indexes = (String[]) props.get("column_index");
		int[] cIndexes = new int[indexes.length];
		for(int i = 0; i < indexes.length; i++)
			cIndexes[i] = Integer.parseInt(indexes[i]);
		JetObject comp = view.nameToObject(compName);
		return editService.hideTableColumn(am, report, comp, cIndexes, rptViewCenter);
	}

	/**
	 * Shows table columns. Uses the same String[] column_index rule as hiding.
	 */
	private Vector showTableColumn() throws JRScheduleException, ActionException
	{
		String compName = (String) props.get("comp_name");
		String[] ciStr = (String[])props.get("column_index");
		int[] indexes =  new int[ciStr.length];
		for(int i = 0 ; i < ciStr.length ; i++)
			indexes[i] = Integer.parseInt(ciStr[i]);
		JetObject comp = view.nameToObject(compName);
		return editService.showTableColumn(am, report,
				comp, indexes, rptViewCenter);
	}

	/**
	 * Drills the named group to another field. Returns null when the component is neither a
	 * section nor a new table.
	 */
	private Vector drillBackTo() throws ConditionException, JRScheduleException
	{
		String compName = (String) props.get("comp_name");
		String groupPanelID = (String) props.get("group_name");
		String fieldName = (String) props.get("field_name");
		
		DbValueComparer valueCI = (DbValueComparer) props.get("value_info");
		IExpression expression = (IExpression)props.get("filter_expression");

		JetObject container = view.nameToObject(compName);
		if(!(container instanceof JetRptSectionObject) && !(container instanceof JetRptNewTable))
			return null;
		JetRptGroupPanel grp = (JetRptGroupPanel) view.nameToObject(groupPanelID);

		Vector groupNames = getGroupPanelNames((IDataContainer)container);
		// The index is the group's position among the container's group names, and -1 if it is not
		// listed. value_info is recorded only when present, so valueInfoForDrillPath must be
		// non-null in that case.
		Integer index = new Integer(groupNames.indexOf(grp.getInstName()));
		if(valueCI != null)
			valueInfoForDrillPath.put(index, valueCI);
		String boundData = "";
		String boundSQLColumn = "";
		// A group fed from the business layer binds by data name. Any other group binds by SQL
		// column.
		if(ObjectLogicFactory.getDataSetLogic().isFromBl(grp))
			boundData = fieldName;
		else
			boundSQLColumn = fieldName;
		return editService.drillGroupToOther(actionEnvParam, grp, boundSQLColumn,
			boundData, expression);
	}

	/**
	 * Drills the component to detail first, then applies the result to the component's data
	 * container.
	 */
	private Vector editPreFilter() throws ConditionException,
	JRScheduleException, ActionException {
    	String name = (String) props.get("comp_name");
		IExpressionInfo preExpressionInfo = (IExpressionInfo)props.get("pre_expression");
    	
    	JetObject comp = view.nameToObject(name);
    	DataSet defaultDataSet = ReportTools.getDataSet(comp);
    	DataSetInfo dataSetInfo = getDataSetInfo(comp, false);
    	return rebindDataSet(ReportTools.getDataContainer(comp, true),dataSetInfo);
	}

	/**
	 * change_type must be a decimal integer. A null or non-numeric value is reported as error
	 * 250004 carrying the raw string.
	 */
	private Vector changeZOrder() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		String changeType = (String) props.get("change_type");

		JetObject comp = view.nameToObject(name);
		int index = ObjectLogicFactory.getBasicComponentLogic()
				.getIndexInSibling(comp);

		int type;
		try {
			type = Integer.parseInt(changeType);
		} catch (Exception e) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { changeType }, e);
		}
		return editService.changeZOrder(am, report, comp, type,
				rptViewCenter);
	}

	/**
	 * The component is checked for ConditionalFormatable before the info array is read. The array
	 * order is kept in the Vector handed to the service.
	 */
	private Vector replaceConditionFormat() throws ActionException,
			JRScheduleException {
		String compName = (String) props.get("field_name");
		ConditionalFormatInfo[] cfi = (ConditionalFormatInfo[]) props
				.get("condition_format_info");

		JetObject comp = view.nameToObject(compName);
		if (!(comp instanceof ConditionalFormatable)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		}

		Vector infos = new Vector();
		for (int i = 0; i < cfi.length; i++) {
			infos.add(cfi[i]);
		}
		return editService.replaceConditionalFormatting(
				actionEnvParam, comp, infos);
	}

	private Vector convertColumnGroupToDetail() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		String index = (String) props.get("column_index");

        JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
        int iIndex = Integer.parseInt(index);
        if (iIndex < 0 || iIndex > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }

        JetRptTableColumn column = comp.getTableColumn(iIndex);
        if (!(column instanceof JetRptTableGroupColumn)) {
            throw new JRSInvalidParameterException();
        }
        // The final flag is true only when the action environment is 1.
        return editService.convertGCToDC(actionEnvParam, comp,
        		(JetRptTableGroupColumn) column, actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO ? true : false);
	}

	/**
	 * Converts a detail column into a group column. group_name_location must parse as an integer
	 * or the parse exception propagates.
	 */
	private Vector convertColumnDetailToGroup() throws ActionException, JRScheduleException {
		String name = (String) props.get("comp_name");
		String index = (String) props.get("column_index");
		int location = Integer.parseInt((String) props
				.get("group_name_location"));

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
        int iIndex = Integer.parseInt(index);
        if (iIndex < 0 || iIndex > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }

        JetRptTableColumn column = comp.getTableColumn(iIndex);
        if (!(column instanceof JetRptTableDetailColumn)) {
            throw new JRSInvalidParameterException();
        }
        return editService.convertDCToGC(actionEnvParam, comp,
        		(JetRptTableDetailColumn) column, location, actionEnvParam.getActionEnv() == EngineConstant.ACTION_ENV_STUDIO ? true : false);
	}

	private Vector formatTableGroup() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		TableInfo tableInfo = (TableInfo) props.get("table_infomation");

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);

		return editService.formatTableGroup(am, report, comp,
				tableInfo, rptViewCenter);
	}

	/**
	 * The row must be a group header. It is wrapped in a one-element array because the service
	 * takes an array.
	 */
	private Vector changeTableGroupHeaderToVertical() throws ActionException, JRScheduleException {
		String name = (String) props.get("comp_name");
		String rowIndex = (String) props.get("row_index");

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		JetRptTableRowObject row = comp.getTableRowObj(Integer
				.parseInt(rowIndex));
		if (!(row instanceof JetRptTableGroupHeader)) {
			throw new JRSInvalidParameterException();
		}

		JetRptTableGroupHeader ptgh[] = new JetRptTableGroupHeader[] { (JetRptTableGroupHeader) row };
		return editService.changeTableGHToVertical(am, report, comp,
				ptgh, rptViewCenter);
	}

	/**
	 * The column must be a group column. It is wrapped in a one-element array for the service.
	 */
	private Vector changeTableGroupColumnToHorizontal() throws ActionException, JRScheduleException {
		String name = (String) props.get("comp_name");
		String cIndex = (String) props.get("column_index");

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		JetRptTableColumn column = comp
				.getTableColumn(Integer.parseInt(cIndex));
		if (!(column instanceof JetRptTableGroupColumn)) {
			throw new JRSInvalidParameterException();
		}

		JetRptTableGroupColumn ptgc[] = new JetRptTableGroupColumn[] { (JetRptTableGroupColumn) column };
		return editService.changeTableGCToHorizontal(am, report,
				comp, ptgc, rptViewCenter);
	}

	/**
	 * Builds a DB field for field_name against the table's data set. It sets the field's position
	 * before aggregating on the detail column at column_index.
	 */
	private Vector aggregateOnTableDC() throws ActionException,
	JRScheduleException {
		String name = (String) props.get("comp_name");
		String columnIndex = (String) props.get("column_index");
		String columnName = (String) props.get("field_name");
		
		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		int index = Integer.parseInt(columnIndex);
		DataSet dataSet = ReportTools.getDataSet(comp);
		JetRptDBField dbField = createDBField(getUniverse(), dataSet,"", columnName);
		DataElementInfo info = (DataElementInfo) getBLNode(getUniverse(), dataSet,columnName);
		setFieldStyle(dataSet, info,dbField);
		dbField.position.set(EnumerationConstant.FLOW_POSITION[2]);

		return editService.aggragateOnTableDC(actionEnvParam, comp, index, dbField);
	}

	/**
	 * The data set is resolved before formatting, so a parameter-modified data set can be written
	 * into tableInfo. The result is formatTable's session, then the sort-container session, then
	 * the drill items, in that order.
	 */
	private Vector formatTable() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		TableInfo tableInfo = (TableInfo) props.get("table_infomation");
		DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
		String modifyTitle = (String) props.get("modify_component_title");
		IncreasingContainerInfo containerFlag = getIncreasingContainerInfo();

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		DataSetInfo dataSetInfo = getDataSetInfo(comp, false);
		if(isDataSetChanged(findDataContainer((JetObject)comp.getParent()),dataSetInfo.dataSet,dataSetInfo.originalDataSet)){
			/**
			 * 如果参数已经被修改过了，则使用修改过参数的数据集。
			 */
			tableInfo.setDataSet((JetRptDataSet)dataSetInfo.dataSet);
			// Cleared together with setDataSet. The table info then carries the modified data set
			// itself instead of inheriting one.
			tableInfo.setInheritDataSet(false);
		}
		Vector vSesion = editService.formatTable(actionEnvParam, comp, tableInfo, titleInfo, Tools.parseBoolean(modifyTitle, true), containerFlag.isIncContainer);
		Vector vSession0 = moveObject(actionEnvParam, comp,props);
		vSesion = mergeResults(vSesion, vSession0);
		vSesion = mergeResults(vSesion, dataSetInfo.items);
		return vSesion;
	}

	/**
	 * Same flow as the table variant, applied to a crosstab.
	 */
	private Vector formatCrosstab() throws ActionException, JRScheduleException {
        String name = (String) props.get("comp_name");
        CrosstableInfo crossTableInfo = (CrosstableInfo) props.get("crosstab_infomation");
        // The universe from the environment is used only when the caller did not supply one.
        if (crossTableInfo.getUniverse() == null) {
            crossTableInfo.setUniverse(actionEnvParam.getUniverse());
        }

        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String modifyTitle = (String) props.get("modify_component_title");

        JetRptCTCrossTab comp = (JetRptCTCrossTab) view.nameToObject(name);
        DataSetInfo dataSetInfo = getDataSetInfo(comp, false);
        if (isDataSetChanged(findDataContainer((JetObject) comp.getParent()), dataSetInfo.dataSet, dataSetInfo.originalDataSet)) {
            /**
             * 如果参数已经被修改过了，则使用修改过参数的数据集。
             */
            crossTableInfo.setDataSet((JetRptDataSet) dataSetInfo.dataSet);
            crossTableInfo.setInheritDataSet(false);
        }
        Vector vSesion = editService.formatCrosstab(actionEnvParam, comp, crossTableInfo, titleInfo, Tools.parseBoolean(modifyTitle, true));
        Vector vSession0 = moveObject(actionEnvParam, comp,props);
        vSesion = mergeResults(vSesion, vSession0);
        vSesion = mergeResults(vSesion, dataSetInfo.items);
        return vSesion;
    }

	private Vector insertMultiMediaObject() throws ActionException,
	JRScheduleException {
		String name = (String) props.get("comp_name");
		String filename = (String) props.get("file_name");
		String action = (String) props.get("plug_in_page");
		Hashtable attributes = (Hashtable) props.get("properties");
		Hashtable marks = (Hashtable) props.get("marks");
		String xStr = (String) props.get("position_x");
		String yStr = (String) props.get("position_y");
		String widthStr = (String) props.get("width");
		String heightStr = (String) props.get("height");
		
		JetObject comp = view.nameToObject(name);
		if (!(comp instanceof JetContainable)) {
			throw new JRSInvalidParameterException();
		}
		InsertingInfo info = getInsertingInfo(comp);
		
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		
		// Any unparsable coordinate or size, including a missing one, is reported as an invalid
		// parameter.
		try {
			x = Integer.parseInt(xStr);
			y = Integer.parseInt(yStr);
			width = Integer.parseInt(widthStr);
			height = Integer.parseInt(heightStr);
		} catch (NumberFormatException nfe) {
			throw new JRSInvalidParameterException(nfe);
		}
		// Negative x and y are clamped to 0. Width and height are passed through unchanged.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		
		JetRptOLEObject ole = ObjectLogicFactory.getOleObjectLogic()
		.createOLEObject(filename);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "PlugInPage", action,false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "Height", Integer.valueOf(height),false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "Width", Integer.valueOf(width),false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "X", Integer.valueOf(x),false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "Y", Integer.valueOf(y),false);
		// Each attribute's shared flag comes from marks under the same key. A key with no mark is
		// not shared.
		Enumeration attrKeys = attributes.keys();
		while (attrKeys.hasMoreElements()) {
			String key = (String) attrKeys.nextElement();
			String value = (String) attributes.get(key);
			Boolean sharedBoolean = (Boolean) marks.get(key);
			boolean sharedFlag = false;
			if (sharedBoolean != null) {
				sharedFlag = sharedBoolean.booleanValue();
			}
			
			ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole,
					key, value, sharedFlag);
		}
		
		Vector vSession = null;
		Vector compVector = new Vector();
		Vector newCompVector = new Vector();
		IncreasingContainerInfo incContainerInfo = getIncreasingContainerInfo();
		// Non-flow insertion places the object by child index. Flow insertion replaces at the
		// offset and line type found by the lookup.
		if (!info.isFlowAction) {
			IntVector indexVector = new IntVector();
			IntVector offsetVector = new IntVector();
			IntVector lineTypeVector = new IntVector();
			
			compVector.add(comp);
			// Index -1 means no position was found. For a report body on a normal page, the object
			// goes at the last child index. For a body with no page or a section page, and for any
			// other container, -1 is passed on.
			if (info.index == -1) {
				if (comp instanceof JetRptReportBody) {
					JetRptPagePanel pp = ObjectLogicFactory.getPageLogic().getPage(comp);
					//如果没有page或者page为JetRptSectionPagePanel
					if(null == pp || pp instanceof JetRptSectionPagePanel){
						indexVector.addElement(-1);
					}else{
						indexVector.addElement(((JetRptReportBody) comp).getChildren().size() - 1);
					}
				} else {
					indexVector.addElement(-1);
				}
			}else{
				indexVector.addElement(info.index);
			}
			newCompVector.add(ole);
			// Non-flow insertion always uses offset 0 and line type 0.
			offsetVector.addElement(0);
			lineTypeVector.addElement(0);

			vSession = insertService.insertObjectsInDifferentParents(
					actionEnvParam, compVector, newCompVector, indexVector,
					offsetVector, lineTypeVector, incContainerInfo.isIncContainer);
		} else {
			compVector.add(comp);
			newCompVector.add(ole);
			Vector offsetVector = new Vector();
			Vector lineTypeVector = new Vector();
			offsetVector.add(Integer.valueOf(info.offset));
			lineTypeVector.add(Integer.valueOf(info.lineType));
			vSession = insertService.replaceObjectsInDifferentParents(
							actionEnvParam, compVector, newCompVector,
							offsetVector, lineTypeVector, false, incContainerInfo.isIncContainer);
		}
		return vSession;
	}

	private Vector setCurrentValues() throws ActionException,
			JRScheduleException {
		String compName = (String) props.get("comp_name");
		List values = (List) props.get("value");
		
		JetObject comp = view.nameToObject(compName);
		return editService.setCurrentValue(am,report, comp, values, rptViewCenter);
	}

	@SuppressWarnings("unchecked")
	private Vector editObjectLinkToReportProperties() throws ActionException,
			JRScheduleException {
		// When edit_type is absent it is treated as 0, which selects the generic link edit for any
		// Linkable component.
		Integer eType = (Integer) props.get("edit_type");
		int editType = EngineConstant.EDIT_LINK_LINKABLE_OBJECT;
		if(null == eType){
			editType = EngineConstant.EDIT_LINK_LINKABLE_OBJECT;
		}else{
			editType = eType.intValue();
		}
		String compName = (String) props.get("comp_name");
		JetObject comp = view.nameToObject(compName);
		int axisType = -1;
		int chartType = -1;
		int valueType = -1;
		Object value = null;
		String displayName = "";
		Boolean useable = Boolean.FALSE;
		boolean isTrue = true;
		if (editType == EngineConstant.EDIT_LINK_CHART_SHOW_VALUE) {
			if (!(comp instanceof JetRptChartPlatform)) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Non Linkable Component." }, null);
			}

			// A missing or wrongly typed chart parameter fails on its cast or on unboxing null.
			// Either failure is reported as one invalid-parameter error.
			try {
				axisType = ((Integer) props.get("axis_type")).intValue();
				chartType = ((Integer) props.get("chart_type")).intValue();
				value = props.get("value");
				valueType = ((Integer) props.get("value_type")).intValue();
				displayName = (String) props
						.get("display_name");
			} catch (Exception e) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Wrong parameters for editing chart show value link properties." },
						null);
			}
		} else if (editType == EngineConstant.EDIT_LINK_CHART_LEGEND) {
			if (!(comp instanceof JetRptChartPlatform)) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Wrong parameters for editing chart legend link properties." },
						null);
			}
		} else if (editType == EngineConstant.EDIT_LINK_CHART_AXIS) {
			if (!(comp instanceof JetRptChartPaper)) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Wrong parameters for editing chart axis link properties." },
						null);
			}

			useable = (Boolean) props.get("axis_x");
			// When axis_x is absent, the axis flag defaults to true.
			isTrue = useable == null ? true : useable.booleanValue();
		} else if (!(comp instanceof Linkable)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { "Non Linkable Component." }, null);
		}

		Object link = props.get("link_info");
		List conditions = (List) props
				.get("condition_link_expression");
		List linkDatas = null;
		boolean singleAxis = true;
		// The condition list is read only when no single link_info is given. When both are
		// present, link_info wins and the conditions are ignored.
		if (link == null && conditions != null) {
			List conditionLinkValues = (List) props
					.get("condition_link_info");
			linkDatas = new ArrayList();
			Object linkValue = null;
			// Each condition is paired with the condition_link_info entry at the same index i.
			// Existing ConditionLinkInfo entries are kept as they are, expressions are wrapped, a
			// null entry becomes a ConditionLinkInfo with a null expression, and entries of any
			// other type are skipped. A skipped entry still uses up its index, so later values
			// stay aligned with their original positions.
			for (int i = 0; i < conditions.size(); i++) {
				Object obj = conditions.get(i);
				ConditionLinkInfo info;
				if (obj instanceof ConditionLinkInfo) {
					info = (ConditionLinkInfo) obj;
					linkDatas.add(info);
					continue;
				}

				if (obj instanceof IExpression) {
					info = new ConditionLinkInfo((IExpression) obj);
				} else {
					if (obj != null) {
						continue;
					}

					info = new ConditionLinkInfo(null);
				}

				if (conditionLinkValues != null
						&& i < conditionLinkValues.size()) {
					linkValue = conditionLinkValues.get(i);
					if (linkValue != null) {
						if (linkValue instanceof NormalLinkValue) {
							info
									.setLinkValueInfo(createSimpleLinkInfo(
											(NormalLinkValue) linkValue, null));
						} else if (linkValue instanceof MasterDetailLinkValue) {
							info.setLinkValueInfo(createSimpleLinkInfo(null,
									(MasterDetailLinkValue) linkValue));
						} else if (linkValue instanceof SimpleLinkInfo) {
							info.setLinkValueInfo((SimpleLinkInfo) linkValue);
						}
					}
				}
				linkDatas.add(info);
			}

			// Once per-condition links are built, the generic edit is told the link is not
			// single-axis.
			singleAxis = false;
		}

		// A link_info of any other type leaves linkData null, and it is passed on as null.
		SimpleLinkInfo linkData = null;
		if (link instanceof SimpleLinkInfo) {
			linkData = (SimpleLinkInfo) link;
		} else if (link instanceof NormalLinkValue) {
			linkData = createSimpleLinkInfo((NormalLinkValue) link,
					null);
		} else if (link instanceof MasterDetailLinkValue) {
			linkData = createSimpleLinkInfo(null,
					(MasterDetailLinkValue) link);
		}

		// Edit types 1 to 3 return from this switch. Any other value, including the default 0,
		// falls through to the generic linkable edit below.
		switch (editType) {
		case EngineConstant.EDIT_LINK_CHART_LEGEND:
			return editService.editChartLegendLinkToReportProperties(
					actionEnvParam, (JetRptChartPlatform) comp, linkData,
					linkDatas);
		case EngineConstant.EDIT_LINK_CHART_AXIS:
			return editService.editChartAxisLinkToReportProperties(actionEnvParam,
					(JetRptChartPaper) comp, isTrue, linkData, linkDatas);
		case EngineConstant.EDIT_LINK_CHART_SHOW_VALUE:
			ChartShowValueInfo valueInfo = null;
			// The show value may come ready-made or as a String. A String is assembled with the
			// value, chart and axis types read above.
			if (value instanceof ChartShowValueInfo) {
				valueInfo = (ChartShowValueInfo) value;
			} else if (value instanceof String) {
				valueInfo = new ChartShowValueInfo(valueType,
						chartType, axisType, (String) value,
						displayName);
			} else {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "VALUE" }, null);
			}
			return editService.editChartShowValueLinkToReportProperties(
					actionEnvParam, (JetRptChartPlatform) comp, valueInfo,
					linkData, linkDatas);
		}
		return editService.editLinkToReportProperties(actionEnvParam, comp, 
				singleAxis, linkData, linkDatas);
	}

	/**
	 * Callers pass exactly one of the two links and null for the other.
	 */
	@SuppressWarnings("unchecked")
	private SimpleLinkInfo createSimpleLinkInfo(NormalLinkValue normalLink, 
			MasterDetailLinkValue masterdetailLink) {
		SimpleLinkValue simpleLinkValue = new SimpleLinkValue(normalLink, masterdetailLink);
		return new SimpleLinkInfo(simpleLinkValue);
	}

	/**
	 * 将列表转换成Vector
	 */
	private Vector toVector(List names){
		Vector v = new Vector();
		for(Iterator it=names.iterator(); it.hasNext();){
			v.add(it.next());
		}
		return v;
	}

	/**
	 * comp_name maps each component name to its browse filter. comps and browseFiltersList are
	 * filled in the same iteration, so entry i of one belongs to entry i of the other.
	 */
	@SuppressWarnings("unchecked")
	private Vector browseFilters() throws ConditionException,
	ActionException, JRScheduleException {
		HashMap compNames = (HashMap) props.get("comp_name");

		Iterator it = compNames.keySet().iterator();
		List comps = new ArrayList();
		List browseFiltersList = new ArrayList();
		while (it.hasNext()) {
			String compName = (String) it.next();
			JetObject comp = view.nameToObject(compName); 
			// A single component without browse support aborts the whole action before any filter
			// is set.
			if (!ReportTools.supportBrowseAction(comp)) {
				throw new JRScheduleException(
						250004,
						new String[] { compName }, null);
			}
			comps.add(comp);
			browseFiltersList.add(compNames.get(compName));
		}

		Vector vSession = editService.setMultiCompBrowserFilter(am,report, comps, browseFiltersList, rptViewCenter);
		// Filters are logged only at trace level 6.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "after browse filter, filter: "
					+ rptViewCenter.getBrowseFilters());
		}
		
		return vSession;
	}

    /**
     * Drills the source component to the destination column or series and returns the resulting
     * change vector. Conditions on the destination are removed from the drill filter.
     */
    private Vector drillUp() throws ActionException, ConditionException, JRScheduleException {
        String name = (String) props.get("drill_source");
        String target = (String) props.get("drill_destination");
        String blTarget = (String) props.get("drill_destination1");

        // The && binds tighter than the ||, so this throws when both destinations are missing or
        // when the source name is missing; one destination alone is enough.
        if (target == null && blTarget == null || name == null) {
            throw new JRScheduleException(250004, new String[]{target, name}, null);
        }

        JetObject dataSource = view.nameToObject(name);
        if (dataSource == null) {
            throw new JRScheduleException(250004, new String[]{name}, null);
        }

        IDataContainer bdContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dataSource);

        if (bdContainer == null)
            throw new JRScheduleException(250004, new String[]{name}, null);

        IExpression expression = ObjectLogicFactory.getDataContainerLogic().getDrillIExpression(bdContainer);
        IExpression compressedExpression = ExpressionToolKit.compressExpression(expression);

        IExpression multiLogicExp = null;
        int filterType = 0;
        boolean getCondition = false;
        // Only these two expression types are taken apart. For any other type filterType stays 0,
        // and the whole compressed expression becomes the filter.
        if (expression != null && (expression.expressionType() == 3149825 ||
                expression.expressionType() == 1314818)) {
            List expsAfterGet = new ArrayList<>();
            if (compressedExpression instanceof IMultiLogicExpression) {
                IMultiLogicExpression mle = (IMultiLogicExpression) compressedExpression;
                // Each condition whose variable names the drill destination is dropped and sets
                // filterType to 1, and the rest are kept. For charts the second destination is
                // also tried. Parts that are neither boolean nor variable expressions are dropped
                // silently.
                for (IExpression exp : mle.getExpressions()) {
                    if (exp instanceof IBooleanExpression) {
                        if (exp instanceof IBinaryConditionExpression) {
                            IBinaryConditionExpression bce = (IBinaryConditionExpression) exp;
                            IExpression exp1 = bce.getExpression1();
                            if (exp1 instanceof IVariableExpression) {
                                IVariableExpression bcExp = (IVariableExpression) exp1;
                                if (target != null && isConditionOn(target, bce, bcExp)) {
                                    filterType = 1;
                                }
                                else if (bdContainer instanceof JetRptChartPlatform) {
                                    if (blTarget != null && isConditionOn(blTarget, bce, bcExp)) {
                                        filterType = 1;
                                    }
                                    else {
                                        expsAfterGet.add(bce);
                                    }
                                }
                                else {
                                    expsAfterGet.add(bce);
                                }
                            }
                            else {
                                expsAfterGet.add(bce);
                            }
                        }
                        else {
                            expsAfterGet.add(exp);
                        }
                    }
                    else if (exp instanceof IVariableExpression) {
                        expsAfterGet.add(exp);
                    }
                }
                // The kept conditions are joined again with AND when there are two or more. A
                // single one is used as it is, and none leaves no filter at all.
                if (expsAfterGet.size() > 1) {
                    IExpression[] newExps =
                            (IExpression[]) expsAfterGet.toArray(new IExpression[0]);
                    multiLogicExp = new MultiLogicExpressionImpl(new AndImpl(), newExps);
                }
                else if (expsAfterGet.size() == 1) {
                    multiLogicExp = (IExpression) expsAfterGet.get(0);
                }
                else {
                    multiLogicExp = null;
                }
            }
            else if (compressedExpression instanceof IBinaryConditionExpression) {
                IBinaryConditionExpression bce = (IBinaryConditionExpression) compressedExpression;
                IExpression exp1 = bce.getExpression1();
                if (exp1 instanceof IVariableExpression) {
                    IVariableExpression bcExp = (IVariableExpression) exp1;
                    if (target != null) {
                        if (isConditionOn(target, bce, bcExp)) {
                            getCondition = true;
                        }
                    }
                    if (getCondition) {
                        filterType = 1;
                    }
                    else if (bdContainer instanceof JetRptChartPlatform) {
                        if (blTarget != null && isConditionOn(blTarget, bce, bcExp)) {
                            filterType = 1;
                        }
                    }
                }
                // A lone condition on the drill destination is removed entirely. If it did not
                // match, filterType stays 0 and the expression is kept whole below.
                if (filterType == 1) {
                    multiLogicExp = null;
                }
            }
        }

        IExpression filterExp = null;
        // With filterType 1 the filter is only what was kept, and it may be null. Otherwise it is
        // the full compressed expression, which may also be null.
        if (filterType == 1) {
            if (multiLogicExp != null) {
                filterExp = multiLogicExp;
            }
        }
        else {
            if (compressedExpression != null) {
                filterExp = compressedExpression;
            }
        }

        // Charts get both destinations, since either may drive the drill.
        if (bdContainer instanceof JetRptChartPlatform) {
            return drillChart((JetRptChartPlatform) bdContainer, target, blTarget, filterExp, true);
        }
        else if (bdContainer instanceof JetRptNewTable || bdContainer instanceof JetRptSectionObject) {
            // Tables and sections drill on their nearest enclosing group panel, and the call fails
            // if there is none.
            JetRptGroupPanel panel = findGroupPanel(dataSource);
            if (panel == null)
                throw new JRScheduleException(250004, new String[]{name}, null);
            else {
                DataSet ds = ReportTools.getDataSet((JetObject) bdContainer);
                String columnName = "";
                // Datasets not from the business layer use the destination name as the column
                // name. Otherwise the display name is looked up in the universe.
                if (!ds.fromBl()) {
                    columnName = target;
                }
                else {
                    columnName = ObjectLogicFactory.getDataSetLogic()
                            .getRefDataElement(getUniverse(), view, ds, target).getDisplayName();
                }
                return drillCTColumnToOther(
                        (JetObject) bdContainer, panel, "", target, columnName, filterExp, true, null);
            }
        }
        else {
            DataSet ds = ReportTools.getDataSet((JetObject) bdContainer);
            String columnName = "";
            if (!ds.fromBl()) {
                columnName = target;
            }
            else {
                columnName = ObjectLogicFactory.getDataSetLogic()
                        .getRefDataElement(getUniverse(), view, ds, target).getDisplayName();
            }
            return drillCTColumnToOther(
                    (JetObject) bdContainer, dataSource, "", target, columnName, filterExp, true, null);
        }
    }

    /**
     * Matches the name against the left variable first. The right side is checked only if the left
     * fails, and only when it is a variable expression. A null name never matches.
     */
    private boolean isConditionOn(String name, IBinaryConditionExpression bce, IVariableExpression bcExp)
            throws ConditionException {
        boolean getCondition = false;
        String binding = getVariableName(bcExp);
        if (name != null) {
            if (name.equals(binding)) {
                getCondition = true;
            }
            else {
                IExpression exp2 = bce.getExpression2();
                if (exp2 instanceof IVariableExpression) {
                    String _binding = getVariableName((IVariableExpression) exp2);
                    if (name.equals(_binding)) {
                        getCondition = true;
                    }
                }
            }
        }
        return getCondition;
    }

    /**
     * Walks up the parents to the nearest group panel that is not the report itself. It returns
     * null once the parent chain ends.
     */
    private JetRptGroupPanel findGroupPanel(JetObject dataSource) {
        if (dataSource == null)
            return null;
        if (dataSource instanceof JetRptGroupPanel && !(dataSource instanceof JetRptReport)) {
            return (JetRptGroupPanel) dataSource;
        }
        else {
            return findGroupPanel((JetObject) dataSource.getParent());
        }
    }

    /**
     * Expression types not listed here give null, and a null binding never equals a destination
     * name.
     */
    private String getVariableName(IVariableExpression idcExp) throws ConditionException {
        String name = null;
        switch (idcExp.expressionType()) {
            case 32770:
                name = ((IConstant) idcExp).getName();
                break;
            case 32772:
                name = ((IFormula) idcExp).getName();
                break;
            case 32776:
                name = ((IParameter) idcExp).getName();
                break;
            case 32769:
                name = ((IReference) idcExp).getName();
                break;
            case 32784:
                name = ((IVariableList) idcExp).getName();
                break;
        }

        return name;
    }

    /**
     * Builds the filter from the drill filters. A null value gives a single-condition test on the
     * reference, and any other value a binary test against a constant. Tests are chained to the
     * left, so three filters give ((f1 op f2) op f3). Null or empty input passes a null
     * expression.
     */
    private Vector setDrillFilter() throws JRScheduleException, ConditionException, ActionException {
        String name = (String) props.get("comp_name");
        IDrillFilter[] filters = (IDrillFilter[]) props.get("filter");

        JetObject obj = view.nameToObject(name);
        if (obj == null || !(obj instanceof IDataContainer)) {
            throw new JRScheduleException(250004, new String[]{name}, null);
        }

        if (ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj) == null) {
            throw new JRScheduleException(250004, new String[]{name}, null);
        }

        IExpressionFactory fac = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory ops = ExpressionFactoryCreator.getIOperatorFactory();

        IExpression filterExp = null;
        if (filters != null) {
            for (IDrillFilter filter : filters) {
                IReference ref = fac.createReference(filter.getResourceName(), true);
                String sValue = filter.getValue();

                IBooleanExpression filterExp2 = null;

                if (sValue == null) {
                    //single condition
                    filterExp2 = fac.createSingleConditionExp(ops.createSingleConsitionOp(288358401), ref);
                }
                else {
                    IConstant operator2 = fac.createConstant(sValue);
                    filterExp2 = fac.createBinaryConditionExp(ops.createBinaryConditionOp(556793872), ref, operator2);
                }

                // A new operator is created on every pass, but it is only used from the second
                // filter on.
                IBinaryLogicOperator op = ops.createBinaryLogicOp(-2125463550);
                if (filterExp == null) {
                    filterExp = filterExp2;
                }
                else {
                    filterExp = fac.createBinaryLogicExp(op, (IBooleanExpression) filterExp, filterExp2);
                }

            }
        }

        return editService.setDataContainerFilter(
                am, report, obj, filterExp, true, rptViewCenter);
    }

    /**
     * Reworks a copy of the chart definition for new category, series or shown values. It then
     * formats the chart and, when drilling, applies the filter.
     */
    private Vector changeChartDefinition(
            JetRptChartPlatform chart, IExpression filterExp, boolean isDrill,
            Hashtable props) throws ActionException, ConditionException, JRScheduleException {
        String targetCol = (String) props.get("drill_destination");
        String targetSeries = (String) props.get("drill_destination1");
        List<IChartShowValueInfo> showValuesInfo = (List<IChartShowValueInfo>) props.get("drill_destination2");

        // At least one of the three destination keys must be present.
        if (targetCol == null && targetSeries == null && showValuesInfo == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[]{"DRILL_DESTINATION"}, null);
        }
        // do the changes on a copy of the chart definition
        ChartDefinition chartDef = chart.getChartDefinition().getCopyInstance();
        Scope scope = new Scope(getUniverse(), view, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(chart));
        boolean isFormatCate = false;
        boolean isFormatSers = false;
        boolean axisChanged = false;
        boolean dirRevered = false;
        String oldCol;
        //category
        if (targetCol != null) {
            // the group info is reformatted when the data type changes
            oldCol = chartDef.getCategory();
            // A data type change between the old and new column marks the category group info to
            // be reset in createTransferChartInfo.
            if (Scope.getDataSqlType(scope.getResourceEntity(oldCol, true))
                    != Scope.getDataSqlType(scope.getResourceEntity(targetCol, true))) {
                isFormatCate = true;
                dirRevered = true;
            }
            chartDef.setCategory(targetCol);
        }

        //series
        if (targetSeries != null) {
            // The same type check as for the category, but for the series it sets isFormatSers and
            // axisChanged.
            oldCol = chartDef.getSeries();
            if (Scope.getDataSqlType(scope.getResourceEntity(oldCol, true))
                    != Scope.getDataSqlType(scope.getResourceEntity(targetSeries, true))) {
                isFormatSers = true;
                axisChanged = true;
            }
            chartDef.setSeries(targetSeries);
        }

        if (showValuesInfo != null) {
            List chartValuesProperties = chartDef.getChartDatasetSequence();
            int pos;
            // The slot is read before removeType so that addType puts the type back in the same
            // place. Y2 entries use lastIndexOf and others use indexOf. A type not yet in the
            // sequence gives -1, which is passed on unchanged.
            for (int i = 0; i < showValuesInfo.size(); i++) {
                IChartShowValueInfo info = showValuesInfo.get(i);
                if (info.isRelyAxisY2())
                    pos = chartValuesProperties.lastIndexOf(info.getChartType());
                else pos = chartValuesProperties.indexOf(info.getChartType());

                if (JRLog.isTrace(6))
                    JRLog.trace(6, "sequencepos:  " + pos);

                chartDef.removeType(info.getChartType(), info.isRelyAxisY2());
                try {
                    chartDef.addType(info.getChartType(), info.getValues(), info.isRelyAxisY2(), pos);
                } catch (Exception e) {
                    throw new JRSInvalidParameterException(
                            250004, new String[]{Tools.toString(info)}, e);
                }

                // bullet charts also carry the data split sizes
                if (info.getChartType().equals("Bullet 2-D")) {
                    // The array must hold at least three sizes. They are joined with semicolons,
                    // so {10, 20, 30} becomes "10;20;30".
                    int[] dataSplitSizes = info.getDataSplitSize();
                    StringBuffer sb = new StringBuffer();
                    sb.append(dataSplitSizes[0]).append(";");
                    sb.append(dataSplitSizes[1]).append(";");
                    sb.append(dataSplitSizes[2]);
                    chartDef.setDataSplitSize(sb.toString());
                }
            }
        }
        //update chart
        String clearConditionStr = (String) props.get("clear_chart_showvalue_condition");

        TransferChartObjectInfo transChartObjectInfo =
                createTransferChartInfo(getUniverse(), chart, chartDef, isFormatCate, dirRevered,
                        isFormatSers, axisChanged, Tools.parseBoolean(clearConditionStr, true));

        Vector chartReturn = editService.formatChart(actionEnvParam, chart, transChartObjectInfo);

        // The filter is applied only when drilling, and its result vector is merged into the
        // chart's result.
        if (isDrill) {
            Vector colFilterReturn = editService.setDataContainerFilter(
                    am, report, chart, filterExp, true, rptViewCenter);
            if (colFilterReturn != null)
                mergeResults(chartReturn, colFilterReturn);
        }
        return chartReturn;
    }

    /**
     * Puts the edited definition into the chart's transfer info but keeps the chart's current
     * category, series and motion group info. Group settings are cleared only on the sides whose
     * data type changed.
     */
    private TransferChartObjectInfo createTransferChartInfo(
            JetUUniverse universe, JetRptChartPlatform chart, ChartDefinition chartDef,
            boolean isFormatCate, boolean dirRevered, boolean isFormatSers, boolean axisChanged,
            boolean isCleanClue) {
        TransferChartObjectInfo info =
                ObjectLogicFactory.getChartComponentLogic().getTransferChartObjectInfo(
                        universe, chart, true);
        TransferChartDefinitionInfo cdInfo = new TransferChartDefinitionInfo(chartDef);
        cdInfo.setCategoryGroupInfo(info.getTransferChartDefintionInfo().getCateogryGroupInfo());
        cdInfo.setSeriesGroupInfo(info.getTransferChartDefintionInfo().getSeriesGroupInfo());
        cdInfo.setMotionGroupInfo(info.getTransferChartDefintionInfo().getMotionGroupInfo());
        info.setTransferChartDefintionInfo(cdInfo);

        if (isFormatCate || dirRevered) {
            TransferChartDefinitionInfo cdInfo2 = info.getTransferChartDefintionInfo();
            GroupInfo gi = cdInfo2.getCateogryGroupInfo();
            resetSpecialFunction(gi);
            cdInfo2.setCategoryGroupInfo(gi);
        }

        if (isFormatSers || axisChanged) {
            TransferChartDefinitionInfo cdInfo2 = info.getTransferChartDefintionInfo();
            GroupInfo gi = cdInfo2.getSeriesGroupInfo();
            resetSpecialFunction(gi);
            cdInfo2.setSeriesGroupInfo(gi);
        }
        ChartPlatformProperties cpProperties = (ChartPlatformProperties)
                info.getChartObjectProps();

        // Value properties are emptied only when requested and only if they exist.
        if (cpProperties.getChartValProperties() != null) {
            if (isCleanClue)
                cpProperties.getChartValProperties().setChartValProperties(
                        new Vector<>());
        }
        return info;
    }

    /**
     * Resets the special function and the specified descriptions, which tolerates a null group
     * info.
     */
    private void resetSpecialFunction(GroupInfo gi) {
        if (gi != null) {
            gi.setSpecialFunction(null);
            if (gi.getSpecOption() != null)
                gi.getSpecOption().setSpecifieldDescs(null);
        }
    }

    /**
     * Inserts a parameter form into the named container. Per-parameter default maps are cleared
     * before the form is built.
     */
    private Vector insertParameterForm() throws ActionException, JRScheduleException {
        String containerName = (String) props.get("parent_container");
        ParamFormInfo pfInfo = (ParamFormInfo) props.get("object_info");
        String sx = (String) props.get("x");
        String sy = (String) props.get("y");
        JetObject parContainer = view.nameToObject(containerName);
        if (parContainer == null || !(parContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        else {
            int x = 0;
            int y = 0;
            // Bad or missing coordinates fall back to 0. If only y fails, x keeps its parsed
            // value.
            try {
                x = Integer.parseInt(sx);
                y = Integer.parseInt(sy);
            } catch (NumberFormatException ne) {
            }


            IncreasingContainerInfo incContainerInfo = getIncreasingContainerInfo();
            InsertingInfo insertingInfo = getInsertingInfo(parContainer);


            JetUUniverse universe = getUniverse();
            List paramNames = (List<String>) pfInfo.getParamOrder();
            Map prj = pfInfo.getParamToProperties();
            // A missing property map starts empty, so every parameter gets a fresh defaults entry.
            if (prj == null) {
                //make defaults
                prj = new HashMap();
            }
            Map _paramToDataSet = pfInfo.getParamToDataSourceMap();

            // Parameters with no dataset mapping, or not found in the universe, are skipped and
            // keep their existing entry in prj.
            for (String _paramName : (List<String>) paramNames) {
                String ds = (String) _paramToDataSet.get(_paramName);
                if (ds == null) {
                    continue;
                }
                JetUDatabase db = universe.getDatabase(ds);
                JetUResourceEntity _param = db == null ? null : db.getResourceByName(_paramName);
                if (_param == null) {
                    continue;
                }
                Map defaults = (Map) prj.get(_paramName);
                if (defaults == null) {
                    defaults = new HashMap();
                }

                fillStyleDefaults(defaults, _param, null);
                prj.put(_paramName, defaults);
            }
            pfInfo.setParameterPropeties(prj);
            CreateParamFormActionBuilder builder = new CreateParamFormActionBuilder(pfInfo);
            Vector v = builder.build().doAction();
            // The first element of the action result is the top component that gets inserted.
            JetObject topComp = (JetObject) v.elementAt(0);
            // Flow insertion replaces through single-entry vectors that are matched by position,
            // and x and y are not used there. Otherwise the component is placed at the index and
            // coordinates.
            if (insertingInfo.isFlowAction) {
                Vector containers = new Vector();
                containers.add(parContainer);
                Vector objects = new Vector();
                objects.add(topComp);
                Vector offsets = new Vector();
                offsets.add(insertingInfo.offset);
                Vector lineTypes = new Vector();
                lineTypes.add(insertingInfo.lineType);
                return insertService.replaceObjectsInDifferentParents(actionEnvParam,
                        containers,
                        objects,
                        offsets,
                        lineTypes,
                        false,
                        incContainerInfo.isIncContainer);
            }
            else {
                return insertService.insertOtherObject(
                        actionEnvParam, parContainer, topComp,
                        insertingInfo.index, x, y, false, incContainerInfo.isIncContainer);
            }
        }
    }

    /********************** private methods ******************/
    
    /**
     * add filter control, this method is a private implement
     * @return Vector: Selection
     */
    private Vector insertFilterControl() throws ActionException, JRScheduleException{
        String parentContainer = (String) props.get("parent_container") ;
        FilterControlInfo fcInfo = (FilterControlInfo) props.get("object_info");
        String x = (String) props.get("x");
        String y = (String) props.get("y");
        String filterControlType = (String) props.get("filter_control_type");
        // Integer.parseInt also throws NumberFormatException for null, so a missing type behaves
        // like 1.
        int fctype = EngineConstant.FILTER_CONTROL_TYPE_NORMAL;
        try{
            fctype = Integer.parseInt(filterControlType);
        }catch(NumberFormatException ex){
        }
        
        InsertingInfo ii = null;
        int X = 0, Y = 0;
        boolean multiSelect = true;
        JetObject container = null;
        int index = 0;
        // Type 2 targets the built-in filter control container. Its multi-select flag comes from
        // "marks" and defaults to true when absent. Other types need a parent that is a
        // JetContainable.
        if(fctype == EngineConstant.FILTER_CONTROL_TYPE_BUILDIN){
            Boolean marks = (Boolean)props.get("marks");
            multiSelect = (marks == null)?true:marks.booleanValue();
            container = view.getBuildInFilterCtrlContainer();
            index = getInsertPosition(container);
        }
        else{
            container = view.nameToObject(parentContainer);
            if(container == null || !(container instanceof JetContainable)){
                throw new JRSInvalidParameterException();
            }
            // If x parses but y does not, X keeps its parsed value and Y stays 0.
            try{
                X = Integer.parseInt(x);
                Y = Integer.parseInt(y);
            }catch(NumberFormatException ex){
            }
            ii = this.getInsertingInfo(container);
            index = ii.index;
        }
        List formats = fcInfo.getOSFEntryList();
        OSFEntryInfo entryInfo = formats.size() > 0 ? (OSFEntryInfo) formats.get(0) : null;
        /* Adds default property values for filter control */
        if (fcInfo.getFormat() == null || fcInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null || fcInfo
                .getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null){
            addFilterControlDefaults(fcInfo);
        }
        
        /* Builds filter control */
        JetObject filterControl = (JetObject) ((new CreateFilterControlActionBuilder(fcInfo)).build().doAction().elementAt(0));
        // The builder's first result must be a filter control. Anything else is reported with
        // error 250004 and the info object.
        if (!(filterControl instanceof JetRptFilterControl)){
            throw new JRScheduleException(250004, new Object[]{fcInfo}, null); 
        }
        
        /* Applies the "marks" flag to a build-in filter control */
        if (fctype == EngineConstant.FILTER_CONTROL_TYPE_BUILDIN){
            ((JetRptFilterControl) filterControl).setJetCSerializable(multiSelect);
        }
        
        IncreasingContainerInfo icinfo = getIncreasingContainerInfo();
        
        Vector obj = null;
        // ii stays null on the built-in path, so that path always uses insertFilterCtrl. Flow
        // layouts place the control by offset and line type instead of by index.
        if(ii != null && ii.isFlowAction){
        	Vector parentV = new Vector();
            parentV.add(container);
            Vector childrenV = new Vector();
            childrenV.add(filterControl);
            Vector indexV = new Vector();
            indexV.add(new Integer(ii.offset));
            Vector lineTypeV = new Vector();
        	lineTypeV.add(new Integer(ii.lineType));
            // The four vectors are parallel, and element i of each describes one move, so they
            // must stay the same length.
            obj = insertService.replaceObjectsInDifferentParents(actionEnvParam, parentV, childrenV, indexV, lineTypeV, false, icinfo.isIncContainer);
        }else{
	        obj = insertService.insertFilterCtrl(actionEnvParam, container, (JetRptFilterControl) filterControl, index, X, Y, fcInfo, icinfo.isIncContainer, forceChgBoundData(fctype));
        }
        return obj;
    }

    /**
     * Subclasses may override this. The default false is passed through to insertFilterCtrl.
     */
    protected boolean forceChgBoundData(int fctype){
        return false;
    }

    /* Adds default property value for filter control */
    private void addFilterControlDefaults(FilterControlInfo fcInfo){
        /* converts data type */
        int dataType = MappingSQLType.mergeParamTypeToSQLType(fcInfo.getArtificialDataType());

        // according to the data type to get the default data format.
        if (fcInfo.getFormat() == null){
            fcInfo.setFormat(DataTypeUtils.getDefaultFormat(dataType));
        }        
        
        if (fcInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null){
            fcInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);
        }
        
        if (fcInfo.getPropertyValue(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null){
            fcInfo.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]);
        }
    }

    private Vector insertNavigation() throws ActionException, JRScheduleException{
        String parentContainer = (String) props.get("parent_container");
        int[] navigateButtonsInfo = (int[]) props.get("navigation_button_order");
        String x = (String) props.get("x");
        String y = (String) props.get("y");
        // This local shadows the props field. It holds the nested "properties" table, which is
        // applied to the navigation object by applyProperties.
        Hashtable props = (Hashtable) this.props.get("properties");
        
        JetObject parentObject = view.nameToObject(parentContainer);
        if(parentObject == null || !(parentObject instanceof JetContainable)){
            throw new JRSInvalidParameterException();
        }
        int X = 0;
        int Y = 0;
        try{
            // A partial parse leaves the later coordinate at 0, and an unparsable x leaves both at
            // 0.
            X = Integer.parseInt(x);
            Y = Integer.parseInt(y);
        }catch(NumberFormatException ex){
        }
        
        InsertingInfo ii = this.getInsertingInfo(parentObject);
        
        CreateNavigationActionBuilder builder = new CreateNavigationActionBuilder(navigateButtonsInfo);
        JetObject navigation = (JetObject) builder.build().doAction().elementAt(0);
        
        // Coordinates are set on the object itself only for templates, and insertOtherObject below
        // is given 0, 0.
        if (navigation instanceof JRObjectTemplate){
            ((JRObjectTemplate) navigation).x.setUnitValue(X);
            ((JRObjectTemplate) navigation).y.setUnitValue(Y);
        }
        
        this.applyProperties(navigation, props, null);
        
        IncreasingContainerInfo icinfo = this.getIncreasingContainerInfo();
        
        Vector obj = null;
        if(ii.isFlowAction){
        	Vector parentV = new Vector();
            parentV.add(parentObject);
            Vector childrenV = new Vector();
            childrenV.add(navigation);
            Vector indexV = new Vector();
            indexV.add(new Integer(ii.offset));
            Vector lineTypeV = new Vector();
        	lineTypeV.add(new Integer(ii.lineType));
            obj = insertService.replaceObjectsInDifferentParents(actionEnvParam, parentV, childrenV, indexV, lineTypeV, false, icinfo.isIncContainer);
        }else{
        	obj = insertService.insertOtherObject(actionEnvParam, parentObject, navigation, ii.index, 0, 0, false, icinfo.isIncContainer);
        }
        return obj;
    }

    private Vector navigate() throws ActionException, JRScheduleException{
        String navigate_type = (String) props.get("navigate_type");
        String filterControlType = (String) props.get("filter_control_type");
        int fctype = EngineConstant.FILTER_CONTROL_TYPE_NORMAL;
        try{
            fctype = Integer.parseInt(filterControlType);
        }catch(NumberFormatException ex){
        }
        // The incoming code is remapped before navigation: "1" becomes 0 and "2" becomes 1, and
        // any other number passes through unchanged. A missing or non-numeric value keeps the
        // default 1 and so ends as 0.
        if(fctype == EngineConstant.FILTER_CONTROL_TYPE_NORMAL){
            fctype = 0;
        }else if(fctype == EngineConstant.FILTER_CONTROL_TYPE_BUILDIN){
            fctype = 1;
        }
        int unusedIndex = -1;
        int type = -1;
        try{
            // The navigation type is required. Unlike the filter type, a missing or non-numeric
            // value is rejected.
            type = Integer.parseInt(navigate_type);
        }catch(NumberFormatException ex){
            throw new JRSInvalidParameterException();
        }
        return editService.doNavigate(am, report, type, fctype, rptViewCenter);
    }

    protected abstract List getClearFCNames (OnScreenFilter currentFC, IOnScreenFilterValue currentSelection) throws ConditionException, DSException, JRScheduleException;

    /**
     * Collects the filter controls whose selection is to be cleared and the VCT filters
     * affected by the selection of the given filter control
     */
    private List collectFiltersToClear (OnScreenFilter osf, IOnScreenFilterValue selection) throws JRInvalidActionException, ConditionException, DSException, JRScheduleException {
        // The result always has exactly two elements. Index 0 is a map whose keys are the filter
        // control names to clear, with null values, and index 1 is a list of VCT filters.
        // onScreenFilter reads them by these positions, so the order must not change.
        List retList = new ArrayList();
        Map clears = new HashMap();
        retList.add(clears);
        List filters = new ArrayList();
        retList.add(filters);
        List fcnames = this.getClearFCNames(osf, selection);
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "Clearing filter control names:" + fcnames, null);
        }
        // With no names, the two empty containers are still returned, so callers never get null.
        if(fcnames == null)
            return retList;
        for(Iterator iter = fcnames.iterator(); iter.hasNext();){
            String name = (String)iter.next();
            JetObject obj = view.nameToObject(name);
            if(obj instanceof JetRptFilterControl){
                JetRptFilterControl fc = (JetRptFilterControl)obj;
                IOnScreenFilterValue value = rptViewCenter.getOnScreenFilterValue(fc);
                // This is a reference comparison. The control whose selection is changing is never
                // put into the clear map, and neither is any control that has no current value.
                if(fc != osf && value != null)
                    clears.put(name, null);
            }
            else if(obj instanceof JetRptVCTFilter){
                filters.add((JetRptVCTFilter)obj);
            }
        }
        
        return retList;
    }

	private Vector onScreenFilter() throws ActionException, JRScheduleException, ConditionException {
		String navigate_type = (String) props.get("comp_name");
		Object value = props.get("value");
		JetObject obj = view.nameToObject(navigate_type);

		// Only filter controls can take an on-screen filter value.
		if (obj == null || !(obj instanceof JetRptFilterControl)) {
			throw new JRScheduleException(250004,
					new String[] { navigate_type }, null);
		}

		Map clears = new HashMap();
		List filters = new ArrayList();

		// When no value can be built, nothing is collected, and onScreenFilter receives a null
		// value with an empty map and list.
		IOnScreenFilterValue iosfv = checkOnScreenFilterValue(value);
		if (iosfv != null) {
			try {
				List definitions = this.collectFiltersToClear((OnScreenFilter) obj,
						iosfv);
				clears = (Map) definitions.get(0);
				filters = (List) definitions.get(1);
			} catch (DSException exp) {
				throw new JRScheduleException(exp);
			}
		}
		return this.editService.onScreenFilter(actionEnvParam,
				(JetRptFilterControl) obj, iosfv, clears, filters);
	}

    /**
     * Each string in a non-empty list becomes a one-element array and other elements are dropped.
     * A list holding no strings still yields a value with an empty raw list. An empty list or any
     * other type gives null.
     */
    protected IOnScreenFilterValue checkOnScreenFilterValue(Object value) throws JRScheduleException{
        if(value instanceof List && ((List)value).size() > 0){
            List rawVal = new ArrayList();
            for(Object oobj : (List)value){
                if(oobj instanceof String){
                    rawVal.add(new String[]{(String)oobj});
                }
            }
            return new OnScreenFilterValue(false, rawVal, false);
        }else if(value instanceof IOnScreenFilterValue){
            return (IOnScreenFilterValue)value;
        }
        return null;
    }

    private Vector clearFilterControlSelection () throws ActionException, JRScheduleException {
        String navigate_type = (String) props.get("comp_name") ;
        JetObject obj = view.nameToObject (navigate_type) ;
        // Only filter controls have a selection to clear.
        if (obj == null || !(obj instanceof JetRptFilterControl)) {
            throw new JRScheduleException (250004, new String[] {navigate_type}, null);
        }                                    
        return this.editService.clearFilterCtrlSelection(this.am, this.report, (JetRptFilterControl) obj, this.rptViewCenter);
    }

    private Vector changeFilterControlColumn () throws ActionException, JRScheduleException {
        String navigate_type = (String) props.get("comp_name") ;
        FilterControlInfo fcInfo = (FilterControlInfo) props.get("object_info");
        JetObject obj = view.nameToObject (navigate_type) ;
        // Editing the column needs both an existing filter control and new info.
        if (obj == null || !(obj instanceof JetRptFilterControl) || fcInfo == null) {
            throw new JRScheduleException (250004, new String[] {navigate_type}, null);
        }                                    
        return this.editService.changeFilterCtrlColumn(this.am, this.report, (JetRptFilterControl) obj, fcInfo, this.rptViewCenter);
    }

    /** Applies the slider filter to the named filter controls
     * @return Vector: the selection returned by the edit service
     */
    private Vector sliderFilter () throws ActionException, JRScheduleException {
        List fcNames = (List) props.get("comp_name") ;
        List fcs = new ArrayList();
        for(Iterator iter = fcNames.iterator(); iter.hasNext();){
            String name = (String)iter.next();
            JetObject obj = view.nameToObject (name) ;
            // Duplicate names are collected once, in order of first appearance. contains uses
            // equals.
            if(!fcs.contains(obj))
                fcs.add(obj);
        }
        return this.editService.sliderFilter(fcs);
    }

    /** 
     * Inserts GMap object
     * @return Vector
     *         selection contains the objects that should be refreshed screen 
     * @throws ActionException
     * @throws JRScheduleException
     */
    private Vector insertGoogleMap () throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String x = (String) props.get("x");
        String y = (String) props.get("y");
        String securityName = (String) props.get("security_name");
        GMapInfo gmapInfo = (GMapInfo) props.get("object_info");
        JetObject parentContainer = view.nameToObject (parentContainerName);
        // instanceof is false for null, so an unknown container name is rejected here too.
        if(!(parentContainer instanceof JetContainable)){
            throw new JRSInvalidParameterException(250004, new String[] { parentContainerName }, null);
        }
        DataSetInfo dsInfos = this.getDataSetInfo(parentContainer, true);
        DataSet parentDs = dsInfos.originalDataSet;
        DataSet inheritDs = dsInfos.dataSet;
        
        InsertingInfo ii = this.getInsertingInfo(parentContainer);
        
        
        // When this is true, the GMap is bound to the inherited data set and that set receives the
        // security name.
        boolean chgDs = this.isDataSetChanged(this.findDataContainer(parentContainer), inheritDs, parentDs);
        
        // Unlike the other insert actions, x and y are required here. A missing or non-numeric
        // value throws NumberFormatException out of this method. The values are pixels and are
        // converted to units on insertion.
        int X = Integer.parseInt (x);
        int Y = Integer.parseInt (y);
        
        if (gmapInfo != null) {
            if(chgDs){
                gmapInfo.setUsedDataSet(false, inheritDs);
                ((JetRptDataSet) inheritDs).secuName.set(securityName);
            }
            
            JetRptGMap obj = (JetRptGMap)createService.createGMap(gmapInfo);
            
            IncreasingContainerInfo icinfo = this.getIncreasingContainerInfo();
            
            Vector result = null;
            if(!ii.isFlowAction){
            	result = insertService.insertOtherObject(actionEnvParam, parentContainer, obj, ii.index, Unit.convertPixelToUnit (X), Unit.convertPixelToUnit (Y), false, icinfo.isIncContainer);
            }else{
            	Vector parents = new Vector();
            	parents.add(parentContainer);
            	Vector children = new Vector();
            	children.add(obj);
            	Vector indexs = new Vector();
            	Vector lineTypes = new Vector();
            	indexs.add(new Integer(ii.offset));
            	lineTypes.add(new Integer(ii.lineType));
            	result = insertService.replaceObjectsInDifferentParents(actionEnvParam, parents, children, indexs, lineTypes, false, icinfo.isIncContainer);
            }
            return result;
        }
        // A null gmapInfo is rejected only after the container and data set lookups have run.
        throw new JRSInvalidParameterException(250004, new Object[] { gmapInfo }, null);
    }

    private Vector formatGoogleMap () throws ActionException, JRScheduleException {
        String compName = (String) props.get("comp_name");
        GMapInfo gmapInfo = (GMapInfo) props.get("object_info");
        // comp_name is cast directly, so it is expected to name a JetRptGMap.
        JetRptGMap gmap = (JetRptGMap) view.nameToObject (compName);
        IncreasingContainerInfo icinfo = this.getIncreasingContainerInfo();
        DataSetInfo dsInfos = this.getDataSetInfo(gmap, false);
        if(isDataSetChanged(findDataContainer((JetObject)gmap.getParent()), dsInfos.dataSet, dsInfos.originalDataSet)){
            gmapInfo.setUsedDataSet(false, dsInfos.dataSet);
        }
        Vector selection = this.editService.formatGMap(am, report, gmap, gmapInfo, icinfo.isIncContainer, rptViewCenter);
        selection = mergeResults(selection, dsInfos.items);
        return selection;
    }

    private Vector changeBoundDataAction() throws JRScheduleException, ActionException{
    	String compName = (String)props.get("comp_name");
        JetObject obj = view.nameToObject(compName);
        if(obj == null || !(obj instanceof IDataContainer)){
    		throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
        }
        String isInherit = (String)props.get("is_inherit");
        DataSetInfo dsInfos = null;
        // VCT objects resolve their data through getDataSetInfo without a page reset and other data containers through
        // getDataSetInfo with one.
        if(obj instanceof JetRptVCTObject)
        	dsInfos = this.getDataSetInfo(obj, false);
        else{
        	dsInfos = this.getDataSetInfo(obj, false, true);
        }
        DataSet dataSet = dsInfos.dataSet;
        
    	boolean bIsInherit = Tools.parseBoolean(isInherit, false);
    	Hashtable dataProps = new Hashtable();
    	// A Hashtable rejects null values, so a missing data set is sent as an empty string.
    	dataProps.put("dataSet", dataSet == null?"":dataSet);
    	dataProps.put("dataInherit", String.valueOf(bIsInherit));
    	
        return editService.changeBoundData(actionEnvParam, (IDataContainer)obj, dataProps);
    }

    private Vector insertVCTHeader() throws JRScheduleException, ActionException{
    	String compName = (String)props.get("comp_name");
    	JetObject obj = view.nameToObject(compName);
    	// Header insertion applies only to VCT objects.
    	if(obj == null || !(obj instanceof JetRptVCTObject))
    		throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
    	DataSetInfo dsInfos = this.getDataSetInfo(obj, false, true);
    	this.rebindDataSet((JetRptVCTObject)obj, dsInfos);
    	Object fieldName = props.get("field_name");
    	Object positionIndex = props.get("position_index");
    	if(positionIndex instanceof IVCTComponetPositionInfo){
    		// Direction 2 binds a field to an existing component found by the position. Other
    		// directions insert a new DB or axis header.
    		if(((IVCTComponetPositionInfo)positionIndex).getDirection() == IVCTComponetPositionInfo.DIRECTION_CURRENT){
    			JetObject component = getComponentAt((JetRptVCTObject)obj, (IVCTComponetPositionInfo)positionIndex);
    			if(component == null)
    				throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			String field = null;
    			if(fieldName instanceof VCTDBHeaderInfo)
    				field = ((VCTDBHeaderInfo)fieldName).getBlColumnName();
    			else if(fieldName instanceof VCTAxisHeaderInfo && ((VCTAxisHeaderInfo)fieldName).getAxisDBs().size() == 1)
    				field = ((VCTAxisDBInfo)((VCTAxisHeaderInfo)fieldName).getAxisDBs().get(0)).getBlColumnName();
    			else
    				throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			return this.changeBoundColumn((JetRptVCTObject)obj, component, field);
    		}else{
    			if(fieldName instanceof VCTDBHeaderInfo){
    				if(positionIndex instanceof IVCTDBHeaderPositionInfo){
    					IVCTDBHeaderPositionInfo dbPos = (IVCTDBHeaderPositionInfo)positionIndex;
    					int index = dbPos.getIndex();
    					// Direction 0 inserts after the given position and any other direction
    					// inserts at it. For example, index 3 with direction 0 inserts at 4.
    					if(dbPos.getDirection() == IVCTComponetPositionInfo.DIRECTION_AFTER){
    						++index;
    					}
    					return this.editService.insertVCTDBHeader(actionEnvParam, (JetRptVCTObject)obj, (VCTDBHeaderInfo)fieldName, index);
    				}else
    					throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			}else if(fieldName instanceof VCTAxisHeaderInfo){
    				if(positionIndex instanceof IVCTAxisHeaderPositionInfo){
    					IVCTAxisHeaderPositionInfo axPos = (IVCTAxisHeaderPositionInfo)positionIndex;
    					int index = axPos.getIndex();
    					// Same rule as for DB headers: direction 0 shifts the insert position one
    					// place to the right.
    					if(axPos.getDirection() == IVCTComponetPositionInfo.DIRECTION_AFTER){
    						++index;
    					}
    					return this.editService.insertVCTAxisHeader(actionEnvParam, (JetRptVCTObject)obj, (VCTAxisHeaderInfo)fieldName, index);
    				}else
    					throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    			}else{
    				throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME"}, null);
    			}
    		}
    	}else
    		throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
    }

	/**
	 * 교차표에 범례를 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector insertVCTLegend()throws JRScheduleException,ActionException
	{

		String vctName=(String) props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		// The data set step and rebindDataSet run before field_name is read or checked, so they take
		// effect even when the later checks throw.
		DataSetInfo dsInfo = getDataSetInfo(vct, false, true);
		rebindDataSet((JetRptVCTObject)vct,dsInfo);
		Object info = props.get("field_name");
		if(!(info instanceof VCTLegendInfo)){
			throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME"}, null);
		}

		//1 Visibility Check
		if(!supportsLegendType((JetRptVCTObject)vct,((VCTLegendInfo) info).getLegendType())) {
			throw new JRSInvalidParameterException(
					250036,
					new String[]{String.valueOf(((VCTLegendInfo) info).getLegendType()),getDisplayTypeClassTag((JetRptVCTObject)vct)}, null);
		}
		return editService.insertVCTLegend(
				actionEnvParam,
				(JetRptVCTObject) vct,
				(VCTLegendInfo) info);

	}

	/**
	 * 상위 교차표 객체를 구한다.
	 * @param object	교차표 구성 객체
	 * @return 상위 교차표 객체
	 * @throws JRScheduleException
	 */
	private JetRptVCTObject findVCTObject(JetObject object)throws JRScheduleException
	{
		  if(object==null)
			  throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME "}, null);
		  JetObject parent=(JetObject)object.getParent();
		  
		  // Only ancestors are searched, so the object itself is never returned, even when it is a
		  // JetRptVCTObject.
		  while(parent!=null && !(parent instanceof JetRptVCTObject)){
		      parent=(JetObject)parent.getParent();
		  }
		  if(parent==null)
			  throw new JRSInvalidParameterException(250004, new String[]{"Cannot get VCT."}, null);
		  return (JetRptVCTObject)parent;
	}

	private Vector removeVCTDBHeader(JetRptVCTObject vct,
			JetRptVCTDBHeader vctDBHeader) throws ActionException {
		return editService.removeVCTComponent(actionEnvParam, vct, vctDBHeader);
	}

	private Vector removeVCTAxisHeader(JetRptVCTObject vct,
			JetRptVCTAxisHeader vctAxisHeader) throws ActionException{
		return editService.removeVCTComponent(actionEnvParam, vct, vctAxisHeader);
	}

	private Vector removeVCTAxisDB(JetRptVCTObject vct, JetRptVCTAxisDB vctAxisDB)
	throws ActionException{

	return editService.removeVCTComponent(actionEnvParam, vct, vctAxisDB);
	}

	private Vector removeVCTLegend(
			JetRptVCTObject vct, JetRptVCTLegend vctLegend)
			throws ActionException {
		return editService.removeVCTComponent(actionEnvParam, vct, vctLegend);
	}

	private Vector removeVCTLegendPattern(JetRptVCTObject vct,
			JetRptVCTLegendPattern vctLegendPattern)
			throws ActionException {
		return editService.removeVCTComponent(actionEnvParam, vct, vctLegendPattern);
	}

	/**
	 * 교차표를 회전한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	
	private Vector rotateComponent() throws JRScheduleException,ActionException
	{
		String compName=(String) props.get("comp_name");
		JetObject vct = view.nameToObject(compName);
		if(vct!=null && vct instanceof JetRptVCTObject)
			return editService.rotateVCT(actionEnvParam, (JetRptVCTObject)vct);
		throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+compName}, null);
	}

	/**
	 * 교차표 구성 요소를 지정한 위치로 이동한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	
	private Vector pivotOnVCT()throws JRScheduleException,ActionException
	{
		String vctCompName = (String)props.get("comp_name");
		JetObject vctComp = view.nameToObject(vctCompName);
		Vector result = null;
		Object positionIndex = props.get("position_index");

		// Only these component kinds can be moved. Their owning crosstab is found through
		// findVCTObject.
		if (!(vctComp instanceof JetRptVCTDBHeader) &&
			!(vctComp instanceof JetRptVCTAxisHeader) &&
			!(vctComp instanceof JetRptVCTAxisDB) &&
			!(vctComp instanceof JetRptVCTLegendPattern) &&
			!(vctComp instanceof JetRptVCTFilter))
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctCompName}, null);
		JetRptVCTObject vct = findVCTObject(vctComp);
		if(positionIndex instanceof IVCTComponetPositionInfo){
			IVCTComponetPositionInfo posiInfo = (IVCTComponetPositionInfo)positionIndex;
			// Maps the requested direction onto the pivot argument: 2 becomes -1, 1 becomes 99,
			// and any other value stays 98.
			int movingDirection = 98;
			if(posiInfo.getDirection() == IVCTComponetPositionInfo.DIRECTION_CURRENT){
				movingDirection = -1;
			}else if(posiInfo.getDirection() == IVCTComponetPositionInfo.DIRECTION_BEFORE){
				movingDirection = 99;
			}
			// An axis header holding exactly one axis DB is replaced by that axis DB, so the pivot
			// moves the DB. With zero or several DBs the header itself is moved.
			if(vctComp instanceof JetRptVCTAxisHeader){
				List axisDBs = ((JetRptVCTAxisHeader)vctComp).getVCTAxisDBs();
				if(axisDBs!=null && axisDBs.size()==1){
					vctComp=(JetObject)axisDBs.get(0);
				}
			}
			// If the position info matches none of these types, no pivot runs and null is
			// returned.
			if(posiInfo instanceof IVCTAxisDBPositionInfo){
				IVCTAxisDBPositionInfo axisDBInfo = (IVCTAxisDBPositionInfo)posiInfo;
				VCTAxisDBLocationInfo location = new VCTAxisDBLocationInfo(axisDBInfo.isColumn(),axisDBInfo.getIndex(),axisDBInfo.getAxisDBIndex());
				result = editService.pivotVCTCompToAxisDB(actionEnvParam, vct, vctComp, location,movingDirection);
			}else if(posiInfo instanceof IVCTAxisHeaderPositionInfo){
				IVCTAxisHeaderPositionInfo axisHeaderInfo = (IVCTAxisHeaderPositionInfo)posiInfo;
				VCTHeaderLocationInfo location = new VCTHeaderLocationInfo(axisHeaderInfo.isColumn(),axisHeaderInfo.getIndex(),true);
				result = editService.pivotVCTCompToHeader(actionEnvParam, vct, vctComp, location, movingDirection);
			}else if(posiInfo instanceof IVCTDBHeaderPositionInfo){
				IVCTDBHeaderPositionInfo dbHeaderInfo= (IVCTDBHeaderPositionInfo)posiInfo;
				VCTHeaderLocationInfo location = new VCTHeaderLocationInfo(dbHeaderInfo.isColumn(),dbHeaderInfo.getIndex(),false);
				result = editService.pivotVCTCompToHeader(actionEnvParam, vct, vctComp, location, movingDirection);
			}else if(posiInfo instanceof IVCTLegendPositionInfo){
				IVCTLegendPositionInfo legendInfo = (IVCTLegendPositionInfo)posiInfo;
				// A pivot into a legend is checked against the display type, in the same way as
				// inserting a new legend.
				if(!supportsLegendType(vct,legendInfo.getLegendType())) {
					throw new JRSInvalidParameterException(
							250036,
							new String[]{String.valueOf(legendInfo.getLegendType()),getDisplayTypeClassTag(vct)}, null);
				}
				VCTLegendLocationInfo location = new VCTLegendLocationInfo(legendInfo.getLegendType(),legendInfo.getIndex());
				result = editService.pivotVCTCompToLegend(actionEnvParam, vct, vctComp, location,movingDirection);
			}else if(posiInfo instanceof IVCTOnscreenFilterPositionInfo){
				result = editService.pivotVCTCompToFilter(actionEnvParam, vct, vctComp);
			}
		}else if(positionIndex instanceof Integer){
			int index = ((Integer)positionIndex).intValue();
			if(vctComp instanceof JetRptVCTLegendPattern){
				result = editService.switchVCTLegendPattern(actionEnvParam, vct, (JetRptVCTLegendPattern)vctComp, index);
			}else{
				throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctCompName}, null);
			}
		}else{
			throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
		}
		return result;
	}

	/**
	 * 교차표에 축 필드를 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector insertVCTAxisDB()throws JRScheduleException,ActionException
	{
		String vctName=(String)props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		DataSetInfo dsInfo = getDataSetInfo(vct, false, true);
		rebindDataSet((JetRptVCTObject)vct,dsInfo);
		VCTAxisDBInfo axisDBInfo = null;
		IVCTAxisDBPositionInfo countFldInfo=null;
		// A value of the wrong type in props fails the cast here and is reported as an invalid
		// FIELD_NAME/POSITION_INDEX parameter.
		try{
		    axisDBInfo = (VCTAxisDBInfo)props.get("field_name");
		    countFldInfo=(IVCTAxisDBPositionInfo)props.get("position_index");
		}
		catch(Exception e){
		    throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME","POSITION_INDEX"}, null);
		}
		// Direction 2 rebinds the field on the axis DB already at that position. Any other
		// direction inserts a new axis DB at the given location.
		if(countFldInfo.getDirection()==IVCTComponetPositionInfo.DIRECTION_CURRENT){//기존 축 위치의 객체에 필드를 다시 바인딩한다.
		    JetObject obj = getComponentAt((JetRptVCTObject)vct, countFldInfo);
		    if(obj==null){
		       throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
		    }
		    String col = axisDBInfo.getBlColumnName();
		    return changeBoundColumn((JetRptVCTObject)vct,obj,col);
		}
		else{
		    VCTAxisDBLocationInfo location = new VCTAxisDBLocationInfo(countFldInfo.isColumn(),countFldInfo.getIndex(),countFldInfo.getAxisDBIndex());
		    return editService.insertVCTAxisDB(actionEnvParam, (JetRptVCTObject)vct, axisDBInfo, location);
		}
	}

	/**
	 * 객체에 바인딩된 BL컬럼을 변경한다.
	 * @param vct		교차표 객체
	 * @param object	변경할 객체
	 * @param col	BL컬럼 명 
	 * @return 속성변경 정보
	 */
	private Vector changeBoundColumn(JetRptVCTObject vct, JetObject object,String col) throws ActionException{
	    // The table holds only the BL column entry, so only the bound column changes.
	    Hashtable prop = new Hashtable();
	    prop.put(PropertyNames.getDefinitionName(PropertyNames.BLColumnName),col);
	    return editService.changeBoundData(actionEnvParam, object, prop);
	}

	/**
	 * 교차표에 범례 패턴을 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector insertVCTLegendPattern() throws JRScheduleException,ActionException{
	    String vctName=(String)props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		
		DataSetInfo dsInfo = getDataSetInfo(vct, false, true);
		rebindDataSet((JetRptVCTObject)vct,dsInfo);
		VCTLegendPatternInfo info = null;
		IVCTLegendPositionInfo dragFldInfo = null;
		try{
		    info = (VCTLegendPatternInfo)props.get("field_name");
		    dragFldInfo = (IVCTLegendPositionInfo)props.get("position_index");
		}
		catch(Exception e){
		    throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME","POSITION_INDEX"}, null);
		}
	
		//1 Visibility Check
		if(!supportsLegendType((JetRptVCTObject)vct,dragFldInfo.getLegendType())) {
				throw new JRSInvalidParameterException(
						250036,
						new String[]{String.valueOf(dragFldInfo.getLegendType()),getDisplayTypeClassTag((JetRptVCTObject)vct)}, null);
		}

		// Direction 2 means "rebind the pattern already at that position", but only when
		// canReplaceLegendResource allows it. Otherwise control falls through and a new pattern is
		// inserted instead.
		if(dragFldInfo.getDirection()==IVCTComponetPositionInfo.DIRECTION_CURRENT){//기존 범주에 좌표값에 field 꼽는다.
		    JetObject obj = getComponentAt((JetRptVCTObject)vct, dragFldInfo);
		    if(obj==null){
		       throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
		    }
		    String col = info.getBlColumnName();
		    //2 Replacable Check
		  	if(canReplaceLegendResource(actionEnvParam.getUniverse(), (IReport)actionEnvParam.getReport(), (JetRptVCTObject)vct, col,dragFldInfo.getLegendType())) {
				return changeBoundColumn((JetRptVCTObject)vct,obj,col);	    		
		  	}
		}
		
		// The direction value is reused as the insertion index, with 0 raised to 1. Direction 0 or
		// 1 gives index 1, and direction 2 that failed the replace check gives index 2.
		int index=dragFldInfo.getDirection();
		if(index==0)
		    index++;
		VCTLegendLocationInfo dragLoc = new VCTLegendLocationInfo(dragFldInfo.getLegendType(),index);
		return editService.insertVCTLegendPattern(actionEnvParam, (JetRptVCTObject)vct, info, dragLoc);
	}

	/**
	 *  필드를 해당 범례 타입에 배치할 수 있는지 검사하는 함수
	 * @param area  유니버스 정보 
	 * @param report 리포트 정보 
	 * @param vct 교차표 객체 
	 * @param column 컬럼명
	 * @param axis 범례 타입 
	 * @return 배치 가능 여부 
	 */
	private boolean isColumnPlaceable(JetUUniverse area, IReport report, JetRptVCTObject vct, String column, int axis) 
	{
		DataSet data = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(vct);
				
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(area, report, data, column);
		if (node instanceof DataElementInfo)
		{
			// Legend type 2 accepts only measures. Every other legend type accepts any data
			// element. A BL node that is not a DataElementInfo, including null, is never
			// placeable.
			switch (axis)
			{
			case 2:
	            //교차표는 수치 요소는 지표 축에만 배치가 가능하다
				if (node instanceof MeasureInfo)
				{
					return true;
				}
				return false;
			default:
				return true;
			}
		}
		return false;
	}

	/**
	 * 기존 범례 패턴의 필드를 교체할 수 있는지 검사하는 함수
	 * @param area  유니버스 정보 
	 * @param report 리포트 정보 
	 * @param vctObject 교차표 객체 
	 * @param column 컬럼명
	 * @param axis 범례 타입
	 * @return 교체 가능 여부
	 */
	protected boolean canReplaceLegendResource(JetUUniverse area, IReport report, JetRptVCTObject vctObject, String column, int axis) 
	{
		// Replacement first requires that the column may be placed in this legend type at all.
		if(isColumnPlaceable(area, report, vctObject, column, axis))
		{
			switch(axis)
			{
			case 0:
			case 5:
				return true;
			// For legend type 1, a single existing pattern (or none) can always be replaced. With
			// two or more, a measure column is refused.
			case 1:
				// 범례 패턴이 둘 이상이면 수치 요소로는 교체하지 않는다.
				List legendPatterns=((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0))
							.getTypedLegend(axis).getChildren();
				if(legendPatterns.size()<=1)
					return true;
				
		  		DataSet data =  ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(vctObject);
		  		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(area, report, data, column);
		  		if(node instanceof MeasureInfo)
		  			return false;
		  		return true;
			case 2:
			case 3:
			case 4:
				return true;
			default:
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports the class tag of the first display type as stored. For an Auto type this is the Auto
	 * class, not the resolved type.
	 */
	private String getDisplayTypeClassTag(JetRptVCTObject vct) {
		return ClassType.getClassTagByClassName(getFirstDisplayType(vct).getClass().getName());
	}

	/**
	 * Only the first display type is consulted. An empty display type list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	private JetRptVCTDisplayType getFirstDisplayType(JetRptVCTObject vct){
		return (JetRptVCTDisplayType)vct.getDisplayTypes().get(0);
	}

	/**
	 * 교차표의 표시 타입이 해당 범례 타입을 지원하는지 검사한다.
	 * @return 지원 여부
	 */
	private boolean supportsLegendType(JetRptVCTObject chartObj, int accessType) {
			// An Auto display type is resolved to its calculated type before the support check, so
			// the check follows the type actually in effect.
			JetRptVCTDisplayType containerLogic = getFirstDisplayType(chartObj);
			if (containerLogic != null && containerLogic instanceof JetRptVCTDispTypeAuto) {
				containerLogic = chartObj.getCalculatedAutoDispType((JetRptVCTDispTypeAuto)containerLogic);
			}
			
			if (containerLogic != null && containerLogic.isSupportLegendType(accessType))
				return true;
		return false;
	}

	/**
	 * 표시 타입을 변경한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector changeVCTDisplayType()throws JRScheduleException,ActionException
	{
		String compName=(String) props.get("comp_name");
		JetObject object = view.nameToObject(compName);
		// Display type changes apply to either a whole crosstab or a single axis DB. display_type
		// must be present.
		if(object==null || (!(object instanceof JetRptVCTObject) && !(object instanceof JetRptVCTAxisDB)))
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+compName}, null);
		Integer dataResourceType=(Integer)props.get("display_type");
		if(dataResourceType==null)
			throw new JRSInvalidParameterException(250004, new String[]{"DISPLAY_TYPE"}, null);
		return editService.changeVCTDisplayType(actionEnvParam, object, dataResourceType);
	}

	/**
	 * 교차표에 화면 필터를 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector insertVCTFilter()throws JRScheduleException,ActionException
	{
		String vctName=(String) props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		VCTOnScreenFilterInfo filterInfo = (VCTOnScreenFilterInfo)props.get("field_name");
		// The filter is inserted only when its columns are distinct and no existing filter has the
		// same column set.
		if(!canAddFilter((JetRptVCTObject)vct,filterInfo)){
			throw new JRSInvalidParameterException(250037,new String[]{}, null);
		}
		return editService.insertVCTFilter(actionEnvParam, (JetRptVCTObject)vct, filterInfo);
	}

	/**
	 * 같은것이 있는지 검사한다.
	 * @param vct		교차표 객체
	 * @param dsFilter	추가할 필터 정보
	 * @return 컬럼이 중복되거나 같은 필터가 이미 있으면 false / 없으면 true
	 */
	private boolean canAddFilter(JetRptVCTObject vct, VCTOnScreenFilterInfo dsFilter) {
		int i;
		
		// Rejects a new filter that names the same BL column twice before any existing filter is
		// compared. With zero or one column there is nothing to compare.
		List cols = dsFilter.getBlColumnNames();
		if(cols.size()>1){
			for(i=0;i<cols.size()-1;i++){
				for(int j=i+1;j<cols.size();j++){
					if( ((String)cols.get(i)).equals(cols.get(j)) ){
						return false;
					}
				}
			}
		}
	
		List filterList = vct.getVCTFilterContainer().getAllVCTFilters();
		boolean isEq=false;
		int count=0;
		// An existing filter counts as equal when it has as many columns as the new one and each
		// of its columns appears in the new list. Order is ignored, so [A,B] matches [B,A]. With
		// an empty new list, any existing filter with no columns matches.
		for(JetRptVCTFilter filter : (List<JetRptVCTFilter>)filterList){
			count=0;
			String[] column=filter.getBLColumnNames();
			if(column.length!=cols.size()){
				continue;
			}
			for(String col : column){
				if(!cols.contains(col)){
					break;
				}
				count++;
			}
			if(count==column.length){
				isEq=true;
				break;
			}
		}
		
		if(isEq){
			return false;
		}
		return true;
	}

	/**
	 * 교차표에서 필터를 제거한다.
	 * @param filter	제거할 필터
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector removeVCTFilter(JetRptVCTFilter filter)throws JRScheduleException,ActionException
	{
		JetRptVCTObject vct=findVCTObject(filter);
		// The single filter is wrapped in a Vector because removeVCTFilter takes a collection of
		// filters.
		Vector filters= new Vector();
		filters.add(filter);
		return editService.removeVCTFilter(actionEnvParam, vct,filters);
	}

	/**
	 * 위치 정보에 해당하는 교차표 구성 객체를 구하는 함수.
	 * @param vct		교차표 객체
	 * @param posi		위치 정보 
	 * @return 해당 위치의 객체, 없으면 null
	 */
	private JetObject getComponentAt(JetRptVCTObject vct,
			IVCTComponetPositionInfo posi) {
		// Every lookup failure (null list, index out of range, failed cast) yields null after an
		// optional trace at level 6. Callers turn that null into a POSITION_INDEX error.
		if(posi instanceof IVCTAxisDBPositionInfo){
			List headers =vct.getVCTGroup(((IVCTAxisHeaderPositionInfo)posi).isColumn()).getAllAxisHeaders();
			if(headers==null){
				return null;
			}
			
			try {
				JetRptVCTAxisHeader header = (JetRptVCTAxisHeader) headers.get(posi.getIndex());
				return (JetObject)header.getVCTAxisDBs().get(((IVCTAxisDBPositionInfo)posi).getAxisDBIndex());
			} catch (Exception e) {
			    if(JRLog.isTrace(6))
				JRLog.trace(6, e);
				return null;
			}
		}else if(posi instanceof IVCTAxisHeaderPositionInfo){
			List headers =vct.getVCTGroup(((IVCTAxisHeaderPositionInfo)posi).isColumn()).getAllAxisHeaders();
			if(headers==null){
				return null;
			}
			
			try {
				JetRptVCTAxisHeader header = (JetRptVCTAxisHeader) headers.get(posi.getIndex());
				// An axis header position resolves to the first axis DB of that header.
				return (JetObject)header.getVCTAxisDBs().get(0);
			} catch (Exception e) {
			    if(JRLog.isTrace(6))
				JRLog.trace(6, e);
				return null;
			}
		}else if(posi instanceof IVCTDBHeaderPositionInfo){
			List headers =vct.getVCTGroup(((IVCTDBHeaderPositionInfo)posi).isColumn()).getAllDBHeaders();
			if(headers==null){
				return null;
			}
			try {
				return (JetObject)headers.get(posi.getIndex());
			} catch (Exception e) {
				if(JRLog.isTrace(6))
					JRLog.trace(6, e);				
				return null;
			}			
		}
		else if(posi instanceof IVCTLegendPositionInfo){
			JetRptVCTDisplayType dispType = (JetRptVCTDisplayType)vct.getDisplayTypes().get(0);
			try {
				return ObjectLogicFactory.getVCTLogic().getRealVCTLegendPattern(vct, ((IVCTLegendPositionInfo)posi).getLegendType(), ((IVCTLegendPositionInfo)posi).getIndex());
			} catch (Exception e) {
				if(JRLog.isTrace(6))
					JRLog.trace(6, e);				
				return null;
			}
		}
		return null;		
	}

	/**
	 * get all the filters' column based on the clear feature column list
	 * 
	 */
	private Vector selectVCTFilterValues() throws JRScheduleException, ActionException,
	ConditionException {
		String compName = (String) props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);
		if (!(comp instanceof JetRptVCTFilter)) {
			throw new JRSInvalidParameterException(
					250004, new String[] { "COMP_NAME: "
							+ compName }, null);
		}
		VCTOnScreenFilterValueInfo valueInfo = (VCTOnScreenFilterValueInfo) props
		.get("value_info");
		List al = null;
		try {
			al=getClearFCNames((OnScreenFilter)comp,valueInfo);
		} catch (DSException dse) {
			throw new JRScheduleException(dse);
		}
		List al2 = new ArrayList();
		if (al != null) {
			for (Iterator iter = al.iterator(); iter.hasNext();) {
				String osfName = (String) iter.next();
				// Names that do not resolve to an OnScreenFilter are dropped. A null clear list
				// yields an empty filter list.
				JetObject obj = this.view.nameToObject(osfName);
				if (obj instanceof OnScreenFilter) {
					al2.add((OnScreenFilter) obj);
				}
			}
		}
		JetRptVCTObject current=findVCTObject(comp);
		return editService.setVCTFilterValues(this.actionEnvParam, current,
				(JetRptVCTFilter) comp, valueInfo, al2);
	}

	private Vector resetVCTFilterValues() throws JRScheduleException, ActionException
	{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);
		if ( !(comp instanceof JetRptVCTObject) )
		{
			throw new JRSInvalidParameterException( 250004, 
					new String[]{ "COMP_NAME : "+
			              compName} , null );
		}
		JetRptVCTObject vctomp = (JetRptVCTObject)comp;
		// Every VCT filter of the component is passed, not just one.
		List filters = vctomp.getVCTFilterContainer().getAllVCTFilters();
		return editService.resetVCTFilter( this.actionEnvParam , filters );
	}

	private Vector clearVCTFilter() throws JRScheduleException,
	ActionException{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);
		if( !(comp instanceof JetRptVCTObject) ){
			throw new JRSInvalidParameterException( 250004,
					new String[]{ "COMP_NAME: "+
					compName} , null );
		}
		JetRptVCTObject vctComp = (JetRptVCTObject)comp;
		List filters = vctComp.getVCTFilterContainer().getAllVCTFilters();		
		return this.editService.removeVCTFilter(this.actionEnvParam, vctComp, filters);
	}

	private Vector changeChartComponentProperties() throws JRScheduleException, ActionException
	{
		String compName   =   (String )props.get("comp_name");
		JetObject  comp=this.view.nameToObject( compName );
		if(!(comp instanceof JetRptChartPlatform) ){
			throw new JRSInvalidParameterException( 250004,
					new String[]{  compName} , null );			
		}

		// chart_infomation must be present. If two entries share a component name, the later one
		// overwrites the earlier.
		MultiCompPropsParamInfo[] object=(MultiCompPropsParamInfo[])props.get("chart_infomation") ;
		Hashtable compPropsInformation=new Hashtable();
		for( int i  = 0 ; i < object.length ; i++ )
		{
			MultiCompPropsParamInfo info = object[i] ;
			compPropsInformation.put( info.getCompName() , info.getPropertyInfos() ) ;
		}				

		// Only the named chart is listed, although the property table may hold entries for other
		// components.
		List comps = new Vector() ;
		comps.add( compName ) ;
		return this.editPropService.eidtChartCompProperties( this.actionEnvParam , comps , compPropsInformation ) ;
	}

	/*
	 * Inserts a geo map into the given parent container at the given pixel position.
	 */
	private Vector insertGeoMap() throws ActionException, JRScheduleException{
		String parentContainer = (String) this.props.get("parent_container");
		String x=(String) this.props.get("x");
		String y=(String) this.props.get("y");
		String secuName=(String) this.props.get("security_name");
		GeoMapInfo ginfo=(GeoMapInfo)this.props.get("object_info");
		JetObject container = this.view.nameToObject(parentContainer);

		if (!(container instanceof JetContainable)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { parentContainer }, null);
		}
		
		boolean supportFilterOrParam=true;
		DataSetInfo dataSettInfo=getDataSetInfo(container,supportFilterOrParam);
		DataSet dataSet=dataSettInfo.originalDataSet;
		DataSet usedDataSet=dataSettInfo.dataSet;
		InsertingInfo insertingInfo=getInsertingInfo(container);
		boolean isExtension=isDataSetChanged(findDataContainer(container), usedDataSet, dataSet);		
		
		// x and y are pixel strings. They are parsed here, before the null check on ginfo, so a
		// non-numeric value throws NumberFormatException first. They are converted to units only
		// at insertion.
		int xpos=Integer.parseInt(x);
		int ypos=Integer.parseInt(y);	
		if(ginfo!=null){
			// The security name is set on the used dataset only for the extension case.
			if(isExtension){
				ginfo.setUsedDataSet(usedDataSet);
				((JetRptDataSet)usedDataSet).secuName.set(secuName);
			}
			JetRptGeoMap geoMap=(JetRptGeoMap)(createService.createGeoMap(ginfo));	
			IncreasingContainerInfo resetPageInfo=getIncreasingContainerInfo();
			Vector result;
			// A positional insert uses index and the converted position. A flow insert replaces
			// through one-element parallel vectors, so offsets and lineTypes must stay aligned
			// with parents and newObjects.
			if(!insertingInfo.isFlowAction){
				result=insertService.insertOtherObject(this.actionEnvParam, container, geoMap, insertingInfo.index,
						Unit.convertPixelToUnit(xpos), Unit.convertPixelToUnit(ypos), false,
						resetPageInfo.isIncContainer);
			}
			else {
				Vector parents=new Vector();
				parents.add(container);
				Vector newObjects=new Vector();
				newObjects.add(geoMap);
				Vector offsets=new Vector();
				Vector lineTypes=new Vector();
				offsets.add(Integer.valueOf(insertingInfo.offset));
				lineTypes.add(Integer.valueOf(insertingInfo.lineType));
				result=insertService.replaceObjectsInDifferentParents(this.actionEnvParam, parents, newObjects,
						offsets, lineTypes, false, resetPageInfo.isIncContainer);
			}
			return result;
		}
		else {
			// Reached after the container and dataset lookups have already run.
			throw new JRSInvalidParameterException(
					250004,
					new Object[] { ginfo }, null);
		}

	}

	private Vector createDefaultReceiveMessage() throws ActionException,
	JRScheduleException{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);

		if( !(comp instanceof JetRptVCTObject) ) {
			throw new JRSInvalidParameterException( 250004,
					new String[]{ compName} , null );			
		}		
		return editService.addDefaultRecieveFilterMessage( this.actionEnvParam, comp );

	}

	private Vector removeMessage() throws ActionException,
	JRScheduleException{
		String compName = (String) this.props.get("comp_name");
		JetObject comp = this.view.nameToObject(compName);

		if( !(comp instanceof JetRptVCTObject) ) {
			throw new JRSInvalidParameterException( 250004,
					new String[]{ compName} , null );			
		}
		
		return editService.removeMessage( this.actionEnvParam, comp );

	}

	private Vector insertPageBreaker() throws ActionException, JRScheduleException{
		String container = (String) this.props.get("parent_container");
		String referenceObj= (String) this.props.get("reference_point");
		JetObject containerObj = this.view.nameToObject(container);
		JetObject referenceObject = referenceObj==null?null:this.view.nameToObject(referenceObj);

		// On a page panel, comp_name and comp_name1 are lists of names for the breakers and
		// breakees, and both must be present.
		if( containerObj instanceof JetRptPagePanel ) {
			List breakers = ( List )this.props.get("comp_name");
			List breakees = ( List )this.props.get("comp_name1");		

			List tempbreakers = new ArrayList();
			List tempbreakees = new ArrayList();
			for( Iterator it = breakers.iterator(); it.hasNext(); ){
				tempbreakers.add( this.view.nameToObject((String)it.next()) );
			}
			for( Iterator it = breakees.iterator(); it.hasNext(); ){
				tempbreakees.add( this.view.nameToObject((String)it.next()) );
			}

			// The reference is checked only after both name lists are resolved. It must be absent
			// or a page breaker.
			if( referenceObject != null && !(referenceObject instanceof JetRptPageBreaker) ){
				throw new JRSInvalidParameterException( 250004,
						new String[]{ "REFERRENCE OBJECT" } , null );
			}
			return editService.insertPageBreaker( this.actionEnvParam, 
					(JetRptPagePanel)containerObj, (JetRptPageBreaker)referenceObject, tempbreakers, tempbreakees );
		}else if(containerObj instanceof JetRptSectionObject ) {

			// In a section object, the reference must be absent or a section.
			if( referenceObject != null && !(referenceObject instanceof JetRptSection) ){
				throw new JRSInvalidParameterException( 250004,
						new String[]{ "REFERRENCE OBJECT" } , null );			
			}
			return editService.insertPageBreaker( actionEnvParam,(JetRptSectionObject)containerObj, (JetRptSection)referenceObject );	
		}else {
			// Any other container type, including a name that does not resolve, is rejected.
			throw new JRSInvalidParameterException( 250004,
					new String[]{ "PAGE" } , null );
		}

	}

	/**
	 * Use AbstractActionExecutor specific tools to validate the action before
	 * invoking it.
	 * 
	 * @param actionID
	 * @param funcPA 
	 * @param parser
	 * @throws ValidationException
	 */
	public void validateAction(int actionID,ActionParameter funcPA, ActionParser parser)
	throws ValidationException, JRScheduleException {
		// Subclass contexts are validated first. A failure there is thrown unchanged as
		// ValidationException, and the per-action checks never run.
		validateSubclassContexts(parser);
		try {
			validateActionParameters(actionID,funcPA);
		}  catch (ValidationException e) {
			// Rethrows the cause of the cause, cast to JRScheduleException. Validators run in
			// validateActionParameters must wrap their failures in exactly that chain.
			throw (JRScheduleException)e.getCause().getCause();
		}
	}

	protected BLSecurityValidationContext genNormalaBlSecurityValidationContext(JUnifiedBusinessView jubv, RuntimeEnv runtimeEnv, 
			String[] desabledTaskIds, int accessAction, 
			CatalogKey key, JDenyListProvider denyListProvider){
		// No business view means no security context. Otherwise a new access controller is built
		// on each call.
		if( jubv == null )
			return null;
		AccessController accessController = AccessControllerFactory.createAccessController( 
				jubv, ResourceTool.getQueryInfo( jubv ), runtimeEnv, key, denyListProvider);
		
		return new BLSecurityValidationContext( accessController, desabledTaskIds, accessAction );
	}

	/**
	 * Generates the validation contexts for the given action.
	 * 
	 * @param parser
	 * @return
	 */
	protected abstract List genValidationContexts(ActionParser parser);

	private void validateSubclassContexts(ActionParser parser) throws ValidationException {		
		
		List contexts = genValidationContexts(parser);
		new BasicValidationService(contexts, new ActionValidator()).validate();
	}

	private void validateActionParameters(int actionID,ActionParameter data) throws ValidationException {
		String compName = null;
		Object comp = props.get("comp_name");
		if(comp instanceof String){
			compName = (String)comp;
		}
		else if(comp instanceof String[]){
			// comp_name may be one name or an array of names. For an array, only the first name
			// chooses the dataset and the resource validators.
			compName = ((String[])comp)[0];
		}

		List contexts = new ArrayList();

		List validtors = new ArrayList();
		contexts.add( new DHTMLActionParameterValidationContext( data ) );
        validtors.add( new DHTMLActionOPValidator() );
        
        if( compName != null ){
        	JetObject comp1 = view.nameToObject(compName);
        	
        	DataSet dataSet = ReportTools.getDataSet(comp1); 
    		// The resource-removal context and the filter and sort validators apply only when the
    		// component resolves to a dataset and the action id is one of these five.
    		if(dataSet != null && 
    				(actionID==EngineConstant.REMOVE_DBFIELDS ||
    						actionID==EngineConstant.BIND_DATA_ON_TABLE_COLUMN || 
    						actionID==EngineConstant.REMOVE_TABLE_COLUMN ||
    						actionID==EngineConstant.REMOVE_GROUP_ON_SECTION_OBJECT ||
    						actionID==EngineConstant.REMOVE_GROUP_ON_TABLE)){
        		ScopeInfo scopeInfo = new ScopeInfo( this.getUniverse(), dataSet, view );
        		addRemoveRscContext( contexts, data, scopeInfo );
        		
        		IDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(comp1);
    			if(container != null){
            		// Filters and sort containers are looked up under the bound container's
            		// instance name, so either list may be empty.
            		validtors.add( new ResourceInFilterValidator( this.getFiltersOf(((JetObject)container).getInstNameDirectly()) ) );
            		validtors.add( new ResourceInSortValidator( this.getSortContainersOf(((JetObject)container).getInstNameDirectly()) ) );
    			}
    		}    		
        }
        // This check depends only on the action id, not on whether a dataset was found.
        if( actionID == EngineConstant.REMOVE_TABLE_COLUMN ){
        	contexts.add( new DHTMLComponentValidationContext( data, view ) );
        	validtors.add( new CheckOneTableColumnValidator() );        	
        }
		new BasicValidationService(contexts, validtors).validate();
	}

	protected void addRemoveRscContext(List contexts, ActionParameter data, ScopeInfo scopeInfo){
		contexts.add( new RemoveResourceValidationContext( data, scopeInfo ) );  
	}

	/**
	 * get the sort containers under the same datacontainer object
	 */
	private List getSortContainersOf(String dataContainerId) {
		List alSC = new ArrayList();
		JetRptReport rptView = rptViewCenter.getOriReportView();
		Map map = rptViewCenter.getRptSortContainers();
		if (map != null) {
			String ids[] = (String[]) map
			.keySet().toArray(new String[0]);
			for (int i = 0; i < ids.length; i++) {
				// As with filters, at most one sort container is returned, and only if the object
				// supports browse actions.
				if (dataContainerId.equals(ids[i]) && ReportTools.supportBrowseAction(rptView.nameToObject(ids[i]))) {
					JetRptSortContainer sc = rptViewCenter
					.getBrowseSortContainer(ids[i]);
					if (sc != null) {
						alSC.add(sc);
					}
				}
			}
		}
		return alSC;
	}

	/**
	 * get all the filters under the same datacontainer object
	 */
	private List getFiltersOf(String dataContainerId) {
		List alFilters = new ArrayList();
		JetRptReport rptView = rptViewCenter.getOriReportView();
		Map map = rptViewCenter.getBrowseFilters();
		if (map != null) {
			String ids[] = (String[]) map
			.keySet().toArray(new String[0]);
			for (int i = 0; i < ids.length; i++) {
				// Map keys are unique, so at most one filter expression is collected, and only
				// when the named object is an IDataContainer.
				if (dataContainerId.equals(ids[i])) {
					JetObject osf = rptView.nameToObject(ids[i]);
					if (osf != null && osf instanceof IDataContainer) {
						IBooleanExpression exp = rptViewCenter
						.getBrowseFilter(ids[i]);
						if (exp != null) {
							alFilters.add(exp);
						}
					}
				}
			}
		}
		return alFilters;
	}
}
