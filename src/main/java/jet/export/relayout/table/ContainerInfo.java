package jet.export.relayout.table;

import java.awt.Color;

/**
 *Container has background,border, and shadow.
 * Container: 
 * first:table
 * second:group
 * third: row
 * fourth:cell 
 * It includes all that need.
 */
public interface ContainerInfo extends Cell {

	/**
	 * Appearance shared by table, group, row and cell containers. Each border side has its own
	 * flag, style, width and colour.
	 */
	Color getBackground();

	boolean hasShadow();

	Color getShadowColor();
	
	boolean hasLeftBorder();

	int getLeftBorderStyle();
	
	int getLeftBorderWidth();
	
	Color getLeftBorderColor();
	
	boolean hasRightBorder();

	int getRightBorderStyle();
	
	int getRightBorderWidth();
	
	Color getRightBorderColor();
	
	boolean hasTopBorder();

	int getTopBorderStyle();
	
	int getTopBorderWidth();
	
	Color getTopBorderColor();
	
	boolean hasBottomBorder();

	int getBottomBorderStyle();
	
	int getBottomBorderWidth();
	
	Color getBottomBorderColor();
}
