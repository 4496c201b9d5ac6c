/*
 * Round-trips export blocks through save and load: saved writes a block into a byte buffer and
 * returns a stream over those bytes, which a fresh block of the same kind then loads. The tests
 * cover CLSInfo lookup by order and name, report index entries, an empty index, and input too
 * short for a block.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class RSDBlocksTest {

	private static DataInputStream saved(RSDObject block) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		block.save(out);
		out.flush();
		return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
	}

	@Test
	public void clsInfosSavedByTheExporterAreFoundByReportAndDataset() throws Exception {
		// the exporter keys each CLSInfo as RSDTools.getKey(order, name): order + name + length
		Hashtable infos = new Hashtable();
		// Order 1 denies two named fields; order 2 denies everything and has no field list.
		infos.put("1Orders6", new CLSInfo(true, false, new String[] { "Price", "Cost" }));
		infos.put("2Orders6", new CLSInfo(true, true, null));
		RSDCLSInfos saver = new RSDCLSInfos();
		saver.setSrc(infos);

		RSDCLSInfos loader = new RSDCLSInfos();
		loader.load(saved(saver));

		CLSInfo first = loader.getClsInfo(1, "Orders");
		assertTrue(first.isDoCls());
		assertFalse(first.isDenyAll());
		assertEquals("Cost", first.getDeniedFld()[1]);
		assertTrue(loader.getClsInfo(2, "Orders").isDenyAll());
		assertNull(loader.getClsInfo(2, "Orders").getDeniedFld());
		// Nothing was saved for order 3, so the lookup gives null.
		assertNull(loader.getClsInfo(3, "Orders"));
	}

	@Test
	public void indexInfoKeepsEachReportSetMappingAndAMissingList() throws Exception {
		Vector infos = new Vector();
		infos.add(new RSDRptInfo(2, "Sales", "View1", "id7", 4));
		RSDIndexInfo saver = new RSDIndexInfo();
		saver.setSrc(infos);
		RSDIndexInfo loader = new RSDIndexInfo();
		Vector loaded = (Vector) loader.load(saved(saver));
		RSDRptInfo info = (RSDRptInfo) loaded.get(0);
		assertTrue(info.hasMappingRptSet(2, "View1", "Sales", "id7"));
		assertEquals(4, info.getSIndex());

		RSDIndexInfo empty = new RSDIndexInfo();
		empty.setSrc(null);
		// A null source still saves a block, and loading it gives null rather than an empty
		// vector.
		assertNull(new RSDIndexInfo().load(saved(empty)));
	}

	@Test(expected = VersionException.class)
	public void aTruncatedBlockIsAVersionException() throws Exception {
		// Four bytes are too few for a whole block, and load reports this as a VersionException.
		new RSDCLSInfos().load(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 1 })));
	}
}
