/*
 * Converts chart settings between objects and compact strings, and builds default setting strings.
 * Fill patterns use fixed-width codes: mapPatternString writes what mapFillPattern reads, and the
 * list forms join or split those codes with SEPARATOR. Data filters nest one level deeper: entries
 * inside one filter are joined by SEPARATOR and whole filters by SEPARATOR_NEXT, so the outer
 * split leaves each inner list intact for mapChartDataFilter. Every method is static and shares
 * only constants, so calls need no order. The default builders finish through mapPatternList, so
 * their output reads back with mapPatterns.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.MiscTools;

/**
 * Holds only static helpers and reads inherited tables such as DEFAULTCOLORS, COLORLENGTH and the
 * value-label position maps.
 */
public class JetChartPropertyValues extends ChartPropertyValues {
	private static final String SEPARATOR = "\7";
	/**
	 * Single character whose code is one above SEPARATOR; it separates whole filters, so
	 * tokenizing on it never cuts the SEPARATOR-joined entries inside one filter.
	 */
	private final static String SEPARATOR_NEXT = "" + (char) (SEPARATOR.charAt(0) + 1);
	/**
	 * Eight characters long, the same width as a mapped color field, so a missing color keeps
	 * every later fixed offset in a pattern code in place.
	 */
	private final static String NO_COLOR = "No_Color";

	public static final String AXIS_PREFIX = "Axis";
	public static final String WALL_PREFIX = "Wall";
	public static final String BACKGROUND_PREFIX = "Background";
	public static final String TEXTSTYLE_PREFIX = "Text";
	public static final String PENSTYLE_PREFIX = "Pen";
	public static final String FILLPATTERN_PREFIX = "Pattern";

	/**
	 * Checks effects in a fixed priority, so a font both embossed and shadowed reports only
	 * "Embossed"; outlined plus shadowed is tested before either flag alone.
	 */
	public static String getFontSpecialEffect1String(ChartTextStyle font) {
		String effect1 = null;
		if (font.isEmbossed()) {
			effect1 = "Embossed";
		} else if (font.isEngraved()) {
			effect1 = "Engraved";
		} else if (font.isOutlined() && font.isShadowed()) {
			effect1 = "Shadowed & Outlined";
		} else if (font.isOutlined()) {
			effect1 = "Outlined";
		} else if (font.isShadowed()) {
			effect1 = "Shadowed";
		} else {
			effect1 = "None";
		}
		return effect1;
	}

	public static String getFontSpecialEffect2String(ChartTextStyle font) {
		String effect2 = null;

		if (font.isSuperscript()) {
			effect2 = "Superscript";
		} else if (font.isSubscript()) {
			effect2 = "Subscript";
		} else {
			effect2 = "None";
		}
		return effect2;
	}

	/**
	 * Indexes 1 to 5 flip flags rather than set them, so applying an effect the font already has
	 * clears it; 0 or any other index changes nothing. Index 5 flips both shadow and outline, and
	 * the index order differs from the order of names in getFontSpecialEffect1String.
	 */
	public static void setFontSpecialEffect1(ChartTextStyle font, int index) {
		switch (index) {
		case 1:
			font.toggleEmbossed();
			break;
		case 2:
			font.toggleEngraved();
			break;
		case 3:
			font.toggleShadowed();
			break;
		case 4:
			font.toggleOutlined();
			break;
		case 5:
			font.toggleShadowed();
			font.toggleOutlined();
			break;
		}
	}

	/**
	 * Same toggle rule as setFontSpecialEffect1: 1 flips superscript, 2 flips subscript, any other
	 * index is ignored.
	 */
	public static void setFontSpecialEffect2(ChartTextStyle font, int index) {
		switch (index) {
		case 1:
			font.toggleSuperscript();
			break;
		case 2:
			font.toggleSubscript();
			break;
		}
	}

