/*
 * Common parent interface whose one method returns a raw List of bound field names.
 */
package jet.icontrols.assemble;

import java.util.List;

public interface Assembler {
    public List getBoundFieldNames();

}
