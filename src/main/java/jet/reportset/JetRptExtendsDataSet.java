/*
 * A report dataset that takes its data source, query, filters, record security and most other
 * settings from another dataset it points to, instead of storing its own. The reference and an
 * inheritance mode are kept as two properties, and these are added to a class-wide property index
 * map after the parent's entries. Getters for the shared settings delegate through
 * getBasedDataSet, which throws IllegalAccessError while no source is set, so setBasedOnDataSet
 * must be called before any of them. Setters for those settings do nothing, and setRcdSecu and
 * setRcdSecuStore return null, so changes must be made on the referenced dataset.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

public class JetRptExtendsDataSet extends JetRptDataSet {

    /**
     * Reference property stored under the name "ExtendsFrom"; while getObject returns null,
     * toString reports "Error" and every delegating method throws.
     */
    JetQualifyReference basedOn = new JetQualifyReference(this, "ExtendsFrom");
    /**
     * Inheritance mode stored under "ExtendsType", starting at BASED_NOINHERIT (2); getBasedType
     * and getExtendsType both read this same value.
     */
    JetNumber basedType = new JetNumber(this, "ExtendsType", JetRptExtendsDataSet.BASED_NOINHERIT);

    /**
     * Returns true for every instance, whether or not a source has been set.
     */
    @Override
    public boolean isExtends() {
        return true;
    }

    @Override
    public String toString() {
        // Checks the reference directly instead of calling getBasedDataSet, so printing a dataset
        // with no source never throws; with a source the text is "Extends From " followed by the
        // source's own toString.
        if (basedOn.getObject() == null) {
            return "Error";
        } else {
            return "Extends From " + basedOn.getObject();
        }
    }

    @Override
    public String getDataSourceName() {
        // Reads the name from the source, so it changes whenever the source's data source name
        // changes.
        return getBasedDataSet().getDataSourceName();
    }

    @Override
    public String getQueryName() {
        return getBasedDataSet().getQueryName();
    }

    public DataSet getBasedDataSet() {
        // The cast assumes the referenced object is a JetRptDataSet; any other type fails here
        // with ClassCastException before the null check.
        JetRptDataSet ds = ((JetRptDataSet) basedOn.getObject());
        if (ds != null) {
            return ds;
        } else {
            // IllegalAccessError is an Error, not an Exception, so callers' catch (Exception)
            // blocks do not stop it.
            throw new IllegalAccessError();
        }
    }

    /**
     * 整个DataStruc是否继承还是只是引用（仅仅是ResourcAttr及DatesetName）
     */
    public static final int BASED_FULLINHERIT = 1;

    /**
     * 整个DataStruc是不继承（仅仅是ResourcAttr及DatesetName）
     */
    public static final int BASED_NOINHERIT = 2;

    public int getBasedType() {
        return basedType.intValue();
    }

    /**
     * Defaults the mode to BASED_NOINHERIT.
     */
    public void setBasedOnDataSet(DataSet basedSet) {
        setBasedOnDataSet(basedSet, BASED_NOINHERIT);
    }

    /**
     * The type is stored as given; values other than BASED_FULLINHERIT and BASED_NOINHERIT are not
     * rejected.
     */
    public void setBasedOnDataSet(DataSet basedSet, int type) {
        basedOn.setObject(basedSet);
        basedType.setInt(type);
    }

    public int getExtendsType() {
        return basedType.intValue();
    }

    public String getInstancePrefix() {
        return "ExtendsDataSet";
    }

    /**
     * 判断是否可浏览。
     * @return 如果可以浏览返回true.
     */
    public boolean canBeBrowse() {
        // Always false, whatever the source allows.
        return false;
    }

    /**
     * 判断两个对象的引用是否相等.
     * @param obj 要比较的对象.
     * @return 如果两个对象的引用相等返回true.
     */
    public boolean equals(Object obj) {
        // Identity only: two instances extending the same source with the same mode are still
        // unequal.
        return this == obj;
    }

    /**
     * Shared by every instance of this class and built once, on the first call to getIndecialMap.
     */
    static private HashMap indexCache = null;

    /**
     * 获得当前对象属性索引表。
     * @return 索引表.
     */
    public HashMap getIndecialMap() {
        if (indexCache == null) {
            // Locks on the Class object and checks again inside, so threads that race on the first
            // call build the map once.
            synchronized (this.getClass()) {
                if (indexCache == null) {
                    HashMap thisTable = new HashMap();
                    // The parent's entries are copied first so the two new properties get the next
                    // free positions. Example: if the parent map holds 10 entries, ExtendsType
                    // gets 10 and ExtendsFrom gets 11.
                    HashMap superTable = super.getIndecialMap();
                    thisTable.putAll(superTable);
                    int superSize = superTable.size();
                    // these propertyies are defined in this class, save to map.
                    thisTable.put("ExtendsType", superSize++);
                    thisTable.put("ExtendsFrom", superSize++);
                    // Assigned only after both entries are in, so a caller that sees a non-null
                    // cache sees the full table.
                    indexCache = thisTable;
                }
            }
        }
        return indexCache;
    }

    /**
     * dummy method
     */
    public void setCurrentUniverse(jet.universe.JetUUniverse obj) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#hasDisplayName()
     */
    public boolean hasDisplayName() {
        return getBasedDataSet().hasDisplayName();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#addAdditionalMappingName(java.lang.String)
     */
    public void addAdditionalMappingName(String mappingName) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#deleteAdditionalMappingName(java.lang.String)
     */
    public void deleteAdditionalMappingName(String filteredName) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getAdditionalNames()
     */
    public Vector getAdditionalNames() {
        return getBasedDataSet().getAdditionalNames();
    }

    public int getDatasetType() {
        // Fixed type code 5; the modeling, on-demand and query datasets return 0, 4 and 1.
        return 5;
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getFilterExp()
     */
    public JetFilterExpression getFilterExp() {
        return getBasedDataSet().getFilterExp();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getIExpression()
     */
    public IExpression getIExpression() throws ConditionException {
        return getBasedDataSet().getIExpression();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getMappingListSrc()
     */
    public int getMappingListSrc() {
        // Fixed at 1, unlike getMappingListType, which is taken from the source.
        return 1;
    }

    /**
     * Ignored; the value stays 1.
     */
    public void setMappingListSrc(int type) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getMappingListType()
     */
    public int getMappingListType() {
        return getBasedDataSet().getMappingListType();
    }

    /**
     * Ignored; the type always comes from the source.
     */
    public void setMappingListType(int type) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getPreFilterExp()
     */
    public JetFilterExpression getPreFilterExp() {
        return getBasedDataSet().getPreFilterExp();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getPreIExpression()
     */
    public IExpression getPreIExpression() throws ConditionException {
        return getBasedDataSet().getPreIExpression();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getPreIExpressionWithName()
     */
    public IExpressionInfo getPreIExpressionWithName()
        throws ConditionException {
        return getBasedDataSet().getPreIExpressionWithName();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getResourceAttrs()
     */
    public Vector getResourceAttrs() {
        return getBasedDataSet().getResourceAttrs();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setDataSourceName(java.lang.String)
     */
    public void setDataSourceName(String name) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setIExpression(jet.dataengine.api.expression.IExpression)
     */
    public void setIExpression(IExpression iExpression)
        throws ConditionException {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setPreIExpression(jet.reportLogic.objectInfo.IExpressionInfo)
     */
    public void setPreIExpression(IExpressionInfo iExp)
        throws ConditionException {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setQueryName(java.lang.String)
     */
    public void setQueryName(String newName) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getRecordSecurity()
     */
    public JetRecordSecurity getRecordSecurity() {
        return getBasedDataSet().getRecordSecurity();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setRcdSecu(jet.rcdsecurity.JetRecordSecurity)
     */
    public JetRecordSecurity setRcdSecu(JetRecordSecurity rcdSecu) {
        // Stores nothing and returns null; record security is only read from the source.
        return null;
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getFunc()
     */
    public String getFunc() {
        return getBasedDataSet().getFunc();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getBlName()
     */
    public String getBlName() {
        return getBasedDataSet().getBlName();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getSecuName()
     */
    public String getSecuName() {
        return getBasedDataSet().getSecuName();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setBlName(java.lang.String)
     */
    public void setBlName(String blName) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#fromBl()
     */
    public boolean fromBl() {
        return getBasedDataSet().fromBl();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#isHDS()
     */
    public boolean isHDS() {
        return getBasedDataSet().isHDS();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#getAcl(jet.universe.JetUUniverse)
     */
    public JetAcl getAcl(JetUUniverse universe) throws JSecurityEntryException {
        // Any JSecurityEntryException thrown by the source's getAcl passes straight through to the
        // caller.
        return getBasedDataSet().getAcl(universe);
    }

    /**
     * Views added here are discarded.
     */
    public void addDHTMLView(JetRptDHTMLView display) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#addResourceAttr(jet.report.JetRptColAttr)
     */
    public void addResourceAttr(JetRptColAttr attr) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#removeResourceAttr(jet.report.JetRptColAttr)
     */
    public void removeResourceAttr(JetRptColAttr attr) {
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#isAlphabeticOrder()
     */
    public boolean isAlphabeticOrder() {
        return getBasedDataSet().isAlphabeticOrder();
    }

    /* (non-Javadoc)
     * @see jet.reportset.DataSet#setAlphabeticOrder(boolean)
     */
    public void setAlphabeticOrder(boolean b) {
    }

    public RcdSecuStore getRcdSecuStore() {
        return getBasedDataSet().getRcdSecuStore();
    }

    public RcdSecuStore setRcdSecuStore(RcdSecuStore rcdSecuStore) {
        // Stores nothing and returns null, like setRcdSecu.
        return null;
    }

    public boolean hasRecSec() {
        // Reads the flag from the source, so it follows the source's record security setup.
        return getBasedDataSet().hasRecSec();
    }

}
