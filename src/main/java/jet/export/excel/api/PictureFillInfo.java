/*
 * A picture fill whose stretch insets and transparency are set separately.
 */
package jet.export.excel.api;

/**
 * A fill of a picture stretched over the area.
 */
public interface PictureFillInfo extends FillInfo
{
	/**
	 * Sets the insets of the stretched picture, as percentages of the area.
	 */
	public void setStretchRectangle( double top, double left, double right, double bottom );

	public void setTransparency( double transparency );
}
