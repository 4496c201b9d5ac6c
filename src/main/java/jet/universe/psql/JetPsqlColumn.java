/*
 * Holds a column's database name and the mapping name of its catalog field as two named
 * properties. setName and getName read and write only the database name.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;

/**
<b>This class represents a localized description of <tt>PsqlColumn</tt>.</b>
<p>It keeps the name of the column in the database and the mapping name of the catalog field the
column stands for; the conditions of a selected column are its children.
*/
public class JetPsqlColumn extends JetSet
{
	public JetString name = new JetString(this, "Name");
	public JetString uname = new JetString(this, "UName");

	/**
	Empty constructor method.
	*/
	public JetPsqlColumn(){
		super();
	}

	/**
	Constructor method. Creates a localized description of <tt>PsqlColumn</tt>.
	@param col PsqlColumn
	*/
	public JetPsqlColumn(PsqlColumn col)
	{
		this.name.set(col.getName());
		// uname is filled from getSuperMappingName, while name keeps the database name.
		this.uname.set(col.getSuperMappingName());
	}

	public void setName(String strName)
	{
		name.set(strName);
	}

	public String getName()
	{
		return name.get();
	}

	public String getInstancePrefix(){
		return "PSQLColumn";
	}

	/**
	 * Name maps to 0 and UName to 1, the order in which the properties are declared.
	 */
	private static final HashMap nameIdx = new HashMap(2);
	static{
		nameIdx.put("Name", new Integer(0));
		nameIdx.put("UName", new Integer(1));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
}
