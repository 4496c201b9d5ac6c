/*
 * One static instance holds a free list of connections; releaseConnection appends to its tail
 * under that instance's monitor.
 */
package jet.dataengine8.olap.resource;

import java.util.LinkedList;

/**
 * Keeps the OLAP connections that were closed, so that a connection is not ended by close but
 * given back. One pool serves the process.
 */
class ConnectionPool {

	private static final ConnectionPool INSTANCE = new ConnectionPool();

	private LinkedList free = new LinkedList();

	private ConnectionPool() {
	}

	static ConnectionPool instance() {
		return INSTANCE;
	}

	/**
	 * Takes back a closed connection; a connection given back twice is kept once.
	 */
	synchronized void releaseConnection(ConnectionImpl connection) {
		// contains compares with equals, so each release walks the whole list.
		if (!free.contains(connection))
			free.addLast(connection);
	}
}
