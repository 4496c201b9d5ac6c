/*
 * Creates, inserts, removes or edits a report data set as one action. Each prepare method sets
 * actionType (1 create, 2 insert, 3 remove, 4 edit) and the fields that operation reads.
 * doAtomicAction dispatches on actionType; for insert, remove and edit it replaces rstInfo with a
 * single entry built by addDataSet. Creation picks a report-set logic factory by queryKind. Edits
 * pick by editKind between the main filter expression (106) and the pre-filter (131). Removal is
 * skipped while any data container still uses the set.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.lc.LCObject;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReportSet;

public class DataSetAction extends AtomicAction
	implements Creatable, Insertable, Removable,
		   Editable 
{
	public static final int DATA_QUERY = 1;
	public static final int DATA_HDS = 3;
	public static final int DATA_ON_DEMAND = 4;
	/**
	 * 106 makes edit set the filter expression and 131 the pre-filter expression;
	 * prepareToSetFilter and prepareToSetPreFilter set it explicitly.
	 */
	private int editKind = 106;

	private ReportSetLogic reportSetLogic;
	private JetObject owner;
	private JetRptDataSet dataSet;
	private JetObject parentComponent;
	private IExpression hdsExpression;
	private IExpressionInfo onDemandExpression;
	private int queryKind;
	private List queryInfos;
	/**
	 * Set by remove; doAtomicAction reports a removal only when it is true.
	 */
	private boolean removed;

	/**
	 * Copied into the created data set's secuName.
	 */
	private String error = null;
	public DataSetAction()
	{
		super(- 1);
	}

	private void setUp(int kind)
	{
		this.actionType = kind;
		this.reportSetLogic = new ReportSetLogicImpl();
	}
	
	private void prepareQuery(int kind)
	{
		setUp(1);
		this.queryKind = kind;
	}

	/**
	 * A kind other than the three constants skips prepareQuery, leaving actionType and queryKind
	 * unchanged. queryInfos holds one entry, which create reads at index 0.
	 */
	public void prepareToCreateQueryDS(int kind, QueryInfo queryInfo, String error)
	{
		switch (kind)
		{
			case DATA_QUERY:
				prepareQuery(DATA_QUERY);
				break;
			case DATA_HDS:
				prepareQuery(DATA_HDS);
				break;
			case DATA_ON_DEMAND:
				prepareQuery(DATA_ON_DEMAND);
				break;
		}
        this.queryInfos = new LinkedList();
        this.queryInfos.add(queryInfo);
        this.error = error;
	}

	public void prepareToAdd(Object thisOwner, Object thisDataSet)
	{
		prepare(thisOwner, thisDataSet, 2);
	}

	public void prepareToRemove(Object thisOwner, Object thisDataSet)
	{
		prepare(thisOwner, thisDataSet, 3);
	}

	/**
	 * parentComponent becomes the report set's data sets collection or the LC object's data
	 * source. It is reported as the parent in insert and remove results; other owner types leave
	 * it unchanged.
	 */
	private void prepare(Object thisOwner, Object thisDataSet, int kind)
	{
		setUp(kind);
		this.owner = (JetObject) thisOwner;
		this.dataSet = (JetRptDataSet) thisDataSet;
		if (thisOwner instanceof JetRptReportSet) {
			this.parentComponent = ((JetRptReportSet) thisOwner).getDataSets();
		} else if (thisOwner instanceof LCObject) {
			this.parentComponent = (JetObject) ((LCObject) thisOwner).getContent().getDataSource();
		}
	}
	
	public void prepareToSetFilter(Object dataSet, Object filter)
	{
		setUp(4);
		this.editKind = 106;
		this.dataSet = (JetRptDataSet) dataSet;
		this.hdsExpression = (IExpression) filter;
	}
	
	public void prepareToSetPreFilter(Object dataSet, IExpressionInfo info)
	{
		setUp(4);
		this.editKind = 131;
		this.dataSet = (JetRptDataSet) dataSet;
		this.onDemandExpression = info;
	}

    /**
     * Create does not touch rstInfo. A blocked removal leaves rstInfo as it was, because
     * addDataSet runs only when removed is true.
     */
    protected Object doAtomicAction()
	{
		Object container;

		switch (actionType)
		{
			case 1:
				create();
				container = this.dataSet;
				break;
			case 2:
				insert();
				container = this.dataSet;
				addDataSet(actionType);
				break;
			case 3:
				remove();
				container = this.dataSet;
				if (removed)
					addDataSet(actionType);
				break;
			case 4:
				edit();
				container = this.dataSet;
				addDataSet(actionType);
				break;
			default:
				container = this.dataSet;
				break;
		}
		return container;
	}

	private void addDataSet(int kind)
	{
		// Clearing first leaves rstInfo holding only this entry.
		rstInfo.removeAllElements();
		ActionResultInfo info = new ActionResultInfo((JetObject) this.dataSet);
		info.setActionType(3);
		switch (kind)
		{
			case 2:
				info.setOperation(1);
				info.setParentcomponent(parentComponent);
				break;
			case 3:
				info.setOperation(2);
				info.setParentcomponent(parentComponent);
				break;
			case 4:
				info.setOperation(3);
				// Edits report the data set's current parent, because the edit prepare methods
				// never set parentComponent.
				info.setParentcomponent((JetObject) this.dataSet.getParent());
				break;
		}
		rstInfo.addElement(info);
	}

	protected void export()
	{
		// One export entry holds the class name, the owner and the data set, in that order.
		Vector thisAction = new Vector();
		thisAction.addElement(getClass().getName());
		thisAction.addElement(this.owner);
		thisAction.addElement(this.dataSet);
        exportInfo.addElement(thisAction);
	}

	//Creatable
	public void create()
	{
        // The logic call picked by queryKind replaces dataSet. If it returns null, secuName is not
        // set and getCreation returns null.
        QueryInfo info = (QueryInfo) queryInfos.get(0);
		switch(queryKind)
		{
			case DATA_QUERY:
				dataSet = reportSetLogic.createQueryDataSet(info.getCatalogName(), 
							  								info.getDatasourceName(), 
							  								info.getQueryName(), 
							  								info.getBLName(),
							  								info.getDataResoureType()
							  								);
					break;
				case DATA_HDS:
					dataSet = reportSetLogic.createHDSDataSet(info.getCatalogName(), 
							  								  info.getDatasourceName(), 
							  								  info.getQueryName()
							  								  );
					break;
				case DATA_ON_DEMAND:
					dataSet = reportSetLogic.createOnDemandDataSet(info.getCatalogName(), 
							  								info.getDatasourceName(), 
							  								info.getQueryName(), 
							  								info.getBLName(),
							  								info.getDataResoureType()
							  								);
					break;
		}
		if(dataSet != null)
		{
            dataSet.secuName.set(error);
		}
	}

	public Object getCreation()
	{
		return this.dataSet;
	}

	public void insert()
	{
		// Returns early when the set already belongs to owner, either inside a JetRptDataSets
		// whose parent is owner or directly under the LC owner. Otherwise it adds the set through
		// report-set logic or to the LC content's data source; owners of other types get nothing.
		JetContainable currentOwner = dataSet.getParent();
		if(currentOwner != null)
		{
			if(currentOwner instanceof JetRptDataSets)
			{
				if (((JetRptDataSets) currentOwner).getParent() == this.owner)
				{
					return;
				}
			}
			else if(currentOwner instanceof LCObject)
			{
				if(currentOwner == this.owner)
				{
					return;
				}
			}
		}
		if (this.owner instanceof JetRptReportSet)
			this.reportSetLogic.addDataSet((JetRptReportSet) this.owner, this.dataSet);
		else if (this.owner instanceof LCObject)
		{
			LCObject lco = (LCObject)this.owner;
			ObjectLogicFactory.getBasicComponentLogic().add(lco.getContent().getDataSource(), dataSet);
		}
	}

	public void remove()
	{
		   this.removed = false;
		   // Removal is blocked when any data container still uses this data set. In that case
		   // removed stays false and only a trace message is logged.
		   Vector result = ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet);
		   if(result != null && result.size() > 0)
		   {
			   if (JRLog.isTrace(6))
					JRLog.trace(6,"Can not remove dataset because it is in use.");
			 return;
		   }
		 ObjectLogicFactory.getBasicComponentLogic().remove(this.dataSet);
		 this.removed = true;
	}

	//Editable
	public void edit()
	{
		// A ConditionException from either setter is logged at error level 2 and swallowed, so
		// doAtomicAction still reports the edit.
		switch(editKind)
		{
			case 106:
				try
				{
					dataSet.setIExpression(this.hdsExpression);
				}
				catch (ConditionException e)
				{
					if (JRLog.isError(2))
	 				    JRLog.error(2, "",e); 
				}
				break;
			case 131:
				try
				{
					dataSet.setPreIExpression(onDemandExpression);
				}
				catch (ConditionException e)
				{
					if (JRLog.isError(2))
		 				 JRLog.error(2, "",e); 
				}
			    break;
		}
	}
}
