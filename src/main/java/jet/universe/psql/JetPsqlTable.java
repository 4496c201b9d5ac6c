/*
 * Holds a PsqlTable's naming as string properties and rebuilds a PsqlTable from them. For a table
 * that is not queriable, it copies the name, the data object's resource name as the connection,
 * the qualifier, the owner and the correlation name. The mapping name is copied in every case.
 * makePsqlTable treats a result whose name, qualifier and owner are all empty strings as a
 * queriable non-table.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlTable;

/**
<b>This class represents a localized description of <tt>PsqlTable</tt>.</b>
*/
public class JetPsqlTable extends JetObject
{
	public JetString name = new JetString(this, "Name");
	public JetString connection = new JetString(this, "connection");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString corrName = new JetString(this, "corrName");
	public JetString mappingName = new JetString(this, "mappingName");

	/**
	Empty constructor method.
	*/
	public JetPsqlTable(){
		super();
	}

	/**
	Constructor method. Creates a localized description of <tt>PsqlTable</tt>.
	@param tbl PsqlTable
	*/
	public JetPsqlTable(PsqlTable tbl)
	{
		// A queriable source keeps only its mapping name, so the other properties stay unset.
		if( !tbl.isQueriable()){
			this.name.set(tbl.getName());
			this.connection.set(tbl.getDataObj().getResourceName());
			this.qlf.set(tbl.getQualifier());
			this.owner.set(tbl.getOwner());
			this.corrName.set(tbl.getCorrelationName());
		}
		this.mappingName.set(tbl.getMappingName());
	}

	public void setName(String strName)
	{
		name.set(strName);
	}

	public String getName()
	{
		return name.get();
	}

	/**
	Constructs a <tt>PsqlTable</tt> object.
	@return the <tt>PsqlTable</tt> which is represented by this localized
	description of <tt>PsqlTable</tt>.
	*/
	public PsqlTable makePsqlTable(int ver){
		PsqlTable tbl = new PsqlTable();
		tbl.setName(name.get());
		tbl.setConnection(connection.get());
		tbl.setQualifier(qlf.get());
		tbl.setOwner(owner.get());
		tbl.setCorrelationName(corrName.get());
		tbl.setMappingName(mappingName.get());
		// The fields are checked after the setters have run. Null values do not satisfy "".equals,
		// so the result is switched to a queriable non-table only when all three are empty
		// strings.
		if ("".equals(tbl.name) && "".equals(tbl.qualifier) && "".equals(tbl.owner)){
			tbl.isTable = false;
			tbl.setQueriable(true);
		}

		return tbl;
	}

	public String getInstancePrefix(){
		return "PSQLTable";
	}

	/**
	 * Static table of 6 property names, indexed 0 to 5.
	 */
	private static final HashMap nameIdx = new HashMap(6);
	static{
		nameIdx.put("Name", new Integer(0));
		nameIdx.put("mappingName", new Integer(1));
		nameIdx.put("corrName", new Integer(2));
		nameIdx.put("Owner", new Integer(3));
		nameIdx.put("Qualifier", new Integer(4));
		nameIdx.put("connection", new Integer(5));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}

	/**
	 * Returns null instead of an empty group collection when the superclass reports no groups.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector grps;
		grps = super.getPropertyGroups();

		if (grps.size() == 0)
			return null;

		return grps;
	}
}
