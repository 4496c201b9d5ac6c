/*
 * Takes a snapshot of a report data set, read once in the constructor from a JetRptDataSet and a
 * JetUUniverse. For a queriable data set it collects the field names through DataSetLogic. For
 * business-logic or business-view sources it builds a list of qualified element names and two
 * tables keyed by those names, one for display names and one for mapping names. The setters change
 * only this object's fields, and the collection getters return the collections themselves.
 */
package jet.api;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;

/**
 * 資料集資訊類.
 * 大部分資訊是只讀的
 */

public class DataSetInfo {
	/**
	 * dataSetType values and dataResourceType values are separate code sets. DATA_QUERIABLE and
	 * DATA_RESOURCE_TYPE_BUSINESS_LOGIC are both 1 but apply to different fields.
	 */
	public static final int DATA_QUERIABLE = 1;			  //queriable
	public static final int DATA_HDS = 3;					//hightspeed hds
	public static final int DATA_PRIVATE = -1;			   //private hds, csv etc
    public static final int DATA_RESOURCE_TYPE_QUERIABLE = 0; //來源於透視表資源
    public static final int DATA_RESOURCE_TYPE_BUSINESS_LOGIC = 1; //來源於業務組件
    public static final int DATA_RESOURCE_TYPE_BUSINESS_VIEW = 2; //來源於業務視圖
    private ObjectInfo objectInfo ;//對象基本信息
	private String dataSourceName;  //對應的報表資料來源名稱
	private String queriableName;//對應的透視表名稱
	private String blName;  //對應的業務組件名稱
	private String name;//資料集對象名稱
	private int dataSetType;//資料集類型
    private int dataResourceType; //資料來源類型
	/**
	 * Stays null unless dataSetType is DATA_QUERIABLE.
	 */
	private Vector dataFieldNames;//對應數據域的所有列的名稱(維度和量度的英文名)
	/**
	 * Stays empty unless the resource type is business logic or business view.
	 */
	private Vector elementNames;//對應業務組件的所有節點的英文限定名
	private int maxRecords = 0;	//max fetch records
	private int maxPageNumber ;//for rdbms max pageNumber
	private int recordsPerPage;//for rdbms
	private String dataDriver;//for CSV, Stream, etc.
	private String securityPolicyName;//資料過濾名稱
	/**
	 * Holds only elements whose mapping lookup returned a non-null value.
	 */
	private Hashtable mappingNames;//組件所有節點的對應內部名稱
	private Hashtable displayNames;//組件所有節點的顯示名稱

	DataSetInfo(JetUUniverse universe,JetRptDataSet dataSet) {
		load(universe,dataSet);
	}

	private void load(JetUUniverse universe,JetRptDataSet dataSet){
		name = dataSet.getName();
		dataSourceName = dataSet.getDataSourceName();
		dataResourceType = dataSet.getDataResourceType();
		dataSetType = dataSet.getDatasetType();
		maxRecords=dataSet.maxRecords.get();
		maxPageNumber=dataSet.maxPageNumber.get();
		recordsPerPage=dataSet.recordsPerPage.get();
		dataDriver=dataSet.dataDriver.get();
		objectInfo = new ObjectInfo();
		objectInfo.setInfo(dataSet.getProperties());
		mappingNames=new Hashtable();
		displayNames=new Hashtable();
		elementNames=new Vector();
		DataSetLogic dsl=ObjectLogicFactory.getDataSetLogic();
		// The queriable test uses dataSetType while the business test uses dataResourceType, so
		// for one data set both blocks, either or neither may run.
		if (dataSetType == DataSetInfo.DATA_QUERIABLE){
			queriableName = dataSet.getQueryName();
			//为數據域所有列的信息
			dataFieldNames = dsl.getDbFieldNames(universe,
					dataSet,
					0);
		}

        if (dataResourceType == DATA_RESOURCE_TYPE_BUSINESS_LOGIC || dataResourceType == DATA_RESOURCE_TYPE_BUSINESS_VIEW ){
			blName = dataSet.getBlName();
			//為所有的組件節點(維度和量度)
			Vector dataElements=dsl.getAllBlNodes(universe,
									dataSet);
			String elementName;
			String elementMapping;
			String displayName;
			if (dataElements!=null){
				for (int i=0;i<dataElements.size();i++){
					DataElementInfo dei=(DataElementInfo)dataElements.get(i);
					elementName=dei.getBLQualifyName();
					// The qualified display name is used only to look up the mapping; displayNames
					// stores the plain display name from getDisplayName.
					displayName=dei.getQualifyDisplayName();
					elementNames.add(elementName);
					displayNames.put(elementName,dei.getDisplayName());
					// The final true marks the lookup key as a display name. Elements whose
					// mapping comes back null are left out, so getMappingName returns null for
					// them.
					elementMapping=dsl.getRefMappingName(universe,
							null,
							dataSet,
							displayName,
							true); //is DisplayName
					if  (elementMapping!=null){
						mappingNames.put(elementName,elementMapping);
					}
				}
			}
		}
		securityPolicyName=dataSet.getSecuName();
	}

	/**獲取資料集對象名稱
	 * 獲取資料集
	 * @return String 對象名稱
	 */
	public String getName() {
		return name;
	}

