/*
 * Keeps one cube cursor per data-container-instance name in a CubeWorkingTable, from creation
 * until it is closed. registerDataContainer builds a CubeView from a data-service query handle and
 * a view model from CubeViewInfo. When a drill filter expression is given, it turns the expression
 * into member-list filters on the view's dimension views before CursorBuilder builds the cursor.
 * getCursor hands a cursor out and flags it, so the next resetCubeCursor call rewinds its
 * dimension cursors. preprocess closes the cursors of expired containers, and
 * closeAllCubeViewCursor closes every cursor and empties the table.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.rptservice.engine.infocenter.MDimensionDesc;

public class CursorManager {
	
	public final static int STATUS_NOTEXIST = 0;
	public final static int STATUS_EXIST = 1;
	
	private CubeWorkingTable cubeWorkingTable;
	
	CursorManager()
	{
		cubeWorkingTable = new CubeWorkingTable();
	}
	
	/**
	 * Closes the cursor of each expired container and drops its entry, so a later
	 * registerDataContainer for that name builds a fresh cursor instead of returning early; a null
	 * table means nothing has expired.
	 */
	void preprocess(ForceExpiredTable table)
	{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Cube CursorManager.preprocess()..");
		}
		if(table == null)
			return;
		List dcins = table.getExpiredDataContainers();
		int size = dcins.size();
		for(int i = 0; i < size; i++)
		{
			String dcinsName = (String)dcins.get(i);
			closeCubeViewCursor(dcinsName);
		}
	}
	
	/**
	 * A failed close is only logged, never rethrown, and the table entry is removed whether or not
	 * a cursor existed or closed cleanly.
	 */
	void closeCubeViewCursor(String dcinsName)
	{
		CubeCursor cursor = cubeWorkingTable.getCursor(dcinsName);
		if(cursor != null)
		{
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "Cube CursorManager.closeCubeViewCursor(..)   " +
						"dcinsname: " + dcinsName + "  CubeViewCursor: " + cursor);
			}
			try {
				cursor.close();
			} catch (DSException e) {
				if(JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
			}
		} 
		cubeWorkingTable.removeDataContainer(dcinsName);
	}
	
	/**
	 * Does nothing if the name is already registered, so the first registration stays until the
	 * cursor is closed. Any filter must be applied to the CubeView before CursorBuilder.builder
	 * runs, because the cursor is built from the view as it stands then.
	 */
	void registerDataContainer(String dcinsName,	int cubeQueryHandle, CubeViewInfo cubeViewInfo, 
			JDataService dataService, IExpression filterExpression) 
	throws DSException, ConditionException, JRScheduleException, JRStopEngineException
	{
		if(cubeWorkingTable.containsKey(dcinsName))
			return ;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Cube CurosrManager.registerDataContainer(..)..  cubeQueryId: " + cubeQueryHandle);
		}
		CubeView cubeView = dataService.createCubeView(cubeQueryHandle);
		CubeViewModel cubeViewModel = createViewModel(cubeViewInfo);
		if(filterExpression != null){
			applyExpressionFilter(cubeView, cubeViewModel, filterExpression);
		}
		CubeCursor cursor = CursorBuilder.builder(cubeView, cubeViewModel);
		cubeWorkingTable.addItem(dcinsName, cubeView, cursor);
	}

	/**
	 * Row and column dimensions are placed by their depth, not by list order: a column list [B at
	 * depth 1, A at depth 0] gives colDimensions [A, B]. Each depth must fall within 0..size-1 and
	 * appear once, or an index error or a null slot results. Measures keep list order.
	 */
	private CubeViewModel createViewModel(CubeViewInfo cubeViewInfo)
	{
		List rowDims = cubeViewInfo.getRowDimDescs();
		List colDims = cubeViewInfo.getColDimDescs();
		List mdims = cubeViewInfo.getMDimDescs();
		int rowSize = rowDims.size();
		int colSize = colDims.size();
		int mdimSize = mdims.size();
		RptDimensionView[] rowDimensions = new RptDimensionView[rowSize];
		for(int i = 0;i < rowSize; i++)
		{
			DimensionDesc desc = (DimensionDesc)rowDims.get(i);
			RptDimensionView rptDimView = new RptDimensionView(desc.getDimensionName(),
					desc.getBasedFieldName(), desc.getSortType());
			rowDimensions[desc.getDepth()] = rptDimView;
		}
		RptDimensionView[] colDimensions = new RptDimensionView[colSize];
		for(int i = 0;i < colSize; i++)
		{
			DimensionDesc desc = (DimensionDesc)colDims.get(i);
			RptDimensionView rptDimView = new RptDimensionView(desc.getDimensionName(),
					desc.getBasedFieldName(), desc.getSortType());
			colDimensions[desc.getDepth()] = rptDimView;
		}
		RptMeasureView[] measures = new RptMeasureView[mdimSize];
		for(int i =0;i < mdimSize; i++)
		{
			MDimensionDesc desc = (MDimensionDesc)mdims.get(i);
			RptMeasureView rptColumnView = new RptMeasureView(desc.getMdimensionName(),
					desc.getBasedFieldName(), desc.getFunctionType(), 
					desc.getCaculateType());
			measures[i] = rptColumnView;
		}
		return new CubeViewModel(rowDimensions,
				colDimensions, measures);
	}
	
	/**
	 * Builds a column edge and a row edge, with one dimension view per model dimension. Each view
	 * gets a member-list filter when its mapping (based field) name is a key in the parsed filter
	 * map. The measure view is appended to the column edge after all column dimensions.
	 */
	private void applyExpressionFilter(CubeView cubeView, 
			CubeViewModel cubeViewModel, IExpression filterExpression) 
	throws DSException, ConditionException,
	JRScheduleException
	{
		EdgeView colOrdinateEdge = cubeView.createOrdinateEdge();
		EdgeView rowOrdinateEdge = cubeView.createOrdinateEdge();
		RptDimensionView[] colDimensions = cubeViewModel.getColDimensions();
		RptDimensionView[] rowDimensions = cubeViewModel.getRowDimensions();
		cubeViewModel.getMeasures();
		HashMap dims = new HashMap();
		
		// Parse the whole expression first; an unsupported expression throws here, before any edge
		// is populated.
		analyzeFilterInfo(filterExpression, dims);
		
		int length = colDimensions.length;
		for(int i = 0; i < length; i++)
		{
			String dimName = colDimensions[i].getName();
			String fieldName = colDimensions[i].getmappingName();
			DimensionView dimView = colOrdinateEdge.createDimensionView(dimName);
			this.addMemberListFilter(dimView, dims, fieldName);
			colOrdinateEdge.addDimensionView(dimView);
		}
		
		length = rowDimensions.length;
		for(int i = 0; i < length; i++)
		{
			String dimName = rowDimensions[i].getName();
			String fieldName = rowDimensions[i].getmappingName();
			DimensionView dimView = rowOrdinateEdge.createDimensionView(dimName);
			this.addMemberListFilter(dimView, dims, fieldName);
			rowOrdinateEdge.addDimensionView(dimView);
		}
		
		colOrdinateEdge.addDimensionView(colOrdinateEdge.createMeasreView());
		
	}
	
	/**
	 * A field name missing from the map adds no filter step, so that dimension stays unfiltered.
	 * Members are added in the order analyzeFilterInfo collected them.
	 */
	private void addMemberListFilter(DimensionView dimView, HashMap dims, String fieldName) throws DSException
	{
		if(!dims.containsKey(fieldName))
			return;
		List filterItems = (List)dims.get(fieldName);
		MemberListFilter memberListFilter = (MemberListFilter)dimView.createDimensionStepManager().createDimensionStep(
				DimensionStepType.MEMBERLISTFILTER);
		JMemberList memberList = memberListFilter.getMemberList();
		int size = filterItems.size();
		for(int i = 0; i < size; i++)
		{
			memberList.addMember((String)filterItems.get(i));
		}
		memberListFilter.setMemberList(memberList);
	}
	
	/**
	 * Accepts only a tree of AND nodes whose leaves are equality conditions, and recurses through
	 * both sides of each AND. Any OR, other operator, non-binary logic or non-boolean expression
	 * throws JRScheduleException 2250017. For each leaf, the name from the left operand becomes
	 * the map key and the name from the right operand is appended to that key's list. For example,
	 * a = x AND a = y AND b = z yields {a: [x, y], b: [z]}.
	 */
	void analyzeFilterInfo(IExpression filterExpression, HashMap filterInfo) throws ConditionException, JRScheduleException
	{
		String item = null, dimName = null;
		int type = filterExpression.expressionType();
		if(ExpressionToolKit.isBooleanExp(type))
		{
			if(ExpressionToolKit.isLogicExp(type))
			{
				if(ExpressionToolKit.isBinaryLogicExp(type))
				{
					IBinaryLogicExpression binaryExp = (IBinaryLogicExpression)filterExpression;
					IExpression left = binaryExp.getExpression1();
					IExpression right = binaryExp.getExpression2();
					int operator = binaryExp.getOperator().operatorType();
					if(OperatorToolKit.isAnd(operator))
					{
						analyzeFilterInfo(left, filterInfo);
						analyzeFilterInfo(right, filterInfo);
					}
					else
						throw new JRScheduleException(2250017, 
								new String[]{"IExpression format error while doing cube drill filter"}, null);
				}
				else
					throw new JRScheduleException(2250017, 
						new String[]{"IExpression format error while doing cube drill filter"}, null);
			}
			else if(ExpressionToolKit.isBinaryConditionExp(type))
			{
				IBinaryConditionExpression binaryCondition = 
					(IBinaryConditionExpression)filterExpression;
				IExpression left = binaryCondition.getExpression1();
				IExpression right = binaryCondition.getExpression2();
				int operator = binaryCondition.getOperator().operatorType();
				if(OperatorToolKit.isEquals(operator))
				{
					dimName = addDimensionView(left);
					item = addDimensionView(right);
					this.addItem(filterInfo, dimName, item);
				}
				else
					throw new JRScheduleException(2250017, 
							new String[]{"IExpression format error while doing cube drill filter"}, null);	
			}
			else
				throw new JRScheduleException(2250017, 
						new String[]{"IExpression format error while doing cube drill filter"}, null);
		}
		else
			throw new JRScheduleException(2250017, 
				new String[]{"IExpression format error while doing cube drill filter"}, null);
	}
	
	/**
	 * Returns a name for a variable operand: the attribute name for a reference, and getName() for
	 * a constant, formula or parameter. Any other kind of expression throws the same format
	 * exception.
	 */
	private String addDimensionView(IExpression expression) throws ConditionException, JRScheduleException
	{
		int type = expression.expressionType();
		String filterItem = new String();
		if(ExpressionToolKit.isVariableExp(type))
		{
			if(ExpressionToolKit.isReference(type))
			{
				IReference ref = (IReference)expression;
				filterItem = ref.getAttributeName();
			}
			else if(ExpressionToolKit.isConstant(type))
			{
				IConstant constant = (IConstant)expression;
				filterItem = constant.getName();
			}
			else if(ExpressionToolKit.isFormula(type))
			{
				IFormula formula = (IFormula)expression;
				filterItem = formula.getName();
			}
			else if(ExpressionToolKit.isParameter(type))
			{
				IParameter parameter = (IParameter)expression;
				filterItem = parameter.getName();
			}
			else
				throw new JRScheduleException(2250017, 
						new String[]{"IExpression format error while doing cube drill filter"}, null);
		}
		else
			throw new JRScheduleException(2250017, 
					new String[]{"IExpression format error while doing cube drill filter"}, null);
		return filterItem;
	}
	
	/**
	 * Creates the key's list on first use. Repeated items are kept, so the same member can appear
	 * twice in one dimension's list.
	 */
	private void addItem(HashMap filterInfo, String dimName, String item)
	{
		List list;
		if(filterInfo.containsKey(dimName))
		{
			list = (List)filterInfo.get(dimName);
			list.add(item);
		}
		else
		{
			list = new LinkedList();
			list.add(item);
			filterInfo.put(dimName, list);
		}
	}
	
	/**
	 * Handing out a cursor marks it as needing a reset, because the caller may move its dimension
	 * cursors; resetCubeCursor uses this flag.
	 */
	CubeCursor getCursor(String dcinsName)
	{
		CubeCursor cursor = cubeWorkingTable.getCursor(dcinsName);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "CursorManager.getCursor(..):  dcInsName" +
					dcinsName + "  CubeViewCurosr: " + cursor);
		}
		// Sets the flag even when the trace is off and whatever the looked-up cursor is.
		cubeWorkingTable.setNeedResetCursor(dcinsName, true);
		return cursor;
	}
	
	/**
	 * Rewinds only when getCursor has flagged the name since the last reset. It then calls
	 * beforeFirst on every dimension cursor of every ordinate edge. The flag is cleared in all
	 * cases, so a second call without an intervening getCursor does nothing.
	 */
	void resetCubeCursor(String dcinsName) throws DSException
	{
		if(cubeWorkingTable.isNeedResetCursor(dcinsName))
		{
			List ordinateEdges = cubeWorkingTable.getCursor(dcinsName).getOrdinateEdge();
			int length = ordinateEdges.size();
			for(int i=0 ; i< length; i++){
				
				List dims = ((EdgeCursor)ordinateEdges.get(i)).getDimensionCursor();
				int dimLength = dims.size();
				for(int j = 0; j < dimLength; j++)
				{
					DimensionCursor dcursor = (DimensionCursor)dims.get(j);
					dcursor.beforeFirst();
				}
			}
		}
		
		cubeWorkingTable.setNeedResetCursor(dcinsName, false);
	}
	
	void submitCubeWorkingTable()
	{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Cube CursorManager.submitCubeWorkingTable()");
		}
		// Delegates to the working table.
		this.cubeWorkingTable.submit();
	}
	
	int getStatus(String dcinsName)
	{
		return cubeWorkingTable.getStatus(dcinsName);
	}
	
	void closeAllCubeViewCursor()
	{
		this.closeAndClear();
	}
	
	/**
	 * Closes each registered cursor through closeCubeViewCursor, so close failures are logged and
	 * skipped, then clears the whole table.
	 */
	private void closeAndClear()
	{
		List allDCInsname = this.cubeWorkingTable.getAllDCInsname();
		for(int i=0; i<allDCInsname.size(); i++)
		{
			String dcinsname = (String)allDCInsname.get(i);
			this.closeCubeViewCursor(dcinsname);
		}
		this.cubeWorkingTable.clear();
	}
}
