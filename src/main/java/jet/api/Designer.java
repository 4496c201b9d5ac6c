/*
 * Builds and edits reports on a catalog through string handles. The constructor opens or creates
 * the catalog, and create checks the user, builds a fixed report skeleton and registers a handle
 * for each object in the handles map. Later calls such as save, delete, getDBFields and
 * getFormulae start from such a handle. They walk to the root of its report to find the data
 * source and query, then look mapping names up in the catalog. Integer class types index CLASSNAME
 * and CLASSES in step. getClassType uses them, splitting database fields into formulas, summaries
 * or columns by what the catalog maps their name to.
 */
package jet.api;

import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.datatypes.DataTypeUtils;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptGTBox;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartLegend;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRectangle;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTable;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.RefResourceException;
import jet.universe.ReferenceResource;
import jet.universe.exception.UniverseFileException;
import jet.util.ReportFormat;

/**
 * The report designer API: creates reports on the queries of a catalog, keeps a handle for each
 * object of the open reports and saves the reports beside the catalog. The user id and key given
 * to it are checked before it lets the user work.
 */
public class Designer extends API {
	/**
	 * Class type of report object: the report.
	 */
	public static final int REPORT = 0;
	/**
	 * Each class type is the index of its name in CLASSNAME and of its class in CLASSES, so a new
	 * type must be added at the same position in all three.
	 */
	public static final int PAGE = 1;
	public static final int GROUP = 2;
	public static final int REPORTHEADER = 3;
	public static final int REPORTFOOTER = 4;
	public static final int PAGEHEADER = 5;
	public static final int PAGEFOOTER = 6;
	public static final int GROUPHEADER = 7;
	public static final int GROUPFOOTER = 8;
	public static final int DETAIL = 9;
	public static final int LABEL = 10;
	/**
	 * A database field whose mapping name is looked up with the edits of the user.
	 */
	public static final int DBFIELD = 11;
	/**
	 * A database field whose mapping name is looked up in the saved catalog only; no object
	 * reports this type, it is a kind of insert.
	 */
	public static final int CATALOGFIELD = 12;
	/**
	 * FORMULA and SUMMARY have null classes; getClassType only reaches them from a DBFIELD whose
	 * mapping name the catalog resolves to a formula or summary.
	 */
	public static final int FORMULA = 13;
	public static final int SUMMARY = 14;
	public static final int PARAMETER = 15;
	public static final int SPECIALFIELD = 16;
	public static final int LINE = 17;
	public static final int BOX = 18;
	public static final int ROUNDBOX = 19;
	public static final int OVAL = 20;
	public static final int ARC = 21;
	public static final int RECTANGLE = 22;
	public static final int POLYLINE = 23;
	public static final int PICTURE = 24;
	public static final int TEXTOBJECT = 25;
	public static final int CHART = 26;
	public static final int CHARTLEGEND = 27;
	public static final int CHARTLABEL = 28;
	public static final int CHARTPAPER = 29;
	public static final int CHART2DPAPER = 30;
	public static final int CROSSTAB = 31;
	public static final int CTDBFIELD = 32;
	public static final int CTAGGFIELD = 33;
	public static final int CTHDDBFIELD = 34;
	public static final int CTHDLABELFIELD = 35;
	public static final int CTHDTEXTFIELD = 36;
	public static final int CTHDTITLEFIELD = 37;
	public static final int CTAGGSPECIALFIELD = 38;
	public static final int SUBREPORT = 39;
	public static final int SUBLINKCONTAINER = 40;
	public static final int SUBLINK = 41;
	public static final int SUBRETURNVALUECONTAINER = 42;
	public static final int SUBRETURNVALUE = 43;
	public static final int DATASOURCE = 44;
	public static final int TOC = 45;
	public static final int TABLE = 46;
	public static final int TEXTBOX = 47;
	public static final int MEDIAFIELD = 48;
	public static final int PAGEBREAKER = 49;
	public static final int SECTION = 50;
	public static final int COMPHEADER = 51;
	public static final int COMPFOOTER = 52;
	public static final int COMPDETAIL = 53;
	public static final int COMPGROUPHEADER = 54;
	public static final int COMPGROUPFOOTER = 55;
	public static final int PARALLELGROUP = 56;
	public static final int PARALLELDETAIL = 57;
	public static final int REFPARAMETERFIELD = 58;
	public static final int MAP = 59;
	public static final int BARCODE = 60;