	/**
	 * Map fill pattern from string.
	 * 
	 * @param patternString
	 *            the string to map the fill pattern.
	 * @return the mapped fill pattern.
	 */
	public static ChartFillPattern mapFillPattern(String patternString) {
		// The first character picks the kind; an unrecognised letter leaves the result null, the
		// same as "n", and an empty string throws from charAt.
		ChartFillPattern pattern = null;
		switch (patternString.charAt(0)) {
		case 'n':
		case 'N': // no color.
			pattern = null;
			break;
		case 'c':
		case 'C': // color
			try {
				Color color;
				// Layout is "c", an eight-character color, then alpha as a percent; for example
				// "c" + color + "050" gives alpha 0.5.
				String str = patternString.substring(1, 9);
				if (!str.equals(NO_COLOR)) {
					color = MiscTools.mapStringToColor(str);
				} else {
					color = null;
				}
				pattern = new ChartColorPattern(color);
				float alpha = Integer.parseInt(patternString.substring(9)) / 100f;
				((ChartColorPattern) pattern).setAlpha(alpha);
			} catch (Exception e) {
				if (JRLog.isError(3)) {

					String message = null;

					if (patternString.length() >= 2) {
						message = patternString.substring(1);
					} else {
						message = patternString;
					}
					JRLog.error(3, "Chart format " + "color error, Can not format string '" + message
							+ "' to color. Get default color: " + "black.");
				}
				pattern = new ChartColorPattern(Color.black);
			}
			break;
		case 't':
		case 'T': // texture
		{
			// Texture layout: "t", a two-digit texture number at 1-3, foreground at 3-11,
			// background at 11-19 and alpha percent from 19. The texture number is parsed outside
			// any try, so a bad value propagates.
			int texture;

			if (patternString.charAt(1) != '0') {
				texture = Integer.parseInt(patternString.substring(1, 3));
			} else {
				texture = Integer.parseInt(patternString.substring(1, 3));
			}

			Color foreground = null;
			Color background = null;
			float alpha = 1.0f;
			try {
				String str = patternString.substring(3, 11);

				if (!str.equals(NO_COLOR)) {
					foreground = MiscTools.mapStringToColor(str);
				} else {
					foreground = null;
				}
			} catch (Exception e) {
				if (JRLog.isError(3)) {

					String message = null;
					String str = patternString.substring(3, 11);

					if (str.length() >= 2) {
						message = str.substring(1);
					} else {
						message = str;
					}
					JRLog.error(3, "Chart format " + "color error, Can not format string '" + message
							+ "' to color. set this color to null.");
				}
				// A color that cannot be mapped becomes null here instead of taking a fallback,
				// unlike the plain color case.
				foreground = null;
			}

			try {
				String str = patternString.substring(11, 19);

				if (!str.equals(NO_COLOR)) {
					background = MiscTools.mapStringToColor(str);
				} else {
					background = null;
				}
			} catch (Exception e) {
				if (JRLog.isError(3)) {

					String message = null;
					String str = patternString.substring(11, 19);

					if (str.length() >= 2) {
						message = str.substring(1);
					} else {
						message = str;
					}
					JRLog.error(3, "Chart format " + "color error, Can not format string '" + message
							+ "' to color. set this color to null.");
				}
				background = null;
			}
			pattern = new ChartTexturePattern(texture, new ChartColorPattern(foreground), new ChartColorPattern(
					background));
			// Alpha is parsed outside the try blocks, so a non-numeric suffix throws out of the
			// method.
			alpha = Integer.parseInt(patternString.substring(19)) / 100f;
			((ChartTexturePattern) pattern).setAlpha(alpha);
		}
			break;
		case 'g':
		case 'G': // gradient
		{
			// Gradient layout: "g", a two-digit gradient number, start color at 3-11, end color at
			// 11-19, then four three-digit percents for start X, start Y, end X and end Y, and
			// alpha from 31.
			int gradient = Integer.parseInt(patternString.substring(1, 3));
			Color start;
			String startstr = patternString.substring(3, 11);

			try {
				if (!startstr.equals(NO_COLOR)) {
					start = MiscTools.mapStringToColor(startstr);
				} else {
					start = null;
				}
			} catch (Exception e) {
				if (JRLog.isError(3)) {

					String message = null;

					if (startstr.length() >= 2) {
						message = startstr.substring(1);
					} else {
						message = startstr;
					}
					JRLog.error(3, "Chart format " + "color error, Can not format string '" + message
							+ "' to color. set this color to null.");
				}
				start = null;
			}

			Color end;
			String endstr = patternString.substring(11, 19);

			try {
				if (!endstr.equals(NO_COLOR)) {
					end = MiscTools.mapStringToColor(endstr);
				} else {
					end = null;
				}
			} catch (Exception e) {
				if (JRLog.isError(3)) {

					String message = null;

					if (endstr.length() >= 2) {
						message = endstr.substring(1);
					} else {
						message = endstr;
					}
					JRLog.error(3, "Chart format " + "color error, Can not format string '" + message
							+ "' to color. set this color to null.");
				}

				end = null;
			}

			float startX = Integer.parseInt(patternString.substring(19, 22)) / 100f;
			// Y is stored inverted, so "100" reads back as 1 - 1.0 = 0 and "025" as 0.75;
			// mapPatternString writes 1 - y to match.
			float startY = 1 - Integer.parseInt(patternString.substring(22, 25)) / 100f;
			float endX = Integer.parseInt(patternString.substring(25, 28)) / 100f;
			float endY = 1 - Integer.parseInt(patternString.substring(28, 31)) / 100f;
			float alpha;
			String alphastr = patternString.substring(31);
			pattern = new ChartGradientPattern(gradient);
			((ChartGradientPattern) pattern).setStartColor(new ChartColorPattern(start));
			((ChartGradientPattern) pattern).setEndColor(new ChartColorPattern(end));
			((ChartGradientPattern) pattern).setStartPoint(new Point2D.Float(startX, startY));
			((ChartGradientPattern) pattern).setEndPoint(new Point2D.Float(endX, endY));
			alpha = Integer.parseInt(alphastr) / 100f;
			((ChartGradientPattern) pattern).setAlpha(alpha);
		}
			break;
		}
		return pattern;
	}

