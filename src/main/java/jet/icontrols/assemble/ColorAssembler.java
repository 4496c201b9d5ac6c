/*
 * Extends Assembler with colour settings: a default colour and pattern name as PropValueInfo, a
 * transparency percentage, a gradient-reverse flag, and a customised-setting flag with its own
 * gradient start and end colours.
 */
package jet.icontrols.assemble;

import java.awt.Color;
import java.util.Map;

import jet.icontrols.PropValueInfo;

public interface ColorAssembler extends Assembler {
    public PropValueInfo getDefaultColor();
    public PropValueInfo getUsedPatternName();
    public int getTransparencyInPercent();
    public boolean isReverseIfGradient(); //渐变的Pattern是否反转

    public boolean  isUseCustomizedSetting();
    public Color getCustomiedGradientStartColor(); //渐变的开始颜色
    public Color getCustomiedGradientEndColor();
    //Value Object Color Object
    public Map getMemberMapping();
}