	/**
	 * Names of the class types, by type.
	 */
	static final String[] CLASSNAME = {
		"REPORT", "PAGE", "GROUP", "REPORTHEADER", "REPORTFOOTER", "PAGEHEADER", "PAGEFOOTER",
		"GROUPHEADER", "GROUPFOOTER", "DETAIL", "LABEL", "DBFIELD", "CATALOGFIELD", "FORMULA",
		"SUMMARY", "PARAMETER", "SPECIALFIELD", "LINE", "BOX", "ROUNDBOX", "OVAL", "ARC",
		"RECTANGLE", "POLYLINE", "PICTURE", "TEXTOBJECT", "CHART", "CHARTLEGEND", "CHARTLABEL",
		"CHARTPAPER", "CHART2DPAPER", "CROSSTAB", "CTDBFIELD", "CTAGGFIELD", "CTHDDBFIELD",
		"CTHDLABELFIELD", "CTHDTEXTFIELD", "CTHDTITLEFIELD", "CTAGGSPECIALFIELD", "SUBREPORT",
		"SUBLINKCONTAINER", "SUBLINK", "SUBRETURNVALUECONTAINER", "SUBRETURNVALUE", "DATASOURCE",
		"TOC", "TABLE", "TEXTBOX", "MEDIAFIELD", "PAGEBREAKER", "SECTION", "COMPHEADER",
		"COMPFOOTER", "COMPDETAIL", "COMPGROUPHEADER", "COMPGROUPFOOTER", "PARALLELGROUP",
		"PARALLELDETAIL", "REFPARAMETERFIELD", "MAP", "BARCODE"};

	/**
	 * The report classes of the class types, by type; null where the type has no class of its own.
	 */
	private static final Class[] CLASSES = {
		JetRptReportPanel.class, JetRptPagePanel.class, JetRptGroupPanel.class,
		JetRptReportHeaderPanel.class, JetRptReportFooterPanel.class, JetRptPageHeaderPanel.class,
		JetRptPageFooterPanel.class, JetRptGroupHeaderPanel.class, JetRptGroupFooterPanel.class,
		JetRptDetailPanel.class, JetRptTextField.class, JetRptDBField.class, null, null, null,
		JetRptParameterField.class, JetRptSystemField.class, JetRptLine.class, JetRptGTBox.class,
		JetRptRoundBoxShape.class, JetRptOvalShape.class, JetRptArcShape.class,
		JetRptRectangle.class, JetRptPolyLine.class, JetRptPicture.class, JetRptTextObject.class,
		JetRptChartPlatform.class, JetRptChartLegend.class, JetRptChartLabel.class,
		JetRptChartCoordinatepaper.class, JetRptChart2DCoordinatepaper.class,
		JetRptCTCrossTab.class, JetRptCTDBField.class, JetRptCTAggField.class, JetRptCTHdDBField.class,
		JetRptCTHdLabelField.class, JetRptCTHdTextField.class, JetRptCTHdDBTitleField.class,
		JetRptCTAggSpecialField.class, JetRptSubReport.class, JetRptSubLinkContainer.class,
		JetRptSubLink.class, JetRptSubReturnValueContainer.class, JetRptSubReturnValue.class,
		JetRptDataSource.class, JetRptTOC.class, JetRptTable.class, JetRptTextBox.class,
		JetRptMediaField.class, JetRptPageBreaker.class, JetRptSection.class,
		JetRptCompHeaderPanel.class, JetRptCompFooterPanel.class, JetRptCompDetailPanel.class,
		JetRptCompGroupHeaderPanel.class, JetRptCompGroupFooterPanel.class,
		JetRptParallelGroupPanel.class, JetRptParallelDetailPanel.class,
		JetRptRefParameterField.class, JetRptMap.class, JetRptBarcode.class};

	/**
	 * The chart types of the API: a chart type is an index into this list and names the built-in
	 * chart type of the same position in ChartTypeInfo.BUILTINTYPES, read row by row.
	 */
	static final String[] CHARTTYPE;
	/**
	 * Built-in chart type code for each API chart type, parallel to CHARTTYPE.
	 */
	private static final int[] CHARTCODE;

