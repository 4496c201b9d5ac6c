/*
 * Database tree node whose "Query" string property names a query, read by getQueryName; its index
 * map places Description, Name and Query at positions 0 to 2.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;

public class JetUWorkingSet extends JetUDBTreeNode
{
	public JetString query=new JetString(this, "Query");

    public String getQueryName()
    {
        return query.get();
    }

    public void setQueryName()
    {
    }

    public JetUQuery getQuery()
    {
        return null;
    }

    public Vector getFields()
    {
        return null;
    }

      private static final java.util.HashMap nameIdx=new java.util.HashMap(3);

      static{
		nameIdx.put("Description",new Integer(0));
		nameIdx.put("Name",new Integer(1));
		nameIdx.put("Query",new Integer(2));

	}

	public HashMap getIndecialMap()
	{
		return nameIdx;
	}
}
