package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

/**
 * Create the data structure as tree used to search communicator.
 */
public class CommNode implements Containable {
	
	private Communicator communicator;

	/**
	 * Constructor.
	 * @param c the communicator.
	 */
	public CommNode(Communicator c){
		communicator = c;
	}	

	/**
	 * @see jet.util.Containable#getChildren()
	 */
	public Vector getChildren() {
		Vector children = new Vector();
		Vector list = communicator.getLinkComms();
		if(list == null)
			return children;
		Communicator comm;
		
		for (int i = 0, size = list.size(); i < size; i++) {
			comm = (Communicator)list.elementAt(i);
			// Scanning stops at the first null entry; any communicators after it are not visited.
			// New nodes are built on every call.
			if(comm != null)		
				children.addElement(new CommNode(comm));
			else
				return children;
		}	
		return children;
	}

	/**
	 * @return Returns the communicator.
	 */
	public Communicator getComm() {
		return communicator;
	}
}
