/*
 * Integer codes shared by the barcode package. The symbology values index BUILTINTYPES and are
 * switched on by BarcodeConstraints.createBarcode, the Code 128 values pick a set or automatic
 * switching, and the scale values pick the units of the sizes.
 */
package barcode;

/**
 * The symbologies of the linear barcodes and the settings of their encoders.
 */
public final class BarcodeConstants
{
	public static final int TYPE_UPC_A = 0;
	public static final int TYPE_UPC_E = 1;
	public static final int TYPE_EAN13 = 2;
	public static final int TYPE_EAN8 = 3;
	public static final int TYPE_CODE39 = 4;
	public static final int TYPE_CODE128 = 5;
	public static final int TYPE_CODABAR = 6;

	/**
	 * The symbologies, each at the index of its type code. A report's symbology past the end
	 * selects Code 128 with the code set of the difference.
	 */
	public static final int[] BUILTINTYPES = new int[]{ TYPE_UPC_A, TYPE_UPC_E,
		TYPE_EAN13, TYPE_EAN8, TYPE_CODE39, TYPE_CODE128, TYPE_CODABAR };

	/** the code sets of Code 128 */
	public static final int CODE128A = 0;
	public static final int CODE128B = 1;
	public static final int CODE128C = 2;
	/** the code set is picked for each part of the message */
	public static final int CODE128AUTO = 3;

	/** the units of the sizes: mils, hundredths of a millimetre and points */
	public static final int SCALEENGLISH = 0;
	/**
	 * Any value other than SCALEMETRIC and SCALEPOINT is treated as mils by
	 * BarcodeUtil.getUserDimFromMils.
	 */
	public static final int SCALEMETRIC = 1;
	public static final int SCALEPOINT = 2;
}
