/*
 * Carries parser settings: whether globals are allowed, a formula type from the four constants,
 * and one namespace field. Cube and crosstab setters both write that one field, so setting one
 * replaces the other.
 */
package jet.formula;

import jet.formula.application.cm.ICubeNamespace;
import jet.formula.application.crosstab.ICrosstabNamespace;

public class ParserOption{
	private boolean supportGlobal=true;
	public static final int CATALOG = 0;
	public static final int BV = 1;
	public static final int CTF = 2;
	public static final int CONDITION = 3;
	public void setSupportGlobal(boolean isSupport){
		this.supportGlobal = isSupport;
	}
	public boolean isSupportGlobal(){
		return supportGlobal;
	}
	/**
	 * Starts at 0, which equals CATALOG.
	 */
	private int isFormulaType = 0;
	ICubeNamespace cubeNS;
	public void setFormulaType(int type){
		this.isFormulaType = type;
	}
	public int getFormulaType(){
		return isFormulaType;
	}
	public boolean isFormulaType(int type){
		return isFormulaType == type;
	}
	public ICubeNamespace getCubeNamespace(){
		return cubeNS;
	}
	public void setCubeNamespace(ICubeNamespace cns){
		this.cubeNS = cns;
	}
	public ICrosstabNamespace getCrosstabNamespace(){
		// The cast throws ClassCastException if the stored namespace does not implement
		// ICrosstabNamespace.
		return (ICrosstabNamespace)cubeNS;
	}
	public void setCrosstabNamespace(ICrosstabNamespace cns){
		this.cubeNS = cns;
	}
	/**
	 * CATALOG, BV and CONDITION map to SumaryFuncs, and CTF maps to BaseSumFunctions. Any other
	 * type returns null.
	 */
	public Class getSumFuncClass(){
		Class clazz = null;
		if(this.isFormulaType(ParserOption.CATALOG)){
			clazz = SumaryFuncs.class;
		}else if(this.isFormulaType(ParserOption.CTF)){//for expression in ctf file
			clazz = BaseSumFunctions.class;
		}else if(this.isFormulaType(ParserOption.BV)){//for expression in bv file
			clazz = SumaryFuncs.class;
		}else if(this.isFormulaType(ParserOption.CONDITION)){
			clazz = SumaryFuncs.class;
		}
		return clazz;
	}
}
