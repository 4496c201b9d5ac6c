/*
 * Implements the engine's Communicator as a dynamic proxy whose handler is this object, and serves
 * a one-page result built in the constructor. That result is a header info with paper and
 * printable areas, a data stream that points back at the proxy, and page 1 holding a section with
 * one label. Exporters reach everything through comm, so what they see is whatever invoke answers
 * for each method name. After construction, only stopping and resolution change, and any method
 * invoke does not list answers zero, false or null.
 */
package jet.export;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DSLabel;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.datastream.DataStream;
import jet.datastream.PropertyValue;
import jet.datastream.ReportHeaderInfo;

/**
 * A finished one-page result, built the way the engine leaves it for the exporters: a header
 * info (with the licence's evaluation flag, as JCommunicator.addReportHeader sets it), a data
 * stream and a letter page holding one label.
 */
public class ResultFixture implements InvocationHandler {
	/**
	 * The label text that the export tests search their output for.
	 */
	public static final String TEXT = "Quarterly Sales";

	private final ReportHeaderInfo header = new ReportHeaderInfo();
	/** The templates of the report by index, as the engine keeps them. */
	public Hashtable templates = new Hashtable();
	public final DataStream dataStream;
	public DSPage page;
	/**
	 * Starts at 96 and changes only when an export calls setResolution.
	 */
	private int resolution = 96;
	public final Communicator comm;
	/** Set when the engine is asked to stop. */
	public boolean stopping;

	public ResultFixture() {
		// The proxy sends every Communicator call, and also equals, hashCode and toString, to
		// invoke.
		comm = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
		        new Class[] { Communicator.class }, this);
		// At 5760 units to the inch, 48960 / 5760 = 8.5 and 63360 / 5760 = 11.
		Rectangle paper = new Rectangle(0, 0, 48960, 63360); // 8.5 x 11 inch in units
		// Half an inch (2880) in from the top left, and 7.5 x 10 inches (43200 x 57600).
		Rectangle body = new Rectangle(2880, 2880, 43200, 57600);
		header.setPaperArea(paper);
		header.setPrintableArea(body);
		header.setExcelSheetName(""); // the report's sheet name property, empty by default
		if (ReportEnv.ie())
			header.setie(1);
		// An instance initializer sets the data stream's communicator field, so code that goes
		// through the data stream reaches the same proxy.
		dataStream = new DataStream() {
			{
				communicator = ResultFixture.this.comm;
			}
		};
		// Page number 1, the only page invoke returns.
		page = new DSPage(dataStream, 1);
		page.setPageArea(paper);
		page.setPrintableArea(body);
		page.setLocale(Locale.US);
		page.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Marked as the last page, so no further pages follow.
		page.setLastPage(true);

