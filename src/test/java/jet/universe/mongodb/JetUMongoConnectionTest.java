/*
 * startServer fills an in-memory Mongo server once for the class. It stores one document in
 * shop.orders with an embedded object, an array of documents and an array nested in that. The
 * first test derives tables and a catalog from that document; the second binds and stops a second
 * server to get a port with nothing listening. database picks a database from a connection's
 * schema by name. Both tests depend on the static port, which is set before any test runs.
 */
package jet.universe.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUField;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.mongo.MongoDbException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * The catalog job of a Mongo connection, against an in-memory Mongo server on localhost: the
 * connection is made and checked, its schema is read from the server, the tables of a database
 * are built with their fields, and the connection with its schema and tables is kept in a catalog
 * file.
 */
public class JetUMongoConnectionTest {

	/**
	 * Shared by every test of the class; started before the first test and shut down after the
	 * last.
	 */
	private static MongoServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new MongoServer(new MemoryBackend());
		InetSocketAddress address = server.bind();
		// bind picks a free port, and the connections in the tests reach this server through it.
		port = address.getPort();
		MongoClient client = new MongoClient("localhost", port);
		DBCollection orders = client.getDB("shop").getCollection("orders");
		// One order whose addr is an embedded object and whose items is an array of documents,
		// each with its own parts array; these three levels become the tables orders, orders items
		// and orders items parts.
		orders.insert(new BasicDBObject("cust", "ann").append("total", 10)
				.append("addr", new BasicDBObject("city", "Oslo"))
				.append("items", Arrays.asList(new BasicDBObject("sku", "a").append("qty", 1)
						.append("parts", Arrays.asList(new BasicDBObject("p", "x"))))));
		client.close();
	}

	@AfterClass
	public static void stopServer() {
		server.shutdown();
	}

	@Test
	public void theSchemaAndTheTablesOfADatabaseAreReadFromTheServerAndKeptInTheCatalog() throws Exception {
		// Empty user, password and options; the constructor already contacts the server, as the
		// refused-connection test shows.
		JetUMongoConnection conn = new JetUMongoConnection(new String[] { "localhost" }, new int[] { port }, "", "", "");
		conn.setResourceName("Mongo1");
		// The schema read from the server is set on the connection, so getSchema, and with it
		// database, can see the shop database.
		conn.setSchema(conn.getWholeSchema());
		conn.fetchSupportInfo();

		JetUMongoDatabase shop = database(conn, "shop");
		assertEquals("orders", shop.getCollections()[0].getResourceName());
		// one prejoin path per collection, joining the arrays of documents to their parents
		assertEquals(1, conn.getPreJoinPaths().length);
		// The path has two children, one for each array of documents: items and the parts nested
		// in it.
		assertEquals(2, conn.getPreJoinPaths()[0].getChildren().size());

		// the collection is a table of its top level fields, each array of documents a table of its own
		JetUTableView[] views = shop.getWholeTableviews(new HashSet());
		TreeMap columns = new TreeMap();
		for (int i = 0; i < views.length; i++) {
			Vector cols = views[i].table.getColumns();
			Vector names = new Vector();
			for (int j = 0; j < cols.size(); j++)
				names.add(((DbColDesc) cols.get(j)).getColName());
			columns.put(views[i].getResourceName(), names);
		}
		assertEquals(3, columns.size());
		Vector top = (Vector) columns.get("orders");
		// containsAll rather than equality, so the check holds whatever the column order or any
		// extra columns; the embedded addr shows up as the dotted column addr.city.
		assertTrue(top.toString(), top.containsAll(Arrays.asList(new String[] { "_id", "addr.city", "cust", "total" })));
		// Array tables are named by their path joined with spaces, and their fields come in name
		// order here, qty before sku, though the document had sku first.
		assertEquals(Arrays.asList(new String[] { "qty", "sku" }), columns.get("orders items"));
		assertEquals(Arrays.asList(new String[] { "p" }), columns.get("orders items parts"));

		// the designer adds the connection and its tables to a catalog, which is saved and read back
		File dir = Files.createTempDirectory("mongocat").toFile();
		JetUUniverse cat = JetUUniverse.BuildDefaultUniverse(new File(dir, "mongo.cat").getPath());
		JetUUniverse.setUniverse(cat);
		assertTrue(cat.getDatabase().addConnection(conn));
		for (int i = 0; i < views.length; i++)
			assertTrue(conn.addLogicTableView(views[i]));
		assertTrue(cat.Save());
		// Read back from the saved file, so everything checked below comes from what Save wrote.
		JetUUniverse back = JetUUniverse.LoadUniverse(cat.getFullFileName());
		JetUMongoConnection loaded = (JetUMongoConnection) back.getDatabase().getConnectionByResourceName("Mongo1");
		assertEquals(conn.getURL(), loaded.getURL());
		assertEquals(JetUMongoConnection.MONGODBDRIVER, loaded.getJdbcDriver());
		JetUTableView items = loaded.GetTableOrViewByResourceName("orders items");
		assertTrue(items instanceof JetUMongoTable);
		// The array table's qualifier is its database and its owner is its collection.
		assertEquals("shop", items.getQualifier());
		assertEquals("orders", items.getOwner());
		assertEquals("qty", ((JetUField) items.getFields().get(0)).colName.get());
		JetUBsonElement[] fields = database(loaded, "shop").getCollections()[0].getBsonElements();
		// The collection keeps as many BSON elements after the round trip as before it.
		assertEquals(fields.length, database(conn, "shop").getCollections()[0].getBsonElements().length);
	}

	/**
	 * A linear search by resource name; null when the connection has no database of that name.
	 */
	private static JetUMongoDatabase database(JetUMongoConnection conn, String name) {
		JetUMongoDatabase[] databases = conn.getSchema().getDataBases();
		for (int i = 0; i < databases.length; i++) {
			if (databases[i].getResourceName().equals(name))
				return databases[i];
		}
		return null;
	}

	@Test
	public void aConnectionToNoServerIsRefused() throws Exception {
		MongoServer none = new MongoServer(new MemoryBackend());
		// Binding and then shutting down a server leaves a port with nothing listening on it.
		int freePort = none.bind().getPort();
		none.shutdown();
		try {
			// connectTimeoutMS=300 in the options keeps the failing attempt short; if the
			// constructor returns, fail ends the test.
			new JetUMongoConnection(new String[] { "localhost" }, new int[] { freePort }, "", "", "connectTimeoutMS=300");
			fail();
		} catch (MongoDbException e) {
			// The refusal comes as a MongoDbException carrying this message key.
			assertEquals(7010, e.getPartMessKey());
		}
	}
}
