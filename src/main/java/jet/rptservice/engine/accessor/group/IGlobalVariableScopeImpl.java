/*
 * Holds named global formula variables, each stored as a two-slot array of its DbValue and an
 * initiated flag. createGlobalVariable builds a fresh value of the given type through
 * DataTypeDef.makeData with the flag false; the other methods read or update an existing entry and
 * treat unknown names as absent.
 */
package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.IGlobalVariableScope;

public class IGlobalVariableScopeImpl implements IGlobalVariableScope{

	//<varname, Object[](value,isInitiated)>
	Hashtable gVarMap = new Hashtable() ;
	int type = 0 ;
	
	public IGlobalVariableScopeImpl() {
	}
	
	public void createGlobalVariable(String name, int type) {
		DbValue value = DataTypeDef.makeData(type) ;
		Object[] values = new Object[2] ;
		
		values[0] = value ;
		values[1] = new Boolean(false) ;
		
		// Creating a name again replaces its entry, so the old value and its initiated flag are
		// lost.
		gVarMap.put(name, values) ;
	}

	public boolean isGlobalVariableCreated(String name) {
		return gVarMap.containsKey(name) ;
	}

	public boolean isGlobalVarInitiated(String name) {
		boolean isInitiated = false ;
		Object[] values = (Object[]) gVarMap.get(name) ;
		
		if(values != null){
			isInitiated = ((Boolean) values[1]).booleanValue() ;
		}
		
		return isInitiated;
	}
	
	public void setGlobalVarInitiated(String name, boolean isInitiated) {
		Object[] values = (Object[]) gVarMap.get(name) ;
		
		if(values != null){
			values[1] = new Boolean(isInitiated) ;
		}
	}

	public DbValue getGlobalVariable(String name) {
		DbValue value = null ;
		Object[] values = (Object[]) gVarMap.get(name) ;
		
		if(values != null)
			value = (DbValue) values[0] ;
		
		return value ;
	}

}
