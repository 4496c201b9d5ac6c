/*
 * Static helpers for layout: padding an axis range, reading numeric database values as double or
 * long, overlap and containment tests, snapping widths to a resolution-dependent step, turning
 * text objects by 90 degrees, and formatting a value with an optional localized lookup. The
 * methods share no state. Several cast interfaces to their Impl classes and require those concrete
 * types.
 */
package jet.va.layoutImpl.tools;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.va.layout.VA_Env;
import jet.va.layout.middleResult.cellContent.TextElement;
import jet.va.layout.middleResult.cellContent.TextObj;
import jet.va.layoutImpl.VA_EnvImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextObjImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.geomImpl.TextSegmentImpl;

/*******************************************************************************
 * tools for compute
 *******************************************************************************/
public class VATools {

	/**
	 * Count Max & minAxisOfTwoValues
	 * 
	 * @param minValue
	 * @param maxValue
	 * @param gapRatio
	 * @return double[] {minAxisValue,maxAxisValue}
	 */
	public static double[] calculateAxisMinAndMaxValueWithGap(double minValue,
			double maxValue, double gapRatio) {
		double[] des = new double[2];
		des[1] = maxValue;
		des[0] = minValue;
		// The gap g solves g/(range+2g)=gapRatio, so each end's padding is that share of the final
		// axis; at ratio 0.5 the denominator is zero and maxValue is used instead.
		if (minValue >= 0) { //axisValue=maxValue+(maxValue-minValue)*gapRatio/(1-2*gapRatio)
			double gap = (1 - 2.0d * gapRatio) == 0 ? maxValue : Math
					.abs(((maxValue - minValue) * gapRatio)
							/ (1 - 2.0d * gapRatio));
			// A gap of at least minValue pads both ends and may push the minimum below zero: 2..50
			// with ratio 0.1 has gap 6 and gives -4..56.
			if (gap >= minValue) {
				des[1] = maxValue + gap;
				des[0] = minValue - gap;
			} else {
				// Otherwise the minimum stays and only the maximum grows by ratio*max/(1-ratio):
				// 10..50 with ratio 0.1 has gap 5 and becomes 10..55.56.
				if (gap >= 0) {
					des[0] = minValue;
					des[1] = maxValue
							+ (gapRatio == 1 ? maxValue : ((gapRatio * maxValue) / (1 - gapRatio)));

				} else { //gap with a & b Couldn't be nagative    		   
					des[1] = maxValue;
					des[0] = minValue;
				}
			}
		} else if (maxValue >= 0) {
			double gap = (1 - 2.0d * gapRatio) == 0 ? maxValue
					: Math.abs(((maxValue - minValue) * gapRatio)
					/ (1 - 2.0d * gapRatio));
			des[1] = maxValue + gap;
			des[0] = minValue - gap;
		} else {
			// All-negative ranges mirror the positive case: |maxValue| is the threshold, and a
			// smaller gap grows only the minimum.
			double gap = (1 - 2.0d * gapRatio) == 0 ? Math.abs(minValue) : Math
					.abs(((maxValue - minValue) * gapRatio)
							/ (1 - 2.0d * gapRatio));
			if (gap >= Math.abs(maxValue)) {//gap>maxValue
				des[1] = maxValue + gap;
				des[0] = minValue - gap;
			} else {
				if (gap >= 0) {
					des[1] = maxValue;
					des[0] = minValue
							- (gapRatio == 1 ? -minValue : ((gapRatio * Math
									.abs(minValue)) / (1 - gapRatio)));
				}
			}
		}
		return des;
	}

	/**
	 * Count axis Max & min AxisOfTwoValues
	 * 
	 * @param minValue
	 * @param maxValue
	 * @param gapRatio
	 * @return
	 */
	public static double[] calculateAxisMinAndMaxValueWithGap(double minValue,
			double maxValue, double gapRatio, boolean isChangeMaxLittle) {
		double[] des = new double[2];
		if (!isChangeMaxLittle) {
			des = calculateAxisMinAndMaxValueWithGap(minValue, maxValue,
					gapRatio);
		} else {
			// Here the padding follows the bounds themselves: a positive range grows only its
			// maximum by twice the ratio, a negative one only its minimum, and otherwise each end
			// scales by 1+ratio, so -10..20 with 0.1 gives -11..22.
			if (minValue > 0) {
				des[0] = minValue;
				des[1] = maxValue + maxValue * gapRatio * 2;
			} else if (maxValue < 0) {
				des[0] = minValue + minValue * gapRatio * 2;
				des[1] = maxValue;
			} else {
				des[0] = minValue + minValue * gapRatio;
				des[1] = maxValue + maxValue * gapRatio;
			}
		}
		return des;
	}

