/*
 * Parses SQL text with QueryParser and walks the node tree it returns. The statement's children
 * are the select list, the from clause and the where clause in that order, and nodes can be
 * removed in place.
 */
package toolkit.db.query.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryParserTest {

    @Test
    public void parsesAQueryIntoItsClauses() throws Exception {
        ASTQueryStatement q = QueryParser.parse(
            "select a.x, b.y as yy from t1 a inner join t2 b on a.id = b.id where a.x > 5 or b.y like 'k%'");

        assertTrue(q.jjtGetChild(0) instanceof ASTSelectList);
        assertTrue(q.jjtGetChild(1) instanceof ASTFromClause);
        ASTWhereClause where = (ASTWhereClause) q.jjtGetChild(2);
        ASTSearchCondition sc = (ASTSearchCondition) where.jjtGetChild(0);
        // Keywords come back in upper case (OR, LIKE) while identifiers and the literal keep their
        // case, and the condition has two child nodes.
        assertEquals("a.x > 5 OR b.y LIKE 'k%'", sc.getExpression());
        assertEquals(2, sc.jjtGetNumChildren());
        assertEquals("yy", ((ASTDerivedColumn) q.jjtGetChild(0).jjtGetChild(1)).getAliasName());
    }

    @Test
    public void removingAChildKeepsTheOthersInOrder() throws Exception {
        ASTQueryStatement q = QueryParser.parse("select a, b, c from t");
        Node list = q.jjtGetChild(0);
        Node c = list.jjtGetChild(2);

        // Removing the middle node moves c from index 2 to index 1.
        list.jjtRemoveChild(list.jjtGetChild(1));

        assertEquals(2, list.jjtGetNumChildren());
        assertEquals(c, list.jjtGetChild(1));
    }

    @Test
    public void parsesAModuleTableInTheFromClause() throws Exception {
        ASTQueryStatement q = QueryParser.parse("select x from module.t");

        Node table = q.jjtGetChild(1).jjtGetChild(0);
        assertTrue(table instanceof ASTLocalTableReference);
        // The qualifier comes back as MODULE while the table name t keeps its case.
        assertEquals("MODULE.t", ((ASTLocalTableReference) table).getQualifiedName());
    }

    @Test(expected = ParseException.class)
    public void rejectsAnIncompleteQuery() throws Exception {
        // A FROM with no table raises ParseException rather than giving a partial tree.
        QueryParser.parse("select a from");
    }
}
