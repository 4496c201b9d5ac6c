/*
 * Builds a chain of joined tables, CUSTOMERS to ORDERS to ITEMS, and checks that a tree cover over
 * both ends leaves one connected graph.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GraphTest {

    @Test
    public void joinedTablesStayOneConnectedGraphAfterATreeCover() throws Exception {
        Graph g = new Graph(new String[][] {{"CUSTOMERS", "ORDERS"}, {"ORDERS", "ITEMS"}});

        g.getTreeCover(new String[] {"CUSTOMERS", "ITEMS"});

        assertEquals(1, g.getConnectedGraphNum());
    }
}
