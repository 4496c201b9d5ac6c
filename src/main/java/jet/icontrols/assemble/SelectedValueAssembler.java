/*
 * Exposes a select-all flag, a reverse flag and a raw list of values.
 */
package jet.icontrols.assemble;

import java.util.List;

/**
 * 有效值组装器
 */

public interface SelectedValueAssembler {
    boolean isSelectAll();

    boolean isReverse();

    List/*Object*/ getValues();
}
