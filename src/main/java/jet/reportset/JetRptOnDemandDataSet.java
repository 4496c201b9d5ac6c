/*
 * A report dataset that names a data source and an on-demand query, each held in a string property
 * that is edited through a dedicated editor. getQueryName and setQueryName go through the
 * on-demand query property, so both pairs of accessors read and write one value. The constructor
 * builds the properties, sets mapping list type 1 and data resource type 0, then calls the
 * parent's intPropertyGroup. The two property names are added to a class-wide index map after the
 * parent's entries.
 */
package jet.reportset;

import java.util.HashMap;

import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetRptOnDemandDataSet extends JetRptDataSet {

    JetString dsName;
    JetString onDemandQueryName;

    public JetRptOnDemandDataSet() {
        // Properties are created before the other calls so the fields already exist when
        // intPropertyGroup runs.
        initProperties();
        setMappingListType(1);
        setDataResourceType(0);
        super.intPropertyGroup();
    }

    public String getOnDemandQueryName() {
        return onDemandQueryName.get();
    }

    public void setOnDemandQueryName(String name) {
        onDemandQueryName.set(name);
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getInstancePrefix()
     */
    public String getInstancePrefix() {
        return "OnDemandDataSet";
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getDataSourceName()
     */
    public String getDataSourceName() {
        return dsName.get();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setDataSourceName(java.lang.String)
     */
    public void setDataSourceName(String name) {
        dsName.set(name);
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getQueryName()
     */
    public String getQueryName() {
        // Same value as getOnDemandQueryName; the dataset has no separate query name field.
        return getOnDemandQueryName();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setQueryName(java.lang.String)
     */
    public void setQueryName(String newName) {
        // Writes the on-demand query property, so a later getOnDemandQueryName returns newName.
        setOnDemandQueryName(newName);
    }

    /**
     * Built once, on first use, and shared by every instance of this class.
     */
    private static HashMap indexCache = null;

    /**
     * 获得当前对象属性索引表。
     * @return 索引表.
     */
    public HashMap getIndecialMap() {
        if (indexCache == null) {
            synchronized (this.getClass()) {
                if (indexCache == null) {
                    HashMap thisTable = new HashMap();
                    HashMap superTable = super.getIndecialMap();
                    thisTable.putAll(superTable);
                    // Entries follow the parent's in this order: with 10 parent entries, dsName
                    // gets 10 and onDemandQueryName gets 11.
                    int superSize = superTable.size();
                    // these properties are defined in this class, save to map.
                    thisTable.put("dsName", superSize++);
                    thisTable.put("onDemandQueryName", superSize++);
                    indexCache = thisTable;
                }
            }
        }
        return indexCache;
    }

    /**
     * 创建在当前类使用到的属性。 该方法为内部使用方法。
     */
    private void initProperties() {
        // The data source starts as "Data Source 1"; the query name is given no default.
        dsName = new JetString(this, "dsName", "Data Source 1");
        onDemandQueryName = new JetString(this, "onDemandQueryName");
        // Both properties get edit flag 2, a dedicated editor type (query or data source) and
        // setCanChangeByOthers(false).
        onDemandQueryName.setEditFlag(2);
        onDemandQueryName.setEditorType(JetProperty.QUERY_EDITOR);
        onDemandQueryName.setCanChangeByOthers(false);

        dsName.setEditFlag(2);
        dsName.setEditorType(JetProperty.DATASOURCE_EDITOR);
        dsName.setCanChangeByOthers(false);
    }


    public int getDatasetType() {
        // Type code 4.
        return 4;
    }

}
