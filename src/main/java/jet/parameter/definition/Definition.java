/*
 * Keeps the settings chosen for one parameter through its properties: an optional bind column, an
 * optional value list sort and an optional action run when the value changes. Each part starts
 * null, is created or overwritten by its define method, and is dropped by its clear or undefine
 * method, so callers must treat a null getter result as not defined. copyTo replays the defined
 * parts onto another Definition through the same define methods.
 */
package jet.parameter.definition;

import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * The definition means the user defined info by property setting.
 */

public class Definition {
    private ParamDesc paramDesc;
    private BindColumn defineBindColumn;

    public Definition(ParamDesc paramDesc) {
        this.paramDesc = paramDesc;
    }

    public BindColumn getBindColumn() {
        return defineBindColumn;
    }

    /**
     * Reuses the existing BindColumn when there is one, so a reference handed out earlier by
     * getBindColumn sees the new values. A null displayColumns leaves that object's previous
     * display columns in place.
     */
    public void defineBindColumn(String queryName,
                                 String valueColumn,
                                 Vector  displayColumns,
                                 int bindType) {
        if(defineBindColumn == null) {
            defineBindColumn = new BindColumn();
        }
        defineBindColumn.setQueryName(queryName);
        defineBindColumn.setValueColumn(valueColumn);
        defineBindColumn.setDisplayColumns(displayColumns);
        defineBindColumn.setBindType(bindType);
    }

    /**
     * Without a bind type, the column is marked dynamic rather than the static default of a new
     * BindColumn.
     */
    public void defineBindColumn(String queryName,
                                 String valueColumn,
                                 Vector  displayColumns){
        defineBindColumn(queryName,
                         valueColumn,
                         displayColumns,
                         BindColumn.BIND_TYPE_DYNAMIC);
    }

    public void unDefineBindColumn() {
        defineBindColumn = null;
    }

    private ValueListSortInfo  defineSortInfo = null;

    /**
     * Reuses the existing object in the same way as the bind column. sortByColumns is kept only
     * when sortType is SORTBY.
     */
    public void defineSortInfo(int sortType, Vector sortByColumns){
        if(null == defineSortInfo){
            defineSortInfo = new ValueListSortInfo();
        }
        defineSortInfo.setSortInfo(sortType, sortByColumns);
    }
    public ValueListSortInfo getSortInfo(){
        return defineSortInfo;
    }
    public void clearSortInfo(){
        defineSortInfo = null;
    }

    private ActionOnValueChange defineValueChangeAction;
    /**
     * Unlike the other define methods, this always replaces the action with a new object, so
     * references from earlier getValueChangeAction calls keep the old values.
     */
    public void defineValueChangeAction(String catalog,
                                        String dataSource,
                                        String queryName,
                                        String blName,
                                        int dataSourceType,
                                        String formulaName) {
        defineValueChangeAction =
            new ActionOnValueChange(catalog,
                                    dataSource,
                                    queryName,
                                    blName,
                                    dataSourceType,
                                    formulaName);
    }
    public ActionOnValueChange getValueChangeAction(){
        return defineValueChangeAction;
    }
    /**
     * Stores the given object as it is. Passing null has the same effect as
     * clearValueChangeAction.
     */
    public void setValueChangeAction(ActionOnValueChange valueChangeAction) {
        defineValueChangeAction = valueChangeAction;
    }
    public void clearValueChangeAction() {
        defineValueChangeAction = null;            
    }

    /**
     * Only the parts defined here are written to def, and a part undefined here stays as it was in
     * def. Display and sort columns are copied into def's own Vectors rather than shared.
     */
    public void copyTo(Definition def) {
        if(defineBindColumn != null) {
            def.defineBindColumn(defineBindColumn.getQueryName(),
                                 defineBindColumn.getValueColumn(),
                                 defineBindColumn.getDisplayColumns(),
                                 defineBindColumn.getBindType());
        }
        if(null != defineSortInfo){
            def.defineSortInfo(defineSortInfo.getSortType(),
                               defineSortInfo.getSortByColumns());
        }
        if(defineValueChangeAction != null) {
            def.defineValueChangeAction (defineValueChangeAction.getCatalog(),
                                         defineValueChangeAction.getDataSource(),
                                         defineValueChangeAction.getQueryName(),
                                         defineValueChangeAction.getBLName(),
                                         defineValueChangeAction.getDataSourceType(),
                                         defineValueChangeAction.getFormulaName());
        }
    }
}
