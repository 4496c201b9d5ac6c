/*
 * Writes small security files to temporary files, reads them with RSTextReader and converts the
 * store into a JetRecordSecurity. The tests then check the filters, administrators and user
 * details it reports. The read helper puts Role before User in its tab-separated header, the
 * reverse of the report test.
 */
package jet.rcdsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The record security a security file gives: the filters of users, of their roles, of lists of
 * users and roles, and who has no rule.
 */
public class RecordSecurityRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JetRecordSecurity read(String rows) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("Role\tUser\tColumn\tOperator\tValue\n" + rows).getBytes(StandardCharsets.UTF_8));
		return RSTextReader.read(f.getPath()).convert();
	}

	/** A user sees what its own filters and the filters of each of its roles give; copies keep them. */
	@Test
	public void userFiltersJoinTheFiltersOfEachRoleAndSurviveACopy() throws Exception {
		// ann gets her own CITY = 'Oslo', then NAME = 'Bob' from north and CITY = 'Lima' from
		// south. lee is only in east, which shares the Lima row with south.
		JetRecordSecurity secu = read("\tann|kim\tCITY\t=\t'Oslo'\n"
			+ "north|south\tann\t\t\t\n"
			+ "north\t\tNAME\t=\t'Bob'\n"
			+ "south|east\t\tCITY\t=\t'Lima'\n"
			+ "east\tlee\t\t\t\n");
		// the report's data set is a copy of the one the designer made
		JetRecordSecurity copy = (JetRecordSecurity) secu.deepDup();
		assertEquals("[CITY = 'Oslo', NAME = 'Bob', CITY = 'Lima']", copy.getSecuByUser("ann").toString());
		assertEquals("[CITY = 'Oslo']", copy.getSecuByUser("kim").toString());
		assertEquals("[CITY = 'Lima']", copy.getSecuByUser("lee").toString());
		assertFalse(copy.isAdmin("ann") || copy.isAdmin("kim") || copy.isAdmin("lee"));
	}

	/**
	 * A user with neither role nor filter sees every record; one only in a role without filter has
	 * no filter but is no administrator; an unknown user has none; a role alone is dropped.
	 */
	@Test
	public void userWithoutRuleIsAdministratorUnknownUserHasNone() throws Exception {
		JetRecordSecurity secu = read("\tboss\t\t\t\n"
			+ "empty\tann\t\t\t\n"
			+ "lonely\t\t\t\t\n");
		// boss has neither a role nor a filter, and is the only administrator.
		assertTrue(secu.isAdmin("boss"));
		assertEquals("[boss]", secu.getAdmin().toString());
		assertFalse(secu.isAdmin("ann"));
		// An empty list, not null, marks a known user with no filter; null marks a user the file
		// never names.
		assertEquals(0, secu.getSecuByUser("ann").size());
		assertFalse(secu.isAdmin("eve"));
		assertNull(secu.getSecuByUser("eve"));
		// lonely has no user, so no role entry is kept for it.
		assertNull(secu.getRoleInfo("lonely"));
	}

	/** A title given once holds for the user of the row, as an email given once does. */
	@Test
	public void aSingleTitleIsTheTitleOfTheUser() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("User\tEmail\tTitle\n"
			+ "ann\tann@example.com\tBoss\n").getBytes(StandardCharsets.UTF_8));
		JetRecordSecurity secu = RSTextReader.read(f.getPath()).convert();
		assertEquals("ann@example.com", secu.getUserInfo("ann").getEmail());
		assertEquals("Boss", secu.getUserInfo("ann").getTitle());
	}

	/** In a comma separated file a quoted value keeps the commas it holds. */
	@Test
	public void quotedValueKeepsTheColumnDelimiter() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("User,Column,Operator,Value\n"
			+ "ann,CITY,IN,\"('Lima', 'Rome')\"\n").getBytes(StandardCharsets.UTF_8));
		// Reads with a comma between cells, the bar the tab files put between names, and the
		// double quote that wraps the IN list.
		JetRecordSecurity secu = RSTextReader.read(f.getPath(), ",", "|", "\"").convert();
		assertEquals("[CITY IN ('Lima', 'Rome')]", secu.getSecuByUser("ann").toString());
	}
}
