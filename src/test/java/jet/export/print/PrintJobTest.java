/*
 * Checks that a multi-page grouped report reaches a registered PostScript print service through
 * each print entry point of JReportSwingPrinter, by reading back the PostScript the service
 * writes. A static initializer registers a dynamic-proxy PrintService under PRINTER. Its
 * createPrintJob returns a proxy job that renders the Doc with a fresh stream service into the
 * file named by the request's Destination, or into the static spool file when there is none. Tests
 * that print without a Destination must therefore set spool before printing. The AWT PrintJob
 * tests instead give the report a PSPrinter that writes to memory, and count the "%%Page: "
 * markers in its output.
 */
package jet.export.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterName;

import com.mirevo.awt.ps.PSPrinter;

import jet.bean.CustomToFile;
import jet.bean.JREngine;
import jet.datastream.Communicator;
import jet.export.ps.PSExportJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Prints a grouped report of several pages through the print paths the result viewer calls
 * (JReportSwingPrinter: the JDK 1.4 javax.print path, the JDK 1.2 PrinterJob path and the AWT
 * PrintJob path), without a frame as on this headless machine, to a PostScript printer that
 * prints to a file.
 */
public class PrintJobTest {

	static final String PRINTER = "PostScript test printer";

	/** Where the printer prints a job that names no file. */
	static File spool;

	static {
		// Runs once when the class loads, before any test, so every lookup by the name PRINTER in
		// this JVM can find the proxy service.
		PrintServiceLookup.registerService(printer(PRINTER));
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportPrintsEachPageToTheNamedPrinter() throws Exception {
		for (int landscape = 0; landscape < 2; landscape++) {
			// Each orientation gets its own in-memory database, because runSalesReport appends "l"
			// or "p" to the name "printjob".
			JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printjob", landscape == 1);
			Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
			int pages = comm.getPhysicalTotalPageNum();
			assertTrue("pages " + pages, pages > 1);
			// Filled by the anonymous listener; the print call must report exactly one start and
			// then one end.
			final List events = new ArrayList();
			JReportPrintListener listener = new JReportPrintListener() {
				public void printStart() {
					events.add("start");
				}

				public void printEnd() {
					events.add("end");
				}
			};
			// A CustomToFile in the media vector gives the job a destination file; the test reads
			// that file with ".prn" appended, e.g. sales0 becomes sales0.prn.
			Vector media = new Vector();
			// the job goes to sales0.prn
			media.add(new CustomToFile(new File(tmp.getRoot(), "sales" + landscape)));
			// no frame on this headless machine: no progress dialog, and the call waits for the job
			JReportSwingPrinter.printJDK14(null, comm, false, false, listener, false, "sales", null, media, PRINTER,
			        engine.getExportAuxInfo());
			assertEquals(Arrays.asList(new String[] { "start", "end" }), events);
			String s = new String(Files.readAllBytes(new File(tmp.getRoot(), "sales" + landscape + ".prn").toPath()),
			        StandardCharsets.ISO_8859_1);
			// The opening DSC line and the final showpage followed by %%EOF show that the stream
			// service finished the whole document before the call returned.
			assertTrue(s, s.startsWith("%!PS-Adobe-3.0\n") && s.endsWith("showpage\n%%EOF\n"));
			// Splitting on the page marker leaves the prolog in parts[0], so a report of n pages
			// gives n + 1 parts, and parts[1..n] are the pages.
			String[] parts = s.split("%%Page: ");
			assertEquals(pages + 1, parts.length);
			List items = new ArrayList();
			for (int p = 1; p <= pages; p++) {
				// each page turned as the report's page is
				Matcher m = Pattern.compile("\\[(\\S+) \\S+ \\S+ \\S+ \\S+ \\S+\\] concat").matcher(parts[p]);
				// The first entry of the page's concat matrix is 0 only when the page is turned a
				// quarter turn, so it must be 0 in landscape and non-zero in portrait.
				assertTrue(m.find() && (Double.parseDouble(m.group(1)) == 0) == (landscape == 1));
				// The title colour (18, 52, 86) appears with each channel divided by 255, e.g. 18
				// / 255 = 0.07058824; the colorimage is the logo.
				assertTrue(parts[p].contains("0.07058824 0.20392157 0.3372549  SC") && parts[p].contains("false 3 colorimage"));
				List texts = new ArrayList();
				// Each shown string is hex, and BigInteger turns it back into bytes; this works
				// for these texts because each begins with a byte below 0x80, so no sign byte is
				// prepended.
				for (m = Pattern.compile("<([0-9a-f]+)> \\S+ \\S+ \\S+ S").matcher(parts[p]); m.find();)
					texts.add(new String(new BigInteger(m.group(1), 16).toByteArray(), StandardCharsets.ISO_8859_1));
				assertTrue(texts.toString(), texts.contains("Sales by City") && texts.contains("JReport Evaluation Copy"));
				// Only the detail values are kept, in page order, so that across all pages they
				// can be compared with the text export's order.
				texts.removeIf(t -> !((String) t).matches("Item\\d+"));
				items.addAll(texts);
			}
			// All 40 details across the pages must appear in the order in which the text export
			// lists them.
			assertEquals(PSExportJobTest.items(engine, tmp.getRoot()), items);
		}
	}

	/**
	 * Pages larger than the paper print in tiles, each tile a sheet, when the print path is asked
	 * to paginate; several reports print in one job; a printer that is not there is refused.
	 */
	@Test
	public void tilesSeveralReportsAndAMissingPrinter() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printtiles", false);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		// Computed once and shared by the three sheet counts below.
		int pages = comm.getPhysicalTotalPageNum();
		// the report's A4 pages (595 x 842) on the printable area of the printer's 612 x 792
		// paper (572 x 752 within 7 mm margins): two tiles across and two down a page
		assertEquals(4 * pages, sheets(engine, new Communicator[] { comm }, true));
		// two reports in one job, their pages one after the other, in tiles and whole
		assertEquals(8 * pages, sheets(engine, new Communicator[] { comm, comm }, true));
		// Without pagination each report page is one sheet, so two copies of the report give 2 ×
		// pages.
		assertEquals(2 * pages, sheets(engine, new Communicator[] { comm, comm }, false));
		try {
			// No listener and no media, and the printer name matches no registered service, so the
			// call must throw instead of printing.
			JReportSwingPrinter.printJDK14(null, comm, false, false, null, false, "sales", null, null, "no such printer",
			        engine.getExportAuxInfo());
			fail();
		} catch (NoSuchPrintAttributeException e) {
			// The error key is checked as given; the first parameter is the printer name that was
			// passed in.
			assertEquals(402701, e.getErrorKey());
			assertEquals("no such printer", e.getParams()[0]);
		}
	}

