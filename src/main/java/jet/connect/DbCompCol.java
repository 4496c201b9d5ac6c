/*
 * Holds a named expression for a computed column; the name is fixed at construction, but the
 * expression can be replaced.
 */
package jet.connect;

public class DbCompCol {
	private String name=null;
	private String expression=null;

	public DbCompCol(String name,String expression){
		this.name = name;
		this.expression = expression;
	}
	
	public String getName(){
		return name;
	}
	
	public String getExpression(){
		return expression;
	}
	
	public void setExpression(String expression){
		this.expression = expression;
	}
	
}
