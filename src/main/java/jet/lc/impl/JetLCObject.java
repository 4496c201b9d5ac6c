/*
 * Models the root of an LC tree: a property object holding document metadata (title, description,
 * author, author e-mail), auto-refresh settings, a CSS class, a title bar and two version numbers,
 * each stored as a named Jet property created at construction. Once the children are loaded,
 * afterInit picks out the content, configuration and aid-objects children. Most report-facing
 * methods then forward to the aid-objects child, or to the content's body. getIndecialMap and
 * getPropGrpsDesc describe the properties to the framework and are built once per class into
 * static caches shared by all instances.
 */
package jet.lc.impl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContextList;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.icontrols.QueryInfo;
import jet.ireport.IRptBody;
import jet.lc.LCObject;
import jet.lc.LCTitleBar;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.util.HashVector;

public class JetLCObject extends JetLCAbsContainer implements LCObject,
		JetRootable {
	/**
	 * The naming setters store the given reference as is, so the caller and this object then share
	 * one table.
	 */
	private Hashtable namingTable = new Hashtable();

	private Hashtable namingCount = new Hashtable();

	private JetString title = new JetString(this, "Title");

	private JetString description = new JetString(this, "Description");

	private JetString author = new JetString(this, "Author");

	private JetString authorEMail = new JetString(this, "AuthorEMail");

	private JetBoolean autoRefresh = new JetBoolean(this, "EnableAutoRefresh");

	private JetNumber autoRefreshType = new JetNumber(this, "AutoRefreshType",
			0);

	/**
	 * Created in the constructor rather than at declaration, with a default of 300.
	 */
	private JetNumber refreshInterval;

	private JetString eleClass;

	private JetLCTitleBar titleBarSettings;
	
	private JetNumber majorNumber;
	
	private JetNumber minorNumber;

	

	private JetLCContent content;

	private JetLCConfiguration configuration;

	private JetLCAidObjects aidObjects;

	@Override
	public void setNamingTable(Hashtable namingTable) {
		this.namingTable = namingTable;
	}

	@Override
	public Hashtable getNamingTable() {
		return namingTable;
	}

	@Override
	public void setNamingCount(Hashtable namingCount) {
		this.namingCount = namingCount;
	}

	@Override
	public Hashtable getNamingCount() {
		return namingCount;
	}

	/**
	 * The reference-counting, caching and version hooks of JetRootable do nothing here:
	 * getRefCount and getVersion report 0, isCached reports false, and setCached and setVersion
	 * discard their argument.
	 */
	@Override
	public void clearMem() {
	}

	@Override
	public int getRefCount() {
		return 0;
	}

	@Override
	public void refer() {
	}

	@Override
	public void free() {
	}

	@Override
	public void setCached(boolean v) {
	}

	@Override
	public boolean isCached() {
		return false;
	}

	@Override
	public void setVersion(int version) {
	}

	@Override
	public int getVersion() {
		return 0;
	}


	
	

	public JetLCObject() {
		super();
		// AutoRefreshType is edited as a choice between "0" and "1", while the stored value stays
		// numeric with a default of 0.
		this.autoRefreshType.setEditorType(JetNumber.CHOICE_EDITOR);
		
		Vector vs=new Vector(2);
		vs.add(String.valueOf(0));
		vs.add(String.valueOf(1));
		
		autoRefreshType.setPropertyChoice(vs);

		this.refreshInterval = new JetNumber(this, "RefreshInterval",
				300);
		
		// Change tracking is switched off on every metadata and refresh property; the class
		// property below gets the same treatment.
		this.title.enableAllChangeBys(false);
		this.description.enableAllChangeBys(false);
		this.author.enableAllChangeBys(false);
		this.authorEMail.enableAllChangeBys(false);
		this.autoRefresh.enableAllChangeBys(false);
		this.autoRefreshType.enableAllChangeBys(false);
		this.refreshInterval.enableAllChangeBys(false);
		
		// The CSS class property is a context list whose default is "title-bar".
		eleClass = new JetContextList(this, "class");
		eleClass.set("title-bar");
		eleClass.enableAllChangeBys(false);
		eleClass.setEditFlag(0);// non-editable
		this.titleBarSettings = new JetLCTitleBar(this);
		// The structure version starts at 0 and the component version at -1; they are read back
		// through getLCStructureVersion and getLCComponentVersion.
		this.majorNumber=new JetNumber(this,"MajorNumber",0);
		this.minorNumber=new JetNumber(this,"MinorNumber",-1);
		
	}

	@Override
	public void afterInit() {
		// Binds the three known children by type. Until this runs, content, configuration and
		// aidObjects are null, so getContent returns null and every method that calls
		// getAidObjects or getContent throws NullPointerException. If two children share a type,
		// the later one in child order replaces the earlier. Children of other types are skipped.
		for (Iterator i = getChildren().iterator(); i.hasNext();) {
			JetObject obj = (JetObject) i.next();
			if (obj instanceof JetLCContent) {
				content = (JetLCContent) obj;
				continue;
			}
			if (obj instanceof JetLCConfiguration) {
				configuration = (JetLCConfiguration) obj;
				continue;
			}
			if(obj instanceof JetLCAidObjects){
				aidObjects=(JetLCAidObjects)obj;
				continue;
			}
		}
	}

	@Override
	public JetLCContent getContent() {
		return content;
	}

	@Override
	public JetLCConfiguration getConfigration() {
		return configuration;
	}
	
	@Override
	public JetLCAidObjects getAidObjects(){
		return aidObjects;
	}
	
	@Override
	public JetLCObject deepDup() {
		// Both duplicate variants pass the fresh copy to afterNewTree before returning it, and
		// narrow the result to JetLCObject.
		JetLCObject obj =(JetLCObject)super.deepDup();
		afterNewTree(obj);
		return obj;
	}
	
	@Override
	public JetLCObject deepDupWithName(){
		JetLCObject obj =(JetLCObject)super.deepDupWithName();
		afterNewTree(obj);
		return obj;
	}
	

	@Override
	public String getTitle() {
		return title.get();
	}

	@Override
	public void setTitle(String value) {
		title.set(value);
	}

	@Override
	public String getDescription() {
		return description.get();
	}

	@Override
	public void setDescription(String value) {
		description.set(value);
	}

	@Override
	public String getAuthor() {
		return author.get();
	}

	@Override
	public void setAuthor(String value) {
		author.set(value);
	}

	@Override
	public String getAuthorEMail() {
		return authorEMail.get();
	}

	@Override
	public void setAuthorEMail(String value) {
		authorEMail.set(value);
	}

	@Override
	public boolean isEnableAutoRefresh() {
		return autoRefresh.booleanValue();
	}

	@Override
	public void enableAutoRefresh(boolean value) {
		autoRefresh.set(value);
	}

	@Override
	public int getAutoRefreshType() {
		return autoRefreshType.intValue();
	}

	@Override
	public void setAutoRefreshType(int value) {
		autoRefreshType.set(value);
	}

	@Override
	public int getRefreshInterval() {
		return refreshInterval.intValue();
	}

	@Override
	public void setRefreshInterval(int value) {
		refreshInterval.set(value);
	}

	@Override
	public String getEleClass() {
		return eleClass.get();
	}

	@Override
	public void setEleClass(String eleClass) {
		this.eleClass.set(eleClass);
	}

	@Override
	public LCTitleBar getTitleBarSettings() {
		return (LCTitleBar) this.titleBarSettings;
	}

	private Map namingTableView() {
		throw new RuntimeException("UnImplement");
	}

	private Map namingCountView() {
		throw new RuntimeException("UnImplement");
	}

	private static HashVector propGrpsDescCache = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getPropGrpsDesc()
	 */
	@Override
	public HashVector getPropGrpsDesc() {
		// The group list is built on the first call and then reused by every instance. "Refresh"
		// and "CSS" are added with put, while "General" is placed with putAt at index 0.
		// AutoRefreshType, MajorNumber and MinorNumber belong to no group.
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		propGrpsDescCache = new HashVector();
		String key;
		List to;
		{
			key = "Refresh";
			to = new Vector(3);
			to.add("EnableAutoRefresh");
			to.add("RefreshInterval");
			propGrpsDescCache.put(key, to);
		}
		{
			key = "CSS";
			to = new Vector(1);
			to.add("class");
			propGrpsDescCache.put(key, to);
		}

		{
			key = "General";
			to = new Vector(5);
			to.add("Author");
			to.add("AuthorEMail");
			to.add("Title");
			to.add("Description");
			propGrpsDescCache.putAt(key, to, 0);
		}
		return propGrpsDescCache;

	}

	@Override
	public JetRptActionContainer getActionContainer() {
		// From here on, report-level services are looked up on each call through getAidObjects, or
		// through getContent for the body, and are not kept in fields. They therefore follow
		// whichever children afterInit last bound.
		return getAidObjects().getActionContainer();
	}

	@Override
	public IRptBody getIRptBody() {
		return getContent().getBody();
	}

	@Override
	public JetRptModeContainer getModeContainer() {
		return getAidObjects().getModeContainer();
	}

	@Override
	public ConditionalFormattingManager getConditionalFormattingManager() {
		// The manager is requested with this object passed as the argument.
		return getAidObjects().getConditionalFormattingManager(this);
	}

	/**
	 * delegate call
	 */
	@Override
	public JetRptReportFormulaClassSet getConditionalFormatClassSet() {
		return getAidObjects().getConditionalFormatClassSet();
	}

	/**
	 * delegate call
	 */
	@Override
	public JetRptReportUFormulaSet getUFormulaSet(String buzinessModelName) {
		return getAidObjects().getUFormulaSet(buzinessModelName);
	}

	/**
	 * delegate call
	 */
	@Override
	public JetRptConditionalFormatSet getConditionalFormatSet() {
		return getAidObjects().getConditionalFormatSet();
	}

	@Override
	public JetRptConditionalLinkSet getConditionalLinkSet() {
		return getAidObjects().getConditionalLinkSet();
	}

	/**
	 * delegate call
	 */
	@Override
	public void removeAllJetUFormulaAndClass() {
		getAidObjects().removeAllJetUFormulaAndClass();
	}

	/**
	 * delegate call
	 */
	@Override
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(
			String blCatalogName, String datasourceName, String blFolderName,
			String blName, int blType) {
		return getAidObjects().getFlyFormulaMeasureSet(blCatalogName,
				datasourceName, blFolderName, blName, blType);
	}

	/**
	 * delegate call
	 */
	@Override
	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
		getAidObjects().addFlyFormulaMeasureSet(set);
	}

	/**
	 * delegate call
	 */
	@Override
	public void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
		getAidObjects().removeFlyFormulaMeasureSet(set);
	}

	/**
	 * delegate call
	 */
	@Override
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(QueryInfo info) {
		return getAidObjects().getFlyFormulaMeasureSet(info);
	}

	@Override
	public JetRptFlyParameterSet getFlyParameterSet() {
		return getAidObjects().getFlyParameterSet();
	}

	/**
	 * delegate call
	 */
	@Override
	public void addFlyParameterSet(JetRptFlyParameterSet set) {
		getAidObjects().addFlyParameterSet(set);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		return "LCObject";
	}

	private static HashMap indecialMapCache = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getIndecialMap()
	 */
	@Override
	public HashMap getIndecialMap() {
		// This check runs without the lock; the second check inside the class lock keeps two
		// threads from both building the map.
		if (indecialMapCache != null) {
			return indecialMapCache;
		}
		synchronized (this.getClass()) {
			if (indecialMapCache != null) {
				return indecialMapCache;
			}
			HashMap map = new HashMap();
			// Indices continue after the superclass map, so its entries keep their numbers. With a
			// superclass map of n entries, Title gets n, Description n+1, and so on up to
			// MinorNumber at n+9. JetLCTitleBar then numbers its own properties starting from
			// n+10.
			HashMap tempMap = super.getIndecialMap();
			map.putAll(tempMap);
			int i = tempMap.size();
			map.put("Title", i++);
			map.put("Description", i++);
			map.put("Author", i++);
			map.put("AuthorEMail", i++);
			map.put("EnableAutoRefresh", i++);
			map.put("AutoRefreshType", i++);
			map.put("RefreshInterval", i++);
			map.put("class", i++);
			map.put("MajorNumber", i++);
			map.put("MinorNumber", i++);
			JetLCTitleBar.fillPropsToIndecialMap(map, i);
			indecialMapCache = map;
			return indecialMapCache;
		}
	}
	
	
	public int getLCStructureVersion(){
		return this.majorNumber.intValue();
	}
	
	public int getLCComponentVersion(){
		return this.minorNumber.intValue();
	}


}
