/*
 * Parse node for a qualifier.* select item; it keeps the qualifier as written, and the getter
 * passes it through removeQuota.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTAllColumnsOfOneTable extends SimpleNode {
    private String qualifier;

    public ASTAllColumnsOfOneTable(int id) {
        super(id);
    }

    public ASTAllColumnsOfOneTable(QueryParser p, int id) {
        super(p, id);
    }

    void setQualifier(String _qualifier) {
        this.qualifier = _qualifier;
    }

    public String getQualifier() {
        return removeQuota(qualifier);
    }

    public void initImage() {
        // Uses the raw qualifier, e.g. t gives t.*.
        image = qualifier + ".*";
    }

}
