package jet.universe;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class JetUQueryFieldTest
{
	/** A field made without a column (as a catalog reader makes it) is not marked not resolved. */
	@Test
	public void fieldWithoutColumnIsNotMarkedNotResolved()
	{
		assertFalse(new JetURefQueryField().isNotResolved());
	}
}
