/*
 * Runs a background thread that keeps callees in a Vector sorted by their cached wake time and
 * wakes each one when its time arrives. addCallee inserts in time order and calls notify() so the
 * loop re-checks the head of the queue. removeCallee drops every node for a callee, matched by
 * identity. destroy empties the queue and ends the loop. All queue access holds the Timer's
 * monitor, including the run loop's check, wait and dispatch. When threading is off, callees run
 * inside that monitor, so a slow callee blocks adding and removing.
 */
package timer;

import java.util.Vector;

import jet.log.JRLogger;

/**
 * * Timer is a thread which is used to time over the delay time and call the 
 * wakeup method in the TimerCallee interface.
 */

public class Timer extends Thread
   {
      Vector queue;
      private boolean destroyed = false;
      boolean threadEnable = true;

      private static JRLogger logger = JRLogger.getLogger(Timer.class.getName());

      /**
       * Timer thread constructor
       */
      public Timer(boolean daemon)
         {
            queue = new Vector();
            setPriority(Thread.MAX_PRIORITY);
            setDaemon(daemon);
            // queue is created before start() because run reads it as soon as the thread begins.
            start();
         }

      public void setThreadEnable(boolean enable)
         {
            threadEnable = enable;
         }

      public synchronized void addCallee(TimerCallee callee)
         {
            CalleeNode newPerson = new CalleeNode(this, callee);
            int size = queue.size();
            int index;

            // The new node goes before the first node with a strictly later time, so equal times
            // keep arrival order; e.g. times [10,20,20,30] with a new 20 inserts at index 3.
            for (index=0; index<size; index++)
               {
                  CalleeNode person = (CalleeNode)queue.elementAt(index);
                  if (person.wakenTime > newPerson.wakenTime)
                     {
                        queue.insertElementAt(newPerson, index);
                        break;
                     }
               }

            // No later node was found, so the loop ran to the end and the node is appended.
            if (index == size)
               {
                  queue.addElement(newPerson);
               }

            notify();
         }

      public synchronized void removeCallee(TimerCallee callee)
         {
            // Walks backward so that removing an element does not shift the indices still to
            // visit.
            for (int i=queue.size()-1; i>=0; i--)
               {
                  if (callee == ((CalleeNode)queue.elementAt(i)).callee)
                  {
                     queue.removeElementAt(i);
                  }
               }

            notify();
         }

      public synchronized void destroy()
         {
            queue.removeAllElements();
            destroyed = true;
            notify();
         }

      public void run()
         {
            while (!destroyed)
               {
                  Object newPerson = null;
                  long now = System.currentTimeMillis();

                  synchronized (this)
                     {
                        try
                           {
                              if (queue.size() > 0)
                                 {
                                    CalleeNode person = (CalleeNode)queue.elementAt(0);
                                    if (person.wakenTime <= now)
                                       {
                                          queue.removeElementAt(0);
                                          person.wakeUp(now);
                                       }
                                    else
                                       {
                                          // Timed wait until the head is due; a notify from
                                          // addCallee, removeCallee or destroy ends it early so
                                          // the head is examined again.
                                          wait(person.wakenTime - now);
                                       }
                                 }
                              else if (!destroyed)
                                 {
                                    wait();
                                 }
                           }
                        catch (InterruptedException e)
                           {
                              if (logger.isErrorEnabled())
                                 {
                                    logger.error("", e);
                                 }
                           }
                     }
                   yield();
               }
         }
   }
