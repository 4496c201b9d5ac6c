package jet.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides APIs to judge if page break is needed via row index info.
 * 
 */
public class TableRowIndexBreaker {
    /**
     * Created empty by the constructor and never null.
     */
    private List entries;

   
    TableRowIndexBreaker() {
        entries = new ArrayList();
    }    
}
