/*
 * Abstract base for form-style report controls that defines their shared attribute, font and event
 * properties. The constructor creates the default event list and then every property field, sets
 * the default font size, and configures the thirteen event properties as combo editors that offer
 * that list. getIndecialMap appends the 25 own properties after the inherited ones.
 * getPropGrpsDesc rearranges the inherited property groups into text format, attribute, event and
 * other sections for editing. Subclasses supply the two prefix methods.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

public abstract class JetRptControl extends JRObjectTemplate {
	/**
	 * id字段，转化成primtive类型字段
	 */
	public JetString id;

	/**
	 * name字段
	 */
	public JetString name;

	/**
	 * title字段
	 */
	public JetString title;

	/**
	 * class字段
	 */
	public JetString elmtClass;

	/**
	 * 方向字段
	 */
	public JetString dir;

	/**
	 * disabled字段
	 */
	public JetBoolean disabled;

	/**
	 * tabIndex字段
	 */
	public JetNumber tabindex;

	/**
	 * size字段
	 */
	public JetNumber size;

	/**
	 * fontName字段
	 */
	public JetFont fontName;

	/**
	 * fontSize字段
	 */
	public JetUnitNumber fontSize;

	/**
	 * isbold字段
	 */
	public JetBoolean bold;

	/**
	 * isItalic字段
	 */
	public JetBoolean italic;

	/**
	 * onfocus 事件
	 */
	public JetString onfocus;

	/**
	 * onblur 事件
	 */
	public JetString onblur;

	/**
	 * onchange 事件
	 */
	public JetString onchange;

	/**
	 * onclick 事件
	 */
	public JetString onclick;

	/**
	 * ondblclick 事件
	 */
	public JetString ondblclick;

	/**
	 * onmousedown 事件
	 */
	public JetString onmousedown;

	/**
	 * onmouseup 事件
	 */
	public JetString onmouseup;

	/**
	 * onmouseover 事件
	 */
	public JetString onmouseover;

	/**
	 * onmousemove 事件
	 */
	public JetString onmousemove;

	/**
	 * onmouseout 事件
	 */
	public JetString onmouseout;

	/**
	 * onkeypress 事件
	 */
	public JetString onkeypress;

	/**
	 * onkeydown 事件
	 */
	public JetString onkeydown;

	/**
	 * onkeyup 事件
	 */
	public JetString onkeyup;
	/**
	 * Event calls offered as choices in the combo editor of every event property; each entry is a
	 * call string such as zoom(value).
	 */
	protected Vector defaultEvents;

	/**
	 * JRptControl 构造函数
	 */
	public JetRptControl() {
		// Must exist before initFields runs, because initFields fills it and hands it to the event
		// properties.
		defaultEvents = new Vector(20);
		initFields();
	}

	/**
	 * 在此属性类中初始化每一属性字段
	 */
	private void initFields() {
		id = new JetString(this, "ID");
		name = new JetString(this, "Name");
		disabled = new JetBoolean(this, "Disabled");
		title = new JetString(this, "Title");
		tabindex = new JetNumber(this, "TabIndex");
		elmtClass = new JetString(this, "Class");
		dir = new JetString(this, "Dir");
		size = new JetNumber(this, "Size");
		fontName = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this, "FontSize");
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		onfocus = new JetString(this, "onfocus");
		onblur = new JetString(this, "onblur");
		onchange = new JetString(this, "onchange");
		onclick = new JetString(this, "onclick");
		ondblclick = new JetString(this, "ondblclick");
		onmousedown = new JetString(this, "onmousedown");
		onmouseup = new JetString(this, "onmouseup");
		onmouseover = new JetString(this, "onmouseover");
		onmousemove = new JetString(this, "onmousemove");
		onmouseout = new JetString(this, "onmouseout");
		onkeypress = new JetString(this, "onkeypress");
		onkeydown = new JetString(this, "onkeydown");
		onkeyup = new JetString(this, "onkeyup");

		// The font size starts at DEFAULT_FONTSIZE rather than being left unset.
		fontSize.setUnitValue(DEFAULT_FONTSIZE);

		// Event properties use a combo editor, so a value can be picked from defaultEvents as well
		// as typed.
		onfocus.setEditorType(JetProperty.COMBO_EDITOR);
		onblur.setEditorType(JetProperty.COMBO_EDITOR);
		onchange.setEditorType(JetProperty.COMBO_EDITOR);
		onclick.setEditorType(JetProperty.COMBO_EDITOR);
		ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
		onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
		onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
		onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
		onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
		onkeyup.setEditorType(JetProperty.COMBO_EDITOR);

		// Entries are kept in alphabetical order; the parameter names inside each entry show the
		// arguments that call takes.
		defaultEvents.add("exit(popwin)");
		defaultEvents.add("firstPage()");
		defaultEvents.add("lastPage()");
		defaultEvents.add("nextPage()");
		defaultEvents
				.add("oneStepfilter(columns, operators, values, logics)");
		defaultEvents
				.add("oneStepSearch(value, isContent, colName, isUp, matchcase, isWordOnly)");
		defaultEvents.add("oneStepSort(columns, sorts)");
		defaultEvents.add("prevPage()");
		defaultEvents.add("redo()");
		defaultEvents.add("refresh()");
		defaultEvents.add("reset()");
		defaultEvents.add("saveRpt()");
		defaultEvents.add("saveRst()");
		defaultEvents.add("searchNext(isFindTxt)");
		defaultEvents.add("showExportExcelDlg()");
		defaultEvents.add("showExportHTMLDlg()");
		defaultEvents.add("showExportPDFDlg()");
		defaultEvents.add("showExportPSDlg()");
		defaultEvents.add("showExportRtfDlg()");
		defaultEvents.add("showExportTextDlg()");
		defaultEvents.add("showExportXmlDlg()");
		defaultEvents.add("showFilterPanel()");
		defaultEvents.add("showHelp()");
		defaultEvents.add("showNavibar()");
		defaultEvents.add("showPageSetupDlg()");
		defaultEvents.add("showPrintDialog()");
		defaultEvents.add("showSearchDlg()");
		defaultEvents.add("showSortPanel()");
		defaultEvents.add("showTOC()");
		defaultEvents.add("showUserPanel()");
		defaultEvents.add("undo()");
		defaultEvents.add("zoom(value)");

		// All thirteen event properties receive the same vector instance.
		onfocus.setPropertyChoice(defaultEvents);
		onblur.setPropertyChoice(defaultEvents);
		onchange.setPropertyChoice(defaultEvents);
		onclick.setPropertyChoice(defaultEvents);
		ondblclick.setPropertyChoice(defaultEvents);
		onmousedown.setPropertyChoice(defaultEvents);
		onmouseup.setPropertyChoice(defaultEvents);
		onmouseover.setPropertyChoice(defaultEvents);
		onmousemove.setPropertyChoice(defaultEvents);
		onmouseout.setPropertyChoice(defaultEvents);
		onkeypress.setPropertyChoice(defaultEvents);
		onkeydown.setPropertyChoice(defaultEvents);
		onkeyup.setPropertyChoice(defaultEvents);

	}

	public abstract String getPrefix();

	public abstract String getInstancePrefix();

	/**
	 * Static cache shared by every instance, built once using double-checked locking.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap thisMap = new HashMap();
					HashMap superMap = super.getIndecialMap();

					thisMap.putAll(superMap);
					// The 25 properties are numbered from the inherited size onward in the order
					// listed, not in declaration order: with 30 inherited entries, Italic is 30,
					// Class is 31 and ID is 54. Inserting or reordering a line shifts every later
					// index.
					int index = superMap.size();

					thisMap.put("Italic", index++);
					thisMap.put("Class", index++);
					thisMap.put("Disabled", index++);
					thisMap.put("FontFace", index++);
					thisMap.put("onchange", index++);
					thisMap.put("TabIndex", index++);
					thisMap.put("onkeypress", index++);
					thisMap.put("ondblclick", index++);
					thisMap.put("Name", index++);
					thisMap.put("onblur", index++);
					thisMap.put("onmouseover", index++);
					thisMap.put("onkeyup", index++);
					thisMap.put("onclick", index++);
					thisMap.put("onmouseout", index++);
					thisMap.put("onkeydown", index++);
					thisMap.put("onmousedown", index++);
					thisMap.put("Size", index++);
					thisMap.put("onfocus", index++);
					thisMap.put("onmouseup", index++);
					thisMap.put("Bold", index++);
					thisMap.put("Dir", index++);
					thisMap.put("Title", index++);
					thisMap.put("onmousemove", index++);
					thisMap.put("FontSize", index++);
					thisMap.put("ID", index++);
					indecialMapCache = thisMap;
				}
			}
		}
		return indecialMapCache;
	}

	private static HashVector propGrpsCache = null;

	public HashVector getPropGrpsDesc() {
		// Non-editable controls get null; the editable layout is built once into a static copy and
		// returned to every later caller.
		if (this.bEditable) {
			if (propGrpsCache != null) {
				return propGrpsCache;
			}

			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsCache == null) {
				propGrpsCache = new HashVector();
			}

			String groupName = "TextFormat";
			List group = new Vector(4);
			group.add("FontFace");
			group.add("FontSize");
			group.add("Bold");
			group.add("Italic");
			// TextFormat is inserted at position 0, ahead of the inherited groups.
			propGrpsCache.putAt(groupName, group, 0);

			groupName = "Attribute";
			group = new Vector(9);
			// The group is registered before it is filled; the entries added next go into the same
			// list object.
			propGrpsCache.put(groupName, group);
			group.add("ID");
			group.add("Name");
			group.add("Disabled");
			group.add("Title");
			group.add("TabIndex");
			group.add("Class");
			group.add("Dir");
			group.add("Lang");
			group.add("Size");

			groupName = "Event";
			group = new Vector(13);
			propGrpsCache.put(groupName, group);
			group.add("onfocus");
			group.add("onblur");
			group.add("onchange");
			group.add("onclick");
			group.add("ondblclick");
			group.add("onmousedown");
			group.add("onmouseup");
			group.add("onmouseover");
			group.add("onmousemove");
			group.add("onmouseout");
			group.add("onkeypress");
			group.add("onkeydown");
			group.add("onkeyup");

			// Removes record and export options that do not apply to a control, and then drops the
			// whole Excel group.
			List others = (List) propGrpsCache.get("Others");
			others.remove("SuppressedIfNoRecords");
			others.remove("RecordLocation");

			others.remove("ExportToCSV");
			others.remove("ExportToXLS");

			propGrpsCache.remove("Excel");
			// Accessibility is removed and put back with put, the same call that added Attribute
			// and Event, so it is added after them.
			groupName = "Accessibility";
			List accessibility = (List) propGrpsCache.get(groupName);
			propGrpsCache.remove(groupName);
			propGrpsCache.put(groupName, accessibility);

			return propGrpsCache;
		}
		return null;
	}

}
