/*
 * Prepares a condition expression by running four passes in a fixed order (parameters, data types,
 * sort logic, NOT logic), all built on one resource container.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

public class ExpPreProcess {
	
	private ParameterValueList parameterValueList;
	
	private ParameterProcessor parameterProcessor;
	private SortProcessor sortProcessor;
	private NotProcessor notProcessor;
	private DataTypeProcessor dataTypeProcessor;
	private static final String LOG_PREFIX = "DSEX_EP : ";
	
	
	public ExpPreProcess(ResourceContainer container) {
		// The assert only runs when assertions are enabled; otherwise a null list goes on to the
		// parameter processor.
		assert container.getParameterValueList()!= null: LOG_PREFIX +"can not get ParameterValueList";
		this.parameterValueList = container.getParameterValueList();
		parameterProcessor = new ParameterProcessor(container, parameterValueList);
		dataTypeProcessor = new DataTypeProcessor(container);
		sortProcessor = new SortProcessor(container);
		notProcessor = new NotProcessor();
	}
	
	public IExpression process(IExpression exp) throws DSException {
		parameterProcessor.processParameters(exp);
		dataTypeProcessor.processDataType(exp);
		sortProcessor.processSortLogic(exp);
		// The first three passes return nothing; only the NOT pass's result is handed back, so
		// callers should use the return value.
		return notProcessor.processNotLogic(exp);
	}
	
	
	
	

}
