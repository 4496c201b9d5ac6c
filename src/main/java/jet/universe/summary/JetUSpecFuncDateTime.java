/*
 * Holds the settings of a date-time grouping as properties of this object. getSpecFormulaInfo
 * copies them, with the interval count and other group name it inherits, into a
 * SpecFormulaDateTime for the formula engine.
 */
package jet.universe.summary;

import java.util.Calendar;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;

/**
 * Groups date-times into intervals of interNum units (year, month, week ...), counted from the
 * bench point (milliseconds, as a decimal string).
 */
public class JetUSpecFuncDateTime extends JetUSpecFuncInfo {

	/**
	 * Holds a Calendar field constant; new groupings count in years.
	 */
	public JetNumber unit = new JetNumber(this, "Unit", Calendar.YEAR);

	public JetString benchPoint = new JetString(this, "BenchPoint", "0");

	/**
	 * Uses the Calendar day constants; new groupings start weeks on Sunday.
	 */
	public JetNumber firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek", Calendar.SUNDAY);

	/**
	 * The offset of the time zone the intervals are counted in, in milliseconds.
	 */
	public JetNumber zoneOffset = new JetNumber(this, "ZoneOffset");

	public int getType() {
		return DATETIME_INTERVALS;
	}

	public int getUnit() {
		return unit.get();
	}

	public void setUnit(int iUnit) {
		unit.set(iUnit);
	}

	public String getBenchPoint() {
		return benchPoint.get();
	}

	public void setBenchPoint(String strBenchPoint) {
		benchPoint.set(strBenchPoint);
	}

	public int getfirstDayOfWeek() {
		return firstDayOfWeek.get();
	}

	public void setfirstDayOfWeek(int iDay) {
		firstDayOfWeek.set(iDay);
	}

	public int getZoneOffset() {
		return zoneOffset.get();
	}

	public void setZoneOffset(int offset) {
		zoneOffset.set(offset);
	}

	public SpecFormulaInfo getSpecFormulaInfo() {
		SpecFormulaDateTime info = new SpecFormulaDateTime();
		try {
			// Surrounding spaces are ignored. A null bench point fails at trim, and text that is
			// not a whole number fails here. Either way the catch below uses the default benchmark
			// point instead of failing.
			info.setBenchmarkPoint(Long.parseLong(getBenchPoint().trim()));
		}
		catch (RuntimeException e) {
			info.setBenchmarkPoint(SpecFormulaInfo.DEFAULT_DATETIME_BENCHMARKPOINT);
		}
		// Text in interNum that is not a whole number, such as "2.5", reaches the engine as 0.
		info.setInterval(getInterNumAsInt());
		info.setUnit(getUnit());
		info.setFirstDayOfWeek(getfirstDayOfWeek());
		info.setZoneOffset(getZoneOffset());
		info.setOtherGroupName(getOtherName());
		return info;
	}

	public String getInstancePrefix() {
		return "SpecFuncDateTime";
	}
}
