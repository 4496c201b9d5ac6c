/*
 * Timer callback that re-executes one group query on the data engine each time it is woken. wakeUp
 * first moves the next wake time to the current time plus the period, then calls reExecuteQuery. A
 * DSException is logged at error level 2 and not rethrown. updateInterval takes seconds and stores
 * milliseconds. isMultipleWaken returns true, so the task is meant to run repeatedly rather than
 * once.
 */
package jet.dataservice.impl;

import com.mirevo.util.JRLog;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.DataEngineImpl;

import timer.TimerCallee;

class DSTimerTask implements TimerCallee {

  int gid = -1;
  long wakedTime;
  long period = 0;
  DataEngineImpl dataEngine;

  DSTimerTask(int gid, long wakedTime, long period, DataEngineImpl dataEngine) {
    this.gid = gid;
    this.period = period;
    this.dataEngine = dataEngine;
    this.wakedTime = wakedTime;
  }

  public synchronized long getWakenTime() {
    return this.wakedTime;
  }

  public synchronized void updateInterval(int newInterval) {
    // Seconds become milliseconds, so 30 gives 30000. The product is computed in int before it is
    // widened to long, so values above 2,147,483 seconds overflow.
    period = newInterval * 1000;
    if (JRLog.isTrace(5)) {
      JRLog.trace(5,
                  "DSTimerTask, update interval: " + newInterval + " group query id: " + gid +
                  " period: " + period);
    }
  }

  public synchronized void wakeUp(long currentTime) {
    // The wake time is advanced before the query runs, so it moves forward even when the query
    // throws.
    this.wakedTime = currentTime + period;
    try {
      dataEngine.reExecuteQuery(gid);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "After DSTimer calls reExceuteQuery method in DataEngine, group query id: " +
                    gid + " period: " + period +
                    " current systime(Date): " + new Date(System.currentTimeMillis()));
      }
    } catch (DSException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
  }

  public boolean isMultipleWaken() {
    return true;
  }

  public String toString() {
    return "DSTimerTask group query id: " + gid + " first execution time(Date): " +
        new Date(wakedTime) + " interval(ms): " + period;
  }
}