	/**
	 * Makes a foramted string representing the fill pattern.
	 * 
	 * @param pattern
	 *            the fill pattern.
	 * @return the foramted string.
	 */
	public static String mapPatternString(ChartFillPattern pattern) {
		// Produces the code mapFillPattern reads; a null pattern gives just "n", with no alpha
		// suffix.
		String sPatternString = "";

		if (pattern == null) {
			sPatternString += "n";
		} else {
			if (pattern instanceof ChartColorPattern) {
				sPatternString += "c";
				Color c = ((ChartColorPattern) pattern).getColor();
				String sColor;

				if (c != null) {
					sColor = MiscTools.mapColorToString(c);
					sPatternString += sColor;
				} else {
					sPatternString += NO_COLOR;
				}
			} else if (pattern instanceof ChartTexturePattern) {
				sPatternString += "t";
				// texture
				ChartTexturePattern textpattern = (ChartTexturePattern) pattern;
				int i = textpattern.getPattern();
				String sPrev = "";

				if (i < 10) {
					sPrev = "0";
				}

				String sTexture;
				// Pads to two digits; a number of 100 or more writes three and shifts every later
				// field when read back.
				sTexture = sPrev + String.valueOf(Integer.valueOf(i));
				String sForeColor;
				Color c = textpattern.getForeground().getColor();

				if (c != null) {
					sForeColor = MiscTools.mapColorToString(c);
				} else {
					sForeColor = NO_COLOR;
				}

				String sBackColor;
				Color c1 = textpattern.getBackground().getColor();

				if (c1 != null) {
					sBackColor = MiscTools.mapColorToString(c1);
				} else {
					sBackColor = NO_COLOR;
				}
				sPatternString += (sTexture + sForeColor + sBackColor);
			} else if (pattern instanceof ChartGradientPattern) {
				sPatternString += "g";
				// gradient
				ChartGradientPattern gradient = (ChartGradientPattern) pattern;
				int i = gradient.getPattern();
				String sPrev = "";
				if (i < 10) {
					sPrev = "0";
				}
				String sGradient;
				sGradient = sPrev + String.valueOf(Integer.valueOf(i));
				String sStartColor;
				
				Color c = gradient.getStartColor().getColor();
				if (c != null) {
					sStartColor = MiscTools.mapColorToString(c);
				} else {
					sStartColor = NO_COLOR;
				}

				String sEndColor;
				Color c1 = gradient.getEndColor().getColor();

				if (c1 != null) {
					sEndColor = MiscTools.mapColorToString(c1);
				} else {
					sEndColor = NO_COLOR;
				}

				String sStartX;
				String sStartY;
				String sEndX;
				String sEndY;
				// Percents are truncated, not rounded: 0.337 gives 33 and reads back as 0.33. The
				// padding keeps a width of three only for values 0 to 999.
				int j = (int) (gradient.getStartPoint().getX() * 100);
				int k = (int) ((1 - gradient.getStartPoint().getY()) * 100);
				int w = (int) (gradient.getEndPoint().getX() * 100);
				int x = (int) ((1 - gradient.getEndPoint().getY()) * 100);
				String prev = "";
				if (j < 10) {
					prev = "00";
				} else if (j < 100) {
					prev = "0";
				}
				sStartX = prev + String.valueOf(Integer.valueOf(j));

				prev = "";
				if (w < 10) {
					prev = "00";
				} else if (w < 100) {
					prev = "0";
				}
				sEndX = prev + String.valueOf(Integer.valueOf(w));

				prev = "";
				if (k < 10) {
					prev = "00";
				} else if (k < 100) {
					prev = "0";
				}
				sStartY = prev + String.valueOf(Integer.valueOf(k));

				prev = "";
				if (x < 10) {
					prev = "00";
				} else if (x < 100) {
					prev = "0";
				}
				sEndY = prev + String.valueOf(Integer.valueOf(x));
				sPatternString += (sGradient + sStartColor + sEndColor + sStartX + sStartY + sEndX + sEndY);
			}
		}

		if (pattern != null) {
			String prev = "";
			// Alpha is written as a three-digit percent, so 0.5 becomes "050" and 1.0 becomes
			// "100"; truncation stores 0.999 as 99.
			int temp = (int) (pattern.getAlpha() * 100);
			if (temp < 10) {
				prev = "00";
			} else if (temp < 100) {
				prev = "0";
			}
			String sAlpha = prev + String.valueOf(Integer.valueOf(temp));
			sPatternString += sAlpha;
		}
		return sPatternString;
	}

