/*
 * Binary relation operator for append, identified by a fixed type code. Its result metadata is a
 * new RelationMetaData built from the left input's metadata; the right input is not read.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IAppend;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class AppendImpl extends ABinaryRelationOperator implements
		IAppend {

	public AppendImpl(IOperatorInformation information)
			throws ConditionException {
		super(information);
	}
	
	  @Override
	  public int operatorType() {
	    return 671613029;
	  }
	  
	  /**
	   * A DSException while building the metadata is turned into an unchecked exception, so
	   * callers handle no checked exception here.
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
