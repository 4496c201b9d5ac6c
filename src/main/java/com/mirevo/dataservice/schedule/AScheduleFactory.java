/*
 * Abstract base for schedule factories; it declares nothing beyond IScheduleFactory.
 */
package com.mirevo.dataservice.schedule;

import com.mirevo.dataservice.api.schema.schedule.IScheduleFactory;

public abstract class AScheduleFactory implements IScheduleFactory {
}
