/*
 * Collects CSS-derived property values for a list of report objects and turns them into one
 * composite property-editing action. Every constructor fills the shared properties table keyed by
 * JetProperty. Three do so through applyStyleInfo, which asks the view logic for a style's
 * properties; the fourth asks the view logic which properties a parsed style sheet would change.
 * Objects that are not report objects are skipped with a trace. build then normalizes each string
 * value and queues either a direct edit, a specialCase handling, or a view-level property edit.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.StyleInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.JStringToolKit;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * This class is retrieving property values from specified CSS file and applying it to the specified ReportObject
 *
 */
public class ApplyCSSStyleActionBuilder extends EditingPropertyActionBuilder {
	private IReport report;
	
	/**
	 * Maps each JetProperty to its new value. A key met twice keeps the value from the later
	 * object or call.
	 */
	private Hashtable properties;
	private JetUUniverse universe;
	
	/**
	 * Constructor
	 * 
	 * @param universe
	 * @param report
	 * @param objs
	 * @param styleFile
	 * @param urlKey
	 * @throws JCSSException
	 */
	public ApplyCSSStyleActionBuilder(Object universe, Object report, Vector objs, String styleFile, boolean urlKey) throws JCSSException {
		this.report = report == null ? null : (IReport) report;
		properties = new Hashtable();
		// A null objs vector throws NullPointerException here; an empty one leaves the table empty
		// and build returns an empty action.
		int n = objs.size();
		for(int i = 0; i < n; i++) {
			Object obj = objs.get(i);
			if( null == obj ){
				if( JRLog.isTrace(6) ){
					JRLog.trace(6, "ApplyCSSStyleActionBuilder:passed object is null.");
				}
			}else{
				if(obj instanceof JetRptObject) {
					// Inheritance and replacement are both off in this constructor.
					applyStyle(report, (JetRptObject) obj, styleFile, urlKey, false/*inheritStyle*/, false/*replaceCurrentStyle*/);
				} else {
					if( JRLog.isTrace(6) ){
						JRLog.trace(6, "ApplyCSSStyleActionBuilder:Unsupported applying object " + obj);
					}
					continue;
				}
			}
		}
		// universe is set only after the loop; applyStyleInfo does not read it, while build needs
		// it for the view-level edits.
		this.universe = (JetUUniverse) universe;
	}

	/**
	 * Constructor 
	 * 
	 * @param universe
	 * @param report
	 * @param objs
	 * @param styleFile
	 * @param urlKey
	 * @param inheritStyle
	 * @param replaceCurrentStyle
	 * @throws JCSSException
	 */
	public ApplyCSSStyleActionBuilder(Object universe, Object report, Vector objs, String styleFile, boolean urlKey, boolean inheritStyle, boolean replaceCurrentStyle) throws JCSSException {
		this.report = report == null ? null : (IReport) report;
		properties = new Hashtable();
		int n = objs.size();
		for(int i = 0; i < n; i++) {
			Object obj = objs.get(i);
			if( null == obj ){
				// Unlike the other constructors, this trace call is not guarded by isTrace.
				JRLog.trace(6, "ApplyCSSStyleActionBuilder:passed object is null.");
			}else{
				if(obj instanceof JetRptObject) {
					applyStyle(report, (JetRptObject) obj, styleFile, urlKey, inheritStyle, replaceCurrentStyle);
				} else {
					if( JRLog.isTrace(6) ){
						JRLog.trace(6, "ApplyCSSStyleActionBuilder:Unsupported applying object " + obj);
					}
					continue;
				}
			}
		}
		this.universe = (JetUUniverse) universe;
	}

	/**
	 * This method is a helper method to build a style and apply it
	 * @param report
	 * @param obj
	 * @param styleFile
	 * @param urlKey
	 * @param inheritStyle
	 * @param replaceCurrentStyle
	 * @throws JCSSException
	 */
	private void applyStyle(Object report, JetObject obj, String styleFile, boolean urlKey, boolean inheritStyle, boolean replaceCurrentStyle) throws JCSSException {
		// Wraps the file name and flags in a StyleInfo so that every path shares applyStyleInfo's
		// checks.
		JRLog.trace(6,"setInitialParameter: cssName " + styleFile + " inheritStyle: " + inheritStyle + " replace:" + replaceCurrentStyle);
		StyleInfo style = new StyleInfo(styleFile, urlKey);
		style.setInheritStyle(inheritStyle);
		style.setReplaceCurrentStyle(replaceCurrentStyle);
		applyStyleInfo(report, obj, style);
	}
	
	/**
	 * Applying given <code>StyleInfo</code> to given object<code>obj</code>
	 * @param report
	 * @param obj
	 * @param assignStyle
	 * @throws JCSSException
	 */
	private void applyStyleInfo(Object report, JetObject obj, StyleInfo assignStyle) throws JCSSException {
		if( !(obj instanceof JetRptObject) ) return;
		
		JRLog.trace(6,"setInitialParameter:  object, " + obj.getClass() + "style, " + assignStyle.toString() );

		String styleName = assignStyle.getStyleName();
		boolean urlKey = assignStyle.isURL();
		boolean inheritStyle = assignStyle.isInheritStyle();
		
		// indexOf matches the text literally, so the asterisk is not a wildcard; a name containing
		// this marker leaves the object unchanged.
		if( null != styleName && styleName.indexOf("nullStyle*.css") != -1){
			// we do not have to modify the object style
			return;
		}

		// Without inheritance, a null or blank name together with no parsed sheet leaves nothing
		// to apply, so the object is skipped. With inheritStyle true, the lookup runs even with no
		// name.
		if( 	!inheritStyle
				&& (null == styleName || styleName.trim().length() == 0)
				&& 	null == assignStyle.getStyleSheet() ){
			if( JRLog.isTrace(6) ){
				JRLog.trace(6, "Invalid parameters.");
			}
			return;	
		}
		
		// The view logic returns property-to-value pairs for this object and style, which are
		// merged into the shared table.
		Hashtable ht = ObjectLogicFactory.getViewLogic().getStyleProps((JetRptObject) obj, styleName, urlKey, inheritStyle);
		properties.putAll(ht);
	}

