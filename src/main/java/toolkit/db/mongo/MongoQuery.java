/*
 * Collects the parts of a relational-style query on one MongoDB collection and translates them
 * into an aggregation pipeline: projections, tables, group-bys, aggregations, sorts, a JSON where
 * filter, skip, limit and distinct. getQueryOject wraps the pipeline in a runCommand aggregate
 * document, and getAggQueryOject returns the bare stages without skip and limit. Columns become
 * dotted paths through getCatalogName, and array tables add $unwind stages before anything else.
 * getMetadata names the result fields to match the keys the $group stages create. getResultSet
 * runs the query through an executer it makes lazily, and close releases that executer and every
 * list.
 */
package toolkit.db.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.formula.Aggregation;

import toolkit.db.api.AggregationInfo;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ConnectionInfo;
import toolkit.db.api.GroupInfo;
import toolkit.db.api.TableInfo;

public class MongoQuery {    
    
    /**
     * ColumnInfo items, in output order.
     */
    private List projections;
    /**
     * TableInfo items. The first one sets the collection and database in setTables, and any other
     * whose name differs from the collection is an array path to unwind.
     */
    private List tables;
    private List groupBys;    
    private List groupAggs;
    /**
     * GroupInfo items: order 0 sorts ascending, 3 is skipped, and any other value sorts
     * descending. This list starts null, unlike the others.
     */
    private List sorts;
    /**
     * The filter as JSON object text, parsed into a $match stage.
     */
    private String where;
    private String having;    
    /**
     * For skip and limit, zero or less leaves the stage out.
     */
    private int skip;
    private int limit;  
    private boolean distinct;    
    private String collection; 
    private String database;
    private ConnectionInfo connection;
    private MongoQueryExecuter executer = null;
          
    public MongoQuery() {
        setProjections(new ArrayList());
        tables = new ArrayList();
        setGroupBys(new ArrayList());
        setGroupAggs(new ArrayList());
    }       
    
    public List getSorts() {
        return sorts;
    }

