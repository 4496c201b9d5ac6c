/*
 * Declares reading and setting one boolean flag on implementing objects.
 */
package jet.datastream;

public interface TextobjFieldable {
	
	public boolean isTextobjFieldable();
	
	public void setTextobjFieldable(boolean can);
}
