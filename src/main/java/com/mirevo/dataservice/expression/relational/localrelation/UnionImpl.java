/*
 * Binary union operator. Its constructor accepts only IUnionInformation, so every instance carries
 * union settings. Its result metadata is a new RelationMetaData built from the left input's
 * metadata alone.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IUnion;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;

public final class UnionImpl extends ABinaryRelationOperator implements IUnion {

	public UnionImpl(IUnionInformation information)
			throws ConditionException {
		super(information);
	}
	
	  @Override
	  public int operatorType() {
	    return OperatorTypes.UNION;
	  }
	  
	  /**
	   * The right input's metadata is not read. A DSException while building the result is turned
	   * into an unchecked exception.
	   */
	  public JRelationMetaData getResultMetaData(JRelationMetaData leftMata,
			  JRelationMetaData rightMeta ){
		  try{
		  return new RelationMetaData(leftMata); 
		  }catch( DSException e){
			  throw new RuntimeException();
		  }
	  }

}
