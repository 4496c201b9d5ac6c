/*
 * Gives the icon name to show for a report object.
 */
package com.mirevo.util.inspectortree;

import jet.controls.JetObject;

public interface IElementTreeNodeResource {
	
	public String getNodeIconName(JetObject object);
	 
}
