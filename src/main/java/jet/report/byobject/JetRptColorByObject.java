package jet.report.byobject;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.ColorAssembler;
import jet.report.grpProps.JetColorByProperties;
import jet.util.MiscTools;

/**
 * The Report Object class which represents a ColorByObject object.
 * This is used to store all the metedata used for color changed map generation.
 * @see jet.icontrols.assemble.ColorAssembler
 *
 */
public class JetRptColorByObject extends JetRptSettingByObject implements ColorAssembler
{
	/**
	 * Store all the color by properties.  
	 */
	protected JetColorByProperties colorByProps = new JetColorByProperties(this);
	/**
	 * Algorighm index for generating the color changed map. 
	 */
	protected JetNumber colorByAlgorithm;   
	/**
	 * Middle colors of the customized gradient, stored as strings.
	 */
	protected JetVector cusGradientColorList;
	/**
	 * Color model used to construct the color from the rgb values list. 
	 */
	protected JetNumber cusGradientColorSpace;
	/**
	 * Specify the value used for center point.
	 */
	protected JetString specMidValue;
	/**
	 * Indicate whether the color pointer can exceed the specified start and end point.
	 */
	protected JetBoolean autoExpands;	
	/**
	 * Color used for rendering the null value cells.
	 */
	protected JetColor colorOfNullValue;

	/**
	 * Create the metadata wrapper for changing the color of the selected cell. 
	 */
	public JetRptColorByObject()
	{ 
	    // These are the defaults. setCustomizedGradientColorList restores the same green end color
	    // when it is given an empty list, so keep both places in sync.
	    colorByProps.groundColor.set(new Color(0x5F8DC8));
		colorByProps.patternName.set("Pattern1");
		// Index 1 holds the gradient end color and index 0 the optional start color.
		colorByProps.cusGadientClrs[1].set(Color.GREEN);
		
		// The algorithm is stored as a number, but its allowed choices are the strings "0", "1"
		// and "2". The default is 0.
		colorByAlgorithm = new JetNumber(this,"ColorByAlgorithm",0);
        colorByAlgorithm.enableAllChangeBys(false);
        colorByAlgorithm.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector cus_grad_arith_choice = new Vector();
        cus_grad_arith_choice.add(String.valueOf(0));
        cus_grad_arith_choice.add(String.valueOf(1));
        cus_grad_arith_choice.add(String.valueOf(2));
        colorByAlgorithm.setPropertyChoice(cus_grad_arith_choice);   
        
        cusGradientColorList = new JetVector(this,"CusGradientColorList");
        // The property is named "CusGradientColorModel" rather than after the field. The index map
        // uses this property name.
        cusGradientColorSpace = new JetNumber(this,"CusGradientColorModel",0);
        cusGradientColorSpace.enableAllChangeBys(false);
        cusGradientColorSpace.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector cus_grad_model_choice = new Vector();
        cus_grad_model_choice.add(String.valueOf(0));
        cus_grad_model_choice.add(String.valueOf(1));
        cus_grad_model_choice.add(String.valueOf(2));
        cusGradientColorSpace.setPropertyChoice(cus_grad_model_choice);   
        
		// The middle value defaults to "0" and starts in auto-value mode.
		specMidValue = new JetString(this,"SpecifiedMidValue","0");
        specMidValue.enableAllChangeBys(false);
        specMidValue.setEnableAutoValue(true);
        specMidValue.setAsAutoValue(true);
		
        autoExpands = new JetBoolean(this,"AutoExpands",false);
        specMidValue.enableAllChangeBys(false);
        
        colorOfNullValue = new JetColor(this,"ColorOfNullValue",new Color(0xA0A0A0));
        colorOfNullValue.enableAllChangeBys(false);
	}
	/**
	 * Gets the instance xml node name.
	 * @return A String value indicates the instance xml node name.
	 */
    public String getInstancePrefix()
    {
        return "RptColorByObject";
    }	
    
    private static HashMap indecialMap = null;
    public HashMap getIndecialMap()
    {
        if(indecialMap == null)
        {
            synchronized(this.getClass())
            {                
                if(indecialMap == null)
                {
                    HashMap tmp = new HashMap();
                    // put the super properties
                        tmp.putAll(super.getIndecialMap());
                            
                    // fillIndecialMap returns the next free index after the color-by entries. The
                    // order of the puts below fixes each property's index, so inserting or
                    // reordering entries shifts every later index.
                    int startIdx = JetColorByProperties.fillIndecialMap(tmp);
                            
                    // put my properties after the super properties.
                        tmp.put("ColorByAlgorithm",startIdx++);
                        tmp.put("CusGradientColorList",startIdx++);
                        tmp.put("CusGradientColorModel",startIdx++);
                        tmp.put("SpecifiedMidValue",startIdx++);
                        tmp.put("AutoExpands",startIdx++);
                        tmp.put("ColorOfNullValue",startIdx++);
                        indecialMap = tmp;
                }
            }
        }
        return indecialMap;
    }
	
	/**
	 * Gets the mapping of each cell values to color values.
	 * @return the cell values to colors mapping.
	 */
	public Map getMemberMapping()
	{
		return colorByProps.toMemberMappingTable();
	}
	
