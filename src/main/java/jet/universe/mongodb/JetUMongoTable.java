/*
 * Supplies the fields of a Mongo table from the columns of its TableInfo, one field per column.
 * The fields are first built with the column names, for picking, and are built again through the
 * inherited creation step when the table joins the connection.
 */
package jet.universe.mongodb;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUField;
import jet.universe.JetUTableView;

import toolkit.db.TableInfo;

/**
 * A table of a Mongo connection: a collection, or an array of elements of a collection read as
 * a table of its own.
 * 
 */
public class JetUMongoTable extends JetUTableView
{
	/**
	 * Constructor
	 */
	public JetUMongoTable()
	{
		super();
	}

	public JetUMongoTable(String strName, String strDesc, TableInfo table)
	{
		super(strName, strDesc, table);
	}

	/**
	 * Builds a field for each column of the table while the table is not yet in the catalog (a
	 * logic table the user picks from): the fields are named by their columns. The table
	 * information is kept, so the fields are built again with names the data source can take
	 * when the table is added to the connection.
	 */
	public void buildFieldForLogicTable()
	{
		// Clearing first lets the method run again without doubling the fields. A null table
		// leaves the table with no fields at all.
		removeall();
		if (table == null)
			return;
		Vector cols = table.getColumns();
		int size = cols == null ? 0 : cols.size();
		for (int i = 0; i < size; i++)
		{
			DbColDesc coldesc = (DbColDesc) cols.elementAt(i);
			// Each field takes the column's own name and an empty description.
			this.add(new JetUField(coldesc.getColName(), "", coldesc));
		}
	}

	/**
	 * When the table is added to the connection, its fields are built from its columns, named
	 * as the data source allows.
	 */
	public void InitAfterCreate()
	{
		// The cast makes the call pick the overload taking a Character. Without a table, the
		// inherited creation step runs instead.
		if (table != null)
			InitAfterCreate((Character) null);
		else
			super.InitAfterCreate();
	}

	public String getInstancePrefix()
	{
		return "MongoTable";
	}
}
