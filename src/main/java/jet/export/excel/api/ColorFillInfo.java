package jet.export.excel.api;

/**
 * A solid fill of one color.
 */
public interface ColorFillInfo extends FillInfo
{
	/**
	 * Returns true for the fill that fills nothing (made for a null color).
	 */
	public boolean isNoFill( );

	/**
	 * Sets the transparency, 0 opaque to 1 fully transparent.
	 */
	public void setTransparency( double transparency );
}
