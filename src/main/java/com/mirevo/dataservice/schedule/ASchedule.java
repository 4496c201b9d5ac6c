/*
 * Abstract base for schedule implementations; it adds nothing beyond the ISchedule contract.
 */
package com.mirevo.dataservice.schedule;

import com.mirevo.dataservice.api.schema.schedule.ISchedule;

public abstract class ASchedule implements ISchedule {
    protected ASchedule() {
    }
}
