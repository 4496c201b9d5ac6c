/*
 * Mails report results through the SMTP server set in the static mailconfig fields. listen starts
 * a one-session server on a free loopback port, and serve keeps every line the client sends in a
 * StringBuffer. The first test mails the plain report. The second splits the rows with a bursting
 * schema and mails the block of the one city that has a reader. The original host and port are
 * saved when the test instance is created and restored after each test.
 */
package jet.bean;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.DataBurstor;
import jet.export.mail.mailconfig;
import jet.report.bursting.JetRptBurstingSchema;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report of the set bean mails its result through the SMTP server of the mail settings: here a
 * server on localhost that the test starts. A bursting run mails each block to its recipients.
 */
public class ReportEngineAPIMailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saved before listen overwrites the static settings, for restoreMailSettings to put back.
	 */
	private final String host = mailconfig.SMTPServerIP;
	private final int port = mailconfig.SMTPServerPort;

	@After
	public void restoreMailSettings() {
		mailconfig.SMTPServerIP = host;
		mailconfig.SMTPServerPort = port;
	}

	@Test
	public void reportResultIsMailedAsTextToTheReceiver() throws Exception {
		// Port 0 takes any free port, bound to the loopback address with a backlog of 1.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// A StringBuffer, since the server thread appends while the test thread reads after join.
		StringBuffer received = new StringBuffer();
		Thread smtp = listen(server, received);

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
		// Waits up to 10 s. The server thread ends after QUIT or when the client closes the
		// stream.
		smtp.join(10000);
		server.close();
		set.free();
		f.connection.close();
		String mail = received.toString();
		assertTrue(mail, mail.contains("RCPT TO:<reader@localhost>"));
		assertTrue(mail, mail.contains("Subject: people"));
		// The default filter keeps only Alice, so Bob must not appear in the mailed text.
		assertTrue(mail, mail.contains("Alice") && mail.contains("Oslo") && !mail.contains("Bob"));
	}

	/**
	 * A bursting schema that maps only mail recipients splits the rows by city into a block for
	 * each city that has a reader; the report run on the block is mailed to the block's reader.
	 */
	@Test
	public void mailOnlyBurstingSchemaMailsTheBlockOfEachReader() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		StringBuffer received = new StringBuffer();
		Thread smtp = listen(server, received);
		BeanFixture f = new BeanFixture(tmp.getRoot(), "burst");
		Statement st = f.connection.createStatement();
		// Oslo now has Alice and Carl, Lima has Bob, and only Lima has a reader in READERS.
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Oslo')");
		st.execute("CREATE TABLE READERS (CITY VARCHAR(20), EMAIL VARCHAR(40))");
		st.execute("INSERT INTO READERS VALUES ('Lima', 'lima@localhost')");
		JREngine engine = f.engine();
		JetRptReportSet reportSet = engine.loadReportSet();
		String dataSet = reportSet.getDataSetIds()[0];
		JetRptBurstingSchema bs = new JetRptBurstingSchema();
		bs.setName("byCity");
		// Bursts the report's first data set on CITY. The CITY recipient column is matched in the
		// recipient relation, and EMAIL gives the mail address.
		bs.burstingDataSets.set(new Vector(Arrays.asList(dataSet)));
		bs.burstingKeyColumns.set(new Vector(Arrays.asList("CITY")));
		bs.recipientColumns.set(new Vector(Arrays.asList("CITY")));
		bs.recipientMappingMail.set("EMAIL");
		BurstingSchema schema = ObjectLogicFactory.getReportLogic().addBurstingSchema(reportSet.getReport("people_report"), bs);

		DataBurstor burstor = new DataBurstor(10, engine.getResourceStore().getDiskStore());
		// The head of a list of block sets. The burstor links the blocks it makes after it.
		DataBlockSet head = new DataBlockSet(0, null, null, null, null);
		// People are sorted on the bursting key CITY. READERS is the recipient relation that the
		// schema's mapping reads.
		burstor.burst(new IRelationData[] { relation(f, "SELECT NAME, CITY FROM PEOPLE ORDER BY CITY") },
				new String[] { dataSet }, new IRelationData[] { relation(f, "SELECT CITY, EMAIL FROM READERS") },
				new BurstingSchema[] { schema }, head, false, new DataBlockSetIDGenerator());
		DataBlockSet block = head.getNext();
		// The block's next is the head again, so exactly one block was made: Lima, the only city
		// with a reader.
		assertSame(head, block.getNext());
		ReportSetEngineAPI set = engine.getReportSetEngineAPI();
		set.initBurstingReportSetEngine("people_report", null, null, null, null, new String[] { "byCity" }, new DataBlock[0], true);
		ReportEngineAPI api = set.getBurstingReportEngineAPI();
		// The report runs only on the block's rows, which here means Bob.
		api.runBurstingReport(block.getDataBlocks(), block.getBurstingSchemaName());
		MailInformation mi = new MailInformation();
		mi.setMailFrom("engine@localhost");
		// The block's first recipient, the EMAIL of Lima's reader.
		mi.setMailTo(block.getRecipients()[0].getValue());
		mi.setSubject("people");
		mi.setMailFormat(mailconfig.TXTMAIL, true);
		api.exportToMail(new ExportInfo(), mi);
		smtp.join(10000);
		server.close();
		set.free();
		burstor.close();
		f.connection.close();
		String mail = received.toString();
		assertTrue(mail, mail.contains("RCPT TO:<lima@localhost>"));
		// Alice and Carl are in Oslo, which has no reader, so neither may reach the Lima mail.
		assertTrue(mail, mail.contains("Bob") && !mail.contains("Alice") && !mail.contains("Carl"));
	}

	/** The rows of the query as the relation data that the caller bursts. */
	private static IRelationData relation(BeanFixture f, String sql) throws Exception {
		// Every column becomes a VARCHAR attribute named after the query column, and each value is
		// read as a string.
		ResultSet rs = f.connection.createStatement().executeQuery(sql);
		int columns = rs.getMetaData().getColumnCount();
		JAttribute[] attributes = new JAttribute[columns];
		for (int i = 0; i < columns; i++)
			attributes[i] = new Attribute(rs.getMetaData().getColumnName(i + 1), Types.VARCHAR, 0, 0, 0, 0, false);
		RelationPool pool = new RelationPool("", new RelationMetaData(attributes));
		PooledRecord record = (PooledRecord) pool.createRecord();
		// One record is filled with a putString per column and then appended, for each row.
		// appendFinished closes the pool for reading.
		while (rs.next()) {
			for (int i = 1; i <= columns; i++)
				record.putString(rs.getString(i));
			pool.appendRecord(record);
		}
		pool.appendFinished();
		return pool;
	}

	/** Starts a server on the socket that answers one SMTP session, and points the mail settings at it. */
	private static Thread listen(final ServerSocket server, final StringBuffer received) {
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
		// Set after the thread starts. Any mail sent from here on goes to this server.
		mailconfig.SMTPServerIP = "localhost";
		mailconfig.SMTPServerPort = server.getLocalPort();
		return smtp;
	}

	/** Answers one SMTP session and keeps what the client sent. */
	private static void serve(Socket s, StringBuffer received) throws Exception {
		// ISO-8859-1 maps every byte to a character, so no input line fails to decode.
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		OutputStream out = s.getOutputStream();
		// The 220 greeting must come first, since the client waits for it before its first
		// command.
		out.write("220 localhost\r\n".getBytes());
		boolean data = false;
		// Each line is kept. Commands are answered 250, DATA gets 354, and the message lines that
		// follow get no reply until a lone '.', which ends the data with 250. QUIT gets 221 and
		// ends the session.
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
