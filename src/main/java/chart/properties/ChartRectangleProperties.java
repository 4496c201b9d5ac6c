/*
 * Describes one node in a tree of chart rectangles: a title label, an untyped property object, a
 * list of child nodes of this same type, and a message object that is allocated up front and can
 * be swapped with setMessageProperties.
 */
package chart.properties;

import java.util.List;
import java.util.Vector;

public class ChartRectangleProperties {
	ChartLabelProperties labelProp;
	Object prop;
	List childrenProp;
	ChartMessageProperties mesaage = new ChartMessageProperties( );

	public ChartRectangleProperties() {

	}

	public ChartRectangleProperties(ChartLabelProperties labelProp, Object prop) {
		this.labelProp = labelProp;
		this.prop = prop;
	}

	public void setTitleProperties(ChartLabelProperties labelProp) {
		this.labelProp = labelProp;
	}

	public void setProperties(Object prop) {
		this.prop = prop;
	}

	public void setChildren(List chilren) {
		this.childrenProp = chilren;
	}
	
	public void addChild(ChartRectangleProperties children)
	{
		// The child list is created lazily, so getChildren returns null until the first addChild
		// or setChildren call; a list passed to setChildren is appended to directly.
		if (childrenProp == null)
		{
			childrenProp = new Vector();
		}
		childrenProp.add( children );
	}

	public ChartLabelProperties getTitleProperties() {
		return labelProp;
	}

	public Object getProperties() {
		return prop;
	}

	public List getChildren() {
		return childrenProp;
	}
	
	public ChartMessageProperties getMessageProperty( )
	{
		return this.mesaage;
	}
	
	public void setMessageProperties( ChartMessageProperties message )
	{
		this.mesaage = message;
	}
	
}
