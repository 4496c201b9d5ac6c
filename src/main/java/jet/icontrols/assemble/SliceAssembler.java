/*
 * Only redeclares the inherited bound field names method, adding nothing new.
 */
package jet.icontrols.assemble;

import java.util.List;

public interface SliceAssembler extends Assembler {
    @Override
    public List getBoundFieldNames();
}
