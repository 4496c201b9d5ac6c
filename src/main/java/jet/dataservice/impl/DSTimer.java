/*
 * Keeps one Timer and its DSTimerTask for each group query id, in two tables that use the same
 * key. Each timer has one callee and its thread setting disabled. closeTimerTask removes both
 * entries and destroys the timer; clear empties both tables and sets them to null.
 */
package jet.dataservice.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import timer.Timer;

class DSTimer {

  private Hashtable timers = new Hashtable();
  private Hashtable tasks = new Hashtable();

  public DSTimer() {
  }

  void addTimerTask(int gid, DSTimerTask task) {
    Timer timer = new Timer(false);
    timer.setThreadEnable(false);
    timer.addCallee(task);

    // Adding again under the same gid replaces both entries without destroying the earlier Timer.
    timers.put(gid, timer);
    tasks.put(gid, task);
  }

  DSTimerTask getTimerTask(int gid) {
    return (DSTimerTask) tasks.get(gid);
  }

  void closeTimerTask(int gid) {
    tasks.remove(gid);
    ( (Timer) timers.remove(gid)).destroy();
    if (JRLog.isTrace(5)) {
      JRLog.trace(5,
                  "DSTimer close timer task, group query id:" + gid);
    }
  }

  void clear() {
    timers.clear();
    tasks.clear();
    timers = null;
    tasks = null;
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "DSTimer clear!");
    }
  }
}
