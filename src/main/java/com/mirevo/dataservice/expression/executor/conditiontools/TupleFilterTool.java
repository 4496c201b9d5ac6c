/*
 * Wraps a tuple-level condition in a DetailTupleFilter and applies it to tuples or records. The
 * public getInstance overloads that take a runtime context first replace parameters and special
 * fields with constants. They then add to the attribute container a field or formula mapping for
 * each referenced column it lacks, and finally let ExpressionInit check the expression before the
 * filter is built. The other constructors go through init, which picks between filtering against
 * the given metadata or against derived metadata fed by a formula executor. The flag init sets
 * also decides which path filteTuple takes for each tuple.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.expression.context.IExpressionRuntimeContext;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.formula.FakeJetRptFormula;
import jet.formula.JavaFormula;

/**
 * @ht.desc Tuple过滤器
 */
public final class TupleFilterTool {

    /**
     * In the JavaFormula path, the formula extension this checker produces is handed to init as
     * the formula executor.
     */
    private ExpressionInit expressionInit;

    private IExpression filterExpression;

    /**
     * Does the actual matching; every filteTuple call delegates to it.
     */
    private DetailTupleFilter detailFilter;

    private IFormulaExecutor formulaExecutor;

    /**
     * Tuple that the formula executor fills for each input tuple when convert2RelationMetaData is
     * set; the filter then tests this tuple instead of the input.
     */
    private AAdditionTuple additionTuple;

    /**
     * Set only by init; when true, filteTuple(ITuple) runs the formula executor first. The
     * runtime-context constructor never sets it, so it stays false there.
     */
    private boolean convert2RelationMetaData;

    private TupleFilterTool(ITupleExpression filterExpression,JRelationMetaData metaData,AttributeContainer attrContainer,
            JavaFormula javaTool,SpecialFields sp) throws DSException {
        // The three-argument ExpressionInit carries the Java formula tool and special fields, so
        // check can resolve those references and build the formula extension passed to init.
        expressionInit=new ExpressionInit(attrContainer,javaTool,sp);
        this.filterExpression=expressionInit.check(filterExpression);
        init(this.filterExpression,attrContainer,metaData,expressionInit.getFormulaExt());
    }

    private TupleFilterTool(ITupleExpression filterExpression,JRelationMetaData metaData,AttributeContainer attrContainer,
            IExpressionContext runtimeContext) throws DSException {
        // The runtime-context path needs no formula executor: the DetailTupleFilter receives the
        // context directly and init is not called.
        expressionInit=new ExpressionInit(attrContainer);
        this.filterExpression=expressionInit.check(filterExpression);
        this.detailFilter=new DetailTupleFilter(this.filterExpression,metaData,runtimeContext);
    }

    /**
     * 初始化过滤器
     */
    private void init(IExpression filterExpression,AttributeContainer container,JRelationMetaData metadata,IFormulaExecutor ie) throws DSException{
        convert2RelationMetaData=needsRelationMetaData(filterExpression);
        // Derived metadata has to exist before the executor is initialized with both the source
        // and the derived metadata, and both the check tuple and the filter are shaped from it, so
        // this order matters.
        if(convert2RelationMetaData){
            JRelationMetaData rmd =createRelationMetaData(container,filterExpression,metadata);
            formulaExecutor=ie;
            formulaExecutor.init(metadata,rmd);
            additionTuple=createCheckTuple(rmd);
            detailFilter=new DetailTupleFilter(filterExpression,rmd);
        }else{
            detailFilter=new DetailTupleFilter(filterExpression,metadata);
        }
    }

    private boolean needsRelationMetaData(IExpression filterExpression2) {
        return false;
    }

    private AAdditionTuple createCheckTuple(JRelationMetaData rmd) {
        return null;
    }

    private JRelationMetaData createRelationMetaData(AttributeContainer attributeContainer,IExpression exp,JRelationMetaData metaData) throws DSException{
        return null;
    }

    private TupleFilterTool(IExpression filterExpression2,
            JRelationMetaData metaData,IFormulaExecutor tg,AttributeContainer container) throws DSException {
        init(filterExpression2,container,metaData,tg);
    }

