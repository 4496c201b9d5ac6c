/*
 * A report text control that lives inside an area and also acts as a container of child report
 * objects. While its UseDefault flag is true, almost every display and export getter defers to the
 * first JetRptMapTextField found among the children of its grandparent, which must be a JetRptMap;
 * otherwise each getter returns the inherited text field value. Three static caches are built once
 * and shared by every instance: the names of the properties governed by UseDefault, the edited
 * property group layout and the property index map. forbidenEditFlagOnProps uses that name list to
 * lock editing of those properties while UseDefault is on.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNames;
import jet.util.HashVector;

//用UseDefault来控制声明过的属性
public class JetRptAreaText extends JetRptTextField implements JetContainable {

	/**
	 * Direct child objects in display order; add sets each one's parent to this object and remove
	 * clears it, so membership here and the child's parent link are kept in step.
	 */
	Vector children = new Vector();

	/**
	 * Boolean property registered on this object under the name AutoConnector; it is listed in the
	 * Others property group and given an index in getIndecialMap.
	 */
	private JetBoolean autoConnector;

	/**
	 * Switch read by every getter override below at call time, so toggling it changes the resolved
	 * values at once without rebuilding anything.
	 */
	private JetBoolean useDefault;

	public Vector getChildren() {
		return children;
	}

	// JetContainable接口
	public JetObject add(JetObject to) {
		// An index of -1 is the marker for appending at the end of the children list.
		return add(to, -1);
	}

	// JetContainable接口
	public JetObject add(JetObject to, int index) {
		// The object is first detached from any previous parent so it never sits in two
		// containers. If that parent is this object, the index then applies to the shortened list:
		// with children [a,b,c], add(a,2) removes a to give [b,c], then inserts it at 2 to give
		// [b,c,a].
		if (to.getParent() != null)
			to.getParent().remove(to);
		if (index == -1) {
			children.addElement(to);
		} else {
			// Vector.insertElementAt throws ArrayIndexOutOfBoundsException for an index above the
			// current size or below zero other than the -1 marker, and in that case the parent is
			// not set.
			children.insertElementAt(to, index);
		}
		// The parent link is set only after the insert has succeeded.
		to.setParent(this);
		return to;
	}

	// JetContainable接口
	public void broadcast(JetObject to, int to_do) {
	}

	// JetObject接口
	public void beforeRemoved() {
		// Notifies the whole subtree depth first, but it leaves the children in the list and their
		// parent links unchanged.
		super.beforeRemoved();

		JetObject co;
		for (int i = 0, size = children.size(); i < size; i++) {
			co = (JetObject) (children.elementAt(i));
			co.beforeRemoved();
		}
	}

	// JetContainable接口
	public JetObject remove(JetObject to) {
		// Only direct children are affected; any other object is returned as it was, with no calls
		// made on it.
		if (children.contains(to)) {
			// beforeRemoved runs before the parent is cleared, so the child can still reach this
			// container while it reacts.
			to.beforeRemoved();
			to.setParent(null);
			children.removeElement(to);
		}
		return to;
	}

	public String getInstancePrefix() {
		return "AreaText";
	}

	/**
	 * 区域中的文本属性；这些属性可按照TextField进行操作；UseDefault为true时，它们取自区域中的映射文本控件；
	 */
	public JetRptAreaText() {
		setObjectType(393513);
		// Both flags are bound to this object by property name; the three setCanChangeBy calls
		// below are made with false for useDefault only, so autoConnector keeps the JetBoolean
		// defaults.
		autoConnector = new JetBoolean(this, "AutoConnector");
		useDefault = new JetBoolean(this, "UseDefault");
		useDefault.setCanChangeByBL(false);
		useDefault.setCanChangeByFmtt(false);
		useDefault.setCanChangeByOthers(false);
	}

	/**
	 * Walks two levels up. getParent() must not be null here. It returns the first
	 * JetRptMapTextField among the grandparent's children, or null when the grandparent is not a
	 * JetRptMap or holds no such field. The getters below cast and call this result without a null
	 * check, so UseDefault may only be true when such a field exists.
	 */
	public DSTemplatible getBasedMapTextField() {
		JetRptMapTextField textField = null;
		// 父控件的父控件为区域控件
		JetObject areaCtrl = (JetObject) ((JetObject) getParent()).getParent();

		if (areaCtrl instanceof JetRptMap) {
			Vector basedInfo = areaCtrl.getChildren();
			for (int i = 0; i < basedInfo.size(); i++) {
				if (basedInfo.elementAt(i) instanceof JetRptMapTextField) {
					textField = (JetRptMapTextField) (basedInfo.elementAt(i));
					return textField;
				}
			}
		}
		return null;
	}

	/**
	 * Yields the area-text default settings held by the resolved map text field, or null when none
	 * is found, letting callers tell "no defaults" apart from an empty table.
	 */
	public Hashtable getDefaultProperties() {
		JetRptMapTextField refMapTextField = null;
		refMapTextField = (JetRptMapTextField) getBasedMapTextField();
		if (refMapTextField == null)
			return null;
		return refMapTextField.getAreaTextDefSettings();
	}

	public void afterInit() {
		super.afterInit();
	}

	public void forbidenEditFlagOnProps() {
		// Edit flags are set to 0 only when UseDefault is true; nothing here restores them when it
		// is false. nameToProperty must resolve every name in the list, or the call on its result
		// fails.
		if (useDefault.booleanValue()) {
			for (String ctrlPropName : (List<String>) getUseDefaultCtrlPropNames()) {
				nameToProperty(ctrlPropName).setEditFlag(0);
			}
		}
	}

	// 根据UseDefault值来决定控制此列表中的属性的EditFlag
	private static List useDefaultCtrlPropNames = null;

	/**
	 * Builds the name list lazily on the first call and returns the same shared list to every
	 * caller afterwards, so a caller that modifies the returned list changes it for all instances.
	 * Format, ExportToCSV and ExportToXLS are not in it, although their getters below still defer
	 * to the map text field.
	 */
	public static List getUseDefaultCtrlPropNames() {
		if (useDefaultCtrlPropNames == null) {
			List tmp = new Vector();
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.AutoConnector));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Background));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalDir));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Foreground));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.HrefLang));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.LongDesc));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.MaxWidth));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.PatternColor));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.PatternStyle));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.StrikeOut));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.Underline));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));
			tmp.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));

			// The list is filled completely before it is stored, and it is stored only if the
			// field is still null, so the first published list is kept.
			if (useDefaultCtrlPropNames == null) {
				useDefaultCtrlPropNames = tmp;
			}
		}
		return useDefaultCtrlPropNames;
	}

	// 以下属性在UseDefault为true时取自区域中的映射文本控件，否则取自身的
	public boolean getInvisible(JRObjectResult result) {
		// Every property override below follows this pattern: when useDefault is true, the value
		// comes from the map text field found by getBasedMapTextField, with the same arguments;
		// otherwise the inherited value is returned.
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getInvisible(result);
		else
			return super.getInvisible(result);
	}

	public Color getBackground(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBackground(result);
		else
			return super.getBackground(result);
	}

	/**
	 * Export flags are resolved through the map text field too, although they are not in the name
	 * list whose edit flags forbidenEditFlagOnProps locks.
	 */
	public boolean getExportToCSV(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getExportToCSV(result);// 使用模板的
		else
			return super.getExportToCSV(result);// 使用自己的
	}

	public boolean getExportToXLS(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getExportToXLS(result);// 使用模板的
		else
			return super.getExportToXLS(result);// 使用自己的
	}

	/**
	 * The record-taking overloads follow the same rule and pass rcd through unchanged, so any
	 * per-record evaluation happens in whichever object supplies the value.
	 */
	public boolean getInvisible(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getInvisible(result, rcd);// 使用模板的
		else
			return super.getInvisible(result, rcd);// 使用自己的
	}

	public Color getBackground(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBackground(result, rcd);
		else
			return super.getBackground(result, rcd);
	}

	public boolean getExportToCSV(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getExportToCSV(result, rcd);// 使用模板的
		else
			return super.getExportToCSV(result, rcd);// 使用自己的
	}

	public boolean getExportToXLS(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getExportToXLS(result, rcd);// 使用模板的
		else
			return super.getExportToXLS(result, rcd);// 使用自己的
	}

	public boolean getShadow(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getShadow(result);
		else
			return super.getShadow(result);
	}

	/**
	 * Only the overloads declared here defer to the map text field; for border width and the four
	 * border lines no record-taking overload is declared in this class.
	 */
	public int getBorderWidth(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBorderWidth(result);
		else
			return super.getBorderWidth(result);
	}

	public int getTopLine(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getTopLine(result);
		else
			return super.getTopLine(result);
	}

	public int getBottomLine(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBottomLine(result);
		else
			return super.getBottomLine(result);
	}

	public int getLeftLine(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getLeftLine(result);
		else
			return super.getLeftLine(result);
	}

	public int getRightLine(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getRightLine(result);
		else
			return super.getRightLine(result);
	}

	public Color getBorderColor(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBorderColor(result);
		else
			return super.getBorderColor(result);
	}

	public Color getShadowColor(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getShadowColor(result);
		else
			return super.getShadowColor(result);
	}

	public boolean getShadow(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getShadow(result, rcd);
		else
			return super.getShadow(result, rcd);
	}

	public Color getBorderColor(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBorderColor(result, rcd);
		else
			return super.getBorderColor(result, rcd);
	}

	public Color getShadowColor(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getShadowColor(result, rcd);
		else
			return super.getShadowColor(result, rcd);
	}

	/**
	 * The ChBy getters call through DSTemplatible without a cast, so they work with whatever
	 * object getBasedMapTextField returns, as long as it is not null.
	 */
	public boolean getShadowChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getShadowChBy();
		else
			return super.getShadowChBy();
	}

	public boolean getBorderColorChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getBorderColorChBy();
		else
			return super.getBorderColorChBy();
	}

	public boolean getShadowColorChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getShadowColorChBy();
		else
			return super.getShadowColorChBy();
	}

	public String getFontFace(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getFontFace(result);
		else
			return super.getFontFace(result);
	}

	/**
	 * FontSize, MaxWidth and PatternStyle have only this single-argument override here; no
	 * record-taking version is declared in this class.
	 */
	public int getFontSize(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getFontSize(result);
		else
			return super.getFontSize(result);
	}

	public boolean getBold(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBold(result);
		else
			return super.getBold(result);
	}

	public boolean getItalic(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getItalic(result);
		else
			return super.getItalic(result);
	}

	public boolean getStrikeOut(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getStrikeOut(result);
		else
			return super.getStrikeOut(result);
	}

	public boolean getUnderline(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getUnderline(result);
		else
			return super.getUnderline(result);
	}

	public int getMaxWidth(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getMaxWidth(result);
		else
			return super.getMaxWidth(result);
	}

	public boolean getAutoFit(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getAutoFit(result);
		else
			return super.getAutoFit(result);
	}

	public boolean getWordWrap(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getWordWrap(result);
		else
			return super.getWordWrap(result);
	}

	public int getPatternStyle(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getPatternStyle(result);
		else
			return super.getPatternStyle(result);
	}

	public Color getPatternColor(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getPatternColor(result);
		else
			return super.getPatternColor(result);
	}

	public Color getForeground(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getForeground(result);
		else
			return super.getForeground(result);
	}

	/**
	 * Format also defers to the map text field, although it is not listed in
	 * getUseDefaultCtrlPropNames and so is not locked by forbidenEditFlagOnProps.
	 */
	public String getFormat(JRObjectResult result) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getFormat(result);
		else
			return super.getFormat(result);
	}

	public String getFontFace(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getFontFace(result, rcd);
		else
			return super.getFontFace(result, rcd);
	}

	public boolean getBold(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getBold(result, rcd);
		else
			return super.getBold(result, rcd);
	}

	public boolean getItalic(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getItalic(result, rcd);
		else
			return super.getItalic(result, rcd);
	}

	public boolean getStrikeOut(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getStrikeOut(result, rcd);
		else
			return super.getStrikeOut(result, rcd);
	}

	public boolean getUnderline(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getUnderline(result, rcd);
		else
			return super.getUnderline(result, rcd);
	}

	public boolean getAutoFit(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getAutoFit(result, rcd);
		else
			return super.getAutoFit(result, rcd);
	}

	public boolean getWordWrap(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getWordWrap(result, rcd);
		else
			return super.getWordWrap(result, rcd);
	}

	public Color getPatternColor(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getPatternColor(result, rcd);
		else
			return super.getPatternColor(result, rcd);
	}

	public Color getForeground(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue()) {
			return ((JetRptMapTextField) getBasedMapTextField()).getForeground(result, rcd);
		} else {
			return super.getForeground(result, rcd);
		}
	}

	public String getFormat(JRObjectResult result, Record rcd) {
		if (useDefault.booleanValue())
			return ((JetRptMapTextField) getBasedMapTextField()).getFormat(result, rcd);
		else
			return super.getFormat(result, rcd);
	}

	/**
	 * These style ChBy getters mirror the ChBy trio above and use the same UseDefault choice as
	 * the matching value getters.
	 */
	public boolean getFontFaceChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getFontFaceChBy();
		else
			return super.getFontFaceChBy();
	}

	public boolean getBoldChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getBoldChBy();
		else
			return super.getBoldChBy();
	}

	public boolean getItalicChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getItalicChBy();
		else
			return super.getItalicChBy();
	}

	public boolean getStrikeOutChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getStrikeOutChBy();
		else
			return super.getStrikeOutChBy();
	}

	public boolean getUnderlineChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getUnderlineChBy();
		else
			return super.getUnderlineChBy();
	}

	public boolean getForegroundChBy() {
		if (useDefault.booleanValue())
			return getBasedMapTextField().getForegroundChBy();
		else
			return super.getForegroundChBy();
	}

	/**
	 * Shared by all instances; it is built on the first editable call and never rebuilt, so later
	 * changes to the inherited groups are not picked up.
	 */
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		return getPropGrpsDescDirectly();
	}

	public HashVector getPropGrpsDescDirectly() {
		// When bEditable is false the method returns null and leaves the cache untouched, so a
		// later editable call can still build it.
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			// The layout is edited on the value returned by duplicatePropGrpsDesc rather than on
			// the inherited object itself; if that returns null, an empty HashVector is used.
			propGrpsDescCache = JetRptTextField.duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
			if (propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();

			List tmpList = (List) propGrpsDescCache.get("TextFormat");
			if (tmpList != null) {
				tmpList.remove("TransWhileToHtml");
			}
			// 移除CSS、Excel和TOC属性组
			propGrpsDescCache.remove("CSS");
			propGrpsDescCache.remove("Excel");
			propGrpsDescCache.remove("TOC");
			// Requires an Others group to exist; its entries are replaced with exactly Invisible
			// and AutoConnector.
			tmpList = (List) propGrpsDescCache.get("Others");
			tmpList.clear();
			tmpList.add("Invisible");
			tmpList.add("AutoConnector");

			// 将Accessibility属性组移到末尾
			String accessibilityKey = "Accessibility";
			List accessibilityValue = (List) propGrpsDescCache.get(accessibilityKey);
			propGrpsDescCache.remove(accessibilityKey);
			// Removing the key and putting it back is what the existing comment relies on to move
			// Accessibility last; if the group was absent, the key is stored with a null value.
			propGrpsDescCache.put(accessibilityKey, accessibilityValue);

			String generalKey = "General";
			List generalValue = new Vector(1);
			generalValue.add("UseDefault");
			// Any inherited General group is replaced by one holding only UseDefault.
			propGrpsDescCache.put(generalKey, generalValue);
			return propGrpsDescCache;
		} else
			return null;
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Double-checked lookup: the unlocked read serves the common case, and the locked re-check
	 * stops two threads from both building the map.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache != null) {
			return indecialMapCache;
		} else {
			synchronized (getClass()) {
				if (indecialMapCache != null) {
					return indecialMapCache;
				} else {
					HashMap indecialCache = new HashMap();
					HashMap indecialMap = super.getIndecialMap();
					// Works on a new map filled with the inherited entries, so the map returned by
					// super is not changed.
					indecialCache.putAll(indecialMap);
					// The new indices continue after the inherited ones: if the inherited map has
					// 40 entries, AutoConnector gets 40 and UseDefault gets 41.
					int indecialCode = indecialMap.size();
					indecialCache.put("AutoConnector", indecialCode++);
					indecialCache.put("UseDefault", indecialCode++);
					// The cache is assigned only after both new entries are in place, so the
					// method never returns a partially built map.
					indecialMapCache = indecialCache;
				}
			}
		}
		return indecialMapCache;
	}
}
