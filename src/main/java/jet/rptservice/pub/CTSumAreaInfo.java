/*
 * Wraps a grid of aggregate-field vectors, handing the same array back without copying it.
 */
package jet.rptservice.pub;

import java.util.Vector;

public class CTSumAreaInfo {
    private Vector[][] aggFields;

    public CTSumAreaInfo(Vector[][] aggFields) {
        this.aggFields = aggFields;
    }

    public Vector[][] getAggFields() {
        return this.aggFields;
    }

}
