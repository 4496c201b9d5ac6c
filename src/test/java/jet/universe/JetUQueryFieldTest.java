package jet.universe;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class JetUQueryFieldTest
{
	@Test
	public void fieldFromMetadataIsNotMarkedNotResolved()
	{
		JetUQueryField f = new JetUQueryField("F", "", "C", 4, 10, 0, 1)
		{
			public String getDefaultMapingName()
			{
				return "C";
			}
		};
		assertFalse(f.isNotResolved());
	}
}
