/*
 * Resolves formula symbols through a shared global table, a local table created for each instance,
 * and a map of tracked entries keyed by expression name. Each tracked entry's ghost field serves
 * as its reference count.
 */
package jet.formula;

import java.util.Hashtable;

class VarRegisterTable {
	VarsTable gtab;
	VarsTable ltab = new VarsTable();
	Hashtable metfld = new Hashtable();
	
	public VarRegisterTable(VarsTable gtab)
	{
		this.gtab = gtab;
	}
	
	public boolean putGVar(GSymbolInfo var)
	{
		return gtab.addGVar(var);
	}

	public SymbolInfo getGVar(String entryName)
	{
		return gtab.checkVar(entryName);
	}

	public boolean putUserObj(String userObj, String realName)
	{
		// user objects are stored with a "~" prefix
		userObj = "~" + userObj;
		// Callers pass the bare name; put and get both add the same "~" prefix, so lookups match.
		return gtab.addUserObj(userObj, realName);
	}
	public String getUserObj(String userObj)
	{
		return gtab.checkUserObj("~" + userObj);
	}
	
	public boolean putLVar(SymbolInfo var) {
		return ltab.addLVar(var);
	}
	public SymbolInfo getLVar(String entryName)
	{
		return ltab.checkVar(entryName);
	}
	public void putMetFld(SymbolInfo current) {
		// Registering restarts the count at 1 and replaces any entry already stored under the same
		// expName.
		current.setGhost(1);				
		metfld.put(current.getExpName(), current);
	}
	public SymbolInfo getMetFld(String expName){
		return (SymbolInfo)metfld.get(expName);
	}
	public int getFldRefCnt(String expName){
		// The count methods expect a registered expName; for an unknown one, get returns null and
		// the call throws NullPointerException.
		return ((SymbolInfo)metfld.get(expName)).getGhost();
	}
	public void incFldRefCnt(String expName){
		SymbolInfo var = (SymbolInfo)metfld.get(expName);
		var.setGhost(var.getGhost() + 1);
	}
	public void decFldRefCnt(String expName) {
		SymbolInfo var = (SymbolInfo)metfld.get(expName);
		var.setGhost(var.getGhost() - 1);
	}

	public void addDefiningFormula(String name, String formula)
	{
		gtab.addDefiningFormula(name, formula);
	}

	public String getDefiningFormula(String name)
	{
		return gtab.getDefiningFormula(name);
	}
}