	/**
	 * Return the double value of the parameter DbValue
	 * 
	 * @param value
	 * @return
	 */
	public static double getDoubleValueOfMeasureValue(DbValue value) {
		double v = 0.0f;
		int sqlTypeTmp = value.getSqlType();
		if (value.isNull())
			return v;
		// SQL null and every type without a case give 0; each case casts to the Db class for that
		// SQL type.
		switch (sqlTypeTmp) {
		case java.sql.Types.BIT:
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			v = ((DbDouble) value).get();
			break;
		case java.sql.Types.INTEGER:
			v = ((DbInteger) value).get();
			break;
		case java.sql.Types.BIGINT:
			v = ((DbBigInt) value).get();
			break;
		case java.sql.Types.REAL:
			v = ((DbReal) (value)).get();
			break;
		case java.sql.Types.SMALLINT:
			v = ((DbSmallInt) value).get();
			break;
		case java.sql.Types.TINYINT:
			v = ((DbTinyInt) value).get();
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			v = ((DbDecimal) value).get().floatValue();
			break;
		case java.sql.Types.TIME:
			break;
		case java.sql.Types.TIMESTAMP:
			break;
		case java.sql.Types.VARCHAR:
			break;
		case java.sql.Types.ARRAY:
			break;
		case java.sql.Types.BINARY:
			break;
		case java.sql.Types.BLOB:
			break;

		case java.sql.Types.ROWID:
			break;

		}

		return v;
	}

	/**
	 * Return the Long value of the parameter DbValue
	 * 
	 * @param value
	 * @return
	 */
	public static long getLongValueOfMeasureValue(DbValue value) {
		long v = 0L;
		int sqlTypeTmp = value.getSqlType();
		if (value.isNull())
			return v;
		// Only the integer types are read; DOUBLE, FLOAT, REAL, DECIMAL and NUMERIC give 0, not a
		// truncated value.
		switch (sqlTypeTmp) {
		case java.sql.Types.BIT:
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			break;
		case java.sql.Types.INTEGER:
			v = ((long) ((DbInteger) value).get());
			break;
		case java.sql.Types.BIGINT:
			v = ((DbBigInt) value).get();
			break;
		case java.sql.Types.REAL:
			break;
		case java.sql.Types.SMALLINT:
			v = ((long) ((DbSmallInt) value).get());
			break;
		case java.sql.Types.TINYINT:
			v = ((long) ((DbTinyInt) value).get());
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			break;
		case java.sql.Types.TIME:
			break;
		case java.sql.Types.TIMESTAMP:
			break;
		case java.sql.Types.VARCHAR:
			break;
		case java.sql.Types.ARRAY:
			break;
		case java.sql.Types.BINARY:
			break;
		case java.sql.Types.BLOB:
			break;

		case java.sql.Types.ROWID:
			break;

		}

		return v;
	}

	/**
	 * 是否是整形数
	 * 
	 * @return
	 */
	public static boolean isLongValue(DbValue value) {
		boolean isLong = false;
		int sqlTypeTmp = value.getSqlType();
		// True for exactly the four types getLongValueOfMeasureValue reads, whether or not the
		// value is SQL null.
		switch (sqlTypeTmp) {
		case java.sql.Types.BIT:
			break;
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
			break;
		case java.sql.Types.INTEGER:
			isLong = true;
			break;
		case java.sql.Types.BIGINT:
			isLong = true;
			break;
		case java.sql.Types.REAL:
			break;
		case java.sql.Types.SMALLINT:
			isLong = true;
			break;
		case java.sql.Types.TINYINT:
			isLong = true;
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			break;
		case java.sql.Types.TIME:
			break;
		case java.sql.Types.TIMESTAMP:
			break;
		case java.sql.Types.VARCHAR:
			break;
		case java.sql.Types.ARRAY:
			break;
		case java.sql.Types.BINARY:
			break;
		case java.sql.Types.BLOB:
			break;

		case java.sql.Types.ROWID:
			break;

		}
		return isLong;
	}

	/**
	 * Judge if two rectangles overlap
	 * 
	 * @return
	 */
	public static boolean isOverLap(int rect1_startX, int rect1_startY,
			int rect1_width, int rect1_height, int rect2_startX,
			int rect2_startY, int rect2_width, int rect2_height) {
		boolean des = false;
		Rectangle rectangle1 = new Rectangle(rect1_startX, rect1_startY,
				rect1_width, rect1_height);
		Rectangle rectangle2 = new Rectangle(rect2_startX, rect2_startY,
				rect2_width, rect2_height);
		// Rectangle.intersects is false when either rectangle has zero or negative width or
		// height, and when they only share an edge.
		if (rectangle1.intersects(rectangle2)) {
			des = true;
		}
		return des;
	}

	/**
	 * Judge if the GeneralPath overlap the rectangle
	 * @param generalPath
	 * @return
	 */
	public static boolean isOverLap(GeneralPath generalPath,
			int rect_startX, int rect_startY,
			int rect_width, int rect_height) {
		boolean des = false;
		
		Rectangle generalPathRect = new Rectangle(rect_startX, rect_startY,
				rect_width, rect_height);
		
		if (generalPath.intersects(generalPathRect)) 
		{
			des = true;
		}
		
		return des;		
	}

