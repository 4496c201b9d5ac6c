/*
 * Border side indexes TOP through RIGHT, with BORDER_NUMBER as their count, and line style codes 0
 * to 5.
 */
package jet.export.relayout.table;

/**
 *Constant values.
 */
public interface Constants {

	public int TOP = 0;

	public int LEFT = 1;

	public int BOTTOM = 2;

	public int RIGHT = 3;

	public int BORDER_NUMBER = 4;

	public int NONE_LINE = 0;

	public int SOLID_LINE = 1;

	public int DASHED_LINE = 2;

	public int DOTTED_LINE = 3;

	public int DASHDOT_LINE = 4;

	public int DOUBLE_LINE = 5;
}
