package com.mirevo.dataservice.api.schema.schedule;

import jet.dataengine.api.DSException;

/**
 *  The IScheduleFactory interface provides access 
 *  to ISchedule instances.
 */
public interface IScheduleFactory {

	  /**
     * Return an instance of IScheduleFactory.
     * @return 				An instance of IScheduleFactory
     * @exception DSException	Provider does not exist.
     */
	IScheduleFactory instance() throws DSException;
		
	  /**
     * Create an ISchedule.
     * @return 				ISchedule
     * @exception DSException Provider does not exist.		
     */
	ISchedule createSchedule() throws DSException;
	
}
