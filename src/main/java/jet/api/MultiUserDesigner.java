/*
 * Extends the report Designer so several users can edit one catalog at once: reports are built
 * against a pair of catalogs held by MultiUserCatalogAPI, the shared `cat` and the `editCat`
 * working copy, and lookups also see catalog entries the calling user has locked. Each public call
 * checks the caller where needed, clears messages with clearMsg, finds report objects by qualified
 * name in the inherited `handles` map, and reports failure by setError or setWarning plus a null
 * or false result. New objects are registered in `handles` under their qualified names, with
 * createHandles adding their descendants, so later calls can address them. Lock data comes from
 * the catalog API's `userList` (handles per user) and `lockList` (UserData per handle).
 */
package jet.api;

import guitools.GuiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTextObject;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * Designer whose catalog API is always a MultiUserCatalogAPI, which is why methods cast `catapi`
 * to reach `cat`, `editCat`, `lockList` and `userList`.
 */
public class MultiUserDesigner extends Designer {
   
	/**
	 * Package-level constructor wrapping a catalog API that already exists; it sets the same
	 * `iType` code as the public constructors.
	 */
	MultiUserDesigner(MultiUserCatalogAPI capi) {
		super(capi);
		iType = 3;
	}
	
	/**
	 * Opens the catalog with no user information, so no credentials are stored and checkUser is
	 * skipped during construction.
	 */
	public MultiUserDesigner(String catDir, String cat) throws ReadFailureException, UniverseFileException {
		this(catDir, cat, (DesignerUserInfo) null);
	}
	
	/**
	 * Stores the caller's identity, checks it, then opens the catalog file or builds default
	 * catalogs when no file is found. Lookup order for catDir "c" and cat "sales": c/sales, then
	 * c/sales.cat, then c/sales.cat.xml.
	 */
	public MultiUserDesigner(String catDir, String cat, DesignerUserInfo info) throws ReadFailureException, UniverseFileException {
		iType = 3;
		// Environment check runs before any user or catalog state is set up.
		Env.checkEnv(null);
		if (info != null) {
			// A uid with no key that equals one of two fixed values is kept as `callerid` instead
			// of as a uid/key pair; any other info keeps both uid and key, even if one is null.
			if (info.key == null && info.uid != null && (info.uid.equals("Pasdf56q890weB2s5fC43fDE") || info.uid.equals("89Sfdswer470eGs190dfew324C")) )
				callerid = info.uid;
			else {
				uid = info.uid;
				key = info.key;
			}
		}
		// checkUser only runs when a full uid/key pair or a caller id is present; otherwise
		// construction goes on unchecked.
		if (uid != null && key != null || callerid != null )
			checkUser();
		// An empty report home only raises a warning, so construction still goes ahead.
		if (getReporthome() == null || getReporthome().length() == 0) {
			setWarning("Please set valid report home.");
		}
		// The first path that exists wins, so a file named exactly `cat` is preferred over the
		// same name with a .cat or .cat.xml suffix.
		if (new File(catDir,cat).exists())
			catapi = new MultiUserCatalogAPI(catDir,cat);
		else if ((new File(catDir,cat + ".cat")).exists())
			catapi = new MultiUserCatalogAPI(catDir,cat + ".cat");
		else if ((new File(catDir,cat + ".cat.xml")).exists())
			catapi = new MultiUserCatalogAPI(catDir,cat + ".cat.xml");
		else {
			// No catalog file was found, so two separate default universes are built from the same
			// path and handed to the catalog API as its pair of catalogs.
			if(cat.endsWith(".cat")||cat.endsWith(".cat.xml")){
				JetUUniverse cat1 = JetUUniverse.BuildDefaultUniverse(catDir+File.separatorChar+cat);
				JetUUniverse cat2 = JetUUniverse.BuildDefaultUniverse(catDir+File.separatorChar+cat);
				String suffix =  ".cat";
				// Strips the suffix and remembers it. "sales.cat" gives "sales" with ".cat";
				// "sales.cat.xml" fails the first test, because it ends in ".xml", and gives
				// "sales" with ".cat.xml".
				if(cat.endsWith(".cat"))
					cat = cat.substring(0,cat.indexOf(".cat"));					
				else if(cat.endsWith(".cat.xml")){
					 cat = cat.substring(0,cat.indexOf(".cat.xml"));
					 suffix = ".cat.xml";
				}
				// A name with neither suffix falls to the else branch below, which builds both
				// universes from the name plus ".cat" and uses the constructor without a suffix
				// argument.
				catapi = new MultiUserCatalogAPI(cat1, cat2, catDir, cat,suffix);
			}
			else
				catapi = new MultiUserCatalogAPI(JetUUniverse.BuildDefaultUniverse(catDir+File.separatorChar+cat+".cat"), JetUUniverse.BuildDefaultUniverse(catDir+File.separatorChar+cat+".cat"), catDir, cat);
		}
	}

	/**
	 * Re-runs checkUser on every call; when the check fails, the stored error text is reported
	 * again and null is returned.
	 */
	public MultiUserCatalogAPI getMultiUserCatalogAPI() {
		checkUser();
		if (isOK)
			return (MultiUserCatalogAPI)catapi;
		else {
			setError(errorinfo);
			return null;
		}
	}
	
	/**
	 * Creates the report against the catalog's default data source, passing the optional single
	 * query straight through.
	 */
	@Override
	public String create(String rpt, String user, String query) {
		return create(rpt, catapi.getDefaultDataSourceName(), user, query);
	}

	/**
	 * Returns the new report's handle, or null with an error when the user check fails, when the
	 * handle is already registered, or when a report file already exists at the path for that
	 * handle.
	 */
	public String create(String rpt, String datasource, String user, String query) {
		checkUser();
		if (isOK) {
			String handle = getReportHandle(rpt);
			File file = new File(getReportFileName(handle));
			clearMsg();
			// Both the in-memory handle map and the file system are checked, so a report saved
			// earlier but not opened in this designer still blocks creation.
			if (handles.get(handle) != null || file.exists()) {
				setError("create(\"" + rpt + "\",\"" + user + "\"): Report " + rpt + " has existed in current catalog.");
			}
			else {
				String ret;
				// A null result from the inner create falls through to the shared null return; any
				// error was already recorded by that call.
				if ((ret = create(file, handle, datasource, user, query)) != null) {
					return ret;
				}
			}
		}
		else {
			setError(errorinfo);
		}
		return null;
	}

