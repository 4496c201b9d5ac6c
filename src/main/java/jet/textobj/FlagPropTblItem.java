/*
 * One flag table row, linking an RTF keyword, its display mapping name and the numeric id that
 * FlagProp.getOrgValue returns.
 */
package jet.textobj;

class FlagPropTblItem {
    String kwd;
    String mappingName;
    int id;

    private FlagPropTblItem() {
    }

    public FlagPropTblItem(String _kwd, String _name, int _id) {
        kwd = _kwd;
        mappingName = _name;
        id = _id;
    }

    public String getKwd() {
        return kwd;
    }

    public String getMappingName() {
        return mappingName;
    }

    public int getId() {
        return id;
    }
}
