/*
 * Checks that PathFinder builds join paths. From a list of joins it finds one path that covers all
 * three tables. From an existing path it keeps the joins needed to link the asked tables, adding
 * tables that were not asked for.
 */
package prejoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class PathFinderTest {

    @Test
    public void findsTheJoinPathLinkingTheTables() {
        Vector joins = new Vector();
        joins.addElement(new Join("Orders", "CustId", "=", "Customers", "Id", 0));
        joins.addElement(new Join("Orders", "ProdId", "=", "Products", "Id", 0));

        Path[] paths = new PathFinder().getPaths(joins, new String[] {"Customers", "Orders", "Products"});

        assertEquals(1, paths.length);
        assertEquals(2, paths[0].getJoins().length);
        // The join is looked up written from the other side, Customers.Id = Orders.CustId, so
        // contains is expected to match a join whichever table it is written from; a found join
        // gives a non-negative result.
        assertTrue(paths[0].contains(new Join("Customers", "Id", "=", "Orders", "CustId", 0)) >= 0);
    }

    @Test
    public void linksTheAskedTablesThroughTablesNotAskedFor() {
        Path path = new Path("p");
        path.addJoin(new Join("Items", "OrderId", "=", "Orders", "Id", 0));
        path.addJoin(new Join("Orders", "CustId", "=", "Customers", "Id", 0));
        path.addJoin(new Join("Products", "Id", "=", "Items", "ProdId", 0));
        path.addJoin(new Join("Products", "SuppId", "=", "Suppliers", "Id", 0));

        Path result = new PathFinder().getPaths(path, new String[] {"Customers", "Suppliers", "Items"}, null);

        // All four joins are needed: Items reaches Customers through Orders and Suppliers through
        // Products, so Orders and Products join in though they were not asked for.
        assertEquals(4, result.getJoins().length);
    }
}
