package timer;

import java.io.PrintStream;

import jet.log.JRLogger;

public class Clocker
   {
      //variables
      private long startTime;                      //the start time
      private long pauseTime;                      //the pause time
      /**
       * Shared by all clockers: each constructor raises it by one, and destroy lowers it at most
       * once per instance.
       */
      private static int indentLevel = -1;         //the indent level
      private String debug = "";                   //the title of the stop watch
      /**
       * Stops destroy and finalize from both lowering the shared indent level for the same
       * clocker.
       */
      boolean indented = false;
      boolean paused = false;

      private static JRLogger logger = JRLogger.getLogger(Clocker.class.getName());

      //constructors
      /**
       * set up the stop watch
       */
      public Clocker()  
         {
            reset();
            indent();
         }
      
      /**
       * Construct a clocker with the String to prompt the user.
       */
      public Clocker(String prompt)
         {
            this();
            setPrompt(prompt);
         }




      //methods
      /**
       * unindent
       */
      public void unindent()
         {
            indented = false;
            indentLevel--;
         }

      /**
       * indent
       */
      public void indent()
         {
            indented = true;
            indentLevel++;
         }

      /**
       * destroy the clocker
       */
      public void destroy()
         {
            if (indented)
               {
                  unindent();
               }
         }

      /**
       * Makes sure the stop watch indent level is set right 
       * if it is destroyed without calling destroy()
       */
      protected void finalize()
         {
            destroy();
         }

      /**
       * reset the clock to zero
       */
      public void reset()
         {
            startTime=System.currentTimeMillis();
            // Clears any pending pause, so a later restart cannot shift the new start time.
            paused = false;
         }

      /**
       * pause the clocker
       */
      public void pause() 
         {
            // A second pause before restart overwrites this, so the span between the two pauses
            // still counts as elapsed.
            pauseTime = System.currentTimeMillis();
            paused = true;
         }

      /**
       * restart after a pause
       */
      public void restart()
         {
            if (paused) 
               {
                  // Moves the start forward by the paused span so elapsed leaves it out. Started
                  // at 1000, paused at 1500 and restarted at 2000, the start becomes 1500.
                  startTime += System.currentTimeMillis() - pauseTime;
                  paused = false;
               }
         }

      /**
       * return the elapsed time since the clocker started
       */
      public long elapsed()
         {
            if (paused)
               {
                  // While paused, the reading stays fixed at the moment of the pause.
                  return( pauseTime - startTime );
               }
            else
               {
                  return( System.currentTimeMillis() - startTime );
               }
         }

      /**
       * This routine sets the default string to 
       * display with the elapsed time.
       */
      public void setPrompt(String debug)
         {
            this.debug = debug;
         }

      /**
       * Call this routine when you want to log 
       * the elapsed amount of time between when the watch 
       * was started (see reset, above) and the time 
       * this method was called.
       */
      public void output(PrintStream stream) 
         {
            output(stream, debug);
         }

      /**
       * Call this routine when you want to log 
       * the elapsed amount of time between when the watch 
       * was started (see reset, above) and the time 
       * this method was called.
       */
      public void output(PrintStream stream, String message)
         {
            // The message goes only to the logger at debug level, so nothing is written when debug
            // is off.
            if (logger.isDebugEnabled())
               {
                  logger.debug("Timer\n" + message + " ELAPSED: " + elapsed());
               }
         }

      /**
       * Call this routine when you want to log 
       * the elapsed amount of time between when the watch 
       * was started (see reset, above) and the time 
       * this method was called.
       */
      public void output()
         {
            output(System.out, debug);
         }

      /**
       * Call this routine when you want to log 
       * the elapsed amount of time between when the watch 
       * was started (see reset, above) and the time 
       * this method was called.
       */
      public void output(String message)
         {
            output(System.out, message);
         }

   }
