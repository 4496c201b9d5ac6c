/*
 * Builds a DetailTupleFilter from a condition expression and relation metadata.
 * createAttributeContainer registers one RdbDataField per column and, when a parameter list is
 * given, one ParameterMapping per parameter description. getFilter then puts parameter values into
 * the condition as constants, lets ExpressionInit check the result against that container, and
 * wraps the checked expression together with the metadata.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.ParamDesc;

import toolkit.db.gui.MappingSQLType;

/**
 * @ht.desc 创建condition过滤器的工厂
 */
public class TupleFilterFactory {


    /**
     * 创建过滤工具
     */
    public static DetailTupleFilter getFilter(IExpression condition,JRelationMetaData metadata) throws DSException {
        // Passing null as the parameter list skips both the constant substitution and the
        // parameter mappings.
        return getFilter(condition,metadata,null);
    }

    public static DetailTupleFilter getFilter(IExpression condition,JRelationMetaData metadata,ParameterValueList pl) throws DSException {
        AttributeContainer attributeContainer=createAttributeContainer(metadata,pl);
        Vector params=ExpressionToolKit.getParameterChildren(condition);
        IExpression expression=condition;
        // Substitution happens only when the condition has parameter children and a parameter list
        // exists; otherwise the original expression is checked as it is.
        if(params!=null&&params.size()>0&&pl!=null){
            expression=ExpressionToolKit.changeParam2Constant(condition,pl.getParameterDescriptions());
        }

        ExpressionInit init=new ExpressionInit(attributeContainer);
        // check returns the expression to use from here on, so its result replaces the local value
        // before the filter is built.
        expression=init.check(expression);

        return new DetailTupleFilter(expression,metadata);
    }

    public static AttributeContainer createAttributeContainer(JRelationMetaData metadata,ParameterValueList pl) throws DSException {
        AttributeContainer attributeContainer=new AttributeContainer();
        int count=metadata.getColumnCount();
        JAttribute modal=null;
        DSDataField field=null;
        // Attribute indexes are 1-based and run from 1 to getColumnCount inclusive; metadata with
        // zero columns adds no fields.
        for (int i = 1; i <=count; i++) {
            modal=metadata.getAttribute(i);
            field=new RdbDataField(modal.getAttributeName(),
                        modal.getDataType(),
                        modal.getPrecision(),
                        modal.getScale(),
                        modal.getLength(),
                        modal.isCurrency(),
                        modal.isNullable(),
                        modal.isCaseSensitive());
            field.setAliasName(modal.getAliasName());
            attributeContainer.add(field);
        }
        if(pl!=null){
            AParameter normalParam=null;
            ParameterMapping  pm=null;
            for(ParamDesc pd:pl.getParameterDescriptions()){
                // Each parameter's declared SQL type is mapped first to an int code and then to
                // the internal data type the parameter carries.
                normalParam=new NormalParameter(pd.getName(),
                        pd.isReferedBy(),pd.getValue(),
                         Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(pd.getType())),pd.getFormat(),-1,-1,-1,pd);
                pm=new ParameterMapping(normalParam.getName(),normalParam);
                // The alias is the parameter name, so parameters sit in the same container as
                // columns under their own names.
                pm.setAliasName(pd.getName());
                attributeContainer.add(pm);
            }
        }
        return attributeContainer;
    }


}
