/*
 * Builds the expression objects of the data engine's condition language: references, constants,
 * formulas, parameters, conditions, logic, sort, top-N, relation and unchecked trees. Most methods
 * hand their arguments straight to the matching implementation class. Name-bearing leaves and
 * variable-to-variable conditions are validated through ExpressionToolKit against the universe,
 * data source name, business node and scope held by the instance. Each check runs only when the
 * fields it needs are non-null, so a factory made with the no-argument constructor validates
 * nothing. The constructor chosen decides which of these four fields are set, and no method of
 * this class reassigns them afterwards. Shared boolean constants and their logic forms are created
 * once per class and returned to every caller.
 */
package com.mirevo.dataservice.expression;

import java.sql.Types;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.expression.calculate.SingleCalculateExpressionImpl;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.SingleRelationExpressionImpl;
import com.mirevo.dataservice.expression.set.SortExpressionImpl;
import com.mirevo.dataservice.expression.set.TopNExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedBinaryExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedMultiExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedSingleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedTripleExpressionImpl;
import com.mirevo.dataservice.expression.unchecked.UnCheckedVariableExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.DataContainerReferenceImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.QueryInfoFormulaImpl;
import com.mirevo.dataservice.expression.variable.QueryInfoReferenceImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.tools.QueryInfo;

/**
 * 实现了计算表达式的一些实现细节
 *
 */
