/*
 * Wraps a Mongo driver client behind the JDBC Connection interface. Every constructor builds a
 * MongoClientURI and ends in buildMongoDb, which creates the client, probes the server and, only
 * when a username is given, opens a database and checks access. The current DB is shared state
 * replaced by openDatabase, useDatabase and checkAuthentication, and useDatabase restores it when
 * a switch is refused. Most JDBC methods are stubs returning null, false or zero or doing nothing;
 * metadata comes from MongoMetaDataProvider.
 */
package toolkit.db.mongo;

import com.mongodb.DB;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoException;
import com.mongodb.MongoURI;
import com.mongodb.ServerAddress;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jet.log.JRLogger;

@SuppressWarnings("deprecation")
public class MongoConnection implements Connection {
    private MongoClient client;
    private MongoClientURI uri;
    /**
     * Kept after construction because checkAuthentication reads these fields on every database
     * switch, not the constructor arguments.
     */
    private String username, password;
    /**
     * Names accepted by setDatabases; while non-empty, getDataBaseNames returns this list instead
     * of asking the server.
     */
    @SuppressWarnings("rawtypes")
    private List databases;
    private SchemaNode root;

    /**
     * The current database; null until openDatabase or useDatabase sets it, and restored by
     * useDatabase when a switch fails.
     */
    private DB database;

    /**
     * Set only by openDatabase when the access check fails with key 7025 or 7030; read through
     * isNeedInputDb.
     */
    private boolean needInputDb = false;

    private final JRLogger logger = JRLogger.getLogger(MongoConnection.class.getName());

    @SuppressWarnings({ "rawtypes" })
    public MongoConnection(List addressList, String username, String password) throws MongoDbException, IOException {
        this(addressList, username, password, "");
    }

    @SuppressWarnings({ "rawtypes", "static-access" })
    public MongoConnection(List addressList, String username, String password, String options) throws MongoDbException, IOException {
        StringBuilder connectionUrl = new StringBuilder("mongodb://");
        for (Iterator it = addressList.iterator(); it.hasNext();) {
            ServerAddress sAddress = (ServerAddress) it.next();
            connectionUrl.append(sAddress.getHost());
            if (sAddress.getPort() > 0) {
                connectionUrl.append(":" + sAddress.getPort());
            }
            connectionUrl.append(",");
        }
        // Drops the comma left after the last address.
        connectionUrl.setLength(connectionUrl.length() - 1);
        if (options != null && options.length() > 0) {
            connectionUrl.append("/?" + options);
        }
        buildMongoDb(new MongoClientURI(connectionUrl.toString()), username, password);
    }

    public MongoConnection(String host, int port, String username, String password) throws MongoDbException, IOException {
        this(host, port, username, password, "");
    }

    /**
     * Host and port are each appended only when present, host non-empty and port above zero, then
     * options as in the list constructor.
     */
    @SuppressWarnings("static-access")
    public MongoConnection(String host, int port, String username, String password, String options) throws MongoDbException, IOException {
        StringBuilder connectionUrl = new StringBuilder("mongodb://");
        if (host != null && host.length() != 0) {
            connectionUrl.append(host);
        }
        if (port > 0) {
            connectionUrl.append(":" + port);
        }
        if (options != null && options.length() > 0) {
            connectionUrl.append("/?" + options);
        }
        buildMongoDb(new MongoClientURI(connectionUrl.toString()), username, password);
    }

    public MongoConnection(String url, String username, String password) throws MongoDbException, IOException {
        this(new MongoClientURI(url), username, password);
    }

    protected MongoConnection(MongoClientURI uri, String username, String password) throws MongoDbException, IOException {
        buildMongoDb(uri, username, password);
    }

    /**
     * Credentials are stored before openDatabase because checkAuthentication reads the fields.
     * With no username nothing is opened, so database stays null until useDatabase, and test and
     * getDatabaseName need that first.
     */
    void buildMongoDb(MongoClientURI uri, String username, String password) throws MongoDbException, IOException {
        this.uri = uri;
        create();

        this.username = username;
        this.password = password;

        if (username != null && username.length() > 0) {
            openDatabase();
        }
    }

