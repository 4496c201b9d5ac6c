package jet.rptengine;

import java.io.IOException;

import jet.datastream.Communicator;
import jet.datastream.DSPage;

/**
 * No cache needed
 * 
 */
class JNullStream extends JDataStream {

	/**
	 * Constructor
	 * 
	 * @param comm
	 */
	public JNullStream(Communicator comm) {
		this.communicator = comm;
	}

	/**
	 * Return a new page
	 */
	@Override
	public synchronized DSPage getPage(int pageNum) throws IOException {
		// Nothing is cached; every request gets a new page with the requested number.
		return new DSPage(this, pageNum);
	}
}
