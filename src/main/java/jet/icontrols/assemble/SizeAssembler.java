/*
 * Extends Assembler with a zoom percentage held as a PropValueInfo.
 */
package jet.icontrols.assemble;

import java.util.List;

import jet.icontrols.PropValueInfo;

public interface SizeAssembler extends Assembler {
    @Override
    public List getBoundFieldNames();

    public PropValueInfo getZoomInPercent();

}
