/*
 * Table reference rendered with a MODULE prefix, which names itself by its alias when one is set.
 */
package toolkit.db.query.parser;

public class ASTLocalTableReference extends ASTTableReferenceAbstract {

    // constructors: 
    public ASTLocalTableReference( int id ) {
        super( id );
    }

    public ASTLocalTableReference( QueryParser p, int id ) {
        super( p, id );
    }

    // other methods:
    public String getQualifiedName() {
        // The alias wins; otherwise table t gives "MODULE.t", with a dot, unlike the spaced form
        // that initImage builds.
        return (aliasName != null) ? aliasName : "MODULE." + tableName;
    }

    public void initImage() {
        image = "MODULE " + tableName + (aliasName == null ? "" : " AS " + aliasName);
    }
}
