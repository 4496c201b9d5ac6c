package toolkit.db.sql.comments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlCommentsToolTest {

    @Test
    public void removesCommentsButKeepsQuotedText() {
        // The line comment goes together with its newline, while the block comment leaves the
        // spaces on both sides of it, hence the two spaces after t.
        assertEquals("select a from t  where b = '--x' and \"/*c*/\" = 1",
            SqlCommentsTool.removeComments("select a -- note\nfrom t /* all */ where b = '--x' and \"/*c*/\" = 1"));
    }

    @Test
    public void aCommentBetweenWordsLeavesThemApart() {
        // A comment directly between two words leaves a space, so the words stay apart.
        assertEquals("select a from t", SqlCommentsTool.removeComments("select a/*x*/from t"));
        assertEquals("", SqlCommentsTool.removeComments("-- nothing else"));
    }

    @Test
    public void anOpenStringLeavesTheStatementAsItIs() {
        // An unclosed quote makes the text come back unchanged, comment and all.
        assertEquals("select 'abc -- d", SqlCommentsTool.removeComments("select 'abc -- d"));
    }
}
