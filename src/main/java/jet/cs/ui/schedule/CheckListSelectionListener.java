/*
 * Callback interface receiving the value selected in a check list.
 */
package jet.cs.ui.schedule;

public interface CheckListSelectionListener {
	public void checkListValueChanged(Object selectedValue);
}
