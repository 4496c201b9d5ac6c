/*
 * Supplies a NodeBuilder through Build, for callers that construct trees.
 */
package com.mirevo.util.inspectortree;

public interface IElementBuilder {
	public NodeBuilder Build();
}
