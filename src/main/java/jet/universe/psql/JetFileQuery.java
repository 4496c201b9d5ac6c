/*
 * Stores a file query as a set of named string properties plus one column child per result column.
 * init copies everything from a FileQuery, and a fixed map gives each property name its index.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

/**
<b>This class represents a localized description of <tt>FileQuery</tt>.</b>
<p>It keeps the SQL file of the query, its statement as read (with and without comments), the
qualifier, and one JetStmtSelCol child per column of its result.
*/
public class JetFileQuery extends JetSet
{
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString file = new JetString(this, "File");
	public JetString stmt = new JetString(this, "Statement");
	public JetString origStmt = new JetString(this, "OriginalStatement");
	public JetString qualifier = new JetString(this, "Qualifier");

	public JetFileQuery()
	{
	}

	/**
	Re-initializes the description from the file query: its properties are replaced and its
	column children made again.
	*/
	public void init(FileQuery fq)
	{
		mappingName.set(fq.getMappingName());
		file.set(fq.getFileName());
		stmt.set(fq.getStatement());
		origStmt.set(fq.getOriginalStatement());
		qualifier.set(fq.getQualifier());

		// Children are removed from the last to the first, so removing one never shifts the ones
		// still to be visited. Without this step, init would add the new columns after the old
		// ones.
		Vector old = getChildren();
		for (int i = old.size() - 1; i >= 0; i--)
			remove((JetObject) old.elementAt(i));

		Vector cols = fq.getColumns();
		// A null column list leaves the description with no column children.
		for (int i = 0; cols != null && i < cols.size(); i++)
			add(new JetStmtSelCol((StmtSelCol) cols.elementAt(i)), -1);
	}

	public String getInstancePrefix()
	{
		return "FileQuery";
	}

	/**
	 * The keys match the names given to the properties above, with indexes 0 to 4 in their
	 * declaration order.
	 */
	private static final HashMap nameIdx = new HashMap(5);
	static
	{
		nameIdx.put("mappingName", new Integer(0));
		nameIdx.put("File", new Integer(1));
		nameIdx.put("Statement", new Integer(2));
		nameIdx.put("OriginalStatement", new Integer(3));
		nameIdx.put("Qualifier", new Integer(4));
	}

	public HashMap getIndecialMap()
	{
		return nameIdx;
	}
}
