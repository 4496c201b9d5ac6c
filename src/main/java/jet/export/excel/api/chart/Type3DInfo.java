/*
 * Holds the settings shared by three-dimensional types: the series axis and its title, the floor
 * and wall rectangles, and the view, which is rotation, elevation, depth, gap, height and
 * perspective, all passed as shorts. The floor, wall and series axis objects come from
 * ChartFactory.
 */
package jet.export.excel.api.chart;

// type3D Option :floor wall 3d effect
public interface Type3DInfo {
	// set series Axis title
	public void setSeriesAxisTitle(TitleInfo title);
	
	public TitleInfo getSeriesAxisTitle();
	
	
	public void setSeriesAxis(SeriesAxisInfo info);
	public void setFloorInfo(ChartFloorInfo info);
	
	public void setWallInfo(ChartWallInfo info);
	public void  setRotation(short nRotationX);
    public void  setElevation(short nRotationY);
    public void  setDepth(short nDepth);
    public void  setGap(short nGap);
    public void  setHeight(short nHeight);
    public void  setPerspective(short nPerspective);
}
