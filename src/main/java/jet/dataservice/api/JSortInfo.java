package jet.dataservice.api;

import jet.util.IntKeyHashtable;

/**
 * Thisi JSortInfo is presented aggregation sort information
 */
public abstract interface JSortInfo extends JDataInfo {
    /**
     * Get sort information
     *
     * @return sort information array
     */
    public IntKeyHashtable[] getSortInfo();
}