	static {
		// The first pass counts all entries so both arrays get their exact size; the second fills
		// them row by row. E.g. rows of 3 and 2 codes give 5 entries, and row 1, column 0 lands at
		// index 3.
		int n = 0;
		int[][] types = ChartTypeInfo.BUILTINTYPES;
		for (int i = 0; i < types.length; i++)
			n += types[i].length;
		CHARTTYPE = new String[n];
		CHARTCODE = new int[n];
		n = 0;
		for (int i = 0; i < types.length; i++) {
			for (int j = 0; j < types[i].length; j++) {
				CHARTCODE[n] = types[i][j];
				String name = ChartPropertyValues.mapTypeFromIntToStr(types[i][j]);
				// A code with no name gets its hex form instead, so every slot is filled; e.g. a
				// code of 255 becomes "0xff".
				CHARTTYPE[n++] = name == null ? "0x" + Integer.toHexString(types[i][j]) : name;
			}
		}
	}

	/**
	 * The catalog the reports are designed on.
	 */
	CatalogAPI catapi;
	/**
	 * Builds the crosstabs; made on the first crosstab.
	 */
	CrosstabHandler cthandler;
	/**
	 * Kind of designer: 1 opened on a catalog file, 2 made over a catalog API, 3 multi-user.
	 */
	int iType = 1;
	/**
	 * The user id and key that checkUser checks.
	 */
	String uid;
	String key;
	/**
	 * The id of a calling product of the same installation, in place of a user id and key.
	 */
	String callerid;
	/**
	 * Result of the last checkUser, and its reason when the check failed.
	 */
	boolean isOK;
	String errorinfo;
	/**
	 * The user this designer works for, and the factory that made it.
	 */
	String userID;
	DesignerFactory factory;

	/**
	 * Leaves catapi null, so it must be assigned before any method that reads the catalog runs.
	 */
	Designer() {
	}

	/**
	 * Makes a designer on the catalog of the given catalog API.
	 */
	Designer(CatalogAPI capi) {
		catapi = capi;
		iType = 2;
	}

	/**
	 * Opens the catalog name in the folder path, or makes a new one when no such file exists.
	 *
	 * @param path the folder of the catalog and its reports
	 * @param name the catalog file name, with or without its ".cat" or ".cat.xml" extension
	 * @param info the user id and key, or null
	 */
	public Designer(String path, String name, DesignerUserInfo info) throws ReadFailureException, UniverseFileException {
		// The user check below runs only when both id and key were given; a failed check does not
		// stop the constructor, and create checks again.
		Env.checkEnv(null);
		if (info != null) {
			uid = info.uid;
			key = info.key;
		}
		if (uid != null && key != null)
			checkUser();
		// Only a warning: the catalog is still opened.
		if (getReporthome() == null || getReporthome().length() == 0) {
			setWarning("Please set valid report home.");
		}
		// Lookup order: the name as given or with CAT, then with XMLCAT, and only when none exists
		// is a new catalog made. E.g. with only "sales.cat.xml" present, "sales" opens that file.
		if (new File(path, name).exists() || new File(path, name + CAT).exists())
			catapi = new CatalogAPI(path, name);
		else if (new File(path, name + XMLCAT).exists())
			catapi = new CatalogAPI(path, name + XMLCAT);
		else {
			String suffix = CAT;
			// Strips a known extension and keeps the suffix it had; e.g. "sales.cat.xml" becomes
			// "sales" with XMLCAT, while any other name gets CAT.
			if (name.endsWith(XMLCAT)) {
				name = name.substring(0, name.length() - XMLCAT.length());
				suffix = XMLCAT;
			}
			else if (name.endsWith(CAT))
				name = name.substring(0, name.length() - CAT.length());
			JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(path + File.separatorChar + name + suffix);
			catapi = new CatalogAPI(universe, path, name, suffix);
		}
	}

	/**
	 * Passes the user on to the catalog API so both work for the same user.
	 */
	void setUserID(String user) {
		userID = user;
		catapi.setUserID(user);
	}

	void setFactory(DesignerFactory mgr) {
		factory = mgr;
		catapi.setFactory(mgr);
	}

