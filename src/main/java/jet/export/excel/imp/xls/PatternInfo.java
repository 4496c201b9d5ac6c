/*
 * Describes one pattern choice as an index into a static table of 48 Info entries, together with
 * optional foreground and background colors. Each entry is built from an int, a byte array, an int
 * array and a label such as "50%" or "Trellis". The table is filled once when the class
 * initialises and is shared by every instance. The constructor or setType chooses the index, and
 * getInfo looks the entry up on demand. Both color setters keep the color and also hand it to the
 * ColorTable passed to the constructor, so colors that must end up in that table have to go
 * through them.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * An instance holds only an index, two colors and a table reference; all pattern data lives in the
 * static PATTERN_INFOS array.
 */
public class PatternInfo {

	/**
	 * Index 0, whose table entry carries the label "5%". Because it is private, callers reach that
	 * entry only by passing the literal 0 to the constructor or to setType.
	 */
	private static final int SEDU = 0;
	
	/**
	 * PERCENT10 to PERCENT90 take indexes 1 to 11 in label order, so indexes 0 to 11 run from "5%"
	 * up to "90%" without gaps.
	 */
	public final static int PERCENT10 = 1;

	public final static int PERCENT20 = 2;

	public final static int PERCENT25 = 3;

	public final static int PERCENT30 = 4;

	public final static int PERCENT40 = 5;

	public final static int PERCENT50 = 6;

	public final static int PERCENT60 = 7;

	public final static int PERCENT70 = 8;

	public final static int PERCENT75 = 9;

	public final static int PERCENT80 = 10;

	public final static int PERCENT90 = 11;

	/**
	 * Indexes 12 to 17 are the diagonal entries, laid out as consecutive down/up pairs with the
	 * downward one first.
	 */
	public final static int LIGHT_DIAGDOWN = 12;

	public final static int LIGHT_DIAGUP = 13;

	public final static int DARK_DIAGDOWN = 14;

	public final static int DARK_DIAGUP = 15;

	public final static int WIDE_DIAGDOWN = 16;

	public final static int WIDE_DIAGUP = 17;

	/**
	 * Indexes 18 to 23 are the solid line entries, and indexes 24 to 27 are the dashed ones.
	 */
	public final static int LIGHT_VERTICAL = 18;

	public final static int LIGHT_HORIZONTAL = 19;

	public final static int NARROW_VERTICAL = 20;

	public final static int NARROW_HORIZONTAL = 21;

	public final static int DARK_VERTICAL = 22;

	public final static int DARK_HORIZONTAL = 23;

	public final static int DASHED_DIAGDOWN = 24;

	public final static int DASHED_DIAGUP = 25;

	public final static int DASHED_HORIZONTAL = 26;

	public final static int DASHED_VERTICAL = 27;

	/**
	 * Indexes 28 to 47 are the remaining figured patterns, with no gaps up to SOLID_DIAMOND.
	 */
	public final static int SMALL_CONFETTI = 28;

	public final static int LARGE_CONFETTI = 29;

	public final static int ZIG_ZAG = 30;

	public final static int WAVE = 31;

	public final static int DIAGONAL_BRICK = 32;

	public final static int HORIZONTAL_BRICK = 33;

	public final static int WEAVE = 34;

	public final static int PLAID = 35;

	public final static int DIVOT = 36;

	public final static int DOTTED_GRID = 37;

	public final static int DOTTED_DIAMOND = 38;

	public final static int SHINGLE = 39;

	public final static int TRELLIS = 40;

	public final static int SPHERE = 41;

	public final static int SMALL_GRID = 42;

	public final static int LARGE_GRID = 43;

	public final static int SMALL_CHECKERBOARD = 44;

	public final static int LARGE_CHECKERBOARD = 45;

	public final static int OUTLINE_DIAMOND = 46;

	/**
	 * This is the highest index. The array size of 48 in the static block must stay one above it,
	 * or this entry's assignment throws ArrayIndexOutOfBoundsException during class
	 * initialisation.
	 */
	public final static int SOLID_DIAMOND = 47;
	
