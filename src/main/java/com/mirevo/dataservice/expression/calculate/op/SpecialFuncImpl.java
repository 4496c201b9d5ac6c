package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.op.ISpecialFunc;
import jet.formula.SpecFormulaInfo;

/**
 *	special function implement class. 
 */
public final class SpecialFuncImpl extends ASingleCalculateOperator implements ISpecialFunc{
	
	private SpecFormulaInfo specFmlInfo = null;

	public SpecialFuncImpl( SpecFormulaInfo fmlInfo ) throws ConditionException{
		this.specFmlInfo = fmlInfo;
	}

	/**
	 * All special functions report this same operator type. Telling them apart relies on the spec
	 * key used in equals.
	 */
	@Override
	public int operatorType() {
		return OperatorTypes.SPECIALFUN;
	}
	
	@Override
	public SpecFormulaInfo getSpecFmlInfo() {
		return specFmlInfo;
	}

	@Override
	public void setSpecFmlInfo(SpecFormulaInfo specFmlInfo) {
		this.specFmlInfo = specFmlInfo;
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances are equal when SumrySpecKeyTool gives equal spec keys, even if their
		// SpecFormulaInfo objects differ.
		if( obj instanceof SpecialFuncImpl){
			SpecialFuncImpl specFunc = (SpecialFuncImpl)obj;
			return SumrySpecKeyTool.getSpecKey( getSpecFmlInfo() )
				.equals( SumrySpecKeyTool.getSpecKey( specFunc.getSpecFmlInfo() ) );
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The value is computed once and cached in the inherited hashCode field, where zero means
		// not yet computed. It hashes the spec key, as equals compares it.
		if (hashCode == 0) {
            hashCode = 17;            
            hashCode = hashCode * 37 + SumrySpecKeyTool.getSpecKey( getSpecFmlInfo() ).hashCode();         
        }
        return hashCode;
	}
}
