/*
 * Computes display type, size, word wrap, border color, alignment, format and font settings from
 * an AutoParam that holds a template wrapper. Unlike VAAutoCalculator, it returns border color as
 * a String.
 */
package jet.va.layout.autoDealing;

public  interface AutoCalculator {
	public short getDisplay(AutoParam param);
	public int getWidth(AutoParam param);
	public int getHeight(AutoParam param);
	public boolean isWordWrap(AutoParam param);
	public String getBorderColor(AutoParam param);
	public int getHorizontalAlignment(AutoParam param);
	public int getVerticalAlignment(AutoParam param);
	public String getFormat(AutoParam param);
	public String getFontFace(AutoParam param);
	public int getFontSize(AutoParam param);
	public int getFontDirection(AutoParam param);
}
