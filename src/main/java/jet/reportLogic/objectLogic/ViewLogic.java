package jet.reportLogic.objectLogic;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * Style, CSS and NLS operations on report objects. In the three-argument getModifingProperty
 * overloads, a bare null second argument matches both Reader and CSSStyleSheet and does not
 * compile. Cast it, for example (Reader) null, to get the documented fallback to the workspace CSS
 * file. A final modifier on an interface parameter is not part of the method signature, so
 * implementations need not repeat it.
 */
public interface ViewLogic 
{

	/**
	 * Set property value. In normal case, we use this method to set property value. But when we 
	 * set crosstab object style, it is possible that some style is inherit from object style, if 
	 * we want to change the value of this style, the changed value can not be reflect. when the
	 * value of this property is not equals to the value in styleProps, try to parse this property
	 * value in place.
	 * @param obj The object propertyValue should be set
	 * @param propertyValue The property value has been changed
	 * @return The instance of this property after set value
	 */
	public JetProperty setProperty(JetRptObject obj, JetProperty propertyValue); 
	
	/**
	 * Set property value. Will try to get related property value if not retrieve value.
	 * @param obj The object propertyValue should be set
	 * @param propertyValue The property value has been changed
	 * @param tryApplyStyle Whether try to get related property value if not retrieve value
	 * @return The instance of this property after set value
	 */
	public JetProperty setProperty(JetRptObject obj, JetProperty propertyValue, boolean tryApplyStyle);
	
	/**
	 * Set property value to default value. when style of the object is changed, all properties which are 
	 * defined by property dialog should be set to null, so next time, defaut value of all properties can 
	 * be found if style value is not set
	 * @param view Current view which contains all objects
	 * @param obj The object propertyValue should be set
	 * @param propertyValue The property value set to defaut
	 * @return The instance of this property after set value
	 */
	public JetProperty setPropToDefaultValue(JetRptView view, JetRptObject obj, JetProperty propertyValue);
	
	/**
	 * Change style name of the specify object. Notice, the changed object need not to be the last style 
	 * Example, objA applied style (tableStyle1, class1, class2, id1). I want remove class 2, add class3, 
	 * and view will do like this:<br>
	 * <br>1. remove class1 and class2<br>
	 * <br>2. call objA.applyProperties(viewConfig.getStyleProperties(tableStyle1))<br>
	 * <br>3. call objA.applyProperties(viewConfig.getStyleProperties(class3))
	 * <br>4. set objA styleName to (tableStyle1, class3, id1)
	 * @param view Which view style should be changed
	 * @param styleName New style name
	 */
	public JetRptView changeStyle(JetRptView view, String styleName);
	
	/**
	 * Get object which contains only data data. If don't composite any object, return itself
	 * @param obj current object
	 * @return Original object
	 */
	public JetRptObject getOriginalObject(JetRptView view, JetRptObject obj);
	
	/**
	 * Remove new object from obj, and replace original object to obj
	 * @param obj Need to refresh object's reference
	 * @param originalObj Current object reference and properties mapping.
	 */
	public void refreshObject(JetRptObject obj, JetRptObject originalObj);
	
	/**
	 * Apply CSS style with a css file to the specified CSS id,CSS class.
	 * The changeds will not add to JCSSStyleManager.
	 * @param fileName - the name of CSS file, maybe null.
	 * @param obj - the obj of a Rpt InnerObject instance which the CSS style will be applied.
	 * @param inheritMode - whether use inherit mode to apply.
	 * @return A Hashtable object which the key is the property name specified in the CSS id and style,
	 *  and value is the css property name.
	 */
	public Hashtable getModifingProperty(JetRptObject obj,
													String fileName,
														boolean inheritMode,
															boolean resetDefaultValue) throws JCSSException;
	
	/**
	 * Apply CSS style with a reader of CSS file to the specified object.
	 * The changeds will not add to JCSSStyleManager.
	 * @param reader - a reader of CSS file, if this argument is null, use css file in the worksapce directory.
	 * @param obj - the obj of a Rpt InnerObject instance which the CSS style will be applied.
	 * @param inheritMode - whether use inherit mode to apply.
	 * @return A Hashtable object which the key is the css property name specified in the CSS id and style,
	 *  and value is the css property name.
	 */
	public Hashtable getModifingProperty(JetRptObject obj, Reader reader, boolean inheritMode) throws JCSSException;
	
	 /**
	  * Apply CSS style With a CSSStyleSheet instance.
	  * The changeds will not add to JCSSStyleManager.
	  * @param styleSheet - a CSSStyleSheet instance, must not be null. 
	  * @param obj - a JetRptObject instance to apply the CSSStyleSheet, must not be null.
	  * @param inheritMode - whether use inherit mode to apply.
	  * @return A Hashtable object which the key is the css property name specified in the CSS id and style,
	  *  and value is the css property name.
	  */
	 public Hashtable getModifingProperty(final JetRptObject obj,
										 final CSSStyleSheet styleSheet,
										 boolean inheritMode);
	 
