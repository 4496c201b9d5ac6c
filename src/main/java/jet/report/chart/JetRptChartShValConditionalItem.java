/*
 * Base for chart conditional items that, like the control containers, hold a custom label flag and
 * text, collect ControlledProperty children and compare them without regard to order. Two helpers
 * convert between a ChartNodeProperties and condition-control properties: commonCodeForNodePToP
 * writes eight consecutive entries from a start index and returns the next index, while
 * commonCodeForPtoNodeP applies a single value back. A change type of 0 denotes a fixed value;
 * other types carry a formula or reference string.
 */
package jet.report.chart;

import chart.properties.ChartNodeProperties;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.icontrols.QueryInfo;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;

public abstract class JetRptChartShValConditionalItem extends JetRptContainer implements ConditionalControlItem{

	private JetBoolean customizedLabelEnabled;
	private JetString customizedLabelText;
	
	public JetRptChartShValConditionalItem(){
		
		removePropertiesAndGroups();
		this.customizedLabelEnabled = new JetBoolean(this,"IsCusLabel",false);
		this.customizedLabelEnabled.enableAllChangeBys(false);
		this.customizedLabelText=new JetString(this,"CusLabelText");
		this.customizedLabelText.enableAllChangeBys(false);
		

	}
	
	public boolean isCustomizedLabel() {
		return customizedLabelEnabled.booleanValue();
	}
	public String getCustomizedLabel() {
		return customizedLabelText.get();
	}
	public void setCustomizedLabel(String labelText){
		customizedLabelText.set(labelText);
	}
	public void enableCustomizedLabel(boolean enabled){
		customizedLabelEnabled.set(enabled);
	}
	
	/**
	 * Returns a new list of the ControlledProperty children in child order; empty, never null,
	 * when there are no children.
	 */
	public List getControlledProperties() {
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
	 * Each entry of B can pair with only one entry of A, so duplicates must occur equally often in
	 * both lists for a true result.
	 */
	protected final boolean isControlledPropertiesEqual(ConditionalControlItem another){
		List listA = this.getControlledProperties();
		List listB = another.getControlledProperties();
		if(listA == null){
			if(listB == null) return true;
			else return false;
		}
		if(listB == null) return false;
		int countA = listA.size();
		int countB = listB.size();
		if(countA != countB) return false;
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
	
	public boolean canBeBrowse(){
		return false;
	}
	/**
	 * A separate static map for this class with the same two keys, IsCusLabel at 0 and
	 * CusLabelText at 1.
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
	 * Returns false when the value was applied and true when the caller must handle it. Names 2,
	 * 8, 7, 12 and 13 apply only fixed values; 9, 10 and 11 always apply; unknown names return
	 * true. Example: name 8, type 0, "1.5" sets height to the truncated pixel value of 1.5 units
	 * and returns false; with type 1 nothing changes and it returns true.
	 */
	protected final boolean commonCodeForPtoNodeP(ChartNodeProperties cnp, int propName, int changeType, String val){
		boolean rt = true;
		switch(propName){
		case 2:
			if(changeType == 0){
				try{
					cnp.setShapeStyle(Integer.parseInt(val));
				}catch(java.lang.NumberFormatException ne){
				}
				rt = false;
			}
			break;
		case 8:
			if(changeType == 0){
				try{
					cnp.setShapeHeight((int)Unit.convertUnitToPixel(Float.parseFloat(val)));
				}catch(java.lang.NumberFormatException ne){
				}
				rt = false;
			}
			break;
		case 7:
			if(changeType == 0){
				try{
					cnp.setShapeWidth((int)Unit.convertUnitToPixel(Float.parseFloat(val)));
				}catch(java.lang.NumberFormatException ne){
				}
				rt = false;
			}
			break;
		case 9:
			if(changeType == 0){
				// A fixed value clears the change-by flag; otherwise the change type and val are
				// stored as the formula.
				cnp.setCusNFill(Boolean.parseBoolean(val));
				cnp.setCusNFillIsChangeby(false);
			}else{
				cnp.setCusNFillIsChangeby(true);
				cnp.setCusNFillChangebyType(changeType);
				cnp.setCusNFillFormulaN(val);
			}
			rt = false;
			break;
		case 10:
			// Border color and transparency keep the change type alongside val, so fixed and
			// non-fixed values share one path.
			cnp.setBorderStringColorChangebyT(changeType);
			cnp.setBorderStringColor(val);
			rt = false;
			break;
		case 11:
			cnp.setBorderStringTransChangebyT(changeType);
			cnp.setBorderStringTrans(val);
			rt = false;
			break;
		case 12:
			if(changeType == 0){
				try{
					cnp.setBorderStyle(Integer.parseInt(val));
				}catch(java.lang.NumberFormatException ne){
				}
				rt = false;
			}
			break;
		case 13:
			if(changeType == 0){
				try{
					cnp.setBorderThickness((int)Unit.convertUnitToPixel(Float.parseFloat(val)));
				}catch(java.lang.NumberFormatException ne){
				}
				rt = false;
			}
			break;
		default:break;
		}
		return rt;
	}
	/**
	 * Needs at least i+8 entries and fills them with names 2, 8, 7, 9, 10, 11, 12 and 13 in that
	 * order; for example, i=1 fills indices 1 to 8 and returns 9.
	 */
	protected final int commonCodeForNodePToP(List listA, int i, ChartNodeProperties cnp, QueryInfo di){
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				2, String.valueOf(cnp.getShapeStyle()));
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				8, String.valueOf(Unit.convertPixelToUnit(cnp.getShapeHeight())));
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				7, String.valueOf(Unit.convertPixelToUnit(cnp.getShapeWidth())));
		boolean changeBy = cnp.isCusNFillIsChangeby();
		int valueType = -1;
		String value = null;
		if(changeBy){
			// Change type 2 maps to value type 0 and any other to 2; a fixed fill leaves valueType
			// at -1.
			valueType = (cnp.getCusNFillChangebyType()==2)?0:2;
			value = cnp.getCusNFillFormulaN();
		}else{
			value = String.valueOf(cnp.getCusNFill());
		}
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				9, value, 
				changeBy, valueType, di);

		int changeByType = cnp.getBorderStringColorChangebyT();
		value = cnp.getBorderStringColor();
		// A nonzero change type means change-by; a fixed value (0) still gets valueType 2, but
		// changeBy is false.
		changeBy = changeByType != 0;
		valueType = changeByType == 2 ? 0 : 2;
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				10, value, 
				changeBy, valueType, di);
		
		changeByType = cnp.getBorderStringTransChangebyT();
		value = cnp.getBorderStringTrans();
		changeBy = changeByType != 0;
		valueType = changeByType == 2 ? 0 : 2;
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				11, value, 
				changeBy, valueType, di);
		
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				12, String.valueOf(cnp.getBorderStyle()));
		
		((JetRptChartConditionCtrlProp)listA.get(i++)).resetProperty(
				13, String.valueOf(Unit.convertPixelToUnit(cnp.getBorderThickness())));
		
		return i;
	}
}
