package timer;

/**
 * This interface provide the interface between the TimerCallee who need "wake up" regularly
 * and the Timer class which do the "wake up" actions.
 */
public interface TimerCallee
   {
      /**
       * Compared with System.currentTimeMillis. The Timer reads it once each time the callee is
       * queued.
       */
      public long getWakenTime();

      public void wakeUp(long t);

      public boolean isMultipleWaken();
   }