	/**
	 * Unlike the String overload, an empty vector gives an empty array rather than null; each
	 * element is cast to a String code.
	 */
	public static ChartFillPattern[] mapPatterns(Vector patternStringList) {
		ChartFillPattern[] pattern = null;

		if (patternStringList != null) {
			int size = patternStringList.size();
			pattern = new ChartFillPattern[size];

			for (int i = 0; i < size; i++) {
				pattern[i] = mapFillPattern((String) patternStringList.get(i));
			}
		}
		return pattern;
	}

	public static ChartFillPattern[] mapPatterns(String patternList) {
		StringTokenizer tokens;
		int size;
		ChartFillPattern[] pattern;
		pattern = null;
		if (patternList != null) {
			// StringTokenizer skips empty tokens, so adjacent separators collapse, and an empty
			// input gives null rather than an empty array.
			tokens = new StringTokenizer(patternList, SEPARATOR);
			size = tokens.countTokens();
			if (size > 0) {
				pattern = new ChartFillPattern[size];
				for (int i = 0; i < size; i++) {
					pattern[i] = mapFillPattern(tokens.nextToken());
				}
			}
		}
		return pattern;
	}

	/**
	 * Make a string contained the fill pattern list.
	 * 
	 * @param fillPatternList
	 *            the fill pattern list.
	 * @return the string.
	 */
	public static String mapPatternList(ChartFillPattern[] fillPatternList) {
		// Null entries are written as "n", so the entry count survives a round trip through
		// mapPatterns(String).
		String list;
		list = "";
		if (fillPatternList != null) {
			for (int i = 0; i < fillPatternList.length; i++) {
				if (i != 0) {
					list += SEPARATOR;
				}
				list += mapPatternString(fillPatternList[i]);
			}
		}

		return list;
	}

	/**
	 * Map the ChartDataFilter.
	 * 
	 * @param filterStringList
	 *            the string.
	 * @return the ChartDataFilter.
	 */
	public static ChartDataFilter mapChartDataFilter(Vector filterStringList) {
		String token;
		int size;
		ChartDataFilter dataFilter;
		Vector filers;
		dataFilter = null;
		// Each string is a one-digit kind followed by the filter text, so "2#,##0" becomes {2,
		// "#,##0"}. Only the first character is parsed, so kinds above 9 do not read back as
		// written.
		if (filterStringList != null && filterStringList.size() > 0) {
			size = filterStringList.size();
			dataFilter = new ChartDataFilter();
			filers = new Vector();

			for (int nx = 0; nx < size; nx++) {
				token = (String) filterStringList.get(nx);
				Object one[] = new Object[2];

				one[0] = Integer.parseInt(token.substring(0, 1));
				one[1] = token.substring(1);
				filers.add(one);
			}

			dataFilter.setFilters(filers);
		}
		return dataFilter;
	}

	public static Vector mapChartDataFilterToVector(ChartDataFilter dataFilter) {
		Vector toReturnVector = null;
		toReturnVector = new Vector();
		// Inverse of mapChartDataFilter(Vector): joins each entry's kind and text into one string;
		// dataFilter must not be null.
		Vector filters = (Vector) dataFilter.getFilters();
		int size = filters.size();

		for (int nx = 0; nx < size; nx++) {
			toReturnVector.add(((Object[]) filters.get(nx))[0].toString() + ((Object[]) filters.get(nx))[1]);
		}
		return toReturnVector;
	}

	/**
	 * Make the ChartDataFilter.
	 * 
	 * @param dataFilterList
	 *            the string.
	 * @return the ChartDataFilter.
	 */
	public static ChartDataFilter mapChartDataFilter(String dataFilterList) {
		ChartDataFilter dataFilter;
		dataFilter = null;
		if (dataFilterList != null) {
			// Same entry format as the Vector overload, with entries split by SEPARATOR; input
			// without tokens gives null.
			StringTokenizer list = new StringTokenizer(dataFilterList, SEPARATOR);
			int size = list.countTokens();
			if (size > 0) {
				dataFilter = new ChartDataFilter();
				Vector filers = new Vector();
				for (int ix = 0; ix < size; ix++) {
					String token = list.nextToken();
					Object[] one = new Object[2];
					one[0] = Integer.parseInt(token.substring(0, 1));
					one[1] = token.substring(1);
					filers.add(one);
				}
				dataFilter.setFilters(filers);
			}
		}
		return dataFilter;
	}

