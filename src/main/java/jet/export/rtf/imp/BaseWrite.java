/*
 * Converts points to centimetres through Unit, multiplies by 360000 and truncates to int.
 */
package jet.export.rtf.imp;

import guitools.toolkit.Unit;

abstract class BaseWrite extends WriteTool {
    public BaseWrite(){}
    
    protected int convertToRTFUnit(int points){
      double centiMeter = Unit.convertUnitToCentimeter(points);
        
      return (int)(centiMeter * 360000d);
  }
    
    
   
}