	/**
	 * Gets the default color.
	 * @return The color used.
	 */		
	public PropValueInfo getDefaultColor()
	{
		return colorByProps.getDefaultColorValue();
	}
	/**
	 * Gets the transparency in percent.
	 * @return The value indicate the transparency in percent.
	 */
	public int getTransparencyInPercent()
	{
	    return colorByProps.transparency.intValue();
	}
	/**
	 * Gets the used pattern name.
	 * @return The name used to identify the pattern. 
	 */
	public PropValueInfo getUsedPatternName()
	{
		return colorByProps.getUsedPatternNameValue();
	}
	/**
	 * Indicate whether the color should be reverted, useful for ColorChangeByGradient configuration.
	 * @return A boolean value indicates whether the color should be reverted. 
	 */
	public boolean isReverseIfGradient()
	{
		return colorByProps.isReverse.booleanValue();
	}
	/**
	 * Indicate whether the color setting has been modified from the default value.
	 * @return A boolean value indicates whether the color setting has been modified.
	 */
	public boolean isUseCustomizedSetting()
	{
		return colorByProps.isCustomized.booleanValue();
	}
	
	/**
	 * Gets the start color of the customized gradient.
	 * @return A Color object, may be null.
	 */
	public Color getCustomiedGradientStartColor()
	{
		return colorByProps.cusGadientClrs[0].get();
	}
	
	/**
	 * Gets the end color of the customized gradient.
	 * @return A Color object.
	 */
	public Color getCustomiedGradientEndColor()
	{
		return colorByProps.cusGadientClrs[1].get();
	}
	
	/**
	 * Gets which algorithm should be used for generating the color in change by customiedGradient mode.
	 * @return The value indicate which algorithm should be used.
	 */
	public int getColorByAlgorithm()
	{
	    return colorByAlgorithm.intValue();
	}
	
	/**
	 * Gets the colors of the customized gradient: the start color (if set), the middle colors and the end color.
	 * @return The list of gradient colors.
	 */
	public List getCustomizedGradientColorList()
	{
	    // The result order is: optional start color, middle colors, end color. The end color is
	    // always present. For example, start red, middle [blue] and end green give [red, blue,
	    // green]. Without a start color the list has one fewer entry.
	    List rtnLst = new Vector(2);
	    	    
        Color stColor = colorByProps.cusGadientClrs[0].get();
        if(stColor != null)
	        rtnLst.add(stColor);
        
        // Middle colors are stored as strings and converted back to Color objects here.
        List midLst = cusGradientColorList.get();
        if(midLst != null && !midLst.isEmpty())
        {
            int cnt = midLst.size();
            for(int i = 0; i < cnt ; i ++)
                rtnLst.add(MiscTools.mapStringToColor((String)midLst.get(i)));
        }
	    
        rtnLst.add(getCustomiedGradientEndColor());
	    
	    return rtnLst;
	}
	
	/**
	 * A null or empty map clears both lists. Otherwise keys and values are copied in the map's
	 * iteration order into two parallel lists, where position i of each belongs to the same entry.
	 */
	public void setMemberMapping(Map value)
	{
		if(value != null && !value.isEmpty())
		{
			Vector mks  = new Vector();
			Vector mvals= new Vector(); 
			
			Set set = value.entrySet();
			for(Iterator i = set.iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				mks.add(entry.getKey());
				mvals.add(entry.getValue());
			}
			colorByProps.memberKeys.set(mks);
			colorByProps.memberVals.set(mvals);
		}else
		{
			colorByProps.memberKeys.clear();
			colorByProps.memberVals.clear();
		}
	}
    
    /**
     * This is the inverse of getCustomizedGradientColorList. A single color becomes the end color
     * with no start or middles. With n >= 2 colors, the first is the start, the last is the end,
     * and the ones between are stored as strings. For example, 4 colors give start c0, middles c1
     * and c2, end c3.
     */
    public void setCustomizedGradientColorList(List value)
	{
    	if(value != null && !value.isEmpty())
    	{    	    
    	    int cnt = value.size();   
    	    if(cnt == 1)
    	    {
    	        // The cast selects the Color overload of set for the null argument.
    	        colorByProps.cusGadientClrs[0].set((Color)null);
    	        colorByProps.cusGadientClrs[1].set((Color)value.get(0));
    	        cusGradientColorList.set(new Vector());
    	    }else
    	    {
    	        colorByProps.cusGadientClrs[0].set((Color)value.get(0));
    	        colorByProps.cusGadientClrs[1].set((Color)value.get(cnt - 1));
    	        
    	        Vector tmp = new Vector();
    	        for(int i = 1; i < cnt - 1; i ++)
    	            tmp.add(MiscTools.mapColorToString((Color)value.get(i)));
    	        cusGradientColorList.set(tmp);    	     	
    	    }
    	}else//clear the settings
    	{
    	    // A null or empty list resets to the constructor defaults: no start color, a green end
    	    // color and no middle colors.
    	    colorByProps.cusGadientClrs[0].set((Color)null);
    	    colorByProps.cusGadientClrs[1].set(Color.GREEN);
    	    cusGradientColorList.clear();
    	}
	}
}
