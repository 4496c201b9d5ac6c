/*
 * Maps each RTF keyword of a choice property to a display name and a numeric id, all in one
 * HashVector keyed by id.
 */
package jet.textobj;

import jet.util.HashVector;

/**
 * The keywords of a flag property whose value is one of several RTF keywords (such as the
 * paragraph alignments ql, qc, qr, qj): each row holds the keyword, the name shown in the list
 * and the value stored for it, kept in the order the rows are added.
 */
public class FlagPropTbl {
    HashVector kwdTbl = new HashVector();

    public FlagPropTbl() {
    }

    /**
     * Adds a row; a row with an id already present replaces it.
     */
    public void addItem(String kwd, String mappingName, int id) {
        // The key is the id, not the keyword, so when two keywords share an id only the later one
        // remains and getId of the earlier one returns -1.
        kwdTbl.put(new Integer(id), new FlagPropTblItem(kwd, mappingName, id));
    }

    /**
     * The rows, keyed by their id and in the order they were added.
     */
    public HashVector getKwdTbl() {
        return kwdTbl;
    }

    /**
     * The value stored for the given keyword, or -1 when the table has no row for it.
     */
    public int getId(String kwd) {
        // This is a linear scan in insertion order, so the first row with a matching keyword wins;
        // the lookups by id below go through the hash instead.
        for (int i = 0; i < kwdTbl.size(); i++) {
            FlagPropTblItem item = (FlagPropTblItem) kwdTbl.objAt(i);
            if (item.getKwd().equals(kwd))
                return item.getId();
        }
        return -1;
    }

    /**
     * The name shown for the given value, or null when the table has no row for it.
     */
    public String getMappingName(int id) {
        // A fresh Integer finds the row because Integer keys compare by value.
        FlagPropTblItem item = (FlagPropTblItem) kwdTbl.get(new Integer(id));
        return item == null ? null : item.getMappingName();
    }

    /**
     * The keyword stored for the given value, or null when the table has no row for it.
     */
    public String getKwd(int id) {
        FlagPropTblItem item = (FlagPropTblItem) kwdTbl.get(new Integer(id));
        return item == null ? null : item.getKwd();
    }
}