	/**
	 * Make a string representing the ChartDataFilter.
	 * 
	 * @param chartDataFilter
	 *            the filter.
	 * @return the string.
	 */
	public static String mapFilterString(ChartDataFilter chartDataFilter) {
		// A null filter gives an empty string.
		String sFilterString = "";
		if (chartDataFilter != null) {
			for (int i = 0; i < chartDataFilter.getFilters().size(); i++) {
				if (i != 0) {
					sFilterString += SEPARATOR;
				}
				Object[] element = (Object[]) chartDataFilter.getFilters().get(i);
				sFilterString += element[0].toString() + element[1].toString();
			}
		}
		return sFilterString;
	}

	public static ChartDataFilter[] mapChartDataFilters(String chartDataFilterStringList) {
		StringTokenizer tokens;
		int size;
		ChartDataFilter[] returnArrays;
		returnArrays = null;
		if (chartDataFilterStringList != null) {
			// Splits on SEPARATOR_NEXT only, so each token is one whole filter still holding its
			// SEPARATOR-joined entries.
			tokens = new StringTokenizer(chartDataFilterStringList, SEPARATOR_NEXT);
			size = tokens.countTokens();
			if (size > 0) {
				returnArrays = new ChartDataFilter[size];
				for (int ix = 0; ix < size; ix++) {
					returnArrays[ix] = mapChartDataFilter(tokens.nextToken());
				}
			}
		}
		return returnArrays;
	}

	/**
	 * Make a string contained the data filter list.
	 * 
	 * @param chartDataFilters
	 *            the data filter list.
	 * @return the string.
	 */
	public static String mapChartDataFilterList(ChartDataFilter[] chartDataFilters) {
		String list;
		list = "";
		if (chartDataFilters != null) {
			// A null filter is written as an empty string; because the tokenizer in
			// mapChartDataFilters skips empty tokens, that slot is not restored on reading.
			for (int i = 0; i < chartDataFilters.length; i++) {
				if (i != 0) {
					list += SEPARATOR_NEXT;
				}
				list += mapFilterString(chartDataFilters[i]);
			}
		}

		return list;
	}

	/**
	 * Make a series of format codes
	 * 
	 * @param iconStylesInt
	 *            the series int value.
	 * @return the series format codes.
	 */
	public static int[] mapIconStyles(String iconStylesInt) {
		int[] returnInts;
		returnInts = null;
		int size;
		// Two digits per style, so "0312" gives {3, 12}; a trailing odd character is ignored, a
		// string shorter than two gives null, and null input throws.
		size = iconStylesInt.length() / 2;
		if (size > 0) {
			returnInts = new int[size];
		}

		for (int ix = 0; ix < size; ix++) {
			returnInts[ix] = Integer.parseInt(iconStylesInt.substring(ix * 2, ix * 2 + 2));
		}
		return returnInts;
	}

	/**
	 * Make a foramted string representing the icon styles.
	 * 
	 * @param iconStyles
	 *            the icon styles.
	 * @return the foramted string.
	 */
	public static String mapIconStyleList(int[] iconStyles) {
		String list;
		list = "";
		if (iconStyles != null) {
			for (int i = 0; i < iconStyles.length; i++) {
				// Pads values below 10 to the two-digit width mapIconStyles expects; the width
				// holds only for 0 to 99.
				if (iconStyles[i] < 10) {
					list += "0";
				}
				list += iconStyles[i];
			}
		}

		return list;
	}

	/**
	 * Map value label postions.
	 * 
	 * @param valuePositions
	 *            the format string.
	 * @return the values constains the ints.
	 */
	public static int[] mapValueLabelPositions(String valuePositions) {
		int[] returnInts;
		String sValue;
		StringTokenizer tokens;
		int size;
		returnInts = null;
		if (valuePositions != null) {
			// Each token is a name looked up in VALUELABEL_POSITION_ENUMERATIONS; a name missing
			// from the map yields null and the intValue call throws. Empty input gives a
			// zero-length array, null gives null.
			tokens = new StringTokenizer(valuePositions, SEPARATOR);
			size = tokens.countTokens();
			returnInts = new int[size];
			if (size > 0) {
				for (int ix = 0; ix < size; ix++) {
					sValue = tokens.nextToken();
					returnInts[ix] = ((Integer) (VALUELABEL_POSITION_ENUMERATIONS.get(sValue))).intValue();
				}
			}
		}
		return returnInts;
	}

