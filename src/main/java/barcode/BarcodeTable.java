package barcode;

/**
 * Tables of the linear barcode symbologies: the digit characters, the module patterns of the
 * EAN/UPC digit sets and their parity patterns, and the patterns of Code 39, Code 128 and Codabar.
 * A pattern is a string of modules, '1' for bar and '0' for space.
 */
public class BarcodeTable
{
	/** the digit characters, each at the index of its value */
	public static final char[] EAN13 = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/**
	 * The EAN/UPC digit sets: row 0 the odd parity set A (L), row 1 the even parity set B (G),
	 * row 2 the right hand set C (R).
	 */
	public static final String[][] EAN13Translate =
	{
		{ "0001101", "0011001", "0010011", "0111101", "0100011",
		  "0110001", "0101111", "0111011", "0110111", "0001011" },
		{ "0100111", "0110011", "0011011", "0100001", "0011101",
		  "0111001", "0000101", "0010001", "0001001", "0010111" },
		{ "1110010", "1100110", "1101100", "1000010", "1011100",
		  "1001110", "1010000", "1000100", "1001000", "1110100" }
	};

	/**
	 * The parity of the six digits of a UPC-E symbol by its check digit: row 0 for number system
	 * 0, row 1 for number system 1. '0' takes the odd set and '1' the even set.
	 */
	public static final String[][] UPCEMTable =
	{
		{ "111000", "110100", "110010", "110001", "101100",
		  "100110", "100011", "101010", "101001", "100101" },
		{ "000111", "001011", "001101", "001110", "010011",
		  "011001", "011100", "010101", "010110", "011010" }
	};

	/**
	 * The parity of the left six digits of an EAN-13 symbol by its first digit; '0' takes the
	 * odd set and '1' the even set.
	 */
	public static final String[] EAN13Parity =
	{ "000000", "001011", "001101", "001110", "010011",
	  "011001", "011100", "010101", "010110", "011010" };

	/**
	 * The parity of a 5-digit supplement by its checksum; '0' takes the odd set and '1' the even
	 * set.
	 */
	public static final String[] SUPPLEMENT5Parity =
	{ "11000", "10100", "10010", "10001", "01100",
	  "00110", "00011", "01010", "01001", "00101" };

	/** the characters of Code 39, '*' being the start and stop character */
	public static final String CODE39Chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";

	/**
	 * The Code 39 characters as nine elements, bar, space, bar, ...: '1' for a wide element and
	 * '0' for a narrow one.
	 */
	public static final String[] CODE39Table =
	{
		"000110100", "100100001", "001100001", "101100000", "000110001",
		"100110000", "001110000", "000100101", "100100100", "001100100",
		"100001001", "001001001", "101001000", "000011001", "100011000",
		"001011000", "000001101", "100001100", "001001100", "000011100",
		"100000011", "001000011", "101000010", "000010011", "100010010",
		"001010010", "000000111", "100000110", "001000110", "000010110",
		"110000001", "011000001", "111000000", "010010001", "110010000",
		"011010000", "010000101", "110000100", "011000100", "010101000",
		"010100010", "010001010", "000101010", "010010100"
	};

	/** the characters of Codabar; A, B, C and D are the start and stop characters */
	public static final String CODABARChars = "0123456789-$:/.+ABCD";

	/** the Codabar characters as seven elements, bar, space, bar, ...: '1' wide, '0' narrow */
	public static final String[] CODABARTable =
	{
		"0000011", "0000110", "0001001", "1100000", "0010010",
		"1000010", "0100001", "0100100", "0110000", "1001000",
		"0001100", "0011000", "1000101", "1010001", "1010100",
		"0010101", "0011010", "0101001", "0001011", "0001110"
	};

	/** the Code 128 symbols 0 to 106 as widths of bar, space, bar, ... in modules */
	public static final String[] CODE128Table =
	{
		"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
		"221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
		"221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
		"212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
		"231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
		"231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
		"314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
		"112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
		"111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
		"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
		"114131", "311141", "411131", "211412", "211214", "211232", "2331112"
	};
}
