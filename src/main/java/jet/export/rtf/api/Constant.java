package jet.export.rtf.api;

/**
 * Constants shared by the RTF writers.
 */
public interface Constant
{
	/**
	 * The hexadecimal digits, as RTF writes them in \'hh escapes.
	 */
	public static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	/**
	 * The RTF shapeType values by shape kind: 0 line, 1 rectangle, 2 round rectangle, 3 ellipse,
	 * 4 arc, 5 text box, 6 picture frame, 7 text.
	 */
	public static final int[] ShapeType = { 20, 1, 2, 3, 19, 202, 75, 24 };
}
