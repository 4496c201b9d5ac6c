/*
 * Wraps a TimerCallee for the Timer queue with its wake time cached at construction; wakeUp runs
 * the callee on a new thread or inline, per the owner's threadEnable flag, and re-adds callees
 * that want repeated waking.
 */
package timer;

class CalleeNode implements Runnable
   {
      long wakenTime;
      long wakedTime;
      TimerCallee callee;
      Timer  owner;

      CalleeNode(Timer owner, TimerCallee callee)
      {
         this.owner = owner;
         this.callee = callee;
         this.wakenTime = callee.getWakenTime();
      }


      void wakeUp(long wakedTime)
      {
         this.wakedTime = wakedTime;
         if (owner.threadEnable)
         {
            (new Thread(this)).start();
         }
         else
         { 
            run();
         }
      }

      public void run()
      { 
         callee.wakeUp(wakedTime);
         if (callee.isMultipleWaken())
         {
            owner.addCallee(callee);
         }
      }
   }