	/**
	 * Make a string contained the value label position list.
	 * 
	 * @param valueLabelPositionList
	 *            the value label position list.
	 * @return the string.
	 */
	public static String mapValueLabelPositionList(int[] valueLabelPositionList) {
		String list;
		list = "";
		if (valueLabelPositionList != null) {
			for (int i = 0; i < valueLabelPositionList.length; i++) {
				if (i != 0) {
					list += SEPARATOR;
				}
				// Writes the name held in VALUELABEL_POSITION_INTEGERS for each code, the reverse
				// of the lookup in mapValueLabelPositions.
				list += VALUELABEL_POSITION_INTEGERS.get(Integer.valueOf(valueLabelPositionList[i]));
			}
		}

		return list;
	}

	/**
	 * Get default pattern list.
	 * 
	 * @return the default pattern list.
	 */
	public static String getDefaultPatternString() {
		ChartFillPattern[] returnPatterns;
		// One color pattern per DEFAULTCOLORS entry up to COLORLENGTH, serialised with
		// mapPatternList.
		returnPatterns = new ChartFillPattern[COLORLENGTH];
		for (int ix = 0; ix < COLORLENGTH; ix++) {
			returnPatterns[ix] = new ChartColorPattern(new Color(DEFAULTCOLORS[ix]));
		}
		return mapPatternList(returnPatterns);
	}

	/**
	 * Get default area pattern list.
	 * 
	 * @return the default pattern list.
	 */
	public static String getDefaultAreaPatternString() {
		ChartFillPattern[] returnPatterns;
		returnPatterns = new ChartFillPattern[COLORLENGTH];
		for (int ix = 0; ix < COLORLENGTH; ix++) {
			returnPatterns[ix] = new ChartColorPattern(new Color(DEFAULTCOLORS[ix]));
			// Differs from getDefaultPatternString only by setting alpha to 1 explicitly, so each
			// code ends in "100".
			returnPatterns[ix].setAlpha(1f);
		}
		return mapPatternList(returnPatterns);
	}

	/**
	 * Add the format.
	 * 
	 * @param dataFilter
	 *            the loading datafilter.
	 * @param level
	 *            the digits number.
	 * @param digits
	 *            the seperator location.
	 */
	public static void addFilter(ChartDataFilter dataFilter, int level, int digits) {
		String pattern = "";

		// Builds one '#' per digit and puts '.' before index digits, so level 5 with digits 3
		// gives "###.##". When digits is not below level no '.' is added, and when either value is
		// 0 or less the pattern stays empty.
		if (level > 0 && digits > 0) {
			if (dataFilter == null) {
				dataFilter = new ChartDataFilter();
			}
			for (int i = 0; i < level; i++) {
				if (i == digits) {
					pattern += ".";
				}
				pattern += "#";
			}
		}

		// For level 7 and digits 5, "#####.##" becomes "##,###.##" before being passed with kind 1
		// to the addFilter overload that takes a String.
		pattern = groupDigits(pattern);
		addFilter(dataFilter, 1, pattern);
	}

	/**
	 * According to the thousand saparater, to format the number.
	 * 
	 * @param number
	 *            the number to be formated.
	 * @return the foramted number.
	 */
	private static String groupDigits(String number) {
		// Only the part before the first '.' is regrouped; the rest, '.' included, is appended
		// unchanged.
		int behind = number.indexOf(".");
		String dest = "";
		String right = "";
		String left;
		if (behind == -1) {
			left = number;
		} else {
			left = number.substring(0, behind);
			right = number.substring(behind, number.length());
		}
		String reverseString = "";
		int digits = left.length();
		// Builds the grouped mask from the right by putting ',' before every third '#' and then
		// reversing, so five digits give "###,##", reversed to "##,###". Every digit becomes '#',
		// whatever the input held.
		for (int i = 0; i < digits; i++) {
			if (i % 3 == 0 && i != 0) {
				reverseString += ",";
			}
			reverseString += "#";
		}
		char[] chars = reverseString.toCharArray();

		int length = reverseString.length();
		char[] dest1 = new char[length];
		for (int i = 0; i < length; i++) {
			dest1[i] = chars[length - 1 - i];
		}
		number = new String(dest1);
		return number + right;
	}

	/**
	 * Get the default line styles.
	 * 
	 * @return the serieses list.
	 */
	public static String getDefaultLineSyleList() {
		StringBuffer buffer = new StringBuffer();
		// append series.
		for (int nx = 0; nx < 15; nx++) {
			buffer.append("1").append(",");
			buffer.append(0).append(",");
			buffer.append("180").append(";");
		}
		buffer.append("1").append(",");
		buffer.append(0).append(",");
		buffer.append("180");
		return buffer.toString();
	}

