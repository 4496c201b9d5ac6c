/*
 * Contract for components whose displayed title can be set from a string.
 */
package guitools.swing.component;

public interface ITitlePanel {

	public void setTitle(String title);

}
