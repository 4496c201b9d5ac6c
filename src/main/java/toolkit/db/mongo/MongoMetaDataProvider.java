/*
 * Works out the shape of MongoDB collections by sampling their documents, for a tree of database
 * nodes. The provider wraps a MongoConnection and a root node that points back at it. Listing and
 * sampling both act on the database the connection is currently using, so the database is switched
 * first with useDatabase, as getCollectionbyDatabase and getMetaData4Collection do. Each sampled
 * document is walked recursively into dotted field paths, each mapped to the Java class of its
 * value.
 */
package toolkit.db.mongo;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.sql.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.log.JRLogger;

public class MongoMetaDataProvider {
    private final static JRLogger LOGGER = JRLogger.getLogger(MongoMetaDataProvider.class.getName());
    
    public static final String FIELD_NAME_SEPARATOR =".";
    private int maxDocuments = 10;
    
        
    private final MongoConnection connection;
    private MongoNode root;
    
    /**
     * Reuses the root node the connection already holds, so providers on that connection share one
     * tree. Otherwise the root is a new SchemaNode named after the connection URI.
     */
    public MongoMetaDataProvider(MongoConnection connection) throws MongoDbException {
        this.connection = connection;
        if(connection.getRoot() != null) {
            root = connection.getRoot();
        }
        else { 
            root = new SchemaNode(connection.getMongoURIObject().toString());                
        }
        root.setProvider(this);
    }
    
    public List getDataBaseNames() {
        return connection.getDataBaseNames();
    }
            
    /**
     * Lists the collections of the connection's current database, leaving out names that begin
     * with "system.".
     */
    public List getAllCollectionNames() {
        List resultList = new ArrayList();
        for(Iterator iterator = connection.getMongoDatabase().getCollectionNames().iterator(); iterator.hasNext();) {
            String tableName=(String) iterator.next();
            if(!tableName.startsWith("system.")) {    
                resultList.add(tableName);
            }
        }        
        return resultList; 
    }
    
    public MongoResultSetMetaData getMetaData4Collection(CollectionNode collections) throws MongoDbException {
        // The collection's parent node name is used as the database, so the parent must be the
        // database node. The cursor is closed in finally even if sampling throws.
        connection.useDatabase(collections.getParent().getName());
        DBCursor cursor = connection.getMongoDatabase().getCollection(collections.getName()).find();
        try {
            Map metaData = new HashMap();            
            Map fieldPathMap = new HashMap();
            Set arrayFields = new HashSet();
            fillMetaData(cursor, metaData, arrayFields, fieldPathMap);
            return new MongoResultSetMetaData(collections.getName(), metaData, arrayFields,  fieldPathMap);
        }
        finally {
            if(cursor != null) 
                cursor.close();
        }        
    }

    
    private void fillMetaData(DBCursor cursor, Map metaData, Set arrayFields, Map fieldPathMap) {
        int docLimit = maxDocuments;
        // The post-decrement test lets maxDocuments + 1 documents through: with 10, it passes for
        // docLimit 10 down to 0, which is eleven reads.
        while(cursor.hasNext() && docLimit-- >= 0) {
            DBObject dbObject = cursor.next();
            processDBObject(null, dbObject,  metaData, arrayFields, fieldPathMap); 
        }        
    }
    
    /**
     * Flattens one document into metaData, keyed by its dotted path from the top-level document.
     * For example, {addr: {city: "X"}} gives "addr.city" mapped to String. Null values and empty
     * arrays add no entry, and a later document overwrites the class an earlier one recorded for
     * the same path.
     */
    @SuppressWarnings("unchecked")
    protected void processDBObject(String fieldPath,  DBObject dbObject, Map metaData, Set arrayFields, Map fieldPathMap) {        
        Set elements = dbObject.keySet();
        for(Iterator it = elements.iterator(); it.hasNext();) {
            String fieldName = (String) it.next();
            Object fieldValue = dbObject.get(fieldName);
            if(fieldValue == null) {
                continue;
            }
            else if(fieldValue instanceof BasicDBList) {                
                String fullName = (fieldPath==null ? "" : fieldPath + FIELD_NAME_SEPARATOR)   + fieldName;
                BasicDBList list = (BasicDBList) fieldValue;
                if(list.isEmpty())
                    continue;
                // Only the first element decides an array's shape. For an array of documents, that
                // first document's fields are recorded under the array's path, and the path itself
                // is marked in arrayFields.
                if(list.get(0) instanceof DBObject) {
                    processDBObject(fullName, (DBObject) list.get(0), metaData, arrayFields, fieldPathMap); 
                    arrayFields.add(fullName);
                    metaData.put(fullName, List.class);                 
                    continue;
                }
                else {                    
                    metaData.put(fullName, Array.class);
                    fullName = (fieldPath==null ? "" : fieldPath + FIELD_NAME_SEPARATOR)   + fieldName;
                    metaData.put(fullName, list.get(0).getClass());
                    continue;
                }                
            }
            else if(fieldValue instanceof BasicDBObject) {
                // A nested document gets no entry of its own, only its leaf fields, with this
                // field's name as their prefix.
                String fullName = (fieldPath==null ? "" : fieldPath  + FIELD_NAME_SEPARATOR) + fieldName;
                processDBObject(fullName, (DBObject) fieldValue, metaData, arrayFields, fieldPathMap);
            }
            else {
                String fullName = (fieldPath==null ? "" : fieldPath + FIELD_NAME_SEPARATOR) + fieldName;
                metaData.put(fullName, fieldValue.getClass());
            }            
        }                
    }

    public MongoNode getRoot() {
        return root;
    }
      
    
    /**
     * The root must be a SchemaNode; a root of another node type taken from the connection fails
     * this cast.
     */
    public MongoDatabaseMetaData getMetaData() {
        return new MongoDatabaseMetaData((SchemaNode) root);        
    }
    
    /**
     * Leaves the connection switched to databaseName after returning.
     */
    public List getCollectionbyDatabase(String databaseName) throws MongoDbException {
        connection.useDatabase(databaseName);
        return new ArrayList(getAllCollectionNames());
    }
}