    public void setSorts(List sorts) {
        this.sorts = sorts;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * $unwind comes first, so later stages see one array element per document. $match comes before
     * $project, so it can test fields the projection drops. When projections are set, a grouped or
     * aggregated column must be among them, or it reaches $group missing. The user sort runs
     * before $group, and $group's output is sorted again by groupSort.
     */
    public List getAggQueryOject() throws MongoDbException {     
        List ops = new ArrayList();
        if(tables.size()>0)
            addUnwinds(ops);
        if(where != null && where.length() > 0) {
            // A where text that parses to something other than a JSON object fails this cast.
            DBObject queryObject = (DBObject) JSON.parse(where);
            DBObject match = new BasicDBObject("$match", queryObject);        
            ops.add(match);
        }
        if(projections.size() > 0) {
            DBObject project = new BasicDBObject("$project", buildProjection());
            ops.add(project);
        }
        if(sorts != null && sorts.size()>0) {
            ops.add(new BasicDBObject("$sort", buildSort()));
        }
        if((groupBys!=null && groupBys.size()>0) || (groupAggs!=null && groupAggs.size()>0)){
            DBObject group = new BasicDBObject("$group", buildGroup());
            ops.add(group);
            if(groupBys!=null && groupBys.size()>0 && groupSort().size()>0)
                ops.add(new BasicDBObject("$sort", groupSort()));
        }
        // DISTINCT is a final $group keyed on every projected column, so each result carries its
        // values under _id. $group keeps no order, so the rows are sorted again.
        if(distinct) {
            ops.add(new BasicDBObject("$group", buildProjectionGroup()));
            if(distinctSort().size()>0)
                ops.add(new BasicDBObject("$sort", distinctSort()));
        }
        return ops;
    }
    
    /**
     * Builds the same stages as getAggQueryOject, then adds $skip and $limit last, so they count
     * rows after grouping and distinct. For example, collection "orders" with limit 5 gives
     * {runCommand: {aggregate: "orders", pipeline: [..., {$limit: 5}]}}.
     */
    public DBObject getQueryOject() throws MongoDbException {
        BasicDBObject dbObject = new BasicDBObject();
        if(isAggregate()) {
            List ops = new ArrayList();
            if(tables.size()>0)
                addUnwinds(ops);
        
            if(where != null && where.length() > 0) {
                DBObject queryObject = (DBObject) JSON.parse(where);
                DBObject match = new BasicDBObject("$match", queryObject);        
                ops.add(match);
            }
            if(projections.size() > 0) {
                DBObject project = new BasicDBObject("$project", buildProjection());
                ops.add(project);
            }
            if(sorts != null && sorts.size()>0) {
                ops.add(new BasicDBObject("$sort", buildSort()));
            }
            if((groupBys!=null && groupBys.size()>0) || (groupAggs!=null && groupAggs.size()>0)){
                DBObject group = new BasicDBObject("$group", buildGroup());
                ops.add(group);            
                if(groupBys!=null && groupBys.size()>0 && groupSort().size()>0)
                    ops.add(new BasicDBObject("$sort", groupSort()));
            }
            if(distinct) {
                ops.add(new BasicDBObject("$group", buildProjectionGroup()));
                if(distinctSort().size()>0)
                    ops.add(new BasicDBObject("$sort", distinctSort()));
            }
            if(skip>0)
                ops.add(new BasicDBObject("$skip", skip));
            if(limit>0)
                ops.add(new BasicDBObject("$limit", limit));
            BasicDBObject pipeLine = new BasicDBObject();
            pipeLine.append("aggregate", getCollection()).append("pipeline", ops);
            dbObject.append("runCommand", pipeLine);
        }
        else {
            dbObject.append("collectionName", getCollection());
            dbObject.append("findFields", buildProjection());
            dbObject.append("findQuery", buildFindQuery());
            if(sorts != null && sorts.size()>0) {
                dbObject.append("sort", buildSort());
            }
            if(limit>0)
                dbObject.append("limit", limit);
            if(skip>0)
                dbObject.append("start", skip);
        }         
        return dbObject;
    }

    
    /**
     * Each group-by column is sorted in its own order, on its value under _id as buildGroup names
     * it. Order 3 (not sorted) on any group-by column yields an empty sort document, which is left
     * out of the pipeline, since Mongo refuses a $sort without keys.
     */
    private BasicDBObject groupSort() {
        BasicDBObject sort = new BasicDBObject();
        for(int i=0; i<getGroupBys().size(); i++) {
            GroupInfo gi = (GroupInfo) getGroupBys().get(i);
            if(gi.getOrder() == 3)
                return new BasicDBObject(); 
            // For example, a group-by on addr.city with order 1 gives {"_id.addr_city": -1}.
            sort.append("_id." + getCatalogName(gi.getColumnInfo()).replace('.', '_'), gi.getOrder()==0 ? 1 : -1);
        }
        return sort;
    }

    /**
     * Keys each projected column under _id with its dots turned into underscores, so addr.city
     * becomes addr_city, taken from "$addr.city". getMetadata reads distinct rows by these same
     * names.
     */
    private Object buildProjectionGroup() {
        BasicDBObject _id = new BasicDBObject();
        for(ColumnInfo colInfo : (List<ColumnInfo>) getProjections()) {
            String catalogName = getCatalogName(colInfo);
            _id.append(catalogName.replace('.', '_'), "$"+ catalogName);
        }
        return new BasicDBObject("_id", _id);
    }

    /**
     * Sorts on dotted catalog names, in list order. Order 3 drops only that column here, whereas
     * in groupSort it cancels the whole sort.
     */
    private BasicDBObject buildSort() {
        BasicDBObject sort = new BasicDBObject();
        for(int i=0; i<getSorts().size(); i++) {
            GroupInfo gi = (GroupInfo) getSorts().get(i);
            if(gi.getOrder() == 3) 
                continue;
            String catalogName = getCatalogName(gi.getColumnInfo());
            sort.append(catalogName, gi.getOrder() == 0 ? 1 : -1);
        }
        return sort;
    }

    /**
     * The sort of the DISTINCT rows, on the values buildProjectionGroup puts under _id.
     */
    private BasicDBObject distinctSort() {
        BasicDBObject sort = new BasicDBObject();
        if(sorts != null) {
            // Reuses buildSort, so its direction rules and its skipping of order 3 carry over;
            // only each key is rewritten, for example addr.city to _id.addr_city.
            for(Iterator it = buildSort().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                sort.append("_id." + ((String) entry.getKey()).replace('.', '_'), entry.getValue());
            }
        }
        return sort;
    }

    private BasicDBObject buildFindQuery() {        
        return null;
    }

    /**
     * Group keys sit under _id with underscored names, while their values still use the dotted
     * path. With no group-by columns, _id is an empty document, so all input forms one group. Each
     * aggregate is keyed by the underscored column plus "_" plus its code: a sum (2) of addr.price
     * gives addr_price_2 = {$sum: "$addr.price"}. The same column and code given twice share one
     * key, and the later replaces the earlier.
     */
    private BasicDBObject buildGroup() throws MongoDbException {        
        BasicDBObject _id = new BasicDBObject();
        for(GroupInfo groupInfo : (List<GroupInfo>) getGroupBys()) {
            String catalogName = getCatalogName(groupInfo.getColumnInfo());
            _id.append(catalogName.replace('.', '_'), "$"+ catalogName);
        }
        BasicDBObject group = new BasicDBObject("_id", _id);
        for(AggregationInfo aggregationInfo : (List<AggregationInfo>) getGroupAggs()) {
            String catalogName = getCatalogName(aggregationInfo.getColumnInfo());            
            group.append(catalogName.replace('.', '_') + "_" + aggregationInfo.getOrder(), aggregateExpression(aggregationInfo, catalogName));            
        }
        return group;
    }

    /**
     * Code 1 counts rows by summing 1, 2 sums the field, 3 takes the min, 4 the max and 6 the
     * average. Any other code throws MongoDbException 7175, carrying the function name from
     * Aggregation.
     */
    private DBObject aggregateExpression(AggregationInfo aggregationInfo, String catalogName) throws MongoDbException {
        switch(aggregationInfo.getOrder()) {
            case 1: return new BasicDBObject("$sum", 1); 
            case 2: return new BasicDBObject("$sum", "$" + catalogName); 
            case 3: return new BasicDBObject("$min", "$" + catalogName); 
            case 4: return new BasicDBObject("$max", "$" + catalogName); 
            case 6: return new BasicDBObject("$avg", "$" + catalogName);
            default:
                throw new MongoDbException(7175, new String[]{Aggregation.getFunctionName(aggregationInfo.getOrder())});
        }
        
    }

    /**
     * Emits the unwinds shallowest first, because TreeMap iterates its Integer depths in ascending
     * order, so an outer array is unwound before the arrays inside it.
     */
    private void addUnwinds(List ops) {
        TreeMap unwindMap = buildUnwindMap();
        for(Iterator it=unwindMap.keySet().iterator(); it.hasNext(); ) {
            Integer index=(Integer) it.next();
            for(String path : (ArrayList<String>) unwindMap.get(index)) {
                if(path != null && path.length() > 0) {
                    DBObject unwind = new BasicDBObject("$unwind", "$" + path);
                    ops.add(unwind);
                }
            }
        }        
    }
   
    /**
     * Includes each column with 1. Without projections, it falls back to the group-by and
     * aggregated columns.
     */
    private BasicDBObject buildProjection() {
        BasicDBObject _id = new BasicDBObject();        
        if(getProjections().size() > 0) {
            for(int i=0; i<getProjections().size(); i++) {
                ColumnInfo columnInfo = (ColumnInfo) getProjections().get(i);
                _id.append(getCatalogName(columnInfo), 1);
            }
        }
        else if(getGroupBys().size() > 0) {
            for(int i=0; i<getGroupBys().size(); i++) {
                GroupInfo groupInfo = (GroupInfo) getGroupBys().get(i);
                _id.append(getCatalogName(groupInfo.getColumnInfo()), 1);
            }
            for(int i=0; i<getGroupAggs().size(); i++) {
                AggregationInfo groupAggs = (AggregationInfo) getGroupAggs().get(i);
                _id.append(getCatalogName(groupAggs.getColumnInfo()), 1);
            }
        }
        return _id;
    }

    /**
     * Prefixes the column with its table name to form the Mongo path; an empty table name means a
     * top-level field. The table must be non-null.
     */
    private String getCatalogName(ColumnInfo colInfo) {
        TableInfo table = colInfo.getTable();
        String tableName = table.getTableName();
        if(tableName.length() == 0)
            return colInfo.getColumnName();
        return tableName + "." + colInfo.getColumnName();
    }

    /**
     * Groups array paths by depth. A table counts only if its name differs from collection, which
     * must be non-null, and only when a used column's catalog name starts with that table name.
     * Used columns are the grouped and aggregated ones when grouping, else the projections. Each
     * dotted prefix is stored once at its depth: table orders.items with column orders.items.price
     * gives {0: [orders], 1: [orders.items]}.
     */
    private TreeMap buildUnwindMap() {
        List tabList= new ArrayList();
        for(TableInfo tableInfo : (List<TableInfo>) getTables()) {
            if(!collection.equals(tableInfo.getTableName())) 
                tabList.add(tableInfo);
        }    
        TreeMap unwindMap = new TreeMap();
        List projectionList=new ArrayList();
        if(getGroupBys().size() > 0) {            
            for(GroupInfo groupInfo : (List<GroupInfo>) getGroupBys())            
                projectionList.add(getCatalogName(groupInfo.getColumnInfo()));
            for(AggregationInfo aggItem : (List<AggregationInfo>) getGroupAggs())            
                projectionList.add(getCatalogName(aggItem.getColumnInfo()));
        }
        else {
            for(ColumnInfo colInfo : (List<ColumnInfo>) getProjections())            
                projectionList.add(getCatalogName(colInfo));
        }
        for(String columnCataName : (List<String>) projectionList) {            
            for(TableInfo tabInfo : (List<TableInfo>) tabList) {
                String tableName = tabInfo.getTableName();
                if(columnCataName.startsWith(tableName) && tableName.length() > 0) {
                    String[] segs = tableName.split("\\.");
                    String path = null;
                    int len=segs.length;
                    ArrayList indexItem = null;
                    for(int i=0; i<len; i++) {
                        if(i==0)
                            path = segs[i];
                        else 
                            path += "." + segs[i];
                        if(unwindMap.containsKey(i)) 
                            indexItem = (ArrayList) unwindMap.get(i);
                        else {
                            indexItem = new ArrayList();
                            unwindMap.put(i, indexItem);
                        }
                        if(!indexItem.contains(path))
                            indexItem.add(path);
                    }                    
                }                
            }            
        }
        return unwindMap;
    }

    private boolean isAggregate() {                
        return true;
    }
   
    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }
    
