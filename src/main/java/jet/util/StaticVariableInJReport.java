/*
 * Six shared string constants whose values are their lower-case names; the class holds no state or
 * behavior.
 */
package jet.util;

public class StaticVariableInJReport {
	
	public StaticVariableInJReport(){
		
	}
	
	public final static String PRINT 	= "print";
	public final static String PREVIEW	= "preview";
	public final static String VIEWER 	= "viewer";
	public final static String PAGING	= "paging";
	public final static String DATABUFFER = "databuffer";
	public final static String FETCHENGINE = "fetchengine";

}
