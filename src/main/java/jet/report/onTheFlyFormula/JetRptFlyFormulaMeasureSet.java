/*
 * Holds the on-the-fly formulas, fly measures and formula class that hang off one report data
 * resource, together with the data source, query, resource name and resource type they were built
 * against. The four settings live in JetString and JetNumber properties registered under the keys
 * that getIndecialMap numbers, and getQueryInfo folds them into one shared QueryInfoImpl. Every
 * lookup walks getChildren in order, compares names ignoring case and returns the first match. The
 * class also acts as a BLContainer at the top of its own small business-logic tree, so getBLParent
 * returns null. Two universe references are stored only for callers to set and read.
 */
package jet.report.onTheFlyFormula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.report.JetRptContainer;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * 记录即席计算组的信息，包括原始的查询。<br>
 */

public class JetRptFlyFormulaMeasureSet extends JetRptContainer implements BLContainer {
    /**
     * The data resource name which represents this fly formula group.
     * */
    private JetString rcName;
    /**
     * The data source name which attached to this fly formula group.
     * */
    private JetString dataSourceName;
    /**
     * The query name which based to this fly formula group.
     * */
    private JetString queryName;
    /**
     * The type of the DataSource
     */
    private JetNumber dataResourceType;
    /**
     * 此对象的编译的UbV
     */
    private JetUUniverse compileUniverse = null;
    /**
     * 此对象的当前的UbV
     */
    private JetUUniverse currentUniverse = null;

    /**
     * Constructs a JetRptFlyFormulaMeasureSet.
     * */
    public JetRptFlyFormulaMeasureSet() {
        // Each property is bound to this object under a key string that getIndecialMap also lists,
        // so renaming a key here means renaming it there too.
        this.rcName = new JetString(this, "RCName");
        // The defaults are data source "Data Source 1" and resource type 1. The queryInfo built
        // below repeats them, so a new set reports matching values before any setter runs.
        this.dataSourceName = new JetString(this,
                "DataSourceName", "Data Source 1");
        this.queryName = new JetString(this, "QueryName");
        this.dataResourceType = new JetNumber(this,
                "DataResourceType", 1);
        // queryInfo is final, so it is assigned only here; the four-argument constructor reaches
        // this line through this().
        queryInfo = new QueryInfoImpl("", "Data Source 1", "", "",
                1);
    }

    /**
     * Constructs a JetRptFlyFormulaMeasureSet based on the specified DataSource
     * name, queryName, bl name, and resource type.
     * @param dataSourceName
     *            the DataSource name
     * @param queryName
     *            the query name
     * @param rcName
     *            the bl name
     * @param resourceType
     *            the type of data source
     */
    public JetRptFlyFormulaMeasureSet(String dataSourceName, String queryName,
            String rcName, int resourceType) {
        // this() runs first to create the properties and queryInfo, and the sets below then
        // overwrite the defaults.
        this();
        this.rcName.set(rcName);
        this.dataSourceName.set(dataSourceName);
        // A null query name is stored as an empty string, while the data source and resource names
        // are passed to set as given.
        this.queryName.set(queryName == null ? "" : queryName);
        this.dataResourceType.set(resourceType);
    }
    
    /**
     * One instance lasts for the life of the object. getQueryInfo refills and returns it instead
     * of creating a new one, so every caller receives the same reference.
     */
    private final QueryInfoImpl queryInfo ;

    /**
     * Reset a queryinfo.
     * */
    public void resetQueryInfo(QueryInfo qi) {
        // A null argument puts back data source "Data Source 1", empties the query and resource
        // names and sets the resource type to 0.
        if (qi == null) {
            this.dataSourceName.set("Data Source 1");
            this.queryName.set("");
            this.rcName.set("");
            this.dataResourceType.set(0);
        } else {
            // Otherwise each property is copied from the given QueryInfo. queryInfo itself is not
            // touched here and is refilled with these values on the next getQueryInfo call.
            this.dataSourceName.set(qi.getDatasourceName());
            this.queryName.set(qi.getQueryName());
            this.rcName.set(qi.getBLName());
            this.dataResourceType.set(qi.getDataResoureType());
        }
    }

    public String getInstancePrefix() {
        return "FlyFormulaMeasureSet";
    }

    /**
     * This field is static, so every instance shares one map, built on the first call.
     */
    private static HashMap indecialMapCache = null;

    /**
     * 得到属性名到索引号的映射，并缓存
     * @return
     * 属性名到索引号的映射
     */

