/*
 * Contract for properties that can be read and written as an int.
 */
package jet.controls;

public interface Integerable {
	int getInt();
	void setInt(int value);
}