	/**
	 * Get the default qualitaive ranges color list string.
	 * 
	 * @param qualitativeRangesColorsListString
	 *            the semicolon-separated counts.
	 * @return the default color list string.
	 */
	public static String getDefaultQualitativeRangesColorListString(
			String qualitativeRangesColorsListString) {
		if (qualitativeRangesColorsListString == null) {
			return null;
		}

		// Uses the first count in the semicolon list, so "4;2" gives 4.
		int index = parseColorIndex(qualitativeRangesColorsListString, 0);

		ChartFillPattern returnPatterns[] = new ChartFillPattern[index];

		switch (index) {
		case 0:
			// A count of 0 is given the same three colors as a count of 3.
			returnPatterns = new ChartFillPattern[3];
			returnPatterns[0] = new ChartColorPattern(new Color(0x999999));
			returnPatterns[1] = new ChartColorPattern(new Color(0xBFBFBF));
			returnPatterns[2] = new ChartColorPattern(new Color(0xE5E5E5));
			break;
		case 1:
			returnPatterns[0] = new ChartColorPattern(new Color(0xA6A6A6));
			break;
		case 2:
			returnPatterns[0] = new ChartColorPattern(new Color(0xA6A6A6));
			returnPatterns[1] = new ChartColorPattern(new Color(0xE5E5E5));
			break;
		case 3:
			returnPatterns[0] = new ChartColorPattern(new Color(0x999999));
			returnPatterns[1] = new ChartColorPattern(new Color(0xBFBFBF));
			returnPatterns[2] = new ChartColorPattern(new Color(0xE5E5E5));
			break;
		case 4:
			returnPatterns[0] = new ChartColorPattern(new Color(0x7F7F7F));
			returnPatterns[1] = new ChartColorPattern(new Color(0xA6A6A6));
			returnPatterns[2] = new ChartColorPattern(new Color(0xCCCCCC));
			returnPatterns[3] = new ChartColorPattern(new Color(0xE5E5E5));
			break;
		case 5:
			returnPatterns[0] = new ChartColorPattern(new Color(0x7F7F7F));
			returnPatterns[1] = new ChartColorPattern(new Color(0xA6A6A6));
			returnPatterns[2] = new ChartColorPattern(new Color(0xCCCCCC));
			returnPatterns[3] = new ChartColorPattern(new Color(0xE5E5E5));
			returnPatterns[4] = new ChartColorPattern(new Color(0xF7F7F7));
			break;
		default:
			// Counts above 5 fill only the first five slots; the rest stay null and are written as
			// "n", so a count of 7 yields five colors and then "n" twice.
			returnPatterns[0] = new ChartColorPattern(new Color(0x7F7F7F));
			returnPatterns[1] = new ChartColorPattern(new Color(0xA6A6A6));
			returnPatterns[2] = new ChartColorPattern(new Color(0xCCCCCC));
			returnPatterns[3] = new ChartColorPattern(new Color(0xE5E5E5));
			returnPatterns[4] = new ChartColorPattern(new Color(0xF7F7F7));
			break;
		}

		return mapPatternList(returnPatterns);
	}

	/**
	 * Get the default comparative color list string.
	 * 
	 * @param comparativeMeasureColorsListString
	 *            the semicolon-separated counts.
	 * @return the default comparative color list string.
	 */
	public static String getDefaultComparativeMeasureColorListPatternString(String comparativeMeasureColorsListString) {

		// Uses the second count; null input is not returned as null here but becomes count 0
		// through parseColorIndex, giving one black entry. A list with only one entry makes
		// parseColorIndex throw.
		int index = parseColorIndex(comparativeMeasureColorsListString, 1);

		ChartFillPattern returnPatterns[] = new ChartFillPattern[index];
		if (index == 0) {
			returnPatterns = new ChartFillPattern[1];
			returnPatterns[0] = new ChartColorPattern(Color.black);
		}
		// Only the first three slots get colors; for a count of 4 or more the rest stay null and
		// are written as "n".
		for (int i = 0; i < index; i++) {
			if (i == 0) {
				returnPatterns[i] = new ChartColorPattern(Color.black);
			} else if (i == 1) {
				returnPatterns[i] = new ChartColorPattern(new Color(0x333333));
			} else if (i == 2) {
				returnPatterns[i] = new ChartColorPattern(new Color(0x666666));
			}
		}

		return mapPatternList(returnPatterns);
	}

	/**
	 * Parse one count out of a semicolon-separated list of integers.
	 * 
	 * @param defaultProfileColorsString
	 *            the semicolon-separated list, may be null.
	 * @param index
	 *            the position of the value to return: 0 for qualitative
	 *            ranges, 1 for comparative measure.
	 * @return the value at the given position, or 0 if the list is null.
	 */
	private static int parseColorIndex(String defaultProfileColorsString, int index) {
		int returnValue = 0;
		if (defaultProfileColorsString == null) {
			return returnValue;
		}

		// Every entry is parsed, not just the one asked for, so any non-numeric entry throws;
		// index must be below the number of entries.
		String[] strs = defaultProfileColorsString.split(";");
		int[] intArrays = new int[strs.length];
		for (int i = 0; i < strs.length; i++) {
			intArrays[i] = Integer.parseInt(strs[i]);
		}

		returnValue = intArrays[index];

		return returnValue;
	}

