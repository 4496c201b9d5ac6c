/*
 * Tests encryption and signing of the PDF export on the ResultFixture result: export writes to
 * memory through ExportEngine.exportToPDFStream, and each test reopens the bytes or file with a
 * PdfReader using the user or owner password. The tests check that the user password is required,
 * that the permissions read back masked by AllowAll are those requested, the 40- or 128-bit crypto
 * mode, and that a self-signed encrypted file verifies and is the only output besides its
 * keystore.
 */
package jet.export.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jet.bean.PDFParameter;
import jet.export.ExportEngine;
import jet.export.ResultFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The encryption of an exported PDF: the passwords, the permissions and the strength that the
 * parameter asks for; and a signed file, which the signature encrypts.
 */
public class PDFSecurityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] export(PDFParameter p) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportEngine.exportToPDFStream(new ResultFixture().comm, out, p, null, ResultFixture.auxInfo());
		return out.toByteArray();
	}

	@Test
	public void userPasswordOpensTheDocumentWithTheGivenPermissionsOnly() throws Exception {
		PDFParameter p = new PDFParameter();
		// Masking the permissions read back with AllowAll compares only permission bits, which
		// must equal exactly this combination.
		p.setEncryption(PDFParameter.STRENGTH128BITS, "user", "owner", PDFParameter.AllowLowResPrint | PDFParameter.AllowCopy);
		byte[] pdf = export(p);
		try {
			// Opening without a password must throw BadPasswordException; reaching fail means the
			// file opened.
			new PdfReader(pdf);
			fail("opened without the user password");
		} catch (BadPasswordException e) {
		}
		PdfReader reader = new PdfReader(pdf, "user".getBytes());
		assertTrue(reader.isEncrypted());
		assertFalse(reader.isOpenedWithFullPermissions());
		assertEquals(PdfWriter.STANDARD_ENCRYPTION_128, reader.getCryptoMode());
		assertEquals(PDFParameter.AllowLowResPrint | PDFParameter.AllowCopy, reader.getPermissions() & PDFParameter.AllowAll);
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text, text.indexOf(ResultFixture.TEXT) >= 0);
		// The user password gives restricted access, while the owner password reopens the same
		// bytes with full permissions.
		assertTrue(new PdfReader(pdf, "owner".getBytes()).isOpenedWithFullPermissions());
	}

	/** Without an owner password the user password owns the document, which allows everything. */
	@Test
	public void userPasswordAloneOwnsTheDocument() throws Exception {
		PDFParameter p = new PDFParameter();
		// An empty owner password with AllowNone still yields AllowAll and full permissions for
		// the user password.
		p.setEncryption(PDFParameter.STRENGTH40BITS, "user", "", PDFParameter.AllowNone);
		PdfReader reader = new PdfReader(export(p), "user".getBytes());
		assertTrue(reader.isOpenedWithFullPermissions());
		assertEquals(PdfWriter.STANDARD_ENCRYPTION_40, reader.getCryptoMode());
		assertEquals(PDFParameter.AllowAll, reader.getPermissions() & PDFParameter.AllowAll);
	}

	/** A signed file is encrypted as the parameter asks, and keeps its name. */
	@Test
	public void signedFileIsEncryptedAndVerifies() throws Exception {
		File id = new File(tmp.getRoot(), "id.p12");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
		        "-genkeypair", "-keystore", id.getPath(), "-storetype", "pkcs12", "-storepass", "secret",
		        "-alias", "me", "-keyalg", "RSA", "-dname", "CN=Tester").redirectErrorStream(true).start();
		// keytool's merged output is read to the end before waitFor, so the process cannot block
		// on a full pipe; exit code 0 is required.
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		PDFParameter p = new PDFParameter();
		// SELF_SIGNED with the keystore path and its password; the signing reason is read back
		// from the signature below.
		p.setDigitalSignature(PDFParameter.SELF_SIGNED, id.getPath(), "secret");
		p.setSigningReason("approved");
		p.setEncryption(PDFParameter.STRENGTH128BITS, "user", "owner", PDFParameter.AllowCopy);
		File pdf = new File(tmp.getRoot(), "signed.pdf");
		List files = ExportEngine.exportToPDFFile(new ResultFixture().comm, pdf.getPath(), p, null, ResultFixture.auxInfo());
		assertEquals(java.util.Collections.singletonList(pdf.getPath()), files);
		// The export returns exactly the requested path, and only id.p12 and signed.pdf are left
		// in the folder, so signing leaves no other files beside the output.
		assertEquals(2, tmp.getRoot().list().length);
		PdfReader reader = new PdfReader(pdf.getPath(), "user".getBytes());
		assertEquals(PDFParameter.AllowCopy, reader.getPermissions() & PDFParameter.AllowAll);
		AcroFields fields = reader.getAcroFields();
		String name = (String) fields.getSignatureNames().get(0);
		assertEquals("approved", fields.verifySignature(name).getReason());
		// Opened with the user password, the signature still verifies against the signed bytes.
		assertTrue(fields.verifySignature(name).verify());
	}
}
