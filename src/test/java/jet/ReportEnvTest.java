/*
 * Pins the edition flags of ReportEnv in the build under test: ie and isEvaluation are true, the
 * other checks are false, and buildLicense returns 0 for any name and key.
 */
package jet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportEnvTest {

	@Test
	public void theEvaluationEditionIsInForce() {
		assertTrue(ReportEnv.ie());
		assertTrue(ReportEnv.isEvaluation());
		assertFalse(ReportEnv.getTextFile());
		assertFalse(ReportEnv.isVirtualLicence());
		assertEquals(0L, ReportEnv.buildLicense("someone", "ANY-KEY-1234"));
	}
}
