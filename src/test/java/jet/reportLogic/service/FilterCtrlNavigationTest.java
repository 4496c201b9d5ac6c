/*
 * Drives FilterCtrlActionService through three filter changes and one step back. It checks that
 * undoing a change restores every filter that changed with it, even after the history has dropped
 * the oldest step.
 */
package jet.reportLogic.service;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.OnScreenFilterValue;

import org.junit.Test;

public class FilterCtrlNavigationTest {

	/**
	 * Named so that the linked-filter maps, which are keyed by name, reach it: month is never
	 * changed directly, only as "month" in monthToo.
	 */
	private static JetRptFilterControl control(String name) {
		JetRptFilterControl fc = new JetRptFilterControl();
		fc.setEditable();
		fc.setInstName(name);
		return fc;
	}

	private static IOnScreenFilterValue value(String v) {
		// One row that holds the single string v.
		List values = new ArrayList();
		values.add(new String[] { v });
		return new OnScreenFilterValue(false, values, false);
	}

	/**
	 * With a history of two steps, a third step drops the oldest; going back from the third step
	 * still restores the filter that it changed along with its own.
	 */
	@Test
	public void backwardAfterOldestStepDroppedRestoresLinkedFilter() {
		FilterCtrlActionService service = new FilterCtrlActionService(null, null, 1);
		JetRptFilterControl region = control("region"), year = control("year");
		JetRptFilterControl product = control("product"), month = control("month");

		Map cityToo = new HashMap();
		cityToo.put("city", value("Oslo"));
		service.changeFilterCtrlValue(region, value("North"), cityToo, 0);
		service.setFilterCtrlValue(year, value("2020"));
		Map monthToo = new HashMap();
		monthToo.put("month", value("May"));
		// Product and month change together in this one step.
		service.changeFilterCtrlValue(product, value("Tea"), monthToo, 0);

		// Undoes only the third step, so both filters that it set go back to selecting all.
		service.backward(0);
		assertTrue(service.getOnScreenFilterValue(product).isSelectAll());
		assertTrue(service.getOnScreenFilterValue(month).isSelectAll());
	}
}
