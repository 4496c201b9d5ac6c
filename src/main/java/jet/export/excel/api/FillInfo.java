/*
 * Tells which of four fill kinds an object is, so callers can cast to the matching sub-interface.
 */
package jet.export.excel.api;

/**
 * A fill of a shape or chart area; the kind tells which sub-interface it is.
 */
public interface FillInfo
{
	public boolean isColorFill( );

	public boolean isGradientFill( );

	public boolean isPatternFill( );

	public boolean isPictureFill( );
}
