/*
 * A report dataset for a multidimensional modeling resource that adds one string property, the
 * modeling name, to the parent dataset. Both constructors create that property before setting the
 * mapping list type, so the name accessors never see a null field. The property is added to a
 * class-wide index map after the parent's entries.
 */
package jet.reportset;

import java.util.HashMap;

import jet.controls.JetString;

/**
 * 该类描述报表资源，多维建模资源。
 */
public class JetRptModelingDataSet extends JetRptDataSet {

    /**
     * 多维建模的资源的名称。
     */
    JetString modelingName;

    /**
     * 默认构造方法。
     */
    public JetRptModelingDataSet() {
        initFields();
        // The default constructor uses mapping list type 3; the other constructor takes the type
        // from its argument.
        setMappingListType(3);
    }

    /**
     * 构造方法。该方法根据参数设置对象的资源类型。
     * @param mRST 多维建模的资源类型。
     */
    public JetRptModelingDataSet(int mRST) {
        initFields();
        setMappingListType(mRST);
    }

    /**
     * 获取报表资源的名称。
     * @return 报表资源名称。
     */
    public String getModelingName() {
        return modelingName.get();
    }

    /**
     * 设置报表资源的名称。
     * @param name 报表资源名称。
     */
    public void setModelingName(String name) {
        modelingName.set(name);
    }

    /**
     * 根据资源的名称获取资源，当前总是返回null。
     */
    public Object getResourceByName(String a_Name) {
        // The name is ignored and no lookup is done.
        return null;
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getInstancePrefix()
     */
    public String getInstancePrefix() {
        return "ModelingDataSet";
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
                    // The new entry goes right after the parent's: with 10 parent entries,
                    // modelingName gets 10.
                    int superSize = superTable.size();
                    // these properties are defined in this class, save to map.
                    thisTable.put("modelingName", superSize++);
                    indexCache = thisTable;
                }
            }
        }
        return indexCache;
    }

    /**
     * 创建当前类使用到的属性. 该方法为内部使用方法。
     */
    private void initFields() {
        // Both constructors call this first; getModelingName and setModelingName would throw
        // NullPointerException if it had not run.
        modelingName = new JetString(this, "modelingName");
    }

    
    public int getDatasetType() {
        // Type code 0, as opposed to 1 for the query dataset and 4 for the on-demand one.
        return 0;
    }

}
