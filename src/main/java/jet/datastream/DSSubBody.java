/*
 * Body that reports object type 262182, copies itself through dup, and takes its Communicator from
 * its parent.
 */
package jet.datastream;

public class DSSubBody extends DSBody {
	public int getObjectType() {
		return 262182;
	}
	public Object copyObject() {
       return dup(new DSSubBody());
    }

    public DSSubBody dup(DSSubBody body)
    {
        super.dup(body);
        return body;
    }

    public Communicator getCommunicator() {
		return ((JRObjectResult)getParent()).getCommunicator();
	}
}
