package jet.report.byobject;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.SizeAssembler;
import jet.report.grpProps.JetSizeByProperties;

/**
 * The Report Object class which represents a SizeByObject object.
 * This is used to store all the metedata used for size changed map generation.
 * @see jet.icontrols.assemble.SizeAssembler
 *
 */
public class JetRptSizeByObject extends JetRptSettingByObject implements SizeAssembler
{
	/**
	 * Status hint to indicate which algorighm should be used for generating the size changed map.
	 */
    private JetNumber sizeByAlgorithm;   
    /**
     * @see jet.report.grpProps.JetSizeByProperties
     */
    protected JetSizeByProperties sizeByProps;
    
    /**
     * Create the metadata for SizeByObject to perform size changed. 
     */
    public JetRptSizeByObject()
	{        
        sizeByProps = new JetSizeByProperties(this);
        
        // The zoom starts in auto-value mode.
        sizeByProps.zoom.setEnableAutoValue(true);
        sizeByProps.zoom.setAsAutoValue(true);
        
        // The allowed choices are the strings "0", "1" and "2", with a default of 0. Unlike
        // ColorByAlgorithm, the editor type and change-by settings are left unchanged here.
        sizeByAlgorithm = new JetNumber(this,"SizeByAlgorithm",0);
        Vector cus_grad_arith_choice = new Vector();
            cus_grad_arith_choice.add(String.valueOf(0));
            cus_grad_arith_choice.add(String.valueOf(1));
            cus_grad_arith_choice.add(String.valueOf(2));
        sizeByAlgorithm.setPropertyChoice(cus_grad_arith_choice);
	}	
    
    /**
     * Gets the instance xml node name.
     * @return A String value indicates the instance xml node name.
     */
    public String getInstancePrefix()
    {
        return "RptSizeByObject";  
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
                            
                    // "SizeByAlgorithm" takes the first index after the size-by entries. For
                    // example, if fillIndecialMap returns 15, it gets index 15. Any new property
                    // should be appended after it so existing indices do not shift.
                    int startIdx = JetSizeByProperties.fillIndecialMap(tmp);
                                    
                    // put my properties after the super properties.
                        tmp.put("SizeByAlgorithm",startIdx++);
                    
                    indecialMap = tmp;
                }
            }
        }
        return indecialMap;
    }

	/**
	 * This delegates to the size-by properties. The value may reflect the auto-value set in the
	 * constructor.
	 */
	public PropValueInfo getZoomInPercent()
	{
	    return sizeByProps.getZoomInPercentValue();
	}
	
	public int getSizeByAlgorithm()
	{
	    return sizeByAlgorithm.intValue();
	}
}
