package jet.reportLogic.objectLogic;

import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBLColumnable;
import jet.controls.JetColor;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;
import jet.css.CSSLibraryTool;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.export.style.StyleLoader;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;
import jet.util.nls.NLSApplyParam;

import org.w3c.dom.css.CSSStyleSheet;

class ViewLogicImpl extends ContainerLogicImpl implements ViewLogic {

	public JetProperty setProperty(JetRptObject rptObject, JetProperty property) {
		return applyPropertyToView(rptObject, property, false, true);
	}

	public JetProperty setProperty(JetRptObject rptObject, JetProperty property, boolean isStayInView) {
		return applyPropertyToView(rptObject, property, false, true);
	}

	private JetProperty applyPropertyToView(JetRptObject rptObject, JetProperty property, boolean setPro, boolean cancelPro) {
		IReport report = basicComponentLogic.getIReportOf(rptObject);
		if (shouldApplyToView(report, rptObject, property)) {
			JetRptView view = ((JetRptReport) report).getCurrentViewObject();
			JetRptViewComponent viewComponent = findComponentFor(view, rptObject);
			if (viewComponent == null) {
				if (setPro) {
					viewComponent = new JetRptViewComponent(rptObject);
					viewComponent.setEditable();
					viewComponent.addPropertyMappingValue(property.getName(), property.toUnitString());
					basicComponentLogic.add(view, viewComponent);
				}
			} else if (cancelPro) {
				if (viewComponent.deletePropertyMapping(property.getName())) {
					if (viewComponent.isPropertyMappingEmpty()) {
						basicComponentLogic.remove(viewComponent);
					}
				} else {
					viewComponent.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
				}
			} else {
				viewComponent.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
			}
		}
		return property;
	}

	private boolean shouldApplyToView(IReport report, JetRptObject rptObject, JetProperty property) {
		JetRptObject rptObj = rptObject;
		if (report == null || (!(report instanceof JetRptReport))) {
			return false;
		}
		IReport rptIreport = report;
		if (rptObject instanceof JRObjectTemplate) {
			RptMode rptMode = (RptMode) ((JRObjectTemplate) rptObj).refMode.getObject();
			if (rptMode != null) {
				if (property.getName().equals("renderType")) {
					ObjectLogicFactory.getModeRendererLogic().changeRenderer(rptObj, (Integer) property.getValue());
					return false;
				} else {
					RptRenderer curRenderer = rptMode.getCurrentRender();
					if (curRenderer != null) {
						if (curRenderer.getRenderPropertyByName(property.getName()) != null) {
							curRenderer.setRenderValueByProperty(property.getName(), property.getValue(), property.isChangeByOther(), 0);
							return false;
						}
					}
				}
			}
		}
		if (isDataRelative(property)) {
			JetProperty pro = (JetProperty) rptObj.getProperties().get(property.getName());
			pro.setObject(property.getValue());
			return false;
		}
		JetRptReport rpt = (JetRptReport) rptIreport;
		JetRptView view = rpt.getCurrentViewObject();
		if (property.getName().equals(rpt.pageMode.getName())) {
			view.setPageMode(((JetEnumeration) property).getCurKey());
			return false;
		}

		return true;
	}

