/*
 * Joins the current millisecond time and the next serial number as text.
 */
package jet.rptservice.util;

public class RptSetIdGenerator
{
	public static String getRptSetId()
	{
		String sid = String.valueOf(System.currentTimeMillis());
		int serialNo = SerialNoGenerator.getSerialNo();
		return sid + serialNo;
	}
}