	/**
	 * The paper asked for: one of the print path's papers, a paper the printer names itself, and a
	 * name neither knows, which leaves the printer's own paper.
	 */
	@Test
	public void paperChosenByName() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printpaper", false);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		// Each row pairs a paper name with the start of the /PageSize array expected in the
		// output. The third name is unknown, so letter paper (612 × 792) is expected, from the
		// proxy's default media or the NA_LETTER its job adds.
		String[][] papers = { { "ISO-A4", "[595.27" }, { "iso-a5", "[419.52" }, { "no such paper", "[612.0 792.0]" } };
		for (int i = 0; i < papers.length; i++) {
			// These media name no file, so the proxy job writes to spool; a new temporary file for
			// each paper keeps the three outputs apart.
			spool = tmp.newFile();
			Vector media = new Vector();
			// The lower-case "iso-a5" still selects its own paper, since its /PageSize differs
			// from the A4 one.
			media.add(JReportSwingPrinter.getCustomMediaPaper(papers[i][0]));
			JReportSwingPrinter.printJDK14(null, comm, false, false, null, false, "sales", null, media, PRINTER,
			        engine.getExportAuxInfo());
			String s = new String(Files.readAllBytes(spool.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(papers[i][0], s.contains("/PageSize " + papers[i][1]));
		}
	}

	/** The result viewer's print without progress: every page on the printer it names. */
	@Test
	public void viewerPrintGoesToTheNamedPrinter() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printnamed", false);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		// This call passes no destination, so the output lands in spool, which must be set before
		// printing.
		spool = tmp.newFile();
		JReportSwingPrinter.printInSameProcess(null, comm, null, false, null, true, null, false, true, false, "sales", PRINTER,
		        engine.getExportAuxInfo());
		String s = new String(Files.readAllBytes(spool.toPath()), StandardCharsets.ISO_8859_1);
		// One marker per report page, plus the prolog part.
		assertEquals(comm.getPhysicalTotalPageNum() + 1, s.split("%%Page: ").length);
	}