	 /**
	  * Apply a CSS style with ID
	  * @param reader the styleSheet to be apply
	  * @param obj - a JetRptObject instance to apply the CSSStyleSheet, must not be null.
	  * @param inheritMode - whether use inherit mode to apply.
	  */
	 public void applyStyle(Reader reader, JetRptObject obj, boolean inheritMode);

	/**
	 * Get the CSS file name of an object's applied css file
	 * @param obj the object 
	 * @return the css file name
	 */
	public String getCSSFileName(JetObject obj);

	/**
	 * Get the name of all applied styles
	 * @param obj the object 
	 * @return a vector of style names
	 */
	public Vector getStyleNameList(JetObject obj);

	/**
	 * Remove the object component from design host
	 * @param report
	 * @param obj 
	 * @param removeDatas
	 * @return A vector holding new objects.(The first one is the parent object, others are
	 * related objects)
	 */
	public Vector removeViewComponent(JetRptReport report, JetRptObject obj, boolean removeDatas);
	
	/**
	 * Add the object component from design host
	 * @param obj 
	 * @return the parent of this obj. if obj is RptObject, return itself. otherwise return
	 * the object which contain this object.
	 */
	public Vector addViewComponent(JetRptReport report, JetRptObject obj);

	/**
	 * Takes only the report, while canApplyNLS and applyNLS also take an NLSApplyParam.
	 */
	public boolean isNationalLanguageSupport(JetRptReport report);

	/**
	 * Receives the universe as well as the report and style name, which applyDynamicStyle does not
	 * take.
	 */
	public boolean isCanApplyDynamicStyle(JetUUniverse universe, JetRptReport report, String styleName);
	
	/**
	 * Switch RGB and bgcolor property to a comparable model. There are 6 kinds of color
	 * (4 RGB property, 2 bgcolor property), bgcolor and background-color is processed in method 
	 * JetConfigManager.getStyleProperties(obj, styleName, recursive)
	 * RGB to color property: All 4 RGB property are changed to a color value by this method, no 
	 * matter 3 of them use default value(255,255,255) or one of them use default value.<br>
	 * color property to RGB: Only foreground color and background color is checked by 
	 * ObjectInfo.matchProperties() method <br> 
	 * @param obj
	 */
	public void mergeRenderProperty(JetObject obj);
	
	/**
	 * Get the view components, like fonts, images, hyperlinks from the host.
	 * @param report -the <code>JetRptReport</code> instance.
	 * @param key -the key to map with the view components.
	 */
	public Hashtable getViewCompProps(JetRptReport report, String key);
	
	/**
	 * Set the view components, like fonts, images, hyperlinks into the host.
	 * @param viewCompProps -the Hashtable holds the key-view components pairs.
	 */
	public void applyViewCompProps(Hashtable viewCompProps);
	
	/**
	 * Remove the specified view property of the object.
	 * @param obj
	 * @param prop
	 */
	public void removeViewProperty(JetRptObject obj, JetProperty prop);
	
	/**
	 * Get the JetRptObject instance which the style and CSS are applied to.
	 * @param obj - a JetObject instance, may be a InnerComposite instance.
	 * @return - if obj is a InnerComposite instance, return its container's JetRptObject instance
	 * else return the JetRptObject itself
	 */
	public JetRptObject getApplyStyleObject(JetObject obj);
	
	/**
	 * Apply a system style or CSS style or CSSStyleSheetEx to an component with its performance mode.
	 * @param target - a JetComponent instance to apply.
	 * @param styleName - a String instance mapping to a system style name, a CSS style,or a CSSStyleSheetEx instance.
	 * @param isSystem - whether found the style in system styles. 
	 * @param isObjectMode - whether apply to the component with object mode.
	 * @return - whether the style or CSS style is found and applied to the specified component.
	 */
	public boolean applyStyle(Object target, String styleName, boolean isSystem, boolean isObjectMode);
	
	/**
	 * Apply styles.
	 * @param target
	 * @param styles
	 * @param isObjectMode
	 * @return
	 */
	public boolean applyStyle(Object target, Vector styles, boolean isObjectMode);
	
	/**
	 * Apply a dynamicStyle to a report instance.
	 * @param report - a JetRptReport instance.
	 * @param dynamicStyle - a String instance.
	 * @param isDesignMode - whether run in design mode.
	 * @return - an applied report instance.
	 */
	public JetRptReport applyDynamicStyle(JetRptReport report, String dynamicStyle, boolean isDesignMode);
	
