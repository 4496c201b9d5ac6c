package jet.udo.chart;

/**
 * The interface for accessing the SingleChart dataset. All of the array should
 * be clones, so you need not worry the changing of the values of those arrays.
 */
public interface SingleChartDataset {

    /**
     * Return Array of X values.
     * 
     * @return The array of X values.
     */
    public Object[] getX();

    /**
     * Return Array of Z values.
     * 
     * @return The array of Z values.
     */
    public Object[] getZ();

    /**
     * Return the array of Y values of the given Z index.
     * 
     * @param ZIndex
     *            The index of the serial Y.
     * @return The array of Y values.
     */
    public Object[] getY(int ZIndex);

    /**
     * Return the array of values of the given Y name and Z index.
     * 
     * @param YName
     *            The Y name.
     * @param ZIndex
     *            The index of the serial Y.
     * @return The array of values.
     */
    public Object[] getValues(int ZIndex, String YName);

    /**
     * Return the array of values of the given Y name. This method is only valid
     * when there is only one Z serial.
     * 
     * @param YName
     *            The Y Name.
     * @return The array of values.
     */
    public Object[] getValues(String YName);

    /**
     * If is 3D chart (with Z serials)
     * 
     * @return True for with Z serials, false without.
     */
    public boolean is3D();

}
