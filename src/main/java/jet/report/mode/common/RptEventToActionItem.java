/*
 * Binds one event type and a list of int conditions to the action they trigger, with isThisItem
 * matching an event and condition.
 */
package jet.report.mode.common;

public interface RptEventToActionItem
{
	public int				getEventType();
	public void				setEventType(int iValue);

	public int[]			getCondition();
	public void				setContintion(int[] values);
	public void				appendCondition(int value);

	public RptAction		getRefAction();
	public void				setRefAction(RptAction action);

	public boolean			isThisItem(int iValue, int[] condition);

	public boolean			equalAs(RptEventToActionItem item);
}
