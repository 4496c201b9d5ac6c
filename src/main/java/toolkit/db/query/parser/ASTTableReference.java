/*
 * Table reference that may carry catalog and schema qualifiers; it produces a dotted qualified
 * name or, when aliased, just the alias.
 */
package toolkit.db.query.parser;

public class ASTTableReference extends ASTTableReferenceAbstract {

    String catalogName = null;
    String schemaName = null;

    // constructors: 
    public ASTTableReference( int id ) {
        super( id );
    }

    public ASTTableReference( QueryParser p, int id ) {
        super( p, id );
    }

    // other methods:
    void setCatalogName( Token t ) {
        catalogName = t.image;
    }

    /**
     * The getters pass values through removeQuota, while getQualifiedName and initImage use the
     * raw token text.
     */
    public String getCatalogName() {
        return removeQuota( catalogName );
    }

    void setSchemaName( Token t ) {
        schemaName = t.image;
    }

    public String getSchemaName() {
        return removeQuota( schemaName );
    }

    public String getQualifiedName() {
        if (aliasName != null) {
            return aliasName;
        }
        else {
            // Absent parts are dropped along with their dots: schema s, table t and no catalog
            // give "s.t".
            return (catalogName == null ? "" : catalogName + '.')
                    + (schemaName == null ? "" : schemaName + '.')
                    + tableName;
        }
    }

    public void initImage() {
        // Builds the same dotted path as getQualifiedName plus " AS alias"; e.g. catalog c, schema
        // s, table t and alias a give "c.s.t AS a".
        image = (catalogName == null ? "" : catalogName + '.')
                + (schemaName == null ? "" : schemaName + '.')
                + tableName + (aliasName == null ? "" : " AS " + aliasName);
    }
}
