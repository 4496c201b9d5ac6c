package toolkit.db.mongo;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandFailureException;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.log.JRLogger;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.version2.ConnectionInfo;

/**
 * Mongo level query. It limits the scope of the query to a db, and extracts some driver specific options.
 */
public class MongoQueryExecuter {

	private static final JRLogger LOGGER = JRLogger.getLogger(MongoQueryExecuter.class.getName());

	public static final String FIND_QUERY_KEY = "findQuery";
	public static final String FIND_FIELDS_KEY = "findFields";
	public static final String SORT_KEY = "sort";
	public static final String LIMIT_KEY = "limit";
	public static final String START_KEY = "start";
	public static final String COLLECTION_NAME_KEY = "collectionName";
	public static final String ROWS_TO_PROCESS_KEY = "rowsToProcess";

	// Map reduce command keys:
	public static final String MAP_REDUCE_KEY = "mapReduce";
	public static final String MAP_KEY = "map";
	public static final String REDUCE_KEY = "reduce";
	public static final String OUT_KEY = "out";
	private static final String DB_KEY = "db";
	private static final String FINALIZE_KEY = "finalize";

	public static final String RUN_COMMAND_KEY = "runCommand";
	// Aggregate command keys:
	public static final String AGGREGATE_KEY = "aggregate";
	public static final String PIPELINE_KEY = "pipeline";
	// Aggregate pipeline keys:
	public static final String AGG_PROJECT_KEY = "$project";
	public static final String AGG_GROUP_KEY = "$group";
	public static final String AGG_MATCH_KEY = "$match";
	public static final String AGG_SORT_KEY = "$sort";
	public static final String AGG_LIMIT_KEY = "$limit";
	public static final String AGG_SUM_KEY = "$sum";
	public static final String AGG_COUNT_KEY = "$sum"; // Counting is done with $sum.
	public static final String AGG_UNWIND_KEY = "$unwind";

	// Command result key:
	private static final String RESULT_KEY = "result";

	public static final String AGG_SKIP_KEY = "$skip";

	/**
	 * Byte budget for one page of command results. resizeFetch divides it by the longest sampled
	 * result to get the page size.
	 */
	private static final int MAX_RESULT_BYTES = 11744051;
	private static final int DEFAULT_FETCH_SIZE = 10000;

	// Default ini value
	private int rowLimit = 0;

	/**
	 * Page size for paginated commands. It starts at the default and is recomputed after a full
	 * first page unless set explicitly.
	 */
	private int fetchSize = DEFAULT_FETCH_SIZE;
	// true once the fetch size has been set explicitly
	private boolean fetchSizeFixed = false;
	private List metadata;
	private DBCursor cursor;
	private DBObject queryObject;
	private MongoConnection mongoConnection;
	private ConnectionInfo connectionInfo;
	public List commandResults;
	private String databaseName;
	protected Cursor aggCur;
	/**
	 * True while the aggregation cursor is in use. False once aggregation failed and the command
	 * path took over, which is the only case in which refetch pages.
	 */
	private boolean goAgg = true;
	private List aggQuery;
	private Object runCommandObject;

	/**
	 * @param query
	 *            The query to execute
	 * @throws java.sql.SQLException if the query could not be executed
	 * @throws ClassNotFoundException if the driver class could not be loaded
	 */
	public MongoQueryExecuter(MongoQuery query) throws SQLException, ClassNotFoundException {
		toolkit.db.api.ConnectionInfo connection = query.getConnection();
		this.connectionInfo = (ConnectionInfo) ConnectionsBroker.getConnection(buildUrl(connection.getURL(), query.getDatabase()), connection.getUser(),
				connection.getPassword(), connection.getDriver());
		this.mongoConnection = (MongoConnection) connectionInfo.getRealConn();
		try {
			this.aggQuery = query.getAggQueryOject();
			this.metadata = query.getMetadata();
			// Shifts every entry right so that index n holds column n counting from 1; index 0 is
			// a null placeholder.
			this.metadata.add(0, null);
			this.databaseName = query.getDatabase();
			aggregate(query);
		} catch (MongoDbException e) {
			// Releases the pooled connection before the failure is reported as an SQLException.
			clear();
			throw new SQLException(e);
		}
	}

	private String buildUrl(String url, String database) {
		int i = url.indexOf('?');
		if (i < 0) {
			return url + "/" + database;
		}
		return url.substring(0, i) + database + url.substring(i);
	}

	/**
	 * Offset of the next page; paginate advances it by fetchSize on each aggregate call.
	 */
	private int skip = 0;

	/**
	 * True until the first refetch. isEnd uses it to judge the first page against the default
	 * size.
	 */
	private boolean firstRun = true;

