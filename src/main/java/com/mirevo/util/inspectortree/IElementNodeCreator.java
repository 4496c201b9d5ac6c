/*
 * Makes tree nodes for objects and reports whether the target is a web report.
 */
package com.mirevo.util.inspectortree;

import jet.controls.JetObject;

public interface IElementNodeCreator {
	public IElementTreeNode create(JetObject object, String label, boolean linked);

	public boolean isWebReport();
}
