/*
 * Defines a holder of named global variables that creates them by name and type, tracks creation
 * and initiation, and returns their values.
 */
package jet.formula;

import jet.connect.DbValue;

public interface IGlobalVariableScope
{
	/**
	 * Scope codes that say where a variable lives.
	 */
	static final int SCOPE_REPORT = 0;
	static final int SCOPE_DATA_CONTAINER = 1;
	
	void createGlobalVariable(String name, int dataType);
	boolean isGlobalVariableCreated(String name);
	boolean isGlobalVarInitiated(String name);
	void setGlobalVarInitiated(String name, boolean initiated);
	DbValue getGlobalVariable(String name);
}
