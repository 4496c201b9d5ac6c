package jet.rptservice.util;

public class SerialNoGenerator
{
	private static int serialNo = 0;//from zero every restart.
	
	/**
	 * Synchronized so that concurrent callers never receive the same number. The first call
	 * returns 1.
	 */
	public synchronized static int getSerialNo()
	{
		return ++serialNo;
	}
}
