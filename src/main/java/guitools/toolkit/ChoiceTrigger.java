/*
 * Lets a choice or list be filled, emptied and selected by index or by item through one interface,
 * and switched on or off.
 */
package guitools.toolkit;

/**
 * A trigger that offers items to choose from (a choice or a list).
 */
public interface ChoiceTrigger extends Trigger {

	void add(Object item);

	void insert(Object item, int index);

	void remove(Object item);

	void remove(int index);

	void removeAll();

	void select(int index);

	void select(String item);

	int getSelectedIndex();

	int getItemCount();

	void setEnabled(boolean enabled);

	boolean isEnabled();
}
