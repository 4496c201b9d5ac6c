/*
 * Builds report sets from a major version and build number and passes them through
 * UpgradeUtil.upgradeRpt, checking whether the same object comes back and that a newer set is
 * refused.
 */
package jet.upgrade;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;

import org.junit.Test;

/**
 * Report sets read from files go through UpgradeUtil.upgradeRpt, as the report loader calls it:
 * an older set is upgraded to the running version, which is then kept, and a newer one is
 * refused.
 */
public class UpgradeReportSetTest
{
	/**
	 * Only the version fields are set; everything else keeps the constructor's defaults.
	 */
	private static JetRptReportSet reportSet(int major, int build)
	{
		JetRptReportSet set = new JetRptReportSet();
		set.major.set(major);
		set.BuildNumber.set(build);
		return set;
	}

	@Test
	public void reportSetsAreUpgradedByTheirVersion() throws Exception
	{
		JetRptReportSet old = reportSet(9, 901);
		// Version 9, build 901 is older, so a different object comes back.
		JetRptObject upgraded = UpgradeUtil.upgradeRpt(old, null, 1);
		assertNotSame(old, upgraded);
		// the upgraded set carries the running version and is kept as it is
		assertSame(upgraded, UpgradeUtil.upgradeRpt(upgraded, null, 1));

		try
		{
			// Version 13, build 13521 must throw JUpgradeNotSupportedException; reaching fail
			// means it did not.
			UpgradeUtil.upgradeRpt(reportSet(13, 13521), null, 1);
			fail("a newer report set is upgraded");
		}
		catch (JUpgradeNotSupportedException e)
		{
		}
	}
}
