/*
 * Holds one database column name as a JetObject with a single ColumnName property, which toString
 * also shows.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUColumnInfo extends JetObject {

    JetString columnName=new JetString(this,"ColumnName");
    public String toString(){
        return columnName.get();
    }
    public String getInstancePrefix(){
        return "UColumnInfo";
    }
    private static final HashMap nameIdx=new HashMap(1);
    static{
        nameIdx.put("ColumnName",new Integer(0));
    }
    public HashMap getIndecialMap(){
        return nameIdx;
    }

    /**
     * Returns null instead of an empty group collection when there are no property groups.
     */
    public HashVector getPropertyGroups(){
        HashVector grps=super.getPropertyGroups();
        if(grps.size()==0)
            return null;
        return grps;
    }

}