    /**
    * 新建TupleFilterTool
    */
    public static TupleFilterTool getInstance(ITupleExpression filterExpression,
            JRelationMetaData metaData,AttributeContainer attrContainer,JavaFormula javaTool,SpecialFields sf) throws DSException {
        // Assertions run only when enabled; otherwise null arguments reach the constructor
        // unchecked.
        assert(filterExpression!=null&&attrContainer!=null&&javaTool!=null&&metaData!=null&&sf!=null):"input parameters were null";//$NON-NLS-1$
        return new TupleFilterTool(filterExpression,metaData,attrContainer,javaTool,sf);
    }

    /**
    * 新建TupleFilterTool
    * 支持条件中fromula变量不是当前查询得到的值，
    * 例如 intValue=123
    */
    public static TupleFilterTool getInstance(ITupleExpression filterExpression,
            JRecordModel metaData, AttributeContainer container,IExpressionContext runtimeContext) throws DSException {
        assert(filterExpression!=null): "the expression were null";
        // The record model is converted to relation metadata so that one overload handles both
        // kinds of input.
        return getInstance(filterExpression,MetaDataTool.convert2RelationMetaData(metaData),container,runtimeContext);
    }

    /**
     * 新建TupleFilterTool
     * 支持条件中fromula变量不是当前查询得到的值，
     * 例如 intValue=123
     */
    public static TupleFilterTool getInstance(ITupleExpression filterExpression,
            JRelationMetaData metaData, AttributeContainer container,IExpressionContext runtimeContext) throws DSException {
        assert(filterExpression!=null&&metaData!=null):"input parameters were null";//$NON-NLS-1$
        ITupleExpression exp = filterExpression;
        // Only a runtime context provides a parameter value list and special fields; for any other
        // context the expression keeps its parameters. A null parameter list passes null
        // descriptions instead of failing.
        if(runtimeContext instanceof IExpressionRuntimeContext){
            exp=(ITupleExpression) ExpressionToolKit.changeParamSpecial2Constant(filterExpression,
                    ((IExpressionRuntimeContext)runtimeContext).getParameterValueList()==null?null:((IExpressionRuntimeContext)runtimeContext).getParameterValueList().getParameterDescriptions(),null,null
                    , ((IExpressionRuntimeContext)runtimeContext).getSpecialFields());
        }
        // The container needs an entry for each referenced column before the constructor runs
        // ExpressionInit.check on the expression.
        changeParamSpecial2Constant(exp,metaData,container,runtimeContext);
        return new TupleFilterTool(exp, metaData, container,runtimeContext);
    }

