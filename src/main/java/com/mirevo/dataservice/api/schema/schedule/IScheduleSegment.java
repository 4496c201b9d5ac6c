package com.mirevo.dataservice.api.schema.schedule;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The IScheduleSegment Interface will be used in the ISchedule Interface.
 */
public interface IScheduleSegment {	
	
	  /**
     * Return segment type.
     * @return 			an int value which indicates the segment type 
     */
	int scheduleSegmentType();
	
	/**
	 * Specifies the type of schedule segment.
	 * These values are returned by the IScheduleSegment.scheduleSegmentType method. 
	 */
	class SegmentType {
		 /**
		   * PROJECT = 0.
		   */
		public static final int PROJECT = 0;
		
		/**
		   * SELECTION = 1.
		 */	
		public static final int SELECTION = 1;
		
		/**
		   * EXTEND = 2.
       	 */
		public static final int EXTEND = 2;
		
		/**
		   * LOCALJOIN = 3.
		   */
		public static final int LOCALJOIN = 3;
		
		/**
		   * LOCALRELATION = 4.
		   */
		public static final int LOCALRELATION = 4;
		
		 /**
		   * AGGREGATIONGROUP = 5.
		   */
		public static final int AGGREGATIONGROUP = 5;
		
		/**
		   * XMLRECORDMODEL = 6.
		   */	
		public static final int XMLRECORDMODEL = 6;		

		/**
		   * RDBRECORDMODEL = 7.
		   */	
		public static final int RDBRECORDMODEL = 7;		
		
		}
	
	/**
	 * Load schedule segment information from an InputStream.
	 * @param  in 	InputStream from which the segment instance is deserialized.
	 */
	void load(InputStream in);
	
	/**
	 * Serialize the instance of the schedule segment to an OutputStream.
	 * @param out 	OutputStream to which the segment is serialized 
	 */
	void save(OutputStream out);

}
