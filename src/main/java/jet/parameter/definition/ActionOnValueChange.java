/*
 * Holds the catalog, data source, query, blName and formula names and the data source type that
 * describe the action taken when a parameter's value changes. Only the constructor sets these
 * fields, and the getters only read them, so a different action needs a new instance, as
 * Definition.defineValueChangeAction builds.
 */
package jet.parameter.definition;

public class ActionOnValueChange {
    private String catalog;
    private String dataSource;
    private String queryName;
    private String blName;
    private int dataSourceType;
    private String formulaName;

    public ActionOnValueChange(String catalog,
                               String dataSource,
                               String queryName,
                               String blName,
                               int dataSourceType,
                               String formulaName) {
        this.catalog    = catalog;
        this.dataSource = dataSource;
        this.queryName  = queryName;
        this.blName         = blName;
        this.formulaName   = formulaName;
        this.dataSourceType = dataSourceType;
    }
    public String getCatalog() {
        return catalog;
    }
    public String getDataSource() {
        return dataSource;
    }
    public String getQueryName() {
        return queryName;
    }
    public String getBLName() {
        return blName;
    }
    public String getFormulaName() {
        return formulaName;
    }
    public int getDataSourceType() {
        return dataSourceType;
    }
}
