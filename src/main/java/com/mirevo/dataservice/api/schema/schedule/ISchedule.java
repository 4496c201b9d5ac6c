package com.mirevo.dataservice.api.schema.schedule;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ISchedule interface will be used in schema schedule and thread schedule functions.
 */
public interface ISchedule {
	 /**
     * Create a schedule segment of the specified type.
     * When you need to add a new segment to a segment list, 
     * you should use this method instead of the new operator. 
     * @param 	type		one of the types defined in IScheduleSegment.SegmentType
     * @return 				a segment of the specified type
     */
	IScheduleSegment createScheduleSegment(int type);
	
    /**
     * Add the specified schedule segment to the list
     * @param item 			schedule segment to be added
     */
	void addScheduleSegment(IScheduleSegment item);
	
	  /**
     * Remove the specified schedule segment 
     * @param value 	schedule segment to be removed
     * @return 			returns the removed ISchedule segment if successful
     */
	IScheduleSegment removeScheduleSegment(IScheduleSegment value);
	
	  /**
     * Remove the segment at the specified position
     * @param index 	the position of the segment to be removed
     * @return 			returns the removed ISchedule segment if successful
     */
	IScheduleSegment removeScheduleSegment(int index);
	
	  /**
     * Return the segment at a specified index. 
     * @param index 	the position of the segment to be retrieved
     * @return 			the segment at a specified index.
     */
	IScheduleSegment getScheduleSegment(int index);
	
	/**
	 * Number of Schedule segments in this schedule. 
	 * @return 	the length of the segments in this schedule.
	 */
	int size();
	
	/**
	 * Load schedule information from an InputStream.
	 * @param in InputStream
	 */
	void load(InputStream in);
	
	/**
	 * Serialize the instance of the Schedule to an OutputStream.
	 * @param out 	OutputStream to which the schedule is serialized
	 */
	void save(OutputStream out);
	
}
