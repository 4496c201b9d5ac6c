/*
 * Tracks a report object's position and size in the int fields x, y, width and height, alongside
 * the property table from ObjectPropVFInfo. setPropertyValue converts Width, Height, X, Y and
 * DisplayWidth values to ints and, when summaryInBand is set, replaces small sizes with defaults
 * before writing through setPropertyToHash. While the Width or Height property is marked as
 * changed, getWidth and getHeight return the defaults. setWidth and setHeight store the value and
 * then clear that mark.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;

/**
 * @summary base class <code><</code><code>ObjectTemplatePropInfo</code><code>></code>
 * holding the position and size properties of an object.</summary>
 */

public abstract class ObjectTemplatePropInfo extends ObjectPropVFInfo {
    /**
     * Fallback sizes, used when summaryInBand is set and a width of 600 or less or a height of 120
     * or less arrives, and by getWidth and getHeight while the property is marked.
     */
    public static final int DEFAULTWIDTH = 6000;
    public static final int DEFAULTHEIGHT = 1037;
    /**
     * setPropertyValue updates these fields even when conversion fails; they then get 0, or the
     * default size, while the property table is left unchanged.
     */
    protected int x = 0,y = 0;
    protected int width;
    protected int height;

 /**
  * <dd><b>Summary: </b>reset property value.
  * <dt><b>Purpose: </b>if the property ,indicated by the first parameter,
  * is "Width" with a value less than or equal to 600, or "Height" with a value
  * less than or equal to 120, and summaryInBand is set, use
  * the default <code>width</code> or <code>height</code>,
  * otherwise just keep the value.
  * If the property,indicated by the first parameter, is "DisplayWidth"
  * reset the "Width" property by this value
  */
    protected void setPropertyValue(String propName, Object propertyValue,boolean summaryInBand) {
        if (propName == null || propertyValue == null) {
            return;
        }

        if (isSkipProperty(propName)) {
            return;
          }

          int value=0;
          boolean processValue=true;
          boolean needUpdateValue=isDimensionProperty(propName);

        // A PropValueInfo whose value type is not -1 is stored as it is, skipping conversion and
        // the size rules; plain values and PropValueInfo with type -1 go on.
        if(propertyValue instanceof PropValueInfo&&(!(propertyValue instanceof PropValueInfo)||((PropValueInfo)propertyValue).getValueType()!=-1)){
            setPropertyToHash(propName,propertyValue);
            return;
        }

        // A PropValueInfo is first unwrapped through getValueObj. Strings pass through Double, so
        // "1500.7" becomes 1500; a Double is truncated and an Integer used as is. Other types, or
        // strings that do not parse, leave value at 0, clear processValue and are only logged.
        if (needUpdateValue) {
          try {
            Object oriValue=propertyValue;
            if(propertyValue instanceof PropValueInfo){
                oriValue=((PropValueInfo)propertyValue).getValueObj();
            }

            if (oriValue instanceof String) {
                value = Double.valueOf((String)oriValue).intValue();
            } else if (oriValue instanceof Double) {
                value = ((Double)oriValue).intValue();
            } else if (oriValue instanceof Integer) {
                value = ((Integer)oriValue).intValue();
            } else {
                processValue=false;
                JRLog.trace (6,"The value of " + propName + " is: " + propertyValue);//@@@@IgnoreI18N
            }
            } catch (NumberFormatException e) {
                processValue=false;
            	JRLog.trace (6,"The value of " + propName + " is: " + propertyValue);//@@@@IgnoreI18N
          }
        }
        // Example: Width "450" with summaryInBand sets width to 6000 and stores Integer 6000;
        // without summaryInBand, 450 is stored. Height follows the same rule with 120 and
        // DEFAULTHEIGHT.
        if (propName.equalsIgnoreCase(PropertyNames.getDefinitionName(PropertyNames.Width))) {
            if(value>600) {
              width=value;
            } else { //min 600;
              if(summaryInBand)
                width = DEFAULTWIDTH;
              else
                width = value;
            }
            if(!processValue)return;
            setPropertyToHash(propName, width);
            return;
        } else if (propName.equalsIgnoreCase(PropertyNames.getDefinitionName(PropertyNames.Height))) {
            if(value>120){
              height=value;
            } else {//min 120;
              if(summaryInBand)
                height = DEFAULTHEIGHT;
              else
                height = value;
            }
            if(!processValue)return;
            setPropertyToHash(propName, height);
            return;
        } else if (propName.equalsIgnoreCase(PropertyNames.getDefinitionName(PropertyNames.X))) {
            x=value;
            if(!processValue)return;
            setPropertyToHash(propName, x);
            return;
        } else if (propName.equalsIgnoreCase(PropertyNames.getDefinitionName(PropertyNames.Y))) {
            y=value;
            if(!processValue)return;
            setPropertyToHash(propName, y);
            return;
        } else if (propName.equalsIgnoreCase("DisplayWidth")) {
            String widthName=PropertyNames.getDefinitionName(PropertyNames.Width);
            if(value<=0)return;
            width=value;
            if(!processValue)return;
            setPropertyToHash(widthName ,width);
            return;
        }
        // Names outside the dimension set reach this point with their original value.
        setPropertyToHash(propName ,propertyValue);
    }

   /**
    * Compared case-insensitively, matching the equalsIgnoreCase tests in setPropertyValue; only
    * these names go through numeric conversion.
    */
   private String[] dimensionNames={PropertyNames.getDefinitionName(PropertyNames.Width),
                                      PropertyNames.getDefinitionName(PropertyNames.Height),
                                      PropertyNames.getDefinitionName(PropertyNames.X),
                                      PropertyNames.getDefinitionName(PropertyNames.Y),
                                      "DisplayWidth"};
  private boolean isDimensionProperty(String propName){
    for (String name : dimensionNames) {
      if (name.equalsIgnoreCase(propName)) return true;
    }
    return false;
  }

 /**
  * <dd><b>Summary: </b>get Height
  */
    public int getHeight() {
        // While Height is marked as changed, the default is reported instead of the field.
        if (isPropertyChangeBy(PropertyNames.getDefinitionName(PropertyNames.Height)))
            return DEFAULTHEIGHT;
        return height;
    }

/**
  * <dd><b>Summary: </b>set Height
  */
  public void setHeight(int height) {
        this.height=height;
        // If Height is marked, setPropertyToHash wraps the string in a JPropValueInfoImpl with the
        // current flag; setMark(false) then resets the entry's value type to normal through
        // setAutoMarkValue.
        setProperty_VF(PropertyNames.getDefinitionName(PropertyNames.Height), String.valueOf(this.height));
        setMark(PropertyNames.getDefinitionName(PropertyNames.Height), false);
  }

 /**
  * <dd><b>Summary: </b>get Width
  */
    public int getWidth() {
        // While Width is marked as changed, the default is reported instead of the field.
        if (isPropertyChangeBy(PropertyNames.getDefinitionName(PropertyNames.Width)))
            return DEFAULTWIDTH;
        return width;
    }

/**
  * <dd><b>Summary: </b>set Width
  */
  public void setWidth(int width) {
        this.width=width;
        // Same order as setHeight: the write happens first, and the mark is cleared afterwards.
        setProperty_VF(PropertyNames.getDefinitionName(PropertyNames.Width), String.valueOf(this.width));
        setMark(PropertyNames.getDefinitionName(PropertyNames.Width), false);
  }
}
