/*
 * Models a database text item that sits inside an area of a map and can hold child objects of its
 * own. Its many getters share one switch: when the boolean property registered as "UseDefault"
 * (held in the field AutoFit) is true, they ask getBasedMapDBField for the matching
 * JetRptMapDBField under the grandparent JetRptMap and return that field's answer; otherwise they
 * return the inherited JetRptDBField value. A match is made on the BL column name when both sides
 * have a non-blank one, else on sNColumnName, ignoring case. Three static caches shared by every
 * instance hold the UseDefault-controlled property names, the property group layout and the
 * property index map, each built on first use and then reused.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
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

/**
 * Map 안의 DB 텍스트. UseDefault가 켜져 있으면 대응하는 MapDBField의 속성을 따른다.
 */
public class JetRptAreaDBText extends JetRptDBField
		implements
			JetContainable {

	/**
	 * Child objects in insertion order; add and remove keep each child's parent link in step with
	 * its membership here.
	 */
	Vector children = new Vector();

	/**
	 * Returns the live vector itself, so callers that change it directly skip the parent
	 * bookkeeping done in add and remove.
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * Appends at the end, because -1 is the value add(obj, pos) reads as "no position given".
	 */
	public JetObject add(JetObject obj) {
		return add(obj, -1);
	}

	/**
	 * The old parent is asked to remove obj first, so re-adding a current child moves it rather
	 * than listing it twice. Any pos other than -1 goes to Vector.insertElementAt, which throws
	 * for a position below 0 or above the current size: with 3 children, pos 3 appends and pos 4
	 * fails.
	 */
	public JetObject add(JetObject obj, int pos) {
		if (obj.getParent() != null) {
			obj.getParent().remove(obj);
		}

		if (pos == -1)
			children.addElement(obj);
		else
			children.insertElementAt(obj, pos);

		obj.setParent(this);

		return obj;
	}

	/**
	 * Ignores the message, so nothing is passed on to the children from here.
	 */
	public void broadcast(JetObject msg, int ch) {

	}

	/**
	 * Runs the inherited hook and then each child's, so removing this item notifies its whole
	 * subtree; the children stay in the vector.
	 */
	public void beforeRemoved() {
		super.beforeRemoved();
		int size = children.size();
		for (int i = 0; i < size; i++)
			((JetObject) children.elementAt(i)).beforeRemoved();
	}

	/**
	 * An object not held here is returned untouched. A child runs its beforeRemoved hook while
	 * still attached, then loses its parent link and leaves the vector; the same object is
	 * returned either way.
	 */
	public JetObject remove(JetObject obj) {
		if (children.contains(obj)) {
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}

	public String getInstancePrefix() {
		return "AreaDBText";
	}

	/**
	 * Boolean property registered as "AutoConnector"; it also gets its own index in
	 * getIndecialMap.
	 */
	private JetBoolean AutoConnector;

	/**
	 * Despite its name, this property is registered as "UseDefault"; every delegating getter tests
	 * it to choose between the matched map field and the inherited value.
	 */
	private JetBoolean AutoFit;

	public JetRptAreaDBText() {
		super();
		setObjectType(393514);

		AutoConnector = new JetBoolean(this, "AutoConnector");
		AutoFit = new JetBoolean(this, "UseDefault");
		// UseDefault is locked against change by BL, formatting and other sources, in the same way
		// as the BL column below.
		AutoFit.setCanChangeByBL(false);
		AutoFit.setCanChangeByFmtt(false);
		AutoFit.setCanChangeByOthers(false);

		blColumnName.set("");// AreaDBText생성시, blColumnName은
							 // 항상 빈 텍스트가 되도록.
		blColumnName.setCanChangeByBL(false);
		blColumnName.setCanChangeByFmtt(false);
		blColumnName.setCanChangeByOthers(false);
	}// end ctor

	/**
	 * Sets the plain column name that getBasedMapDBField compares whenever either side's BL name
	 * is blank.
	 */
	public void setBasedDBColumn(String dbColumn) {
		sNColumnName = dbColumn;
	}

	/**
	 * Once both this item and a map field have non-blank BL names, matching compares these instead
	 * of sNColumnName.
	 */
	public void setBasedDBBLColumn(String dbColumn) {
		this.blColumnName.set(dbColumn);
	}

	public String getBasedDBColumn() {
		return sNColumnName;
	}

	public String getBasedDBBLColumn() {
		return this.blColumnName.get();
	}

	/**
	 * 부모의 부모가 JetRptMap일 때, 같은 BL 컬럼(없으면 같은 컬럼)을 가진 MapDBField를 찾는다.
	 */
	public DSTemplatible getBasedMapDBField() {
		DSTemplatible base = null;
		// Precondition: this item has a parent, since its parent is read without a null check.
		JetObject par = (JetObject) getParent();
		JetObject grandpa = (JetObject) par.getParent();

		// Any grandparent other than a JetRptMap leads straight to the null result.
		if (grandpa instanceof JetRptMap) {
			Vector vec = grandpa.getChildren();

			String mapdbfs_blcolnm, areadbtxt_blcolnm;
			// Scans the grandparent's children in order and returns the first JetRptMapDBField
			// that matches, so among duplicates the earliest wins.
			for (int i = 0; i < vec.size(); i++) {
				if (vec.elementAt(i) instanceof JetRptMapDBField) {
					JetRptMapDBField mapdbf = (JetRptMapDBField) vec.elementAt(i);
					mapdbfs_blcolnm = mapdbf.blColumnName.get();
					areadbtxt_blcolnm = this.blColumnName.get();
					// The choice is made per candidate. Example: this BL "AMT" against candidate
					// BL "amt" matches. If the candidate BL is " ", the plain columns are compared
					// instead, so "price" against "PRICE" also matches.
					if (mapdbfs_blcolnm != null && mapdbfs_blcolnm.trim().length() > 0
							&& areadbtxt_blcolnm != null
							&& areadbtxt_blcolnm.trim().length() > 0) {
						if (mapdbfs_blcolnm.equalsIgnoreCase(areadbtxt_blcolnm))
							return mapdbf;// 찾았당!
					} else {
						if (mapdbf.sNColumnName.equalsIgnoreCase(sNColumnName))
							return mapdbf;// 찾았당!
					}
				}// end if ~instanceof JetRptMapDBField
			}// 끝까지 찾아보고서 없다면 별 base가 없는 셈이다.
		}// end if ~instanceof JetRptMap

		return base;// null
	}// end method getBasedMapDBField()

	/**
	 * 대응하는 MapDBField의 AreaDBText용 기본 설정을 돌려준다. MapDBField가 없으면 null.
	 */
	public Hashtable getDefaultProperties() {
		Hashtable ht = null;

		// getBasedMapDBField returns either null or a JetRptMapDBField, so the cast holds and a
		// failed match gives null here too.
		JetRptMapDBField mapDBField = (JetRptMapDBField) this.getBasedMapDBField();
		if (mapDBField == null)
			return null;

		return mapDBField.getAreaDBTextDefSettings();
	}// end func getDefaultProperties()

	public void afterInit() {
		super.afterInit();
	}// end func

	public void forbidenEditOnProps(){
		// While UseDefault is off the flags are left as they are.
		if(AutoFit.booleanValue()){//이럴때에, AreaDBText프로퍼티들중 UseDefault안에 포함되어 있는 것들의 
								   //editFlag를 0으로 바꾸어 놓아야 함.
			List oEditProps = getUseDefaultCtrlPropNames();
			for(Iterator i = oEditProps.iterator(); i.hasNext(); ){
				// nameToProperty must resolve every name in the list, since its result is used
				// without a check.
				nameToProperty((String)i.next()).setEditFlag(0);
			}
		}
	}
	
	
	/**
	 * Filled lazily by getUseDefaultCtrlPropNames and shared by all instances.
	 */
	static private List useDefaultCtrlPropNamesCache = null;
	
	/**
	 * UseDefault가 켜져 있을때에 대응하는 MapDBField를 따르는 프로퍼티 이름들 (한번 만들고 캐시함).<br>
	 */
	static public List getUseDefaultCtrlPropNames(){
		// The list is filled in a local variable and stored only afterwards. The second check
		// keeps a list stored first, so later callers keep getting that one object.
		if(useDefaultCtrlPropNamesCache == null){
				
				List cache = new Vector();
				
				// 43 definition names in all, AutoConnector and AutoFit among them;
				// forbidenEditOnProps sets edit flag 0 on each while UseDefault is on.
				cache.add(PropertyNames.getDefinitionName(PropertyNames.AutoConnector));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Background));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Bold));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.CacheValue));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalAccessKey));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalDir));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTabIndex));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.FontSize));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Foreground));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Format));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.HrefLang));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Italic));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.LongDesc));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.MaxWidth));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.PatternColor));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.PatternStyle));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.StrikeOut));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.Underline));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));
				cache.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
				
				if(useDefaultCtrlPropNamesCache == null){
					useDefaultCtrlPropNamesCache = cache;
				}
			
		}//end if
		// Callers get the shared list itself, so a change made through one caller is seen by every
		// caller.
		return useDefaultCtrlPropNamesCache;
	}//end method getUseDefaultCtrlPropNames()

	/**
	 * get함수를 overriding하되, UseDefault가 켜져 있을때에만 대응하는 MapDBField로 통째 넘기도록.<br>
	 */
	public boolean getInvisible(JRObjectResult objrlt) {
		// Pattern for every getter below: with UseDefault on, it returns what the matched map
		// field returns for the same arguments; with it off, the inherited value. The match is
		// looked up again on each call, so moving the item or renaming a column takes effect at
		// once. With UseDefault on, the match is used without a null check, so the item must sit
		// under a JetRptMap holding a matching field.
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getInvisible(objrlt) : super.getInvisible(objrlt);
	}
	public Color getBackground(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getBackground(objrlt) : super.getBackground(objrlt);
	}
	/**
	 * CSV and XLS export decisions follow the same switch as the display settings.
	 */
	public boolean getExportToCSV(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getExportToCSV(objrlt) : super.getExportToCSV(objrlt);
	}
	public boolean getExportToXLS(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getExportToXLS(objrlt) : super.getExportToXLS(objrlt);
	}

	/**
	 * Record variants pass the same rec on to the matched field, so a value that depends on the
	 * row is taken from the map field's evaluation of that row.
	 */
	public boolean getInvisible(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getInvisible(objrlt, rec) : super.getInvisible(objrlt, rec);
	}
	public Color getBackground(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getBackground(objrlt, rec) : super.getBackground(objrlt, rec);
	}
	public boolean getExportToCSV(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getExportToCSV(objrlt, rec) : super.getExportToCSV(objrlt, rec);
	}
	public boolean getExportToXLS(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getExportToXLS(objrlt, rec) : super.getExportToXLS(objrlt, rec);
	}
	
	
	
	
	
	/**
	 * Border, line and shadow settings use the same switch, so under UseDefault they match the map
	 * field's.
	 */
	public boolean getShadow(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getShadow(objrlt) : super.getShadow(objrlt);
	}
	public int getBorderWidth(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getBorderWidth(objrlt) : super.getBorderWidth(objrlt);		
	}
	public int getTopLine(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getTopLine(objrlt) : super.getTopLine(objrlt);				
	}
	public int getBottomLine(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getBottomLine(objrlt) : super.getBottomLine(objrlt);						
	}
	public int getLeftLine(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getLeftLine(objrlt) : super.getLeftLine(objrlt);								
	}
	public int getRightLine(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getRightLine(objrlt) : super.getRightLine(objrlt);										
	}
	public Color getBorderColor(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getBorderColor(objrlt) : super.getBorderColor(objrlt);										
	}
	public Color getShadowColor(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getShadowColor(objrlt) : super.getShadowColor(objrlt);										
	}
	
	public boolean getShadow(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getShadow(objrlt, rec) : super.getShadow(objrlt, rec);
	}
	public Color getBorderColor(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getBorderColor(objrlt, rec) : super.getBorderColor(objrlt, rec);										
	}
	public Color getShadowColor(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getShadowColor(objrlt, rec) : super.getShadowColor(objrlt, rec);										
	}
	/**
	 * The ChBy flags are also read from the matched field under UseDefault, so they come from the
	 * same object as the values above.
	 */
	public boolean getShadowChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getShadowChBy()
				: super.getShadowChBy();
	}
	public boolean getBorderColorChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getBorderColorChBy()
				: super.getBorderColorChBy();
	}
	public boolean getShadowColorChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getShadowColorChBy()
				: super.getShadowColorChBy();
	}
	
	
	
	/**
	 * Font, text and fill settings follow the same switch.
	 */
	public String getFontFace(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getFontFace(objrlt) : super.getFontFace(objrlt);
	}
	public int getFontSize(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getFontSize(objrlt) : super.getFontSize(objrlt);
	}
	public boolean getBold(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getBold(objrlt) : super.getBold(objrlt);
	}
	public boolean getItalic(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getItalic(objrlt) : super.getItalic(objrlt);
	}
	public boolean getStrikeOut(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getStrikeOut(objrlt) : super.getStrikeOut(objrlt);
	}
	public boolean getUnderline(JRObjectResult objrlt) {
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getUnderline(objrlt) : super.getUnderline(objrlt);
	}
	public int getMaxWidth(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getMaxWidth(objrlt) : super.getMaxWidth(objrlt);
	}
	/**
	 * The AutoFit field tested here holds UseDefault; the value returned is the map field's or the
	 * inherited getAutoFit result.
	 */
	public boolean getAutoFit(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getAutoFit(objrlt) : super.getAutoFit(objrlt);
	}
	public boolean getWordWrap(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getWordWrap(objrlt) : super.getWordWrap(objrlt);
	}
	public int getPatternStyle(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getPatternStyle(objrlt) : super.getPatternStyle(objrlt);
	}
	public Color getPatternColor(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getPatternColor(objrlt) : super.getPatternColor(objrlt);
	}
	public Color getForeground(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getForeground(objrlt) : super.getForeground(objrlt);
	}
	public String getFormat(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField()
				.getFormat(objrlt) : super.getFormat(objrlt);
	}
	

	/**
	 * Per-record font and text settings pass rec on to the matched field in the same way.
	 */
	public String getFontFace(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getFontFace(objrlt, rec) : super.getFontFace(objrlt, rec);
	}
	
	public boolean getBold(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getBold(objrlt, rec) : super.getBold(objrlt, rec);
	}
	public boolean getItalic(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getItalic(objrlt, rec) : super.getItalic(objrlt, rec);
	}
	public boolean getStrikeOut(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getStrikeOut(objrlt, rec) : super.getStrikeOut(objrlt, rec);
	}
	public boolean getUnderline(JRObjectResult objrlt, Record rec) {
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getUnderline(objrlt, rec) : super.getUnderline(objrlt, rec);
	}
	public boolean getAutoFit(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getAutoFit(objrlt, rec) : super.getAutoFit(objrlt, rec);
	}
	public boolean getWordWrap(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getWordWrap(objrlt, rec) : super.getWordWrap(objrlt, rec);
	}
	public Color getPatternColor(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getPatternColor(objrlt, rec) : super.getPatternColor(objrlt, rec);
	}
	public Color getForeground(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getForeground(objrlt, rec) : super.getForeground(objrlt, rec);
	}
	public String getFormat(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? ((JetRptMapDBField)this.getBasedMapDBField())
				.getFormat(objrlt, rec) : super.getFormat(objrlt, rec);
	}
	
	
	/**
	 * ChBy flags for the font settings follow the same switch as the values they go with.
	 */
	public boolean getFontFaceChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getFontFaceChBy() 
				: super.getFontFaceChBy();
	}
	
	public boolean getBoldChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getBoldChBy() 
				: super.getBoldChBy();
	}
	public boolean getItalicChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getItalicChBy() 
				: super.getItalicChBy();
	}
	public boolean getStrikeOutChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getStrikeOutChBy() 
				: super.getStrikeOutChBy();
	}
	public boolean getUnderlineChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getUnderlineChBy() 
				: super.getUnderlineChBy();
	}
	public boolean getForegroundChBy(){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getForegroundChBy() 
				: super.getForegroundChBy();
	}

	
	
	/**
	 * Unlike the other Record variants, the two-argument call here needs no cast, so that form is
	 * declared on the type getBasedMapDBField returns.
	 */
	public String getDisplayNull(JRObjectResult objrlt){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getDisplayNull(objrlt) 
				: super.getDisplayNull(objrlt);
	}
	public String getDisplayNull(JRObjectResult objrlt, Record rec){
		return (AutoFit.booleanValue()) ? this.getBasedMapDBField().getDisplayNull(objrlt, rec) 
				: super.getDisplayNull(objrlt, rec);
	}

	/**
	 * Group layout shared by all instances, built once by getPropGrpsDescDirectly from the
	 * parent's layout.
	 */
	static private HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc(){
		// A non-editable item gets null, so no groups are offered for it.
		if(bEditable)
			return getPropGrpsDescDirectly();
		else return null;
	}
	public HashVector getPropGrpsDescDirectly(){
		if(!bEditable)
			return null;

		// Later calls reuse the first result, whichever instance built it.
		if(propGrpsDescCache != null) 
			return propGrpsDescCache;
		
		// Starts from what duplicatePropGrpsDesc returns for the inherited layout, or an empty
		// HashVector if that is null.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());

		if(propGrpsDescCache == null) 
			propGrpsDescCache = new HashVector();

		String prop;
		List oProps;
		
		//Others
		prop = "Others";
		// Others is emptied and refilled with exactly these six entries in this order.
		oProps = (List)propGrpsDescCache.get(prop);
		oProps.clear();
		oProps.add("Invisible");
		oProps.add("DataMappingFile");
		oProps.add("DisplayNull");
		oProps.add("ColumnName");
		oProps.add("CacheValue");
		oProps.add("AutoConnector");

		//TextFormat
		prop = "TextFormat";
		oProps = (List)propGrpsDescCache.get(prop);		
		// TextFormat keeps its inherited entries except TransWhileToHtml.
		oProps.remove("TransWhileToHtml");
		
		//CSS
		prop = "CSS";
		// CSS, TOC and Excel groups are dropped from this item's layout altogether.
		propGrpsDescCache.remove(prop);
		//TOC
		prop = "TOC";
		propGrpsDescCache.remove(prop);
		//Excel
		prop = "Excel";
		propGrpsDescCache.remove(prop);


		//Accessibility: 맨 뒤로 옮긴다.
		prop = "Accessibility";
		// Removing before the put makes Accessibility go back in as a new entry rather than be
		// replaced where it stood.
		oProps = (List)propGrpsDescCache.get(prop);
		propGrpsDescCache.remove(prop);
		propGrpsDescCache.put(prop, oProps);

		//General 그룹에는 UseDefault 하나만 넣는다.
		prop = "General";
		// A fresh list replaces whatever General held in the inherited layout.
		oProps = new Vector(1);
		oProps.add("UseDefault");
		propGrpsDescCache.put(prop, oProps);
		
		
		
		return propGrpsDescCache;
	}//end method getPropGrpsDescDirectly()
	
	/**
	 * Property index map shared by all instances, built under a lock on the runtime class.
	 */
	static private HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if(indecialMapCache == null)
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap someHashMap = new HashMap();
					HashMap superIndecialMap = super.getIndecialMap();
					someHashMap.putAll(superIndecialMap);
					// New names are numbered after the inherited ones: if the inherited map has 40
					// entries, AutoConnector gets 40 and UseDefault 41, which keeps them apart
					// when the inherited indexes run from 0 to size minus 1.
					int indecialMapIndex = superIndecialMap.size();
					someHashMap.put("AutoConnector", indecialMapIndex ++);		
					someHashMap.put("UseDefault", indecialMapIndex ++);
					// Stored only after every entry is in place, so the unlocked outer check sees
					// either null or the finished map.
					indecialMapCache = someHashMap;			
				}
			}
		return indecialMapCache;
	}
	
}
