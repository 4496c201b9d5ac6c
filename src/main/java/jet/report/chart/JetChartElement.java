/*
 * Base class for a group of chart settings that are stored as properties of an owner object, named
 * by a shared prefix. Subclasses create those properties in their constructors and list them in
 * property groups through addToGroup.
 */
package jet.report.chart;

import jet.controls.JetObject;

/**
 * A part of the settings of a chart object (a pen, a text style, a fill, a background ...) whose
 * values are kept as properties of the owner, each named by this element's prefix plus a fixed
 * suffix.
 */
public abstract class JetChartElement
{
	/** the object the properties of this element belong to */
	protected JetObject owner;

	/** the start of the names of the properties of this element */
	protected String prefix;

	public JetChartElement(JetObject owner, String prefix)
	{
		// The properties themselves live on the owner; this element keeps only the owner and the
		// prefix used to name them.
		this.owner = owner;
		this.prefix = prefix;
	}

	/**
	 * The name of the property group this element's properties are shown in by default.
	 */
	public abstract String getGroupName();

	/**
	 * Lists the properties of this element in the owner's property group of the given name.
	 */
	public abstract void addToGroup(String groupName);
}