    /**
     * Creates the client and lists database names as a probe of the server. A malformed setting
     * surfaces as IllegalArgumentException and is wrapped; login errors are only logged and the
     * client stays open, leaving access to the later database check; other failures close the
     * client first and are rethrown, an IOException cause unwrapped as is.
     */
    private void create() throws MongoDbException, UnknownHostException, IOException {
        try {
            client = new MongoClient(uri);
            client.getDatabaseNames();
        } catch (IllegalArgumentException e) {
            throw new MongoDbException(7013, e);
        } catch (MongoException e) {
            if (e.getMessage().contains("need to login") || e.getMessage().contains("unauthorized") || e.getMessage().contains("not authorized")){
                logger.info(e);
            } else if (e.getCause() instanceof IOException) {
                client.close();
                throw (IOException) e.getCause();
            } else {
                client.close();
                throw new MongoDbException(7010, new String[] { uri.toString() }, e);
            }
        }
    }

    /**
     * Does nothing without a client or when a database is already open. It opens the URI's
     * database, or admin when the URI names none, then checks access; failures with keys 7025 or
     * 7030 are logged and mark needInputDb instead of failing the constructor, any other is
     * rethrown.
     */
    private void openDatabase() throws MongoDbException {
        if (client == null) {
            logger.error("No client");
            return;
        }
        if (database != null) {
            return;
        }
        if (uri.getDatabase() != null && uri.getDatabase().length() > 0) {
            database = client.getDB(uri.getDatabase());
        } else {
            database = client.getDB("admin");
        }
        try {
            checkAuthentication();
        } catch (MongoDbException e) {
            if (e.getPartMessKey() == 7025
                    || e.getPartMessKey() == 7030) {
                logger.warn(e);
                needInputDb = true;
            } else {
                throw e;
            }
        }

    }

    public boolean isNeedInputDb(){
        return needInputDb;
    }

    /**
     * Probes the current database by listing its collection names. Only a MongoException whose
     * message starts with unauthorized or contains auth fails or not authorized asks for
     * credentials; other failures are wrapped with key 7015 for driver errors and 7020 for
     * anything else.
     */
    @SuppressWarnings("unused")
    private void checkAuthentication() throws MongoDbException {
        boolean needAuth = false;
        try {
            database.getCollectionNames();
        } catch (Exception e) {
            String msg = e.getMessage();
            if (e instanceof MongoException) {
                if (msg != null && (msg.startsWith("unauthorized") || msg.contains("auth fails") || msg.contains("not authorized"))) {
                    needAuth = true;
                } else {
                    logger.error(e);
                    throw new MongoDbException(7015, e);
                }
            } else {
                logger.error(e);
                throw new MongoDbException(7020, e);
            }
        }
        if (needAuth) {
            // Both username and password must be non-empty; otherwise key 7030 is thrown.
            if (username != null && username.length() > 0 && password != null && password.length() > 0) {
                try {
                    // Tries the current database first, then admin, after which the database of
                    // the original name is reopened; failing both gives key 7025.
                    if (database.authenticate(username, password.toCharArray())) {
                        return;
                    }
                    String dbn = database.getName();
                    database = client.getDB("admin");
                    if (database.authenticate(username, password.toCharArray())) {
                        database = client.getDB(dbn);
                    } else {
                        throw new MongoDbException(7025);
                    }
                } catch (MongoException e) {
                    String dbn = database.getName();
                    database = client.getDB("admin");
                    if (database.authenticate(username, password.toCharArray())) {
                        database = client.getDB(dbn);
                    } else {
                        throw new MongoDbException(7025);
                    }
                } catch (IllegalStateException e) {
                    throw new MongoDbException(7025);
                }
            } else {
                throw new MongoDbException(7030);
            }
        }
    }

    /**
     * Switches only when no database is open or the name differs. If checkAuthentication throws,
     * the finally block puts back the previous database before the exception propagates, so a
     * refused name leaves the connection on its last good database. Needs a live client.
     */
    public void useDatabase(String databaseName) throws MongoDbException {
        if (database == null || database.getName().equals(databaseName) == false){
            DB previous = database;
            boolean checked = false;
            database = client.getDB(databaseName);
            try {
                checkAuthentication();
                checked = true;
            } finally {
                if (!checked) {
                    database = previous;
                }
            }
        }
    }

    /**
     * A non-empty list from setDatabases wins; otherwise the server is asked, and a need to login
     * error gives an empty list while other driver errors propagate.
     */
    public List getDataBaseNames() {
        if (databases != null && databases.size() > 0) {
            return databases;
        }
        try {
            return client.getDatabaseNames();
        } catch (MongoException e) {
            if (e.getMessage().contains("need to login")) {
                return new ArrayList();
            }
            throw e;
        }
    }

