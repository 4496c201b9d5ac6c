/*
 * Pairs a Communicator with an int offset; both are set only at construction.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

public class CommuInfo {
	Communicator commu;
	private int offset;
	
	public CommuInfo(Communicator comm, int offset) {
		super();
		this.commu = comm;
		this.offset = offset;
	}

	public Communicator getCommu() {
		return commu;
	}

	public int getOffset() {
		return offset;
	}
	

}
