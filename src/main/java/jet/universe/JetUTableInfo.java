/*
 * Holds a table's persisted name, type and rectangle as Jet property objects bound to this
 * container, and renders them, followed by each child's text, for display. A static
 * property-name-to-index map is built once when the class loads, shared by all instances, and
 * returned by getIndecialMap.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUTableInfo  extends JetUResourceContainer{

	/**
	 * These are type codes for tableType: 0 marks a plain table and 2 a query.
	 */
	public static final int TABLETYPE_TABLE = 0;
	
	public static final int TABLETYPE_QUERY = 2;
	
	/**
	 * the table name;
	 */
	public JetString tableName = new JetString (this, "TableName");
	
	/**
	 * the table type,TABLE OR QUERY
	 */
	public JetNumber tableType = new JetNumber (this,"TableType");
        
	/**
	 * the rect of the table in the graget
	 */
	 public JetNumber x = new JetNumber(this,"X");
	 public JetNumber y= new JetNumber(this,"Y");
	 public JetNumber width= new JetNumber(this,"Width");
	 public JetNumber height = new JetNumber(this,"Height");
	/**
	 * Describes the table, its rect and its children, one child per line.
	 */
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append(tableName).append(" X : ").append(this.x).append(" Y : ").append(this.y)
			.append(" Width : ").append(this.width).append(" Height : ").append(this.height);
		// Each child goes on its own line after the header line, so a table with two children
		// yields three lines.
		for(int i = 0; i < children.size(); i++)
		{
			ret.append('\n').append(children.elementAt(i).toString());
		}
		return ret.toString();
	}
	
	public String getInstancePrefix() {
		return "UTableInfo";
	}
	
	/**
	 * The keys are the property names given to the fields above, plus Name and Description.
	 */
	private static final HashMap nameIdx = new HashMap(7);
	
	static
	{
		nameIdx.put("Y", new Integer(0));
		nameIdx.put("X", new Integer(1));
		nameIdx.put("Description", new Integer(2));
		nameIdx.put("TableName", new Integer(3));
		nameIdx.put("Name", new Integer(4));
		nameIdx.put("Height", new Integer(5));
		nameIdx.put("Width", new Integer(6));
	}
	
	public HashMap getIndecialMap() {
		return nameIdx;
	}
}