	/** The sheets printed of the reports, paginated (in tiles) or not. */
	private int sheets(JREngine engine, Communicator[] comms, boolean paginate) throws Exception {
		// Every call gets a fresh spool, so a count never includes the pages of an earlier job.
		spool = tmp.newFile();
		try {
			// One report goes through printInSameProcess with paginate as an argument; several go
			// through print_JDK14, which takes pagination from the static setting on
			// JReportSwingPrintViewer_JDK14.
			if (comms.length == 1)
				JReportSwingPrinter.printInSameProcess(null, comms[0], null, false, null, false, null, JReportSwingPrinter.JDK14,
				        false, paginate, "sales", null, PRINTER, engine.getExportAuxInfo());
			else {
				JReportSwingPrintViewer_JDK14.setPagination(paginate);
				JReportSwingPrinter.print_JDK14(null, comms, false, false, null, false, "sales", null, null, PRINTER,
				        engine.getExportAuxInfo());
			}
		} finally {
			// The static pagination flag is reset even when printing throws, so a later call or
			// test does not inherit tiling.
			JReportSwingPrintViewer_JDK14.setPagination(false);
		}
		String s = new String(Files.readAllBytes(spool.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(s.contains("/PageSize [612.0 792.0]"));
		// Each "%%Page: " marker is one sheet; the prolog part before the first marker is not
		// counted.
		return s.split("%%Page: ").length - 1;
	}

	/** A landscape report printed through the caller's printer job, by the JDK 1.2 viewer. */
	@Test
	public void reportPrintsThroughAPrinterJob() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printjob12", true);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		int pages = comm.getPhysicalTotalPageNum();
		PrinterJob job = PrinterJob.getPrinterJob();
		// The PrinterJob must print on the registered proxy: the lookup asks for the PAGEABLE
		// flavor and a PrinterName of PRINTER, and takes the first service found.
		job.setPrintService(PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
		        new HashPrintServiceAttributeSet(new PrinterName(PRINTER, null)))[0]);
		// This path names no file, so the proxy job writes to spool, set here to job.prn.
		spool = new File(tmp.getRoot(), "job.prn");
		// printed at once, no dialog, waiting for the job
		JReportSwingPrinter.printInSameProcess(null, comm, job, false, null, true, null, JReportSwingPrinter.JDK12, true, false,
		        "sales", null, null, engine.getExportAuxInfo());
		String s = new String(Files.readAllBytes(spool.toPath()), StandardCharsets.ISO_8859_1);
		String[] parts = s.split("%%Page: ");
		assertEquals(pages + 1, parts.length);
		// Every landscape page's transform starts with 0.0 followed by a negative value, the
		// quarter turn that the first test detects through the matrix's first entry.
		for (int p = 1; p <= pages; p++)
			assertTrue(parts[p], parts[p].contains("[0.0 -"));
	}