	/**
	 * Holds the pattern index. getInfo uses it directly as the PATTERN_INFOS subscript, and
	 * setType overwrites it. The usable range is 0 to 47.
	 */
	private int addColor;
	private Color foreColor;	//前景色
	private Color backColor;	//背景色 
	/**
	 * Set once in the constructor. The setters register every foreground and background color
	 * here, so this reference must be non-null before either setter is called.
	 */
	private ColorTable colorTable;
	/**
	 * One Info per index, shared by all PatternInfo objects. getInfo returns these objects
	 * themselves, not fresh instances.
	 */
	private static final Info[] PATTERN_INFOS;
	
	static {
		// Sized 48 so that SEDU (0) through SOLID_DIAMOND (47) each get a slot. Every slot is
		// assigned below, so an in-range index never yields null.
		PATTERN_INFOS = new Info[48];
		// Each entry is built as Info(int, byte array, int array, label). Here the byte array has
		// 17 values and the int array has 8.
		PATTERN_INFOS[SEDU] = new Info(18, new byte[] { (byte) 228,
				(byte) 66, (byte) 239, (byte) 93, (byte) 34, (byte) 178,
				(byte) 227, (byte) 130, (byte) 73, (byte) 60, (byte) 57,
				(byte) 107, (byte) 2, (byte) 187, (byte) 223, (byte) 95,
				(byte) 196 }, new int[] { 255, 255, 255, 247, 255, 255, 255,
				127 }, "5%");
		PATTERN_INFOS[PERCENT10] = new Info(18, new byte[] { (byte) 153,
				(byte) 51, (byte) 120, (byte) 252, (byte) 33, (byte) 116,
				(byte) 86, (byte) 195, (byte) 36, (byte) 206, (byte) 1,
				(byte) 160, (byte) 142, (byte) 100, (byte) 236, (byte) 187,
				(byte) 204 }, new int[] { 255, 247, 255, 127, 255, 247, 255,
				127 }, "10%");
		// The leading ints do not follow index order (18, 18, 17, 4, 16, ...), so they cannot be
		// computed from the index. Each one must move with its entry if entries are reordered.
		PATTERN_INFOS[PERCENT20] = new Info(17, new byte[] { 4, 102, 7, 21,
				76, 52, 18, (byte) 194, (byte) 179, 64, 49, (byte) 209,
				(byte) 242, (byte) 228, (byte) 129, 0, (byte) 212 }, new int[] {
				255, 221, 255, 119, 255, 221, 255, 119 }, "20%");
		PATTERN_INFOS[PERCENT25] = new Info(4, new byte[] { (byte) 145,
				(byte) 180, (byte) 230, 119, 18, (byte) 134, 23, (byte) 189,
				113, (byte) 214, 49, 14, 23, 118, (byte) 208, 38, (byte) 220 },
				new int[] { 221, 119, 221, 119, 221, 119, 221, 119 }, "25%");
		PATTERN_INFOS[PERCENT30] = new Info(16, new byte[] { (byte) 221, 14,
				(byte) 226, (byte) 221, (byte) 223, (byte) 191, (byte) 223,
				(byte) 157, 88, 111, (byte) 241, (byte) 231, (byte) 242, 14,
				(byte) 185, (byte) 152, (byte) 228 }, new int[] { 238, 85, 187,
				85, 238, 85, 187, 85 }, "30%");
		PATTERN_INFOS[PERCENT40] = new Info(16, new byte[] { (byte) 255,
				(byte) 181, (byte) 144, 18, 49, (byte) 161, 18, (byte) 149, 27,
				(byte) 235, (byte) 218, 1, (byte) 225, (byte) 164, 117, 38,
				(byte) 236 }, new int[] { 234, 85, 170, 85, 174, 85, 170, 85 },
				"40%");
		PATTERN_INFOS[PERCENT50] = new Info(2, new byte[] { 114, (byte) 232,
				37, (byte) 162, 75, (byte) 229, 80, 29, 41, 115, 112, 58, 34,
				28, 77, (byte) 195, (byte) 197 }, new int[] { 170, 85, 170, 85,
				170, 85, 170, 85 }, "50%");
		// PERCENT60 through PERCENT90 all use the leading int 3 while their arrays differ. Entries
		// are therefore told apart only by their index, never by that value.
		PATTERN_INFOS[PERCENT60] = new Info(3, new byte[] { (byte) 167,
				(byte) 206, 103, 92, (byte) 211, 79, (byte) 240, 121, 10,
				(byte) 157, (byte) 180, (byte) 173, (byte) 247, 69, 107,
				(byte) 145, (byte) 205 }, new int[] { 170, 68, 170, 17, 170,
				68, 170, 17 }, "60%");
		PATTERN_INFOS[PERCENT70] = new Info(3, new byte[] { (byte) 235,
				(byte) 182, 2, (byte) 178, 47, (byte) 234, 105, 103,
				(byte) 138, 126, (byte) 170, 104, 81, (byte) 152, (byte) 183,
				89, (byte) 213 }, new int[] { 34, 136, 34, 136, 34, 136, 34,
				136 }, "70%");
		PATTERN_INFOS[PERCENT75] = new Info(3, new byte[] { 120, 81,
				(byte) 128, 70, (byte) 254, 111, (byte) 226, (byte) 233,
				(byte) 215, (byte) 226, (byte) 245, 74, 108, 47, (byte) 238,
				73, (byte) 221 }, new int[] { 0, 34, 0, 136, 0, 34, 0, 136 },
				"75%");
		PATTERN_INFOS[PERCENT80] = new Info(3, new byte[] { 55, (byte) 206,
				46, 12, 105, (byte) 143, (byte) 210, (byte) 190, (byte) 197,
				(byte) 223, 63, (byte) 251, 79, 107, (byte) 205, (byte) 185,
				(byte) 229 }, new int[] { 0, 1, 0, 16, 0, 1, 0, 16 }, "80%");
		PATTERN_INFOS[PERCENT90] = new Info(3, new byte[] { (byte) 199,
				(byte) 241, (byte) 179, (byte) 169, 30, (byte) 232, 17,
				(byte) 162, (byte) 186, (byte) 145, 43, (byte) 221, 7,
				(byte) 184, 46, (byte) 170, (byte) 237 }, new int[] { 128, 0,
				0, 0, 8, 0, 0, 0 }, "90%");
		// LIGHT_DIAGDOWN and DASHED_DIAGDOWN both use the leading int 13, and their upward
		// counterparts both use 14.
		PATTERN_INFOS[LIGHT_DIAGDOWN] = new Info(13, new byte[] {
				(byte) 220, 37, (byte) 173, 111, (byte) 168, (byte) 137, 79,
				(byte) 251, (byte) 193, 121, (byte) 173, (byte) 253, 121,
				(byte) 158, 64, (byte) 180, (byte) 198 }, new int[] { 238,
				221, 187, 119, 238, 221, 187, 119 }, "Light downward diagonal");
		PATTERN_INFOS[LIGHT_DIAGUP] = new Info(14, new byte[] { (byte) 166,
				57, 67, 95, 105, 121, 2, (byte) 157, 117, (byte) 235, 19,
				(byte) 209, 21, 85, (byte) 255, (byte) 238, (byte) 206 },
				new int[] { 119, 187, 221, 238, 119, 187, 221, 238 },
				"Light upward diagonal");
		PATTERN_INFOS[DARK_DIAGDOWN] = new Info(7, new byte[] { 46, 72, 121,
				93, (byte) 190, 31, 95, (byte) 149, 123, 96, (byte) 142, 64,
				(byte) 164, (byte) 237, (byte) 214, 85, (byte) 214 },
				new int[] { 102, 204, 153, 51, 102, 204, 153, 51 },
				"Dark downward diagonal");
		PATTERN_INFOS[DARK_DIAGUP] = new Info(8, new byte[] { 53, (byte) 170,
				79, 99, (byte) 239, 125, (byte) 174, (byte) 181,
				(byte) 209, (byte) 131, (byte) 199, 37, (byte) 144, 52,
				(byte) 229, 1, (byte) 222 }, new int[] { 102, 51, 153, 204,
				102, 51, 153, 204 }, "Dark upward diagonal");
		PATTERN_INFOS[WIDE_DIAGDOWN] = new Info(7, new byte[] { 124, 107,
				(byte) 205, 97, 64, (byte) 228, 79, (byte) 246, 43, 6,
				(byte) 239, 56, (byte) 248, (byte) 197, 107, (byte) 148,
				(byte) 230 }, new int[] { 124, 248, 241, 227, 199, 143, 31, 62 },
				"Wide downward diagonal");
		PATTERN_INFOS[WIDE_DIAGUP] = new Info(8, new byte[] { 36,
				(byte) 196, 69, 50, 4, (byte) 248, (byte) 179, 102, 89, 95,
				44, (byte) 228, 73, (byte) 150, 33, 41, (byte) 238 }, new int[] {
				62, 31, 143, 199, 227, 241, 248, 124 },
				"Wide upward diagonal");
		// The vertical entries at indexes 18, 20 and 27 all use the leading int 12. The horizontal
		// ones at 19, 21 and 26 all use 11. The dark variants use 6 and 5 instead.
		PATTERN_INFOS[LIGHT_VERTICAL] = new Info(12, new byte[] {
				(byte) 164, (byte) 240, 11, (byte) 158, (byte) 201, 49,
				(byte) 134, (byte) 170, 61, 60, 42, (byte) 182, 73, (byte) 216,
				(byte) 156, 85, (byte) 199 }, new int[] { 119, 119, 119, 119,
				119, 119, 119, 119 }, "Light vertical");
		PATTERN_INFOS[LIGHT_HORIZONTAL] = new Info(11, new byte[] {
				(byte) 150, 3, 107, 14, (byte) 145, (byte) 214, 87, 55,
				(byte) 132, 123, (byte) 212, 121, 51, (byte) 229, 84, 127,
				(byte) 207 }, new int[] { 255, 255, 255, 0, 255, 255, 255, 0 },
				"Light horizontal");
		PATTERN_INFOS[NARROW_VERTICAL] = new Info(12, new byte[] { 12,
				(byte) 174, 104, (byte) 232, 31, (byte) 203, 62, (byte) 249,
				(byte) 200, (byte) 193, 34, (byte) 186, 102, 91, 103,
				(byte) 210, (byte) 215 }, new int[] { 170, 170, 170, 170, 170,
				170, 170, 170 }, "Narrow vertical");
		PATTERN_INFOS[NARROW_HORIZONTAL] = new Info(11, new byte[] {
				(byte) 239, (byte) 141, (byte) 192, 109, 62, (byte) 128, 95,
				(byte) 239, (byte) 155, (byte) 236, (byte) 224, 122, 54, 59,
				43, (byte) 220, (byte) 223 },
				new int[] { 255, 0, 255, 0, 255, 0, 255, 0 },
				"Narrow horizontal");
		PATTERN_INFOS[DARK_VERTICAL] = new Info(6, new byte[] { (byte) 138,
				54, (byte) 221, (byte) 162, 4, (byte) 160, 1, (byte) 213,
				(byte) 240, 72, 115, (byte) 212, (byte) 160, (byte) 208, 23,
				(byte) 163, (byte) 231 }, new int[] { 51, 51, 51, 51, 51, 51,
				51, 51 }, "Dark vertical");
		PATTERN_INFOS[DARK_HORIZONTAL] = new Info(5, new byte[] { 77, 45,
				(byte) 195, 42, (byte) 244, 27, (byte) 188, 99, (byte) 155,
				104, (byte) 231, 72, (byte) 195, 72, (byte) 159, (byte) 226,
				(byte) 239 }, new int[] { 255, 255, 0, 0, 255, 255, 0, 0 },
				"Dark horizontal");
		PATTERN_INFOS[DASHED_DIAGDOWN] = new Info(13, new byte[] { 36,
				99, 79, (byte) 253, 81, 77, 122, 62, 31, (byte) 146, 14,
				(byte) 240, 58, (byte) 173, (byte) 207, (byte) 140, (byte) 200 },
				new int[] { 255, 255, 238, 221, 187, 119, 255, 255 },
				"Dashed downward diagonal");
		PATTERN_INFOS[DASHED_DIAGUP] = new Info(14, new byte[] { (byte) 248,
				83, (byte) 154, (byte) 237, (byte) 240, (byte) 248,
				(byte) 172, 117, (byte) 137, 30, (byte) 237, (byte) 159,
				(byte) 163, 78, 92, (byte) 214, (byte) 208 }, new int[] { 255,
				255, 119, 187, 221, 238, 255, 255 }, "Dashed upward diagonal");
		PATTERN_INFOS[DASHED_HORIZONTAL] = new Info(11, new byte[] { 99,
				(byte) 142, (byte) 193, 101, 89, 102, 40, 72, 73, 33, 27, 62,
				(byte) 173, (byte) 161, 101, 64, (byte) 216 }, new int[] {
				255, 255, 255, 240, 255, 255, 255, 15 }, "Dashed horizontal");
		PATTERN_INFOS[DASHED_VERTICAL] = new Info(12, new byte[] { 25,
				(byte) 205, (byte) 160, 18, (byte) 222, (byte) 239, (byte) 220,
				19, (byte) 129, 14, 78, (byte) 240, 12, 26, 24, (byte) 183,
				(byte) 224 }, new int[] { 247, 247, 247, 247, 127, 127, 127,
				127 }, "Dashed vertical");
		PATTERN_INFOS[SMALL_CONFETTI] = new Info(17, new byte[] { (byte) 199,
				(byte) 207, (byte) 230, (byte) 255, 72, 95, (byte) 246,
				(byte) 164, 19, (byte) 146, (byte) 197, (byte) 253, 8, 45,
				(byte) 238, 110, (byte) 232 }, new int[] { 251, 223, 254, 239,
				253, 191, 247, 127 }, "Small confetti");
		PATTERN_INFOS[LARGE_CONFETTI] = new Info(16, new byte[] { (byte) 201,
				121, 117, (byte) 189, (byte) 128, (byte) 255, 27, 73,
				(byte) 152, (byte) 211, (byte) 152, 113, (byte) 148, 16,
				(byte) 204, 1, (byte) 240 }, new int[] { 114, 243, 63, 39, 228,
				252, 207, 78 }, "Large confetti");
		PATTERN_INFOS[ZIG_ZAG] = new Info(13, new byte[] { 96, (byte) 162,
				(byte) 227, 110, (byte) 253, (byte) 150, 120, (byte) 204, 24,
				(byte) 214, (byte) 188, 102, 8, (byte) 151, 97, (byte) 235,
				(byte) 201 }, new int[] { 231, 219, 189, 126, 231, 219, 189,
				126 }, "Zig zag");
		PATTERN_INFOS[WAVE] = new Info(13, new byte[] { (byte) 197, 83,
				(byte) 161, 19, 76, (byte) 187, 13, 1, (byte) 177, (byte) 177,
				(byte) 162, (byte) 238, 25, 69, (byte) 193, (byte) 181,
				(byte) 209 }, new int[] { 63, 218, 231, 255, 63, 218, 231, 255 },
				"Wave");
		PATTERN_INFOS[DIAGONAL_BRICK] = new Info(13, new byte[] { (byte) 139,
				34, (byte) 129, 44, 26, 90, 91, (byte) 158, (byte) 249,
				(byte) 159, 3, (byte) 200, 68, 113, 48, (byte) 139,
				(byte) 217 }, new int[] { 126, 189, 219, 231, 247, 251, 253,
				254 }, "Diagonal brick");
		PATTERN_INFOS[HORIZONTAL_BRICK] = new Info(15, new byte[] { 37,
				51, (byte) 195, (byte) 160, (byte) 198, 82, (byte) 251,
				(byte) 150, 72, 77, (byte) 146, 59, (byte) 232, (byte) 227,
				34, (byte) 134, (byte) 225 }, new int[] { 247, 247, 247, 0,
				127, 127, 127, 0 }, "Horizontal brick");
		PATTERN_INFOS[WEAVE] = new Info(14, new byte[] { (byte) 189, 5,
				(byte) 244, (byte) 212, (byte) 145, (byte) 171, (byte) 246,
				93, 6, 62, (byte) 194, (byte) 212, (byte) 209, 93, 70, 1,
				(byte) 233 }, new int[] { 174, 221, 235, 119, 186, 221, 171,
				119 }, "Weave");
		// PLAID shares the leading int 9 with SPHERE, both checkerboards and SOLID_DIAMOND.
		PATTERN_INFOS[PLAID] = new Info(9, new byte[] { 116, 23, (byte) 216,
				(byte) 145, 54, 6, (byte) 196, (byte) 219, 74, (byte) 198,
				34, 43, 122, 99, 97, (byte) 190, (byte) 241 }, new int[] { 15,
				15, 15, 15, 170, 85, 170, 85 }, "Plaid");
		PATTERN_INFOS[DIVOT] = new Info(14, new byte[] { (byte) 233,
				(byte) 213, 49, (byte) 191, (byte) 234, 15, (byte) 160, 38,
				83, (byte) 157, (byte) 159, (byte) 207, (byte) 240, (byte) 201,
				21, (byte) 219, (byte) 202 }, new int[] { 127, 254, 127, 255,
				239, 247, 239, 255 }, "Divot");
		PATTERN_INFOS[DOTTED_GRID] = new Info(13, new byte[] { (byte) 169,
				(byte) 241, (byte) 180, 12, (byte) 192, (byte) 231, 126, 27,
				49, 62, 117, 80, (byte) 212, (byte) 193, (byte) 189, 44,
				(byte) 210 }, new int[] { 255, 127, 255, 127, 255, 127, 255, 85 },
				"Dotted grid");
		PATTERN_INFOS[DOTTED_DIAMOND] = new Info(17, new byte[] { 66,
				(byte) 166, (byte) 140, 9, (byte) 128, (byte) 231, (byte) 140,
				(byte) 160, (byte) 184, (byte) 157, (byte) 151, 75, (byte) 232,
				94, 92, (byte) 221, (byte) 218 }, new int[] { 255, 221, 255,
				247, 255, 221, 255, 127 }, "Dotted diamond");
		PATTERN_INFOS[SHINGLE] = new Info(13, new byte[] { (byte) 219, 80,
				(byte) 221, 48, 37, (byte) 197, (byte) 184, 48, (byte) 234,
				(byte) 183, (byte) 162, (byte) 195, 111, (byte) 149, 39, 37,
				(byte) 226 }, new int[] { 254, 254, 253, 243, 207, 183, 123,
				252 }, "Shingle");
		PATTERN_INFOS[TRELLIS] = new Info(10, new byte[] { (byte) 212,
				(byte) 237, (byte) 229, 15, (byte) 238, (byte) 244, 46, 91,
				93, 45, 32, 61, (byte) 170, 39, (byte) 165, 62, (byte) 234 },
				new int[] { 102, 0, 153, 0, 102, 0, 153, 0 }, "Trellis");
		PATTERN_INFOS[SPHERE] = new Info(9, new byte[] { 50, 102,
				(byte) 184, 88, 71, 50, (byte) 249, 17, 46, 78, (byte) 229,
				(byte) 230, (byte) 176, (byte) 191, (byte) 169, (byte) 255,
				(byte) 242 }, new int[] { 7, 7, 103, 136, 112, 112, 118, 136 },
				"Sphere");
		// SMALL_GRID, LARGE_GRID and HORIZONTAL_BRICK all use the leading int 15.
		PATTERN_INFOS[SMALL_GRID] = new Info(15, new byte[] { 124,
				(byte) 152, 84, (byte) 189, 23, 62, (byte) 160, (byte) 232,
				(byte) 243, (byte) 248, (byte) 253, (byte) 204, 127,
				(byte) 140, (byte) 186, (byte) 230, (byte) 203 }, new int[] {
				119, 119, 119, 0, 119, 119, 119, 0 }, "Small grid");
		PATTERN_INFOS[LARGE_GRID] = new Info(15, new byte[] { (byte) 193,
				114, 115, (byte) 224, (byte) 229, 118, (byte) 194, (byte) 209,
				(byte) 252, (byte) 151, 42, (byte) 150, 9, 34, (byte) 219,
				(byte) 154, (byte) 211 }, new int[] { 127, 127, 127, 127, 127,
				127, 127, 0 }, "Large grid");
		// The label splits "checker board" into two words, unlike the constant name. Code that
		// matches entries by label text must use the label's spelling.
		PATTERN_INFOS[SMALL_CHECKERBOARD] = new Info(9, new byte[] {
				(byte) 223, (byte) 128, 77, (byte) 238, 39, 36, (byte) 249, 44,
				127, 44, (byte) 241, (byte) 210, (byte) 204, 71, (byte) 140,
				(byte) 200, (byte) 219 }, new int[] { 102, 153, 153, 102, 102,
				153, 153, 102 }, "Small checker board");
		PATTERN_INFOS[LARGE_CHECKERBOARD] = new Info(9, new byte[] {
				(byte) 228, 74, (byte) 139, 74, 68, 84, (byte) 193, 38, 43, 62,
				(byte) 241, (byte) 160, 76, (byte) 128, 66, (byte) 235,
				(byte) 227 }, new int[] { 240, 240, 240, 240, 15, 15, 15, 15 },
				"Large checker board");
		// The label here reads "Out lined diamond", which differs from the constant's spelling in
		// the same way.
		PATTERN_INFOS[OUTLINE_DIAMOND] = new Info(13, new byte[] { 76,
				(byte) 210, 8, (byte) 181, (byte) 180, 97, (byte) 188,
				93, 48, (byte) 135, (byte) 151, 124, (byte) 165,
				(byte) 209, (byte) 231, 114, (byte) 235 }, new int[] { 254,
				125, 187, 215, 239, 215, 187, 125 }, "Out lined diamond");
		// This is the last slot, index 47; any new entry would need both a larger array and a new
		// constant.
		PATTERN_INFOS[SOLID_DIAMOND] = new Info(9, new byte[] { 61, 109,
				(byte) 189, 15, 82, 103, (byte) 223, (byte) 220, 57, 5,
				(byte) 146, (byte) 253, 119, 74, 117, (byte) 179, (byte) 243 },
				new int[] { 255, 239, 199, 131, 1,
						131, 199, 239 }, "Solid diamond");
	}
	