    /**
     * Each name is switched to and checked in turn; the first refused one throws, leaving the
     * earlier names stored and the connection on the last accepted database. On success the
     * current database is the last name in the list.
     */
    @SuppressWarnings("unchecked")
    public void setDatabases(@SuppressWarnings("rawtypes") List databases) throws MongoDbException {
        this.databases = new ArrayList();
        for (Iterator it = databases.iterator(); it.hasNext();) {
            String dbn = (String) it.next();
            useDatabase(dbn);
            this.databases.add(dbn);
        }
    }

    /**
     * Checks by switching, so on success the named database stays current.
     */
    public void tryAccessRight(String dbName) throws MongoDbException {
        useDatabase(dbName);
    }

    public DB getMongoDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Clearing uri as well as client makes isClosed report true and test fail with key 7045
     * afterwards.
     */
    @Override
    public void close() {
        if (client != null) {
            client.close();
            client = null;
        }
        uri = null;
    }

    @Override
    public boolean isClosed() throws SQLException {
        if (client != null) {
            return false;
        }
        return true;
    }

    /**
     * Converts to the older URI type from the stored string; needs an open connection since close
     * clears uri.
     */
    @SuppressWarnings({ "static-access" })
    public MongoURI getMongoURIObject() {
        return new MongoURI(uri.getURI());
    }

    public Mongo getClient() {
        return client;
    }

    /**
     * Test current connection.
     * @return successful message 
     * @throws MongoDbException if unsuccessfully
     */
    public String test() throws MongoDbException {
        if (uri == null) {
            throw new MongoDbException(7045);
        }
        // Without a username at construction and no later useDatabase, no database is open and key
        // 7050 is thrown.
        if (database == null) {
            throw new MongoDbException(7050);
        }
        try {
            return "Connection test successful.\nMongo database name: " + database.getName();
        } catch (Exception e) {
            logger.error(e);
            throw new MongoDbException(7040, e);
        }
    }

    /**
     * A fresh provider is built on each call; its MongoDbException is wrapped as the cause of an
     * SQLException to fit the JDBC signature.
     */
    @Override
    public MongoDatabaseMetaData getMetaData() throws SQLException {
        try {
            return new MongoMetaDataProvider(this).getMetaData();
        } catch (MongoDbException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public Object unwrap(@SuppressWarnings("rawtypes") Class iface) throws SQLException {
        return null;
    }

    @Override
    public boolean isWrapperFor(@SuppressWarnings("rawtypes") Class iface) throws SQLException {
        return false;
    }

    /**
     * No statements are created here: every createStatement, prepareStatement and prepareCall
     * overload returns null.
     */
    @Override
    public Statement createStatement() throws SQLException {
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return null;
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return null;
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return null;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {

    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return false;
    }

    @Override
    public void commit() throws SQLException {

    }

    @Override
    public void rollback() throws SQLException {

    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {

    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return false;
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {

    }

    @Override
    public String getCatalog() throws SQLException {
        return null;
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {

    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return 0;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {

    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    @Override
    public Map getTypeMap() throws SQLException {
        return null;
    }

    @Override
    public void setTypeMap(@SuppressWarnings("rawtypes") Map map) throws SQLException {

    }

    @Override
    public void setHoldability(int holdability) throws SQLException {

    }

    @Override
    public int getHoldability() throws SQLException {
        return 0;
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return null;
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return null;
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {

    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {

    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return null;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return null;
    }

    @Override
    public Clob createClob() throws SQLException {
        return null;
    }

    @Override
    public Blob createBlob() throws SQLException {
        return null;
    }

    @Override
    public NClob createNClob() throws SQLException {
        return null;
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return null;
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        return false;
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {

    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {

    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return null;
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return null;
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return null;
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return null;
    }

    /**
     * Needs an open database; see buildMongoDb.
     */
    public String getDatabaseName() {
        return database.getName();
    }

    /**
     * Mongo has no schemas; as with the catalog, nothing is kept.
     */
    @Override
    public void setSchema(String schema) throws SQLException {

    }

    @Override
    public String getSchema() throws SQLException {
        return null;
    }

    /**
     * Closes the client at once.
     */
    @Override
    public void abort(Executor executor) throws SQLException {
        close();
    }

    /**
     * The timeouts are those of the client, set through the URI.
     */
    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {

    }

    /**
     * Zero, as no timeout is kept here.
     */
    @Override
    public int getNetworkTimeout() throws SQLException {
        return 0;
    }

    /**
     * Set from outside through setRoot; null until then.
     */
    public SchemaNode getRoot() {
        return root;
    }

    public void setRoot(SchemaNode root) {
        this.root = root;
    }

}
