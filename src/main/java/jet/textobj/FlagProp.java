/*
 * Property of type code 2 whose allowed values are display names held in listItems. With a
 * FlagPropTbl, the names are the table's mapping names in table order; without one, they are "off"
 * and "on". getOrgValue maps a chosen name back to the stored value, which relies on listItems
 * keeping the table's order.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

public class FlagProp extends Prop {
    FlagPropTbl flagtbl;

    public FlagProp(String name, String mappingName, int fst, int lst) {
        super(name, mappingName, 2, fst, lst);
        flagtbl = null;
        buildListItems();
    }

    public FlagProp(String name, String lable, int ver1, int ver2, int dval) {
        super(name, lable, 2, ver1, ver2, new Integer(dval));
        flagtbl = null;
        buildListItems();
    }

    public FlagProp(String name, String mappingName, int fst, int lst,
                    FlagPropTbl _flagtbl) {
        super(name, mappingName, 2, fst, lst);
        flagtbl = _flagtbl;
        // When the table has a keyword at index 0, the default value becomes 0.
        if (flagtbl.getKwd(0) != null) {
            defval = new Integer(0);
        }
        buildListItems();
    }

    public FlagProp(String name, String mappingName, int fst, int lst,
                    FlagPropTbl _flagtbl, int dval) {
        super(name, mappingName, 2, fst, lst, new Integer(dval));
        flagtbl = _flagtbl;
        buildListItems();
    }

    public FlagPropTbl getFlagTbl() {
        return flagtbl;
    }

    void buildListItems() {
        listItems = new Vector();
        if (flagtbl != null) {
            HashVector tbl = flagtbl.getKwdTbl();
            for (int i = 0; i < tbl.size(); i++) {
                FlagPropTblItem item =
                        (FlagPropTblItem) tbl.objAt(i);
                listItems.addElement(item.getMappingName());
            }
        } else {
            listItems.addElement("off");
            listItems.addElement("on");
        }
    }

    /**
     * Without a table the list position is the value, so "off" gives 0 and "on" gives 1. With a
     * table, the position selects the table item and its id is returned. An unknown name gives -1.
     */
    public int getOrgValue(String item) {
        int idx = indexOfListItems(item);
        if (idx == -1) {
            return -1;
        }
        if (flagtbl == null) {
            return idx;
        }
        HashVector tbl = flagtbl.getKwdTbl();
        FlagPropTblItem fpItem = (FlagPropTblItem) tbl.objAt(idx);
        return fpItem.getId();

    }
}