	/**
	 * Whether JetDisableDerive property is set to zero.
	 * @param obj - a JetObject instance, may be null
	 * @return - if obj is null or JetDisableDerive property is set to zero.
	 */
	public boolean isStyleInherit(JetObject obj);
	
	/**
	 * Check all properties. If any property value is not null or 0, return false; otherwise, return true.
	 * @param obj
	 * @return - true is all properties are null or 0, otherwise, false.
	 */
	public boolean applyNoStyle(JetRptObject obj);
	
	/**
	 * Set the specified property of the object.
	 * @param obj
	 * @param prop
	 * @param value - a String instance.
	 */
	public JetProperty setProperty(JetRptObject obj, JetProperty prop, String value);
	
	/**
	 * Returns a raw Hashtable, so the key and value types are not fixed by this signature.
	 */
	public Hashtable getInitialProps(JetRptObject obj);
	
	/**
	 * The two getApplyStyleObject overloads differ in arity and return type. The one-argument
	 * JetObject form returns a single JetRptObject, while this one returns a Vector.
	 */
	public Vector getApplyStyleObject(JetRptObject obj, boolean isDesignMode);
	
	/**
	 * Check whether the specified object can apply style,CSS.
	 * @param obj - a JetObject instance.
	 * @return - return false if the object is a report instance or a data band container instance.
	 */
	public boolean isApplyStyleObject(JetObject obj);
	
	/**
	 * Set the CSS file name to the specified object
	 * @param obj
	 * @param fileName
	 */
	public void setCSSFileName(JetRptObject obj, String fileName);
	
	/**
	 * Set the style name list to the specified object
	 * @param obj
	 * @param styleNames - a Vector of String instances.
	 */
	public void setStyleList(JetRptObject obj, Vector styleNames);
	
	/**
	 * Get CSS file's path.
	 * @param fileName
	 * @return
	 */
	public String getFullFileName(String fileName);
	
	/**
	 * Takes the same file-name argument as getFullFileName.
	 */
	public String getRelativeStyleName(String fileName);
	
	/**
	 * Apply the style properties to the specified object.
	 * @param styleProps - a Hashtablr instance which the key is the property name, and
	 * value is a property value.
	 * @param obj - a Object instance which the properties will be applied to.
	 * @param isDesignMode - whether run in design mode.
	 */
	public void setProperties(Object obj,
									 Hashtable styleProps,
									 	boolean isDesignMode);
	
	/**
	 * Reset the components view properties: font,image<br>
	 * Make sure that this call must  be executed after applyPropValueTemplates.
	 * 1.For Html Mode, map the font instance in report with the specified font descriptor 
	 *   in report and keep the other fonts.
	 * 2.For Swing Mode, did nothing.
	 * 3.For All Mode, only reset the IRDocument instance if NLS can be applied.
	 */
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetUUniverse universe, JetRptReport report, String callerName, NLSApplyParam param, boolean freeLayout);
	
	/**
	 * Do something inner if NLS should be applied.
	 * @param report - a JetRptReport instance.
	 * @return - a JetRptReport instance.
	 */
	public JetRptReport applyNLSNeedCheck(final JetRptReport report, final NLSApplyParam param);

	/**
	 * Apply language string of NLS after all properties are set.
	 * 1.1. load supported languages defined in the cache file.
	 *	  a.) only one language, set as current language.
	 *	  b.) more than one language, invoke the dialog to select a current language
	 * 1.2.  call the report NLS method applyNLS of prompting languages 
	 * @param report
	 * @return JetRptReport - the output report
	 */
	public JetRptReport applyNLS(final JetRptReport report, final NLSApplyParam param, final boolean canSetProp);
	
	
	/**
	 * Takes the same report and NLSApplyParam as applyNLSNeedCheck. The final modifiers bind no
	 * implementation.
	 */
	public boolean canApplyNLS(final JetRptReport report, final NLSApplyParam param);
	
	/**
	 * Fill the cssId class condition list.
	 */
	public void fillCssIdClassConditionList(JRObjectTemplate template);
	
	/**
	 * Check whether the property value is relative wiht the data property of JetRptOBject.
	 * @param prop - a JetProperty instance
	 * @return - true if the value of the specified property is data relative, otherwise, return false.
	 */
	public boolean isDataRelative(JetProperty prop);
	
	/**
	 * Return the value of the specified style with its class,id,propID.
	 * @param jrObj - a JetRptObject instance.
	 * @return - a Hashtable instance. It may be null if the property is JetVisible.
	 */
	public Hashtable getStyleProps(JetRptObject jrObj,
	 								String cssId,
	 								 boolean isExternalStyle,
	  									boolean isInherit) throws JCSSException;
	
}