	/**
	 * Checks the user of this designer and sets isOK, with the reason in errorinfo when it fails.
	 * A user id and key must hold a licence; a caller id is taken only under the licence of the
	 * running product. Without either the designer works as the evaluation edition.
	 */
	void checkUser() {
		// Cleared first so a reason from an earlier failed check does not outlive a passing one.
		errorinfo = null;
		if (callerid != null) {
			// A caller id passes only in a licensed, non-evaluation run that has a user id.
			isOK = !ReportEnv.isEvaluation() && ReportEnv.getuid() != null;
			if (!isOK)
				errorinfo = "The caller " + callerid + " is not licensed to use the designer API.";
		}
		else if (uid != null || key != null) {
			// Both id and key are needed; one alone fails. The pair passes only when the byte
			// taken from bit 52 of the licence value built from them is nonzero.
			isOK = uid != null && key != null && ((ReportEnv.buildLicense(uid, key) >> 52) & 0xFF) != 0;
			if (!isOK)
				errorinfo = "Invalid user ID or key: " + uid + '.';
		}
		else {
			// Without any credentials, only the evaluation edition is let through.
			isOK = ReportEnv.isEvaluation();
			if (!isOK)
				errorinfo = "A user ID and key are required.";
		}
	}

	/**
	 * @return the report home, or null when it is not set
	 */
	public String getReporthome() {
		// Reads the static Env.homePath, so every designer sees the same report home.
		return Env.homePath;
	}

	/**
	 * @return the catalog the formats and mapping names are looked up in
	 */
	protected JetUUniverse getEditCatalog() {
		return catapi.cat;
	}

	/**
	 * Gives the handle of a report: its file name without folder and extension.
	 *
	 * @param rpt the report name or file name
	 */
	public String getReportHandle(String rpt) {
		// Drops the folder, then removes at most one extension: the first of the list, compared
		// against the lowercased name, that the name ends with. So the match ignores the case of
		// the name.
		String name = new File(rpt).getName();
		String[] exts = {XMLRPT, RPT, SELFRPT, TEXTRPT};
		for (int i = 0; i < exts.length; i++) {
			if (name.toLowerCase().endsWith(exts[i])) {
				name = name.substring(0, name.length() - exts[i].length());
				break;
			}
		}
		return name;
	}

	/**
	 * Gives the file of the report of the handle, in the folder of the catalog.
	 */
	public String getReportFileName(String handle) {
		// Reports sit in the catalog's folder, or in "." when the catalog has no file or folder;
		// e.g. catalog "/data/demo.cat" and handle "Sales" give "/data/Sales" plus RPT.
		String catFile = catapi.cat.getFullFileName();
		String dir = catFile == null ? null : new File(catFile).getParent();
		return new File(dir == null ? "." : dir, handle + RPT).getPath();
	}

	/**
	 * Creates a report on the query of the default data source of the catalog.
	 *
	 * @param rpt the report name
	 * @param user the user the report is made for
	 * @param query the query the report is bound to; null for the first query of the data source
	 * @return the handle of the report, or null on error
	 */
	public String create(String rpt, String user, String query) {
		// The check runs on every create, so isOK reflects the state at this call, not at
		// construction.
		checkUser();
		if (isOK) {
			String handle = getReportHandle(rpt);
			File file = new File(getReportFileName(handle));
			clearMsg();
			// Refuses a handle already open or a file already on disk, so create never replaces an
			// existing report.
			if (handles.get(handle) != null || file.exists()) {
				setError("create(\"" + rpt + "\",\"" + user + "\"): Report " + rpt + " has existed in current catalog.");
			}
			else {
				String datasource = catapi.getDefaultDataSourceName();
				String[] queries = getQueries(datasource);
				// A given query must be one of the data source's queries; it then becomes the only
				// entry, so the report binds to it as queries[0].
				if (query != null) {
					if (!checkMappingName(queries, query)) {
						setError("create(\"" + rpt + "\",\"" + user + "\",\"" + query + "\"): Illegal query " + query + '.');
						return null;
					}
					queries = new String[] {query};
				}
				return create(file, handle, user, queries, datasource, getEditCatalog());
			}
		}
		else {
			setError(errorinfo);
		}
		return null;
	}

