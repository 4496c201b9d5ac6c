/*
 * Gives a subreport's data stream record access bound to the right execution environment. Stream 0
 * uses the main engine's stream engine, and other ids use the subreport engine at that index.
 */
package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;
import jet.rptengine.creator.ExecuteEnv;

/**
 * the dataStream used by subreport in JetReports.
 */
class JSubStream extends DSSubStream {

	private JRecord synRecord;

	/**
	 * contructor
	 * 
	 * @param comm
	 *            communicator
	 * @param id
	 *            subReportId
	 */
	public JSubStream(Communicator comm,int id) {
		super(comm,id);
		ExecuteEnv executeEnv = null;
		if(0 == id)
			executeEnv = ((JCommunicator)comm).getReportEngine(0).getStreamEngine().getExecuteEnv();
		else
			executeEnv = ((JSubReportEngine)((JCommunicator)comm).getReportEngine(id)).getExecuteEnv();
		synRecord = new SynRecord(dbBuffer, executeEnv);
	}

	/**
	 * return the synchronic record.
	 */
	@Override
	public JRecord getSynRecord(int pos) {
		// One record object is repositioned and refreshed on every call, so a record returned
		// earlier changes too.
		synRecord.setPosition(pos);
		synRecord.refresh(false);
		return synRecord;
	}

	private JRecord secondSynRecord;

	/**
	 * return the synchronic record.
	 */
	@Override
	public JRecord getSynRecord2(int pos) {
		// The second record is created on first use with the same environment choice, so callers
		// can hold two positions at once.
		if (secondSynRecord == null) {
			ExecuteEnv executeEnv = null;
			if(0 == subIdx)
				executeEnv = ((JCommunicator)communicator).getReportEngine(0).getStreamEngine().getExecuteEnv();
			else
				executeEnv = ((JSubReportEngine)((JCommunicator)communicator).getReportEngine(subIdx)).getExecuteEnv();
			secondSynRecord = new SynRecord(dbBuffer, executeEnv);
		}
		secondSynRecord.setPosition(pos);
		secondSynRecord.refresh(false);
		return secondSynRecord;
	}

	/**
	 * close the stream
	 */
	public void clear()
	{
		synRecord = null;
	}
}