    public List getProjections() {
        return projections;
    }

    public void setProjections(List projections) {
        this.projections = projections;
    }    

    public List getTables() {
        return tables;
    }

    /**
     * Takes the first table's schema name as the collection and its catalog name as the database.
     * An empty or null list leaves both unchanged.
     */
    public void setTables(List tables) {
        this.tables = tables;
        if(tables != null && tables.size()>0) {
            collection = ((TableInfo) tables.get(0)).getSchemaName();
            database = ((TableInfo) tables.get(0)).getCatalogName();
        }
    }

    public List getGroupBys() {
        return groupBys;
    }

    public void setGroupBys(List groupBys) {
        this.groupBys = groupBys;
    }

    public List getGroupAggs() {
        return groupAggs;
    }

    public void setGroupAggs(List groupAggs) {
        this.groupAggs = groupAggs;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String having) {
        this.having = having;
    }
          
    
    /**
     * Closes and drops the executer, then clears and nulls every list. After this, building a
     * query throws NullPointerException on those lists, so a closed query cannot be reused.
     */
    public void close() throws SQLException {        
        if(executer != null) {
            executer.close();
            executer = null;
        }
        connection = null;
        if(projections != null) {
            projections.clear();
            projections = null;
        }
        if(tables != null) {
            tables.clear();
            tables = null;
        }
        if(groupBys != null) {
            groupBys.clear();
            groupBys = null;
        }
        if(groupAggs != null) {
            groupAggs.clear();
            groupAggs = null;
        }
        if(sorts != null) {
            sorts.clear();
            sorts = null;
        }
    }

