/*
 * Reports a preliminary width and height together with a Font.
 */
package jet.va.layout.autoDealing;

import java.awt.Font;

public interface sizeInfo {
	public int getPreWidth();
	public int getPreHeight();
	public Font getFont();
}
