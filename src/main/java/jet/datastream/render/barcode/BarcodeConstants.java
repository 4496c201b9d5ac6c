/*
 * Holds integer codes for barcode symbologies, Code 128 code set choices and measurement scales;
 * the three groups each reuse small values starting from 0, so a code only has meaning within its
 * group.
 */
package jet.datastream.render.barcode;

public final class BarcodeConstants {
    public static final int TYPE_MASK = 0xFF;
    public static final int TYPE_UPC_A = 0;
    public static final int TYPE_UPC_E = 1;
    public static final int TYPE_EAN13 = 2;
    public static final int TYPE_EAN8 = 3;
    public static final int TYPE_CODE39 = 4;
    public static final int TYPE_CODE128 = 5;
    public static final int TYPE_CODABAR = 6;
	/**
	 * Lists all seven type codes in ascending order, 0 through 6.
	 */
	public static final int[] BUILTINTYPES = new int[]{TYPE_UPC_A, TYPE_UPC_E,
		TYPE_EAN13,TYPE_EAN8, TYPE_CODE39, TYPE_CODE128, TYPE_CODABAR};

	//The types of code128
	public static final int	CODE128A =	0;
	public static final int	CODE128B =	1;
	public static final int	CODE128C =	2;
	public static final int	CODE128AUTO =	3; //The code set will be automatically selected
	//The types of scale
	public static final int	SCALEENGLISH =	0;
	public static final int	SCALEMETRIC =	1;
	public static final int	SCALEPOINT =	2;

}