public final class ExpressionFactoryImpl
	implements IExpressionFactory
{
	/**
	 * Boolean constant holding "true" with JDBC type BIT, built in the static block at the end of
	 * the class. One instance is shared by every factory and every caller of getTrue, so changing
	 * it through setValue or setDataType would change it everywhere.
	 */
	private static final IConstant TRUE_CONSTANT;

	/**
	 * Counterpart of TRUE_CONSTANT holding "false". It is also the operand inside TRUE_LOGIC, so
	 * it must exist before that expression is built.
	 */
	private static final IConstant FALSE_CONSTANT;

	/**
	 * Logic expression for true, built as the NOT operator applied to FALSE_CONSTANT.
	 * createSingleLogicExp compares incoming boolean expressions against it with equals and, on a
	 * match, returns FALSE_LOGIC.
	 */
	private static final ISingleLogicExpression TRUE_LOGIC;

	/**
	 * Logic expression for false, the NOT operator applied to TRUE_CONSTANT. It is returned by
	 * getBooleanFalse, and by createSingleLogicExp when that method's boolean argument equals
	 * TRUE_LOGIC.
	 */
	private static final ISingleLogicExpression FALSE_LOGIC;
	
	/**
	 * 元数据对象
	 *
	 */
	private JetUUniverse universe = null;
	
	/**
	 * 数据源名称
	 *
	 */
	private String dataSourceName = null;
	
	/**
	 *
	 * 默认的构造函数
	 */
	public ExpressionFactoryImpl()
	{
	}

	/**
	 *
	 * 构造函数
	 *
	 * @param universe
	 * @param dataSourceName
	 */
	public ExpressionFactoryImpl(JetUUniverse universe,String dataSourceName)
	{
		// Universe and data source name together enable the name checks in createReference,
		// createFormula and createParameter; with either one null those checks are skipped.
		// Business node stays null with this constructor, so createReference accepts any qualified
		// name and forgives any failed check on an unqualified one.
		this.universe = universe;
		this.dataSourceName = dataSourceName;
	}
	
	/**
	 * Business view node that ExpressionToolKit.getElement resolves names against. When non-null
	 * it makes qualified references strict and decides whether a failed check on an unqualified
	 * reference is forgiven. It is also passed, possibly null, to the LIKE and type compatibility
	 * checks.
	 */
	private BLNode businessNode = null;

	public ExpressionFactoryImpl(JetUUniverse universe,String dataSourceName,BLNode businessNode)
	{
		// Sets the same fields as the two-argument constructor plus the business node. Scope stays
		// null, so qualified names are resolved against the business node alone.
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.businessNode = businessNode;
	}
	
	
	/**
	 *
	 * @see jet.dataengine.api.expression.IExpressionFactory#createReference(String,boolean)
	 */
	
	public IReference createReference(String name, boolean isQualifiedName)
		throws ConditionException
	{
		// The reference object is created before any checking because checkExpAllName receives
		// that object rather than the raw name. The same instance is returned whether a check
		// passed, was skipped or failed and was forgiven.
		IReference ref=new ReferenceImpl(name,isQualifiedName);
		if(isQualifiedName)
		{
			// Qualified names are checked only when a business node exists. The name must resolve
			// either in the business node or, when a scope is present, as a qualified display name
			// in the scope. Example: with a business node that lacks the name and scope null, a
			// ConditionException with key 8494 is thrown carrying the name.
			if(businessNode!=null && ExpressionToolKit.getElement(businessNode,name)==null&&(scope==null||scope.getBLNodeByQualifiedDisplayName(name)==null))
				throw new ConditionException(8494,new String[]{name});
		}
		else
		{
			//安全检查和类型检查
			if(universe!=null&&dataSourceName!=null)
			{					
				// A failed check is not final here; the catch below decides whether to accept the
				// reference anyway.
				try{
					ExpressionToolKit.checkExpAllName(universe,this.dataSourceName,ref,scope);
				} catch(ConditionException e)
				{
					// The failure is forgiven when there is no business node to consult, when
					// ReportTools treats the name as a crosstab qualified name, or when the
					// business node resolves it. A name that fails all three tests is rejected by
					// rethrowing the original exception.
					if (businessNode==null||ReportTools.isCrosstabQualifyName(name)
								||ExpressionToolKit.getElement(businessNode,name)!=null)
						return ref;
					else
						throw e;
				}
			}
		}
		// Reached when a qualified name passed or skipped the business-node test, or when the
		// unqualified check passed or was skipped because universe or dataSourceName is null.
		return ref;
	}
	
	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createDataContainerReference(String)
	 */
	public IDataContainerReference createDataContainerReference(String name)
		throws ConditionException
	{
		// Unlike plain references, data container references are never validated by this factory,
		// whatever the constructor set.
		return new DataContainerReferenceImpl(name);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createDataContainerReference(String,boolean)
	 */
	public IDataContainerReference createDataContainerReference(String name, boolean qualifiedName)
		throws ConditionException
	{
		// The qualified flag is only stored in the DataContainerReferenceImpl; no check depends on
		// it here.
		return new DataContainerReferenceImpl(name,qualifiedName);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createQueryInfoReference(String,QueryInfo)
	 */
	
	public IQueryInfoReference createQueryInfoReference(String name, QueryInfo info)
		throws ConditionException
	{
		// Delegates with qualifiedName false, so only the unqualified branch applies, with its
		// forgiving catch.
		return createQueryInfoReference(name,false,info);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createQueryInfoReference(String,boolean,QueryInfo)
	 */
	
	public IQueryInfoReference createQueryInfoReference(String name,boolean qualifiedName, QueryInfo info)
		throws ConditionException
	{
		// The data source for checks comes from info, not from the factory's dataSourceName. info
		// must be non-null whenever universe is set, since both branches then read it.
		QueryInfoReferenceImpl ref=new QueryInfoReferenceImpl(name,qualifiedName,info);
		if(qualifiedName&&universe!=null)
		{
			JUnifiedBusinessView businessView=null;
			// A business view is looked up only when the query type is 5. For every other type
			// businessView stays null and the next line throws key 8496, so with a universe set,
			// qualified query-info references are accepted only for that query type.
			if(info.getQueryType()==5)
				businessView=universe.getBV(info.getDSName(),info.getUBVName());
			if(businessView==null) throw new ConditionException(8496,new String[]{""});
			// Same acceptance rule as qualified plain references, except the name is resolved
			// against the business view found from the query rather than the factory's business
			// node. It still falls back to the scope's qualified display names.
			if(businessView.getByDisplayName(name)==null&&(scope==null||scope.getBLNodeByQualifiedDisplayName(name)==null)) throw new ConditionException(8494,new String[]{name});
		}
		else
		{
			//安全检查和类型检查
			if(universe!=null&&info.getDSName()!=null)
			{
				try{
					ExpressionToolKit.checkExpAllName(universe,info.getDSName(), ref,scope);
				}catch(ConditionException e)
				{
					// Forgiveness here has no crosstab-name test, unlike createReference. The
					// failure is accepted only when no business node is set or the business node
					// resolves the name.
					if (businessNode==null||ExpressionToolKit.getElement(businessNode,name)!=null)
						return ref;
					else
						throw e;
				}
			}
		}
		return ref;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createReference(String)
	 */
	
	public IReference createReference(String name) throws ConditionException
	{
		// Unqualified shortcut, so only the checkExpAllName branch and its catch in
		// createReference(String, boolean) apply.
		return createReference(name,false);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createConstant(String)
	 */
	
	public IConstant createConstant(String datetimePlace)
		throws ConditionException
	{
		// The same string serves as both the constant's text and its value. No data type is set
		// here, whereas getTrue and getFalse carry BIT.
		IConstant constant = new ConstantImpl(datetimePlace);
		constant.setValue(datetimePlace);
		return constant;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createConstant(String, boolean)
	 */
	
	public IConstant createConstant(String datetimePlace, boolean isAnsi) throws ConditionException
	{
		IConstant constant = new ConstantImpl(datetimePlace, isAnsi);
		// isAnsi is tested first, so equalsIgnoreCase runs only for ANSI constants. Of those, only
		// the name LastRefreshTime, in any letter case, gets TIMESTAMP as its data type. Example:
		// "lastrefreshtime" with isAnsi true gets TIMESTAMP; the same name with isAnsi false is
		// returned as the constructor left it.
		if(isAnsi&&datetimePlace.equalsIgnoreCase("LastRefreshTime"))
			constant.setDataType(java.sql.Types.TIMESTAMP);
		return constant;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#getTrue()
	 */
	
	public IConstant getTrue() throws ConditionException
	{
		// Returns the shared singleton rather than a new constant, so every factory hands out the
		// very same object.
		return TRUE_CONSTANT;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#getFalse()
	 */
	
	public IConstant getFalse() throws ConditionException
	{
		return FALSE_CONSTANT;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createFormula(String)
	 */
	
	public IFormula createFormula(String formulaName)
		throws ConditionException
	{
		// Unlike createReference, a ConditionException from the check is not caught. An unresolved
		// formula reaches the caller as an exception whenever universe and dataSourceName are both
		// set, with no business-node fallback.
		FormulaImpl formula=new FormulaImpl(formulaName);
		//安全检查和类型检查
		if(this.universe!=null&&dataSourceName!=null)
			ExpressionToolKit.checkExpAllName(universe,this.dataSourceName,formula,scope);
		return formula;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createFormula(String, boolean)
	 */
	
	public IFormula createFormula(String name, boolean isQualifiedName) throws ConditionException
	{
		// Same uncaught check as createFormula(String). The factory never reads the qualified flag
		// itself; it only stores it in the FormulaImpl.
		FormulaImpl formula=new FormulaImpl(name,isQualifiedName);
		if(this.universe!=null&&dataSourceName!=null)
			ExpressionToolKit.checkExpAllName(universe,this.dataSourceName,formula,scope);
		return formula;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createQueryInfoFormula(String, QueryInfo)
	 */
	
	public IQueryInfoFormula createQueryInfoFormula(String formulaName, QueryInfo info)
		throws ConditionException
	{
		// Checked against the data source named by info rather than the factory's. info must be
		// non-null when universe is set, and exceptions from the check propagate unchanged.
		QueryInfoFormulaImpl formula=new QueryInfoFormulaImpl(formulaName,info);
		if(this.universe!=null&&info.getDSName()!=null)
			ExpressionToolKit.checkExpAllName(universe,info.getDSName(),formula,scope);
		return formula;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createVariableList(String)
	 */
	
	public IVariableList createVariableList(String parameterName)
		throws ConditionException
	{
		// Variable lists are created without any check, even when a universe is set.
		return new VariableListImpl(parameterName);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createParameter(String, boolean)
	 */
	
	public IParameter createParameter(String parameterName, boolean isQualifiedName)
		throws ConditionException
	{
		// Parameters follow the formula rule: they are checked only when both universe and
		// dataSourceName are set, and a failure is never forgiven.
		IParameter parameter=new ParameterImpl(parameterName,isQualifiedName);
		if(this.universe!=null&&dataSourceName!=null)
			ExpressionToolKit.checkExpAllName(universe,dataSourceName,parameter,scope);
		return parameter;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSortExp(ISortOperator)
	 */
	
	public ISortExpression createSortExp(
		ISortOperator operator)
		throws ConditionException
	{
		// Sort expressions take the operator first and the optional tuple or set operand second.
		// No factory state is consulted, so these overloads behave the same for every constructor.
		return new SortExpressionImpl(operator);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSortExp(ITupleExpression, ISortOperator)
	 */
	
	public ISortExpression createSortExp(
		ITupleExpression tupleExpression,
		ISortOperator operator)
		throws ConditionException
	{
		return new SortExpressionImpl(operator,tupleExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSortExp(ISetExpression, ISortOperator)
	 */
	
	public ISortExpression createSortExp(
		ISetExpression setExpression,
		ISortOperator operator)
		throws ConditionException
	{
		return new SortExpressionImpl(operator,setExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTopNExp(ITopNOperator)
	 */
	
	public ITopNExpression createTopNExp(ITopNOperator operator) throws ConditionException
	{
		// Top-N expressions mirror the sort overloads: operator first, optional operand second,
		// and no validation.
		return new TopNExpressionImpl(operator);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTopNExp(ITupleExpression, ITopNOperator)
	 */
	
	public ITopNExpression createTopNExp(
		ITupleExpression tupleExpression,
		ITopNOperator operator)
		throws ConditionException
	{
		return new TopNExpressionImpl(operator,tupleExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTopNExp(ISetExpression, ITopNOperator)
	 */
	
	public ITopNExpression createTopNExp(
		ISetExpression setExpression,
		ITopNOperator operator)
		throws ConditionException
	{
		return new TopNExpressionImpl(operator,setExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleCalculateExp(ISingleCalculateOperator,IVariableExpression)
	 */
	
	public ISingleCalculateExpression createSingleCalculateExp(
		ISingleCalculateOperator operator,
		IVariableExpression variableExpression)
		throws ConditionException
	{
		// Wraps the variable with the operator without checking either one.
		return new SingleCalculateExpressionImpl(operator,variableExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleCalculateExp(ISingleCalculateOperator,ICalculateExpression)
	 */
	
	public ISingleCalculateExpression createSingleCalculateExp(
		ISingleCalculateOperator operator,
		ICalculateExpression calculateExpression)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryCalculateExp(IBinaryCalculateOperator,IVariableExpression,IVariableExpression)
	 */
	
	public IBinaryCalculateExpression createBinaryCalculateExp(
		IBinaryCalculateOperator operator,
		IVariableExpression firstVariable,
		IVariableExpression secondeVariable)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryCalculateExp(IBinaryCalculateOperator,IVariableExpression,ICalculateExpression)
	 */
	
	public IBinaryCalculateExpression createBinaryCalculateExp(
		IBinaryCalculateOperator operator,
		IVariableExpression variable,
		ICalculateExpression calculate)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryCalculateExp(IBinaryCalculateOperator,ICalculateExpression,IVariableExpression)
	 */
	
	public IBinaryCalculateExpression createBinaryCalculateExp(
		IBinaryCalculateOperator operator,
		ICalculateExpression calculate,
		IVariableExpression variable)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryCalculateExp(IBinaryCalculateOperator,ICalculateExpression,ICalculateExpression)
	 */
	
	public IBinaryCalculateExpression createBinaryCalculateExp(
		IBinaryCalculateOperator operator,
		ICalculateExpression firstCalculate,
		ICalculateExpression secondeCalculate)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		IVariableExpression variable1,
		IVariableExpression variable2,
		IVariableExpression variable3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		IVariableExpression variable1,
		IVariableExpression variable2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		IVariableExpression variable1,
		ICalculateExpression calculate2,
		IVariableExpression variable3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		IVariableExpression variable1,
		ICalculateExpression calculate2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		ICalculateExpression calculate1,
		IVariableExpression variable2,
		IVariableExpression variable3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		ICalculateExpression calculate1,
		IVariableExpression variable2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		ICalculateExpression calculate1,
		ICalculateExpression calculate2,
		IVariableExpression variable3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleCalculateExp
	 */
	
	public ITripleCalculateExpression createTripleCalculateExp(
		ITripleCalculateOperator operator,
		ICalculateExpression calculate1,
		ICalculateExpression calculate2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleConditionExp(ISingleConditionOperator,IVariableExpression)
	 */
	
	public ISingleConditionExpression createSingleConditionExp(
		ISingleConditionOperator operator,
		IVariableExpression variableExpression)
		throws ConditionException
	{
		// Single conditions are built without checks for both operand kinds.
		return new SingleConditionExpressionImpl(operator,variableExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleConditionExp(ISingleConditionOperator,ICalculateExpression)
	 */
	
	public ISingleConditionExpression createSingleConditionExp(
		ISingleConditionOperator operator,
		ICalculateExpression calculateExpression)
		throws ConditionException
	{
		return new SingleConditionExpressionImpl(operator,calculateExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryConditionExp(IBinaryConditionOperator,IVariableExpression,IVariableExpression)
	 */
	
	public IBinaryConditionExpression createBinaryConditionExp(
		IBinaryConditionOperator operator,
		IVariableExpression firstVariable,
		IVariableExpression secondVariable)
		throws ConditionException
	{
		// checkLikeOrNotLikeExp runs before checkIVarExpTypeCompatible, so when both would fail
		// the caller sees the LIKE error. Both run only when a universe is set; dataSourceName,
		// businessNode and scope are passed through even when null.
		if((universe)!=null)
		{
			ExpressionToolKit.checkLikeOrNotLikeExp(universe,dataSourceName,businessNode,operator,firstVariable,secondVariable,scope);
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,firstVariable,secondVariable,scope);
		}
		// The expression is built only after the checks succeed, so a failed check creates no
		// object.
		return new BinaryConditionExpressionImpl(operator,firstVariable,secondVariable);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryConditionExp(IBinaryConditionOperator,IVariableExpression,ICalculateExpression)
	 */
	
	public IBinaryConditionExpression createBinaryConditionExp(
		IBinaryConditionOperator operator,
		IVariableExpression variable,
		ICalculateExpression calculate)
		throws ConditionException
	{
		// The calculation operand is accepted only when it is a single calculation wrapping a
		// variable. Anything else throws UnsupportedOperationException; the exception message
		// names the calculation only when the outer shape matched and the inner part is wrong.
		if(ExpressionToolKit.isSingleCalculateExp(calculate.expressionType()))
		{
			IExpression singleVariable=((ISingleCalculateExpression)calculate).getExpression();
			if(ExpressionToolKit.isVariableExp(singleVariable.expressionType()))
			{
				// The checks compare the plain variable with the variable inside the calculation
				// and ignore the calculation's operator. Example: variable a against a single
				// calculation over variable b checks a with b, yet the built expression still
				// holds the whole calculation as its second operand.
				IVariableExpression secondVariable=(IVariableExpression)(singleVariable);
				if((universe)!=null)
				{
					ExpressionToolKit.checkLikeOrNotLikeExp(universe,dataSourceName,businessNode,operator,variable,secondVariable,scope);
					ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variable,secondVariable,scope);
				}
				return new BinaryConditionExpressionImpl(operator,variable,calculate);
			}
			else
			{
				throw new UnsupportedOperationException("The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "+calculate);
			}
		}
		else
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryConditionExp(IBinaryConditionOperator,ICalculateExpression,IVariableExpression)
	 */
	
	public IBinaryConditionExpression createBinaryConditionExp(
		IBinaryConditionOperator operator,
		ICalculateExpression calculate,
		IVariableExpression variable)
		throws ConditionException
	{
		// Mirror of the previous overload with the calculation on the left. The unwrapped variable
		// becomes the first argument of both checks, keeping the caller's operand order.
		if(ExpressionToolKit.isSingleCalculateExp(calculate.expressionType()))
		{
			IExpression singleVariable=((ISingleCalculateExpression)calculate).getExpression();
			if(ExpressionToolKit.isVariableExp(singleVariable.expressionType()))
			{
				IVariableExpression firstVariable=(IVariableExpression)(singleVariable);
				if((universe)!=null)
				{
					ExpressionToolKit.checkLikeOrNotLikeExp(universe,dataSourceName,businessNode,operator,firstVariable,variable,scope);
					ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,firstVariable, variable,scope);
				}
				return new BinaryConditionExpressionImpl(operator,calculate,variable);
			}
			else
			{
				throw new UnsupportedOperationException("The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "+calculate);
			}
		}
		else
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryConditionExp(IBinaryConditionOperator,ICalculateExpression,ICalculateExpression)
	 */
	
	public IBinaryConditionExpression createBinaryConditionExp(
		IBinaryConditionOperator operator,
		ICalculateExpression firstCalculate,
		ICalculateExpression secondCalculate)
		throws ConditionException
	{
		// Both calculations are unwrapped before any check, and the first is fully validated
		// before the second is inspected. These variables remain null only on paths that throw.
		IVariableExpression firstVariable=null;
		IVariableExpression secondVariable=null;
		if(ExpressionToolKit.isSingleCalculateExp(firstCalculate.expressionType()))
		{
			IExpression singleVariable=((ISingleCalculateExpression)firstCalculate).getExpression();
			if(ExpressionToolKit.isVariableExp(singleVariable.expressionType()))
			{
				firstVariable=(IVariableExpression)(singleVariable);
			}
			else
			{
				throw new UnsupportedOperationException("The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "+firstCalculate);
			}
		}
		else
		{
			throw new UnsupportedOperationException();
		}
		if(ExpressionToolKit.isSingleCalculateExp(secondCalculate.expressionType()))
		{
			IExpression singleVariable=((ISingleCalculateExpression)secondCalculate).getExpression();
			if(ExpressionToolKit.isVariableExp(singleVariable.expressionType()))
			{
				secondVariable=(IVariableExpression)(singleVariable);
				// The checks run only once both inner variables are known, comparing them in the
				// caller's order. The built expression keeps the two original calculations, not
				// the unwrapped variables.
				if((universe)!=null)
				{
					ExpressionToolKit.checkLikeOrNotLikeExp(universe,dataSourceName,businessNode,operator,firstVariable,secondVariable,scope);
					ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,firstVariable, secondVariable,scope);
				}
				return new BinaryConditionExpressionImpl(operator,firstCalculate,secondCalculate);
			}
			else
			{
				throw new UnsupportedOperationException("The expression in singleCalculateExpression should be IVariableExpression! Pls check the singleCalculateExpression: "+secondCalculate);
			}
		}
		else
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(IIn, IVariableExpression, IReference)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		IIn in,
		IVariableExpression variableExpression,
		IReference reference)
		throws ConditionException
	{
		// The IN expression is created before the type check, the reverse of
		// createBinaryConditionExp. If the check throws, the new object is simply dropped. No LIKE
		// check applies to IN.
		BinaryConditionExpressionImpl expression=new BinaryConditionExpressionImpl(
			in,
			variableExpression,
			reference);
		// Only type compatibility between the tested variable and the reference is checked, and
		// only when a universe is set.
		if(universe !=null)
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variableExpression,reference,scope);
		return expression;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(IIn, ICalculateExpression, IReference)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		IIn in,
		ICalculateExpression calculateExpression,
		IReference reference)
		throws ConditionException
	{
		// With a calculation on the left no check runs at all, even when a universe is set. The
		// same holds for every IN and NOT IN overload that takes a calculation.
		return new BinaryConditionExpressionImpl(
			in,
			calculateExpression,
			reference);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(INotIn, IVariableExpression, IReference)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		INotIn notIn,
		IVariableExpression variableExpression,
		IReference reference)
		throws ConditionException
	{
		// NOT IN over a reference follows the IN rule: construct first, then type-check when a
		// universe is set.
		BinaryConditionExpressionImpl expression=new BinaryConditionExpressionImpl(
			notIn,
			variableExpression,
			reference);
		if(universe !=null)
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variableExpression,reference,scope);
		return expression;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(INotIn, ICalculateExpression, IReference)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		INotIn notIn,
		ICalculateExpression calculateExpression,
		IReference reference)
		throws ConditionException
	{
		return new BinaryConditionExpressionImpl(
			notIn,
			calculateExpression,
			reference);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(IIn, IVariableExpression, IVariableList)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		IIn in,
		IVariableExpression variableExpression,
		IVariableList parameter)
		throws ConditionException
	{
		// Against a variable list, the tested variable is type-checked with the list itself.
		BinaryConditionExpressionImpl expression=new BinaryConditionExpressionImpl(
			in,
			variableExpression,
			parameter);
		if(universe !=null)
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variableExpression,parameter,scope);
		return expression;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(IIn, ICalculateExpression, IVariableList)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		IIn in,
		ICalculateExpression calculateExpression,
		IVariableList parameter)
		throws ConditionException
	{
		return new BinaryConditionExpressionImpl(
			in,
			calculateExpression,
			parameter);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(INotIn, IVariableExpression, IVariableList)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		INotIn notIn,
		IVariableExpression variableExpression,
		IVariableList parameter)
		throws ConditionException
	{
		// Same construct-then-check order as the IN variant above.
		BinaryConditionExpressionImpl expression=new BinaryConditionExpressionImpl(
			notIn,
			variableExpression,
			parameter);
		if(universe !=null)
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variableExpression,parameter,scope);
		return expression;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryInExp(INotIn, ICalculateExpression, IVariableList)
	 */
	
	public IBinaryConditionExpression createBinaryInExp(
		INotIn notIn,
		ICalculateExpression calculateExpression,
		IVariableList parameter)
		throws ConditionException
	{
		return new BinaryConditionExpressionImpl(
			notIn,
			calculateExpression,
			parameter);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , ICalculateExpression , IVariableExpression , IVariableExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		ICalculateExpression calculate1,
		IVariableExpression variable2,
		IVariableExpression variable3)
		throws ConditionException
	{
		// Triple conditions with any calculation operand are built without checks; only the
		// all-variable overload validates its operands.
		return new TripleConditionExpressionImpl(
			operator,
			calculate1,
			variable2,
			variable3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , IVariableExpression , ICalculateExpression , IVariableExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		IVariableExpression variable1,
		ICalculateExpression calculate2,
		IVariableExpression variable3)
		throws ConditionException
	{
		return new TripleConditionExpressionImpl(
			operator,
			variable1,
			calculate2,
			variable3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , IVariableExpression , IVariableExpression , ICalculateExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		IVariableExpression variable1,
		IVariableExpression variable2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		return new TripleConditionExpressionImpl(
			operator,
			variable1,
			variable2,
			calculate3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , ICalculateExpression , ICalculateExpression , IVariableExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		ICalculateExpression calculate1,
		ICalculateExpression calculate2,
		IVariableExpression variable3)
		throws ConditionException
	{
		return new TripleConditionExpressionImpl(
			operator,
			calculate1,
			calculate2,
			variable3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , IVariableExpression , ICalculateExpression , ICalculateExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		IVariableExpression variable1,
		ICalculateExpression calculate2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		return new TripleConditionExpressionImpl(
			operator,
			variable1,
			calculate2,
			calculate3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , ICalculateExpression , IVariableExpression , ICalculateExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		ICalculateExpression calculate1,
		IVariableExpression variable2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		return new TripleConditionExpressionImpl(
			operator,
			calculate1,
			variable2,
			calculate3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , IVariableExpression , IVariableExpression , IVariableExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		IVariableExpression variable1,
		IVariableExpression variable2,
		IVariableExpression variable3)
		throws ConditionException
	{
		TripleConditionExpressionImpl expression=new TripleConditionExpressionImpl(
			operator,
			variable1,
			variable2,
			variable3);
		// The first variable is checked against each of the other two in turn, so the second and
		// third are never compared with each other. A failure on the second pair surfaces only
		// after the first pair passed.
		if(universe !=null)
		{
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variable1,variable2,scope);
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,variable1,variable3,scope);
		}
		return expression;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createTripleConditionExp(ITripleConditionOperator , ICalculateExpression , ICalculateExpression , ICalculateExpression )
	 */
	
	public ITripleConditionExpression createTripleConditionExp(
		ITripleConditionOperator operator,
		ICalculateExpression calculate1,
		ICalculateExpression calculate2,
		ICalculateExpression calculate3)
		throws ConditionException
	{
		return new TripleConditionExpressionImpl(
			operator,
			calculate1,
			calculate2,
			calculate3);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleLogicExp(ISingleLogicOperator,IVariableExpression)
	 */
	
	public ISingleLogicExpression createSingleLogicExp(
		ISingleLogicOperator operator,
		IVariableExpression variableExpression)
		throws ConditionException
	{
		// Wraps a variable under the given operator, with no check and no simplification.
		return new SingleLogicExpressionImpl(operator,variableExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleLogicExp(ISingleLogicOperator,IBooleanExpression)
	 */
	
	public IExpression createSingleLogicExp(
		ISingleLogicOperator operator,
		IBooleanExpression booleanExpression)
		throws ConditionException
	{
		// A single-logic argument is simplified instead of wrapped: TRUE_LOGIC becomes
		// FALSE_LOGIC, FALSE_LOGIC becomes TRUE_LOGIC, and any other single-logic expression is
		// unwrapped to its inner expression through ISingle. The operator argument is not read on
		// this path. Example: passing a single-logic expression over condition c returns c itself.
		if(ExpressionToolKit.isSingleLogicExp(booleanExpression.expressionType()))
		{
			// Matching uses equals, so whether an equivalent but distinct expression also matches
			// depends on SingleLogicExpressionImpl. The shared singletons themselves always match.
			if(booleanExpression.equals(TRUE_LOGIC))
				return FALSE_LOGIC;
			else if(booleanExpression.equals(FALSE_LOGIC))
				return TRUE_LOGIC;
			else
				return ((ISingle)booleanExpression).getExpression();
		}
		else
			return new SingleLogicExpressionImpl(operator,booleanExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#getBooleanTrue()
	 */
	
	public ISingleLogicExpression getBooleanTrue() throws ConditionException
	{
		// Returns the shared TRUE_LOGIC instance, the same one createSingleLogicExp recognises for
		// simplification.
		return TRUE_LOGIC;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#getBooleanFalse()
	 */
	
	public ISingleLogicExpression getBooleanFalse() throws ConditionException
	{
		// Returns the shared FALSE_LOGIC instance rather than building a new expression.
		return FALSE_LOGIC;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryLogicExp(IBinaryLogicOperator,IVariableExpression,IVariableExpression)
	 */
	
	public IBinaryLogicExpression createBinaryLogicExp(
		IBinaryLogicOperator operator,
		IVariableExpression firstVariable,
		IVariableExpression secondVariable)
		throws ConditionException
	{
		// Only the two-variable form is type-checked, after construction; the overloads with a
		// boolean operand are built unchecked.
		BinaryLogicExpressionImpl expression= new BinaryLogicExpressionImpl(
			operator,
			firstVariable,
			secondVariable);
		if(universe !=null)
			ExpressionToolKit.checkIVarExpTypeCompatible(universe,dataSourceName,businessNode,firstVariable,secondVariable,scope);
		return expression;
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryLogicExp(IBinaryLogicOperator,IBooleanExpression,IVariableExpression)
	 */
	
	public IBinaryLogicExpression createBinaryLogicExp(
		IBinaryLogicOperator operator,
		IBooleanExpression booleanExpression,
		IVariableExpression variableExpression)
		throws ConditionException
	{
		// A boolean operand on either side skips the type check, even when the other side is a
		// variable.
		return new BinaryLogicExpressionImpl(operator,booleanExpression,variableExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryLogicExp(IBinaryLogicOperator,IVariableExpression,IBooleanExpression)
	 */
	
	public IBinaryLogicExpression createBinaryLogicExp(
		IBinaryLogicOperator operator,
		IVariableExpression variableExpression,
		IBooleanExpression booleanExpression)
		throws ConditionException
	{
		return new BinaryLogicExpressionImpl(operator,variableExpression,booleanExpression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryLogicExp(IBinaryLogicOperator,IBooleanExpression,IBooleanExpression)
	 */
	
	public IBinaryLogicExpression createBinaryLogicExp(
		IBinaryLogicOperator operator,
		IBooleanExpression firstBoolean,
		IBooleanExpression secondBoolean)
		throws ConditionException
	{
		return new BinaryLogicExpressionImpl(operator,firstBoolean,secondBoolean);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createMultiLogicExp(IMultiLogicOperator,IExpression[])
	 */
	
	public IMultiLogicExpression createMultiLogicExp(
		IMultiLogicOperator operator,
		IExpression[] tupleExpressions)
		throws ConditionException
	{
		// The array is handed to MultiLogicExpressionImpl as given, without checks or
		// simplification of its members.
		return new MultiLogicExpressionImpl(operator,tupleExpressions);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createRelationModelExp(String, String, JRelationalSchema, JRelationModel)
	 */
	
	public IRelationModelExpression createRelationModelExp(
		String dsName,
		String uuvName,
		JRelationalSchema universe,
		JRelationModel relationModel)
		throws ConditionException
	{
		// The universe parameter here is a relational schema and shadows the factory's universe
		// field, which this method does not use. A DSException from construction is rethrown as a
		// ConditionException with the same error key and the original as cause, so callers deal
		// with one exception type.
		try
		{
			return new XMLRelationModelExpressionImpl(
				dsName,
				uuvName,
				universe,
				relationModel);
		}catch(DSException e)
		{
			throw new ConditionException(e.getErrorKey(),e);
		}
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createSingleRelationExp(String, ISingleRelationOperator, IRelationExpression)
	 */
	
	public ISingleRelationExpression createSingleRelationExp(
		String key,
		ISingleRelationOperator singleRelationOp,
		IRelationExpression asRelation)
		throws ConditionException
	{
		// Relation expressions take a caller-supplied key and are built without checks; the binary
		// form keeps left and right in the order given.
		return new SingleRelationExpressionImpl(key,singleRelationOp,asRelation);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createBinaryRelationExp(String, IBinaryRelationOperator, IRelationExpression, IRelationExpression)
	 */
	
	public IBinaryRelationExpression createBinaryRelationExp(
		String key,
		IBinaryRelationOperator binaryRelationOp,
		IRelationExpression leftRelation,
		IRelationExpression rightRelation)
		throws ConditionException
	{
		return new BinaryRelationExpressionImpl(key,binaryRelationOp,leftRelation,rightRelation);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedMultiExpression(IUnCheckedOperator, IUnCheckedExpression[])
	 */
	
	public IUnCheckedMultiExpression createUnCheckedMultiExpression(
		IUnCheckedOperator operator,
		IUnCheckedExpression[] expressions)
		throws ConditionException
	{
		// Unchecked expressions are never validated, whatever the factory state; operators and
		// operands pass straight to the implementation classes.
		return new UnCheckedMultiExpressionImpl(operator,expressions);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedBinaryExpression(IUnCheckedOperator, IUnCheckedExpression, IUnCheckedExpression)
	 */
	
	public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(
		IUnCheckedOperator operator,
		IUnCheckedExpression first,
		IUnCheckedExpression second)
		throws ConditionException
	{
		return new UnCheckedBinaryExpressionImpl(operator,first,second);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedSingleExpression(IUnCheckedOperator, IUnCheckedExpression)
	 */
	
	public IUnCheckedSingleExpression createUnCheckedSingleExpression(
		IUnCheckedOperator operator,
		IUnCheckedExpression expression)
		throws ConditionException
	{
		return new UnCheckedSingleExpressionImpl(operator,expression);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedTripleExpression(IUnCheckedOperator, IUnCheckedExpression, IUnCheckedExpression, IUnCheckedExpression)
	 */
	
	public IUnCheckedTripleExpression createUnCheckedTripleExpression(
		IUnCheckedOperator operator,
		IUnCheckedExpression first,
		IUnCheckedExpression second,
		IUnCheckedExpression third)
		throws ConditionException
	{
		return new UnCheckedTripleExpressionImpl(operator,first,second,third);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedVariableExpression(String, boolean)
	 */
	
	public IUnCheckedVariableExpression createUnCheckedVariableExpression(
		String name,
		boolean isConstant)
		throws ConditionException
	{
		// The one-argument overload below leaves the constant flag to the
		// UnCheckedVariableExpressionImpl constructor's default, while this one sets it
		// explicitly.
		return new UnCheckedVariableExpressionImpl(name,isConstant);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedVariableExpression(String)
	 */
	
	public IUnCheckedVariableExpression createUnCheckedVariableExpression(String name)
		throws ConditionException
	{
		return new UnCheckedVariableExpressionImpl(name);
	}

	/**
	 * @see jet.dataengine.api.expression.IExpressionFactory#createUnCheckedConstantVariableExpression(String)
	 */
	
	public IUnCheckedVariableExpression createUnCheckedConstantVariableExpression(String name) throws ConditionException
	{		
		// Equivalent to createUnCheckedVariableExpression(name, true).
		return new UnCheckedVariableExpressionImpl(name,true);
	}

	/**
	 * Runs once, when the class is initialised. The constants must be created before the logic
	 * expressions because TRUE_LOGIC wraps FALSE_CONSTANT and FALSE_LOGIC wraps TRUE_CONSTANT.
	 */
	static
	{
		try
		{
			TRUE_CONSTANT = new ConstantImpl("true");
			TRUE_CONSTANT.setValue("true");
			TRUE_CONSTANT.setDataType(Types.BIT);
			FALSE_CONSTANT = new ConstantImpl("false");
			FALSE_CONSTANT.setValue("false");
			FALSE_CONSTANT.setDataType(Types.BIT);
			TRUE_LOGIC = new SingleLogicExpressionImpl(new NotImpl(),FALSE_CONSTANT);
			FALSE_LOGIC = new SingleLogicExpressionImpl(new NotImpl(),TRUE_CONSTANT);
		}
		catch(ConditionException e)
		{
			// Rethrowing as an unchecked exception keeps the final fields definitely assigned on
			// every normal path. The exception escapes the static initializer, so the JVM wraps it
			// in ExceptionInInitializerError and the class cannot be used.
			throw new RuntimeException("can't init constant true or false"+e.getMessage());
		}
	}
	
	/**
	 * Report-level scope used as a fallback resolver for qualified display names and passed to
	 * every ExpressionToolKit check. It is package-private and stays null unless one of the two
	 * scope-based constructors below sets it.
	 */
	Scope scope=null;

	/**
	 * 初始化expression factory
	 * @param universe
	 * @param report
	 * @param dataSourceName
	 * @param viewName
	 * @param viewType
	 * @param viewIndex
	 */
	public ExpressionFactoryImpl(JetUUniverse universe ,IReport report,String dataSourceName,String viewName,String viewType,int viewIndex)
	{
		this.universe=universe;
		this.dataSourceName=dataSourceName;		
		// The report and view details are consumed only to build the Scope. The business node is
		// then taken from that scope, so in this constructor it is whatever the scope reports as
		// its business view.
		this.scope=new Scope(report,universe,dataSourceName, viewName, viewType, viewIndex);
		this.businessNode=this.scope.getBusinessView();
	}
	public ExpressionFactoryImpl(Scope scope)
	{
		// Every field is derived from the scope: its catalog becomes the universe, and its data
		// source name and business view fill the other two. scope must be non-null; any derived
		// value that comes back null disables the checks that need it.
		this.scope=scope;
		universe=this.scope.getCatalog();
		this.dataSourceName=this.scope.getDataSourceName();
		this.businessNode=this.scope.getBusinessView();
	}
}