	/**
	 * Builds a report bound to the first of the queries, with report header and footer, a page with
	 * page header, detail and page footer, and registers the handles of its objects.
	 */
	String create(File file, String handle, String user, String[] queries, String datasource, JetUUniverse cat) {
		// Reached when the data source has no queries, or when none was passed in.
		if (queries == null || queries.length == 0) {
			setError("create(\"" + handle + "\",\"" + user + "\"): There is no query in data source " + datasource + '.');
			return null;
		}
		// Makes cat the current universe before any report object is built, as save and
		// getDBFields also do before their work.
		JetUUniverse.setUniverse(cat);
		JetRptReportPanel report = new JetRptReportPanel();
		report.setEditable();
		report.setInstName(handle);
		// The data source names the data source and the first query, and is the report's first
		// child.
		JetRptDataSource source = new JetRptDataSource();
		source.setEditable();
		source.sourceName.set(datasource);
		source.uQueryName.set(queries[0]);
		source.setUniverse(null, cat);
		report.add(source);
		JetRptPagePanel page = new JetRptPagePanel();
		page.setEditable();
		// Children are added in layout order: report header, page, report footer, and inside the
		// page: page header, detail, page footer.
		JetObject header = new JetRptReportHeaderPanel();
		header.setEditable();
		header.setInstName("ReportHeader");
		report.add(header);
		report.add(page);
		JetObject footer = new JetRptReportFooterPanel();
		footer.setEditable();
		footer.setInstName("ReportFooter");
		report.add(footer);
		JetObject pageHeader = new JetRptPageHeaderPanel();
		pageHeader.setEditable();
		pageHeader.setInstName("PageHeader");
		page.add(pageHeader);
		JetObject detail = new JetRptDetailPanel();
		detail.setEditable();
		detail.setInstName("Detail");
		page.add(detail);
		JetObject pageFooter = new JetRptPageFooterPanel();
		pageFooter.setEditable();
		pageFooter.setInstName("PageFooter");
		page.add(pageFooter);
		// afterInit runs once all children are in place. The report is then stored under its own
		// handle, and createHandles registers its objects.
		report.afterInit();
		handles.put(handle, report);
		createHandles(report, handle);
		return handle;
	}

	/**
	 * Saves the report of the handle to its file beside the catalog.
	 *
	 * @return true if saved
	 */
	public boolean save(String handle) {
		clearMsg();
		// Only a report's own handle is accepted; a handle of an object inside a report fails as
		// an illegal report handle.
		JetObject obj = getObj(handle);
		if (obj instanceof JetRptReportPanel) {
			try {
				JetUUniverse.setUniverse(getEditCatalog());
				// The file is written first, and its name without folder is recorded with the
				// catalog's reference resource only if the write succeeded. Either failure is
				// reported through setError and gives false.
				ReportLoader.save(obj, "", getReportFileName(handle));
				ReferenceResource.getInstance(catapi.cat).saveReport(new File(getReportFileName(handle)).getName());
				return true;
			} catch (WriteFailureException ex) {
				setError(ex);
			} catch (RefResourceException ex) {
				setError(ex);
			}
		}
		else {
			setError("save(\"" + handle + "\"): Illegal report handle " + handle + '.');
		}
		return false;
	}

	/**
	 * Deletes the object of the handle from its parent, or closes the report when the handle is a
	 * report; the handles of the object and its children are dropped.
	 */
	public boolean delete(String h) {
		clearMsg();
		JetObject obj = getObj(h);
		if (obj == null) {
			setError("delete(\"" + h + "\"): Illegal handle " + h + '.');
			return false;
		}
		// A report has no parent, so deleting one only drops handles and leaves its saved file in
		// place.
		JetContainable parent = obj.getParent();
		if (parent != null)
			parent.remove(obj);
		handles.remove(h);
		// Handles of all objects inside a container are dropped as well, so none points at a
		// removed object.
		if (obj instanceof JetContainable)
			destroyHandles((JetContainable) obj, h);
		return true;
	}

