/*
 * Resolves on-the-fly formulas, dynamic measures and business-logic nodes for one data container
 * by layering the container's own fly-formula measure set over the one inherited from Scope. Each
 * lookup checks dataContainer first. When it is null, the Scope behaviour is used unchanged.
 * Otherwise the container's set is searched or listed first and the inherited set second. Node
 * lookup adds the business view as a third fallback, and the container is fixed at construction.
 */
package jet.report.onTheFlyFormula;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class DCScope extends Scope
{

    /**
     * Derives the report from the container only when the container is a JetObject; any other
     * container, including null, gives a null report before delegating to the three-argument
     * constructor.
     */
    public DCScope(JetUUniverse jetuuniverse, IDataContainer idatacontainer)
    {
        this(jetuuniverse,
            (idatacontainer instanceof JetObject) ? ObjectLogicFactory.getBasicComponentLogic().getIReportOf((JetObject)idatacontainer) : null, //get IReport
            idatacontainer);
    }

    /**
     * The inherited scope is built on the dataset that the data container logic reports as used by
     * this container.
     */
    public DCScope(JetUUniverse jetuuniverse, IReport ireport,IDataContainer idatacontainer) {
        super(jetuuniverse,
            ireport ,
            ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idatacontainer)
            );
        dataContainer = idatacontainer;
    }

    /**
     * Builds the inherited scope from a QueryInfo instead of a dataset; this superclass
     * constructor takes the report before the universe.
     */
    public DCScope(JetUUniverse jetuuniverse, IReport ireport, QueryInfo qi, IDataContainer idatacontainer)
    {

        super(ireport, jetuuniverse, qi);
        dataContainer = idatacontainer;
    }

    public IDataContainer getDataContainer()
    {
        return dataContainer;
    }

    /**
     * @return JetRptFlyFormulaMeasureSet
     */
    public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet()
    {
        if (dataContainer == null)
        {
            return super.getFlyFormulaMeasureSet();
        }
        else {
            // With a container, the container's set replaces the inherited one rather than merging
            // with it; a null set is returned as is, and updateFlyFormulas runs only when a set
            // exists.
            JetRptFlyFormulaMeasureSet jetrptflyformulameasureset = dataContainer.getFlyFormulaMeasureSet();
            if (jetrptflyformulameasureset != null)
            {
                updateFlyFormulas();
            }
            return jetrptflyformulameasureset;
        }
    }

    /**
     * @param jetrptflyformulameasureset JetRptFlyFormulaMeasureSet
     */
    public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet jetrptflyformulameasureset)
    {
        if (dataContainer == null)
        {
            super.addFlyFormulaMeasureSet(jetrptflyformulameasureset);
        }
        else {
            if (jetrptflyformulameasureset != null)
            {
                // With a container, the set is added to the container through the basic component
                // logic rather than to the inherited scope; a null set is ignored.
                ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, jetrptflyformulameasureset);
            }}
    }

    /**
     * Dynamic measures of the inherited scope's measure set, or null.
     * @return List
     */
    private List superDynamicMeasureList()
    {
        // Calls the superclass getter directly to bypass this class's override, which would return
        // the container's set instead.
        JetRptFlyFormulaMeasureSet jetrptflyformulameasureset = super.getFlyFormulaMeasureSet();
        List list = null;
        if (jetrptflyformulameasureset != null)
        {
            list = jetrptflyformulameasureset.getDynamicMeasureList();
        }
        return list;
    }

    /**
     * Dynamic measures of the data container's measure set, or null.
     * @return List
     */
    private List containerDynamicMeasureList()
    {
        JetRptFlyFormulaMeasureSet jetrptflyformulameasureset = dataContainer
            .getFlyFormulaMeasureSet();
        List list = null;
        if (jetrptflyformulameasureset != null)
        {
            list = jetrptflyformulameasureset.getDynamicMeasureList();
        }
        return list;
    }

    /**
     *
     * @return List
     */
    public List getDynamicMeasureList()
    {
        if (dataContainer == null)
        {
            return super.getDynamicMeasureList();
        }
        else {
            // Container measures come first, followed by inherited ones, so container [A] and
            // inherited [B, C] give [A, B, C]; if the container has none, the inherited list or a
            // new empty list is returned, so with a container the result is never null.
            List containerMeasures = containerDynamicMeasureList();
            List inheritedMeasures = superDynamicMeasureList();
            if (containerMeasures == null)
            {
                return inheritedMeasures == null ? new ArrayList() : inheritedMeasures;
            }
            else {

                if (inheritedMeasures != null)
                {
                    containerMeasures.addAll(inheritedMeasures);
                }
                return containerMeasures;
            }}
    }

    /**
     * Dynamic formulas of the inherited scope's measure set, never null.
     * @return List
     */
    private List superDynamicFormulaList()
    {
        JetRptFlyFormulaMeasureSet jetrptflyformulameasureset = super.getFlyFormulaMeasureSet();
        if (jetrptflyformulameasureset != null)
        {
            return jetrptflyformulameasureset.getDynamicFormulaList();
        }
        else {
            return new ArrayList(0);
        }
    }

    /**
     * Dynamic formulas of the data container's measure set, or null.
     * @return List
     */
    private List containerDynamicFormulaList()
    {
        JetRptFlyFormulaMeasureSet jetrptflyformulameasureset = dataContainer
            .getFlyFormulaMeasureSet();
        List list = null;
        if (jetrptflyformulameasureset != null)
        {
            list = jetrptflyformulameasureset.getDynamicFormulaList();
        }
        return list;
    }

    /**
     * Synchronized on this scope, unlike getDynamicMeasureList; otherwise it merges the same way,
     * with container formulas first and inherited formulas after.
     */
    public synchronized List getDynamicFormulaList()
    {
        if (dataContainer == null)
        {
            return superDynamicFormulaList();
        }
        else {
            List containerFormulas = containerDynamicFormulaList();
            List inheritedFormulas = superDynamicFormulaList();
            if (containerFormulas == null)
            {
                return inheritedFormulas == null ? new ArrayList(0) : inheritedFormulas;
            }
            else {

                if (inheritedFormulas != null)
                {
                    containerFormulas.addAll(superDynamicFormulaList());
                }
                return containerFormulas;
            }}
    }

    public JetRptAbstractFormula getDynamicFormulaByMappingName(String mappingName) {
    	JetRptAbstractFormula jetrptabstractformula=null;
    	if(dataContainer == null){
    		return super.getDynamicFormulaByMappingName(mappingName);
    	}else{
	        JetRptFlyFormulaMeasureSet jetrptflyformulameasureset =
	                dataContainer.getFlyFormulaMeasureSet();
	        if (jetrptflyformulameasureset != null) {
	
	            jetrptabstractformula = jetrptflyformulameasureset.
	                                    getDynamicFormulaByMappingName(mappingName);
	        }
	        // Inherited formulas are searched only when the container has no set or no formula
	        // with that mapping name, so a container formula shadows an inherited one with the
	        // same mapping name.
	        if (jetrptabstractformula == null) {
	            jetrptflyformulameasureset = super.getFlyFormulaMeasureSet();
	            jetrptabstractformula = jetrptflyformulameasureset == null ? null :
	                                    jetrptflyformulameasureset.
	                                    getDynamicFormulaByMappingName(mappingName);
	        }
    	}
        // At trace level 7, each lookup is logged with its scope type, container and result, null
        // results included.
        if (JRLog.isTrace(7))
		{
		    JRLog.trace(7, "DCScope.getDynamicFormulaByMappingName("+mappingName+"), ScopeType="+getScopeType()+" DC="+dataContainer+", return "+jetrptabstractformula);
		}
        return jetrptabstractformula;
    }

    public BLNode getBLNodeByQualifiedDisplayName(String qualifyDisplayName)
    {
        // Returns null for a null name or a scope that is not business-logic based, before any set
        // is consulted.
        if ((qualifyDisplayName == null) || !isBL()) return null;
        BLNode blnode = null;
        // Uses the overridden getter, so with a container the container's set is searched first;
        // without one, the first two steps search the same inherited set.
        JetRptFlyFormulaMeasureSet jetrptflyformulameasureset = getFlyFormulaMeasureSet();
        if (jetrptflyformulameasureset != null)
        {
            blnode = jetrptflyformulameasureset.getBLNodeByQualifiedDisplayName(qualifyDisplayName);
        }
        if (blnode == null)
        {
            jetrptflyformulameasureset = super.getFlyFormulaMeasureSet();
            if (jetrptflyformulameasureset != null)
            {
                blnode = jetrptflyformulameasureset.getBLNodeByQualifiedDisplayName(qualifyDisplayName);

            }
        }
        if (blnode == null)
        {
            // Last fallback is the business view's display-name lookup, skipped when no view is
            // available.
            UnifiedBusinessView unifiedbusinessview = getBusinessView();
            if (unifiedbusinessview != null)
            {
                blnode = unifiedbusinessview.getByDisplayName(qualifyDisplayName);
            }
        }
        if (JRLog.isTrace(7))
        {
            JRLog.trace(7, "DCScope.getBLNodeByQualifiedDisplayName("+qualifyDisplayName+"), ScopeType="+getScopeType()+" DC="+dataContainer+", return "+blnode);
        }
        return blnode;
    }

    public String toString()
    {
        return super.toString() + " DC= " + dataContainer;
    }

    private final IDataContainer dataContainer;
}
