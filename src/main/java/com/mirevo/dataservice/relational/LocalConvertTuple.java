/*
 * Tuple wrapper that adds the time zone's raw offset to Date, Time and Timestamp values read from
 * the wrapped tuple. Other getters come from ATupleReference.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.util.TimeZone;

import jet.dataengine.api.DSException;

public class LocalConvertTuple extends ATupleReference {
	private long rawOffset;
	private final int rowId;

	public LocalConvertTuple(ITuple tuple, TimeZone timeZone, int rowId) {
		this.tuple = tuple;
		// The raw offset does not include daylight saving, so the same shift applies all year.
		rawOffset = timeZone.getRawOffset();
		this.rowId = rowId;
	}

	@Override
	public void init(int row) throws DSException {
		tuple.init(row);
	}

	@Override
	public String getString(int index) throws DSException {
		Object object = null;
		return tuple.getString(index);
	}

	@Override
	public Date getDate(int index) throws DSException {
		Date date = tuple.getDate(index);
		if ( date==null ){
			return null;
		}
		// Changes the object returned by the wrapped tuple in place; for an offset of 3600000 ms,
		// midnight becomes 01:00.
		date.setTime(date.getTime() + rawOffset);
		return date;
	}

	@Override
	public Time getTime(int index) throws DSException {
		Time time = tuple.getTime(index);
		if ( time==null ){
			return null;
		}
		time.setTime(time.getTime() + rawOffset);
		return time;
	}

	@Override
	public Timestamp getTimeStamp(int index) throws DSException {
		Timestamp timestamp = tuple.getTimeStamp(index);
		if ( timestamp==null ){
			return null;
		}
		// Nanos are saved before setTime and put back afterwards, so precision below a millisecond
		// is kept through the shift.
		int nanos = timestamp.getNanos();
		timestamp.setTime(timestamp.getTime() + rawOffset);
		timestamp.setNanos(nanos);
		return timestamp;
	}
}