		// The label's template is 4 x 0.25 inches (28800 x 1440) at the top left, in 12 point
		// Dialog, with the text, plus the common properties from exportable.
		DSTemplate tpl = DSTemplate.makeTemplate(265, false);
		put(tpl, "X", new Integer(0));
		put(tpl, "Y", new Integer(0));
		put(tpl, "Width", new Integer(28800));
		put(tpl, "Height", new Integer(1440));
		put(tpl, "FontFace", "Dialog");
		put(tpl, "FontSize", new Integer(960)); // 12 points in units
		put(tpl, "Text", TEXT);
		exportable(tpl);
		DSLabel label = new DSLabel();
		label.setTemplate(tpl);
		label.setTemplateIndex(0);
		templates.put(new Short((short) 0), tpl);
		// The label's text and bounds repeat the values in its template.
		label.setText(TEXT);
		label.setLocale(Locale.US);
		label.setTimeZone(TimeZone.getTimeZone("UTC"));
		label.setBounds(0, 0, 28800, 1440);
		// The section's template spans the full printable width, 43200, and is half an inch high.
		DSTemplate secTpl = DSTemplate.makeTemplate(519, false);
		put(secTpl, "X", new Integer(0));
		put(secTpl, "Y", new Integer(0));
		put(secTpl, "Width", new Integer(43200));
		put(secTpl, "Height", new Integer(2880));
		exportable(secTpl);
		DSSection section = new DSSection();
		section.setTemplate(secTpl);
		section.setTemplateIndex(1);
		templates.put(new Short((short) 1), secTpl);
		section.setDataStream(dataStream);
		section.setLocale(Locale.US);
		section.setTimeZone(TimeZone.getTimeZone("UTC"));
		section.setBounds(0, 0, 43200, 2880);
		// The label goes into the section and the section onto the page, which is the tree
		// exporters walk from getPage.
		section.add(label);
		page.add(section);
		// The engine lays out the text of a field as it makes the page.
		label.getRender(null).locate();
	}

	/** The export switches and the plain look (no border, black on white) of a new object. */
	private static void exportable(DSTemplate tpl) {
		// Every format's export switch is set on.
		String[] names = { "ExportToCSV", "ExportToHTML", "ExportToPDF", "ExportToPostScript",
		        "ExportToRTF", "ExportToText", "ExportToXLS", "ExportToXML" };
		for (int i = 0; i < names.length; i++)
			put(tpl, names[i], Boolean.TRUE);
		put(tpl, "Invisible", Boolean.FALSE);
		// Every boolean look and layout property is set off.
		String[] off = { "Bold", "Italic", "Underline", "StrikeOut", "Shadow", "WordWrap", "Suppressed",
		        "SuppressedIfNull", "ShowBottomLine", "Underlay", "TransWhileToHtml", "Hasborder", "ShowBorder",
		        "AutoFit", "AutoSize" };
		for (int i = 0; i < off.length; i++)
			put(tpl, off[i], Boolean.FALSE);
		String[] zero = { "BorderWidth", "TopLine", "BottomLine", "LeftLine", "RightLine", "PatternStyle",
		        "Alignment", "BorderStyle", "LineStyle", "LineWidth" };
		for (int i = 0; i < zero.length; i++)
			put(tpl, zero[i], new Integer(0));
		put(tpl, "Foreground", Color.black);
		put(tpl, "Background", Color.white);
		put(tpl, "BorderColor", Color.black);
		put(tpl, "ShadowColor", Color.gray);
		put(tpl, "PatternColor", Color.black);
		put(tpl, "FillColor", Color.white);
		put(tpl, "LineColor", Color.black);
		put(tpl, "Format", "");
		put(tpl, "DisplayNull", "");
	}

	private static void put(DSTemplate tpl, String name, Object value) {
		// Each value is wrapped in a PropertyValue before the template takes it under its name.
		PropertyValue v = new PropertyValue();
		v.setObject(value);
		tpl.addProperty(name, v);
	}

	public static ExportAuxInfo auxInfo() {
		// Returns a new aux info on each call, with a disk store in the system temporary folder,
		// which the export argument checks require.
		return new ExportAuxInfo(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir")))
		        .getDiskStore());
	}

	public Object invoke(Object proxy, Method m, Object[] args) {
		String n = m.getName();
		// Only page 1 exists, and any other page number gives null.
		if (n.equals("getPage") || n.equals("getFastPassPage"))
			return ((Integer) args[0]).intValue() == 1 ? page : null;
		if (n.equals("getDataStream"))
			return dataStream;
		if (n.equals("getHeaderInfo"))
			return header;
		// Every page count is 1.
		if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getTotalPageNumber"))
			return new Integer(1);
		if (n.equals("getResolution"))
			return new Integer(resolution);
		if (n.equals("setResolution")) {
			resolution = ((Integer) args[0]).intValue();
			return null;
		}
		// The result is always reported as finished.
		if (n.equals("isEngineFinished") || n.equals("isFinish"))
			return Boolean.TRUE;
		if (n.equals("isBeStopping"))
			return Boolean.valueOf(stopping);
		if (n.equals("getLocale"))
			return Locale.US;
		if (n.equals("getTimeZone"))
			return TimeZone.getTimeZone("UTC");
		if (n.equals("getEncoding"))
			return "UTF-8";
		if (n.equals("getTemplates"))
			return templates;
		if (n.equals("getParameterBuffer") || n.equals("getparamsSting"))
			return new Hashtable();
		if (n.equals("getFromEncoding") || n.equals("getToEncoding"))
			return new Integer(-1);
		// Proxy equality is identity, and hashCode agrees with it.
		if (n.equals("equals"))
			return Boolean.valueOf(proxy == args[0]);
		if (n.equals("hashCode"))
			return new Integer(System.identityHashCode(proxy));
		if (n.equals("toString"))
			return "ResultFixture";
		// For unlisted methods, returning null for a primitive return type would throw
		// NullPointerException in the proxy, so those get zero or false; object return types get
		// null.
		Class r = m.getReturnType();
		if (r == boolean.class)
			return Boolean.FALSE;
		if (r == int.class)
			return new Integer(0);
		if (r == long.class)
			return new Long(0);
		if (r == short.class)
			return new Short((short) 0);
		return null;
	}
}
