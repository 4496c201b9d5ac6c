/*
 * Drives the mail classes end to end against a minimal SMTP responder. startServer binds a
 * loopback socket on a free port, runs serve on a daemon thread and points the static mailconfig
 * host and port at it, which stopServer restores after each test. serve keeps each message in
 * messages and its RCPT TO addresses at the same index in rcpts, and the AUTH PLAIN credentials in
 * login. Tests build a MailInformation with info, send through mail or Mailing, and inspect what
 * the responder kept: recipients, headers, parts, zips, split mails and senders.
 */
package jet.export.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import jet.bean.MailInformation;
import jet.export.ResultFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report result is mailed as the engine beans mail it (new mail(comm, report, encoding, aux),
 * then send(MailInformation)) through an SMTP server the test starts on localhost.
 */
public class MailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * mailconfig's host and port are static fields, so their values at construction are kept here
	 * for stopServer to put back after startServer redirects them.
	 */
	private final String host = mailconfig.SMTPServerIP;
	private final int port = mailconfig.SMTPServerPort;
	private ServerSocket server;
	/** Per mail received: the RCPT TO addresses, then the message. */
	private final Vector rcpts = new Vector();
	private final Vector messages = new Vector();
	/** The credentials of the AUTH PLAIN command, as "authzid/user/password". */
	private String login;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port and 5 is the accept backlog; binding to loopback keeps the
		// responder local to this machine.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread smtp = new Thread() {
			public void run() {
				// Sessions are served one at a time on this thread; accept throws once stopServer
				// closes the socket, which ends the loop, and the daemon flag keeps a blocked
				// thread from holding the JVM open.
				try {
					for (;;)
						serve(server.accept());
				} catch (Exception e) {
					// closed
				}
			}
		};
		smtp.setDaemon(true);
		smtp.start();
		mailconfig.SMTPServerIP = "localhost";
		mailconfig.SMTPServerPort = server.getLocalPort();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
		mailconfig.SMTPServerIP = host;
		mailconfig.SMTPServerPort = port;
	}

	/**
	 * Two TO addresses, one CC and one BCC give four recipients; the second argument of
	 * setMailFormat turns the given format on.
	 */
	private MailInformation info(int format) {
		MailInformation mi = new MailInformation();
		mi.setMailFrom("engine@localhost");
		mi.setMailTo("ann@localhost; bo@localhost");
		mi.setCarbonCopy("cy@localhost");
		mi.setBlindCarbonCopy("dee@localhost");
		mi.setSubject("sales");
		mi.setComments("see attached");
		mi.setMailFormat(format, true);
		return mi;
	}

	/**
	 * serve stores each message before it answers the closing '.', so by the time the client
	 * returns exactly one message is expected and returned.
	 */
	private MimeMessage send(MailInformation mi) throws Exception {
		return send(new ResultFixture(), mi);
	}

	private MimeMessage send(ResultFixture r, MailInformation mi) throws Exception {
		// The attachment is later named sales.pdf, so it takes the report's base name without
		// directory or extension.
		new mail(r.comm, "/reports/sales.cls", null, ResultFixture.auxInfo()).send(mi);
		assertEquals(1, messages.size());
		return (MimeMessage) messages.get(0);
	}

	@Test
	public void pdfResultIsAttachedForEveryRecipient() throws Exception {
		MimeMessage m = send(info(mailconfig.PDFFILE));
		// The RCPT TO list comes in the order TO, CC, then BCC; the BCC recipient gets the mail
		// although the message has no Bcc header.
		assertEquals("[ann@localhost, bo@localhost, cy@localhost, dee@localhost]", rcpts.get(0).toString());
		assertEquals("sales", m.getSubject());
		assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
		assertEquals("cy@localhost", m.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals(null, m.getHeader("Bcc"));
		Multipart mp = (Multipart) m.getContent();
		// Part 0 is the comment as text/plain and part 1 the PDF; reading its bytes as ISO-8859-1
		// maps each byte to one char for the %PDF check.
		assertEquals(2, mp.getCount());
		assertTrue(mp.getBodyPart(0).isMimeType("text/plain"));
		assertEquals("see attached", mp.getBodyPart(0).getContent());
		Part pdf = mp.getBodyPart(1);
		assertEquals("sales.pdf", pdf.getFileName());
		assertEquals(Part.ATTACHMENT, pdf.getDisposition());
		assertTrue(new String(bytes(pdf), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void htmlResultIsTheMailBody() throws Exception {
		MimeMessage m = send(info(mailconfig.HTMLMAIL));
		Multipart mp = (Multipart) m.getContent();
		Part body = mp.getBodyPart(0);
		assertTrue(body.getContentType(), body.isMimeType("text/html"));
		assertTrue((String) body.getContent(), ((String) body.getContent()).contains(ResultFixture.TEXT));
	}

	@Test
	public void htmlFileWithItsImagesIsZippedUnderTheReportName() throws Exception {
		MailInformation mi = info(mailconfig.HTMLFILE);
		// With compression on, the HTML file and its images go into one zip named after the
		// report; the regex allows an underscore-and-digits suffix on the page name.
		mi.setArchiveCompress(true);
		MimeMessage m = send(mi);
		Multipart mp = (Multipart) m.getContent();
		assertEquals(2, mp.getCount());
		Part zip = mp.getBodyPart(1);
		assertEquals("sales.zip", zip.getFileName());
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes(zip)));
		Vector names = new Vector();
		for (ZipEntry e; (e = in.getNextEntry()) != null;)
			names.add(e.getName());
		assertTrue(names.toString(), names.toString().matches(".*sales[_0-9]*\\.html.*"));
	}

	@Test
	public void attachmentsOverTheSizeLimitAreSplitOverSeveralMails() throws Exception {
		// Each file is just under 4 KB, so no two fit in the 5120 bytes left per mail and each
		// goes in its own mail; every mail after the first has a body ending in ' Continue.......
		// ' and its index.
		Vector files = new Vector();
		for (int i = 0; i < 3; i++) {
			File f = tmp.newFile("part" + i + ".txt");
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[4000 + i]);
			out.close();
			files.add(f.getPath());
		}
		MailInformation mi = info(mailconfig.PDFFILE);
		// PDF is turned off, so the three extra files are the only attachments and each mail has
		// exactly two parts.
		mi.setMailFormat(mailconfig.PDFFILE, false);
		mi.setOtherAttachedFile(files);
		mi.setLimitSize(10); // KB: 10240 bytes, less 5120 for the body
		// Sent without the send helper, because that helper expects exactly one mail.
		new mail(new ResultFixture().comm, "sales", null, ResultFixture.auxInfo()).send(mi);
		assertEquals(3, messages.size());
		for (int i = 0; i < 3; i++) {
			MimeMessage m = (MimeMessage) messages.get(i);
			assertEquals(4, ((Vector) rcpts.get(i)).size());
			Multipart mp = (Multipart) m.getContent();
			assertEquals(2, mp.getCount());
			assertEquals("part" + i + ".txt", mp.getBodyPart(1).getFileName());
			String body = (String) mp.getBodyPart(0).getContent();
			assertTrue(body, i == 0 ? body.equals("see attached") : body.endsWith(" Continue....... " + i));
		}
	}

	@Test
	public void authenticatedMailLogsInAndSendsFromTheAuthenticatedAddress() throws Exception {
		MailInformation mi = info(mailconfig.PDFFILE);
		// The arguments are user, password and from address; the responder advertises AUTH PLAIN,
		// and the check allows any authzid before '/joe/secret'.
		mi.setMailAuthencatorMessage("joe", "secret", "joe@localhost");
		MimeMessage m = send(mi);
		assertTrue(login, login.endsWith("/joe/secret"));
		// From takes the authenticated address instead of the engine@localhost set by info.
		assertEquals("joe@localhost", m.getFrom()[0].toString());
	}

	@Test
	public void htmlBodyCarriesItsImagesUnderTheIdsItsPageNames() throws Exception {
		// a body as the HTML mail exporter leaves it (HtmlTableExporter.writeImageTag) and its image
		final Vector body = new Vector();
		// The page refers to the image by the file name mail_1_7.png in its cid URL; the sent part
		// must carry a Content-ID equal to that reference, closing quote included.
		File img = tmp.newFile("mail_1_7.png");
		body.add(img.getPath());
		File html = tmp.newFile("mail.html");
		FileOutputStream out = new FileOutputStream(html);
		out.write("<html><body><img src=\"cid:mail_1_7.png.mail@company.example\"></body></html>".getBytes());
		out.close();
		body.add(html.getPath());
		// Although the image path is listed before the page in getCommentFile, the page comes out
		// as part 0 of a multipart/related message and the image as part 1.
		Mailing sender = new Mailing("localhost", server.getLocalPort(), "engine@localhost", (byte) 0);
		sender.setTOAddress("ann@localhost");
		sender.send(new MailFile() {
			public Vector getCommentFile() { return body; }
			public Vector getAttachFile() { return new Vector(); }
			public boolean compressAttachFile() { return false; }
			public String getComment() { return ""; }
			public Vector getHtmlImageExp() { return null; }
			public void clear() {}
		});
		Multipart mp = (Multipart) ((MimeMessage) messages.get(0)).getContent();
		assertTrue(mp.getContentType(), mp.getContentType().startsWith("multipart/related"));
		String page = (String) mp.getBodyPart(0).getContent();
		assertTrue(page, page.contains("cid:" + mp.getBodyPart(1).getHeader("Content-ID")[0] + "\""));
		assertEquals("mail_1_7.png", mp.getBodyPart(1).getFileName());
	}

	/** Plain text and SDF text asked for together are attached each under its own name. */
	@Test
	public void plainAndSdfTextAreAttachedEachUnderItsOwnName() throws Exception {
		MailInformation mi = info(mailconfig.PLAINTXT);
		// The second setMailFormat adds SDF text to plain text instead of replacing it, and
		// setFileName gives each format its own attachment name; part 0 is the comment.
		mi.setMailFormat(mailconfig.SDFTEXT, true);
		mi.setFileName(mailconfig.PLAINTXT, "plain.txt");
		mi.setFileName(mailconfig.SDFTEXT, "sdf.txt");
		Multipart mp = (Multipart) send(mi).getContent();
		Vector names = new Vector();
		for (int i = 1; i < mp.getCount(); i++)
			names.add(mp.getBodyPart(i).getFileName());
		assertEquals("[plain.txt, sdf.txt]", names.toString());
	}

	/** Two mails of one sender object go out each from the address its information gives. */
	@Test
	public void eachMailGoesOutFromItsOwnSender() throws Exception {
		// One mail object sends twice; the second From follows its own MailInformation, so the
		// sender of the first send is not kept.
		mail m = new mail(new ResultFixture().comm, "sales", null, ResultFixture.auxInfo());
		m.send(info(mailconfig.PDFFILE));
		MailInformation mi = info(mailconfig.PDFFILE);
		mi.setMailFrom("desk@localhost");
		m.send(mi);
		assertEquals(2, messages.size());
		assertEquals("engine@localhost", ((MimeMessage) messages.get(0)).getFrom()[0].toString());
		assertEquals("desk@localhost", ((MimeMessage) messages.get(1)).getFrom()[0].toString());
	}

	@Test
	public void noRecipientIsRefusedBeforeConnecting() throws Exception {
		MailInformation mi = info(mailconfig.PDFFILE);
		// With every recipient list null, send must throw MailException, otherwise
		// assertTrue(false) fails; messages stays empty, so no message reached the responder.
		mi.setMailTo(null);
		mi.setCarbonCopy(null);
		mi.setBlindCarbonCopy(null);
		try {
			send(mi);
			assertTrue(false);
		} catch (MailException e) {
			assertEquals(0, messages.size());
		}
	}

	/**
	 * Writes the part's decoded content through its DataHandler into a byte array, so attachments
	 * can be checked as raw bytes.
	 */
	private static byte[] bytes(Part p) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		p.getDataHandler().writeTo(out);
		return out.toByteArray();
	}

	/** Answers one SMTP session and keeps each message with its RCPT TO addresses. */
	private void serve(Socket s) throws Exception {
		// ISO-8859-1 maps each byte to one char and back, so the message bytes survive being read
		// as lines and encoded again.
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		OutputStream out = s.getOutputStream();
		// The 220 greeting must come before the client sends any command.
		out.write("220 localhost\r\n".getBytes());
		out.flush();
		Vector to = new Vector();
		StringBuffer data = null;
		for (String line; (line = in.readLine()) != null;) {
			String reply = "250 OK";
			// In DATA mode lines are collected until a lone '.'; a leading '..' is a dot-stuffed
			// line, so one dot is removed, e.g. '..x' is stored as '.x'.
			if (data != null) {
				if (!line.equals(".")) {
					data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
					continue;
				}
				// The test thread reads these lists, and the message and its recipients are added
				// together so their indexes stay paired.
				synchronized (this) {
					messages.add(new MimeMessage(Session.getInstance(new java.util.Properties()),
					        new ByteArrayInputStream(data.toString().getBytes("ISO-8859-1"))));
					rcpts.add(to);
				}
				// A fresh recipient list per message, so a second mail in the same session starts
				// empty.
				to = new Vector();
				data = null;
			} else if (line.startsWith("EHLO")) {
				// The multi-line EHLO reply advertises AUTH PLAIN; the final line gets its '\r\n'
				// below.
				reply = "250-localhost\r\n250 AUTH PLAIN";
			} else if (line.startsWith("AUTH PLAIN")) {
				// 'AUTH PLAIN ' is 11 characters: credentials on the same line start after it,
				// otherwise a 334 prompt asks for them on the next line.
				String plain = line.length() > 11 ? line.substring(11) : null;
				if (plain == null) {
					out.write("334 \r\n".getBytes());
					out.flush();
					plain = in.readLine();
				}
				// The decoded text is authzid, user and password separated by NUL; replacing NUL
				// with '/' gives e.g. '/joe/secret' for an empty authzid.
				login = new String(java.util.Base64.getDecoder().decode(plain.trim()), "UTF-8").replace('\0', '/');
				reply = "235 OK";
			} else if (line.startsWith("RCPT TO:")) {
				// 'RCPT TO:' is 8 characters; stripping angle brackets and spaces turns
				// '<ann@localhost>' into 'ann@localhost'.
				to.add(line.substring(8).replaceAll("[<> ]", ""));
			} else if (line.startsWith("DATA")) {
				data = new StringBuffer();
				reply = "354 go on";
			} else if (line.startsWith("QUIT")) {
				out.write("221 bye\r\n".getBytes());
				out.flush();
				break;
			}
			out.write((reply + "\r\n").getBytes());
			out.flush();
		}
		s.close();
	}
}
