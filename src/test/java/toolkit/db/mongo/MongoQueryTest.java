/*
 * Runs MongoQuery against an in-memory MongoServer seeded once with three orders in database shop:
 * ann with total 10 and two items, bob with total 5 and one item, and ann with total 7 and none.
 * Each test builds a query through query(...), sets projections, sorts, groups, aggregations,
 * filters or paging, reads the rows as space-joined strings and closes the query. A table's second
 * argument gives the array path to unwind, such as items or items.parts. The class hooks start the
 * server before the first test and shut it down after the last.
 */
package toolkit.db.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jet.universe.mongodb.JetUMongoConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import toolkit.db.api.AggregationInfo;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ConnectionInfo;
import toolkit.db.api.GroupInfo;
import toolkit.db.api.TableInfo;

/**
 * Mongo queries as the Mongo query engine builds and runs them, against an in-memory Mongo server
 * on localhost: the connection comes from a catalog connection, the tables name the database
 * (catalog) and the collection (schema), and the rows come back through the pooled driver
 * connection.
 */
public class MongoQueryTest {

    private static MongoServer server;
    /**
     * Holds the host and the bound port; query copies its settings into a fresh ConnectionInfo for
     * each query.
     */
    private static JetUMongoConnection catalogConnection;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // The port is read from the bound address, so the client and the catalog connection below
        // use whatever port the server got.
        InetSocketAddress address = server.bind();
        MongoClient client = new MongoClient("localhost", address.getPort());
        DBCollection orders = client.getDB("shop").getCollection("orders");
        // Seeds ann's order with total 10 and two items; the second item, sku b.1, has a parts
        // array with p x and p y.
        orders.insert(new BasicDBObject("cust", "ann").append("total", 10).append("items",
                Arrays.asList(new BasicDBObject("sku", "a").append("qty", 1),
                        new BasicDBObject("sku", "b.1").append("qty", 2).append("parts", Arrays.asList(new BasicDBObject("p", "x"), new BasicDBObject("p", "y"))))));
        orders.insert(new BasicDBObject("cust", "bob").append("total", 5).append("items",
                Arrays.asList(new BasicDBObject("sku", "a").append("qty", 3))));
        // An order with an empty items array, which the unwinding tests expect to drop out.
        orders.insert(new BasicDBObject("cust", "ann").append("total", 7).append("items", new ArrayList()));
        client.close();
        // connectTimeoutMS=3000 is a Mongo connection option that bounds how long a connect may
        // wait.
        catalogConnection = new JetUMongoConnection(new String[] { "localhost" }, new int[] { address.getPort() }, "", "", "connectTimeoutMS=3000");
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    /**
     * The query with the connection and the tables of the collection "orders" of database "shop",
     * as UMongoEngine sets them.
     */
    private static MongoQuery query(TableInfo[] tables) {
        MongoQuery query = new MongoQuery();
        JetUMongoConnection c = catalogConnection;
        query.setConnection(new ConnectionInfo(c.getJdbcDriver(), c.getURL(), c.getUID(), c.getPSWD(), c.getDateFormat(),
                c.getTimeFormat(), c.getTimestampFormat(), c.getTransactionIsolation(), c.getReadOnly(),
                c.getQualifiedNamePattern(), c.getExtraNamePattern(), c.getEncodingPattern()));
        query.setTables(list(tables));
        return query;
    }

    private static TableInfo orders() {
        // The empty second argument marks the top-level documents; the last two name the
        // collection orders and the database shop.
        return new TableInfo("orders", "", "orders", "orders", "shop");
    }

    private static TableInfo items() {
        // The path items makes rows from the elements of each order's items array.
        return new TableInfo("orders items", "items", "orders items", "orders", "shop");
    }

    private static ColumnInfo col(String name, TableInfo table, int index) {
        return new ColumnInfo(name, name, null, false, table, index);
    }

    private static List list(Object[] items) {
        return new ArrayList(Arrays.asList(items));
    }

