/*
 * Checks how SumrySpecKeyTool maps date-time interval specs and their display names to string
 * keys, and how it compares group ids while ignoring the zone offset.
 */
package jet.dataengine.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jet.formula.SpecFormulaDateTime;

import org.junit.Test;

public class SumrySpecKeyToolTest {

    @Test
    public void nameGivesTheKeyOfTheSameInterval() throws DSException {
	SpecFormulaDateTime month = new SpecFormulaDateTime();
	month.setUnit(SpecFormulaDateTime.MONTH);
	month.setInterval(1);
	String key = SumrySpecKeyTool.getSpecKey(month);
	// The display name matches despite its doubled space, and a key passed in as a name maps to
	// itself.
	assertEquals(key, SumrySpecKeyTool.getSpecKey("For  each month"));
	assertEquals(key, SumrySpecKeyTool.getSpecKey(key));
    }

    @Test(expected = DSException.class)
    public void unknownNameFails() throws DSException {
	// "13" is neither a known name nor a key, so a DSException is thrown.
	SumrySpecKeyTool.getSpecKey("13");
    }

    @Test
    public void groupIdsDifferingOnlyInZoneAreEqualIgnoringZone() {
	SpecFormulaDateTime a = new SpecFormulaDateTime();
	a.setUnit(SpecFormulaDateTime.YEAR);
	a.setInterval(1);
	SpecFormulaDateTime b = (SpecFormulaDateTime) a.clone();
	// Same yearly interval but with a zone offset of 480: the keys differ, yet with the same
	// prefix they compare equal ignoring the zone, until the interval changes to 2.
	b.setUseZoneOffset(true);
	b.setZoneOffset(480);
	String ka = SumrySpecKeyTool.getSpecKey(a);
	String kb = SumrySpecKeyTool.getSpecKey(b);
	assertFalse(ka.equals(kb));
	assertTrue(SumrySpecKeyTool.eqaulsIgnTimZon("G    " + ka, "G    " + kb));
	b.setInterval(2);
	assertFalse(SumrySpecKeyTool.eqaulsIgnTimZon("G    " + ka, "G    " + SumrySpecKeyTool.getSpecKey(b)));
    }
}
