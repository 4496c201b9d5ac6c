/*
 * Checks that a SpecialMemberGenerator grouping dates by one-year intervals maps the mid-year date
 * of a tuple to the first day of that same year.
 */
package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;

import com.mirevo.api.datatypes.Date;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoDate;

import java.lang.reflect.Proxy;

import jet.formula.SpecFormulaDateTime;

import org.junit.Test;

public class SpecialMemberGeneratorTest {

	@Test
	public void dateMemberIsTheStartOfItsYear() throws Exception {
		final long may17 = java.sql.Date.valueOf("2021-05-17").getTime();
		// A proxy tuple that returns the fixed date for getDate and null for any other method.
		ITuple tuple = (ITuple) Proxy.newProxyInstance(ITuple.class.getClassLoader(), new Class[] {ITuple.class},
				(proxy, method, args) -> "getDate".equals(method.getName()) ? new MirevoDate(may17) : null);
		SpecFormulaDateTime byYear = new SpecFormulaDateTime();
		byYear.setUnit(SpecFormulaDateTime.YEAR);
		byYear.setInterval(1);

		Date member = (Date) new SpecialMemberGenerator(1, 91, byYear).getDimensionValue(tuple);
		assertEquals(java.sql.Date.valueOf("2021-01-01").getTime(), member.getTime());
	}
}