    private static List rows(ResultSet rs, int columns) throws Exception {
        List rows = new ArrayList();
        while (rs.next()) {
            StringBuffer row = new StringBuffer();
            // Joins columns 1 to columns with single spaces, e.g. "ann 10"; getString gives the
            // text of numbers too.
            for (int i = 1; i <= columns; i++)
                row.append(i == 1 ? "" : " ").append(rs.getString(i));
            rows.add(row.toString());
        }
        // The result set is closed here, so callers read each one only once.
        rs.close();
        return rows;
    }

    @Test
    public void projectedFieldsOfTheDocumentsAreTheRows() throws Exception {
        TableInfo orders = orders();
        MongoQuery query = query(new TableInfo[] { orders });
        query.setProjections(list(new ColumnInfo[] { col("cust", orders, 1),
                col("total", orders, 2) }));
        // order 0 ascending, any other descending
        query.setSorts(list(new GroupInfo[] { new GroupInfo(col("total", orders, 2), 1) }));
        ResultSet rs = query.getResultSet();
        // Descending totals 10, 7, 5 give the rows in this order.
        assertEquals(Arrays.asList(new String[] { "ann 10", "ann 7", "bob 5" }), rows(rs, 2));
        query.close();
    }

    @Test
    public void groupingUnwindsTheArrayOfDocumentsAndAggregatesItsFields() throws Exception {
        TableInfo orders = orders();
        TableInfo items = items();
        MongoQuery query = query(new TableInfo[] { orders, items });
        // Unwinding items gives ann qty 1 and 2 from her first order and bob qty 3, while her
        // empty order leaves no row. So the sums are 3 and 3 and the counts 2 and 1.
        query.setGroupBys(list(new GroupInfo[] { new GroupInfo(col("cust", orders, 1), 0) }));
        // 2 is SUM, 1 COUNT
        query.setGroupAggs(list(new AggregationInfo[] {
                new AggregationInfo(col("qty", items, 2), 2),
                new AggregationInfo(col("sku", items, 3), 1) }));
        // an order without items has no row after the unwind
        assertEquals(Arrays.asList(new String[] { "ann 3 2", "bob 3 1" }), rows(query.getResultSet(), 3));
        query.close();

        // each group-by column is sorted in its own order: here ascending, then descending
        query = query(new TableInfo[] { orders });
        query.setGroupBys(list(new GroupInfo[] { new GroupInfo(col("cust", orders, 1), 0),
                new GroupInfo(col("total", orders, 2), 1) }));
        // Each (cust, total) pair occurs once, so every count is 1.
        query.setGroupAggs(list(new AggregationInfo[] { new AggregationInfo(col("cust", orders, 3), 1) }));
        assertEquals(Arrays.asList(new String[] { "ann 10 1", "ann 7 1", "bob 5 1" }), rows(query.getResultSet(), 3));
        query.close();

        // groups that are not sorted (order 3)
        query = query(new TableInfo[] { orders });
        query.setGroupBys(list(new GroupInfo[] { new GroupInfo(col("cust", orders, 1), 3) }));
        // Summed totals: ann 10 + 7 = 17, bob 5.
        query.setGroupAggs(list(new AggregationInfo[] { new AggregationInfo(col("total", orders, 2), 2) }));
        List unsorted = rows(query.getResultSet(), 2);
        Collections.sort(unsorted);
        assertEquals(Arrays.asList(new String[] { "ann 17", "bob 5" }), unsorted);
        query.close();

        // a distinct count (5) has no Mongo group operator
        query = query(new TableInfo[] { orders });
        query.setGroupBys(list(new GroupInfo[] { new GroupInfo(col("cust", orders, 1), 0) }));
        query.setGroupAggs(list(new AggregationInfo[] { new AggregationInfo(col("total", orders, 2), 5) }));
        try {
            query.getResultSet();
            fail();
        } catch (SQLException e) {
            // The SQLException wraps a MongoDbException; the test pins its part message key 7175.
            assertEquals(7175, ((MongoDbException) e.getCause()).getPartMessKey());
        }
        query.close();
    }

