/*
 * Mutable settings bag that QueryTool.buildRawQuery reads to build a query. It holds the data
 * service, the catalog key and data source, a query or business-view selector, and the mapping
 * names. It also carries report formulas, a Java formula, parameters, a filter, a sorter, an
 * optional runtime provider and a threading flag. Every field except qualifyName is
 * package-private, so classes in this package can set them without the setters. Nothing is
 * validated on set; missing values surface only when buildRawQuery dereferences them.
 */
package jet.dataengine8.util;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.rptservice.api.IRuntimeQueryInfoProvider;

public class RawQueryBuildInfo {

	/**
	 * Compared only against BUSINESSTYPE_QUERY by QueryTool, so the other three constants all take
	 * the business-view path.
	 */
	public static final int BUSINESSTYPE_QUERY = 1;
	public static final int BUSINESSTYPE_BV = 2;
	public static final int BUSINESSTYPE_BC = 3;
	public static final int BUSINESSTYPE_RC = 4;
	
	JDataService dataService;
	CatalogKey catalogKey;
	String dataSourceName;
	String queryName;
	/**
	 * Defaults to 0, which matches no constant and is therefore treated like a business view by
	 * buildRawQuery.
	 */
	int businessType;
	String businessName;
	/**
	 * Used as the query's mapping names and, for business views, as display names in
	 * genMappingNames; both paths need it non-null.
	 */
	String[] names;
	SpecialFields specialFields;
	JavaFormula javaFormula;
	ParameterValueList parameterValueList;
	ISortExpression sorter;
	IExpression filter;
	IRuntimeQueryInfoProvider runtimeQueryInfoProvider;
	Hashtable reportFormulas;
	/**
	 * Copied into the RawDataQueryOption that createOption builds; false by default.
	 */
	boolean singleThread;
	
    /**
     * Starts true. The shown code reads it only in a trace message, so changing it does not alter
     * the query built.
     */
    private boolean qualifyName = true;

	
	public boolean isSingleThread() {
		return singleThread;
	}
	
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	
	public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider() {
		return runtimeQueryInfoProvider;
	}
	
	public void setRuntimeQueryInfoProvider(
			IRuntimeQueryInfoProvider runtimeQueryInfoProvider) {
		this.runtimeQueryInfoProvider = runtimeQueryInfoProvider;
	}
	
	public Hashtable getReportFormulas() {
		return reportFormulas;
	}
	
	public void setReportFormulas(Hashtable reportFormulas) {
		this.reportFormulas = reportFormulas;
	}
	
	public IExpression getFilter() {
		return filter;
	}
	
	public void setFilter(IExpression filter) {
		this.filter = filter;
	}
	
	public ISortExpression getSorter() {
		return sorter;
	}
	
	public void setSorter(ISortExpression sorter) {
		this.sorter = sorter;
	}
	
	public ParameterValueList getParameterValueList() {
		return parameterValueList;
	}
	
	public void setParameterValueList(ParameterValueList parameterValueList) {
		this.parameterValueList = parameterValueList;
	}
	
	public JavaFormula getJavaFormula() {
		return javaFormula;
	}
	
	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}
	
	public SpecialFields getSpecialFields() {
		return specialFields;
	}
	
	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}
	
	public JDataService getDataService() {
		return dataService;
	}
	
	public void setDataService(JDataService dataService) {
		this.dataService = dataService;
	}
	
	public CatalogKey getCatalogKey() {
		return catalogKey;
	}
	
	public void setCatalogKey(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}
	
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	
	public String getQueryName() {
		return queryName;
	}
	
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	public int getBusinessType() {
		return businessType;
	}
	
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
	
	public String getBusinessName() {
		return businessName;
	}
	
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	
	public String[] getNames() {
		return names;
	}
	
	public void setNames(String[] names) {
		this.names = names;
	}
	

	public boolean isQualifyName() {
		return qualifyName;
	}
	
	public void setQualifyName(boolean qualifyName) {
		this.qualifyName = qualifyName;
	}
	
	
	
}
