/*
 * Shared base for table reference nodes; it holds the raw table and alias token text and leaves
 * getQualifiedName to each subclass.
 */
package toolkit.db.query.parser;

public abstract class ASTTableReferenceAbstract extends SimpleNode {

    String tableName = null;
    String aliasName = null;

    // constructors: 
    public ASTTableReferenceAbstract( int id ) {
        super( id );
    }

    public ASTTableReferenceAbstract( QueryParser p, int id ) {
        super( p, id );
    }

    // other methods:
    void setTableName( Token t ) {
        tableName = t.image;
    }

    /**
     * Returned names go through removeQuota; subclasses that read the fields directly get the raw
     * token text instead.
     */
    public String getTableName() {
        return removeQuota( tableName );
    }

    void setAliasName( Token t ) {
        aliasName = t.image;
    }

    public String getAliasName() {
        return removeQuota( aliasName );
    }

    // implemented by sub classes
    public abstract String getQualifiedName();
}
