/*
 * Extends Assembler with shape settings; unlike ColorAssembler, the pattern name here is a plain
 * String, while the shape name is a PropValueInfo.
 */
package jet.icontrols.assemble;

import java.util.List;
import java.util.Map;

import jet.icontrols.PropValueInfo;

public interface ShapeAssembler extends Assembler {
    @Override
    public List getBoundFieldNames();

    public PropValueInfo getUsedShapeName();

    public String getUsedPatternName();

    public boolean  isUseCustomizedSetting();

    //Value Object ShapeValue Object
    public Map getMemberMapping();
}