	/**
	 * A null query means the report is offered every query that getQueries returns for the data
	 * source name; otherwise it gets a one-element array. The report is always built against
	 * `editCat`, not the shared catalog.
	 */
	String create(File file, String handle, String datasource, String user, String query) {
		return create(file, handle, user, query == null ? getQueries(datasource) : new String[] {query}, datasource, ((MultiUserCatalogAPI)catapi).editCat);
	}
	
	/**
	 * Creates a child object of the given type code under the object registered as `parent` and
	 * returns the child's qualified name. Invalid input records an error and returns null; a
	 * clashing instance name only warns and falls back to the default name.
	 */
	public String insert(String user, String parent, int type, String name, String field) {
		clearMsg();
		// Type codes 0 and 1 are rejected before any handle lookup, since those classes can have
		// no parent.
		if (type == 0 || type == 1) {
			setError("insert(\"" + parent + "\"," + type + ",\"" + name + "\"): The " + CLASSNAME[type] + " can not insert any parent.");
		}
		else {
			// An unknown handle, or a parent that cannot hold children, ends in an error at the
			// bottom of this method.
			JetObject obj = (JetObject)handles.get(parent);
			if (obj != null) {
				if (obj instanceof JetContainable) {
					JetObject child = null;
					switch (type) {
					case 2:
						Vector v;
						// A group can only go into a page panel or another group panel; in any
						// other parent the switch stops with `child` still null.
						if (obj instanceof JetRptPagePanel || obj instanceof JetRptGroupPanel) {
							child = new JetRptGroupPanel();
							((JetRptGroupPanel)child).setEditable();
							((JetRptGroupPanel)child).groupBy.set(field);
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\"): Cannont insert group into " + parent + ", because of the " + parent + " is not a page or group instance.");
							break;
						}
						// Detail and group panels already under the parent are moved into the new
						// group. Their handles are removed first, so they can be registered again
						// under new qualified names when the group is registered below.
						v = ((JetContainable)obj).getChildren();
						for (int i=0; i<v.size(); i++) {
							JetObject cld = (JetObject)v.elementAt(i);
							// Only detail and group panels move; every other kind of child stays
							// directly under the original parent.
							if (cld instanceof JetRptDetailPanel || cld instanceof JetRptGroupPanel) {
								String handle = cld.getQualifyName();
								handles.remove(handle);
								destroyHandles((JetContainable)cld, handle);
								((JetContainable)obj).remove(cld);
								((JetContainable)child).add(cld);
							}
						}
						// Every new group gets its own header and footer named GroupHeader and
						// GroupFooter, added after any moved panels.
						JetObject header = new JetRptGroupHeaderPanel();
						header.setEditable();
						header.setInstName("GroupHeader");
						((JetContainable)child).add(header);
						JetObject footer = new JetRptGroupFooterPanel();
						footer.setEditable();
						footer.setInstName("GroupFooter");
						((JetContainable)child).add(footer);
						break;
					// Codes 3 to 9, like 10 and 16 to 50 below, are reported as not taking a
					// mapping name, so this method never creates them.
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Insert " + CLASSNAME[type] + " unnecessary mapping name.");
						break;
					case 10:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
					case 46:
					case 47:
					case 48:
					case 49:
					case 50:
						setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Insert " + CLASSNAME[type] + " unnecessary mapping name.");
						break;
					// Database field: the mapping name must appear among the column names visible
					// to this user for the parent's query, which includes queries the user has
					// locked.
					case 11:
						if (obj instanceof JetRptSection || obj instanceof JetRptTextObject) {
							if (checkMappingName(getDBFields(parent,user), field)) {
								child = new JetRptDBField();
								((JetRptDBField)child).setEditable();
								((JetRptDBField)child).columnName.set(field);
								((JetRptDBField)child).format.set(getFormat(obj, field));
							}
							else {
								setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Mapping name " + field + " of DBField "
								 + "cannot be used in current query.");
							}
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Cannont insert database field into " + parent + ", because of the " + parent + " is not a section or text object.");
						}
						break;
					// This branch checks the name with getDBFields(parent) without the user
					// argument, yet still creates a JetRptDBField.
					case 12:
						if (obj instanceof JetRptSection || obj instanceof JetRptTextObject) {
							if (checkMappingName(getDBFields(parent), field)) {
								child = new JetRptDBField();
								((JetRptDBField)child).setEditable();
								((JetRptDBField)child).columnName.set(field);
								((JetRptDBField)child).format.set(getFormat(obj, field));
							}
							else {
								setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Illegal mapping name of parameter.");
							}
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Cannont insert parameter into " + parent + ", because of the " + parent + " is not a section or text object.");
						}
						break;
					// Formula: checked against getFormulae for this user. The format lookup passes
					// class type 9, so it reads from `editCat` when this user holds the lock on
					// that formula and from the shared catalog otherwise.
					case 13:
						if (obj instanceof JetRptSection || obj instanceof JetRptTextObject) {
							if (checkMappingName(getFormulae(parent, user), field)) {
								child = new JetRptDBField();
								((JetRptDBField)child).setEditable();
								((JetRptDBField)child).columnName.set(field);
								((JetRptDBField)child).format.set(getFormat(getDataSourceName(obj), obj, field, 9, user));
							}
							else {
								setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Mapping name " + field + " of formula "
								 + "cannot be used in current query.");
							}
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Cannont insert formula into " + parent + ", because of the " + parent + " is not a section or text object.");
						}
						break;
					// Summary: the name must be visible to the user, and the target must not be a
					// page header or footer.
					case 14:
						if (obj instanceof JetRptSection || obj instanceof JetRptTextObject) {
							if (checkMappingName(getSummaries(parent, user), field)) {
								// Page header and footer are refused even when the mapping name is
								// valid.
								if (obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptPageFooterPanel) {
									setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): " + JResource.getMessage("RPT_CANNOT_INS_AGG") + ' ' + parent + '.');
								}
								else if (obj instanceof JetRptDetailPanel || checkGroupby1(obj, field, user)) {
									child = new JetRptDBField();
									((JetRptDBField)child).setEditable();
									((JetRptDBField)child).columnName.set(field);
									String data = getDataSourceName(obj);
									((JetRptDBField)child).format.set(getFormat(data, obj, field, 10, user));
								}
								else {
									setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): " + JResource.getMessage("RPT_CANNOT_INS_AGG") + ' ' + parent + '.');
								}
							}
							else {
								setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Mapping name " + field + " of summary "
								 + "cannot be used in current query.");
							}
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Cannont insert summary into " + parent + ", because of the " + parent + " is not a section or text object.");
						}
						break;
					// Parameter: checked against the parameter names visible to the user, then
					// built as a JetRptParameterField whose format is looked up with class type
					// 11.
					case 15:
						if (obj instanceof JetRptSection || obj instanceof JetRptTextObject) {
							if (checkMappingName(getParameter(user), field)) {
								child = new JetRptParameterField();
								((JetRptParameterField)child).setEditable();
								((JetRptParameterField)child).param.set(field);
								((JetRptParameterField)child).format.set(getFormat(getDataSourceName(obj), obj, field, 11, user));
							}
							else {
								setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Illegal mapping name of parameter.");
							}
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Cannont insert parameter into " + parent + ", because of the " + parent + " is not a section or text object.");
						}
						break;
					// A barcode is created whenever the parent is a section or text object. Its
					// column name is only set when `field` is a valid database field; an invalid
					// name gives no error.
					case 60:
						if (obj instanceof JetRptSection || obj instanceof JetRptTextObject) {
							child = new JetRptBarcode();
							((JetRptBarcode)child).setEditable();
							if (checkMappingName(getDBFields(parent), field)) {
								((JetRptDBField)child).columnName.set(field);
							}
						}
						else {
							setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Cannont insert barcode field into " + parent + ", because of the " + parent + " is not a section or text object.");
						}
						break;
					default:
						setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Illegal class type.");
						break;
					}
					// Only a non-null child reaches this point; every error branch above left
					// `child` null and drops through to return null.
					if (child != null) {
						// A name already used under the parent is dropped with a warning, so the
						// child keeps the default instance name it was given at creation.
						if (checkName((JetContainable)obj, name)) {
							setWarning("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): The " + name + " has existed in " + parent + '.');
							name = null;
						}
						if (name != null && name.length() > 0) {
							child.setInstName(name);
						}
						// Sections get the child at index 0, in front of existing content; other
						// containers append it.
						if (obj instanceof JetRptSection) {
							((JetRptSection)obj).add(child, 0);
						}
						else {
							((JetContainable)obj).add(child);
						}
						// The handle is read back after insertion, since the qualified name
						// depends on the parent the child now sits in.
						name = child.getQualifyName();
						handles.put(name, child);
						// Registering a group's descendants here is what puts the moved detail and
						// group panels, and the new header and footer, back into `handles`.
						if (child instanceof JetRptGroupPanel)
							createHandles((JetContainable)child, name);
						// afterInit is called only after the child is attached and registered.
						if (child instanceof JRObjectTemplate)
							((JRObjectTemplate)handles.get(name)).afterInit();
						return name;
					}
				}
				else {
					setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): The " + parent + " is not a container.");
				}
			}
			else {
				setError("insert(\"" + user + "\"," + parent + "\"," + type + ",\"" + name + "\",\"" + field + "\"): Illegal handle " + parent + '.');
			}
		}
		return null;
	}
	
	/**
	 * Chart insert: the parameter named `field` becomes the chart title and `user` becomes the id
	 * used for lock-aware lookups. Fallback to an orthogonal layout is always enabled.
	 */
	public String insert(String rpt, String name, String field, int type, String group1, String group2, String summary, ChartLegendInfo legend, ChartLabelInfo label, String user) {
		return insertChart(rpt,name,field,type,group1,group2,summary,legend,label,user,true);
	}
	
	/**
	 * Turns the public chart type code into one or two subtypes through mapChartType, then hands
	 * them to createChart with the single summary wrapped in an array.
	 */
	private String insertChart(String rptName, String instName, String chartTitle, int type, String group1, String group2, String summary, ChartLegendInfo li, ChartLabelInfo ti, String rptID, boolean fall2Orthogonal) {	
		ArrayList types = mapChartType(type);
		int subType = -1;
		int mSubType = -1;
		boolean minor = false;
		// check types
		if (types == null || types.size() == 0) {
			String chartType = CHARTTYPE[0];
			for (int i = 1; i < CHARTTYPE.length; i++) {
				chartType += ", " + CHARTTYPE[i];
			}
			chartType += '.';
			setError("insert chart: Illegal chart type " + type + ". The type must be one of the " + chartType + " that have been defined in the Designer.");
			return null;
		} else if (types.size() == 1)
			subType = ((Integer) types.get(0)).intValue();
		else {
			// Two entries mean a combined chart: the first is the main subtype and the second is
			// the minor subtype, so `minor` becomes true.
			subType = ((Integer) types.get(0)).intValue();
			mSubType = ((Integer) types.get(1)).intValue();
			minor = true;
		}
		String[] summaries = new String[] { summary };
		return createChart(rptName, instName, chartTitle, minor, subType, mSubType, group1, group2, summaries, li, ti, rptID,fall2Orthogonal);
	}
	
	/**
	 * Checks where the chart goes and which groups and summaries it uses, builds it with
	 * ChartHandler, attaches and registers it, and returns its handle or null.
	 */
	private String createChart(String rptName, String instName, String chartTitle, boolean minor, int subType, int mSubType, String alongX, String alongY, String[] summaries, ChartLegendInfo li, ChartLabelInfo ti, String rptID,boolean fall2Orthogonal) {
		clearMsg();
		// An empty second group is treated the same as a missing one, which selects the
		// single-group path below.
		if (alongY != null && alongY.length() == 0) {
			alongY = null;
		}
		JetObject obj = (JetObject)handles.get(rptName);
		if (obj != null) {
			// Charts may only go in report or group header and footer panels.
			if (obj instanceof JetRptReportHeaderPanel || obj instanceof JetRptReportFooterPanel || obj instanceof JetRptGroupHeaderPanel || obj instanceof JetRptGroupFooterPanel) {
				boolean wrong = false;
				// Every summary must be visible to the user as either a summary or a formula.
				for (int i = 0; i < summaries.length; i++) {
					if (checkMappingName(getSummaries(rptName, rptID), summaries[i]) || checkMappingName(getFormulae(rptName, rptID), summaries[i])) {
					}
					else {
						wrong = true;
						break;
					}
				}
				if (wrong) {
					new Exception("Illegal").printStackTrace();
					setError("insert chart: Illegal aggregate function mapping name " + summaries + '.');
				}
				else if (alongX == null || alongX.length() == 0 || alongX.equalsIgnoreCase("report")) {
					setError("insert chart: The parameter group1 can not be null, blank or report.");
				}
				else if (!checkMappingName(getDBFields(rptName, rptID), alongX) && !checkMappingName(getFormulae(rptName, rptID), alongX)) {
					setError("insert chart: Illegal mapping name " + alongX + '.');
				}
				else {
					ChartHandler ch = null;
					if (alongY != null && alongY.equalsIgnoreCase("report")) {
						setError("insert chart: The parameter group2 can not be report.");
					}
					else if (alongY == null) {
						// `ch` stays null on every failed check, so the creation block below is
						// skipped and null is returned.
						if (checkGroupby(obj, alongX, alongY)) {
							for (int i = 0; i < summaries.length; i++) {
								if (!checkGroupby(rptName, alongX, summaries[i], rptID)) {
									wrong = true;
									break;
								}
							}
							if (!wrong) {
								ch = new ChartHandler();
							}
							else {
								setError("insert chart: " + summaries + " is not a aggregate function grouped by " + alongX + '.');
							}
						}
						else {
							setError("insert chart: The " + alongX + " is not a group of " + rptName + '.');
						}
					}
					else if (!checkMappingName(getDBFields(rptName, rptID), alongY) && !checkMappingName(getFormulae(rptName, rptID), alongY)) {
						setError("insert chart: Illegal mapping name " + alongY + '.');
					}
					else if (checkGroupby(obj, alongX, alongY)) {
						for (int i = 0; i < summaries.length; i++) {
							if (!checkGroupby(rptName, alongY, summaries[i], rptID)) {
								wrong = true;
								break;
							}
						}
						if (!wrong) {
							ch = new ChartHandler();
						}
						else {
							setError("insert chart: The " + summaries + " is not a aggregate function grouped by " + alongY + '.');
						}
					}
					else {
						setError("insert chart: The " + alongX + " is not a group of " + rptName + " or " + alongY + " is not a group of " + alongX + '.');
					}
					if (ch != null) {
						// With one group, that group is moved into the `alongY` slot and `alongX`
						// is cleared, so ChartHandler.create always receives the grouping it must
						// have in its first group position.
						if (alongY == null) {
							alongY = alongX;
							alongX = null;
						}
						// The chart reads from the data source of the report root that contains
						// the target panel.
						JetRptChartPlatform chartPlat = ch.create(((JetRptReportPanel)JetObject.getRoot(obj)).getDataSource(null), chartTitle, minor, subType, mSubType, alongY, alongX, summaries, li, ti,fall2Orthogonal);
						((JetContainable)obj).add(chartPlat);
						// The chart is already attached when the name is checked; a clashing name
						// only warns and the default name stays.
						if (checkName((JetContainable)obj, instName)) {
							setWarning("insert chart: The " + instName + " has existed in " + rptName + '.');
							instName = null;
						}
						if (instName != null && instName.length() > 0) {
							chartPlat.setInstName(instName);
						}
						String handle = chartPlat.getQualifyName();
						handles.put(handle, chartPlat);
						// Registers the chart's descendants so its parts can be addressed through
						// their own handles.
						createHandles(chartPlat, handle);
						return handle;
					}
				}
			}
			else {
setError("insert chart: The chart can not be put into the " + rptName + '.' + " Because  it only can be put in the header/footer of report or group.");
}
		}
		else {
			setError("insert chart: Illegal handle " + rptName + '.');
		}
		return null;
	}
	
	/**
	 * Adds a crosstab to a report or group header or footer. Rows, columns and aggregates must all
	 * be mapping names visible to the user; it returns the crosstab handle or null.
	 */
	public String insert(String rpt, String name, CTRowColFieldInfo[] cols, CTRowColFieldInfo[] rows, CTAggFieldInfo[] aggfields, String rptID) {
		clearMsg();
		// Makes `editCat` the current universe before building, so the crosstab resolves names
		// against the editable catalog.
		JetUUniverse.setUniverse(((MultiUserCatalogAPI)catapi).editCat);
		// At least one aggregate field is required; an empty or null array is rejected before the
		// parent is looked up.
		if (aggfields != null && aggfields.length != 0) {
			JetObject rptObj = (JetObject)handles.get(rpt);
			if (rptObj != null) {
				if (rptObj instanceof JetContainable) {
					if (rptObj instanceof JetRptReportHeaderPanel || rptObj instanceof JetRptReportFooterPanel || rptObj instanceof JetRptGroupHeaderPanel || rptObj instanceof JetRptGroupFooterPanel) {
						String[] stmts = getDBFields(rpt, rptID);
						String[] sums = getFormulae(rpt, rptID);
						// Each of the three arrays passes if all its names are DB fields or all
						// are formulas, as checkMappingName judges the whole array against one
						// list.
						if ((checkMappingName(stmts, cols) || checkMappingName(sums, cols)) && (checkMappingName(stmts, rows) || checkMappingName(sums, rows)) && (checkMappingName(stmts, aggfields) || checkMappingName(sums, aggfields))) {
							// The crosstab handler is created once and reused by later crosstab
							// inserts.
							if (cthandler == null) cthandler = new CrosstabHandler();
							JetRptCTCrossTab child = cthandler.create(((JetRptReportPanel)JetObject.getRoot(rptObj)).getDataSource(null), cols, rows, aggfields);
							if (name != null && name.length() > 0) {
								child.setInstName(name);
							}
							((JetContainable)rptObj).add(child);
							// Default formats: aggregate cells get "#,###.00"; other crosstab
							// fields get the first format returned for them from the shared
							// catalog `cat`.
							Vector v = child.getChildren();
							for (int i=0; i<v.size(); i++) {
								JetObject obj = ((JetObject)v.elementAt(i));
								if (obj instanceof JetRptCTDBField) {
									if (obj instanceof JetRptCTAggField) {
										((JetRptCTDBField)obj).format.set("#,###.00");
									}
									else {
										((JetRptCTDBField)obj).format.set(getFormats(obj, ((MultiUserCatalogAPI)catapi).cat)[0]);
									}
								}
							}
							name = child.getQualifyName();
							handles.put(name, child);
							createHandles(child, name);
							// setEditable runs here after registration; the layout variant below
							// calls it before any property is set.
							child.setEditable();
							return name;
						}
						else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + "): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
						}
					}
					else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + "): The crosstab can not be put in the " + rptObj.getInstName() + ". Because of it only is put in the header/footer of page or group.");
					}
				}
				else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + "): The " + rpt + " is not a container.");
				}
			}
			else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + "): Illegal handle " + rpt + '.');
			}
		}
		else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + "): In a crosstab at least there is a aggregate field.");
}
		return null;
	}
	
	/**
	 * Same crosstab insert with layout options set before the crosstab is attached. It does not
	 * change the current universe, and it takes non-aggregate formats from `editCat`.
	 */
	public String insert(String rpt, String name, boolean avoidOrphan, boolean splitHeading, boolean summarize, boolean withRowLabel, boolean splitLabel, int valueMode, CTRowColFieldInfo[] cols, CTRowColFieldInfo[] rows, CTAggFieldInfo[] aggfields, String rptID) {
		clearMsg();
		if (aggfields != null && aggfields.length != 0) {
			JetObject rptObj = (JetObject)handles.get(rpt);
			if (rptObj != null) {
				if (rptObj instanceof JetContainable) {
					if (rptObj instanceof JetRptReportHeaderPanel || rptObj instanceof JetRptReportFooterPanel || rptObj instanceof JetRptGroupHeaderPanel || rptObj instanceof JetRptGroupFooterPanel) {
						String[] stmts = getDBFields(rpt, rptID);
						String[] sums = getFormulae(rpt, rptID);
						if ((checkMappingName(stmts, cols) || checkMappingName(sums, cols)) && (checkMappingName(stmts, rows) || checkMappingName(sums, rows)) && (checkMappingName(stmts, aggfields) || checkMappingName(sums, aggfields))) {
							if (cthandler == null) cthandler = new CrosstabHandler();
							JetRptCTCrossTab child = cthandler.create(((JetRptReportPanel)JetObject.getRoot(rptObj)).getDataSource(null), cols, rows, aggfields);
							// The mapping from arguments to properties is exact: summarize sets
							// rowTotalOnTop, splitHeading sets columnTotalOnLeft, withRowLabel
							// sets repeatRowHeader, splitLabel sets verticalLayout, and valueMode
							// sets boundaryValue.
							child.setEditable();
							child.boundaryValue.set(valueMode);
							child.rowTotalOnTop.set(summarize);
							child.columnTotalOnLeft.set(splitHeading);
							child.repeatRowHeader.set(withRowLabel);
							child.verticalLayout.set(splitLabel);
							child.avoidOrphanHeader.set(avoidOrphan);
							if (name != null && name.length() > 0) {
								child.setInstName(name);
							}
							((JetContainable)rptObj).add(child);
							Vector v = child.getChildren();
							for (int i=0; i<v.size(); i++) {
								JetObject obj = ((JetObject)v.elementAt(i));
								if (obj instanceof JetRptCTDBField) {
									if (obj instanceof JetRptCTAggField) {
										((JetRptCTDBField)obj).format.set("#,###.00");
									}
									else {
										((JetRptCTDBField)obj).format.set(getFormats(obj, ((MultiUserCatalogAPI)catapi).editCat)[0]);
									}
								}
							}
							name = child.getQualifyName();
							handles.put(name, child);
							createHandles(child, name);
							return name;
						}
						else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + ',' + rptID + "): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
						}
					}
					else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + ',' + rptID + "): The crosstab can not be put in the " + rptObj.getInstName() + ". Because of it only is put in the header/footer of page or group.");
					}
				}
				else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + ',' + rptID + "): The " + rpt + " is not a container.");
				}
			}
			else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + ',' + rptID + "): Illegal handle " + rpt + '.');
			}
		}
		else {
setError("insert(\"" + rpt + "\",\"" + name + "\"," + ctChildrenInfo("CTRowColFieldInfo", cols) + ',' + ctChildrenInfo("CTRowColFieldInfo", rows) + ',' + ctChildrenInfo("CTAggFieldInfo", aggfields) + ',' + rptID + "): In a crosstab at least there is a aggregate field.");
}
		return null;
	}
	
	/**
	 * Finds the query and data source behind the object, then asks the catalog API for the column
	 * mapping names that this user can see in that query.
	 */
	public String[] getDBFields(String handle, String user) {
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj != null) {
			String queryName = this.getQueryName(obj);
			String dataSourceName = this.getDataSourceName(obj);
			return ((MultiUserCatalogAPI)catapi).getColumnMappingnames(dataSourceName, queryName, user);
		}
		else {
			setError("getDBFields(\"" + handle + ", " + user + "\"): Illegal handle " + handle + '.');
			return null;
		}
	}

	/**
	 * Returns the base formula names for the handle, plus names that exist only through the user's
	 * locks: formulas the user has locked, and every formula valid to a query the user has locked.
	 */
	public String[] getFormulae(String handle, String user) {
		String[] formulaes = getFormulae(handle);
		Vector v = null;
		String datasource = getDataSourceName(getObj(handle));
		JetObject obj = getObj(handle);
		if (obj != null)
			datasource = getDataSourceName(obj);
		
		// Without a user, or when the user holds no locks, the base list is returned unchanged.
		if (user != null && ((MultiUserCatalogAPI)catapi).hasLock(user)) {
			Vector vv = (Vector)((MultiUserCatalogAPI)catapi).userList.get(user);
			v = new Vector();
			int j,k;
			// Goes through the user's locked handles from last to first; `lockList` maps each
			// handle to the UserData whose catalog node gives the resource name.
			for (int i=vv.size(); --i>=0;) {
				String handle1 = (String)vv.elementAt(i);
				// Class type 9 is the code insert uses when formatting formulas, so these are
				// locked formulas; names already in the base list are skipped.
				if (((MultiUserCatalogAPI)catapi).getClassType(((MultiUserCatalogAPI)catapi).getObj(handle1, user)) == 9) {
					String mappingname = ((JetUDBTreeNode)((UserData)((MultiUserCatalogAPI)catapi).lockList.get(handle1)).obj).getResourceName();
					if (!isInSet(formulaes, mappingname)) {
						v.addElement(mappingname);
					}
				}
				// Class type 5 is the code getQueries collects as query names; for a locked query,
				// all formulas valid to it in `editCat` for this data source are added.
				if (((MultiUserCatalogAPI)catapi).getClassType(((MultiUserCatalogAPI)catapi).getObj(handle1, user)) == 5) {
					String mappingname = ((JetUDBTreeNode)((UserData)((MultiUserCatalogAPI)catapi).lockList.get(handle1)).obj).getResourceName();
					Vector vv1 = ((MultiUserCatalogAPI)catapi).editCat.getDatabase(datasource).getAllFomulasValidToQuery(mappingname);
					if (vv1 != null) {
						for (int j1=vv1.size(); --j1>=0;) {
							String mappingname1 = ((JetUFormula)vv1.elementAt(j1)).getResourceName();
							if (!isInSet(formulaes, mappingname1)) {
								v.addElement(mappingname1);
							}
						}
					}
				}
			}
			// Extra names are appended after the base names in reverse order of collection. With
			// base {"F1"} and extras collected as ["F3","F2"], the result is {"F1","F2","F3"}.
			if ((k = v.size()) > 0) {
				j = formulaes.length;
				String[] ss = new String[j + k];
				System.arraycopy(formulaes, 0, ss, 0, j);
				formulaes = ss;
				for (int i=k; --i>=0; j++) formulaes[j] = (String)v.elementAt(i);
			}
		}
		return formulaes;
	}
	
	/**
	 * Same merge as getFormulae, for summaries: locked summaries with class type 10, plus
	 * summaries valid to locked queries.
	 */
	public String[] getSummaries(String handle, String user) {
		String[] summaries = getSummaries(handle);
		Vector v = null;
		String datasource = getDataSourceName(getObj(handle));

		if (user != null && ((MultiUserCatalogAPI)catapi).hasLock(user)) {
			Vector vv = (Vector)((MultiUserCatalogAPI)catapi).userList.get(user);
			v = new Vector();
			int j,k;
			for (int i=vv.size(); --i>=0;) {
				String handle1 = (String)vv.elementAt(i);
				if (((MultiUserCatalogAPI)catapi).getClassType(((MultiUserCatalogAPI)catapi).getObj(handle1, user)) == 10) {
					String mappingname = ((JetUDBTreeNode)((UserData)((MultiUserCatalogAPI)catapi).lockList.get(handle1)).obj).getResourceName();
					if (!isInSet(summaries, mappingname)) {
						v.addElement(mappingname);
					}
				}
				if (((MultiUserCatalogAPI)catapi).getClassType(((MultiUserCatalogAPI)catapi).getObj(handle1, user)) == 5) {
					String mappingname = ((JetUDBTreeNode)((UserData)((MultiUserCatalogAPI)catapi).lockList.get(handle1)).obj).getResourceName();
					// The result is used without a null check, unlike the formula lookup above.
					Vector vv1 = ((MultiUserCatalogAPI)catapi).editCat.getDatabase(datasource).getAllSumsValidToQuery(mappingname);
					for (int j1=vv1.size(); --j1>=0;) {
						String mappingname1 = ((JetUSummary)vv1.elementAt(j1)).getResourceName();
						// Also skips names already collected, so a summary reached through two
						// locked queries is added only once.
						if (!isInSet(summaries, mappingname1) && !v.contains(mappingname1)) {
							v.addElement(mappingname1);
						}
					}
				}
			}
			if ((k = v.size()) > 0) {
				j = summaries.length;
				String[] ss = new String[j + k];
				System.arraycopy(summaries, 0, ss, 0, j);
				summaries = ss;
				for (int i=k; --i>=0; j++) summaries[j] = (String)v.elementAt(i);
			}
		}
		return summaries;
	}
	
	/**
	 * True only when the summary or formula named `summary`, found in `editCat` for the report
	 * object's query, is grouped by `group`. Summaries compare their single group-by field
	 * ignoring case; any other resource, or none, gives false.
	 */
	boolean checkGroupby(String rpt, String group, String summary, String user) {
		JetObject obj = (JetObject)handles.get(rpt);
		boolean result = false;
		String queryName = getQueryName(obj);
		String dataSourceName = getDataSourceName(obj);
		
		JetUResourceEntity res = ((MultiUserCatalogAPI)catapi).editCat.getResourceByName(dataSourceName, queryName, summary);
		if (res instanceof JetUSummary)
			result = ((JetUSummary)res).getGroupByFld().equalsIgnoreCase(group);	
		else if (res instanceof JetUFormula)
			result = ((JetUFormula)res).isGroupBy(group);
		return result;
	}
	
	/**
	 * Base parameter names plus those of class type 11 that the user has locked, merged the same
	 * way as getFormulae.
	 */
	public String[] getParameter(String user) {
		String[] parameters = getParameter();
		Vector v = null;
		if (user != null && ((MultiUserCatalogAPI)catapi).hasLock(user)) {
			Vector vv = (Vector)((MultiUserCatalogAPI)catapi).userList.get(user);
			v = new Vector();
			int j,k;
			for (int i=vv.size(); --i>=0;) {
				String handle = (String)vv.elementAt(i);
				if (((MultiUserCatalogAPI)catapi).hasLock(user) && ((MultiUserCatalogAPI)catapi).getClassType(((MultiUserCatalogAPI)catapi).getObj(handle, user)) == 11) {
					String mappingname = ((JetUDBTreeNode)((UserData)((MultiUserCatalogAPI)catapi).lockList.get(handle)).obj).getResourceName();
					if (!isInSet(parameters, mappingname)) {
						v.addElement(mappingname);
					}
				}
			}
			if ((k = v.size()) > 0) {
				j = parameters.length;
				String[] ss = new String[j + k];
				System.arraycopy(parameters, 0, ss, 0, j);
				parameters = ss;
				for (int i=k; --i>=0; j++) parameters[j] = (String)v.elementAt(i);
			}
		}
		return parameters;
	}

	/**
	 * Base query names plus those of class type 5 that the user has locked, appended in reverse of
	 * collection order after the base list.
	 */
	@Override
	public String[] getQueries(String user) {
		String[] ss = getQueries();
		Vector v = null;
		if (user != null && ((MultiUserCatalogAPI)catapi).hasLock(user)) {
			Vector vv = (Vector)((MultiUserCatalogAPI)catapi).userList.get(user);
			v = new Vector();
			int j,k;
			for (int i=vv.size(); --i>=0;) {
				String handle = (String)vv.elementAt(i);
				if (((MultiUserCatalogAPI)catapi).hasLock(user) && ((MultiUserCatalogAPI)catapi).getClassType(((MultiUserCatalogAPI)catapi).getObj(handle, user)) == 5) {
					String mappingname = ((JetUDBTreeNode)((UserData)((MultiUserCatalogAPI)catapi).lockList.get(handle)).obj).getResourceName();
					if (!isInSet(ss, mappingname)) {
						v.addElement(mappingname);
					}
				}
			}
			if ((k = v.size()) > 0) {
				j = ss.length;
				String[] ss1 = new String[j + k];
				System.arraycopy(ss, 0, ss1, 0, j);
				ss = ss1;
				for (int i=k; --i>=0; j++) ss[j] = (String)v.elementAt(i);
			}
		}
		return ss;
	}

	/**
	 * Moves the report into the other designer and saves it there.
	 */
	public String saveTo(String rpt, String to, MultiUserDesigner md) {
		return saveTo(rpt, to, md, true);
	}

	/**
	 * Moves the report panel from this designer to `md` under the handle for `to`, binding its
	 * data source to `md`'s shared catalog. Any exception, including a handle that is missing or
	 * is not a report panel, records an error here and returns null.
	 */
	public String saveTo(String rpt, String to, MultiUserDesigner md, boolean issave) {
		try {
			JetRptReportPanel p = (JetRptReportPanel)handles.get(rpt);
			// The panel's handles are removed here before it is renamed, since every qualified
			// name under it changes with the report name.
			handles.remove(rpt);
			destroyHandles(p, rpt);
			rpt = getReportHandle(to);
			p.setInstName(rpt);
			// The data source is bound to `md`'s shared `cat`, not to its `editCat`.
			p.getDataSource(null).setUniverse(null, ((MultiUserCatalogAPI)md.catapi).cat);
			md.handles.put(rpt, p);
			md.createHandles(p, rpt);
			if (issave) {
				md.save(rpt);
			}
			return rpt;
		}
		catch (Exception ex) {
			// A failure after the handles were removed leaves the report registered in neither
			// designer.
			setError(ex);
		}
		return null;
	}

	/**
	 * Returns the editable catalog, so code that uses this method works on `editCat` rather than
	 * the shared catalog.
	 */
	protected JetUUniverse getEditCatalog() {
		return ((MultiUserCatalogAPI)catapi).editCat;
	}
	
	/**
	 * Picks the catalog to read a format from: `editCat` when the entry named by data source,
	 * field and class type is locked by `editorid`, otherwise the shared `cat`.
	 */
	String getFormat(String datasource, JetObject obj, String fieldname, int type, String editorid) {
		return getFormat(obj, fieldname, (((MultiUserCatalogAPI)catapi).isLock(((MultiUserCatalogAPI)catapi).getHandle(datasource, fieldname, type, editorid), editorid) ? ((MultiUserCatalogAPI)catapi).editCat : ((MultiUserCatalogAPI)catapi).cat));
	}
	
	/**
	 * Always reads formats from `editCat`; `user` does not affect the result.
	 */
	public String[] getFormats(String handle, String user) {
		return getFormats(getObj(handle), ((MultiUserCatalogAPI)catapi).editCat);
	}	

	/**
	 * Never returns null: an invalid handle records an error and gives an empty array, and an
	 * exception during the lookup gives an empty array with no message.
	 */
	public String[] getChangedByFields(String handle, String property, String user) {
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj != null) {
			try {
				Vector fields = getChangedByFields(obj, property);
				String[] ss = new String[fields.size()];
				fields.copyInto(ss);
				return ss;
			} catch (Exception ex) {
			}
		}
		else {
setError("getChangedByFields(\"" + handle + "\", \"" + property + "\", \"" + user + "\"): void handle");
		}
		return new String[]{};
	}
	
	/**
	 * Looks up `field` in `editCat` for the object's query and checks whether it is grouped by the
	 * group of the section containing the object.
	 */
	boolean checkGroupby1(JetObject obj, String field, String rid) {
		String queryName = getQueryName(obj);
		String dataSourceName = getDataSourceName(obj);
		JetUResourceEntity res = ((MultiUserCatalogAPI)catapi).editCat.getResourceByName(dataSourceName, queryName, field);
		// Walks up from the object to the nearest section, so a field inside a text object is
		// judged by the section around it.
		JetObject sec = obj;
		for (; sec != null && !(sec instanceof JetRptSection);)
			sec = (JetObject)sec.getParent();
		// Report header and footer sections compare against "REPORT"; any other section is assumed
		// to sit directly in a group panel whose groupBy value is used.
		String groupby = (sec instanceof JetRptReportHeaderPanel || sec instanceof JetRptReportFooterPanel ? "REPORT" : ((JetRptGroupPanel)sec.getParent()).groupBy.get());
		// An unknown name gives false; a found resource is treated as a JetUFormula, which
		// JetUSummary extends, as getControlFields' instanceof check shows.
		return (res == null ? false : ((JetUFormula)res).isGroupBy(groupby));
	}
	
	/**
	 * Lists mapping names that could drive the property at runtime: columns, formulas and
	 * summaries of the object's query whose SQL type fits the property. Summaries must also match
	 * the enclosing group.
	 */
	public String[] getControlFields(String handle, String property, String user) {
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj != null) {
			JetProperty pp = obj.nameToProperty(property);
			if (pp != null) {
				// A property that others cannot change gives a warning and a null result.
				if (pp.canChangeByOthers()) {
					int total = 0;
					Vector collist = null, formulalist = null, summarylist = null;
					int[] type = pp.getMatchingSqlType();
					JetRptDataSource dataSource = ((JetRptReportPanel)JetObject.getRoot(obj)).getDataSource(null);
					String queryName = this.getQueryName(obj);
					String dataSourceName = this.getDataSourceName(obj);
					try {
						// Class type 5 looks up this user's lock handle for the query. With no
						// lock handle, all three lists come from the report's own data source.
						String lockhandle = ((MultiUserCatalogAPI)catapi).getHandle(dataSourceName, queryName, 5, user);
						if (lockhandle == null) {
							collist = dataSource.getAllColumnsInCurQry(null);
							formulalist = dataSource.getAllFomulasInCurQuery(null);
							summarylist = dataSource.getSummariesInCurQuery(null);
						}
						else {
							UserData ud = (UserData)((MultiUserCatalogAPI)catapi).lockList.get(lockhandle);
							// The user's own lock on the query supplies the columns of the locked
							// query object; otherwise the data source's current columns are used.
							if (ud != null && ud.uID.equals(user)) {
								collist = ((JetUQueriable)ud.obj).getFields();
							}
							else {
								dataSource.getUniverse(null).getDatabase(dataSourceName).getQueriableByResourceName(queryName);
								collist = dataSource.getAllColumnsInCurQry(null);
							}
							// Formula and summary names come from the catalog API for this query
							// and user and are resolved in `editCat`.
							String[] ss = ((MultiUserCatalogAPI)catapi).getFormulaeForQuery(dataSourceName, queryName, user);
							formulalist = new Vector();
							for (int i= ss.length; --i>=0;)
								formulalist.addElement(((MultiUserCatalogAPI)catapi).editCat.getDatabase(dataSourceName).getFormulaByResourceName(ss[i]));
							summarylist = new Vector();
							ss = ((MultiUserCatalogAPI)catapi).getSummariesForQuery(dataSourceName, queryName, user);
							for (int i=ss.length; --i>=0;)
								summarylist.addElement(((MultiUserCatalogAPI)catapi).editCat.getDatabase(dataSourceName).getSummaryByResourceName(ss[i]));
						}
						// Sized for every candidate; only the first `total` slots get filled, and
						// the result is trimmed with arraycopy at the end.
						String[] resultlist = new String[(collist == null ? 0 : collist.size()) + (formulalist == null ? 0 : formulalist.size()) + (summarylist == null ? 0 : summarylist.size())];
						String groupby = null;
						// `obj` now climbs to the nearest group panel, so an object outside any
						// group gets a null `groupby`, and so does a group whose groupBy value is
						// blank.
						for (; obj != null && !(obj instanceof JetRptGroupPanel);)
							obj = (JetObject)obj.getParent();
						if (obj != null) {
							groupby = ((JetRptGroupPanel)obj).groupBy.get();
							if (groupby != null && groupby.trim().length() == 0)
								groupby = null;
						}
						// Candidates are added in reverse: formulas first, then summaries, then
						// columns.
						for (int i=formulalist == null ? 0 : formulalist.size(); --i >= 0;) {
							JetUFormula formula = (JetUFormula)formulalist.elementAt(i);
							DbColDesc col = formula.getColDesc();
							if (formula instanceof JetUSummary) {
								Vector groupbylist = formula.getGroupByVector();
								// A formula that is a summary is kept only if its group-by list
								// matches: empty when there is no group, or exactly one entry
								// equal to the group ignoring case. With group "Region",
								// ["Region"] passes but ["Region","Year"] fails on size.
								if ((groupbylist == null ? 0 : groupbylist.size()) != (groupby == null ? 0 : 1) || (groupby == null ? 0 : groupbylist.size()) > 1 || groupby != null && !groupby.equalsIgnoreCase(groupbylist.elementAt(0).toString())) {
									continue;
								}
							}
							if (col != null && validType(type, col.getSqlType()))
								resultlist[total++] = formula.getResourceName();
						}
						// Entries from the summary list need a group-by field equal to `groupby`,
						// where both null counts as a match under areEqualIgnoreCase.
						for (int i=summarylist == null ? 0 : summarylist.size(); --i >= 0;) {
							JetUSummary summary = (JetUSummary)summarylist.elementAt(i);
							DbColDesc col = summary.getColDesc();
							if (col != null && GuiUtil.areEqualIgnoreCase(groupby, summary.getGroupByFld()) && validType(type, col.getSqlType())) {
								resultlist[total++] = summary.getResourceName();
							}
						}
						// Columns are filtered only by SQL type; grouping does not apply to them.
						for (int i=collist == null ? 0 : collist.size(); --i >= 0;) {
							JetUResourceEntity col = (JetUResourceEntity)collist.elementAt(i);
							if (validType(type, col.getColDesc().getSqlType())) {
								resultlist[total++] = col.getResourceName();
							}
						}
						String[] result = new String[total];
						System.arraycopy(resultlist, 0, result, 0, total);
						return result;
					} catch (Exception ex) {
						setError(ex);
					}
				}
				else {
setWarning("getControlFields(\"" + handle + "\",\"" + property + "\"): Property " + property + " of " + handle + " cannot be changed at runtime.");
				}
			}
			else {
setError("getControlFields(\"" + handle + "\",\"" + property + "\"): " + property + " is not a property in " + handle + '.');
			}
		}
		else {
setError("getControlFields(\"" + handle + "\",\"" + property + "\"): Illegal handle " + handle + '.');
		}
		return null;
	}
	
	/**
	 * Sets the property's driving field only when `mappingName` is one of the names
	 * getControlFields returns for this user; it returns true on success and false with an error
	 * or warning otherwise.
	 */
	public boolean setControlFields(String handle, String property, String mappingName, String user) {
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj != null) {
			JetProperty pp = obj.nameToProperty(property);
			if (pp != null) {
				if (!pp.canChangeByOthers()) {
setWarning("setControlFields(\"" + handle + "\",\"" + property + "\",\"" + mappingName + "\"): Property " + property + " of " + handle + " cannot be changed at runtime.");
					return false;
				}
				// The call clears messages again, and a null result from it leads to the
				// illegal-field error below.
				String[] controlFields = getControlFields(handle, property, user);
				if (controlFields != null) {
					// The match is exact and case-sensitive, unlike the group-by comparisons in
					// getControlFields.
					for (int i=controlFields.length; --i>=0;) {
						if (mappingName.equals(controlFields[i])) {
							((JetObject)handles.get(handle)).nameToProperty(property).setChangeByObject(mappingName);
							return true;
						}
					}
				}
setError("setControlFields(\"" + handle + "\",\"" + property + "\",\"" + mappingName + "\"): Illegal field name " + mappingName + '.');
			}
			else {
setError("setControlFields(\"" + handle + "\",\"" + property + "\",\"" + mappingName + "\"): " + property + " is not a property in " + handle + '.');
			}
		}
		else {
setError("setControlFields(\"" + handle + "\",\"" + property + "\",\"" + mappingName + "\"): Illegal handle " + handle + '.');
		}
		return false;
	}

	/**
	 * Data source name for an object: the data set of the report that contains it when there is
	 * one, otherwise the source name of its report panel's data source, otherwise null.
	 */
	private String getDataSourceName(JetObject obj){
		if(getReport(obj.getQualifyName())!=null)
			return ReportTools.getDataSet((JetRptObject)obj).getDataSourceName();			//if an element of report
		else if(getReportPanel(obj.getQualifyName())!=null)
			return getReportPanel(obj.getQualifyName()).getDataSource(null).sourceName.get();//if an element of reportpanel
		else
			return null;		
	}
	
	/**
	 * Query name, resolved the same way as getDataSourceName, so both always describe the same
	 * data set for the same object.
	 */
	private String getQueryName(JetObject obj){
		if(getReport(obj.getQualifyName())!=null)
			return ReportTools.getDataSet((JetRptObject)obj).getQueryName();			//if an element of report
		else if(getReportPanel(obj.getQualifyName())!=null)
			return getReportPanel(obj.getQualifyName()).getDataSource(null).uQueryName.get();//if an element of reportpanel
		else
			return null;
	}
}
