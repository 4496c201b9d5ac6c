/*
 * Column reference node that keeps a raw table token and renders itself with a MODULE prefix.
 */
package toolkit.db.query.parser;

public class ASTLocalColumnReference extends ASTColumnReferenceAbstract {

    String tableName;

    // constructors: 
    public ASTLocalColumnReference( int id ) {
        super( id );
    }

    public ASTLocalColumnReference( QueryParser p, int id ) {
        super( p, id );
    }

    // mutator:
    void setTableName( Token aToken ) {
        tableName = aToken.image;
    }

    // accessor:
    public String getTableName() {
        return removeQuota( tableName );
    }

    public void initImage() {
        // Uses the raw tableName, not the removeQuota form; e.g. table t and column c give "MODULE
        // t.c".
        image = "MODULE " + tableName + "." + columnName;
    }
}