	/**
	 * create ApplyCSSStyleActionBuilder for parsed <code>StyleSheet</code> objects<code>CSSStyleSheet</code>
	 * @param universe
	 * @param report
	 * @param objs
	 * @param sheet
	 * @throws JCSSException
	 */
	public ApplyCSSStyleActionBuilder(Object universe, Object report, Vector objs, CSSStyleSheet sheet) throws JCSSException {
		this.report = report == null ? null : (IReport) report;
		properties = new Hashtable();

		int n = objs.size();
		for(int i = 0; i < n; i++) {
			Object obj = objs.get(i);
			if(obj instanceof JetRptObject) {
				// The third argument is true for every object. The returned pairs are copied one
				// key at a time into the shared table.
				Hashtable ht = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject) obj, sheet, true);
				Enumeration en = ht.keys();
				while(en.hasMoreElements()) {
					JetProperty p = (JetProperty) en.nextElement();
					properties.put(p, ht.get(p));
				}
			} else {
				if( JRLog.isTrace(6) ){
					JRLog.trace(6, "ApplyCSSStyleActionBuilder:Unsupported applying object " + obj);
				}
				continue;
			}
		}
		this.universe = (JetUUniverse) universe;
	}

	/**
	 * @param universe
	 * @param report2
	 * @param objs
	 * @param styleInfo
	 * @throws JCSSException
	 */
	public ApplyCSSStyleActionBuilder(Object universe, Object report2, Vector objs, StyleInfo styleInfo) throws JCSSException {
		// This variant applies one caller-built StyleInfo, with its own inherit and replace flags,
		// to every object.
		this.report = report2 == null ? null : (IReport) report2;
		properties = new Hashtable();
		int n = objs.size();
		for(int i = 0; i < n; i++) {
			Object obj = objs.get(i);
			if( null == obj ){
				if( JRLog.isTrace(6) ){
					JRLog.trace(6, "ApplyCSSStyleActionBuilder:passed object is null.");
				}
			}else{
				if(obj instanceof JetRptObject) {
					applyStyleInfo(report2, (JetRptObject) obj, styleInfo);
				} else {
					if( JRLog.isTrace(6) ){
						JRLog.trace(6, "ApplyCSSStyleActionBuilder:Unsupported applying object " + obj);
					}
				}
			}
		}
		this.universe = (JetUUniverse) universe;
	}

	public Action build() {
		if( null == properties ) return getAction();
		
		// Each entry becomes its own atomic step. An empty table yields the composite action with
		// no steps.
		Enumeration en = properties.keys();
		while(en.hasMoreElements()) {
			boolean quotes = false;
			JetProperty prop = (JetProperty) en.nextElement();
			String name = prop.getName();
			Object newVal = properties.get(prop);
			if(newVal instanceof String) {
				String value = (String) newVal;
				
				// For vector values, everything up to and including the first single quote after
				// index 0 is dropped, and each remaining quote becomes the character with code 7.
				// Example: 'a','b' finds the quote at 2, leaves ,'b' and ends as a comma, b and
				// two such characters. Without a later quote, indexOf gives -1 and the whole value
				// is kept.
				if(prop instanceof JetVector && value.length() > 1) {
					int quotePos = value.indexOf('\'', 1);
					value = value.substring(quotePos + 1);
					value = JStringToolKit.replaceAll(value, "'", String.valueOf((char) 7));
				}
				
				// Example: #ff0000 becomes 0xff0000.
				if(prop instanceof JetColor && value.startsWith("#")) value = "0x" + value.substring(1);//$NON-NLS$//$NON-NLS$
				// Example: @abc@ becomes abc with quotes true. @@ has length 2 and stays as it is;
				// the quotes flag is passed on to the edit below.
				if(value.length() > 2 && value.startsWith("@") && value.endsWith("@")) {//$NON-NLS$//$NON-NLS$
					value = value.substring(1, value.length() - 1);
					quotes = true;
				}
				newVal = value;
			}

			// Id or class properties whose value is not a string after normalization are edited
			// directly on the report, with no universe and quotes off. Every other property is
			// first offered to specialCase.
			if(isIdOrClassProperty(name) && !(newVal instanceof String)) {
				PropertyAction p = new PropertyAction();
				p.prepareToEditProperty(null, this.report, prop.getParent(), name, newVal, false);
				getAction().addAtomicAction(p);
			} else {
				// A view-level edit is queued only when specialCase returns false.
				if( ! specialCase(null, this.report, (JetRptObject) prop.getParent(), prop, newVal, quotes, false) ){
					PropertyAction p = new PropertyAction();
					// This edit carries the universe and the current view object instead of the
					// report.
					p.prepareToEditProperty(universe, getCurrentViewObj(report), prop.getParent(), name, newVal, quotes);
					getAction().addAtomicAction(p);
				}
			}
		}
		return getAction();
	}

	private boolean isIdOrClassProperty(String name) {
		// Compares against the definition names of the id and class attributes.
		return name.equals(PropertyNames.getDefinitionName(PropertyNames.id)) || name.equals(PropertyNames.getDefinitionName(PropertyNames.class$Attr));
	}

}