    /**
     * 为表达式中引用、但尚不在容器中的列补充字段或公式映射
     */
    @SuppressWarnings("unchecked") //$NON-NLS-1$
    private static void changeParamSpecial2Constant(ITupleExpression exp,JRelationMetaData md, AttributeContainer attributeContainer,IExpressionContext runtimeContext) throws DSException {
       // Each reference in the expression is resolved through the runtime context to a tuple
       // column index, and that index picks the attribute from the metadata. Example: a variable
       // the context maps to column 3 takes its name, type and sizes from md.getAttribute(3), and
       // the new field records index 3.
       Vector l=ExpressionToolKit.getALLRefForChildren(exp);
       int size=l.size();
       IVariableExpression var=null;
       int index=-1;
       int t=-1;
       JAttribute attr=null;
       for(int i=0;i<size;i++){
           var=(IVariableExpression) l.get(i);
           index=runtimeContext.getTupleColumnIndex(var);
           t=var.expressionType();
           attr=md.getAttribute(index);
           // Columns already in the container under their attribute name are skipped, so repeated
           // references to one column add nothing; the nested if/else runs only for names that are
           // new.
           if(attributeContainer.getElementByAttributeName(attr.getAttributeName())==null)
               if(ExpressionToolKit.isReference(t)||ExpressionToolKit.isDataContainerReference(t)){
                   RdbDataField rdf= new RdbDataField(attr.getAttributeName());
                   rdf.setFieldIndex(index);
                   rdf.setDataType(attr.getDataType());
                   rdf.setIsNullable(attr.isNullable());
                   rdf.setLength(attr.getLength());
                   rdf.setPrecision(attr.getPrecision());
                   rdf.setScale(attr.getScale());
                   rdf.setAliasName(attr.getAliasName());
                   rdf.setFromEncoding(attr.getFromEncoding());
                   rdf.setBaseType(attr.getBaseType());
                   rdf.setCaseSensitive(attr.isCaseSensitive());
                   attributeContainer.add(rdf);
                   // Failures while adding the alias field are swallowed; the field under the
                   // attribute name has already been added by then.
                   try{
                       String aname=var.getName();
                       // A second field is added under the variable's own name when that name
                       // differs from the attribute name ignoring case and is not yet present, so
                       // the expression can resolve by either name. Example: variable "amt"
                       // referring to attribute "AMOUNT" adds fields for both names.
                       if(aname!=null&&!attr.getAttributeName().equalsIgnoreCase(aname)&&attributeContainer.getElementByAttributeName(aname)==null){
                           rdf=new RdbDataField(aname);
                           rdf.setFieldIndex(index);
                           rdf.setDataType(attr.getDataType());
                           rdf.setIsNullable(attr.isNullable());
                           rdf.setLength(attr.getLength());
                           rdf.setPrecision(attr.getPrecision());
                           rdf.setScale(attr.getScale());
                           rdf.setAliasName(aname);
                           rdf.setFromEncoding(attr.getFromEncoding());
                           rdf.setBaseType(attr.getBaseType());
                           rdf.setCaseSensitive(attr.isCaseSensitive());
                           attributeContainer.add(rdf);
                       }
                   }catch(Exception e){
                       //ignore
                   }

               }else if(ExpressionToolKit.isFormula(t)||ExpressionToolKit.isDataContainerFormula(t)){
                   Formula formula=null;
                   String fieldName=attr.getAttributeName();
                   // Formula references get a placeholder formula with an empty expression; its
                   // column description holds the attribute's metadata and the tuple column index.
                   FakeJetRptFormula jrf=new FakeJetRptFormula();
                   jrf.setName(fieldName);
                   DbColDesc dbdescription=MetaDataTool.createrDbColDesc(attr);
                   dbdescription.setColIndex(index);
                   jrf.setColDesc(dbdescription);
                   jrf.setExpression("");
                   formula=new Formula(fieldName,jrf);
                   formula.setIsNullable(attr.isNullable());
                   FormulaMapping mapping=new FormulaMapping(formula.getName(),formula);
                   mapping.setAliasName(fieldName);
                   // Case sensitivity is taken from the metadata's first attribute rather than
                   // from the referenced one.
                   mapping.setCaseSensitive(md.getAttribute(1).isCaseSensitive());
                   attributeContainer.add(mapping);
               }
       }
    }

    /**
     * 新建TupleFilterTool
     * 普通的过滤器
     */
    static TupleFilterTool getInstance(ITupleExpression filterExpression,
            JRelationMetaData metaData,IFormulaExecutor executor,AttributeContainer attributeContainer) throws DSException {
        assert(filterExpression!=null&&metaData!=null):"input parameters were null";//$NON-NLS-1$
        // This package-level overload rejects non-tuple expressions with DSException 5150 even
        // when assertions are off.
        int type=filterExpression.expressionType();
        if(!ExpressionToolKit.isTupleExp(type)){
            throw new DSException (5150,new Object []{"expression type must be tuple exp, not : "+type});//$NON-NLS-1$
        }
        return new TupleFilterTool(filterExpression,metaData,executor,attributeContainer);
    }


    /**
     * 判断是否符合条件
     */
    public boolean filteTuple(ITuple tuple) throws DSException{
        assert (tuple!=null):"input tuple was null";//$NON-NLS-1$
        // When set, the formula executor writes values derived from the input into the addition
        // tuple, and the filter tests that tuple instead.
        if(convert2RelationMetaData){
            formulaExecutor.execute(tuple,additionTuple);
            return detailFilter.filterTuple(additionTuple);
        }
        return detailFilter.filterTuple(tuple);
    }


    /**
    * 判断是否符合条件
    */
   public boolean filteTuple(JRecord record) throws DSException{
       assert (record!=null):"input tuple was null";//$NON-NLS-1$
       // Records skip the formula executor and go straight to the detail filter.
       return detailFilter.filterTuple(record);
   }
}
