/*
 * Holds a global variable's name, data type and scope in public, mutable fields.
 */
package jet.formula;

final class GlobalVariable
{
	public int dataType;
	public String name;
	public int scope;
	
	public GlobalVariable(String name, int dataType, int scope)
	{
		this.name = name;
		this.dataType = dataType;
		this.scope = scope;
	}
}
