/*
 * Defines a slider filter control whose settings are held in property objects. These are a slider
 * type limited to the choices 0 and 1, a float unit increment, a custom value list with a flag
 * that turns it on, and two colors. The constructor creates every property and sets the default
 * size, and setEditable resets the size for editing. getIndecialMap and getPropGrpsDesc each build
 * a class-wide table once and return that same object to every instance. The custom list is stored
 * as plain strings and read back as one-element string arrays; its first and last entries give the
 * start and end values.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptSliderCtrl extends JetRptFilterControl{

    /**
     * Its choice editor offers only the strings 0 and 1; getSliderType and getDisplayType read it
     * back as an int.
     */
    private JetNumber sliderTypeProperty;
    private JetNumber unitIncrementProperty;
    private JetBoolean useCustomValueProperty;
    private JetVector customValueListProperty;
    private JetColor sliderBarColorProperty,selectionColorProperty;
    
    public JetRptSliderCtrl() {
    	// Default size of a new control; setEditable later sets the height to 0.83 inch instead of
    	// 0.805.
    	iNWidth = ValueToUnit.convertInchToUnit(5.21);
    	iNHeight = ValueToUnit.convertInchToUnit(0.805);
    	sliderTypeProperty = new JetNumber(this,"SliderType",0);
    	sliderTypeProperty.setEditorType(JetNumber.CHOICE_EDITOR);
    	Vector vec =new Vector();
    	vec.add(String.valueOf(0));
    	vec.add(String.valueOf(1));
    	sliderTypeProperty.setPropertyChoice(vec);
    	sliderTypeProperty.enableAllChangeBys(false);
    	
    	unitIncrementProperty = new JetNumber(this,"NumberSliderUnitIncrement"); //$NON-NLS-1$
    	// Default step of 0.01, returned by getSliderUnitIncrementIfNumType until it is changed.
    	unitIncrementProperty.set(0.01f);
    	unitIncrementProperty.enableAllChangeBys(false);
    	// New sliders start with the inherited title hidden.
    	getIsShowTitleProperty().set(false);
    	
    	useCustomValueProperty = new JetBoolean(this, "UseCustomValue", false);
    	useCustomValueProperty.enableAllChangeBys(false);
    	customValueListProperty = new JetVector(this, "CustomValueList");
    	customValueListProperty.enableAllChangeBys(false);
    	sliderBarColorProperty = new JetColor(this,"SliderBarColor",new Color(0x00E9E9E9));
    	selectionColorProperty = new JetColor(this,"SelectionColor",new Color(0x00C3C3C3));
    }

    public void setEditable(){
    	super.setEditable();
    	width.setUnitValue(ValueToUnit.convertInchToUnit(5.21));
    	height.setUnitValue(ValueToUnit.convertInchToUnit(0.83));
    }
    
	public int getObjectType() {
		return 65542;
	}
	
	public String getInstancePrefix()
    {
        return "SliderControl"; //$NON-NLS-1$
    }
	
	/**
	 * Built once per class under a lock on the class object and shared by all instances. The new
	 * keys take indexes right after the inherited ones, so with n inherited entries SliderType
	 * gets n and SelectionColor gets n+5.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap sMap = super.getIndecialMap();
					indecialMap.putAll(sMap);
					int index = sMap.size();
					indecialMap.put("SliderType",index++);  //$NON-NLS-1$ 
					indecialMap.put("NumberSliderUnitIncrement",index++);  //$NON-NLS-1$ 
					indecialMap.put("UseCustomValue",index++);  //$NON-NLS-1$ 
					indecialMap.put("CustomValueList",index++);  //$NON-NLS-1$
					indecialMap.put("SliderBarColor", index++);
					indecialMap.put("SelectionColor", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
 
	private static HashVector duplicatePropGrpsDesc = null;


	/**
	 * Returns null while the control is not editable. Otherwise the first call builds the
	 * description from the inherited one and stores it in a static field, so later calls from any
	 * instance get the same object.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable == false)
			return null;
		if (duplicatePropGrpsDesc != null)
			return duplicatePropGrpsDesc;

		HashVector sHashVector = super.getPropGrpsDesc();
		duplicatePropGrpsDesc = duplicatePropGrpsDesc(sHashVector);
		if (duplicatePropGrpsDesc == null)
			duplicatePropGrpsDesc = new HashVector();
		// The inherited Border, Title and TextFormat groups are dropped for sliders.
		duplicatePropGrpsDesc.remove("Border");
		duplicatePropGrpsDesc.remove("Title");
		duplicatePropGrpsDesc.remove("TextFormat");
		
		String groupName = "Slider";
		List props = new Vector(6);
		props.add("FontFace");
		props.add("FontSize");
		props.add("Format");
		props.add("NumberSliderUnitIncrement");
		// The Slider group is inserted at position 0 so that it is listed first.
		duplicatePropGrpsDesc.putAt(groupName, props, 0);
		
		groupName = "Color";
		// Expects the inherited description to already hold a Color group, to which the two slider
		// colors are appended.
		props = (List) duplicatePropGrpsDesc.get(groupName);
		props.add("SliderBarColor");
		props.add("SelectionColor");
		duplicatePropGrpsDesc.put(groupName, props);
		
		groupName = "Others";
		List otherProps = (List) duplicatePropGrpsDesc.get(groupName);
		
		// re-insert the accessibility group so that it comes last
		groupName = "Accessibility";
		List propVect = (List) duplicatePropGrpsDesc.get(groupName);
		duplicatePropGrpsDesc.remove(groupName);
		duplicatePropGrpsDesc.put(groupName, propVect);
		
		
		return duplicatePropGrpsDesc;
	}
	
	public SpecialFunction getSpecialFunction(){
		// Returns the first child that is a SpecialFunction, or null when there is none.
		Vector children = getChildren();
		for(int i=0;i<children.size();i++){
			if(children.elementAt(i) instanceof SpecialFunction)
				return (SpecialFunction)children.elementAt(i);
        }
		return null;
	}
	
	public boolean isCustomizedValueList() {
		return useCustomValueProperty.booleanValue();
	}
	
	/**
	 * Wraps each stored string in a one-element array, so the values 10 and 20 become [{10},
	 * {20}]; an empty property gives an empty list.
	 */
	public List getCustomizedValueList() {
		String[] customValues = customValueListProperty.toStringArray();
		List valueList = new Vector(customValues.length);
		for (int i = 0; i < customValues.length; i++) {
			valueList.add(new String[] { customValues[i] });
		}
		return valueList;
	}
	
	/**
	 * Detaches the current function, then detaches func from any earlier parent before adding it
	 * under this control. Returns the detached function, or null.
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction func){
		SpecialFunction old = getSpecialFunction();
		if (old != null)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) old);
		if(func != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)func);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject)func);
		}
		return old;
	}
	
	public void setCustomizedValueList(boolean isCustomized, List customizedValueList) {
		// The list is cleared first, so passing false leaves it empty, and getCustomizedStartValue
		// and getCustomizedEndValue then throw.
		customValueListProperty.clear();
		useCustomValueProperty.set(isCustomized);
		if(isCustomized) {
			// customizedValueList must be non-null here and must hold only Strings, or the cast
			// below throws ClassCastException.
			Vector vect = new Vector(customizedValueList.size());
			for (Iterator i = customizedValueList.iterator(); i.hasNext();) {
				String value = (String) i.next();
				vect.add(value);
			}
			customValueListProperty.set(vect);
		}
	}
	
	public int getDisplayType(){
		// Slider type 0 maps to 16; any other value maps to 17.
		if(sliderTypeProperty.intValue()==0)
			return 16;
		return 17;
	}
	
	public JetColor getSliderBarColorProperty() {
		return sliderBarColorProperty;
	}
	
	public JetColor getSelectionColorProperty() {
		return selectionColorProperty;
	}
	

	/**
	 * Final, so every subclass also reports false.
	 */
	public final boolean isBuildInFilterCtrl(){
		return false;
	}
	
	/**
	 * Reads the first entry of the custom list, for example 10 for [10, 20]; an empty list throws
	 * IllegalAccessError.
	 */
	public String getCustomizedStartValue(){
		List vale=getCustomizedValueList();
		if(vale != null && vale.size() != 0 ){
			String[] value=(String[])vale.get(0);
			return value[0];
		}
		throw new IllegalAccessError("didn't use Custom Value List");
	}
	
	/**
	 * Reads the last entry, for example 20 for [10, 20], and throws the same error on an empty
	 * list.
	 */
	public String getCustomizedEndValue(){
		List vale=getCustomizedValueList();
		if(vale != null && vale.size() != 0 ){
			String[] value=(String[])vale.get(vale.size()-1);
			return value[0];
		}
		throw new IllegalAccessError("didn't use Custom Value List");
	}
	
	public int getSliderType(){
		return sliderTypeProperty.intValue();
	}
	
	public float getSliderUnitIncrementIfNumType(){
		return unitIncrementProperty.floatValue();
	}
	public void setSliderType(int value){
		sliderTypeProperty.set(value);
	}
	
	public void setSliderUnitIncrementIfNumType(float value){
		unitIncrementProperty.set(value);
	}

	

}
