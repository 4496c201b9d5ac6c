/*
 * Turns a parameter descriptor's value-list definition into data-engine expressions: a condition
 * comparing the bound value column with the parameter, a combination of several expressions, and a
 * sort over the value list. Each method reads the universe through the descriptor's runtime
 * fetcher context and gets its factories from ExpressionFactoryCreator. Column metadata for the
 * condition comes from the universe resource or, for dynamic parameters, from a matching report
 * formula. All three methods are static and keep no state.
 */
package jet.parameter.runtime.valuelist;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.parameter.runtime.ParameterRuntime;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUProcField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class IExpBuilder
{
	/**
	 * Returns null when the definition has no bind column; otherwise the result pairs a reference
	 * to the bind column's value column with a parameter named after the descriptor and typed with
	 * its SQL type. Unlike and and toSortExpression, it takes the expression factory without a
	 * universe or data source.
	 */
	public static IExpression toIExpression(ParamDesc pDesc) throws ConditionException
	{
		BindColumn bindColumn = pDesc.getDefinition().getBindColumn();

		if (bindColumn == null)
			return null;

		// 得到 视图和数据源
		IValueListFetcherContext context = pDesc.getParameterRuntime().getValueListFetcherContext();
		JetUUniverse universe = context.getUniverse(pDesc);
		String dataSource = pDesc.getDataSource();

		IExpressionFactory efactory = ExpressionFactoryCreator.getIExpressionFactory();

		IOperatorFactory oFactory = ExpressionFactoryCreator.getIOperatorFactory();

		IParameter parameter = efactory.createParameter(pDesc.getName(), false);
		parameter.setDataType(pDesc.getColDesc().getSqlType());

		String valueColumnName = bindColumn.getValueColumn();
		IReference reference = efactory.createReference(valueColumnName, false);

		// 设定 IReference的 信息
		JetUResourceEntity colRes = universe.getResourceByName(dataSource, pDesc.getDefinition().getBindColumn()
				.getQueryName(), valueColumnName);

		// Only a dynamic parameter whose value column is not a universe resource falls back to
		// report formulas; names match ignoring case and the loop does not stop at a match, so if
		// several formulas match, the one enumerated last sets the metadata. A context using
		// SimpleFetcherContext's getReportFormulas returns null here, so this step is skipped.
		if (colRes == null && pDesc.isDynamicParam())
		{
			Hashtable formulas = context.getReportFormulas(pDesc);

			if (formulas != null)
			{
				Enumeration formulaNames = formulas.keys();

				while (formulaNames.hasMoreElements())
				{
					String formulaName = (String) formulaNames.nextElement();
					JetUFormula formula = (JetUFormula) formulas.get(formulaName);

					if (formula.name.get().equalsIgnoreCase(valueColumnName))
					{
						reference.setCaseSensitive(false);
						DbColDesc colDesc = formula.getColDesc();
						reference.setCurrency(colDesc.isCurrency());
						reference.setDataType(colDesc.getSqlType());
						reference.setNullable(colDesc.getNullable());
						reference.setPrecision(colDesc.getPrecision());
						reference.setScale(colDesc.getScale());
					}
				}
			}
		}

		// The four field kinds are copied the same way, with currency set when the field's
		// currency value is above zero; a resource of any other kind, or no match at all, leaves
		// the reference with the factory's defaults.
		if (colRes != null)
		{
			if (colRes instanceof JetUQueryField)
			{
				JetUQueryField field = (JetUQueryField) colRes;
				reference.setCaseSensitive(false);
				reference.setCurrency(field.currency.get() > 0 ? true : false);
				reference.setDataType(field.getSqlType());
				reference.setNullable(field.getNullable());
				reference.setPrecision(field.getPrecision());
				reference.setScale(field.getScale());
			}
			else if (colRes instanceof JetUFileQueryField)
			{
				JetUFileQueryField field = (JetUFileQueryField) colRes;
				reference.setCaseSensitive(false);
				reference.setCurrency(field.currency.get() > 0 ? true : false);
				reference.setDataType(field.getSqlType());
				reference.setNullable(field.getNullable());
				reference.setPrecision(field.getPrecision());
				reference.setScale(field.getScale());
			}
			else if (colRes instanceof JetUProcField)
			{
				JetUProcField field = (JetUProcField) colRes;
				reference.setCaseSensitive(false);
				reference.setCurrency(field.currency.get() > 0 ? true : false);
				reference.setDataType(field.getSqlType());
				reference.setNullable(field.getNullable());
				reference.setPrecision(field.getPrecision());
				reference.setScale(field.getScale());
			}
			else if (colRes instanceof JetUUDSField)
			{
				JetUUDSField field = (JetUUDSField) colRes;
				reference.setCaseSensitive(false);
				reference.setCurrency(field.currency.get() > 0 ? true : false);
				reference.setDataType(field.getSqlType());
				reference.setNullable(field.getNullable());
				reference.setPrecision(field.getPrecision());
				reference.setScale(field.getScale());
			}
		}

		IBinaryConditionOperator condOp = null;

		// 如果允许有全部这个选项，则使用另一种条件运算符
		if (pDesc.isAllowAll())
			condOp = oFactory.createBinaryConditionOp(556793857);
		else
			condOp = oFactory.createBinaryConditionOp(556793872);

		return efactory.createBinaryConditionExp(condOp, reference, parameter);
	}

	/**
	 * Joins the given expressions into one multi-logic expression with a fixed operator code,
	 * using a factory bound to the descriptor's universe and data source.
	 */
	public static IExpression and(ParamDesc pDesc, IExpression[] exps) throws ConditionException
	{
		// 得到 视图和数据源
		IValueListFetcherContext context = pDesc.getParameterRuntime().getValueListFetcherContext();
		JetUUniverse universe = context.getUniverse(pDesc);
		String dataSource = pDesc.getDataSource();

		IExpressionFactory efactory = ExpressionFactoryCreator.getIExpressionFactory(universe, dataSource);

		IOperatorFactory oFactory = ExpressionFactoryCreator.getIOperatorFactory();

		return efactory.createMultiLogicExp(oFactory.createMultiLogicOp(-2125463550), exps);
	}

	/**
	 * Returns null when the definition has no sort info. A sort type of 3 uses the definition's
	 * own sort-by columns, each with its own sort type; any other value sorts on a single column,
	 * passing that value on as its sort type.
	 */
	public static ISortExpression toSortExpression(ParamDesc pDesc) throws ConditionException
	{
		ValueListSortInfo vlSortInfo = pDesc.getDefinition().getSortInfo();

		if (null == vlSortInfo)
			return null;

		ParameterRuntime paramRun = pDesc.getParameterRuntime();
		IValueListFetcherContext context = paramRun.getValueListFetcherContext();

		// 对每列构建排序表达式
		JetUUniverse universe = context.getUniverse(pDesc);

		String dataSource = pDesc.getDataSource();
		IExpressionFactory efactory = ExpressionFactoryCreator.getIExpressionFactory(universe, dataSource);

		IOperatorFactory oFactory = ExpressionFactoryCreator.getIOperatorFactory();

		IOperatorInforFactory infoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();

		ISortInformationCollector infoCollect = infoFactory.createSortInfoCollector();

		int sortType = vlSortInfo.getSortType();

		Vector sortColumns = null;

		if (sortType == 3)
		{
			sortColumns = vlSortInfo.getSortByColumns();

			// For dynamic parameters each sort column name is mapped through the business view and
			// report formulas; columns whose mapping is null are dropped, so the sort can end up
			// with fewer columns than defined, or none.
			if (pDesc.isDynamicParam())
			{
				Vector tempColumns = new Vector();

				UnifiedBusinessView bv = universe.getBV(dataSource, pDesc.getBVName());

				for (Iterator iterator = sortColumns.iterator(); iterator.hasNext();)
				{
					SortByColumn pByDesc = (SortByColumn) iterator.next();

					String columnName = paramRun.getMappingName(pByDesc.getSortByColumn(), bv, context
							.getReportFormulas(pDesc));

					if (columnName != null)
					{
						tempColumns.add(new SortByColumn(pByDesc.getSortType(), columnName));
					}
				}

				sortColumns = tempColumns;
			}
		}
		else
		{
			// 如果排序列没有指定，则为displaycolumn中的第一列
			// 如果displaycolumn没有指定，则为value column
			String sortColumnName = null;
			// Example: display columns [Name, City] give a single sort on Name, and an empty
			// display list gives a sort on the value column. This branch requires the definition
			// to have a bind column.
			Vector displayColumns = pDesc.getDefinition().getBindColumn().getDisplayColumns();

			if (displayColumns.size() > 0)
			{
				sortColumnName = (String) displayColumns.elementAt(0);
			}
			else
				sortColumnName = pDesc.getDefinition().getBindColumn().getValueColumn();

			sortColumns = new Vector();
			sortColumns.add(new SortByColumn(sortType, sortColumnName));
		}

		// Each remaining column becomes one sort entry with a fresh reference, added to the
		// collector in vector order.
		for (Iterator iterator = sortColumns.iterator(); iterator.hasNext();)
		{
			SortByColumn pByDesc = (SortByColumn) iterator.next();

			IReference reference = efactory.createReference(pByDesc.getSortByColumn(), false);

			infoCollect.addSortInformation(infoFactory.createSortInfo(reference, pByDesc.getSortType(), true));
		}

		return efactory.createSortExp(oFactory.createSortOp(infoCollect));
	}
}