    @Test
    public void anArrayInAnArrayIsUnwoundAfterTheOuterOne() throws Exception {
        TableInfo orders = orders();
        // The path items.parts makes each element of an item's parts array a row; only the b.1
        // item has one, which gives x and y for ann.
        TableInfo parts = new TableInfo("orders items parts", "items.parts", "orders items parts", "orders", "shop");
        MongoQuery query = query(new TableInfo[] { orders, parts });
        query.setProjections(list(new ColumnInfo[] { col("cust", orders, 1),
                col("p", parts, 2) }));
        assertEquals(Arrays.asList(new String[] { "ann x", "ann y" }), rows(query.getResultSet(), 2));
        query.close();
    }

    @Test
    public void distinctRowsKeepTheirOrderAndLikeFiltersMatchAsPatterns() throws Exception {
        // order 1 is descending; the $group that makes the rows distinct keeps no order
        assertEquals(Arrays.asList(new String[] { "bob", "ann" }), distinctCustomers(null));
        // The like pattern a% keeps only ann; transformLikeExpression returns a $regex document
        // placed as the value of cust.
        assertEquals(Arrays.asList(new String[] { "ann" }), distinctCustomers("{cust: " + ExpressionUtil.transformLikeExpression("a%") + "}"));

        // '?' is one character; '.' is itself, not any character
        TableInfo items = items();
        MongoQuery query = query(new TableInfo[] { orders(), items });
        query.setProjections(list(new ColumnInfo[] { col("sku", items, 1) }));
        // The where names the dotted field items.sku; of the skus a, b.1 and a, only b.1 has three
        // characters with a dot in the middle.
        query.setWhere("{\"items.sku\": " + ExpressionUtil.transformLikeExpression("?.?") + "}");
        assertEquals(Arrays.asList(new String[] { "b.1" }), rows(query.getResultSet(), 1));
        query.close();
        // Parentheses in a like pattern stay literal: a(b)x matches a(b)% while ab does not.
        assertTrue("a(b)x".matches(regex(ExpressionUtil.transformLikeExpression("a(b)%"))));
        assertFalse("ab".matches(regex(ExpressionUtil.transformLikeExpression("a(b)%"))));
    }

    @Test
    public void aPageSkipsItsRowsBeforeItIsLimited() throws Exception {
        TableInfo orders = orders();
        MongoQuery query = query(new TableInfo[] { orders });
        ColumnInfo total = col("total", orders, 1);
        query.setProjections(list(new ColumnInfo[] { total }));
        query.setSorts(list(new GroupInfo[] { new GroupInfo(total, 1) }));
        // With totals 10, 7, 5 in descending order, skipping 1 and then taking 1 gives 7; limiting
        // first would leave nothing to skip to.
        query.setSkip(1);
        query.setLimit(1);
        // The runCommand entry carries the collection under aggregate and the stage list under
        // pipeline, which a separate client runs here as a cursor.
        DBObject command = (DBObject) query.getQueryOject().get("runCommand");
        MongoClient client = new MongoClient("localhost", server.getLocalAddress().getPort());
        Cursor page = client.getDB("shop").getCollection((String) command.get("aggregate")).aggregate((List) command.get("pipeline"),
                AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build());
        assertEquals(7, page.next().get("total"));
        assertFalse(page.hasNext());
        client.close();
    }

    /**
     * Projects cust with distinct rows sorted descending; a null where applies no filter, as the
     * first call shows by returning both customers.
     */
    private static List distinctCustomers(String where) throws Exception {
        TableInfo orders = orders();
        MongoQuery query = query(new TableInfo[] { orders });
        ColumnInfo cust = col("cust", orders, 1);
        query.setProjections(list(new ColumnInfo[] { cust }));
        query.setDistinct(true);
        query.setSorts(list(new GroupInfo[] { new GroupInfo(cust, 1) }));
        query.setWhere(where);
        List rows = rows(query.getResultSet(), 1);
        query.close();
        return rows;
    }

    /** The pattern of a {$regex: "..."} document, as the driver reads it. */
    private static String regex(String doc) {
        // The driver's JSON parser turns a $regex document into a java.util.regex.Pattern, and
        // pattern() gives its source so that String.matches can test it.
        return ((java.util.regex.Pattern) com.mongodb.util.JSON.parse(doc)).pattern();
    }
}
