/*
 * Callback handed the data record of a clicked field.
 */
package jet.thinviewer;

import jet.connect.Record;

public interface ClickActionListener 
{
	public void clickOnField(Record record);
}
