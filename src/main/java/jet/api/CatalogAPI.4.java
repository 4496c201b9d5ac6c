package jet.api;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import jet.controls.JetObject;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.AnalyXSD;
import jet.datasource.hds.HDSElementNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * This class implements operations that define queries and change the definition of a database.
 *
 */
public class CatalogAPI extends API {
  
  final static String[] CLASSNAME = {"CATALOG", "CONNECTION", "TABLE", "VIEW", "COLUMN", "QUERY", "PROCEDER", "FILESQL","UDS","FORMULA","SUMMARY","PARAMETER", "WHEREPORTION","SYNONYM","ALIAS","DATABASE"}; 
    
  /** The universe managed by this CatalogAPI. */
  JetUUniverse cat; 

  private boolean catalogCreated = false; 

  
  private DesignerFactory designerFactory;

  private String queryResourceName;
  
   
  /**
   * Create query
   * @param sourceName The specified data source name, null means default data source.
   * @param queryName       The resource name of the query to be created. 
   * @param queryFieldInfo   Contains table names, field names and formula names.
   * @param queryJoinInfo         The {@link QueryJoinInfo QueryJoinInfo} defined the join relation between two table. 
   * <B>vJoinInfo</B> is a vector of
   * <i>QueryJoinInfo</i> objects. In each <i>QueryJoinInfo</I> object, it has following information <br>
   * <B>TableFrom, ColomnFrom, TableTo, ColomnTo, Operator, JoinType</B>
   * <ul>
   * <li> <B>TableFrom</B> Name of the table displayed on the left side of of a relation.</li>
   * <li> <B>ColomnFrom</B> The name of the columne displayed on the left side of a relation. </li>
   * <li> <B>TableTo</B> Name of the table displayed on the right side of a relation.</li>
   * <li> <B>ColomnTo</B> The name of the coloumn displayed on the right side of a relation  </li>
   * <li> <B>Operator</B> The relation of the two expressions is true. Operator includes <br>
   * Link_Equal ("="), Link_NotEqual ("<>"), Link_GreaterThan (">"), Link_GreaterEqual (">="),
   * Link_LessThan  ("<") and Link_LessEqual ("<=").</li>
   * <li> <B>JoinType</B> The outer join type of the relation.</li>
   *</ul>
 * @param queryQBEInfo contain search condidtion information <B>"ColumnName", "Expression"</B></br>
   * <ul>
   * <li> <B>ColumnName</B> :The column in perform search on.</li>
   * <li> <B>Expression</B> : expression to used in search eg: <pre> 
   * vQBEInfo.add("EMP.EMP_ID"," between 'E002' and 'E007'");
      vQBEInfo.add("EMP.DESCRIPTION"," like '%上海人%'");
      vQBEInfo.add("EMP.EMP_NAME"," is not null");
      vQBEInfo.add("EMP.EMP_NAME"," = ’张三‘ ");
      vQBEInfo.add("COL_NAME_1","=1 or COL_NAME_1=2");
      vQBEInfo.add("COL_NAME_1"," in (‘a’, ‘b‘， ‘c‘, ‘d’)");
      </pre>
   * </ul>    
   * @param queryAndInfo  More and query condition 
   * @param querySubQueryInfo   Contain sub query condition.
   * @return the created query, or null if queryFieldInfo is null
   */
  JetUQuery createQuery(String sourceName, String queryName,  QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo, QuerySubQueryInfo querySubQueryInfo) {
    // PsqlTable objects are collected here for join resolution, in the order they are added to the
    // query.
    Vector tables = new Vector();
    RptPsqlQuery psqlQuery = new RptPsqlQuery();
    psqlQuery.setUniverse(cat, sourceName);
    psqlQuery.setShowMappingName(true);
    JetUDatabase datasource = cat.getDatabase(sourceName);
    String table, field;
    Vector fields;
    // go through the table&field array, to get columns
    if (queryFieldInfo != null) {
      Hashtable fieldInfo = queryFieldInfo.fields;
      Vector vTableInfo = queryFieldInfo.tables;
      Vector vFormulaInfo = queryFieldInfo.formulae;
      int i, j;

      if (null != vTableInfo) {
        // add all fields of each listed table
        i = vTableInfo.size();
        // The list is walked from its last element to its first, so tables and their fields are
        // added in reverse list order. The formula, field, join and QBE loops below also run
        // backwards.
        while(--i >= 0){
           table = (String) vTableInfo.elementAt(i);
           
            JetUTableView tableObj = getTableOrViewByResourceName(datasource, table);
            if (tableObj != null) {
              PsqlTable psqlTable = RptPsqlTools.UTableToPsqlTable(tableObj, true);
              psqlQuery.addPsqlTable(psqlTable);
              tables.addElement(psqlTable);
               fields = tableObj.getFields();
               for(j = 0; j < fields.size(); j++){
               String fld = ((JetUField)fields.elementAt(j)).getResourceName();
               psqlQuery.addUFieldByName(fld).setMappingName(fld); 
            } 
            } else {
              setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void table name [" + (String) vTableInfo.elementAt(i) + "]"));
            }
        }
      }
      
      
      // add formula fields
      if (null != vFormulaInfo) {
        i = vFormulaInfo.size();
        while (--i >= 0) {
           String formulaField = (String) vFormulaInfo.elementAt(i);
         if (checkFmlName(sourceName, formulaField)) {
            psqlQuery.addUFieldByName(formulaField).setMappingName(formulaField);
          } else {
            setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void formula name [" + formulaField + "]"));
          }
        }
      }
      
      //add each table.fields in query.
      if (fieldInfo != null) {
      

        // Hashtable key order is unspecified, so tables taken from this map are added in no fixed
        // order.
        for (Enumeration e = fieldInfo.keys(); e.hasMoreElements();) {
           table = (String) e.nextElement();
           JetUTableView tableObj = getTableOrViewByResourceName(datasource, table);
            if (tableObj != null) {
               PsqlTable psqlTable = RptPsqlTools.UTableToPsqlTable(tableObj, true);
               psqlQuery.addPsqlTable(psqlTable);
               tables.addElement(psqlTable);
               fields = (Vector) fieldInfo.get(table);
               i = fields.size();
               while (--i >= 0) {
                 field = (String) fields.elementAt(i);
                 // look the field up by its field name first, then by its resource name
                 JetUField fieldObj = tableObj.getFieldByFieldName(field);
                 if (fieldObj == null) {
                   fieldObj = tableObj.getFieldByResourceName(field);
                 }
                 if (fieldObj != null) {
                   String fld = fieldObj.getResourceName();
                   psqlQuery.addUFieldByName(fld).setMappingName(fld);
                 } else {               
                    setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void field name [" + field + "]"));
                 }
            }
            } else {
              setError(new String("createQuery(\" "
                + "QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"):void table name [" + table + "]"));
            }
        }
      
      }

      // The selected columns are taken once, after every table, formula and field has been added,
      // so joins and QBE conditions can only refer to columns added above.
      Vector selColumns = psqlQuery.getSelColsVector();
      // go through the join info, to get joins
      if (queryJoinInfo != null) {
        Vector vJoinInfo = queryJoinInfo.getJoinInfo();
        Vector joins = new Vector();
        // The tables must be initialised on the query before joins are built from them.
        psqlQuery.initialPsqlTables(tables);

        i = vJoinInfo.size();
        while (--i >= 0) {
        
          QueryJoinInfo Join = (QueryJoinInfo) vJoinInfo.elementAt(i);
          PsqlTable psqlTableFrom = PsqlTable.getTableByWitchName(tables, Join.getTableFrom(), true);
          if (psqlTableFrom == null) {
                  psqlTableFrom = PsqlTable.getTableByWitchName(tables, Join.getTableFrom(), false);
            }  
          PsqlTable psqlTableTo = PsqlTable.getTableByWitchName(tables, Join.getTableTo(), true);
          if (psqlTableTo == null) {
                  psqlTableTo = PsqlTable.getTableByWitchName(tables, Join.getTableTo(), false);
            }  
          // Each lookup tries the flag true first and falls back to false only when nothing is
          // found. The same applies to the table lookups above and the QBE lookup below.
          PsqlSelColumn psqlSelColumnFrom = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnFrom(), true);
             if (psqlSelColumnFrom == null) {
                  psqlSelColumnFrom = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnFrom(), false);
            }  
          PsqlSelColumn psqlSelColumnTo = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnTo(), true);
                  if (psqlSelColumnTo == null) {
                  psqlSelColumnTo = PsqlSelColumn.getSelColByName(selColumns, Join.getColumnTo(), false);
            }  
          // Only the first missing part of a join is reported. The join is then skipped and the
          // remaining joins are still processed.
          if (psqlTableFrom == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"FROM\" table name [" + Join.getTableFrom() + "]");
          } else if (psqlTableTo == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"TO\" table name [" + Join.getTableTo() + "]");
          } else if (psqlSelColumnFrom == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"FROM\" column name [" + Join.getTableFrom() + "." + Join.getColumnFrom() + "]");
          } else if (psqlSelColumnTo == null) {
              setError("createQuery(\""
                + " QueryFieldInfo queryFieldInfo, QueryJoinInfo queryJoinInfo, QueryQBEInfo queryQBEInfo, QueryAndInfo queryAndInfo "
                + "\"): void \"TO\" column name [" + Join.getTableTo() + "." + Join.getColumnTo() + "]");
          } else {
            PsqlJoin join = new PsqlJoin(tables, psqlTableFrom, psqlTableTo,
              psqlSelColumnFrom, psqlSelColumnTo, Join.getOperator());
            join.setOuterJoin(Join.getType());
            joins.addElement(join);
          }
        }
        psqlQuery.setPsqlJoinsVector(joins);
      }
      // go through the qbe info, to create Conditions
      if (queryQBEInfo != null) {
        Vector vQBEInfo = queryQBEInfo.getQBEInfo();
        PsqlSelColumn psqlSelColumn = null;

        i = vQBEInfo.size();
        while (--i >= 0) {
          QueryQBEInfo qbeInfo = (QueryQBEInfo) vQBEInfo.elementAt(i);
          psqlSelColumn = PsqlSelColumn.getSelColByName(selColumns, qbeInfo.getColumnName(), true); 
              if (psqlSelColumn == null) {
                  psqlSelColumn = PsqlSelColumn.getSelColByName(selColumns, qbeInfo.getColumnName(), false); 
            }  
          // A QBE entry whose column is not among the selected columns is dropped without an
          // error. Several entries for one column all add to that column's conditions.
          if (psqlSelColumn != null) {
            psqlSelColumn.vConditions.addElement(qbeInfo.getExpression());
          }
        }

        psqlQuery.initialPsqlTables(tables);
      }
      
      if (queryAndInfo != null || querySubQueryInfo != null) {
        Vector vSCGrpInfo = new Vector();
        
        if (queryAndInfo != null) {
          Vector vSCInfo = queryAndInfo.getAndInfoVector();
          if (vSCInfo.size() > 0) {
            // Conditions arrive flattened, four strings per condition, and are regrouped into
            // String[4] arrays. Only whole groups are read: a vector of 9 entries gives 2 groups,
            // and the 9th entry is ignored.
            for (j = 0; j < vSCInfo.size()/4; j++) {
              String[] strSCInfo = new String[4];
              strSCInfo[0] = (String)vSCInfo.elementAt(4*j);
              strSCInfo[1] = (String)vSCInfo.elementAt(4*j+1);
              strSCInfo[2] = (String)vSCInfo.elementAt(4*j+2);
              strSCInfo[3] = (String)vSCInfo.elementAt(4*j+3);
              vSCGrpInfo.add(strSCInfo);
            }
          }
        }
        
        if (querySubQueryInfo != null) {
          Vector vSCInfo = querySubQueryInfo.getSubQueryInfoVector();
          if (vSCInfo.size() > 0) {
            for (j = 0; j < vSCInfo.size()/4; j++) {
              String[] strSCInfo = new String[4];
              strSCInfo[0] = (String)vSCInfo.elementAt(4*j);
              strSCInfo[1] = (String)vSCInfo.elementAt(4*j+1);
              strSCInfo[2] = (String)vSCInfo.elementAt(4*j+2);
              strSCInfo[3] = (String)vSCInfo.elementAt(4*j+3);
              vSCGrpInfo.add(strSCInfo);
            }
          }
        }
        
        // All AND groups come before all subquery groups in the one vector that is turned into a
        // single search-condition expression.
        String strPLS = RptPsqlQuery.scGroup2scExpression(vSCGrpInfo);
        psqlQuery.setSearchConditionGroups(strPLS);
      }
      // Lookup errors are only recorded through setError and never stop the build. The query is
      // added with whatever parts resolved.
      return datasource.addQuery(queryName, psqlQuery);
    }
    return null;
  }
      
