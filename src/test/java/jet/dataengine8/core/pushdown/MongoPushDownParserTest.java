/*
 * Starts an in-memory Mongo server once for the class, seeds a shop.orders collection with four
 * documents, and builds a catalog whose Mongo connection, table view and query q expose the cust
 * and total fields. Each call of customers runs q through a new data service with a BETWEEN or
 * NOT_BETWEEN filter on total over 5 and 10, and returns the matching customers. The server is
 * shut down after the last test.
 */
package jet.dataengine8.core.pushdown;

import static org.junit.Assert.assertEquals;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.mongodb.JetUMongoConnection;
import jet.universe.mongodb.JetUMongoDatabase;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.CatalogKeyCreater;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * A catalog query on a Mongo collection, served by an in-memory Mongo server on localhost and run
 * through the data service: its condition is pushed down to the server as a Mongo filter.
 */
public class MongoPushDownParserTest {

	/**
	 * Static so that the class-level set-up and tear-down share it.
	 */
	private static MongoServer server;
	/**
	 * Built once in catalog and registered again by each customers call.
	 */
	private static JetUUniverse universe;
	/**
	 * Temporary folder for the catalog file and the files of the data service.
	 */
	private static File dir;

	@BeforeClass
	public static void catalog() throws Exception {
		server = new MongoServer(new MemoryBackend());
		// The port is read back from the bound server so that the seeding client and the catalog
		// connection reach the same one.
		int port = server.bind().getPort();
		MongoClient client = new MongoClient("localhost", port);
		DBCollection orders = client.getDB("shop").getCollection("orders");
		String[] custs = { "ann", "bob", "cid", "dan" };
		int[] totals = { 10, 5, 7, 12 };
		for (int i = 0; i < custs.length; i++)
			orders.insert(new BasicDBObject("cust", custs[i]).append("total", totals[i]));
		// The client only seeds the data; the server keeps running for the queries.
		client.close();

		JetUMongoConnection conn = new JetUMongoConnection(new String[] { "localhost" }, new int[] { port }, "", "", "");
		conn.setResourceName("Mongo1");
		conn.setSchema(conn.getWholeSchema());
		conn.fetchSupportInfo();
		dir = Files.createTempDirectory("mongopush").toFile();
		universe = JetUUniverse.BuildDefaultUniverse(new File(dir, "mongo.cat").getPath(), "ds");
		JetUUniverse.setUniverse(universe);
		universe.getDatabase("ds").addConnection(conn);
		JetUMongoDatabase[] databases = conn.getSchema().getDataBases();
		JetUTableView table = null;
		// The table view is the first one of the database named shop; table stays null if no
		// database has that name.
		for (int i = 0; i < databases.length; i++) {
			if (databases[i].getResourceName().equals("shop"))
				table = databases[i].getWholeTableviews(new HashSet())[0];
		}
		conn.addLogicTableView(table);
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(universe, "ds");
		// Mapping names make the columns cust and total, the names that setMappingNames and
		// rs.getString use below.
		psql.setShowMappingName(true);
		psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
		psql.addUFieldByName("cust").setMappingName("cust");
		psql.addUFieldByName("total").setMappingName("total");
		universe.getDatabase("ds").addQuery("q", psql);
	}

	@AfterClass
	public static void stopServer() {
		server.shutdown();
	}

	/** The customers of the orders whose total is (not) between 5 and 10, in name order. */
	private static List customers(int operator) throws Exception {
		JDataService ds = DataServiceFactory.createDataSerivce(new DataServiceConfig(null, dir.getPath(),
				universe.getInfoBusManager(), new DefaultResourceStore(dir)));
		CatalogKey key = ds.registCatalog(CatalogKeyCreater.createCatalogKey(universe.getFullFileName()), universe);
		JDataSourceQuery query = ds.getQueryFactory().createDataSourceQuery(key);
		query.setCatalog(universe);
		query.setDataSourceName("ds");
		query.setBVQueryName("q", 2);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		query.setOption(option);
		query.setMappingNames(new String[] { "cust", "total" });
		query.setBatchRun(true);
		SpecialFields sf = new SpecialFields();
		sf.setModifiedDate(new DbDate(new java.sql.Date(0)));
		sf.setModifiedTime(new DbTime(new java.sql.Time(0)));
		query.setSpecialFields(sf);
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IConstant low = ef.createConstant("5");
		low.setDataType(Types.INTEGER);
		IConstant high = ef.createConstant("10");
		high.setDataType(Types.INTEGER);
		// The filter compares total with the two integer constants through the given three-operand
		// operator.
		query.setFilters(ef.createTripleConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
				.createTripleConditionOp(operator), ef.createReference("total"), low, high));
		ds.sendQuery(query);
		// The result is fetched by the id of the query just sent.
		ResultSet rs = ds.getDataResult(query.getQueryId());
		List rows = new ArrayList();
		while (rs.next())
			rows.add(rs.getString("cust"));
		// Sorted so that the assertions do not depend on the order in which the rows come back.
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void betweenKeepsTheDocumentsOnBothBounds() throws Exception {
		// Totals 10, 5 and 7 lie in 5 to 10 with both ends included, so ann, bob and cid match;
		// the 12 of dan is the only total outside.
		assertEquals(Arrays.asList(new String[] { "ann", "bob", "cid" }), customers(OperatorTypes.BETWEEN));
		assertEquals(Arrays.asList(new String[] { "dan" }), customers(OperatorTypes.NOT_BETWEEN));
	}
}