	/**
	 * 獲取資料集返回的數據域字段名稱Vector
	 * 獲取資料集類型爲可查詢（即dataSetType屬性爲DATA_QUERIABLE）返回的字段值
	 * @return 返回的字段名稱Vector,字段名稱是String形式
	 */
	public Vector getDataFieldNames() {
		// Returns null for any data set that is not queriable.
		return dataFieldNames;
	}

	/**
	 * 獲取資料集的ＢＬ（業務層）節點的限定名稱（帶BLName的節點名字）Vector
	 * 獲取資料來源類型爲業務組件或業務視圖（即dataResourceType屬性爲DATA_RESOURCE_TYPE_BUSINESS_LOGIC
	 * 或DATA_RESOURCE_TYPE_BUSINESS_VIEW）返回的字段(業務層裡面的節點)值
	 * @return 返回的字段（業務層節點名稱）Vector,字段名稱是String形式
	 */
	public Vector getElementNames() {
		// This returns the live vector, so changes made to it change this object.
		return elementNames;
	}

	/** 獲取資料集返回字段（業務層節點）的顯示名
	 * @param qualifyName 資料集返回字段（業務層節點）的限定名
	 * @return String 資料集返回字段（業務層節點）的顯示名
	 */
	public String getDisplayName(String qualifyName) {
		// The null check is needed because Hashtable.get throws NullPointerException for a null
		// key.
		if(qualifyName != null)
		   return (String)displayNames.get(qualifyName);
		else
           return null;
	}
	/** 獲取資料集返回字段（業務層節點）的對應報表的對應名稱
	 * @param qualifyName 資料集返回字段（業務層節點）的限定名
	 * @return String 資料集返回字段（業務層節點）的對應報表的對應名稱
	 */
	public String getMappingName(String qualifyName) {
		if(qualifyName != null)
		   return (String)mappingNames.get(qualifyName);
		else
           return null;
	}

	/**
	 * 獲取資料集適用于JDBC的屬性最大記錄數 ,0 為不限表示
	 * @return 返回資料集適用于JDBC的屬性最大記錄數
	 */
	public int getMaxRecords() {
		return maxRecords;
	}

	/**
	 * 設置資料集適用于JDBC的屬性最大記錄數,0 為不限表示
	 * @param maxRecords 適用于JDBC的屬性最大記錄數
	 */
	public void setMaxRecords(int maxRecords) {
		// This changes only this snapshot; no shown method copies the value back to the data set.
		this.maxRecords = maxRecords;
	}

	/**
	 * 獲取資料集適用于JDBC的屬性每次提交最大頁數,0 為不限表示
	 * @return 返回資料集適用于JDBC的屬性每次提交最大頁數,0 為不限表示
	 */
	public int getMaxPageNumber() {
		return maxPageNumber;
	}

	/**
	 * 設置資料集適用于JDBC的屬性每次提交最大頁數,0 為不限表示
	 * @param maxPageNumber 適用于JDBC的屬性每次提交最大頁數
	 */
	public void setMaxPageNumber(int maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	/**
	 * 獲取資料集適用于JDBC的屬性每頁記錄數
	 * @return 資料集適用于JDBC的屬性每頁記錄數
	 */
	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	/**
	 * 設置資料集適用于JDBC的屬性每頁記錄數
	 * @param recordsPerPage 資料集適用于JDBC的屬性每頁記錄數
	 */
	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}
	/**
	 * 獲取JavaBean資料來源屬性,適用于JavaBean或其它類型
	 * @return JavaBean資料來源屬性,適用于JavaBean或其它類型
	 */
	public String getDataDriver() {
		return dataDriver;
	}

	/**
	 * 設置javaBean資料來源屬性,適用于JavaBean或其它類型
	 * @param dataDriver 適用于JavaBean或其它類型
	 */
	public void setDataDriver(String dataDriver) {
		this.dataDriver = dataDriver;
	}

	/**
	 * 獲取資料過濾名
	 * @return 資料過濾名
	 */
	public String getSecurityPolicyName() {
		return securityPolicyName;
	}

	/** 設置資料過濾名
	 * @param securityPolicyName 資料過濾名
	 */
	public void setSecurityPolicyName(String securityPolicyName) {
		this.securityPolicyName = securityPolicyName;
	}

	/**獲取表示資料集資訊的String形式
	 * 格式爲：DataSetInfo [dataSourceName=, queriableName=, blName=, dataSetType=, dataResourceType= objectInfo=]
	 * @return 資料集資訊的String形式
	 */
	 public String toString(){
			// Leaves out name, paging values, driver and security policy.
			return "DataSetInfo [dataSourceName=" + dataSourceName +
               ", queriableName=" + queriableName +
               ", blName=" + blName +
			  ", dataSetType=" + dataSetType +
              ", dataResourceType=" + dataResourceType +
			 " objectInfo=" + objectInfo +
			 "]";
	 }

	 /**獲取該數據集所使用的資料來源名稱
	  * @return String 資料來源名稱
	  */
	 public String getDataSourceName() {
		 return dataSourceName;
	 }

    public int getDataSetType() {
        return dataSetType;
    }

    public int getDataResourceType() {
        return dataResourceType;
    }

    public String getQueriableName() {
        return queriableName;
    }

    public String getBlName() {
        return blName;
    }

	public ObjectInfo getObjectInfo() {
		return objectInfo;
	}
}
