/*
 * Declares the contract a report set's data set meets. It covers how the field mapping list is
 * chosen and sourced, and the data set's names and resource attributes, either for the whole set
 * or per multi-table data container. It also covers access control and record security, filter and
 * pre-filter expressions, and the data source, query and business view names it draws on. The int
 * constants supply codes for list types, data kinds and data resource types.
 */
package jet.reportset;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

public interface DataSet
{
  /**
   * List type codes run from 0 to 3.
   */
  public static final int LIST_ALL = 0;

  public static final int LIST_USED = 1;

  public static final int LIST_ADDITIONAL = 2;
  public static final int LIST_LIMITED_DATA = 3;
  
  /**
   * Data kind codes; 2 is not among them.
   */
  public static final int DATA_MODELING = 0;

  public static final int DATA_QUERY = 1;

  public static final int DATA_HDS = 3;

  public static final int DATA_ON_DEMAND = 4;
  
  public static final int DATA_ONEXTENDS = 5;

  /**
   * Only the data resource type codes 0 and 2 are defined.
   */
  public static final int DATA_RESOURCE_TYPE_QUERY = 0;
  
  public static final int DATA_RESOURCE_TYPE_BUSINESS_VIEW = 2;
  
  public void setMappingListType(int mappingListType);

  public int getMappingListType();
  
  //return the dataset use from query or HDS
  public int getMappingListSrc();
  
  public int getDatasetType();

  public void addAdditionalMappingName(String acmNames);

  public void deleteAdditionalMappingName(String acmNames);
  
  public Vector getAdditionalNames();
  
  public boolean isExtends();

  public boolean isHDS();

  public String getName();
  
  public String getCatalogName();
  
  public boolean hasDisplayName();
  
  /**
   * The overloads that take an IDataContainer address one table of a multi-table container instead
   * of the data set as a whole.
   */
  public boolean hasDisplayName(IDataContainer multiTableContainer);

  public Vector getResourceAttrs();
  
  public Vector getResourceAttrs(IDataContainer multiTableContainer);
  
  public void addResourceAttr(JetRptColAttr jetRptColAttr);
  
  public void addResourceAttr(IDataContainer multiTableContainer, JetRptColAttr jetRptColAttr);
  
  public void removeResourceAttr(JetRptColAttr jetRptColAttr);
  
  public void removeResourceAttr(IDataContainer multiTableContainer, JetRptColAttr jetRptColAttr);

  /**
   * Resolving access control against a universe can fail with JSecurityEntryException.
   */
  public JetAcl getAcl(JetUUniverse universe) throws JSecurityEntryException;

  public JetRecordSecurity getRecordSecurity();

  public boolean hasRecSec();
  
  public JetRecordSecurity setRcdSecu(JetRecordSecurity jetRcdSecu);
  
  public RcdSecuStore getRcdSecuStore();
  
  public RcdSecuStore setRcdSecuStore(RcdSecuStore rcdSecuStore);

  public String getFunc();

  public String getSecuName();

  /**
   * Setting or reading the condition expression can throw ConditionException, while getFilterExp
   * declares no exception.
   */
  public void setIExpression(IExpression iexp) throws ConditionException;

  public IExpression getIExpression() throws ConditionException;

  public JetFilterExpression getFilterExp();
  
  public String getDataSourceName();
  
  public void setDataSourceName(String dataSourceName);
  
  public String getQueryName();
  
  public void setQueryName(String queryName);
  
  public String getBlName();
  
  public void setBlName(String blName);
  
  public boolean fromBl();
  
  public boolean isAlphabeticOrder();
  
  public void setAlphabeticOrder(boolean value);
  
  /**
   * The pre-expression is set from expression info and can be read back either with its name, as
   * info, or as a bare expression.
   */
  public void setPreIExpression(IExpressionInfo iexpInfo) throws ConditionException;
  public IExpressionInfo getPreIExpressionWithName() throws ConditionException;
  public IExpression getPreIExpression() throws ConditionException;
  public JetFilterExpression getPreFilterExp();
  public Hashtable getAllResourceAttrs();
  
  public int getDataResourceType();
  
  public void setDataResourceType(int dataResourceType);
  
  public QueryInfo getQueryInfo();
  
  public List getJoinNames();
}
