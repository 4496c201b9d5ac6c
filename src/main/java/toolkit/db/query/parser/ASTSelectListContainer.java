/*
 * Plain holder, not a tree node, that pairs a select list with a FROM clause through setters and
 * getters; neither field is checked for null.
 */
package toolkit.db.query.parser;

public class ASTSelectListContainer {

    private ASTSelectList selectList;
    private ASTFromClause fromClause;

    // other methods:
    public void setSelectList( ASTSelectList ssl ) {
        selectList = ssl;
    }

    public ASTSelectList getSelectList() {
        return selectList;
    }

    public void setFromClause( ASTFromClause fc ) {
        fromClause = fc;
    }

    public ASTFromClause getFromClause() {
        return fromClause;
    }
}
