/*
 * Describes one measure defined on the fly: an aggregate function applied to a based field,
 * identified by a name, a display name and the based field's mapping name. The four strings live
 * in JetString properties registered under the keys that getIndecialMap numbers. Both the
 * constructor and modify set the name and the display name to the same string. The measure sits
 * under a JetRptFlyFormulaMeasureSet, which it reaches by casting getParent in getBLParent and
 * getBLQualifyName, and it derives its own mapping name from its display name.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.rptengine.util.EngineTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;

/** 
 * the class to define DynamicMeasure element class
 * ,the class is children of JetRptFlyFormulaMeasureSet
 */

public class JetRptFlyMeasure extends JetRptObject implements MeasureInfo {
    
    /**
     * 所使用的聚合函数
     */
    private JetString agg = new JetString(this, "Function");

    /**
     * 所基于的field的名字
     */
    private JetString fieldName = new JetString(this, "BasedFieldName");
    /**
     * 名字
     */
    private JetString name = new JetString(this, "Name");
    
    /**
     * 表达式映射到的field的mappingName
     */
    private JetString refMappingName = new JetString(this,"BasedMappingName");

    public String getInstancePrefix() {
        return "FlyMeasure";
    }

    /**
     * 所基于的field的名字
     */
    public String getBasedFieldName() {
        return fieldName.get();
    }

    /**
     * No container prefix is added: the qualified display name is the display name itself, which
     * the set's qualified-display-name lookups compare against.
     */
    public String getQualifiedDisplayName() {
        return this.getDisplayName();
    }

    public String getName() {
        return this.name.get();
    }

