/*
 * Writes udo.ini files into a temporary folder, registers each through `UDOManager.RegisterUDO`
 * and reads the descriptors back with `getUDO`. The first test checks key parsing and that a block
 * naming a built-in leaves that built-in unchanged. It also checks that registering a missing file
 * still leaves the built-ins. The second test checks that an empty value does not end parsing.
 * Registration goes through static calls, so each lookup sees whatever was registered last.
 */
package jet.udo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The UDO registry the engine reads at its start (udo.ini in the library folder): its Begin/End
 * blocks, whose keys name the classes of a UDO, and the built-ins, which a file cannot replace.
 */
public class UDOManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileRegistersItsUDOsBesideTheBuiltIns() throws Exception {
		File ini = tmp.newFile("udo.ini");
		// The keys come in mixed case and with spaces around '=' (" Name = TestLink", "TEMPLATE",
		// "objecteditor"), and every one must be read. The second block reuses the built-in name
		// JRotator with its own result creator.
		Files.write(ini.toPath(), ("Begin\n"
				+ " Name = TestLink\n"
				+ "TEMPLATE=test.Tmpl\n"
				+ "objecteditor=test.Dsgn\n"
				+ "ResultCreator=test.Crtr\n"
				+ "ResultViewer=test.Rndr\n"
				+ "ResultObject=test.Rslt\n"
				+ "Icon=test.gif\n"
				+ "End\n"
				+ "\n"
				+ "Begin\n"
				+ "Name=JRotator\n"
				+ "ResultCreator=test.Other\n"
				+ "End\n").getBytes(StandardCharsets.ISO_8859_1));
		UDOManager.RegisterUDO(ini.getPath());

		UDODesc d = UDOManager.getUDO("TestLink");
		assertEquals("test.Tmpl", d.getTemplate());
		assertEquals("test.Dsgn", d.getDesignObject());
		assertEquals("test.Crtr", d.getJRObjectResultCreator());
		assertEquals("test.Rndr", d.getRenderObject());
		assertEquals("test.Rslt", d.getResultObject());
		// the built-in keeps its classes
		assertEquals("jet.udos.JRotatorCreator", UDOManager.getUDO("JRotator").getJRObjectResultCreator());
		assertEquals("jet.udos.JHyperLinkRslt", UDOManager.getUDO("JHyperLink").getResultObject());
		// An unregistered name gives null rather than throwing.
		assertNull(UDOManager.getUDO("Unknown"));

		// without a file only the built-ins are there, and nothing fails
		UDOManager.RegisterUDO(new File(tmp.getRoot(), "none.ini").getPath());
		assertEquals("jet.udos.JHyperLinkCrtr", UDOManager.getUDO("JHyperLink").getJRObjectResultCreator());
	}

	@Test
	public void keyWithoutValueDoesNotStopTheFile() throws Exception {
		File ini = tmp.newFile("udo.ini");
		// "Icon=" has no value, yet the Template line after it and the whole second block must
		// still be read.
		Files.write(ini.toPath(), ("Begin\n"
				+ "Name=FirstLink\n"
				+ "Icon=\n"
				+ "Template=test.First\n"
				+ "End\n"
				+ "Begin\n"
				+ "Name=SecondLink\n"
				+ "Template=test.Second\n"
				+ "End\n").getBytes(StandardCharsets.ISO_8859_1));
		UDOManager.RegisterUDO(ini.getPath());

		assertEquals("test.First", UDOManager.getUDO("FirstLink").getTemplate());
		assertEquals("test.Second", UDOManager.getUDO("SecondLink").getTemplate());
	}
}
