package jet.api;

/**
This class is a wrapper class which save the Chart Reference Label Style.
 */

public class ChartLabelInfo {

	/**
	 * Fields stay null when the no-arg constructor is used. Only the three texts have getters; the
	 * names show up only in toString.
	 */
	String titleName;
	String titleText;

	String leftName;
	String leftText;

	String btmName;
	String btmText;

	/**
	 * Create a ChartLabelInfo just for easy to use.
	 */
	public ChartLabelInfo() {
	}

	/**
	 * Create a ChartLabelInfo with the report label object's name , label string.

	 */
	public ChartLabelInfo(String titlename, String title, String leftname, String left, String btnname, String btm) {
		titleName = titlename;
		titleText = title;

		leftName = leftname;
		leftText = left;

		btmName = btnname;
		btmText = btm;
	}

	/**
	 * get the title's label in the string format.
	 */
	public String getTitleText() {
		return titleText;
	}

	/**
	 * get the left's label in the string format.
	 */
	public String getLeftText() {
		return leftText;
	}

	/**
	 * get the bottom's label in the string format.
	 */
	public String getBottomText() {
		return btmText;
	}

	/**
	 * get the label String out.
	 */
	public String toString() {
		// Unset fields print as "null", e.g. a no-arg instance gives ChartLabelInfo[(null,null),
		// (null,null), (null,null)].
		StringBuffer buffer = new StringBuffer("ChartLabelInfo[(");
		buffer.append(titleName).append(',').append(titleText).append("), (");
		buffer.append(leftName).append(',').append(leftText).append("), (");
		buffer.append(btmName).append(',').append(btmText).append(")]");
		return buffer.toString();
	}
}