	/**
	 * The report printed through the caller's AWT print job, as the viewer's graphic print does:
	 * one sheet of the job a report page, here sheets of a PostScript printer.
	 */
	@Test
	public void reportPrintsOnAnAwtPrintJob() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printjob11", false);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		int pages = comm.getPhysicalTotalPageNum();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The one PSPrinter serves as the Graphics of every sheet; startDoc must run before the
		// first startPage that getGraphics issues.
		final PSPrinter printer = new PSPrinter(out, false);
		printer.startDoc();
		PrintJob job = new PrintJob() {
			public Graphics getGraphics() {
				// a new sheet; disposing the printer ends it
				printer.reset();
				printer.startPage();
				return printer;
			}

			// The sheet size the print path lays pages out on; at the resolution of 72 below,
			// these are points.
			public Dimension getPageDimension() {
				return new Dimension(612, 792);
			}

			public int getPageResolution() {
				return 72;
			}

			public boolean lastPageFirst() {
				return false;
			}

			public void end() {
			}
		};
		// with progress: printed at once through the JDK 1.1 viewer, waiting for the job
		JReportSwingPrinter.printInSameProcess(null, comm, job, false, null, true, null, true, true, false, null, null,
		        engine.getExportAuxInfo());
		// The output is read only after close, once the last sheet has been ended.
		printer.close();
		String s = out.toString("ISO-8859-1");
		assertEquals(pages + 1, s.split("%%Page: ").length);
		List items = new ArrayList();
		// Text drawn through the Graphics appears as literal "(...) show" strings, so the detail
		// values can be read directly, unlike the hex strings the stream service writes.
		for (Matcher m = Pattern.compile("\\((Item\\d+)\\) show").matcher(s); m.find();)
			items.add(m.group(1));
		assertEquals(PSExportJobTest.items(engine, tmp.getRoot()), items);
	}

	/**
	 * Tiled on the caller's AWT print job, a page larger than the job's sheet both ways prints on
	 * every tile: the A4 page (595 x 842) on 300 x 500 sheets, two across and two down.
	 */
	@Test
	public void awtPrintJobTilesAPageAcrossAndDown() throws Exception {
		JREngine engine = PSExportJobTest.runSalesReport(tmp.getRoot(), "printtiles11", false);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		int pages = comm.getPhysicalTotalPageNum();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PSPrinter printer = new PSPrinter(out, false);
		printer.startDoc();
		PrintJob job = new PrintJob() {
			public Graphics getGraphics() {
				printer.reset();
				printer.startPage();
				return printer;
			}

			public Dimension getPageDimension() {
				return new Dimension(300, 500);
			}

			public int getPageResolution() {
				return 72;
			}

			public boolean lastPageFirst() {
				return false;
			}

			public void end() {
			}
		};
		// with progress, waiting for the job, tiled across pages
		JReportSwingPrinter.printInSameProcess(null, comm, job, false, null, true, null, true, true, true, null, null,
		        engine.getExportAuxInfo());
		printer.close();
		// Four tiles per page plus the prolog part give 4 × pages + 1 parts.
		assertEquals(4 * pages + 1, out.toString("ISO-8859-1").split("%%Page: ").length);
	}

	/**
	 * A printer of this machine, loaded with letter paper, that writes PostScript to the file that
	 * the job's Destination names.
	 */
	private static PrintService printer(final String name) {
		// Takes the first factory that can turn a Pageable into PostScript; the proxy wraps one
		// service from it, and each print asks it for another.
		final StreamPrintServiceFactory factory = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
		        DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0];
		// This service writes to a buffer that is never read; it only answers the queries the
		// proxy passes on, and its jobs are wrapped so that output goes to a file.
		final StreamPrintService ps = factory.getPrintService(new ByteArrayOutputStream());
		// Every PrintService call goes through this handler: the name, identity, paper and
		// attribute checks are answered here, and all other calls go to ps.
		return (PrintService) Proxy.newProxyInstance(PrintJobTest.class.getClassLoader(), new Class[] { PrintService.class },
		        (proxy, m, args) -> {
			        String op = m.getName();
			        // toString also returns the name, so anything that prints the service shows
			        // PRINTER.
			        if (op.equals("getName") || op.equals("toString"))
				        return name;
			        // Equality and hash are both by identity, so the proxy equals only itself,
			        // consistent with hashCode.
			        if (op.equals("equals"))
				        return Boolean.valueOf(proxy == args[0]);
			        if (op.equals("hashCode"))
				        return Integer.valueOf(System.identityHashCode(proxy));
			        if (op.equals("getAttribute") && args[0] == PrinterName.class)
				        return new PrinterName(name, null);
			        // Letter paper is what the printer reports as its default media; the paper
			        // test expects it for an unknown paper name.
			        if (op.equals("getDefaultAttributeValue") && args[0] == Media.class)
				        return MediaSizeName.NA_LETTER;
			        // A request with no PrinterName, or with this printer's name, is fully
			        // supported (null); one that names another printer is returned whole as
			        // unsupported.
			        if (op.equals("getUnsupportedAttributes")) {
				        Attribute n = args[1] == null ? null : ((AttributeSet) args[1]).get(PrinterName.class);
				        return n == null || n.toString().equals(name) ? null : args[1];
			        }
			        // Destination is added to ps's supported categories, so a request carrying a
			        // file destination is accepted.
			        if (op.equals("getSupportedAttributeCategories")) {
				        List all = new ArrayList(Arrays.asList((Class[]) m.invoke(ps, args)));
				        all.add(Destination.class);
				        return all.toArray(new Class[all.size()]);
			        }
			        // The base job from ps is wrapped so that print writes to a file rather than
			        // to ps's buffer.
			        if (op.equals("createPrintJob"))
				        return job(factory, (DocPrintJob) m.invoke(ps, args));
			        return m.invoke(ps, args);
		        });
	}

	/** A job of the printer: prints the document to the Destination's file. */
	private static DocPrintJob job(final StreamPrintServiceFactory factory, final DocPrintJob base) {
		// Only print is replaced; every other DocPrintJob call goes to the base job.
		return (DocPrintJob) Proxy.newProxyInstance(PrintJobTest.class.getClassLoader(), new Class[] { DocPrintJob.class },
		        (proxy, m, args) -> {
			        if (!m.getName().equals("print"))
				        return m.invoke(base, args);
			        // The Destination comes from the request attributes, print's second argument;
			        // without one, the file is spool.
			        Destination to = (Destination) ((AttributeSet) args[1]).get(Destination.class);
			        // Copies the set, so adding paper does not alter the caller's set.
			        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet((PrintRequestAttributeSet) args[1]);
			        // With no paper in the request, letter is added, which gives the 612 × 792
			        // page size that the paper and tiling tests expect.
			        if (set.get(Media.class) == null)
				        set.add(MediaSizeName.NA_LETTER);
			        // A new stream service per print writes to the chosen file; try-with-resources
			        // closes the file whether print returns or throws.
			        try (OutputStream out = new FileOutputStream(to == null ? spool : new File(to.getURI()))) {
				        factory.getPrintService(out).createPrintJob().print((Doc) args[0], set);
			        }
			        // print is void, so the handler returns null.
			        return null;
		        });
	}
}