	/**
	 * The index is stored without a range check, and the error only surfaces later in getInfo. No
	 * colors are registered here, so foreColor and backColor stay null until their setters run.
	 */
	public PatternInfo(int addColor, ColorTable colorTable){
		this.colorTable = colorTable;
		this.addColor = addColor;
	}
	
	/**
	 * Each call passes its color to colorTable.addColor. This class never withdraws an earlier
	 * foreground from the table when a new one replaces it.
	 */
	public void setForeColor(Color foreColor){
		this.foreColor = foreColor;
		this.colorTable.addColor(foreColor);
	}
	
	/**
	 * Returns the color stored by setForeColor, or null if that setter was never called.
	 */
	public Color getColor1(){
		return foreColor;
	}
	
	/**
	 * Works like setForeColor for the background: it stores the color and passes it to
	 * colorTable.addColor.
	 */
	public void setBackColor(Color backColor){
		this.backColor = backColor;
		this.colorTable.addColor(backColor);
	}
	
	/**
	 * Returns the color stored by setBackColor, or null until that setter is called.
	 */
	public Color getColor2(){
		return backColor;
	}
	
	/**
	 * The lookup happens on every call, so a later setType changes the result. An index outside 0
	 * to 47 throws ArrayIndexOutOfBoundsException here, not where the index was set.
	 */
	public Info getInfo(){
		return PATTERN_INFOS[addColor];
	}
	
	/**
	 * Replaces only the index chosen at construction; the colors and the ColorTable are left as
	 * they are.
	 */
	public void setType(int type){
		this.addColor = type;
	}
}