	public static int[] mapVectorToIntArray(Vector vec) {
		// Parses each element's toString as a decimal integer, the inverse of mapArrayToVector,
		// which stores decimal strings.
		int[] intarray = new int[vec.size()];
		for (int i = 0; i < vec.size(); i++) {
			intarray[i] = Integer.parseInt(vec.get(i).toString());
		}
		return intarray;
	}

	public static Vector mapArrayToVector(int[] array) {
		Vector v = new Vector();
		for (int i = 0; i < array.length; i++) {
			v.add("" + array[i]);
		}
		return v;
	}

	/**
	 * Each of the five default indicator builders (names, minimums, maximums, colors, images)
	 * returns five entries.
	 */
	public static Vector getDefaultIndictorRangeNames() {
		Vector v = new Vector();
		v.add("True");
		v.add("False");
		v.add("Safety");
		v.add("Warning");
		v.add("Danger");
		return v;
	}

	public static Vector getDefaultIndictorMinValues() {
		Vector v = new Vector();
		v.add("True");
		v.add("False");
		v.add("");
		v.add("");
		v.add("");
		return v;
	}

	public static Vector getDefaultIndictorMaxValues() {
		Vector v = new Vector();
		v.add("True");
		v.add("False");
		v.add("");
		v.add("");
		v.add("");
		return v;
	}

	public static ChartFillPattern[] getDefaultIndictorColors() {
		ChartFillPattern[] patterns = new ChartFillPattern[5];
		patterns[0] = new ChartColorPattern(Color.green);
		patterns[1] = new ChartColorPattern(Color.red);
		patterns[2] = new ChartColorPattern(Color.green);
		patterns[3] = new ChartColorPattern(Color.yellow);
		patterns[4] = new ChartColorPattern(Color.red);

		return patterns;
	}

	public static Vector getDefaultIndictorImages() {
		Vector v = new Vector();
		v.add("\t");
		v.add("\t");
		v.add("\t");
		v.add("\t");
		v.add("\t");
		return v;
	}

	// Prefixes the format string with a kind digit chosen by the type code.
	public static String mergeToChartFormatString(int type, String tep) {
		String formatStr = null;

		// A null or empty format returns null before the type is examined.
		if (tep == null || tep.equals("")) {
			return formatStr;
		}

		switch (type) {
		case -26803:
			// Because tep is a String, 3 + tep concatenates and gives "3" followed by tep;
			// likewise type 92 with "HH:mm" gives "2HH:mm". Type codes not listed in any case
			// return null.
			formatStr = 3 + tep;
			break;
		case -7:
		case -6:
		case -5:
		case -4:
		case -3:
		case -2:
			formatStr = 1 + tep;
			break;
		case -1:
		case 0:
		case 1:
			formatStr = 3 + tep;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			formatStr = 1 + tep;
			break;
		case 12:
			formatStr = 3 + tep;
			break;
		case 91:
		case 92:
		case 93:
			formatStr = 2 + tep;
			break;
		case 1111:
		case 2003:
		case 2004:
		case 2005:
			formatStr = 3 + tep;
			break;
		}
		return formatStr;
	}

	public static ChartDefinition adjustChartDefinition(ChartDefinition cdSource, Hashtable fieldNameMap) {
		// All renaming is applied to the instance returned by getCopyInstance, and that instance
		// is returned.
		ChartDefinition returnChartDefinition = cdSource.getCopyInstance();

		// adjust series, category,motion field,
		String categoryName = returnChartDefinition.getCategory();
		if (categoryName != null && !categoryName.equals("")) {
			// A name absent from fieldNameMap maps to null, so the category is cleared rather than
			// kept; null or empty names are left as they are and never used as keys.
			returnChartDefinition.setCategory((String) fieldNameMap.get(categoryName));
		}

		String seriesName = returnChartDefinition.getSeries();
		if (seriesName != null && !seriesName.equals("")) {
			returnChartDefinition.setSeries((String) fieldNameMap.get(seriesName));
		}

		String motionName = returnChartDefinition.getMotionField();
		if (motionName != null && !motionName.equals("")) {
			returnChartDefinition.setMotionField((String) fieldNameMap.get(motionName));
		}

		// The remaining renames are done by ChartDefinition itself with the same map.
		returnChartDefinition.changeShowValueName(fieldNameMap);
		returnChartDefinition.changeUniqueKeysName(fieldNameMap);
		return returnChartDefinition;
	}
}
