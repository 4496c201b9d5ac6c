package jet.rptengine;

import static org.junit.Assert.assertEquals;

import jet.datastream.DataStream;

import org.junit.Test;

/**
 * A run that fails before it makes a stream is given a null stream by the communicator.
 */
public class JNullStreamTest {

	@Test
	public void pageOfAFailedRunKeepsTheRequestedNumber() throws Exception {
		JCommunicator comm = new JCommunicator();
		comm.fault();
		DataStream stream = (DataStream) comm.getDataStream(0);
		assertEquals(3, stream.getPage(3).getPageNum());
	}
}
