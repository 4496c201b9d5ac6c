package jet.udo;

import java.util.Vector;

/**
 * This interface provides access to the internal data of the chart, For
 * chart UDO. This class will provide at least following data.
 */
public interface ChartInterface {
    /**
     * Raw Vectors: the element types are left to the implementing chart.
     */
    public abstract Vector getGroupNames();

    public abstract Vector getGroupColors();

    public abstract Vector getGroupValues();

    public abstract String getFirstGroupName();

    public abstract String getSecondGroupName();

    public abstract String getValueName();
}
