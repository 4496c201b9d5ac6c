/*
 * Base for removal builders: reports builder type 3 and owns one Action per instance, which every
 * getAction call returns for subclasses to fill.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * 带有删除相关操作的Action构造类的基类
 * @see ActionBuilder
 */
public abstract class RemovingActionBuilder extends BuildActionService implements
		ActionBuilder {
	
	private int builderType = 3;

	private Action action = new Action();
	
	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}

}
