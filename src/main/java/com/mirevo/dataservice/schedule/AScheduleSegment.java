/*
 * Abstract base for schedule segments; it adds only a protected constructor.
 */
package com.mirevo.dataservice.schedule;

import com.mirevo.dataservice.api.schema.schedule.IScheduleSegment;

public abstract class AScheduleSegment implements IScheduleSegment {
    protected AScheduleSegment() {
    }
}
