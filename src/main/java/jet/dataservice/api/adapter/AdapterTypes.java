/*
 * Holds one string identifier per adapter kind (table, crosstab, chart, map, values and others) as
 * constants; AdapterInfo's getAdapterType is documented to return one of these identifiers.
 */
package jet.dataservice.api.adapter;

public interface AdapterTypes {
    public final static String ADAPTER_TABLE = "TableAdapter";
    public final static String ADAPTER_CROSSTAB = "CrosstabAdapter";
    public final static String ADAPTER_CHART = "ChartAdapter";
    public final static String ADAPTER_GMAP = "GMapAdapter";
    public final static String ADAPTER_NEWMAP = "NewMapAdapter";
    public final static String ADAPTER_VALUES = "ValuesAdapter";
    public final static String ADAPTER_MV = "MVContainerAdapter";
    public final static String ADAPTER_SIMPLE = "SimpleDCAdapter";
    public final static String ADAPTER_CT_GRID_VIEWER = "CrosstabGridViewerAdapter";
}