/*
  Hierarchical Data Source
*/
  
  public String insertXMLHDS(String sourceName, String hdsName, String fileName, String schema) {
    clearMsg();
    // The current universe is set before any lookup, and every public entry point below does the
    // same.
    JetUUniverse.setUniverse(cat);
        
    JetUDatabase datasource = getDatabase(sourceName, cat);
    if (datasource == null) {
      setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+fileName+"\",\""+schema+"\"" + "):insert HDS failed. Invalid data source name." );
       return null;
    }
   
    // A null or empty file name returns null without setting an error.
    if(fileName != null && fileName.length() > 0){
      JetUHierDataSource hdsObj = null;
      String xmlFileName= fileName;
      // The check is case-sensitive: a name such as "a.XML" is treated as a parameter reference
      // and resolved through resolveParameterPath.
      if(!xmlFileName.endsWith(".xml")){
        xmlFileName = resolveParameterPath(datasource, fileName);
      }
      if (schema != null && schema.length() > 0) {           
        // The URI is built from the file name as given, not from the resolved path.
        if(xmlFileName != null && xmlFileName.trim().length() > 0)  hdsObj=datasource.addHierDataSource(buildXsdNode(schema, xmlFileName, datasource),getURI(fileName,schema)  );
      } else {
        if(xmlFileName != null && xmlFileName.trim().length() > 0) hdsObj=datasource.addHierDataSource(read(xmlFileName),getURI(fileName,schema)  );
      }
      if (hdsObj != null) {
        hdsObj.setResourceName(hdsName);
        String handle = hdsObj.getQualifyName();
        handles.put(handle, hdsObj);
        notifyReference(hdsObj,0);
        return handle;
      } else { 
        setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+fileName+"\",\""+schema+"\"" + "):insert HDS failed." ); 
        return null;
      }
     }
    return null;
  }
  
  private ElementNode buildXsdNode(String fileName, String xmlFileName, JetUDatabase datasource){
     ElementNode xmlNode = FetchXMLStruct.fetch(xmlFileName);
      String xmlRootNodeName = null;
      if(null != xmlNode){
        xmlRootNodeName = xmlNode.getName();
      }
      // The first argument holds the schema path: insertXMLHDS passes its schema here. The root
      // name comes from the XML file and is null when that file cannot be fetched.
      HDSElementNode node = new AnalyXSD(xmlFileName, fileName, xmlRootNodeName,datasource.getUniverse().getFilePath()).getRootNode();
      if(node != null){
        buildTree(node);
      }  
      return node;
  }
  
  private ElementNode read(String xmlFileName){
    ElementNode node=null;
    if(xmlFileName != null && xmlFileName.length()>0){
      node =  FetchXMLStruct.fetch(xmlFileName);
    } 
    if(node != null){
      buildTree(node);
    }
    return node;
  }
  
  private String resolveParameterPath(JetUDatabase datasource, String fileName){
     String fName=null;
     // Only names prefixed with "@" or ":" are parameter references. Any other name returns null,
     // which makes insertXMLHDS report a failure.
     if(fileName.startsWith("@") || fileName.startsWith(":")) fName = fileName.substring(1);
     if(fName != null){
        Vector parameters=datasource.getParameters();
        for(int i = 0; i < parameters.size(); i++){
          JetUParameter p = (JetUParameter)parameters.elementAt(i);
          // Parameter names are matched ignoring case, and only the first value of the matching
          // parameter is used.
          if( p.getResourceName().equalsIgnoreCase(fName)){
            Vector vs= p.getValues();
            if(vs != null && vs.size() > 0){
              String path = (String)vs.elementAt(0);
              // A value without a path separator is taken as relative to the universe file path.
              // For example, a value "emp.xml" becomes the file path followed by "emp.xml".
              if(path.indexOf(File.separator) <= -1){
                path =  datasource.getUniverse().getFilePath()+path;
              }
              return path;
            }
          }
        }
     } 
     return null;
  }
  
  public String getURI(String fileName, String schema){
    String xPath =null;
        // A non-blank schema takes precedence over the file name. When the schema is blank,
        // fileName must be non-null.
        if(schema != null && schema.trim().length() > 0) {
          xPath=schema.trim();
        }else{
          xPath=fileName.trim();
        }
      int s = xPath.lastIndexOf(File.separator);    
      // The directory part, including its trailing separator, is compared with the catalog file
      // path ignoring case. With a file path "/r/", "/r/emp.xml" becomes "emp.xml", while a path
      // in any other directory is returned whole.
      if(s > -1 && cat.getFilePath().equalsIgnoreCase(xPath.substring(0, s+1))){
          xPath = xPath.substring(s+1);
      }       
      return xPath;        
  }
         
   /**
    * The work is done by side effect: every attribute and leaf element gets a JetUHDSField
    * attached. Non-leaf elements are handled by recursion. A root that is not an ElementNode
    * yields a tree with no children.
    */
   private DefaultMutableTreeNode buildTree(Object rootob) { 
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootob);
    ElementNode parent = null;  
    Vector list = null;
    if(rootob instanceof ElementNode){
    parent = (ElementNode)rootob;
    // The children are cloned before the attribute values are appended, so the element's own child
    // vector is not changed.
    list = (Vector)parent.getChildren().clone();
    list.addAll(parent.getAttributs().values());
    }
    Object[] objs = null; 
    int numPairs = list == null ? 0 : list.size();
    for (int i = 0; i < numPairs; i++)
    { 
     JetUHDSField  prop = null;
     JetObject obj = null;
      if(list.elementAt(i) instanceof AttValuesNode){
        AttValuesNode attNode = (AttValuesNode)list.elementAt(i);
        String nameValue = attNode.getName();
        // An attribute's path is its parent element's full path plus the delimiter and the
        // attribute name. A leaf element below uses its own full path.
        String path = ElementNode.getFullPath(parent)+ElementNode.pathDelimer+nameValue;
        String descriptionValue = nameValue ;
        int dataTypeValue = 12; // VARCHAR
        int dataLengthValue = 255;
        int precisionValue = 0;
        int nullableValue = 1;
        boolean currency = false;
        boolean array = false;
        boolean isAttribut = true;
        JetUHDSField field = 
          new JetUHDSField(nameValue, "", descriptionValue,
            path, "",
            dataTypeValue, dataLengthValue, 
            precisionValue, nullableValue, 
            currency, isAttribut, array);
        // An object already attached to the node is kept, so building the tree again does not
        // replace existing fields.
        if(attNode.getObject() == null){
          attNode.setObject(field); 
        }
      }else if(list.elementAt(i) instanceof ElementNode){
        ElementNode node = (ElementNode)list.elementAt(i);
        if(!node.isLeaf()){
          root.add(buildTree(node));
        }else{
          String nameValue = node.getName();
          String path = ElementNode.getFullPath(node);
          String descriptionValue = nameValue ;
          int dataTypeValue = 12; // VARCHAR
          int dataLengthValue = 255;
          int precisionValue = 0;
          int nullableValue = 1;
          boolean currency = false;
          boolean array = false;
          boolean isAttribut = false;
          JetUHDSField field = 
            new JetUHDSField(nameValue, "", descriptionValue,
              path, "",
              dataTypeValue, dataLengthValue, 
              precisionValue, nullableValue, 
              currency, isAttribut, array);
          if(node.getObject() == null){
            node.setObject(field); 
          }
        }
      }
      
    }
    
    return root;
  } 
  
    public String insertClassHDS(String sourceName, String hdsName, String dataSourceName, String datasetName) {
      clearMsg();
      JetUUniverse.setUniverse(cat);
        
      JetUDatabase datasource = getDatabase(sourceName, cat);
      if (datasource == null) {
        setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+dataSourceName+"\",\""+datasetName+"\"" + "):insert HDS failed. Invalid data source name." );
         return null;
      }
      
      // A null or empty class name returns null without setting an error.
      if(dataSourceName != null && dataSourceName.length() > 0){
        JetUHierDataSource hdsObj = null;
        // The class is loaded by name and must have a public no-argument constructor. An error is
        // set but the object is still returned when it does not implement
        // JRHierarchicalDataSource.
        Object obj = instantiateDataSource(dataSourceName);
        if(obj != null){
          try{
          JRHierarchicalDatasetMetaData meta =((JRHierarchicalDataSource)obj).getHierarchicalDataset(datasetName).getMetaData();
          String rootName = meta.getRoot();
          ElementNode rootNode = new ElementNode(rootName);
          appendMetaDataNodes(meta, rootNode);
          hdsObj = new JetUHierDataSource(rootNode.getName(),dataSourceName, datasetName);
          hdsObj.hidePros();
           hdsObj.setEltRoot(rootNode);
          }catch(JRUserDataSourceException e){
            return null;
          }
        }
        if(datasource.addHierDataSource(hdsObj)){
          // The resource name is set before the qualified name is read for the handle.
          hdsObj.setResourceName(hdsName);
          String handle = hdsObj.getQualifyName();
          handles.put(handle, hdsObj);
          notifyReference(hdsObj,0);
          return handle;
        } else { 
          setError("insert(\""+sourceName+"\",\""+hdsName+"\",\""+dataSourceName+"\",\""+datasetName+"\"" + "):insert HDS failed." ); 
          return null;
        }
       }
      return null;
    }  
 
   private void appendMetaDataNodes(JRHierarchicalDatasetMetaData metadata, ElementNode rootNode){
      // Leaves are added first, each carrying its type, precision, scale, nullability, currency
      // and array flags from the metadata. Branches are then added and filled by recursion, one
      // level per call.
      String[]  leaves = metadata.getLeafNames(rootNode.getFullPath());
      for(int i = 0; i < leaves.length; i++){
        HDSElementNode node = new HDSElementNode(leaves[i]);
        rootNode.appendChild(node);
        String nodeParentPath = rootNode.getFullPath();
        String thisNodeName = node.getName();
        int type = metadata.getLeafType(nodeParentPath,thisNodeName);
        int precision = metadata.getPrecision(nodeParentPath,thisNodeName);
        int scale = metadata.getScale(nodeParentPath,thisNodeName);
        int nullable = metadata.isNullable(nodeParentPath,thisNodeName);
        boolean currency = metadata.isCurrency(nodeParentPath,thisNodeName);
        boolean array = metadata.isArray(nodeParentPath, thisNodeName);
        JetUHDSField prop = new JetUHDSField(
         thisNodeName, "", thisNodeName,node.getFullPath(), "",
          type, precision, scale, nullable, 
          currency, array);
        node.setObject(prop);
      }
      String[] branches = metadata.getBranchNames(rootNode.getFullPath());
      for(int i = 0; i < branches.length; i++){
        rootNode.appendChild(new ElementNode(branches[i]));
        // The appended branch is found again by name, and recursion continues from that child.
        ElementNode branch = rootNode.findChildByName(branches[i]);
        appendMetaDataNodes(metadata,branch);
      }
    }
      
    private Object instantiateDataSource(String className){
      Object obj=null;
      try{
      Class c = Class.forName(className);
      obj = c.newInstance();
      if(!(obj instanceof JRHierarchicalDataSource)){
        setError(c.getName()+" can not implement JRHierarchicalDataSource, please reload a proper class file.");
      }
      }catch(Exception e){
        setError(e);
      }
      return obj;
    }  
  /**
   * Delete a query from default data source.
   * @param queryName The resource name of the query. 
   * @return true if there is a query can be delete, otherwise false.
   */
  public boolean deleteQuery(String queryName) {
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = cat.getDatabase();
    // The handle is removed from the handle table even when no such query exists.
    handles.remove(getHandle(getDefaultDataSourceName(), queryName, 5));
    return datasource.removeQuery(queryName);
  } 
  /**
   * Delete a query from the specified data source.
   * @param sourceName The specified data source name, null means default data source.
   * @param queryName The resource name of the query. 
   * @return true if there is a query can be delete, otherwise false.
   */
  public boolean deleteQuery(String sourceName, String queryName) {
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = getDatabase(sourceName, cat);
    // The handle is dropped even when the data source name is invalid, and the method then returns
    // false.
    handles.remove(getHandle(sourceName, queryName, 5));
    return datasource == null ? false : datasource.removeQuery(queryName);
  }
  
  /**
   * Delete a table from the specified query in default data source.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @return true if success, else false
   */
  public boolean delete(String queryHandle, String tableHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUQuery queryObj = cat.getDatabase().GetQueryByResourceName(queryHandle);
    return delete(cat, (JetObject)queryObj, tableHandle);
  }
  /**
   * Delete a table from the specified query in the specified data source.
   * @param sourceName The specific datasource name.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @return true if success, else false
   */      
  public boolean deleteQueryTable(String sourceName, String queryHandle, String tableHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = getDatabase(sourceName, cat);
    JetUQuery queryObj = null;
    if(datasource != null) queryObj = datasource.GetQueryByResourceName(queryHandle);
    // An unknown data source or query leaves queryObj null, which is reported as an illegal
    // handle.
    return delete(cat, (JetObject)queryObj, tableHandle);
  }     
  
  boolean delete(JetUUniverse universe, JetObject parentObject, String child) {
    JetUUniverse.setUniverse(universe);
    boolean result=false; 
    // A parent that is not a JetUQuery returns false without setting an error.
    if (parentObject != null) {
      if(parentObject instanceof JetUQuery){
        JetUQuery jQuery = (JetUQuery)parentObject;
        RptPsqlQuery psqlquery=jQuery.getPsqlQuery();
        Vector vs = psqlquery.getPsqlTablesVector();
        PsqlTable ptab = null;
        // Tables are searched from the end and matched ignoring case, so the last table added with
        // that name is the one removed.
        for(int i = vs.size()-1; i >=0 ; i--){
          PsqlTable pt = (PsqlTable)vs.elementAt(i);
          if(pt.getName().equalsIgnoreCase(child)){
            ptab = pt;
            break;
          }
        }
        result = psqlquery.removePsqlTable(ptab);
        if(!result){
          setError("delete(\""+jQuery.getResourceName()+",\""+child+"\"):can not delete table "+child);
          return result;
        }
        // Once the last table is gone, the search condition groups are cleared as well.
        if(psqlquery.getPsqlTablesVector().size()==0 && psqlquery.vSCGrps!=null){
          psqlquery.vSCGrps.removeAllElements();
        }
        jQuery.setPsqlQuery(psqlquery);
        // The query is marked unresolved and then resolved again against its own database's
        // universe after the table list changes.
        psqlquery.setResolved(false);
        psqlquery.resolveAll(((JetUQuery)parentObject).getDatabase().getUniverse());  
        result = true;
      }
    }else{
      setError("Illegal handle: handle is null .");
    }
    return result;
  }  

  /**
   * Delete a field from the specified query in default data source.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @param fieldHandle The handle of the field, return by the method: getHandle(String fieldName).
   * @return true if success, else false
   */
  public boolean delete(String queryHandle, String tableHandle, String fieldHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUQuery query = cat.getDatabase().GetQueryByResourceName(queryHandle);
    return delete( query, tableHandle, fieldHandle);
  } 
  
  /**
   * Delete a field from the specified query in the specified data source.
   * @param sourceName The specific datasource name.
   * @param queryHandle the handle of the query result, return by the method: getHandle(String queryName)
   * @param tableHandle The handle of the table, return by the method: getHandle(String tableName).
   * @param fieldHandle The handle of the field, return by the method: getHandle(String fieldName).
   * @return true if success, else false
   */      
  public boolean deleteQueryField(String sourceName, String queryHandle, String tableHandle, String fieldHandle) {
    clearMsg();
    JetUUniverse.setUniverse(cat);
    JetUDatabase datasource = getDatabase(sourceName, cat);
    JetUQuery queryObj = null;
    if(datasource != null) queryObj = datasource.GetQueryByResourceName(queryHandle);
    return delete( queryObj, tableHandle,  fieldHandle);
  }  
  
}
