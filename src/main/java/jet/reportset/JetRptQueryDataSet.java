/*
 * A report dataset naming a data source and a query, each held in a string property edited through
 * a dedicated editor. The default constructor sets mapping list type 1 and calls the parent's
 * intPropertyGroup. The int constructor instead sets the given mapping list type and data resource
 * type 0, and it does not call intPropertyGroup. Both constructors build the two properties first.
 * The property names are added to a class-wide index map after the parent's entries.
 */
package jet.reportset;

import java.util.HashMap;

import jet.controls.JetProperty;
import jet.controls.JetString;

/**
 * 该类描述数据源(DataSource)、查询(query)等资源。
 */
public class JetRptQueryDataSet extends JetRptDataSet {

    /**
     * 该属性描述资源所对应的数据源(DataSource)的名称。
     */
    JetString dsName;

    /**
     * 该属性描述资源所对应的查询名称。
     */
    JetString queryName;

    /**
     * 默认的构造方法。
     */
    public JetRptQueryDataSet() {
        initProperties(); //创建属性
        setMappingListType(1);
        // Runs after the properties and mapping type are set, so the group is built once the
        // fields exist.
        super.intPropertyGroup();
    }

    /**
     * 有参数的构造方法，该方法将根据参数设置类型。
     *
     * @param type
     *            类型。
     */
    public JetRptQueryDataSet(int type) {
        initProperties();
        setMappingListType(type);
        // Only this constructor sets the data resource type; the default one leaves it as the
        // parent sets it.
        setDataResourceType(0);
    }

    /**
     * 获取资源所对应的查询名称。
     * @return 查询名称
     */
    public String getQueryName() {
        return queryName.get();
    }

    /**
     * 设置资源所对应的查询名称。
     *
     * @param name
     *            查询名称。
     */
    public void setQueryName(String name) {
        queryName.set(name);
    }

    /**
     * 获取名称前缀。
     * @return 名称前缀。
     */
    public String getInstancePrefix() {
        return "QueryDataSet";
    }

    /**
     * 获取属性中存储的DataSource的名称.
     * @return DataSource的名称。
     */
    public String getDataSourceName() {
        return dsName.get();
    }

    /**
     * 设置资源所对应的DataSource名称。
     *
     * @param name
     *            DataSource的名称。
     */
    public void setDataSourceName(String name) {
        dsName.set(name);
    }

    /**
     * Built once, on first use, and shared by every instance of this class.
     */
    static private HashMap indexCache = null;

    /**
     * 获得当前对象属性索引表。
     *
     * @return 索引表.
     */
    public HashMap getIndecialMap() {
        if (indexCache == null) {
            synchronized (this.getClass()) {
                if (indexCache == null) {
                    HashMap thisTable = new HashMap();
                    HashMap superTable = super.getIndecialMap();
                    thisTable.putAll(superTable);
                    // With 10 parent entries, dsName gets index 10 and queryName 11; the order of
                    // these puts fixes the numbers.
                    int superSize = superTable.size();
                    // these propertyies are defined in this class, save to map.
                    thisTable.put("dsName", superSize++);
                    thisTable.put("queryName", superSize++);
                    indexCache = thisTable;
                }
            }
        }
        return indexCache;
    }

    /**
     * 创建当前类使用到的属性. 该方法为内部使用方法。
     */
    private void initProperties() {
        // dsName starts as "Data Source 1"; queryName has no default value.
        dsName = new JetString(this, "dsName", "Data Source 1");
        queryName = new JetString(this, "queryName");
        // Both properties get edit flag 2, a dedicated query or data source editor, and
        // setCanChangeByOthers(false).
        queryName.setEditFlag(2);
        queryName.setEditorType(JetProperty.QUERY_EDITOR);
        queryName.setCanChangeByOthers(false);

        dsName.setEditFlag(2);
        dsName.setEditorType(JetProperty.DATASOURCE_EDITOR);
        dsName.setCanChangeByOthers(false);
    }


    public int getDatasetType() {
        // Type code 1, as opposed to 0 for modeling, 4 for on-demand and 5 for extends datasets.
        return 1;
    }

}