	public static boolean isOutTheRange(boolean xAxisReversed, boolean yAxisReversed,
			int startX, int maxStartX, int startY, int maxStartY
			) {
		boolean result = false;

		// Only these two flag-gated comparisons decide the result; with both flags false it is
		// false.
		if (xAxisReversed && maxStartY > maxStartX) {
			return true;
		}
		if (yAxisReversed && startY > startX) {
			return true;
		}
		return result;
	}

	/**
	 * 
	 * @param width
	 * @param resolution
	 * @return
	 */
	public static int adjustWholePixel(int width, int resolution) {
		if(resolution == 0)
			resolution = 96;
		
		// Width is rounded up to a multiple of k: at resolution 96, k is 60 and 100 becomes 120. A
		// resolution above 5760 makes k zero, and the modulo throws ArithmeticException.
		int k = 5760 / resolution;
		
		int width1=width;
		if (width1 % k == 0) {
			return width1;
		} else {
			return (width1 + k - width1 % k);
		}
	}

	/**
	 * 
	 * @param width
	 * @param resolution
	 * @return
	 */
	public static int reduceToWholePixel(int width, int resolution) {
		if(resolution==0)
			resolution = 96;
		
		// Integer division truncates: 130 at resolution 96 gives 130/60 = 2. The same resolution
		// limit as in adjustWholePixel applies.
		return width/(5760/resolution);
	}

	public static void rotationTextObject(int direct, TextObj textObj) {
		// Any other direction leaves the object unchanged. Width and height swap, then segments
		// are placed left to right: x adds each segment's original height across all elements,
		// because _tmp is never reset, and y is the object's original width minus the segment's
		// original width.
		if (direct == 90) {
			int tempwidth = textObj.getWidth();
			int tempheight = textObj.getHeight();
			((TextObjImpl) textObj).setHeight(tempwidth);
			((TextObjImpl) textObj).setWidth(tempheight);
			java.util.List textElements = textObj.getTextElements();
			int textElementsSize = textElements.size();
			int temp_tmp;
			int _tmp = 0;
			for (int k = 0; k < textElementsSize; k++) {

				((TextElementImpl) textElements.get(k)).setDirect(2);
				java.util.List segments = ((TextElement) textElements.get(k))
						.getSegments();

				// For object width 100 and segments of width 30 and 40, both of height 12, the
				// segments land at (0,70) and (12,60) and become 12 wide.
				for (int m = 0; m < segments.size(); m++) {
					TextSegmentImpl segmentTmp = (TextSegmentImpl) segments
							.get(m);
					temp_tmp = segmentTmp.getWidth();
					int temp_tmp2 = segmentTmp.getHeight();
					int temp_x = _tmp;
					int temp_y = tempwidth - temp_tmp;
					segmentTmp.setX(temp_x);
					segmentTmp.setY(temp_y);
					segmentTmp.setWidth(temp_tmp2);
					segmentTmp.setHeight(temp_tmp);
					_tmp += temp_tmp2;
				}

			}
		}
	}

	public static void setTextObjColor(Color color, TextObj textObj) {
		java.util.List textElements = textObj.getTextElements();
		int textElementsSize = textElements.size();
		for (int k = 0; k < textElementsSize; k++) {
			((TextElementImpl) textElements.get(k)).setColor(color);
		}
	}

	/**
	 * Is the point is out of the range
	 * 
	 * @param x
	 * @param y
	 * @param x1
	 * @param y1
	 * @param width
	 * @param height
	 * @return
	 */
	public static boolean outRange(int x, int y, int x1, int y1, int width,
			int height) {
		boolean flag = true;
		// Bounds are inclusive, so a point on an edge, such as x = x1 + width, counts as inside
		// and gives false.
		if (x1 <= x && x <= x1 + width && y1 <= y && y <= y1 + height) {
			flag = false;
		}
		return flag;
	}
	
	public static String formatValueToString(DbValue dbValue,  DbValueFormat format, VA_Env env, String fieldName){
		if(dbValue!=null&&dbValue.isNull()){
			return "";
		}
		String resValue="";
		Object valueTmp=null;
		
		// The format is used only with a non-empty pattern; if formatting throws, the toString
		// text is used.
		if(format!=null&&format.getPattern().length()>0){
			try {
				resValue = format.format(dbValue);
			} catch (Exception e) {
				resValue = dbValue.toString();
			}
		}else{
			resValue = dbValue.toString();
		}
		// With a field name, env must be a VA_EnvImpl. The formatted text is the lookup key in the
		// field's bundle, and the localized result replaces it only when the manager, the bundle
		// prefix and the result are all non-null.
		if(fieldName!=null){
			 String i18ncolumn_valueTmp=null;
		     JFieldValueNLSManager fieldValueNLSManager= ((VA_EnvImpl)env).getCatalogNLSManager();
		     if(fieldValueNLSManager!=null){
		    	String bundleName=((VA_EnvImpl)env).getDataMappingBundlePrefix(fieldName);
			 	if(bundleName!=null){
			 		i18ncolumn_valueTmp= fieldValueNLSManager.getFieldBindNLSValue(bundleName,resValue);     	
                }	
		     }
		     if(i18ncolumn_valueTmp!=null)
		    	 resValue=i18ncolumn_valueTmp;
		}
	    return resValue;
	}
}
