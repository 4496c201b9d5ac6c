/*
 * Base for chart conditional-control containers that hold a custom default label flag and text,
 * gather their direct children that are conditional control items or controlled properties, and
 * compare two such objects by content. resetDefaultPropControls sizes a list of condition-control
 * properties to 5 entries for type 1 or 9 for any other type, then loads each entry from a
 * ChartValFillProperties. fillDefaultPropCtrlsToFillProperties copies the values back, keyed by
 * each entry's property name rather than its position. Sizes go out in units and come back in
 * pixels, and an unparsable number is skipped so the target keeps its previous value.
 */
package jet.report.chart;

import chart.properties.ChartNodeProperties;
import chart.properties.control.ChartValFillProperties;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JetChartPropertyValues;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetRptChartShValConditionalCtrl extends JetRptContainer implements ConditionalControlObject{
	

	public JetRptChartShValConditionalCtrl(){
		
		// The two label properties are created after removePropertiesAndGroups; their names match
		// the keys 0 and 1 in getIndecialMap.
		removePropertiesAndGroups();
		this.customizedLabelEnabled = new JetBoolean(this,"IsCusLabel",false);
		this.customizedLabelEnabled.enableAllChangeBys(false);
		this.customizedLabelText=new JetString(this,"CusLabelText");
		this.customizedLabelText.enableAllChangeBys(false);
		
	}
	
	public boolean canBeBrowse(){
		return false;
	}
	/**
	 * Static, so one map serves every instance; it is built on first use and maps IsCusLabel to 0
	 * and CusLabelText to 1.
	 */
	private static HashMap indecialMap = null;
	public HashMap getIndecialMap(){
		if(indecialMap == null){
			synchronized(getClass()){
				if(indecialMap == null){
					HashMap m = new HashMap();
					int i = 0;
					m.put("IsCusLabel", i++);
					m.put("CusLabelText", i++);
					indecialMap = m;
				}
			}
		}
		return indecialMap;
	}
	/**
	 * Builds a new list of the direct children that implement ConditionalControlItem, in child
	 * order; with no children the list is empty, never null.
	 */
	public List getConditionalControlItems() {
		List list = new Vector();
		Vector children = getChildren();
		if(children != null ){
			for(JetObject obj : (Vector<JetObject>)children){
				if(obj instanceof ConditionalControlItem){
					list.add((ConditionalControlItem)obj);
				}
			}
		}
		return list;
	}

	/**
	 * Same scan as getConditionalControlItems, keeping children that implement ControlledProperty.
	 */
	public List getDefaultControlledProperties() {
		List list = new Vector();
		Vector children = getChildren();
		if(children != null ){
			for(JetObject obj : (Vector<JetObject>)children){
				if(obj instanceof ControlledProperty){
					list.add((ControlledProperty)obj);
				}
			}
		}
		return list;
	}
	
	/**
	 * Default properties are matched regardless of order, but items must match pairwise at the
	 * same index, so the same items in a different order compare unequal.
	 */
	public boolean isEquals(ConditionalControlObject another) {
		if(another==null) return false;
		if(!isControlledPropertiesEqual(another)) return false;
		List listA = this.getConditionalControlItems();
		List listB = another.getConditionalControlItems();
		int countA = listA.size();
		if(countA != listB.size()) return false;
		for(int i=0;i<countA;i++){
			ConditionalControlItem cci = (ConditionalControlItem)listA.get(i);
			if(!cci.isEquals((ConditionalControlItem)listB.get(i))) return false;
		}
		return true;
	}
	protected final boolean isControlledPropertiesEqual(ConditionalControlObject another){
		List listA = this.getDefaultControlledProperties();
		List listB = another.getDefaultControlledProperties();
		if(listA == null){
			if(listB == null) return true;
			else return false;
		}
		if(listB == null) return false;
		int countA = listA.size();
		int countB = listB.size();
		if(countA != countB) return false;
		// bools marks entries of B already paired, so each B entry matches at most one A entry;
		// with A=[x,x] and B=[x,y], the first x takes B[0], the second finds no free match and the
		// method returns false.
		boolean[] bools = new boolean[countB];
		for(int i=0;i<countB;i++) bools[i] = false;
		for(int i=0;i<countA;i++){
			ControlledProperty cpA = (ControlledProperty)listA.get(i);
			boolean r = false;
			for(int j=0;j<countB;j++){
				if(!bools[j] && cpA.isEquals((ControlledProperty)listB.get(j))){
					r = true;
					bools[j] = true;
					break;
				}
			}
			if(r) continue;
			else return false;
		}
		return true;
	}
	
	private JetBoolean customizedLabelEnabled;
	private JetString customizedLabelText;
	public boolean isCustomizedDefaultLabel() {
		return customizedLabelEnabled.booleanValue();
	}
	public String getCustomizedDefaultLabel() {
		return customizedLabelText.get();
	}
	public void setCustomizedDefaultLabel(String labelText){
		customizedLabelText.set(labelText);
	}
	public void enableCustomizedDefaultLabel(boolean enabled){
		customizedLabelEnabled.set(enabled);
	}
	
	/**
	 * Extra entries past the target count are handed to the component logic for removal but stay
	 * in props, so later indexing uses only the first countB entries. Missing ones are created
	 * editable, appended and added to this container. Example: type 1 with 7 entries removes
	 * indices 5 and 6; type 2 with 3 entries adds 6.
	 */
	protected final void resetDefaultPropControls(List props, int type, ChartValFillProperties vpVal){
		int countA = props.size();
		int countB = -1;
		if(type == 1){
			countB = 5;
		}
		else{
			countB = 9;
		}
		if(countA > countB){
			for(int i=countB; i<countA; i++){
				ObjectLogicFactory.getBasicComponentLogic().remove(
						(JetRptChartConditionCtrlProp)props.get(i));
			}
		}else{
			for(int i=countA; i<countB; i++){
				JetRptChartConditionCtrlProp ccp = new JetRptChartConditionCtrlProp();
				ccp.setEditable();
				props.add(ccp);
				ObjectLogicFactory.getBasicComponentLogic().add(this, ccp);
			}
		}
		((JetRptChartConditionCtrlProp)props.get(0)).resetProperty(
				0, JetChartPropertyValues.mapPatternString(vpVal.getOtherColor()));
		// Type 1 loads indices 1 to 4 with names 3, 4, 5 and 6 (area fill, area transparency, line
		// style, line width in units); any other type loads indices 1 to 8 with names 2, 8, 7, 9,
		// 10, 11, 12 and 13 from the default line node.
		if(type == 1){
			((JetRptChartConditionCtrlProp)props.get(1)).resetProperty(
					3, vpVal.getDefaultAreaFill());
			((JetRptChartConditionCtrlProp)props.get(2)).resetProperty(
					4, vpVal.getDefaultAreaTrans());
			((JetRptChartConditionCtrlProp)props.get(3)).resetProperty(
					5, String.valueOf(vpVal.getDefaultLineStyle()));
			((JetRptChartConditionCtrlProp)props.get(4)).resetProperty(
					6, String.valueOf(Unit.convertPixelToUnit(vpVal.getDefaultLineWidth())));
		}else {
			ChartNodeProperties cnp = vpVal.getDefaultLineNodeProperty();
			((JetRptChartConditionCtrlProp)props.get(1)).resetProperty(
					2, String.valueOf(cnp.getShapeStyle()));
			((JetRptChartConditionCtrlProp)props.get(2)).resetProperty(
					8, String.valueOf(Unit.convertPixelToUnit(cnp.getShapeHeight())));
			((JetRptChartConditionCtrlProp)props.get(3)).resetProperty(
					7, String.valueOf(Unit.convertPixelToUnit(cnp.getShapeWidth())));
			((JetRptChartConditionCtrlProp)props.get(4)).resetProperty(
					9, String.valueOf(cnp.getCusNFill()));
			((JetRptChartConditionCtrlProp)props.get(5)).resetProperty(
					10, cnp.getBorderStringColor());
			((JetRptChartConditionCtrlProp)props.get(6)).resetProperty(
					11, cnp.getBorderStringTrans());
			((JetRptChartConditionCtrlProp)props.get(7)).resetProperty(
					12, String.valueOf(cnp.getBorderStyle()));
			((JetRptChartConditionCtrlProp)props.get(8)).resetProperty(
					13, 
					String.valueOf(Unit.convertPixelToUnit(cnp.getBorderThickness())));
		}
	}
	/**
	 * Dispatches on each entry's property name, so list order does not matter; name 0 is handled
	 * for every type, and names that do not belong to the given type are ignored.
	 */
	protected final void fillDefaultPropCtrlsToFillProperties(List props, int type, ChartValFillProperties vpVal){
		int count = props.size();
		for(int i=0; i<count; i++){
			JetRptChartConditionCtrlProp ccp = (JetRptChartConditionCtrlProp)props.get(i);
			String val = ccp.getUnitStringValue();
			switch(ccp.getPropertyName()){
				case 0 :
					vpVal.setOtherColor(JetChartPropertyValues.mapFillPattern(ccp.getUnitStringValue()));
					break;
				default:
				{		
					if(type == 1){
						switch(ccp.getPropertyName()){
							case 3:
								vpVal.setDefaultAreaFill(ccp.getUnitStringValue());break;
							case 4:
								vpVal.setDefaultAreaTrans(ccp.getUnitStringValue());break;
							case 5:
								// An unparsable value is swallowed, leaving the current line style
								// unchanged.
								try{
									vpVal.setDefaultLineStyle(Integer.parseInt(ccp.getUnitStringValue()));	
								}catch(java.lang.NumberFormatException ne){
								}
								break;
							case 6:
								try{
									// The inverse of the pixel-to-unit conversion used in
									// resetDefaultPropControls.
									vpVal.setDefaultLineWidth(Unit.convertUnitToPixel(Float.parseFloat(ccp.getUnitStringValue())));
								}catch(java.lang.NumberFormatException ne){
								}
								break;
						}
					}else {
						ChartNodeProperties cnp = vpVal.getDefaultLineNodeProperty();
						switch(ccp.getPropertyName()){
							case 2:
								try{
									cnp.setShapeStyle(Integer.parseInt(val));
								}catch(java.lang.NumberFormatException ne){
								}
								break;
							case 8:
								try{
									// The int cast drops any fractional pixel, so a round trip
									// through units may lose precision.
									cnp.setShapeHeight((int)Unit.convertUnitToPixel(Float.parseFloat(val)));
								}catch(java.lang.NumberFormatException ne){
								}
								break;
							case 7:
								try{
									cnp.setShapeWidth((int)Unit.convertUnitToPixel(Float.parseFloat(val)));
								}catch(java.lang.NumberFormatException ne){
								}
								break;
							case 9:
								// parseBoolean yields false for anything but "true" in any case,
								// so it needs no exception handling.
								cnp.setCusNFill(Boolean.parseBoolean(val));
								break;
							case 10:
								cnp.setBorderStringColor(val);break;
							case 11:
								cnp.setBorderStringTrans(val);break;
							case 12:
								try{
									cnp.setBorderStyle(Integer.parseInt(val));
								}catch(java.lang.NumberFormatException ne){
								}
								break;
							case 13:
								try{
									cnp.setBorderThickness((int)Unit.convertUnitToPixel(Float.parseFloat(val)));
								}catch(java.lang.NumberFormatException ne){
								}
								break;
						}
					}
				}	
			}
		}
	}
}
