/*
 * A contract for an RSD file block that is loaded from a stream, saved, cleared and exposed as a
 * source object.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;

public interface RSDObject 
{
	void setSrc(Object src);
	Object getSrc();
	void save(DataOutputStream out) throws VersionException;
	Object load(DataInput in) throws VersionException;
	boolean manage() throws VersionException;
	void clear();
}
