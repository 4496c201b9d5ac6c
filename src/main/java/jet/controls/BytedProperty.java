/*
 * Contract for properties read and replaced as a raw byte array.
 */
package jet.controls;

public interface BytedProperty {
	byte[] toByteArray();
	void setByteArray(byte[] b);
}