    /**
     * Creates the executer on the first call and reuses it until close discards it.
     */
    public MongoResultSet getResultSet() throws SQLException, ClassNotFoundException {
        if(executer==null) {
            executer = new MongoQueryExecuter(this);
        }
        return executer.getDataset();
    }

    public ConnectionInfo getConnection() {
        return connection;
    }

    public void setConnection(ConnectionInfo connection) {
        this.connection = connection;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    /**
     * Names the result fields in the order the columns were given, matching the pipeline's keys.
     * Grouped queries give _id.<underscored name> for each group-by and <underscored name>_<code>
     * for each aggregation. Distinct queries give _id.<underscored name> for each projection, and
     * plain queries give dotted catalog names. Returns null when nothing is set.
     */
    public List getMetadata() {       
        if((groupBys!=null && groupBys.size()>0) || (groupAggs!=null && groupAggs.size()>0)) {
            List metadata = new ArrayList();
            for(Iterator it=groupBys.iterator(); it.hasNext(); ) {
                GroupInfo groupInfo = (GroupInfo) it.next();
                ColumnInfo columnInfo = groupInfo.getColumnInfo();
                metadata.add("_id." + getCatalogName(columnInfo).replace('.', '_'));
            }
            for(Iterator it=groupAggs.iterator(); it.hasNext(); ) {
                AggregationInfo aggredateInfo = (AggregationInfo) it.next();
                metadata.add(getCatalogName(aggredateInfo.getColumnInfo()).replace('.', '_') + "_" + aggredateInfo.getOrder());
            }
            return metadata;
        } 
        else if((projections!=null && projections.size()>0)) {
            List metadata = new ArrayList();
            if(distinct) {
                for(Iterator it=projections.iterator(); it.hasNext(); ) {
                    ColumnInfo columnInfo = (ColumnInfo) it.next();
                    metadata.add("_id." + getCatalogName(columnInfo).replace('.', '_'));
                }
            }
            else {
                for(Iterator it=projections.iterator(); it.hasNext(); ) {
                    ColumnInfo columnInfo = (ColumnInfo) it.next();
                    metadata.add(getCatalogName(columnInfo));
                }
            }
            return metadata;
        }
        
        return null;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
