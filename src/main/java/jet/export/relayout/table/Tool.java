/*
 * Format-specific rules for exporting table objects. They decide whether an object is exported or
 * visible, and give border styles, widths and colors per side or for all sides. They also give
 * background, shadow, padding and row compression. Implementers inherit the side and line
 * constants from Constants.
 */
package jet.export.relayout.table;

import java.awt.Color;

import jet.datastream.DSField;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public interface Tool extends Constants{
	boolean isExport(JRObjectResult jr);

	int[] getBorderStyle(JRVisiableResult jr);

	Color getBorderColor(JRVisiableResult jr, int side, boolean draw);

	int getBorderWidth(JRVisiableResult jr, int side, boolean draw);

	int[] getBorderWidth(JRVisiableResult jr);

	Color[] getBorderColor(JRVisiableResult jr);
	
	boolean isCompressRow(DSTableRow row);
	
	void setIsBegin(boolean begin);
	
	Color getBackGround(JRObjectResult jr);
	
	boolean isExist(JRVisiableResult jr,String backImage);
	
	int getRoundWH(int border,int drawBorder,int round,int size);
	
	boolean getShadow(JRObjectResult jr);
	
	Color getShadowColor(JRObjectResult jr);
	
	int getLeftPadding(DSField field);
	
	int getRightPadding(DSField field);
	
	boolean isVisible(JRObjectResult jr);
}