	private void runQuery(DBObject queryObject) throws MongoDbException {
		this.mongoConnection.useDatabase(this.databaseName);
		if (queryObject.containsField(RUN_COMMAND_KEY)) {
			// bypass other rules setting
			this.runCommandObject = queryObject.removeField(RUN_COMMAND_KEY);
			runCommand(paginate(runCommandObject));

			// Only a full first page triggers resizing. commandResults then holds at least
			// DEFAULT_FETCH_SIZE entries, so sampling never draws from an empty list.
			if (!isEnd() && !fetchSizeFixed) {
				resizeFetch();
			}
		}

		else {
			executeFind();
		}

		// Check to see if there is a result limitation set.
		if (queryObject.containsField(ROWS_TO_PROCESS_KEY)) {
			Object objectLimit = queryObject.get(ROWS_TO_PROCESS_KEY);
			// Integers and numeric strings are accepted; anything else leaves rowLimit as it was.
			Integer limit = toInteger(objectLimit);
			if (limit != null) {
				rowLimit = limit.intValue();
			}
		}
		if (rowLimit == 0) {
			rowLimit = Integer.MAX_VALUE; // Default is equivalent to unlimited.
		}
	}

	/**
	 * resize the fetch size.
	 */
	private void resizeFetch() {
		Integer index;
		// Samples up to 10 random results, repeats possible, and sizes pages by the longest string
		// form. For example, a longest result of 1000 chars gives 11744051 / 1000 = 11744 rows per
		// page.
		int maxLength = Integer.MIN_VALUE;

		int size = commandResults.size();
		int samplingSize = size > 10 ? 10 : size;

		SecureRandom random = null;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
			for (int i = 0; i < samplingSize; i++) {
				index = random.nextInt(size);
				maxLength = Math.max(maxLength, commandResults.get(index.intValue()).toString().length());
			}
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error("not support SHA1PRNG random.", e);
		}