	/**
	 * Gives the class type of the report object; database fields are told apart by what their
	 * mapping name is in the catalog: a formula, a summary or a column.
	 */
	int getClassType(JetObject object) {
		// An exact class match comes first. Failing that, the list is scanned from the end and the
		// highest type whose class the object is an instance of wins; null entries are skipped.
		if (object == null)
			return UNKNOWN;
		int type = UNKNOWN;
		for (int i = 0; i < CLASSES.length; i++) {
			if (CLASSES[i] == object.getClass()) {
				type = i;
				break;
			}
		}
		if (type == UNKNOWN) {
			for (int i = CLASSES.length; --i >= 0;) {
				if (CLASSES[i] != null && CLASSES[i].isInstance(object)) {
					type = i;
					break;
				}
			}
		}
		// A database field is reclassed by what its mapping name resolves to in the edit catalog:
		// a summary or formula. Anything else, including no match, stays DBFIELD, and CATALOGFIELD
		// is never returned.
		if (type == DBFIELD) {
			JetUResourceEntity res = getResource(object, ((JetRptDBField) object).columnName.get(), getEditCatalog());
			if (res instanceof JetUSummary)
				type = SUMMARY;
			else if (res instanceof JetUFormula)
				type = FORMULA;
		}
		return type;
	}

	/**
	 * Gives the report set report that the object of the handle belongs to, or null.
	 */
	JetRptReport getReport(String handle) {
		JetObject obj = getObj(handle);
		// Gives null for an unknown handle or when the root is a report panel instead of a report
		// set report.
		JetObject root = obj == null ? null : JetObject.getRoot(obj);
		return root instanceof JetRptReport ? (JetRptReport) root : null;
	}

	/**
	 * Gives the report that the object of the handle belongs to, or null.
	 */
	JetRptReportPanel getReportPanel(String handle) {
		JetObject obj = getObj(handle);
		JetObject root = obj == null ? null : JetObject.getRoot(obj);
		return root instanceof JetRptReportPanel ? (JetRptReportPanel) root : null;
	}

	private String getDataSourceName(JetObject obj) {
		// Under a report set report the data set is found from the object itself. Under a report
		// panel the panel's data source is used, and any other root gives null; getQueryName below
		// follows the same paths.
		JetObject root = JetObject.getRoot(obj);
		if (root instanceof JetRptReport) {
			DataSet set = ReportTools.getDataSet((JetRptObject) obj);
			return set == null ? null : set.getDataSourceName();
		}
		else if (root instanceof JetRptReportPanel && ((JetRptReportPanel) root).getDataSource(null) != null)
			return ((JetRptReportPanel) root).getDataSource(null).sourceName.get();
		return null;
	}

	private String getQueryName(JetObject obj) {
		JetObject root = JetObject.getRoot(obj);
		if (root instanceof JetRptReport) {
			DataSet set = ReportTools.getDataSet((JetRptObject) obj);
			return set == null ? null : set.getQueryName();
		}
		else if (root instanceof JetRptReportPanel && ((JetRptReportPanel) root).getDataSource(null) != null)
			return ((JetRptReportPanel) root).getDataSource(null).uQueryName.get();
		return null;
	}

	/**
	 * Looks the mapping name up in the data source and query of the report of the object.
	 */
	private JetUResourceEntity getResource(JetObject obj, String field, JetUUniverse universe) {
		// Any null input gives null instead of a lookup with missing keys.
		if (obj == null || field == null || universe == null)
			return null;
		return universe.getResourceByName(getDataSourceName(obj), getQueryName(obj), field);
	}

	/**
	 * @return the query names of the default data source
	 */
	public String[] getQueries() {
		return catapi.getQueries();
	}

	/**
	 * @return the query names of the data source
	 */
	public String[] getQueries(String datasource) {
		return catapi.getQueries(datasource);
	}

	/**
	 * @return the catalog parameter names
	 */
	public String[] getParameter() {
		return catapi.getParameter();
	}

