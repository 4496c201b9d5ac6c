/*
 * A container for the functions attached to one chart axis, holding a behaviour function and a
 * link function. Its AxisType property records whether it serves the X axis or the Z axis.
 * Children are added either by appendDefaultChildren or on demand by the two getter methods, which
 * return an existing child of the wanted type before creating a new one. The synchronized methods
 * share this instance's lock.
 */
package jet.report.chart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartAxisFunctionContainer
	extends JetRptContainer
{
	public static final int FOR_AXISX = 0;
	public static final int FOR_AXISZ = 1;

	/**
	 * Only appendDefaultChildren sets this flag, so that method adds its children once per
	 * instance.
	 */
	private boolean defaultChildrenAppended = false;

	private JetNumber axisType;

	public JetRptChartAxisFunctionContainer()
	{
		super();
		removePropertiesAndGroups( );
		this.axisType = new JetNumber(this, "AxisType", FOR_AXISX);// default
															// is the X axis

		this.axisType.enableAllChangeBys(false);
	}

	public JetRptChartAxisFunctionContainer(boolean isAxisX)
	{
		this();
		
		// true stores FOR_AXISX (0) and false stores FOR_AXISZ (1).
		this.axisType.set( (isAxisX ? FOR_AXISX : FOR_AXISZ ) );
	}

	protected synchronized void appendDefaultChildren()
	{
		if (defaultChildrenAppended)
			return;

		JetRptChartAxisBehaviourFunction behaviourFunc = new JetRptChartAxisBehaviourFunction();
		behaviourFunc.setEditable();

		ObjectLogicFactory.getBasicComponentLogic().add(this, behaviourFunc);

		JetRptChartAxisLinkFunction linkFunc = new JetRptChartAxisLinkFunction();
		linkFunc.setEditable();

		ObjectLogicFactory.getBasicComponentLogic().add(this, linkFunc);

		defaultChildrenAppended = true;
	}

	public JetRptChartPaper getParent()
	{
		return (JetRptChartPaper) super.getParent();
	}

	public boolean isForAxisX()
	{
		// Any value other than 0 counts as not the X axis.
		return (this.axisType.intValue() == FOR_AXISX);
	}

	public String getInstancePrefix()
	{
		return "ChartAxisFunctionContainer";
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	/**
	 * A single static map shared by every instance, built on first use.
	 */
	private static HashMap indecialMap = null;

	/**
	 * Get indecial map
	 * 
	 * @return the map of property names to indexes
	 */
	public HashMap getIndecialMap()
	{
		// The lock on the class object lets only one thread build the map, and the map is filled
		// in a local variable before it is assigned to the field.
		if (indecialMap == null)
		{
			synchronized (getClass())
			{
				if (indecialMap == null)
				{
					HashMap m = new HashMap();
					// AxisType is the only entry, at index 0.
					m.put("AxisType", new Integer(0));
					indecialMap = m;
				}
			}
		}
		return indecialMap;
	}

	/**
	 * Returns the first child that is a behaviour function. If there is none, it creates one,
	 * makes it editable and adds it through the basic component logic.
	 */
	protected final synchronized JetRptChartAxisBehaviourFunction getRptBehaviourFunctionInst()
	{
		// get child first.
		final Vector children = getChildren();
		for (Iterator iter = children.iterator(); iter.hasNext();)
		{
			JetObject obj = (JetObject) iter.next();
			if (obj instanceof JetRptChartAxisBehaviourFunction)
				return (JetRptChartAxisBehaviourFunction) obj;
		}

		JetRptChartAxisBehaviourFunction func = new JetRptChartAxisBehaviourFunction();
		func.setEditable();

		ObjectLogicFactory.getBasicComponentLogic().add(this, func);
		return func;
	}

	/**
	 * Does the same as the behaviour getter, but for the link function.
	 */
	protected final synchronized JetRptChartAxisLinkFunction getRptLinkFunctionInst()
	{
		// get child first.
		final Vector children = getChildren();
		for (Iterator iter = children.iterator(); iter.hasNext();)
		{
			JetObject obj = (JetObject) iter.next();
			if (obj instanceof JetRptChartAxisLinkFunction)
				return (JetRptChartAxisLinkFunction) obj;
		}

		JetRptChartAxisLinkFunction func = new JetRptChartAxisLinkFunction();
		func.setEditable();

		ObjectLogicFactory.getBasicComponentLogic().add(this, func);
		return func;
	}
}