	public boolean isDataRelative(JetProperty property) {
		if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
			return true;
		}
		if (property.isChangeByOther() || property instanceof JetReference) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dataInherit)) || property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dataSet))) {
			return true;
		}
		if (property.getName().equals("dsName") || property.getName().equals("queryName") || property.getName().equals("DataResourceType")) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.SortOrder))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.GroupType))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.blName))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeCategory))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeColumnName))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RunTimeInstName))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeSeries))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.RuntimeValue))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.DetailJoin))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.DetailCols))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.GroupOrder))) {
			return true;
		}
		if (property.getName().equals(PropertyNames.getDefinitionName(PropertyNames.GroupBy))) {
			return true;
		}
		if (isIndexedStyleProperty(property)) {
			return true;
		}
		return false;
	}

	private boolean isIndexedStyleProperty(JetProperty property) {
		JetObject parent = property.getParent();
		String name = property.getName();
		if (parent instanceof JetRptCTAggField) {
			if (name.equals(PropertyNames.getDefinitionName(PropertyNames.XDepth)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.YDepth)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.Index))) {
				return true;
			}
		}
		if (parent instanceof JetRptCTHdDBField || parent instanceof JetRptCTHdTextField || parent instanceof JetRptCTHdLabelField) {
			if (name.equals(PropertyNames.getDefinitionName(PropertyNames.Depth)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.IsXHeader)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.SortOrder))) {
				return true;
			}
		}
		if (parent instanceof JetRptCTAggSpecialField) {
			if (name.equals(PropertyNames.getDefinitionName(PropertyNames.Function)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.BreakBy)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.Refer)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.ReferIndex))) {
				return true;
			}
		}
		return false;
	}

	public JetProperty setProperty(JetRptObject rptObject, JetProperty property, String typeKey) {
		return applyPropertyToViewWithValue(rptObject, property, typeKey, false, true);
	}

	private JetProperty applyPropertyToViewWithValue(JetRptObject rptObject, JetProperty property, String typeKey, boolean setPro, boolean cancelPro) {
		IReport report = basicComponentLogic.getIReportOf(rptObject);
		if (!shouldApplyToView(report, rptObject, property)) {
			return property;
		}
		JetRptView view = ((JetRptReport) report).getCurrentViewObject();
		JetRptViewComponent viewComponent = findComponentFor(view, rptObject);
		if (viewComponent == null) {
			if (setPro) {
				viewComponent = new JetRptViewComponent(rptObject);
				viewComponent.setEditable();
				viewComponent.addPropertyMappingValue(property.getName(), property.toUnitString());
				viewComponent.addPropertyMappingValue(property.getName(), typeKey);
				basicComponentLogic.add(view, viewComponent);
			}
		} else if (cancelPro) {
			if (viewComponent.deletePropertyMapping(property.getName())) {
				if (viewComponent.isPropertyMappingEmpty()) {
					basicComponentLogic.remove(viewComponent);
				}
			} else {
				viewComponent.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
				viewComponent.setPropertyMappingValue(property.getName(), typeKey, 1);
			}
		} else {
			viewComponent.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
			viewComponent.setPropertyMappingValue(property.getName(), typeKey, 1);
		}
		return property;
	}

	private JetRptViewComponent findComponentFor(JetRptView view, JetRptObject rptObject) {
		Vector viewComponents = view.getChildren();
		for (int i = viewComponents.size() - 1; i >= 0; i--) {
			JetRptViewComponent tmpComponent = (JetRptViewComponent) viewComponents.elementAt(i);
			JetObject _rptObj = tmpComponent.getReferToObject();
			if (_rptObj != null && _rptObj == rptObject) {
				return tmpComponent;
			} else if (_rptObj == null || ((JetRptObject) _rptObj).getParent() == null) {
				basicComponentLogic.remove(tmpComponent);
			}
		}
		return null;
	}

	/**
	 * reset the view mapping of this property to the value held by the
	 * original object.
	 */
	public JetProperty setPropToDefaultValue(JetRptView view, JetRptObject rptObject, JetProperty property) {
		return resetPropertyInView(view, rptObject, property, false, true);
	}

	private JetProperty resetPropertyInView(JetRptView view, JetRptObject rptObject, JetProperty property, boolean setPro, boolean cancelPro) {
		String pName = property.getName();
		JetRptViewComponent viewComponent;

		String viewCompName = rptObject.getViewComponentName();
		JetObject root = (JetObject) basicComponentLogic.getIReportOf(view);

		// get the object by name from root
		JetRptObject refObj = (JetRptObject) root.nameToObject(rptObject.getInstName());
		Object obj = refObj.getProperties().get(pName);
		// the original object has no such property.
		if (obj == null)
			return null;

		JetProperty pro = (JetProperty) obj;
		String value = pro.toUnitString();

		if (viewCompName != null && !viewCompName.trim().equals("")) {
			viewComponent = (JetRptViewComponent) view.nameToObject(viewCompName);
			if (cancelPro) {
				if (viewComponent.deletePropertyMapping(property.getName())) {
					if (viewComponent.isPropertyMappingEmpty()) {
						basicComponentLogic.remove(viewComponent);
					}
				} else {
					viewComponent.setPropertyMappingValue(property.getName(), value, 0);
				}
			} else {
				viewComponent.setPropertyMappingValue(property.getName(), value, 0);
			}
		} else {
			if (setPro) {
				viewComponent = new JetRptViewComponent(refObj);
				viewComponent.setEditable();
				viewComponent.addPropertyMappingValue(pName, value);
				basicComponentLogic.add(view, viewComponent);
			}
		}
		return property;
	}

	public JetRptView changeStyle(JetRptView view, String cssName) {
		view.setCSS(cssName);
		return view;
	}

	public JetRptObject getApplyStyleObject(JetObject rptObject) {
		JetObject obj = rptObject;
		while (true) {
			if (!(obj instanceof JetRptObject))
				return null;

			if (isApplyStyleObject(obj)) {
				return (JetRptObject) obj;
			}
			obj = (JetObject) obj.getParent();
			if (obj == null) {
				return null;
			}
		}
	}

	public Vector getApplyStyleObject(JetRptObject rptObject, boolean isWithChild) {
		Vector result = new Vector();
		if (isWithChild) {
			TreeIterater ite = new TreeIterater(rptObject, false);
			Object obj = null;
			while ((obj = ite.next()) != null) {
				if (obj instanceof JetRptObject) {
					if (isApplyStyleObject((JetRptObject) obj)) {
						result.add((JetRptObject) obj);
					}
				}
			}
		} else {
			if (isApplyStyleObject(rptObject)) {
				result.add(rptObject);
			}
		}
		return result;
	}

	public boolean isApplyStyleObject(JetObject rptObject) {
		return rptObject instanceof JetRptReport || rptObject instanceof JetRptCTCrossTab || rptObject instanceof JetRptNewTable || rptObject instanceof JetRptSectionObject || rptObject instanceof JetRptChartPlatform;
	}

	/**
	 * returns the object in the view with the same instance name.
	 */
	public JetRptObject getOriginalObject(JetRptView view, JetRptObject refObject) {
		return (JetRptObject) view.nameToObject(refObject.getInstName());
	}

	/**
	 * do refresh one object(refObject) from another(object). <br>
	 * instName attribute should be the same for two objects; <br>
	 */
	public void refreshObject(JetRptObject object, JetRptObject refObject) {
		if (!object.getInstName().equals(refObject.getInstName())) {
			return;
		}
		copyViewMappingToObject(object, refObject);
		Vector fromChildren = object.getChildren();
		Vector toChildren = refObject.getChildren();
		for (int i = 0; i < fromChildren.size(); i++) {
			JetRptObject child = (JetRptObject) fromChildren.elementAt(i);
			JetRptObject newChild = (JetRptObject) child.deepDupWithName();

			JetRptObject refChild = (JetRptObject) refObject.nameToObject(child.getInstName());
			if (refChild == null) {
				basicComponentLogic.add((JetContainable) refObject, newChild);
			} else {
				int idx = toChildren.indexOf(refChild);
				basicComponentLogic.add((JetContainable) refObject, newChild, idx);
				basicComponentLogic.remove(refChild);
			}
		}
	}

	// copy the current view's property mapping of object onto the properties
	// of refObject.
	private void copyViewMappingToObject(JetRptObject object, JetRptObject refObject) {
		JetRptReport rootReport = ((JetRptReportSet) JetObject.getRoot(object)).getCurReport();
		JetRptView rootView = rootReport.getCurrentViewObject();
		Vector viewComponents = rootView.getChildren();
		Hashtable charAttr = new Hashtable();
		for (int i = 0; i < viewComponents.size(); i++) {
			JetRptViewComponent viewComponent = (JetRptViewComponent) viewComponents.elementAt(i);
			JetRptObject _object = (JetRptObject) viewComponent.getReferToObject();
			if (_object != null && _object.equals(object)) {
				Hashtable attrNames = _object.getProperties();
				Map viewCompMapping = viewComponent.getPropertyMappingHash();
				Set entries = viewCompMapping.entrySet();
				for (Iterator it = entries.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					String key = (String) entry.getKey();
					// attr "id" and "class" are set on the object itself, the
					// rest is copied to refObject below
					if (key.equals("id") || key.equals("class")) {
						if (attrNames.containsKey(key)) {
							JetProperty property = (JetProperty) attrNames.get(key);
							List entryList = (List) entry.getValue();
							property.setUnitValue((String) entryList.get(0));
						}
					} else {
						charAttr.put(key, entry);
					}
				}
				break;
			}
		}

		Hashtable attrNames = refObject.getProperties();
		for (Enumeration enu = charAttr.keys(); enu.hasMoreElements();) {
			String key = (String) enu.nextElement();
			JetProperty property = (JetProperty) attrNames.get(key);
			Map.Entry entry = (Map.Entry) charAttr.get(key);
			if (property != null) {
				List entryList = (List) entry.getValue();
				property.setUnitValue((String) entryList.get(0));
			}
		}
	}

	CssStyleSheetManager styleMananger = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();

	public Hashtable getModifingProperty(JetRptObject rptObject, String cssName, boolean isURL, boolean isRecursive) throws JCSSException {
		if (cssName == null || cssName.trim().length() == 0 || cssName.endsWith("None*.css")) {
			return new Hashtable();
		}
		if (isURL) {
			URL url = null;
			InputStream fin = null;

			try {
				url = new URL(cssName);
			} catch (MalformedURLException be) {
				throw new JCSSException(210504, new String[] { cssName }, null);
			}
			try {
				fin = url.openStream();
			} catch (java.io.IOException be) {
				throw new JCSSException(210503, new String[] { cssName }, null);
			}
			InputStreamReader freader = null;
			try {
				Hashtable props = new Hashtable();
				freader = new InputStreamReader(fin);
				collectModifiedProperties(props, freader, rptObject, isRecursive, rptObject instanceof JetRptReport, isApplyStyleObject(rptObject));
				return props;
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException be) {
					}
				}
				if (freader != null) {
					try {
						freader.close();
					} catch (IOException ie) {
					}
				}
			}

		} else {
			if (cssName == null) {
				throw new JCSSException(210501, new String[] { cssName }, null);
			}
			File file = new File(cssName);
			JCSSStyleSheet styleSheet = styleMananger.getCanUsedStyleSheet(file);
			Hashtable props = new Hashtable();
			collectModifiedProperties(props, styleSheet, rptObject, isRecursive, rptObject instanceof JetRptReport, isApplyStyleObject(rptObject));
			return props;
		}
	}

	private void collectModifiedProperties(Hashtable props, Object css, JetRptObject rptObject, boolean isRecursive, boolean isReportObject, boolean isStyleObj) throws JCSSException {
		Hashtable modifings = new Hashtable();
		if (css instanceof Reader) {
			css = styleMananger.getCanUsedStyleSheet((Reader) css);
			modifings = styleMananger.getModifiedProperties((JCSSStyleSheet) css, rptObject, isStyleObj);
		} else if (css instanceof JCSSStyleSheet) {
			modifings = styleMananger.getModifiedProperties((JCSSStyleSheet) css, rptObject, isStyleObj);
		}

		Enumeration kEnu = modifings.keys();
		while (kEnu.hasMoreElements()) {
			Object key = kEnu.nextElement();
			props.put(key, modifings.get(key));
		}
		if (isRecursive && (rptObject instanceof JetContainable)) {
			Vector chVec = ((JetContainable) rptObject).getChildren();
			for (int i = 0; i < chVec.size(); i++) {
				JetObject childObj = (JetObject) chVec.get(i);
				if (childObj instanceof JetRptObject) {
					if (isApplyStyleObject((JetRptObject) childObj) && !(childObj instanceof JetRptReport)) {
						if (isStyleInherit(childObj)) {
							isStyleObj = true;
						} else if (isReportObject) {
							isStyleObj = true;
						} else {
							continue;
						}
					}
					collectModifiedProperties(props, css, (JetRptObject) childObj, true, isReportObject, isStyleObj);
				}
			}
		}
	}

	public Hashtable getModifingProperty(JetRptObject rptObject, Reader stream, boolean isRecursive) throws JCSSException {
		Hashtable props = new Hashtable();

		collectModifiedProperties(props, stream, rptObject, isRecursive, rptObject instanceof JetRptReport, isApplyStyleObject(rptObject));

		return props;
	}// end getModifingProperty

	public Hashtable getModifingProperty(JetRptObject rptObject, CSSStyleSheet sheet, boolean isRecursive) {
		Hashtable properties = new Hashtable(0);
		if (sheet == null) {
			return properties;
		}
		try {
			collectModifiedProperties(properties, sheet, rptObject, isRecursive, rptObject instanceof JetRptReport, isApplyStyleObject(rptObject));
		} catch (JCSSException e) {
			properties.clear();
		}
		return properties;
	}

	public void fillCssIdClassConditionList(JRObjectTemplate rptObject) {
		String cssName = getCSSFileName(rptObject);
		if (cssName == null)
			return;
		JCSSStyleSheet styleSheet = null;
		if (cssName.indexOf("://") >= 0) {// css at a URL
			URL url = null;
			try {
				url = new URL(cssName);
			} catch (MalformedURLException be) {
			}
			Reader reader = null;
			if (url != null) {
				try {
					reader = new InputStreamReader(url.openStream());
					styleSheet = styleMananger.getCanUsedStyleSheet(reader);
				} catch (IOException ie) {
				} catch (JCSSException je) {
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ie) {
						}
					}
				}
			}
		} else {
			cssName = getFullFileName(cssName);
			if (cssName != null) {
				File file = new File(cssName);
				try {
					styleSheet = styleMananger.getCanUsedStyleSheet(file);
				} catch (JCSSException be) {
				}
			}
		}// end if-else
		if (styleSheet != null)
			styleMananger.fillIdClassCondition(styleSheet, rptObject);
	}// end fillCssIdClassConditionList

	public void applyStyle(Reader reader, JetRptObject rptObj, boolean applyChildren) {
		Hashtable properties = null;
		JRLog.trace(6, "applyStyle, reader:" + reader + " rptObje:" + rptObj);
		if (reader == null || rptObj == null) {
			return;
		}
		try {
			properties = getModifingProperty(rptObj, reader, applyChildren);
		} catch (JCSSException je) {
			return;
		}
		setProperties(rptObj, properties, false);
	}

	public String getCSSFileName(JetObject rptObject) {
		if (rptObject == null)
			return null;
		rptObject = getApplyStyleObject(rptObject);

		if (rptObject instanceof JetRptReport) {
			return ((JetRptReport) rptObject).getCurrentViewObject().getCSSFileName();
		} else if (rptObject instanceof JetRptCTCrossTab) {
			if (((JetRptCTCrossTab) rptObject).styleInherit.get()) {
				return getCSSFileName((JetObject) rptObject.getParent());
			} else {
				return ((JetRptCTCrossTab) rptObject).styleFile.get();
			}
		} else if (rptObject instanceof JetRptNewTable) {
			if (((JetRptNewTable) rptObject).styleInherit.get()) {
				return getCSSFileName((JetObject) rptObject.getParent());
			} else {
				return ((JetRptNewTable) rptObject).styleFile.get();
			}
		} else if (rptObject instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) rptObject).styleInherit.get()) {
				return getCSSFileName((JetObject) rptObject.getParent());
			} else {
				return ((JetRptSectionObject) rptObject).styleFile.get();
			}
		} else if (rptObject instanceof JetRptChartPlatform) {
			if (((JetRptChartPlatform) rptObject).styleInherit.get()) {
				return getCSSFileName((JetObject) rptObject.getParent());
			} else {
				return ((JetRptChartPlatform) rptObject).styleName.get();
			}
		} else {
			return null;
		}
	}

	public Vector getStyleNameList(JetObject rptObject) {
		rptObject = getApplyStyleObject(rptObject);
		if (rptObject == null)
			return new Vector();

		if (rptObject instanceof JetRptReport) {
			return ((JetRptReport) rptObject).getCurrentViewObject().styleList.get();
		} else if (rptObject instanceof JetRptCTCrossTab) {
			if (((JetRptCTCrossTab) rptObject).styleInherit.get()) {
				return getStyleNameList((JetObject) rptObject.getParent());
			} else {
				return ((JetRptCTCrossTab) rptObject).styleList.get();
			}
		} else if (rptObject instanceof JetRptNewTable) {
			if (((JetRptNewTable) rptObject).styleInherit.get()) {
				return getStyleNameList((JetObject) rptObject.getParent());
			} else {
				return ((JetRptNewTable) rptObject).styleList.get();
			}
		} else if (rptObject instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) rptObject).styleInherit.get()) {
				return getStyleNameList((JetObject) rptObject.getParent());
			} else {
				return ((JetRptSectionObject) rptObject).styleList.get();
			}
		} else if (rptObject instanceof JetRptChartPlatform) {
			if (((JetRptChartPlatform) rptObject).styleInherit.get()) {
				return getStyleNameList((JetObject) rptObject.getParent());
			} else {
				return ((JetRptChartPlatform) rptObject).styleList.get();
			}
		} else {
			return getStyleNameList((JetObject) rptObject.getParent());
		}
	}

	public void setCSSFileName(JetRptObject rptObject, String name) {
		if (rptObject instanceof JetRptReport) {
			((JetRptReport) rptObject).getCurrentViewObject().setCSS(name);
		} else if (rptObject instanceof JetRptCTCrossTab) {
			((JetRptCTCrossTab) rptObject).styleFile.set(name);
		} else if (rptObject instanceof JetRptNewTable) {
			((JetRptNewTable) rptObject).styleFile.set(name);
		} else if (rptObject instanceof JetRptSectionObject) {
			((JetRptSectionObject) rptObject).styleFile.set(name);
		} else if (rptObject instanceof JetRptChartPlatform) {
			((JetRptChartPlatform) rptObject).styleName.set(name);
		}
	}

	private void addStyleName(JetRptObject rptObject, String name) {
		if (rptObject instanceof JetRptReport) {
			((JetRptReport) rptObject).getCurrentViewObject().styleList.add(name);
		} else if (rptObject instanceof JetRptCTCrossTab) {
			((JetRptCTCrossTab) rptObject).styleList.add(name);
		} else if (rptObject instanceof JetRptNewTable) {
			((JetRptNewTable) rptObject).styleList.add(name);
		} else if (rptObject instanceof JetRptSectionObject) {
			((JetRptSectionObject) rptObject).styleList.add(name);
		} else if (rptObject instanceof JetRptChartPlatform) {
			((JetRptChartPlatform) rptObject).styleList.add(name);
		}
	}

	public void setStyleList(JetRptObject rptObject, Vector stylenames) {
		if (rptObject == null || stylenames == null) {
			return;
		}
		if (rptObject instanceof JetRptReport) {
			((JetRptReport) rptObject).getCurrentViewObject().styleList.set(stylenames);
		} else if (rptObject instanceof JetRptCTCrossTab) {
			((JetRptCTCrossTab) rptObject).styleList.set(stylenames);
		} else if (rptObject instanceof JetRptNewTable) {
			((JetRptNewTable) rptObject).styleList.set(stylenames);
		} else if (rptObject instanceof JetRptSectionObject) {
			((JetRptSectionObject) rptObject).styleList.set(stylenames);
		} else if (rptObject instanceof JetRptChartPlatform) {
			((JetRptChartPlatform) rptObject).styleList.set(stylenames);
		}
	}

	public boolean isStyleInherit(JetObject rptObject) {
		if (rptObject instanceof JetRptReport) {
			return false;
		} else if (rptObject instanceof JetRptCTCrossTab) {
			return ((JetRptCTCrossTab) rptObject).styleInherit.get();
		} else if (rptObject instanceof JetRptNewTable) {
			return ((JetRptNewTable) rptObject).styleInherit.get();
		} else if (rptObject instanceof JetRptSectionObject) {
			return ((JetRptSectionObject) rptObject).styleInherit.get();
		} else if (rptObject instanceof JetRptChartPlatform) {
			return ((JetRptChartPlatform) rptObject).styleInherit.get();
		} else {
			return true;
		}
	}

	public boolean isNationalLanguageSupport(JetRptReport report) {
		return report.nationalLanguageSupport.get();
	}

	public JetRptReport getReportViewForNLSOrDynamicStyle(JetUUniverse us, JetRptReport report, String styleName, NLSApplyParam nlsParameter, boolean isClone) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... report" + report + " styleName: " + styleName + " nlsParameter:" + nlsParameter + " duplicate:" + isClone);
		}
		JetRptReport targetRpt = report;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... begin");
		}
		JetRptReportSet reportSet = targetRpt.getReportset();
		boolean nlsApplied = false;
		boolean styleApplied = false;
		JetRptReport result = null;
		if (nlsParameter != null) {
			NLSLogic nLSLogic = ObjectLogicFactory.getNLSLogic();
			if (nlsParameter.getBundInfo() != null) {

				result = isClone ? cloneReport(reportSet, targetRpt) : targetRpt;
				styleApplied = applyStyleToReport(result, styleName);
				nlsApplied = nLSLogic.doProcessNLS(result, nlsParameter);
			} else {

				boolean needNLS = !nLSLogic.isReportNLSEmpty(targetRpt, nlsParameter);
				boolean needStyle = canUseStyleName(us, targetRpt, styleName);

				if (!needNLS && !needStyle) {
					mergeRenderProperty(targetRpt);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "Don't clone report.");
					}
					return targetRpt;
				}
				result = isClone ? cloneReport(reportSet, targetRpt) : targetRpt;
				styleApplied = applyStyleToReport(result, styleName);
				if (needNLS) {
					nlsApplied = nLSLogic.doProcessNLS(result, nlsParameter);
				}
			}
		} else {
			if (!canUseStyleName(us, targetRpt, styleName)) {
				mergeRenderProperty(targetRpt);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Don't clone report.");
				}
				return targetRpt;
			}
			result = isClone ? cloneReport(reportSet, targetRpt) : targetRpt;
			styleApplied = applyStyleToReport(result, styleName);
		}

		if (!isClone || (styleApplied || nlsApplied)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Use clone report.Style name: " + styleName + ";  ");
			}
		} else {

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Don't clone report.");
			}
			result.clearReport();
			result = targetRpt;
		}

		mergeRenderProperty(result);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... end.");
		}
		return result;
	}

	private JetRptReport cloneReport(JetRptReportSet reportSet, JetRptReport targetRpt) {
		JetRptReport rpt = (JetRptReport) targetRpt.deepDupWithName();
		rpt.createNamingSystem();
		afterInitTree(rpt);
		mergeRenderProperty(rpt);
		return rpt;
	}

	/**
	 * apply DynamicStyle
	 */
	public JetRptReport applyDynamicStyle(JetRptReport report, String styleName, boolean isClone) {
		if (styleName == null || styleName.trim().length() == 0) {
			return report; // not changed
		}
		if (styleName.equals("None")) {
			return report; // not changed
		}
		JetRptReport _report = report;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyDynamicStyle... duplicate(clone report) = " + isClone);
		}
		if (isClone) {
			_report = cloneReport(report.getReportset(), _report);
		}
		applyStyleToReport(_report, styleName);
		return _report;
	}

	private void applyStyleFileToTree(JetRptObject obj, String styleName) {
		TreeIterater ti = new TreeIterater(obj, false);
		Object _obj = null;
		while ((_obj = ti.next()) != null) {
			if (!(_obj instanceof JetRptObject))
				continue;

			JetRptObject rptObj = (JetRptObject) _obj;
			if (isApplyStyleObject(rptObj) && !isStyleInherit(rptObj)) {
				setCSSFileName(rptObj, styleName);
				addStyleName(rptObj, styleName);
			}
		}
	}

	public JetRptReport applyNLSNeedCheck(JetRptReport report, NLSApplyParam nlsParameter) {
		JetRptReport result = report;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... report" + report + " nlsParameter: " + nlsParameter);
		}
		if (nlsParameter == null) {
			return result;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... begin");
		}
		boolean isClone = false;
		switch (nlsParameter.getNLSModel()) {

			case 1: {
				isClone = true;
				break;
			}
			case 2: {
				isClone = false;
				break;
			}
			default: {
				isClone = canApplyNLS(report, nlsParameter);
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... canApplyNLS(clone report) = " + isClone);
		}
		result = applyNLS(report, nlsParameter, isClone);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... end.");
		}
		return result;
	}

	public JetRptReport applyNLS(JetRptReport report, NLSApplyParam nlsParameter, boolean isClone) {
		JetRptReport _report = report;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLS... duplicate(clone report) = " + isClone);
		}
		if (isClone) {
			_report = cloneReport(_report.getReportset(), _report);
		}
		if (nlsParameter != null) {
			ObjectLogicFactory.getNLSLogic().doProcessNLS(_report, nlsParameter);
		}
		mergeRenderProperty(_report);
		return _report;
	}

	private boolean applyStyleToReport(JetRptReport rpt, String styleName) {
		Hashtable viewCompProps = getViewCompProps(rpt, rpt.getCurViewName());
		applyViewCompProps(viewCompProps);
		return applyStyle(rpt, styleName, false, true);
	}

	public Hashtable getViewCompProps(JetRptReport rpt, String viewName) {
		JetRptView view = rpt.getViewObject(viewName);
		if (view == null)
			return null;
		Vector v = view.getChildren();
		Hashtable props = new Hashtable();
		Hashtable propHash = null;
		for (int i = 0; i < v.size(); i++) {
			JetRptViewComponent vc = (JetRptViewComponent) v.elementAt(i);
			JetRptObject _rptObj = (JetRptObject) vc.getReferToObject();

			if (_rptObj != null) {
				// record view component name to object.
				_rptObj.setViewComponentName(vc.getInstName());
				Map mapping = vc.getPropertyMappingHash();
				Hashtable objProps = _rptObj.getProperties();
				Set entries = mapping.entrySet();
				for (Iterator it = entries.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					String key = (String) entry.getKey();
					if (!key.equals("id") && !key.equals("class")) {
						propHash = (Hashtable) props.get(_rptObj);
						if (propHash == null) {
							propHash = new Hashtable();
							props.put(_rptObj, propHash);
						}
						propHash.put(key, entry);
						continue;
					}
					if (objProps.containsKey(key)) {
						JetProperty p = (JetProperty) objProps.get(key);
						p.setUnitValue((String) (((List) entry.getValue()).get(0)));
					}
				}
			}
		}

		return props;
	}

	public void applyViewCompProps(Hashtable viewCompProps) {
		JetRptObject object;
		String value;
		JetObject root = null;
		Enumeration enuKey = viewCompProps.keys();
		while (enuKey.hasMoreElements()) {
			object = (JetRptObject) enuKey.nextElement();
			if (root == null)
				root = JetRptObject.getRoot(object);
			Hashtable stdProps = object.getProperties();
			Hashtable oldProps = (Hashtable) viewCompProps.get(object);
			Enumeration enuProp = oldProps.keys();
			while (enuProp.hasMoreElements()) {
				String propName = (String) enuProp.nextElement();
				JetProperty stdPro = (JetProperty) stdProps.get(propName);
				if (stdPro == null) {
					continue;
				}
				if (isDataRelative(stdPro)) {
					continue;
				}
				Map.Entry p = (Map.Entry) oldProps.get(propName);
				value = (String) ((List) p.getValue()).get(0);
				if (stdPro instanceof JetReference) {
					JetReference reference = (JetReference) stdPro;
					if (root != null) {// only set when the referenced object exists.
						JetObject o = root.nameToObject(value);
						if (o != null) {
							stdPro.setUnitValue(value);
							reference.getObject();
						}
					}
				} else {
					stdPro.setUnitValue(value);
				}
			}
		}
	}

	public boolean canApplyNLS(JetRptReport report, NLSApplyParam param) {
		return !ObjectLogicFactory.getNLSLogic().isReportNLSEmpty(report, param);
	}

	public boolean isCanApplyDynamicStyle(JetUUniverse us, JetRptReport report, String cssName) {
		return canUseStyleName(us, report, cssName);
	}

	private boolean canUseStyleName(JetUUniverse us, JetRptReport report, String styleName) {
		if (!isStyleNameSet(report, styleName)) {
			return false;
		}
		String nameLoc = styleName.toLowerCase();
		JetUStyleGroup sg = null;
		if (nameLoc.endsWith("<CSS>".toLowerCase()) || nameLoc.endsWith("*".toLowerCase())) {
			String styleLocation = null;
			if (nameLoc.endsWith("<CSS>".toLowerCase())) {
				styleLocation = CssStyleSheetManager.getSuportStyleFullPath(styleName);
			} else {
				sg = findStyleGroup(us, report, styleName.substring(0, styleName.length() - "*".length()), false);
				if (sg != null) {
					return styleMananger.canUseThisStyle(sg);
				} else {
					styleLocation = CssStyleSheetManager.getSuportStyleFullPath(styleName);
				}
			}
			if (styleLocation != null) {
				File file = new File(styleLocation);
				return styleMananger.canUseThisStyle(file);
			}
			return false;
		} else {
			sg = findStyleGroup(us, report, styleName, true);
			if (sg != null) {
				return styleMananger.canUseThisStyle(sg);
			} else {
				return false;
			}
		}
	}

	public String getFullFileName(String cssFileName) {
		if (cssFileName == null || cssFileName.trim().length() == 0) {
			return null;
		}
		if (cssFileName.equals("None")) {
			return null;
		}
		String name = cssFileName;
		String nameLoc = cssFileName.toLowerCase();
		if (nameLoc.endsWith("<CSS>".toLowerCase()) || nameLoc.endsWith("*".toLowerCase())) {
			String styleLocation = CssStyleSheetManager.getSuportStyleFullPath(cssFileName);
			if (styleLocation != null) {
				name = styleLocation;
			} else
				return null;
		} else {
			File file = new File(cssFileName);
			if (!file.isAbsolute()) {
				name = Env.stylePath + file.getName();
			}
		}

		if (name == null) {
			return null;
		}
		if (name.endsWith("*.css")) { // nullStyle*.css, Custom*.css
			return null;
		} else if (!name.endsWith(".css") && !name.endsWith("_stl.xsd")) {
			name += "_stl.xsd";
		}
		JRLog.trace(6, "Get full style name: " + name);
		return name;
	}

	private boolean isStyleNameSet(JetRptReport report, String styleName) {
		if (styleName == null || styleName.trim().length() == 0) {
			return false;
		}
		if (styleName.equals("None")) {
			return false;
		} else {
			return true;
		}
	}

	private JetUStyleGroup findStyleGroup(JetUUniverse us, JetRptReport report, String styleName, boolean fromSDK) {
		JetUStyleGroup root = us.root;
		if (root != null) {
			root = root.getGroupByName(styleName);
		}
		if (root != null) {
			return root;
		}
		if (!fromSDK) {
			return null;
		}
		root = StyleLoader.getStyleGroupByName(styleName);
		return root;
	}

	private void afterInitTree(JetObject obj) {
		obj.afterInit();
		Vector children = obj.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			afterInitTree((JetObject) children.elementAt(i));
		}
	}

	/**
	 * <P>
	 * merge props in render to component
	 * 
	 */
	public void mergeRenderProperty(JetObject rptObj) {
		if (rptObj == null)
			return;

		ObjectLogicFactory.getModeRendererLogic().mergeRenderPropertiesToComponent(rptObj, true);
		if (rptObj instanceof JetRptOLEObject) {
			JetRptOLEObject oleObj = (JetRptOLEObject) rptObj;
			Hashtable props = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameters(oleObj);
			Enumeration propE = props.keys();
			Object key = null;
			while (propE.hasMoreElements()) {
				key = propE.nextElement();
				rptObj.addProperty((JetProperty) props.get(key));
			}
		}
		Vector children = rptObj.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			mergeRenderProperty((JetObject) children.elementAt(i));
		}
	}

	/**
	 * remove viewComponent from view.
	 */
	public Vector removeViewComponent(JetRptReport report, JetRptObject rptObject, boolean isRecursive) {
		Vector comps = new Vector();
		if (rptObject == null)
			return comps;

		TreeIterater treeIteratar = null;
		if (isRecursive) {
			treeIteratar = new TreeIterater(rptObject, true);
		} else {
			treeIteratar = new TreeIterater(rptObject, false);
		}
		Object obj = treeIteratar.next();
		while (!(obj instanceof JetRptViewComponent)) {
			if (obj instanceof JetRptObject) {
				Vector vec = ((JetRptObject) obj).getRefObjects();
				if (vec != null) {
					int i = 0;
					while (i < vec.size()) {
						Object vObj = vec.elementAt(i);
						if (vObj instanceof JetRptViewComponent) {
							JetRptViewComponent vc = (JetRptViewComponent) vObj;
							if (vc.refObject.getObject().equals(obj)) {
								JetObject parent = (JetObject) ((JetRptViewComponent) vObj).getParent();
								if (parent != null) {
									((JetRptViewComponent) vObj).viewName = parent.getInstName();
								}
								((JetRptViewComponent) vObj).refObject.set((String) null);
								comps.add((JetRptViewComponent) basicComponentLogic.remove((JetRptViewComponent) vObj));
								// the same index is checked again after the removal
								continue;
							}
						}
						i++;
					}
				}
			}
			if (isRecursive && (obj = treeIteratar.next()) != null) {
				continue;
			}
			break;
		}
		return comps;
	}

	/**
	 * remove specified property in the viewcompoent mapping ;
	 */
	public void removeViewProperty(JetRptObject rptObject, JetProperty property) {
		if (property == null || rptObject == null)
			return;

		IReport report = basicComponentLogic.getIReportOf(rptObject);
		if (!(report instanceof JetRptReport))
			return;

		JetRptView view = ((JetRptReport) report).getCurrentViewObject();
		JetRptViewComponent viewComponent = findComponentFor(view, rptObject);
		if (viewComponent == null)
			return;

		viewComponent.deletePropertyMapping(property.getName());
		if (viewComponent.isPropertyMappingEmpty()) {
			basicComponentLogic.remove(viewComponent);
		}
	}

	/**
	 * add the object's view components back to their views.
	 */
	public Vector addViewComponent(JetRptReport report, JetRptObject rptObject) {
		Vector result = new Vector();
		if (rptObject instanceof JetRptViewComponent)
			return result;

		Vector vec = rptObject.getRefObjects();
		if (vec == null)
			return result;

		Vector instNames = collectInstNames(rptObject);
		JetRptReport rpt = report;
		JetRptView view;
		for (int i = 0; i < vec.size(); i++) {
			Object comp = vec.elementAt(i);
			if (comp instanceof JetRptViewComponent) {
				if (((JetRptViewComponent) comp).viewName == null) {
					return result;
				}
				view = (JetRptView) rpt.nameToObject(((JetRptViewComponent) comp).viewName);
				if (instNames.contains(((JetRptViewComponent) comp).refObject.getRefName())) {
					result.add((JetRptViewComponent) basicComponentLogic.add(view, (JetRptViewComponent) comp));
				}
			}
		}
		return result;
	}

	private Vector collectInstNames(JetRptObject rptObject) {
		Vector instNames = new Vector();
		TreeIterater ti = new TreeIterater(rptObject, false);
		Object obj = null;
		while ((obj = ti.next()) != null) {
			if (!(obj instanceof JetRptObject))
				continue;

			instNames.add(((JetRptObject) obj).getInstNameDirectly());
		}
		return instNames;
	}

	/**
	 * apply style file style to specified JetObject; return false when the
	 * style(cssName) cannot read;
	 */
	public boolean applyStyle(Object rptObject, String styleName, boolean isURL, boolean isRecursive) {
		JRLog.trace(6, "Apply style name: " + styleName);
		if (styleName == null || styleName.trim().length() == 0) {
			return false;
		}
		String name = isURL ? styleName : getFullFileName(styleName);
		if (name == null) {
			return false;
		}
		Hashtable properties = null;
		try {
			properties = getModifingProperty((JetRptObject) rptObject, name, isURL, true);
		} catch (JCSSException je) {
			return false;
		}
		setProperties(rptObject, properties, isRecursive);
		name = isURL ? styleName : getRelativeStyleName(styleName);
		JRLog.trace(6, "Apply relative style name: " + name);

		if (rptObject instanceof JetRptObject) {
			applyStyleFileToTree((JetRptObject) rptObject, name);
		}
		if (properties.size() > 0) {
			return true;
		}
		return false;
	}

	public String getRelativeStyleName(String cssFileName) {
		if (cssFileName == null)
			return null;
		if (cssFileName.startsWith(Env.stylePath)) {
			return cssFileName.substring(Env.stylePath.length());
		} else {
			File file = new File(cssFileName);
			return file.getName();
		}
	}

	private void applyValueToProperty(JetProperty p, String value, String userValue, boolean changeView) {
		if (p == null || value == null) {
			return;
		}

		JetObject parent = p.getParent();
		if (p instanceof JetColumnable || p instanceof JetBLColumnable) {
			return;
		}
		if (p.isChangeByOther() || p instanceof JetReference) {
			return;
		}
		if (parent instanceof IDataContainer) {
			if (p.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dataInherit)) || p.getName().equals(PropertyNames.getDefinitionName(PropertyNames.dataSet))) {
				return;
			}
		}
		p.setChangeByObject(null);
		p.setUnitValue(value);
		if (changeView && p != null && value != null) {
			JetRptObject compObj = (JetRptObject) p.getParent();
			setProperty(compObj, p, userValue);
		}
	}

	public boolean applyStyle(Object rptObject, Vector names, boolean changeView) {
		JRLog.trace(6, "Apply style name: " + names);
		if (names == null || names.size() == 0) {
			return false;
		}
		Hashtable propsList = new Hashtable();
		for (int i = 0; i < names.size(); i++) {
			Hashtable properties = new Hashtable();
			try {
				String styleName = (String) names.get(i);
				boolean isURL = false;
				if (styleName.indexOf("//") != -1) {
					isURL = true;
				}
				String name = isURL ? styleName : ObjectLogicFactory.getViewLogic().getFullFileName(styleName);
				properties = getModifingProperty((JetRptObject) rptObject, name, isURL, true);
			} catch (JCSSException je) {
				continue;
			}
			Enumeration enu = properties.keys();
			while (enu.hasMoreElements()) {
				JetProperty p = (JetProperty) enu.nextElement();
				propsList.put(p, properties.get(p));
			}
		}
		setProperties(rptObject, propsList, changeView);
		String name = names.toString();
		JRLog.trace(6, "Apply relative style name: " + name);
		if (propsList.size() > 0) {
			return true;
		}
		return false;
	}

	public void setProperties(Object rptObject, Hashtable properties, boolean changeView) {
		Enumeration enu = properties.keys();
		JetRptObject compObj = null;
		while (enu.hasMoreElements()) {
			JetProperty p = (JetProperty) enu.nextElement();
			String pName = p.getName();
			String value = null;
			if (isSeriesKey(pName)) {
				Object obj = properties.get(p);
				if (!(obj instanceof String)) {
					setPropertyObject(p, properties.get(p));
					continue;
				}
			}
			value = (String) properties.get(p);
			if (p instanceof JetVector) {
				if (value.length() > 1) {
					String tmpVal = value.substring(value.indexOf('\'', 1) + 1);
					value = JStringToolKit.replaceAll(tmpVal, "'", String.valueOf('\u0007'));
				}
			}
			if (p instanceof JetColor) {
				if (value.startsWith("#")) {
					value = "0x" + value.substring(1);
				}
			}
			// a value written as @name@ is bound to another object
			if (value.length() > 2 && value.startsWith("@") && value.endsWith("@")) {
				value = value.substring(1, value.length() - 1);
				p.getParent().nameToProperty(pName).setChangeByObject(value);
				continue;
			}
			if (p.getParent() instanceof JetRptRectangle) {
				if (pName.equals(PropertyNames.getDefinitionName(PropertyNames.BorderWidth))) {
					compObj = (JetRptObject) p.getParent();
					JetProperty pp = compObj.nameToProperty(pName);
					String userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_top_width));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_bottom_width));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_left_width));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_right_width));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
				} else if (pName.equals(PropertyNames.getDefinitionName(PropertyNames.BorderColor))) {
					compObj = (JetRptObject) p.getParent();
					JetProperty pp = compObj.nameToProperty(pName);
					String userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_top_color));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_left_color));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
					pp = compObj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.border_right_color));
					userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
					applyValueToProperty(pp, value, userValue, changeView);
				} else {
					String userValue = p.getParent().nameToProperty(pName).toUnitString();
					applyValueToProperty(p.getParent().nameToProperty(pName), value, userValue, changeView);
				}
			} else {
				JetProperty pp = p.getParent().nameToProperty(pName);
				String userValue = pp == null || pp instanceof JetReference ? null : pp.toUnitString();
				applyValueToProperty(p.getParent().nameToProperty(pName), value, userValue, changeView);
			}
		}// end while
	}

	private boolean isSeriesKey(String pName) {
		if (pName.equals(PropertyNames.getDefinitionName(PropertyNames.id)) || pName.equals(PropertyNames.getDefinitionName(PropertyNames.class$Attr))) {
			return true;
		}
		return false;
	}

	private void setPropertyObject(JetProperty p, Object obj) {
		p.setObject(obj);
	}

	public boolean applyNoStyle(JetRptObject rptObj) {
		IReport report = basicComponentLogic.getIReportOf(rptObj);
		if (!(report instanceof JetRptReport)) {
			return false;
		}
		JetRptReport rpt = (JetRptReport) report;
		Hashtable viewCompProps = getViewCompProps(rpt, rpt.getCurViewName());
		applyViewPropsToTree(rptObj, viewCompProps);
		return true;
	}

	private void applyViewPropsToTree(JetRptObject rptObj, Hashtable viewCompProps) {
		Vector v = new Vector();
		TreeIterater treeIteratar = new TreeIterater(rptObj, false);
		Object obj = null;
		while ((obj = treeIteratar.next()) != null) {
			if (!(obj instanceof JetRptObject))
				continue;

			if (!isStyleInherit((JetRptObject) obj)) {
				treeIteratar.skipBranch();
			}
			v.add((JetRptObject) obj);
		}
		JetObject root = null;
		for (int i = 0; i < v.size(); i++) {
			JetRptObject object = (JetRptObject) v.get(i);
			if (root == null)
				root = JetRptObject.getRoot(object);
			Hashtable stdProps = object.getProperties();
			Hashtable oldProps = (Hashtable) viewCompProps.get(object);
			if (oldProps == null) {
				continue;
			}
			Enumeration enuProp = oldProps.keys();
			while (enuProp.hasMoreElements()) {
				String propName = (String) enuProp.nextElement();
				JetProperty stdPro = (JetProperty) stdProps.get(propName);
				Map.Entry p = (Map.Entry) oldProps.get(propName);
				if (stdPro == null || ((List) p.getValue()).size() <= 1) {
					continue;
				}
				String value = (String) ((List) p.getValue()).get(1);
				if (value == null) {
					continue;
				}
				if (stdPro instanceof JetReference) {
					JetReference reference = (JetReference) stdPro;
					if (root != null) {// only set when the referenced object exists.
						JetObject o = root.nameToObject(value);
						if (o != null) {
							stdPro.setUnitValue(value);
							reference.getObject();
						}
					}
				} else {
					stdPro.setUnitValue(value);
				}
			}
		}
	}

	public Hashtable getInitialProps(JetRptObject rptObj) {
		IReport report = basicComponentLogic.getIReportOf(rptObj);
		JetRptReport rpt = null;
		if (report instanceof JetRptReport) {
			rpt = (JetRptReport) report;
		} else {
			return new Hashtable();
		}

		Hashtable viewCompProps = getViewCompProps(rpt, rpt.getCurViewName());
		if (rptObj instanceof JetRptReport)
			return collectInitialValues(rptObj, viewCompProps, true);
		else
			return collectInitialValues(rptObj, viewCompProps, false);
	}

	private Hashtable collectInitialValues(JetRptObject rptObj, Hashtable viewCompProps, boolean withChildren) {
		Hashtable props = new Hashtable();
		Vector v = new Vector();
		v.add(rptObj);
		Vector children = rptObj.getChildren();
		for (int j = 0; children != null && j < children.size(); j++) {
			TreeIterater treeIteratar = new TreeIterater(children.get(j), false);
			Object obj = null;
			while ((obj = treeIteratar.next()) != null) {
				if (!(obj instanceof JetRptObject))
					continue;

				if (!isStyleInherit((JetRptObject) obj) && !withChildren) {
					treeIteratar.skipBranch();
				}
				v.add((JetRptObject) obj);
			}
		}
		JetObject root = null;
		for (int i = 0; i < v.size(); i++) {
			JetRptObject object = (JetRptObject) v.get(i);
			if (root == null)
				root = JetRptObject.getRoot(object);
			Hashtable stdProps = object.getProperties();
			Hashtable oldProps = (Hashtable) viewCompProps.get(object);
			if (oldProps == null) {
				continue;
			}
			Enumeration enuProp = oldProps.keys();
			while (enuProp.hasMoreElements()) {
				String propName = (String) enuProp.nextElement();
				if (CSSLibraryTool.isCSSControl(object.getClass().getName(), propName)) {
					continue;
				}
				JetProperty stdPro = (JetProperty) stdProps.get(propName);
				Map.Entry p = (Map.Entry) oldProps.get(propName);
				if (stdPro == null || ((List) p.getValue()).size() <= 1) {
					continue;
				}
				String value = (String) ((List) p.getValue()).get(1);
				if (value == null) {
					continue;
				}
				props.put(stdPro, value);
			}
		}

		return props;
	}

	/**
	 * collects the properties and values to apply for the given style,
	 * together with the style settings of the affected style objects.
	 */
	public Hashtable getStyleProps(JetRptObject rptObject, String cssName, boolean isUrl, boolean isInherit) throws JCSSException {
		JRLog.trace(6, "getStyleProps: cssName " + cssName + " isURL:" + isUrl + " inheritStyle: " + isInherit);
		if (cssName != null && cssName.indexOf("nullStyle*.css") != -1) {
			return new Hashtable(0);
		}

		boolean applyViewProps = false;

		String name = isUrl ? cssName : getRelativeStyleName(cssName);
		Hashtable viewProperties = new Hashtable();
		Vector inheritStyleList = null;
		Hashtable modifingProperties = new Hashtable(0);
		Hashtable nprops = new Hashtable();
		if (isInherit) {
			if (applyViewProps) {
				viewProperties = getInitialProps(rptObject);
			}
			inheritStyleList = getStyleNameList((JetObject) rptObject.getParent());
			for (int i = 0; i < inheritStyleList.size(); i++) {
				Hashtable inheritProperties = new Hashtable();
				try {
					String styleName = (String) inheritStyleList.get(i);
					boolean isURL = false;
					if (styleName.indexOf("//") != -1) {
						isURL = true;
					}
					String tmp = isURL ? styleName : getFullFileName(styleName);
					inheritProperties = getModifingProperty(rptObject, tmp, isURL, true);
				} catch (JCSSException je) {
					continue;
				}
				Enumeration enu2 = inheritProperties.keys();
				while (enu2.hasMoreElements()) {
					JetProperty p = (JetProperty) enu2.nextElement();
					nprops.put(p, inheritProperties.get(p));
				}
			}
		} else if (cssName != null && (cssName.indexOf("<Custom>.css")) != -1) {
			nprops = new Hashtable(0);
		} else {
			if ((name != null && (name.equals("<Customize*>.css") || name.equals("nullStyle*.css"))) || name == null) {
				nprops = new Hashtable(0);
				return nprops;
			}
			if ((name != null && name.equals("None*.css")) || applyViewProps) {
				viewProperties = getInitialProps(rptObject);
			}
			nprops = getModifingProperty(rptObject, isUrl ? cssName : getFullFileName(cssName), isUrl, true);
		}
		// merge viewProperties and nprops
		Enumeration enu = viewProperties.keys();
		while (enu.hasMoreElements()) {
			JetProperty p = (JetProperty) enu.nextElement();
			modifingProperties.put(p, viewProperties.get(p));
		}
		enu = nprops.keys();
		while (enu.hasMoreElements()) {
			JetProperty p = (JetProperty) enu.nextElement();
			modifingProperties.put(p, nprops.get(p));
		}
		// end merge
		Vector v = getApplyStyleObject(rptObject, true);
		for (int j = 0; j < v.size(); j++) {
			JetObject obj = (JetObject) v.get(j);
			boolean isReport = obj instanceof JetRptReport;
			if (obj != rptObject && (obj == null || (obj != rptObject && (!isStyleInherit(obj)) && !(isReport && (!isStyleInherit(obj)))))) {
				continue;
			}
			if (!isReport && obj.equals(rptObject)) {
				String inheritFlag = "false";
				if (isInherit) {
					inheritFlag = "true";
				}
				modifingProperties.put(obj.nameToProperty("StyleInherit"), inheritFlag);
			}
			if (!isInherit) {
				JetProperty styleListPro = null;
				if (isReport) {
					styleListPro = ((JetRptReport) obj).getCurrentViewObject().nameToProperty("StyleList");
				} else {
					styleListPro = obj.nameToProperty("StyleList");
				}
				Vector styleList = (Vector) ((Vector) styleListPro.getValue()).clone();
				if (applyViewProps || cssName == null || cssName.trim().length() == 0 || cssName.equals("None*.css")) {
					styleList.clear();
				}
				if (cssName != null && !cssName.equals("None*.css")) {
					styleList.add(isUrl ? cssName : name);
				}
				modifingProperties.put(styleListPro, joinNames(styleList));

				String cssName2 = isUrl ? cssName : name;
				if (cssName2 == null || cssName2.trim().length() == 0) {
					cssName2 = "None*.css";
				}
				if (obj instanceof JetRptSectionObject || obj instanceof JetRptCTCrossTab || obj instanceof JetRptNewTable) {
					modifingProperties.put(obj.nameToProperty("StyleFile"), cssName2);
				}
				if (obj instanceof JetRptChartPlatform) {
					modifingProperties.put(obj.nameToProperty("StyleName"), cssName2);
				}

				if (isReport) {
					modifingProperties.put(((JetRptReport) obj).getCurrentViewObject().nameToProperty("CSSFileName"), cssName2);
				}
			} else {
				if (!isReport) {
					String styleFileName = null;
					if (inheritStyleList != null) {
						modifingProperties.put(obj.nameToProperty("StyleList"), joinNames(inheritStyleList));
						if (inheritStyleList.size() > 0) {
							styleFileName = (String) inheritStyleList.get(inheritStyleList.size() - 1);
						}
					}
					JetProperty styleFilePro = obj.nameToProperty("StyleFile");
					if (obj instanceof JetRptChartPlatform) {
						styleFilePro = obj.nameToProperty("StyleName");
					}
					if (styleFileName == null) {
						modifingProperties.put(styleFilePro, "");
					} else {
						modifingProperties.put(styleFilePro, styleFileName);
					}
				}
			}
		}
		return modifingProperties;
	}

	private String joinNames(Vector names) {
		Vector v = names;
		String temp = "\u0007";
		String result = "";
		for (int i = 0, size = v.size(); i < size; i++) {
			result += v.elementAt(i);
			if (i != size - 1) {
				result += temp;
			}
		}
		return result;
	}

}// end ViewLogicImpl
