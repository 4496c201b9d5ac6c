/*
 * Hands out expression and operator factories through static synchronized methods. The no-argument
 * getters load a fixed implementation class by name through reflection once and cache the instance
 * in a static field, so every later call returns the same object. A loading failure is logged and
 * rethrown as a ConditionException with its own key. The overloads that take a universe, report or
 * scope build a new ExpressionFactoryImpl on each call instead. The overload that takes a
 * business-logic name chooses among these paths.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;

import jet.dataengine.util.DSLog;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * The creator of implementation class of IExpressionFactory and operator factories.
 */
public final class ExpressionFactoryCreator {
	private static DSLog log = DSLog.getDSLog(ExpressionFactoryCreator.class.getName());
	/**
	 * Cached instances that stay null until their first successful load; a failed load leaves the
	 * field null, so the next call tries again.
	 */
	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInfoFactory;


	/**
	 * Constructor
	 */
	private ExpressionFactoryCreator() {
	}

	/**
	 * Synchronizing on the class means that concurrent first calls create only one instance.
	 * Failures map to keys 8200 for instantiation, 8201 for illegal access and 8202 for a missing
	 * class, with log codes 5130 to 5132.
	 */
	public static synchronized IExpressionFactory getIExpressionFactory()
			throws ConditionException
	{
		String factoryClass = "com.mirevo.dataservice.expression.ExpressionFactoryImpl";

		if (expressionFactory == null) {
			try {
				// Class.newInstance needs an accessible no-argument constructor. An exception
				// thrown by that constructor itself is not one of the caught types, so it
				// propagates unchanged.
				expressionFactory = (IExpressionFactory)Class.forName(
						factoryClass).newInstance();
			}
			catch (InstantiationException ex) {
				log.error(5130, new Object[]{"Instantiation Exception when ExpressionFactory class loading"}, ex);
				throw new ConditionException(8200, new Object[]{"Instantiation Exception " +
			                ex.getMessage()});
			}
			catch (IllegalAccessException ex) {
				log.error(5131, new Object[]{"Illegal Access Exception when ExpressionFactory class loading"}, ex);
				throw new ConditionException(8201, new Object[]{"Illegal Access Exception " +
			                ex.getMessage()});
			}
			catch (ClassNotFoundException ex) {				
				log.error(5132, new Object[]{"Class Not Found Exception when ExpressionFactory class loading"}, ex);
				throw new ConditionException(8202, new Object[]{"Class Not Found Exception " +
			                ex.getMessage()});
			}
		}
		return expressionFactory;
	}
	
	public static synchronized IExpressionFactory getIExpressionFactory(
			JetUUniverse universe,
			String objectUUID) {
		// Nothing is cached here; each call returns a new factory bound to the given universe and
		// object UUID.
		return new ExpressionFactoryImpl(universe,objectUUID);
	}
	
	public static synchronized IExpressionFactory getIExpressionFactory(
			JetUUniverse universe,
			String objectUUID,
			BLNode businessView) {
		// A non-null view that is neither JBusinessLogic nor JUnifiedBusinessView makes this
		// return null instead of a factory, so callers must check the result. A null view is
		// passed through to the constructor.
		if (businessView != null)
		{
			if (!(businessView instanceof JBusinessLogic) &&
				!(businessView instanceof JUnifiedBusinessView))
				return null;
		}
		
		return new ExpressionFactoryImpl(universe,objectUUID,businessView);
	}	
	
	public static synchronized IExpressionFactory getIExpressionFactory(
			JetUUniverse universe,
			String objectUUID,
			String blName) throws ConditionException
	{
		// With a universe and a UUID but a null blName, a per-object factory is built. With a
		// blName such as "Sales", the view is looked up through getBV and then type-checked, which
		// can yield null. If either the universe or the UUID is null, the shared cached factory is
		// returned and the other arguments are ignored.
		if (universe != null && objectUUID != null)
		{
			if (blName == null)
				return getIExpressionFactory(universe,objectUUID);
			BLNode businessView = universe.getBV(objectUUID,blName);
			return getIExpressionFactory(universe,objectUUID,businessView);
		}
		else
		{
			return getIExpressionFactory();
		}
	}
	

	public static synchronized IOperatorFactory getIOperatorFactory()
			throws ConditionException
	{
		String factoryClass = "com.mirevo.dataservice.expression.OperatorFactoryImpl";

		// Follows the same lazy caching pattern as the expression factory, with keys 8203 to 8205
		// and log codes 5133 to 5135.
		if (operatorFactory == null) {
			try {
				operatorFactory = (IOperatorFactory)Class.forName(
						factoryClass).newInstance();
			}
			catch (InstantiationException ex) {
				log.error(5133, new Object[]{"Instantiation Exception when OperatorFactory class loading"}, ex);
				throw new ConditionException(8203, new Object[]{"Instantiation Exception " +
			                ex.getMessage()});
			}
			catch (IllegalAccessException ex) {
				log.error(5134, new Object[]{"Illegal Access Exception when OperatorFactory class loading"}, ex);				
				throw new ConditionException(8204, new Object[]{"Illegal Access Exception " +
			                ex.getMessage()});
			}
			catch (ClassNotFoundException ex) {				
				log.error(5135, new Object[]{"Class Not Found Exception when OperatorFactory class loading"}, ex);
				throw new ConditionException(8205, new Object[]{"Class Not Found Exception " +
			                ex.getMessage()});
			}
		}
		return operatorFactory;
	}

	public static synchronized IOperatorInforFactory getIOperatorInforFactory()
			throws ConditionException
	{
		String factoryClass = "com.mirevo.dataservice.expression.OperatorInfoFactoryImpl";

		// Follows the same lazy caching pattern, with keys 8206 to 8208 and log codes 5136 to
		// 5138.
		if (operatorInfoFactory == null) {
			try {
				operatorInfoFactory = (IOperatorInforFactory)Class.forName(
						factoryClass).newInstance();
			}
			catch (InstantiationException ex) {
				log.error(5136, new Object[]{"Instantiation Exception when OperatorInfoFactory class loading"}, ex);
				throw new ConditionException(8206, new Object[]{"Instantiation Exception " +
			                ex.getMessage()});
			}
			catch (IllegalAccessException ex) {				
				log.error(5137, new Object[]{"Illegal Access Exception when OperatorInfoFactory class loading"}, ex);
				throw new ConditionException(8207, new Object[]{"Illegal Access Exception " +
			                ex.getMessage()});
			}
			catch (ClassNotFoundException ex) {				
				log.error(5138, new Object[]{"Class Not Found Exception when OperatorInfoFactory class loading"}, ex);
				throw new ConditionException(8208, new Object[]{"Class Not Found Exception " +
			                ex.getMessage()});
			}
		}
		return operatorInfoFactory;
	}
	
	public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse u, IReport report, String subreportAlias, 
		String tableGroup, String tableAlias, int scopeMode)
	{

		// Builds a new factory on each call and passes the report, subreport alias, table group,
		// table alias and scope mode straight to the constructor.
		return new ExpressionFactoryImpl(u, report, subreportAlias, tableGroup, tableAlias, scopeMode);
	}

	public static synchronized IExpressionFactory getIExpressionFactory(Scope reportScope)
	{
		// Builds a new factory on each call from the given report scope.
		return new ExpressionFactoryImpl(reportScope);
	}
}
