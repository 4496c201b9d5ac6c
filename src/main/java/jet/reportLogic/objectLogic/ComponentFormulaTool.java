package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.formula.JetRptAbstractFormula;

/**
 * It is used to operate formula of component. There are some value 
 * component, which is defined in parent design. Property and formula of 
 * such component should locate in parent design.the formula support
 * component should be  branch of IDataContainer.
 *
 */
public class ComponentFormulaTool {
	/**
	 * The nearest data container of the component itself, used for any data control type other
	 * than 0.
	 */
	private IDataContainer ownContainer = null;
	private IDataContainer parentContainer = null;
	private JetObject component = null;

	/**
	 * constructor
	 * @param component formula support component.it should be IDataContainer itself or branch of IDataContainer.
	 */
	public ComponentFormulaTool(JetObject component) {
		this.component = component;
		this.ownContainer = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(component);
		
		// The search starts from the parent, so this can differ from ownContainer; the cast
		// assumes the parent is a JetObject.
		this.parentContainer = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject) component.getParent());
	}

	/**
	 * @return JetRptAbstractFormula for the component's appeared property.
	 */
	public JetRptAbstractFormula getComponentFormular(String propName, String hiddenPropName)
	{
		IDataContainer targetDC = null;

		// control type 0: the formula is kept in the parent design
		if (ObjectLogicFactory.getDataContainerLogic().getDataControlType(component, propName) == 0)
		{
			targetDC = parentContainer;
		}
		else
		{
			targetDC = ownContainer;
		}
		// Either container is null when none was found; then no formula is returned.
		if (targetDC == null)
			return null;
		return ObjectLogicFactory.getDataContainerLogic().getComponentFormula(targetDC, hiddenPropName);
	}
	
	 /**
	 * @param propName the property name of object
	 * @param hiddenPropName the hidden property name of object
	 * @param create whether create new property formula in order to return
	 * @return JetRptAbstractFormula for the component's appeared property.
	 */
	public JetRptAbstractFormula getComponentFormular(String propName, String hiddenPropName, boolean create)
	{
		IDataContainer targetDC = null;

		// control type 0: the formula is kept in the parent design
		if (ObjectLogicFactory.getDataContainerLogic().getDataControlType(component, propName) == 0)
		{
			targetDC = parentContainer;
		}
		else
		{
			targetDC = ownContainer;
		}
		if (targetDC == null)
			return null;
		// The container is chosen the same way as in the two-argument overload; create is only
		// passed through.
		return ObjectLogicFactory.getDataContainerLogic().getComponentFormula(targetDC, hiddenPropName, create);
	}
}
