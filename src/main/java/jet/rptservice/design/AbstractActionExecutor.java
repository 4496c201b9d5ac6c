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
		if ( operation != 0 && operation != 1 )
		{
			// Every operation except undo (0) and redo (1) opens an action group on am and puts
			// the edit, insert, remove and property services in combine mode. The create service
			// is never switched.
			registerCombineActions();
		}

		// 如果是sub_action 类型的操作，则需要进行子操作的分拆及分别执行，返回结果进行合并
		if ( operation == 125 )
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
					if ( act.getOperation() == 1 )
						displayNameNs.onObjectAppended( (JetRptObject)act.getOperatingComponent() );
					else if ( act.getOperation() == 2 )
						displayNameNs.onObjectRemoved( (JetRptObject)act.getOperatingComponent() );
					else if ( act.getOperation() == 3 )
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
			case 0:
				result= undo();
				break;
			case 1:
				result= redo();
				break;
			case 9:
			case 10:
			case 47:
			case 48:
				result= doAction();
				break;
			case 11:
				result= dcNodeRoot();
				break;
			case 22:
				result= addGroupPanel();
				break;
			case 23:
				result= addElement();
				break;
			case 24:
				result= append();
				break;
			case 25:
				result= borderWidth();
				break;
			case 26:
				result= buildAndExpression();
				break;
			case 27:
				result= canRedo();
				break;
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 144:
				result= actionParam();
				break;
			case 40:
			case 41:
			case 42:
				result= addDataSets();
				break;
			case 43:
				result= reset();
				break;
			case 50:
				result= addType();
				break;
			case 51:
				result= afterAction();
				break;
			case 52:
				result= addRemoveRscContext();
				break;
			case 53:
				result= createConstant();
				break;
			case 54:
				result= createDBField();
				break;
			case 55:
				result= createGMap();
				break;
			case 56:
				result= createGroupPanel();
				break;
			case 57:
				result= createNormalValueInfo();
				break;
			case 58:
				result= createOLEObject();
				break;
			case 61:
				result= changeObjectsRenderTypeAndProperties();
				break;
			case 62:
				result= changeTabulaCellHeight();
				break;
			case 63:
				result= changeTabulaCellWidth();
				break;
			case 64:
				result= changeVCTDisplayType();
				break;
			case 65:
				result = sortBrowser();
				break;
			case 66:
				result = sortFields();
				break;
			case 67:
				result= charsWidth();
				break;
			case 68:
				result= navigator();
				break;
			case 69:
				result= _access$100();
				break;
			case 70:
				result= _access$200();
				break;
			case 71:
				result= _access$300();
				break;
			case 72:
				result= _access$500();
				break;
			case 73:
				result= editObjectProperties();
				break;
			case 74:
				result= build();
				break;
			case 75:
				result= clear();
				break;
			case 76:
				result= createChangeByValueInfo();
				break;
			case 77:
				result= createRefParameterField();
				break;
			case 82:
				result= createSingleConditionExp();
				break;
			case 83:
				result= forceChgBoundData();
				break;
			case 84:
				result= createSystemField();
				break;
			case 85:
				result= createTable();
				break;
			case 87:
				result= LinkToDetail();
				break;
			case 88:
				result= changeRptStyle();
				break;
			case 89:
				result= createReference();
				break;
			case 90:
				result= createSimpleField();
				break;
			case 91:
				result= createSimplePicture();
				break;
			case 92:
				result= fontSize();
				break;
			case 93:
				result= createTabula();
				break;
			case 94:
				result= createTextField();
				break;
			case 95:
				result= currentBlockIndex();
				break;
			case 96:
				result= currentRowBlockIndex();
				break;
			case 97:
				result= cvExpression();
				break;
			case 98:
				result= fromBl();
				break;
			case 99:
				result= genValidationContexts();
				break;
			case 100:
				result= getActionEnv();
				break;
			case 101:
				result= get();
				break;
			case 102:
				result= getAggFunction();
				break;
			case 103:
				result= getAllAxisHeaders();
				break;
			case 104:
			case 129:
				result= editPropService();
				break;
			case 105:
				result= elementAt();
				break;
			case 106:
				result= getAllDBHeaders();
				break;
			case 107:
				result= getAllDataContainers();
				break;
			case 112:
				result= getAllVCTFilters();
				break;
			case 113:
				result= getAllPosterityComponentByClass();
				break;
			case 114:
				result= getArtificialDataType();
				break;
			case 115:
				result= displayName();
				break;
			case 116:
				result= getAxisDBIndex();
				break;
			case 117:
				result= getAxisDBs();
				break;
			case 118:
				result= checkOnScreenFilterValue();
				break;
			case 119:
				result= getBLName();
				break;
			case 120:
				result= getBLNodeByQualifiedDisplayName();
				break;
			case 121:
				result= getBLColumnNames();
				break;
			case 122:
				result= getBackupDataSetInfo();
				break;
			case 124:
				result= getBasicComponentLogic();
				break;
			case 126:
				result= getBlName();
				break;
			case 127:
				result= getBuildInFilterCtrlContainer();
				break;
			case 128:
				result= getCategory();
				break;
			case 130:
				result= getCateogryGroupInfo();
				break;
			case 131:
				result= getChartComponentLogic();
				break;
			case 132:
				result= getChartDatasetSequence();
				break;
			case 133:
				result= getChartObjectProps();
				break;
			case 134:
				result= getChartPlatformProperties();
				break;
			case 135:
				result= getBindDataContainer();
				break;
			case 136:
				result= getBlColumnNames();
				break;
			case 138:
				result= getChartType();
				break;
			case 140:
				result= am();
				break;
			case 141:
				result= getChartValProperties();
				break;
			case 145:
				result= getClassTagByClassName();
				break;
			case 146:
				result= getClearFCNames();
				break;
			case 147:
				result= getColumNum();
				break;
			case 148:
				result= getCrosstabLogic();
				break;
			case 149:
				result= getCopyInstance();
				break;
			case 150:
				result= getDataResourceType();
				break;
			case 151:
				result= getCrosstableInfo();
				break;
			case 152:
				result= getCurrentRender();
				break;
			case 153:
				result= getDataSetIds();
				break;
			case 154:
				result= getDataSetLogic();
				break;
			case 155:
				result= getDataResoureType();
				break;
			case 156:
				result= getDataSetNames();
				break;
			case 157:
				result= getDataSourceInfo();
				break;
			case 159:
				result= getDataSplitSize();
				break;
			case 160:
				result= getDataSqlType();
				break;
			case 161:
				result= getDatabase();
				break;
			case 162:
				result = changeObjectsRenderTypesAndProperties();
				break;
			case 163:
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
	private List LinkToDetail( List detail )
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
				sortInfos.add( new SortInfo( columnNames[i], isBl, sortTypes.length >= len ? GroupConstant.getOrderForString( sortTypes[i] ) : 3 ) );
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
		values = depth( values, fieldsFlags, null );
		return editPropService.editObjectProperties( actionEnv, object, values, autoFill );
	}
}
