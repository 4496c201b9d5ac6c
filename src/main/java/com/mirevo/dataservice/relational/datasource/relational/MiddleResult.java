/*
 * Per-subtree analysis result: push-down flag, pure-join flag and depth; the one-argument
 * constructor means pure with depth 0.
 */
package com.mirevo.dataservice.relational.datasource.relational;

public class MiddleResult
{

	boolean canPushDown;
	boolean pureJoin;
	int deep;

	MiddleResult(boolean canPushDown)
	{
		this(canPushDown,true, 0);
	}
	MiddleResult(boolean canPushDown ,boolean pureJoin ,int deep)
	{
		this.canPushDown = canPushDown;
		this.pureJoin = pureJoin;
		this.deep = deep;
	}
}
