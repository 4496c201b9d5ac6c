/*
 * Checks how WCParser splits a condition between the server and local evaluation when only the
 * name F, in any case, must be computed locally.
 */
package toolkit.db.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CritNodeTest {

    /** F can only be computed locally; every other name can go to the server. */
    private static final NameFinder LOCAL_F = new WCParser(0) {
        public boolean isLocalName(MappingName mn) {
            return "F".equalsIgnoreCase(mn.name);
        }
    };

    @Test
    public void aGroupBesideAnOrIsNotSplitToTheServer() {
        CritNode node = new WCParser(0).parse(LOCAL_F, "(a = 1 AND @F = 2) OR b = 3");
        // The local @F sits inside a group that is ORed with b = 3, so nothing goes to the server
        // and the whole condition becomes a local formula written with ==, && and ||.
        assertEquals("", node.getServerNode().getConditionString().trim());
        assertEquals("(a==1 && @F==2) || b==3", node.getLocalNode().getFormulaString().trim());
    }
}
