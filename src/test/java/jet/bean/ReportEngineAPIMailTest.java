package jet.bean;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import jet.export.mail.mailconfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report of the set bean mails its result through the SMTP server of the mail settings: here a
 * server on localhost that the test starts.
 */
public class ReportEngineAPIMailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String host = mailconfig.SMTPServerIP;
	private final int port = mailconfig.SMTPServerPort;

	@After
	public void restoreMailSettings() {
		mailconfig.SMTPServerIP = host;
		mailconfig.SMTPServerPort = port;
	}

	@Test
	public void reportResultIsMailedAsTextToTheReceiver() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final StringBuffer received = new StringBuffer();
		Thread smtp = new Thread() {
			public void run() {
				try {
					serve(server.accept(), received);
				} catch (Exception e) {
					received.append("server failed: " + e);
				}
			}
		};
		smtp.start();
		mailconfig.SMTPServerIP = "localhost";
		mailconfig.SMTPServerPort = server.getLocalPort();

		BeanFixture f = new BeanFixture(tmp.getRoot(), "mail");
		JREngine engine = f.engine();
		ReportSetEngineAPI set = engine.getReportSetEngineAPI();
		set.initReportSetEngine(new String[] { "people_report" }, null, null, null, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("people_report");
		api.runReport();
		MailInformation mi = new MailInformation();
		mi.setMailFrom("engine@localhost");
		mi.setMailTo("reader@localhost");
		mi.setSubject("people");
		mi.setMailFormat(mailconfig.TXTMAIL, true);
		api.exportToMail(new ExportInfo(), mi);
		smtp.join(10000);
		server.close();
		set.free();
		f.connection.close();
		String mail = received.toString();
		assertTrue(mail, mail.contains("RCPT TO:<reader@localhost>"));
		assertTrue(mail, mail.contains("Subject: people"));
		assertTrue(mail, mail.contains("Alice") && mail.contains("Oslo") && !mail.contains("Bob"));
	}

	/** Answers one SMTP session and keeps what the client sent. */
	private static void serve(Socket s, StringBuffer received) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		OutputStream out = s.getOutputStream();
		out.write("220 localhost\r\n".getBytes());
		boolean data = false;
		for (String line; (line = in.readLine()) != null;) {
			received.append(line).append('\n');
			String reply = null;
			if (data) {
				if (line.equals(".")) {
					data = false;
					reply = "250 OK";
				}
			} else if (line.startsWith("DATA")) {
				data = true;
				reply = "354 go on";
			} else if (line.startsWith("QUIT")) {
				out.write("221 bye\r\n".getBytes());
				break;
			} else {
				reply = "250 OK";
			}
			if (reply != null)
				out.write((reply + "\r\n").getBytes());
			out.flush();
		}
		s.close();
	}
}