    public HashMap getIndecialMap() {
        // The unlocked test skips the lock once the map exists, and the second test inside the
        // lock keeps two threads that both saw null from building it twice.
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap map = new HashMap();
                    // The parent's entries are copied first so the new keys are numbered after
                    // them. With n inherited entries, RCName gets n, DataSourceName n+1, QueryName
                    // n+2 and DataResourceType n+3.
                    HashMap jetRptContainer = super.getIndecialMap();
                    map.putAll(jetRptContainer);
                    int index = jetRptContainer.size();
                    map.put("RCName", new Integer(index++));
                    map.put("DataSourceName", new Integer(index++));
                    map.put("QueryName", new Integer(index++));
                    map.put("DataResourceType", new Integer(index++));
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * @return Returns the rCName.
     */
    public String getRCName() {
        return rcName.get();
    }

    /**
     * @return Returns the dataSourceName.
     */
    public String getDatasourceName() {
        return dataSourceName.get();
    }

    public String getQueryName() {
        return queryName.get();
    }
    /**
     * Returns the type of DataSource which represents this fly formulas.
     * @return the type of DataSource
     */
    public int getDataSourceType(){
        return dataResourceType.get();
    }
    /**
     * The shared queryInfo is refilled from the current property values, with an empty first
     * argument. The same object comes back each time, so a caller holding an earlier result holds
     * the object that later calls refill.
     */
    public QueryInfo getQueryInfo() {
        queryInfo.reset("", dataSourceName.get(), queryName.get(), rcName.get(), dataResourceType
                .intValue());
        return queryInfo;
    }

    /**
     * 通过公式对象展示名得到公式对象。
     * <p>
     * 
     * @param displayName
     *            qualify displayName
     * @return 得到的Node，如果没有返回null
     * @see BLNode#getDisplayName()
     */

    public BLNode getChildByDisplayName(String displayName) {
        // Only JetRptFlyFormula and JetRptFlyMeasure children are compared; other children are
        // skipped. The first child in order whose display name equals the argument ignoring case
        // is returned, and a null argument matches nothing.
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) obj;
				if (fly.getDisplayName().equalsIgnoreCase(displayName))
					return fly;
			} else if (obj instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure fly = (JetRptFlyMeasure) obj;
				if (fly.getDisplayName().equalsIgnoreCase(displayName))
					return fly;
			}
		}
        return null;
    }

    /**
     * 通过公式对象的名得到公式对象。
     * 
     * @param name
     *            the name of the node
     * @return 得到的Node，如果没有返回null
     */

    public BLNode getChildByName(String name) {
        // This is the same scan as getChildByDisplayName but uses getName, so formulas and
        // measures share one case-insensitive namespace here. For example, children named "Total"
        // and "total" resolve to whichever comes first.
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) obj;
				if (fly.getName().equalsIgnoreCase(name))
					return fly;
			} else if (obj instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure fly = (JetRptFlyMeasure) obj;
				if (fly.getName().equalsIgnoreCase(name))
					return fly;
			}
		}
        return null;
    }

    /**
     * @return 得到的Nodes
     */

    public BLNode[] getBLChildren() {
        // Every child that is a BLNode is kept in child order, whatever its concrete type, and an
        // empty array is returned when none qualify.
        Vector v = this.getChildren();
        Vector re = new Vector();
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i) instanceof BLNode) {
				re.add((BLNode) v.get(i));
			}
		}
      	return (BLNode[])re.toArray(new BLNode[0]);
    }

    /**
     * @deprecated NOT implemented
     */
    public boolean isUsedName(String name) {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public BLNode removeChildByName(String name) {
        throw new Error("Not Implemented");
    }

    /**
     * This does nothing; the children are left in place.
     */
    public void clear() {
    }

    /**
     * @return always null
     */
    public BLContainer getBLParent() {
        // Returning null marks this set as the root of its business-logic tree;
        // JetRptFlyMeasure.getBLParent points back up to it.
        return null;
    }

    /**
     * @deprecated NOT implemented
     */
    public String getBLQualifyName() {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public JBusinessLogic getBusinessLogic() {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public String getComment() {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public int getElementType() {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public String getName() {

        throw new Error("Not Implemented");

    }

    /**
     * @deprecated NOT implemented
     */
    public BLNode getNextNode() {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public BLNode getPreviousNode() {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public boolean isSimilar(BLNode node) {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public void setBLParent(BLContainer container) {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public void setDescription(String description) {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public void setName(String name) throws BLDupleNameException,
            BLIlegalNameException {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public void setNextNode(BLNode node) {
        throw new Error("Not Implemented");
    }

    /**
     * @deprecated NOT implemented
     */
    public void setPreviousNode(BLNode node) {
        throw new Error("Not Implemented");
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.universe.businesslogic.BLNode#isUsedDisplayName(java.lang.String)
     */
    public boolean isUsedDisplayName(String displayName) {
        throw new Error("Not Implemented");
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.universe.businesslogic.BLNode#getQualifyDisplayName()
     */
    public String getQualifyDisplayName() {
        throw new Error("Not Implemented");
    }

    /*
     * @see jet.universe.businesslogic.BLNode#getRecommendedDisplayName(java.lang.String)
     */
    public String getRecommendedDisplayName(String candidateDisplayName) {
        throw new Error("Not Implemented");
    }

    /**
     * @param universe
     *            The currentUniverse to set.
     */
    public void setCurrentUniverse(JetUUniverse universe) {
        // Both universe references start null. They are only stored and returned here, and nothing
        // else in this class reads them.
        this.currentUniverse = universe;
    }

    /**
     * @return 返回 currentUniverse。
     */
    public JetUUniverse getCurrentUniverse() {
        return currentUniverse;
    }

    /**
     * @param universe
     *            the universe which is to be compiled to set.
     */
    public void setCompileUniverse(JetUUniverse universe) {
        this.compileUniverse = universe;
    }

    /**
     * @return 即时数据对象的编译的UBV
     */
    public JetUUniverse getCompileUniverse() {
        return compileUniverse;
    }
    /**
     * Finds and returns the formula class node which is a child of this fly formula measure set 
     * element.
     * @return a JetRptFlyFormulaClass object, or null if not exists! 
     */
    public JetRptFlyFormulaClass getFormulaClass(){
        // The first JetRptFlyFormulaClass child in order is returned, so if several exist, the
        // later ones cannot be reached through this method.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.get(i);
            if (obj instanceof JetRptFlyFormulaClass) {
                return (JetRptFlyFormulaClass) obj;
            }
        }
        return null;
    }
    /**
     * 通过公式对象的展示名得到子元素。
     * 
     * @param qualifyDisplayName
     *            the display name of the flyFormula element
     * @return 得到的JetRptFlyFormula Node，如果没有返回null
     */
    public synchronized JetRptFlyFormula getFlyFormulaByQualifiedDisplayName(
            String qualifyDisplayName) {
        // Only JetRptFlyFormula children are checked, against getQualifiedDisplayName ignoring
        // case. The lock on this set orders the call with the other synchronized lookups, but not
        // with getChildByName and the lookups that take no lock.
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptFlyFormula) {
				JetRptFlyFormula fly = (JetRptFlyFormula) obj;
				if (fly.getQualifiedDisplayName().equalsIgnoreCase(qualifyDisplayName))
					return fly;
			}
		}
        return null;
    }
    /**
     * 通过公式对象的mapping name得到子元素。
     * 
     * @param mappingName
     *            the mapping name of the formula element
     * @return 得到的JetRptAbstractFormula Node，如果没有返回null
     */
    public synchronized JetRptAbstractFormula getDynamicFormulaByMappingName(
            String mappingName) {
        // Any JetRptAbstractFormula child qualifies, which includes JetRptQueryFlyFormula
        // instances because that class extends it.
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptAbstractFormula) {
				JetRptAbstractFormula fly = (JetRptAbstractFormula) obj;
				if (fly.getMappingName().equalsIgnoreCase(mappingName))
					return fly;
			}
		}
        return null;
    }

    public synchronized JetRptFlyMeasure getDynamicMeasureByQualifiedDisplayName(
            String qualifyDisplayName) {
        // This works like the formula lookup above, but for measures. A measure's qualified
        // display name is its plain display name, so this in effect matches display names.
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptFlyMeasure) {
				JetRptFlyMeasure fly = (JetRptFlyMeasure) obj;
				if (fly.getQualifiedDisplayName().equalsIgnoreCase(qualifyDisplayName))
					return fly;
			}
		}
        return null;
    }
    
    public synchronized JetRptAbstractFormula getDyanmicFormulaByDisplayName(
            String name) {
        // The argument is compared with each JetRptAbstractFormula child's getName, ignoring case;
        // display names play no part.
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptAbstractFormula) {
				JetRptAbstractFormula fly = (JetRptAbstractFormula) obj;
				if (fly.getName().equalsIgnoreCase(name))
					return fly;
			}
		}
        return null;
    }
    public synchronized List getDynamicFormulaList(){
        // A new list is built on each call, so callers may change it without touching the
        // children, and later changes to the children do not show up in it.
        List al = new ArrayList();
        Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptAbstractFormula) {
				al.add((JetRptAbstractFormula) obj);
			}
		}
        return al;
    }
    public List getDynamicMeasureList() {
        // This applies the same filtering to JetRptFlyMeasure children, but unlike
        // getDynamicFormulaList it takes no lock on the set.
        List al = new ArrayList();
        Vector v = this.getChildren();
        for(JetObject jo : (Vector<JetObject>) v ){
            if (jo instanceof JetRptFlyMeasure) {
                al.add((JetRptFlyMeasure) jo);
            }
        }
        return al;
    }
    /**
     * 通过公式对象的展示名得到子元素。
     * 
     * @param qualifyDisplayName
     *            the qualify display name of the node
     * @return 得到的Node，如果没有返回null
     * @see BLNode#getQualifyDisplayName
     */
    public BLNode getBLNodeByQualifiedDisplayName(String qualifyDisplayName) {
        // A null argument returns at once. Each BLNode child's getDisplayName is compared, which
        // for fly measures is also their qualified display name.
        if (qualifyDisplayName == null)
            return null;
        Vector v = this.getChildren();
        for(JetObject jo : (Vector<JetObject>) v ){
            if(jo instanceof BLNode){
                BLNode usedBlNd = (BLNode)jo;
                if (qualifyDisplayName.equalsIgnoreCase(usedBlNd.getDisplayName())) {
                    return usedBlNd;
                }
            }
        }
        return null;
    }

    /**
     * 通过公式对象的mapping name得到子元素。
     * 
     * @param mappingName
     *            the mapping name of the flyFormula or flyMeasure element
     * @return 得到的Node，如果没有返回null
     */
    public BLNode getBLNodeByMappingName(String mappingName) {
        // Only fly formulas and fly measures are matched by mapping name; other BLNode children
        // are passed over. A measure's mapping name is derived from its display name, so renaming
        // the measure changes what this finds.
        if (mappingName == null)
            return null;
        Vector v = this.getChildren();
        for (JetObject jeto : (Vector<JetObject>) v) {
            if (jeto instanceof BLNode) {
                BLNode blnode = (BLNode) jeto;
                if (blnode instanceof JetRptFlyFormula) {
                    if (((JetRptFlyFormula) blnode).getMappingName().equalsIgnoreCase(mappingName)) {
                        return (JetRptFlyFormula)blnode;
                    } 
                } else if (blnode instanceof JetRptFlyMeasure) {
                    if (((JetRptFlyMeasure) blnode).getMappingName().equalsIgnoreCase(mappingName)) {
                        return (JetRptFlyMeasure) blnode;
                    }
                }
            }
        }
        return null;
    }
    
    public BLNode getBLNodeByBLQualifyName(String qualifyName) {
        if (qualifyName == null)
            return null;
        // Everything up to and including the first dot is dropped, and the rest is matched against
        // getName. "BL1.Total" looks for "Total", "BL1.A.B" looks for "A.B", and a string without
        // a dot returns null. JetRptFlyMeasure.getBLQualifyName builds strings of this form, and a
        // measure built by its constructor or modify has a name equal to its display name.
        int index = qualifyName.indexOf(".");
        if (index == -1)
            return null;
        String usedName = qualifyName.substring(index+1);
        Vector v = this.getChildren();
        for(JetObject jo : (Vector<JetObject>) v ){
            if(jo instanceof BLNode){
                BLNode usedBlNd = (BLNode)jo;
                if (usedName.equalsIgnoreCase(usedBlNd.getName())) {
                    return usedBlNd;
                }
            }
        }
        return null;
    }
    /**
     * @deprecated NOT implemented
     */
    public JUnifiedBusinessView getUbv() {
        throw new Error("Not Implemented");
    }
    /**
     * @deprecated NOT implemented
     */
    public BLNode removeChildByDisplayName(String qualifyDisplayName) {
        throw new Error("Not Implemented");
    }
    /**
     * @deprecated NOT implemented
     */
    public JetUDatabase getDatabase() {
        throw new Error("Not Implemented");
    }
    /**
     * The given name comes back unchanged; no alternative name is computed and neither declared
     * exception is thrown.
     */
    public String getNewQualifyDisplayName(String dupleQualifyDisplayName)
            throws BLDupleNameException, BLIlegalNameException {
        return dupleQualifyDisplayName;
    }

}
