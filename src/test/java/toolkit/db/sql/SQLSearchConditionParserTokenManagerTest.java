/*
 * Runs the search-condition token manager over short strings and writes each token as kind:image,
 * separated by spaces. The kinds are checked against the constants this class inherits by
 * implementing SQLSearchConditionParserConstants.
 */
package toolkit.db.sql;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class SQLSearchConditionParserTokenManagerTest implements SQLSearchConditionParserConstants {

    private static String scan(String s) {
        SQLSearchConditionParserTokenManager tm =
            new SQLSearchConditionParserTokenManager(new JavaCharStream(new StringReader(s)));
        StringBuffer sb = new StringBuffer();
        for (Token t = tm.getNextToken(); t.kind != EOF; t = tm.getNextToken())
            sb.append(t.kind).append(':').append(t.image).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void splitsAConditionIntoTokens() {
        // The -- comment up to its newline gives no token, the doubled quote stays inside one
        // string literal, the quoted identifier keeps its quotes, and keyword images keep the case
        // they were written in.
        assertEquals(identifier + ":a " + period + ":. " + identifier + ":b " + less_than_or_equals_operator + ":<= "
            + character_string_literal + ":'it''s' " + OR + ":or " + set_function_type + ":Sum "
            + left_paren + ":( " + identifier + ":\"Unit Price\" " + right_paren + ":) " + greater_than_operator + ":> "
            + unsigned_numeric_literal + ":1.5e3",
            scan("a.b <= 'it''s' -- note\n or Sum(\"Unit Price\") > 1.5e3"));
    }

    @Test
    public void readsDateLiteralsAndTheOuterJoinMark() {
        assertEquals(datetime_literal + ":DATE '2001-12-31' " + AND + ":and " + datetime_literal + ":{ts '2001-12-31 10:00:00'}",
            scan("DATE '2001-12-31' and {ts '2001-12-31 10:00:00'}"));
        // DATE followed by a quoted date is one datetime literal, but DATE followed by an operator
        // is the DATE keyword, and (+) after a column is a single outer-join token.
        assertEquals(DATE + ":date " + equals_operator + ":= " + character_string_literal + ":'x'", scan("date = 'x'"));
        assertEquals(identifier + ":c " + outer_join_esc + ":(+) " + equals_operator + ":=", scan("c(+) ="));
    }

    @Test
    public void anEmptyBlockCommentEndsAtItsClose() {
        assertEquals(identifier + ":a " + equals_operator + ":= " + identifier + ":b", scan("a /**/ = b"));
    }

    @Test(expected = TokenMgrError.class)
    public void anUnknownCharacterIsALexicalError() {
        // The ! character starts no token, so scanning throws TokenMgrError.
        scan("a ! b");
    }
}
