/*
 * A table view for JSON data with an added ElementPath property. Both constructors give
 * elementPath edit flag 0 and give qualifier, owner, tableName, tableType and paramLinks edit flag
 * 3. Property groups are offered only while bEditable holds.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.TableInfo;

public class JetUJsonTable extends JetUTableView {
    public JetUJsonTable() {
        super();
        elementPath.setEditFlag(0);
        qualifier.setEditFlag(3);
        owner.setEditFlag(3);
        tableName.setEditFlag(3);
        tableType.setEditFlag(3);
        paramLinks.setEditFlag(3);
    }

    public JetUJsonTable(String strName, String strDescription, TableInfo table) {
        super(strName, strDescription, table);
        elementPath.setEditFlag(0);
        qualifier.setEditFlag(3);
        owner.setEditFlag(3);
        tableName.setEditFlag(3);
        tableType.setEditFlag(3);
        paramLinks.setEditFlag(3);
    }

    /**
     * Field initializers run after super() and before the rest of the constructor body, so
     * elementPath already exists when the constructors call setEditFlag on it.
     */
    public JetString elementPath = new JetString(this, "ElementPath");

    /**
     * The index map covers only Name, Description and ElementPath.
     */
    private final static HashMap nameIdx = new HashMap(3);

    static {
        nameIdx.put("Name", new Integer(0));
        nameIdx.put("Description", new Integer(1));
        nameIdx.put("ElementPath", new Integer(2));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }


    private final static HashVector grpDesc = new HashVector(1);

    static {
        String grpName = null;
        Vector grpItems = null;

        grpName = "anonymous";
        grpItems = new Vector(3);
        grpItems.add("ElementPath");
        grpItems.add("Description");
        grpItems.add("Name");
        grpDesc.put(grpName, grpItems);

    }

    /**
     * Returns null when bEditable is false, so callers must handle a missing group table.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            return grpDesc;
        } else {
            return null;
        }
    }

    public String getInstancePrefix() {
        return "UJsonTable";
    }
}
