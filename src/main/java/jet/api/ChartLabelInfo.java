/*
 * Holds the name and text of a chart's title, left and bottom labels. The getters return only the
 * three texts, while toString prints each name paired with its text.
 */
package jet.api;

/**
 * ChartLabelInfo
 */

public class ChartLabelInfo {

	String 		titleName;
	String 		titleText;
	String 		leftName;
	String 		leftText;
	String 		btmName;
	String 		btmText;

	public ChartLabelInfo ()
	{
	}

	public ChartLabelInfo (
	String
	tName, String tText,
	String
	lName, String lText,
	String
	bName, String bText
	)
	{
	titleName	= tName;
	titleText	= tText;
	leftName	= lName;
	leftText	= lText;
	btmName	= bName;
	btmText	= bText;
	}

	public String getTitleText()
	{ return titleText; }

	public String getLeftText()
	{ return leftText; }

	public String getBottomText()
	{ return btmText; }

	public String toString()
	{
	return "ChartLabelInfo["+
		"("+titleName+','+titleText+"), "+
		"("+leftName+','+leftText+"), "+
		"("+btmName+','+btmText+")]";
	}
}