    /**
     * The parent must be a JetRptFlyFormulaMeasureSet: another parent type fails the cast, and a
     * missing parent fails on getRCName. For example, resource name "BL1" and display name
     * "SumAmt" give "BL1.SumAmt".
     */
    public String getBLQualifyName() {
        JetRptFlyFormulaMeasureSet fms = (JetRptFlyFormulaMeasureSet)this.getParent();
        return fms.getRCName()+"."+getQualifiedDisplayName();
    }
    /**
     * Constructs a JetRptFlyMeasure Object.
     */
    public JetRptFlyMeasure() {
    }
    /**
     * This field is static, so all measures share one map, built on the first call.
     */
    private static HashMap indecialMapCache = null;
    /**
     * 得到属性名到索引号的映射，并缓存
     * @return
     * 属性名到索引号的映射
     */
    public HashMap getIndecialMap(){
        // The outer test skips the lock once the map exists, and the inner one keeps a second
        // thread from rebuilding it.
        if(indecialMapCache == null){
            synchronized(getClass()){
                if(indecialMapCache == null){
                    HashMap map = new HashMap();
                    // This class's keys follow the inherited ones, in an order different from the
                    // field declarations. With n inherited entries, BasedMappingName is n, Name
                    // n+1, Function n+2 and BasedFieldName n+3.
                    HashMap jetRptContainer = super.getIndecialMap();
                    map.putAll(jetRptContainer);
                    int index = jetRptContainer.size();
                    map.put("BasedMappingName",new Integer(index++));
                    map.put("Name",new Integer(index++));
                    map.put("Function",new Integer(index++));
                    map.put("BasedFieldName",new Integer(index++));
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }
    /**
     * Modifies the fields of this JetRptFlyMeasure Object.
     * @param aggFunction the aggregate function that the fly measure to apply
     * @param displayName the display name and name of the fly measure
     * @param basedFieldName the name of the field which the flyMeasure is based on.
     * @param baseFieldMappingName the mapping name of the based field
     */
    public void modify(String aggFunction, String displayName, String basedFieldName,String baseFieldMappingName) {
        // The name and the display name both take displayName, keeping the set's name and
        // display-name lookups in step. getMappingName, computed from the display name, changes
        // with it.
        this.agg.set(aggFunction);
        this.fieldName.set(basedFieldName);
        this.displayName.set(displayName);
        this.name.set(displayName);
        this.refMappingName.set(baseFieldMappingName);
    }/**
     * Constructs a JetRptFlyMeasure Object.
     * @param aggFunction 聚合函数的名字
     * @param displayName 展示名，同时作为名字
     * @param basedFieldName 该 measure 所基于的field的名字
     * @param baseFieldMappingName 所基于的field的mappingName
     */
    public JetRptFlyMeasure(String aggFunction, String displayName,
            String basedFieldName,String baseFieldMappingName) {
        // The field initializers have already created the four properties when these sets run. As
        // in modify, the name and the display name receive the same value.
        this();
        this.agg.set(aggFunction);
        this.displayName.set(displayName);
        this.name.set(displayName);
        this.fieldName.set(basedFieldName);
        this.refMappingName.set(baseFieldMappingName);
    }

    /**
     * 的得到所使用的聚合函数
     * @return
     * 聚合函数
     */
    public String getAggFunction() {
        return this.agg.get();
    }

	public int getElementType() {
    		return 5;
    	}

	public BLContainer getBLParent() {
		// Casting null yields null, so a measure without a parent returns null, while a parent of
		// another type throws ClassCastException.
		return (JetRptFlyFormulaMeasureSet)this.getParent();
	}

	public String getRefMappingName() {
		// This is the stored mapping name of the based field, which is separate from
		// getMappingName, this measure's own mapping name.
		return refMappingName.get();
	}
   
    public void clear() {
    }
    /**
     * @deprecated NOT implemented
     */
    public BLNode[] getBLChildren() {
        // This returns null rather than an empty array, so code walking the tree must check for
        // it.
        return null;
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
    public void setName(String name) throws BLDupleNameException, BLIlegalNameException {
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

    public MeasureInfo copy() {
        throw new Error("Not Implemented");
    }
    public DetailInformation[] getInformations() {
        throw new Error("Not Implemented");
    }

    public void setAggFunction(String function) {
        throw new Error("Not Implemented");
    }
    public String getPrompt() {
        throw new Error("Not Implemented");
    }
    public void setPrompt(String prompt) {
        throw new Error("Not Implemented");
    }
    /**
     * @deprecated NOT implemented
     */
    public void setRefMappingName(String mappingName) {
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
    public DetailInformation addInfo(DetailInformation info) throws BLDupleNameException {
        throw new Error("Not Implemented");
    }
    /**
     * @deprecated NOT implemented
     */
    public DetailInformation getInfoByName(String dimensionName) {
        throw new Error("Not Implemented");
    }
    /**
     * @deprecated NOT implemented
     */
    public DetailInformation removeInfoByName(String dimensionName) {
        throw new Error("Not Implemented");
    }
    
    /**
     * @deprecated NOT implemented
     */
    public BLNode getChildByName(String name) {
      throw new Error("Not Implemented");
      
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
     * @deprecated NOT implemented
     */
    public BLNode getChildByDisplayName(String name) {
      throw new Error("Not Implemented");
    }
    /*
     * (non-Javadoc)
     *
     * @see jet.universe.businesslogic.BLNode#isUsedDisplayName(java.lang.String)
     */
    public boolean isUsedDisplayName(String name) {
        throw new Error("Not Implemented");
    }
    /*
     * (non-Javadoc)
     *
     * @see jet.universe.businesslogic.BLNode#getQualifyDisplayName()
     */
    public String getQualifyDisplayName() {
        // This returns the same string as getQualifiedDisplayName, which is the display name.
        return this.getQualifiedDisplayName();
    }
    /*
     * @see jet.universe.businesslogic.BLNode#getRecommendedDisplayName(java.lang.String)
     */
    public String getRecommendedDisplayName(String candidateDisplayName) {
        throw new Error("Not Implemented");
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
    public JetUDatabase getDatabase() {
        throw new Error("Not Implemented");
    }

    public boolean isCustomized() {
        // Every fly measure reports itself as not customized.
        return false;
    }

    public void setCustomized(boolean isShiftHead) {
        throw new Error("Not Implemented");
    }

    public JetUFormula getJetUFormula() {
        throw new Error("Not Implemented");
    }

    public String getMappingName() {
        // The value is recomputed from the current display name on each call, so it follows
        // modify; the set's getBLNodeByMappingName compares against it.
        return EngineTools.getMappingNameForMeasureQualifyDisName(this.getDisplayName());
    }

    public String getNewQualifyDisplayName(String dupleQualifyDisplayName) throws BLDupleNameException, BLIlegalNameException {
        // The candidate name comes back unchanged, without any duplicate check.
        return dupleQualifyDisplayName;
    }
}
