/*
 * Represents a relational operator applied to one input expression and derives the columns of its
 * result from that input. The constructor rejects a null input, or an input without metadata, so
 * later steps can read it. getResultMetaData picks a path by operator type. Select, sort and top N
 * keep the input columns. Project renames chosen input columns through buildProjectAttributes and
 * mapAttributes. Extend appends the operator's extra columns after the input's. The result is
 * cached in the inherited metaData field. Equality and hashing use the input expression and the
 * operator.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.ADataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

public final class SingleRelationExpressionImpl extends ARelationExpression
    implements ISingleRelationExpression {
  /**
   * The single input, assigned once in the constructor after its null check.
   */
  private IRelationExpression subExpression;

   public SingleRelationExpressionImpl(String alias, ISingleRelationOperator op,
                                        IRelationExpression subExp) throws
      ConditionException ,ConditionException {
    super( alias,op);

    // The input is checked before its metadata is read, so a null input fails with code 8405
    // rather than a NullPointerException on the next check.
    if (subExp == null) {
      throw new ConditionException(8405, new Object[] {"sub exp was null"});
    }
    this.subExpression = subExp;
    if (subExpression.getResultMetaData() == null) {     
      throw new ConditionException(8406, new Object[] {"sub exp metadata was null"});
    }    
  }

  @Override
  public IRelationExpression getExpression() {
    return this.subExpression;
  }

  @Override
  public JRelationMetaData getResultMetaData() throws ConditionException {
    // Built on the first call and cached, so later calls skip the operator dispatch.
    if (this.metaData == null) {
      //select and sort and top N same with sub expression
      if (OperatorToolKit.isSelect(getOperator().operatorType()) ||
          OperatorToolKit.isRelationSort(getOperator().operatorType()) ||
          OperatorToolKit.isRelationTopN(getOperator().operatorType())) {
        // Columns keep the input's number and order. They are gathered through the parent helpers
        // getAllSingleAtts and createAllAtts.
        JRelationMetaData subMetaData = this.subExpression.getResultMetaData();
        
        this.metaData =new RelationMetaData(createAllAtts(getAllSingleAtts(subMetaData)));
      }
      else if (OperatorToolKit.isProject(getOperator().operatorType())) { //project
        // The cast requires a project operator to carry IProjectInformation; anything else throws
        // ClassCastException here.
        this.metaData = new RelationMetaData(buildProjectAttributes(
            (IProjectInformation) this.getOperator().getOperatorInformation()));
      }
      else if (OperatorToolKit.isExtend(getOperator().operatorType())) { //extend
        // Likewise requires IExtendInformation on an extend operator.
        this.metaData = new RelationMetaData(createAllAtts(extendAttributes(
            (IExtendInformation) this.getOperator().getOperatorInformation())));
      }      
      else { //other relation expression                                  
        // Any other operator type is accepted at construction and fails only at the first metadata
        // request.
        throw new UnsupportedOperationException(
            "operator type not support yet : " +
            this.getOperator().toString());
      }
    }

    return this.metaData;
  }

  /**
   * Builds the renamed attributes of a project operation from the sub expression metadata.
   */
  private JAttribute[] buildProjectAttributes(IProjectInformation proInfor) throws ConditionException{
    // Only the row count is checked here; the row lengths are compared after copying.
    if (proInfor.getProjectNameMappings().length != 2) {
      throw new IllegalArgumentException("project name list must 2 dimensions, original name and project names");
    }
    
    // Works on copies of the two rows, so the loops below read arrays that the information
    // object's holder cannot change.
    String[] originalNames = copyOriginalNames(proInfor.getProjectNameMappings());
    String[] projectNames = copyProjectNames(proInfor.getProjectNameMappings());

    // For example, two original names with one projected name fail here rather than indexing past
    // the end of projectNames in mapAttributes.
    if (originalNames.length != projectNames.length) {
      throw new IllegalStateException("original names not equals with project names list");
    }

    if (this.subExpression == null) {
      throw new IllegalStateException("project expression have not sub expression");
    }

    if (this.subExpression.getResultMetaData() == null) {
      throw new IllegalStateException("project expression can not get sub expression metadata");
    }

    return this.mapAttributes(this.subExpression.getResultMetaData(), originalNames, projectNames);

  }

  /**
   * For each original name in order, takes the first input attribute whose alias, or whose own
   * name for an ADataField, matches ignoring case. It copies that attribute and gives the copy the
   * projected alias. The result follows the mapping's order, not the input's. Example: input
   * columns (ID, NAME) with mapping {{"name"},{"n"}} yield one attribute copied from NAME with
   * alias n. A repeated original name yields two copies. A name with no match throws
   * IllegalArgumentException.
   */
  private JAttribute[] mapAttributes(JRelationMetaData subMetaData, String[] originalNames, String[] projectNames) throws ConditionException{
    JAttribute[] allAtts = getAllSingleAtts(subMetaData);
    JAttribute[] result = new JAttribute[originalNames.length];
    
    for (int index = 0; index < originalNames.length; index ++) {
      boolean found = false;
      for (int i = 0; i < allAtts.length; i ++) {
        //match on the alias name, or on the data field's own name
        if (allAtts[i].getAliasName().equalsIgnoreCase(originalNames[index]) || 
            (allAtts[i] instanceof ADataField && 
             ((ADataField)allAtts[i]).getName().equalsIgnoreCase(originalNames[index]))) {
          // The rename is applied to a new Attribute, so the input's own attribute keeps its
          // alias.
          result[index] = new Attribute(allAtts[i]);
          result[index].setAliasName(projectNames[index]);
          found = true;
          // The first match wins; later input attributes with the same name are ignored.
          break;
        }
      }

      if (!found) {
        throw new IllegalArgumentException("can not found col : " +
                                           originalNames[index] +
                                           " in sub expression metadata");
      }
    }
    return result;
  }

  private String[] copyProjectNames(String[][] projectNameMappings) {
    String[] result = new String[projectNameMappings[1].length];
    for (int i = 0; i < result.length; i++) {
      result[i] = projectNameMappings[1][i];
    }
    return result;
  }

  private String[] copyOriginalNames(String[][] projectNameMappings) {
    String[] result = new String[projectNameMappings[0].length];
    for (int i = 0; i < result.length; i++) {
      result[i] = projectNameMappings[0][i];
    }
    return result;
  }

  /**
   * Places the input columns first and the extra columns after them. Three input columns and two
   * extras give five attributes: input at indexes 0 to 2, extras at 3 and 4.
   */
  private JAttribute[] extendAttributes(IExtendInformation information) throws
      ConditionException {
    JRelationMetaData metaData = this.subExpression.getResultMetaData();
    JAttribute[] extendAtts= information.getExtendMetas();

    try {
      JAttribute[] result = new JAttribute[metaData.getColumnCount() +
          extendAtts.length];
      int index = 0;
      for (int i = 0; i < metaData.getColumnCount(); i ++) {
        // getAttribute is 1-based, hence i + 1 while result is 0-based.
        result[index++] = metaData.getAttribute(i + 1);
      }
      for (int i = 0; i < extendAtts.length; i ++) {
        result[index++] = extendAtts[i];
      }
      return result;
    }
    catch (DSException ex) {
      // A DSException from reading the input metadata is wrapped with code 8409, so callers only
      // deal with ConditionException.
      throw new ConditionException(8409, ex);
    }
  }

  @Override
  public void check() throws ConditionException {
  }

  @Override
  public int expressionType() {
    return ExpressionTypes.SINGLE_RELATION_EXPRESSION;
  }

  @Override
  public String toExpString() throws ConditionException {
    // Produces "operatorName ( input )", plus " infor: " and the information when it is present.
    // Calling toExpString on the input prints the whole nested chain.
    StringBuffer sb = new StringBuffer();
    sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
    sb.append(" ( ");
    sb.append(this.getExpression().toExpString());
    sb.append(" )");

    if (this.operator.getOperatorInformation() != null) {
      sb.append(" infor: ");
      sb.append(this.operator.getOperatorInformation().toString());
    }
    return sb.toString();
  }

 /**
  * Unlike toExpString, this always writes "infor:" and writes NULL when there is no information.
  * The checked ConditionException is rethrown unchecked because toString cannot declare it.
  */
 @Override
 public String toString() {
    StringBuffer sb = new StringBuffer();
    try {
      sb.append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()));
    } catch (ConditionException ex) {
      throw new RuntimeException(ex);
    }
    sb.append(" ( ");
    sb.append(this.getExpression().toString());
    sb.append(" )");
    sb.append(" infor: ");
    if (this.operator.getOperatorInformation() != null) {
      sb.append(this.operator.getOperatorInformation().toString());
    }else
      sb.append("NULL");


   return sb.toString();
 }

  @Override
  public int hashCode() {
    // Cached once it is non-zero. It combines the input's hash with the operator's hash, matching
    // the two parts that equals compares.
    if (this.hashCode == 0) {
      int result = 17;

      result = 37 * result + this.subExpression.hashCode();
      result = 37 * result + this.operator.hashCode();
      this.hashCode = result;
    }
    return this.hashCode;
  }

  @Override
  public boolean equals(Object object){
    // Accepts any ISingleRelationExpression and reads it through its getters, so other
    // implementations can compare equal. A null input or operator on either side gives false.
    if(object instanceof ISingleRelationExpression){
      ISingleRelationExpression e=(ISingleRelationExpression)object;
      if(this.subExpression != null && e.getExpression() != null &&
         this.subExpression.equals(e.getExpression()) && this.operator != null &&
         e.getOperator() != null && this.operator.equals(e.getOperator())){
       return true;
      }
    }
    return false;
  }

}
