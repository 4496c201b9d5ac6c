/*
 * Abstract base for report data objects that contain a data source, along with settings for record
 * and page limits, query name, report, SQL text and empty suppression. The constructor creates the
 * field and formula metadata vectors and sets the default size; the editable settings exist only
 * after setEditable. toPrimitive then copies a named setting into the plain iN/sN/bN fields.
 * getPrimProp and getIndecialMap expose the ids and indexes of these properties, and getDataSource
 * reads the first child.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * <p>Description: This class is used to define the Dataobject which can contain
 * the DataSource.
 * </p>
 *
 */
public abstract class JetRptQueryComponent extends JetRptDataContainer {

    public JetBoolean suppressEmpty;
    public JetNumber recordsPerPage;
    public JetNumber maxPageNumber;
    public JetString queryName;
    public JetString report;
    public JetString sqlStatement;
    /**
     * Plain copies filled by toPrimitive; the -1 defaults match those given to the RecordsPerPage
     * and MaxPageNumber properties.
     */
    public boolean bNSuppressEmpty = true;
    public int iNRecordsPerPage = -1;
    public int iNMaxPageNumber = -1;
    public String sNQueryName = "";
    public String sNReport = "";
    /**
     * True when cFSuppressEmpty names a runtime formula for SuppressEmpty; toPrimitive sets it.
     */
    public boolean bFSuppressEmpty = false;
    public String cFSuppressEmpty;
    public boolean bEditable = false;

    private short stage; //when 2, setEditable restores the query name

    public String sNSqlStatement;

    private boolean fieldsAdded = false;
    private Hashtable primProps = new Hashtable();
    /**
     * Maps the six query property names to the ids switched on in toPrimitive; any other name goes
     * to the superclass.
     */
    private static Hashtable propIds = new Hashtable();

	/**
	 * Descriptions: initialization of the property id map
	 */
	static {
        propIds.put("SuppressEmpty", 9);
        propIds.put("RecordsPerPage", 79);
        propIds.put("MaxPageNumber", 80);
        propIds.put("QueryName", 81);
        propIds.put("Report", 8);
        propIds.put("SQLStatement", 82);
    }

  /**
   * JetRptQueryComponent
   *
   */
  public JetRptQueryComponent() {
    super();
    initFields();

    // stage starts at 1, so setEditable restores the query name only if stage has since become 2.
    primProSize += 7;
    stage = 1;

    // The default size of 600 by 80 is given before unit conversion; addEditFields applies the
    // same values to the width and height properties.
    iNWidth = convertSize(600);
    iNHeight = convertSize(80);
  }

  /**
   * getInstancePrefix
   *
   * @return String
   */
  public String getInstancePrefix() {
    return "DataObject";
  }

  /**
   * getPrefix
   *
   * @return String
   */
  public String getPrefix() {
    return JResource.getMessage("DataObject");
  }

  //fields of BL
  public JetVector sortBy;
  public JetVector sortOrder;
  public JetVector fldColNames;
  public JetVector fldSqlTypes;
  public JetVector fldPrecisions;
  public JetVector fldScales;
  public JetVector fldNullables;
  public JetVector fldFlags;
  public JetVector
      fieldsBackIndex;
  public JetVector
      fmlColNames;
  public JetVector
      fmlSqlTypes;
  public JetVector
      fmlPrecisions;
  public JetVector
      fmlScales;
  public JetVector
      fmlNullables;
  public JetVector
      fmlFlags;
  public JetVector
      f2sFmlNames;
  public JetVector
      f2sSecNames;

  public JetNumber
      sortBySvr;
  public JetVector
      groupOrder;

  /**
   * initFields
   */
  private void initFields() {
        sortBy = new JetColumnVector(this, "SortBy");
        sortOrder = new JetVector(this, "SortOrder");
        fldColNames = new JetVector(this, "FldColNames");
        fldSqlTypes = new JetVector(this, "FldSqlTypes");
        fldPrecisions = new JetVector(this, "FldPrecisions");
        fldScales = new JetVector(this, "FldScales");
        fldNullables = new JetVector(this, "FldNullables");
        fldFlags = new JetVector(this, "FldFlags");
        fieldsBackIndex = new JetVector(this, "FieldsBackIndex");

        fmlColNames = new JetVector(this, "FmlColNames");
        fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
        fmlPrecisions = new JetVector(this, "FmlPrecisions");
        fmlScales = new JetVector(this, "FmlScales");
        fmlNullables = new JetVector(this, "FmlNullables");
        fmlFlags = new JetVector(this, "FmlFlags");
        f2sFmlNames = new JetVector(this, "F2SFmlNames");
        f2sSecNames = new JetVector(this, "F2SSecNames");

        sortBySvr = new JetNumber(this, "SortBySvr");
        groupOrder = new JetVector(this, "GroupOrder");

    anchor.set(true);
  }

