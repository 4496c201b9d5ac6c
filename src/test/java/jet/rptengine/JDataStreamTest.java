package jet.rptengine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jet.datastream.DSPage;
import jet.util.IntKeyHashtable;

import org.junit.Test;

public class JDataStreamTest {

	/**
	 * In fast pass with a full cache the engine waits for a slot; a reader taking a page frees it.
	 */
	@Test(timeout = 10000)
	public void fastPassPageTakenFreesTheWaitingEngine() throws Exception {
		JCommunicator c = new JCommunicator();
		c.setFastPass(true);
		c.dataStream = new JDataStream() {
			{
				communicator = c;
				cacheSize = 1;
				cachedPages = new IntKeyHashtable(1);
			}
		};
		c.breakPage(new DSPage(c.dataStream, 1));
		Thread engine = new Thread(() -> c.breakPage(new DSPage(c.dataStream, 2)));
		engine.setDaemon(true);
		engine.start();
		while (engine.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		c.getFastPassPage(1);
		engine.join(5000);
		assertFalse(engine.isAlive());
		assertTrue(c.dataStream.isInMemory(2));
	}
}
