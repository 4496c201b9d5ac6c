/*
 * Builds a one-row relation with one column per dimension instance. It then compiles the combined
 * dimension and member security filter against that relation into the inherited tupleFilterTool.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * Filters the keys of a cube view model: a key passes when the dimension members it selects
 * satisfy the model's dimension filter and its member security filter. The filters name the
 * dimensions as the model's edges do, by their dimension names; each dimension is a column of the
 * tuple the filters are evaluated on.
 */
public class ModelKeyFilter extends KeyFilter {

	public ModelKeyFilter(CubeViewModel viewModel, DimensionInstance[] dimensionInstances) throws DSException {
		super(dimensionInstances);
		IExpression filter = combine(viewModel.getDimensionFilter(), viewModel.getMemberSecurityFilter());
		// Without a filter the tool stays unset, and filter accepts every key.
		if (filter == null)
			return;
		// Only tuple expressions can be checked against a row, so any other type is rejected with
		// DSException 2912.
		if (!ExpressionToolKit.isTupleExp(filter.expressionType()))
			throw new DSException(2912, new Object[] { "exp type error : dimension filter must be tuple exp" });

		JAttribute[] attributes = new JAttribute[dimensionInstances.length];
		AttributeContainer container = new AttributeContainer();
		map = new int[dimensionInstances.length];
		for (int i = 0; i < dimensionInstances.length; i++) {
			String name = dimensionInstances[i].getName();
			// Each column copies type, precision, scale, length, nullability and currency from the
			// dimension's default attribute, but takes the dimension instance's name, which is how
			// the filters refer to it.
			JAttribute attr = dimensionInstances[i].getDimension().getDefaultAttribute();
			attributes[i] = new Attribute(name, attr.getDataType(), attr.getPrecision(), attr.getScale(),
					attr.getLength(), attr.isNullable(), attr.isCurrency());
			RdbDataField field = new RdbDataField(name, attr.getDataType());
			// Field indexes count from 1 while attributes count from 0, so dimension i is field i
			// + 1 and attribute i.
			field.setFieldIndex(i + 1);
			container.add(field);
			// map pairs dimension instance i with column i of the tuple.
			map[i] = i;
		}
		metaData = new RelationMetaData(attributes);
		simTuple = new SimpleTuple(metaData);
		tupleFilterTool = TupleFilterTool.getInstance((ITupleExpression) filter, metaData, container, null, null);
	}

	private static IExpression combine(IExpression filter, IExpression securityFilter) throws DSException {
		if (filter == null)
			return securityFilter;
		if (securityFilter == null)
			return filter;
		try {
			// With both filters present, a row must satisfy both; a ConditionException from
			// building the AND becomes DSException 5045.
			return ExpressionToolKit.buildAndExpression(filter, securityFilter);
		} catch (ConditionException e) {
			throw new DSException(5045, e);
		}
	}
}