  /**
   * addEditFields
   */
  private void addEditFields() {
        // Created only through setEditable, so these stay null until then; toPrimitive tests
        // sqlStatement to detect that case.
        suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
        recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
        maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
        queryName = new JetString(this, "QueryName");
        report = new JetString(this, "Report");
        sqlStatement = new JetString(this, "SQLStatement");
    width.setUnitValue(convertSize(600));
    height.setUnitValue(convertSize(80));
    suppressed.setTransient(false);
        // The record and page limits are closed to change by other sources, unlike the other
        // settings here.
        recordsPerPage.setCanChangeByOthers(false);
        maxPageNumber.setCanChangeByOthers(false);
  }

  /**
   * indexMap
   */
  private static HashMap indexMap = null;

  /**
   * getIndecialMap
   *
   * @return HashMap
   */
  public HashMap getIndecialMap() {
  // Double-checked lazy build of the map shared by all instances. The 25 names follow the
  // superclass's indexes in the order listed, so a 30-entry superclass map gives RecordsPerPage 30
  // and FmlScales 54.
  if (indexMap == null) {
      synchronized(getClass()) {
        if (indexMap == null) {
          HashMap map = new HashMap();
          HashMap indecialMap = super.getIndecialMap();
          map.putAll(indecialMap);

          int size = indecialMap.size();

          map.put("RecordsPerPage", size++);
          map.put("FmlNullables", size++);
          map.put("FmlFlags", size++);
          map.put("FmlSqlTypes", size++);
          map.put("FldColNames", size++);
          map.put("SQLStatement", size++);
          map.put("FmlPrecisions", size++);
          map.put("SortBy", size++);
          map.put("F2SSecNames", size++);
          map.put("FldScales", size++);
          map.put("FldNullables", size++);
          map.put("FieldsBackIndex", size++);
          map.put("FldFlags", size++);
          map.put("Report", size++);
          map.put("MaxPageNumber", size++);
          map.put("FmlColNames", size++);
          map.put("SortBySvr", size++);
          map.put("QueryName", size++);
          map.put("GroupOrder", size++);
          map.put("FldSqlTypes", size++);
          map.put("SortOrder", size++);
          map.put("FldPrecisions", size++);
          map.put("F2SFmlNames", size++);
          map.put("SuppressEmpty", size++);
          map.put("FmlScales", size++);

                indexMap = map;
        }
      }
    }
    return indexMap;
  }

  /**
   * getPrimProp
   *
   * @return Hashtable
   */
  public Hashtable getPrimProp() {
    // The first call takes the superclass's table and adds the six query ids; the flag stops later
    // calls from repeating this.
    if (!fieldsAdded) {
      fieldsAdded = true;
      primProps = super.getPrimProp();
            primProps.put("SuppressEmpty", 9);
            primProps.put("RecordsPerPage", 79);
            primProps.put("MaxPageNumber", 80);
            primProps.put("QueryName", 81);
            primProps.put("Report", 8);
            primProps.put("SQLStatement", 82);
    }
    return primProps;
  }

  /**
   * setEditable
   */
  public void setEditable() {
    super.setEditable();
    // When stage is 2, the saved sNQueryName is copied into the newly created QueryName property.
    addEditFields();
    bEditable = true;
    if (stage == 2) {
      queryName.set(sNQueryName);
    }
  }

  /**
   * toPrimitive
   *
   * @param propName String
   */
  public void toPrimitive(String propName) {
    // Nothing is done before setEditable, because the edit properties do not exist yet.
    if (sqlStatement == null) {
      return;
    }
        boolean bRet = false;
        String changeBy = null;
        int id = 0;
        Integer integer = (Integer) propIds.get(propName);
        if (integer == null) {
            super.toPrimitive(propName);
            return;
        } else {
            int propId = integer.intValue();
      switch (propId) {
        case 79:
                    iNRecordsPerPage = recordsPerPage.get();
          bRet = true;
          break;
        case 80:
                    iNMaxPageNumber = maxPageNumber.get();
          bRet = true;
          break;
        case 81:
                    sNQueryName = queryName.get();
          bRet = true;
          break;
        case 8:
                    sNReport = report.get();
          bRet = true;
          break;
        case 82:
                    sNSqlStatement = sqlStatement.get();
          bRet = true;
          break;
        // Only SuppressEmpty can carry a runtime formula; when present it is kept in
        // cFSuppressEmpty and registered under id 9.
        case 9:
                    bNSuppressEmpty = suppressEmpty.get();
                    cFSuppressEmpty = (String) suppressEmpty.getRuntimeChangeBy();
                    bFSuppressEmpty = cFSuppressEmpty != null;
                    if (bFSuppressEmpty) {
                        changeBy = cFSuppressEmpty;
                    }
                    bRet = true;
          break;
      }
            if (changeBy != null) {
                addPrimByF(changeBy, propId);
            }
        }
  }

  /**
   * getDataSource
   *
   * @param context Object
   * @return JetRptDataSource
   */
  public JetRptDataSource getDataSource(Object context) {
    // Only the first child is checked, and context is not used; null is returned when there are no
    // children or the first child is of another type.
    if (this.getChildren().size() >= 1
        && this.getChildren().elementAt(0) instanceof JetRptDataSource) {
      return (JetRptDataSource) this.getChildren().elementAt(0);
    }
    return null;
  }
}