		fetchSize = MAX_RESULT_BYTES / maxLength;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("resize the limit with first result: fetch size = " + fetchSize + " maxLength=" + maxLength);
		}

	}

	/**
	 * paginate aggregate pipeline by skip/limit
	 * 
	 * @param runCommandObj
	 *            the command object
	 * @return the new command object
	 */
	private Object paginate(Object runCommandObj) {
		DBObject runCommand = (DBObject) runCommandObj;
		// if aggregate command
		if (runCommand.containsField(PIPELINE_KEY)) {
			// Builds a new command from the aggregate name and a copy of the pipeline, so the
			// stored command keeps its original stages across pages.
			DBObject result = new BasicDBObject(AGGREGATE_KEY, runCommand.get(AGGREGATE_KEY));
			List pipelines = new ArrayList((List) runCommand.get(PIPELINE_KEY));
			// $skip is left out on the first page and $limit is always appended last. For example,
			// the first page gets $limit 10000; if resized to 11744, the second page gets $skip
			// 10000, $limit 11744, and skip becomes 21744.
			if (skip != 0) {
				pipelines.add(new BasicDBObject(AGG_SKIP_KEY, skip));
			}
			pipelines.add(new BasicDBObject(AGG_LIMIT_KEY, fetchSize));
			skip += fetchSize;
			result.put(PIPELINE_KEY, pipelines);
			return result;
		} else {
			// Other commands are sent unchanged on every fetch.
			return runCommandObj;
		}
	}

	/**
	 * When aggregation succeeded this only clears firstRun.
	 */
	public void refetch() throws MongoDbException {
		this.firstRun = false;
		if (goAgg == false) {
			runCommand(paginate(runCommandObject));
		}
	}

	private void aggregate(MongoQuery queryObject) throws MongoDbException {

		long time = 0;
		try {
			this.mongoConnection.useDatabase(this.databaseName);
			DBCollection collection = this.mongoConnection.getMongoDatabase().getCollection(queryObject.getCollection());

			// Results come back through a cursor, and allowDiskUse lets the server spill large
			// stages to disk.
			AggregationOptions.Builder builder = AggregationOptions.builder();
			builder.allowDiskUse(true);
			builder.batchSize(0);
			builder.outputMode(AggregationOptions.OutputMode.CURSOR);

			AggregationOptions options = builder.build();

			if (LOGGER.isDebugEnabled()) {
				time = System.currentTimeMillis();
				LOGGER.debug("execute begin Mongo aggregation query @" + this.hashCode() + " : " + this.aggQuery.toString() + " AggregationOption : "
						+ options);
			}
			this.aggCur = collection.aggregate(aggQuery, options);
		} catch (CommandFailureException e) {
			// A failed aggregation falls back to the query object, which holds either a runCommand
			// entry or a plain find.
			goAgg = false;
			this.queryObject = queryObject.getQueryOject();
			runQuery(this.queryObject);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(" execute Mongo aggregation query error, error info is " + e.getMessage() + " goAgg=" + goAgg);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("execute end mongo aggregation query @" + this.hashCode() + "with time ms " + (System.currentTimeMillis() - time));
		}

	}

	public boolean isGoAgg() {
		return this.goAgg;
	}

	private void runCommand(Object commandObject) throws MongoDbException {
		long time = 0;
		if (LOGGER.isDebugEnabled()) {
			time = System.currentTimeMillis();
			LOGGER.debug("execute begin Mongo query @" + this.hashCode() + " : " + commandObject.toString());
		}

		// Only DBObject commands can be sent.
		if (!(commandObject instanceof DBObject)) {
			throw new MongoDbException(7130);
		}
		DBObject runCommand = (DBObject) commandObject;
		CommandResult commandResult = mongoConnection.getMongoDatabase().command(runCommand);
		if (!commandResult.ok()) {
			throw new MongoDbException(7135, new String[] {commandResult.getErrorMessage()});
		}
		Object result = commandResult.get(RESULT_KEY);
		if (result == null) {
			// Some commands might not have a result, like creating a collection or an index.
			throw new MongoDbException(7140);
		}
		// Each call replaces the previous page of results.
		this.commandResults = (List) result;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("execute end mongo query @" + this.hashCode() + "with time ms " + (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Runs a find on the collection named in the query. If there is no find criteria in the query then all documents
	 * in the collection are returned. Sort, start and limit options are applied to the cursor.
	 */
	private void executeFind() throws MongoDbException {
		// Without a collection name there is nothing to query.
		if (!queryObject.containsField(COLLECTION_NAME_KEY)) {
			throw new MongoDbException(7145);
		}
		DBObject query = (DBObject) queryObject.get(FIND_QUERY_KEY);
		if (query == null) {
			// No where criteria in the SQL. Return all results in the collection.
			query = new BasicDBObject();
		}
		// The collection name is removed from the query object here, so a second executeFind on
		// the same object fails the check above.
		setCursor(mongoConnection.getMongoDatabase().getCollectionFromString(((String) queryObject.removeField(COLLECTION_NAME_KEY)))
				.find(query, (DBObject) queryObject.get(FIND_FIELDS_KEY)));
		// Process additional query options such as sort limit etc.
		if (queryObject.containsField(SORT_KEY)) {
			DBObject keys = (DBObject) queryObject.get(SORT_KEY);
			setCursor(getIterator().sort(keys));
		}

		// Start
		if (queryObject.containsField(START_KEY)) {
			// Each option replaces the cursor with the one the driver returns. Start and limit
			// values that cannot be parsed are logged and ignored.
			Object skipObj = queryObject.get(START_KEY);
			Integer skip = toInteger(skipObj);
			if (skip != null) {
				setCursor(getIterator().skip(skip.intValue()));
			}
		}

		// Limit
		if (queryObject.containsField(LIMIT_KEY)) {
			Object limitObj = queryObject.get(LIMIT_KEY);
			Integer limit = toInteger(limitObj);
			if (limit != null) {
				setCursor(getIterator().limit(limit.intValue()));
			}
		}
	}

	/**
	 * Accepts an Integer or a decimal string. Null, other Number types and bad text are logged and
	 * give null.
	 */
	private Integer toInteger(Object limitObj) {
		try {
			return limitObj instanceof Integer ? (Integer) limitObj : Integer.parseInt((String) limitObj);
		} catch (Exception e) {
			LOGGER.error(e);
			return null;
		}
	}

	/**
	 * Get the cursor
	 * 
	 * @return the cursor of the find query
	 */
	public DBCursor getIterator() {
		return cursor;
	}

	/**
	 * @param _cursor
	 *            the Cursor to set
	 */
	private void setCursor(DBCursor _cursor) {
		cursor = _cursor;
	}

	public MongoResultSet getDataset() {
		return new MongoResultSet(this);
	}

	/**
	 * @return the metadata
	 */
	public List getMetadata() {
		return metadata;
	}

	/**
	 * @param _metadata
	 *            the metadata to set
	 */
	public void setMetadata(List _metadata) {
		this.metadata = _metadata;
	}

	/**
	 * @return the fetchSize
	 */
	public int getFetchSize() {
		return fetchSize;
	}

	/**
	 * @param fetchSize
	 *            the fetchSize to set
	 */
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
		// A fixed size is never overridden by resizeFetch, and isEnd compares against it from the
		// first page.
		this.fetchSizeFixed = true;
	}

	public boolean isEnd() {
		// A page shorter than the requested size is the last one. Unless the size was fixed, the
		// first page is judged against DEFAULT_FETCH_SIZE.
		if (firstRun && !fetchSizeFixed) {
			return commandResults.size() < DEFAULT_FETCH_SIZE;
		} else {
			return commandResults.size() < fetchSize;
		}
	}

	public void clear() throws SQLException {
		if (cursor != null) {
			cursor.close();
		}
		// Each resource is released only if still held. The connection, results, metadata and
		// aggregation cursor are nulled after release.
		queryObject = null;
		if (mongoConnection != null) {
			ConnectionsBroker.freeConnection(connectionInfo);
			connectionInfo = null;
			mongoConnection = null;
		}
		if (commandResults != null) {
			commandResults.clear();
			commandResults = null;
		}
		if (metadata != null) {
			metadata.clear();
			metadata = null;
		}
		if (aggCur != null) {
			aggCur.close();
			aggCur = null;
		}
	}

	public void close() throws SQLException {
		clear();
	}
}