	/**
	 * @return the database fields, as the saved catalog holds them, of the query of the report
	 *         that the handle belongs to
	 */
	public String[] getDBFields(String handle) {
		// Uses catapi.cat directly, not getEditCatalog, so the fields always come from the saved
		// catalog even where getEditCatalog is overridden.
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj == null) {
			setError("getDBFields(\"" + handle + "\"): Illegal handle " + handle + '.');
			// An empty array, not null, on a bad handle, so callers can loop over the result
			// without a check.
			return new String[0];
		}
		JetUUniverse.setUniverse(catapi.cat);
		JetUDatabase db = catapi.cat.getDatabase(getDataSourceName(obj));
		// An unknown data source passes a null query to catapi.getDBFields.
		return catapi.getDBFields(db == null ? null : db.GetQueryByResourceName(getQueryName(obj)));
	}

	/**
	 * @return the formulas that the query of the report that the handle belongs to can use
	 */
	public String[] getFormulae(String handle) {
		Vector v = getValidToQuery(handle, "getFormulae", false);
		String[] names = new String[v.size()];
		// Filled from the end, but each name keeps the position of its entry in the vector.
		for (int i = names.length; --i >= 0;)
			names[i] = ((JetUFormula) v.elementAt(i)).getResourceName();
		return names;
	}

	/**
	 * @return the summaries that the query of the report that the handle belongs to can use
	 */
	public String[] getSummaries(String handle) {
		Vector v = getValidToQuery(handle, "getSummaries", true);
		String[] names = new String[v.size()];
		for (int i = names.length; --i >= 0;)
			names[i] = ((JetUSummary) v.elementAt(i)).getResourceName();
		return names;
	}

	/**
	 * Shared by getFormulae and getSummaries; method only names the caller in the error message. A
	 * bad handle, unknown data source or null result all give an empty vector.
	 */
	private Vector getValidToQuery(String handle, String method, boolean summaries) {
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj == null) {
			setError(method + "(\"" + handle + "\"): Illegal handle " + handle + '.');
			return new Vector();
		}
		JetUUniverse universe = getEditCatalog();
		JetUDatabase db = universe.getDatabase(getDataSourceName(obj));
		if (db == null)
			return new Vector();
		Vector v = summaries ? db.getAllSumsValidToQuery(getQueryName(obj)) : db.getAllFomulasValidToQuery(getQueryName(obj));
		return v == null ? new Vector() : v;
	}

	/**
	 * @return the default format of the mapping name in the catalog the designer edits on
	 */
	String getFormat(JetObject obj, String field) {
		return getFormat(obj, field, getEditCatalog());
	}

	/**
	 * @return the default format for the data type of the mapping name, looked up in the data
	 *         source and query of the report of the object; "" when it is not found
	 */
	String getFormat(JetObject obj, String field, JetUUniverse universe) {
		// E.g. a field that resolves to a column gets DataTypeUtils' default format for its SQL
		// type; an unresolved field gets "".
		JetUResourceEntity res = getResource(obj, field, universe);
		DbColDesc col = res == null ? null : res.getColDesc();
		return col == null ? "" : DataTypeUtils.getDefaultFormat(col.getSqlType());
	}

	/**
	 * @return the formats that fit the data type of the field object, its default format first
	 */
	String[] getFormats(JetObject obj, JetUUniverse universe) {
		// Objects other than database fields have no mapping name, so they get the single entry
		// "".
		String field = obj instanceof JetRptDBField ? ((JetRptDBField) obj).columnName.get() : null;
		JetUResourceEntity res = getResource(obj, field, universe);
		DbColDesc col = res == null ? null : res.getColDesc();
		if (col == null)
			return new String[] {""};
		Vector formats = new Vector();
		// The default format comes first. The extra formats follow as strings, skipping nulls and
		// any already listed, so a default that is also an extra format appears once.
		formats.addElement(DataTypeUtils.getDefaultFormat(col.getSqlType()));
		Vector more = ReportFormat.getMoreFormat(col);
		for (int i = 0; more != null && i < more.size(); i++) {
			Object f = more.elementAt(i);
			if (f != null && !formats.contains(f.toString()))
				formats.addElement(f.toString());
		}
		String[] ss = new String[formats.size()];
		formats.copyInto(ss);
		return ss;
	}

	/**
	 * @return the mapping names that change the property at runtime, empty when none does
	 */
	Vector getChangedByFields(JetObject obj, String property) {
		// Holds at most one name: the object the property is set to change by, when that is set
		// and not empty.
		Vector fields = new Vector();
		JetProperty prop = obj.nameToProperty(property);
		if (prop != null && prop.isChangeByOther()) {
			String name = prop.getChangeByObjectName();
			if (name != null && name.length() > 0)
				fields.addElement(name);
		}
		return fields;
	}

	/**
	 * Checks that group1 is a group inside the report or group that the header or footer obj
	 * belongs to, and that group2, when given, is a group inside group1.
	 */
	boolean checkGroupby(JetObject obj, String group1, String group2) {
		// Report header and footer search the whole report from its root; any other header or
		// footer searches from its parent only. group2 is then looked for inside group1 alone.
		JetObject scope = obj instanceof JetRptReportHeaderPanel || obj instanceof JetRptReportFooterPanel ? JetObject.getRoot(obj) : (JetObject) obj.getParent();
		if (!(scope instanceof JetContainable) || group1 == null)
			return false;
		JetRptGroupPanel g = findGroup((JetContainable) scope, group1);
		if (g == null)
			return false;
		return group2 == null || findGroup(g, group2) != null;
	}

	/**
	 * Depth-first in child order, matching groupBy ignoring case, so the first match wins. The
	 * report panel is never a match, and the search descends only into group and page panels;
	 * groupBy must not be null.
	 */
	private JetRptGroupPanel findGroup(JetContainable parent, String groupBy) {
		Vector v = parent.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptGroupPanel && !(o instanceof JetRptReportPanel)) {
				String by = ((JetRptGroupPanel) o).groupBy.get();
				if (groupBy.equalsIgnoreCase(by))
					return (JetRptGroupPanel) o;
			}
			if (o instanceof JetRptGroupPanel || o instanceof JetRptPagePanel) {
				JetRptGroupPanel g = findGroup((JetContainable) o, groupBy);
				if (g != null)
					return g;
			}
		}
		return null;
	}

	/**
	 * @return true when the types hold the SQL type; Types.OTHER among them takes any type
	 */
	boolean validType(int[] types, int sqlType) {
		// A null type list places no restriction, so every SQL type passes.
		if (types == null)
			return true;
		for (int i = types.length; --i >= 0;) {
			if (types[i] == sqlType || types[i] == Types.OTHER)
				return true;
		}
		return false;
	}

	/**
	 * @return true when the name is one of the mapping names, ignoring case
	 */
	boolean checkMappingName(String[] names, String name) {
		return names != null && name != null && exist(names, name);
	}

	/**
	 * @return true when the mapping of every row or column field is one of the names
	 */
	boolean checkMappingName(String[] names, CTRowColFieldInfo[] infos) {
		// Null or empty infos pass; the loop stops at the first mapping not among the names.
		for (int i = 0; infos != null && i < infos.length; i++) {
			if (!checkMappingName(names, infos[i].mapping))
				return false;
		}
		return true;
	}

	/**
	 * @return true when the mapping of every aggregate field is one of the names
	 */
	boolean checkMappingName(String[] names, CTAggFieldInfo[] infos) {
		for (int i = 0; infos != null && i < infos.length; i++) {
			if (!checkMappingName(names, infos[i].mapping))
				return false;
		}
		return true;
	}

	/**
	 * @return true when the set holds the string exactly
	 */
	boolean isInSet(String[] set, String s) {
		// Unlike checkMappingName, the match is exact and case-sensitive; null entries never
		// match.
		for (int i = 0; set != null && i < set.length; i++) {
			if (set[i] != null && set[i].equals(s))
				return true;
		}
		return false;
	}

	/**
	 * Writes the crosstab field infos for a message, e.g. "CTAggFieldInfo[]{CTAggFieldInfo{...}}".
	 */
	String ctChildrenInfo(String className, Object[] infos) {
		if (infos == null)
			return "null";
		// Each info is written through its toString; an empty array gives e.g.
		// "CTAggFieldInfo[]{}".
		StringBuffer s = new StringBuffer(className);
		s.append("[]{");
		for (int i = 0; i < infos.length; i++) {
			if (i > 0)
				s.append(',');
			s.append(infos[i]);
		}
		s.append('}');
		return s.toString();
	}

	/**
	 * Gives the built-in chart types of an API chart type: one type, or a primary and a second
	 * type for a combined chart; empty for an unknown chart type.
	 */
	static ArrayList mapChartType(int type) {
		// An index in range adds the one code CHARTCODE holds for it; e.g. index 3 gives the
		// fourth built-in type read row by row.
		ArrayList types = new ArrayList();
		if (type >= 0 && type < CHARTCODE.length)
			types.add(Integer.valueOf(CHARTCODE[type]));
		return types;
	}
}
