/*
 * Static helpers that turn picas, points, millimeters and twips into inches, centimeters or the
 * inherited Unit measure, using 6 picas, 72 points or 1440 twips per inch and 2.54 cm per inch.
 */
package jet.util;

import guitools.toolkit.Unit;

// Derived from class Unit.
public class ValueToUnit extends Unit
{
	/**
	 * convert Pica to Unit.
	 */
	public static double convertPicaToUnit(double pica)
	{
		// Goes through inches: 12 picas give 2 inches before convertInchToUnit is applied.
		return convertInchToUnit(convertPicaToInch(pica));
	}

	public static double convertPicaToInch(double pica)
	{
		return pica/6;
	}

	public static double convertPicaToCentimeter(double pica)
	{
		return pica*2.54/6;
	}

	/**
	 * convert Point to Unit.
	 */
	public static double convertPointToUnit(double point)
	{
		return convertInchToUnit(convertPointToInch(point));
	}

	public static double convertPointToInch(double point)
	{
		return point/72;
	}

	public static double convertPointToCentimeter(double point)
	{
		return point*2.54/72;
	}

	/**
	 * convert Millimeter to Unit.
	 */
	public static double convertMillimeterToUnit(double millimeter)
	{
		// Goes through centimeters: 25 mm becomes 2.5 cm before convertCentimeterToUnit is
		// applied.
		return convertCentimeterToUnit(convertMillimeterToCentimeter(millimeter));
	}

	public static double convertMillimeterToInch(double millimeter)
	{
		return millimeter/25.4;
	}

	public static double convertMillimeterToCentimeter(double millimeter)
	{
		return millimeter/10;
	}

	/**
	 * convert Twip to Inch.
	 */
	public static double convertTwipToInch(double twip)
	{
		return twip/1440;
	}

	public static double convertTwipToUnit(double twip)
	{
		return convertInchToUnit(convertTwipToInch(twip));
	}

	public static double convertTwipToCentimeter(double twip)
	{
		return twip/1440*2.54;
	}

	public static double convertUnitToPoint(int unit)
	{
		// Multiplies the inches from convertUnitToInch by 72, so a unit value worth 1 inch gives
		// 72.0.
		return convertUnitToInch(unit)*72.0;	
	}

}
