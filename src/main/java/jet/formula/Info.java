package jet.formula;

import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * This class is used for debug console information.
 */
public class Info
{
    /**
     * Timings are written only when debug logging is enabled.
     */
    private static JRLogger logger = JRLogger.getLogger(Info.class.getName());

    /**
     * get current time
     * @return long - current time
     */
    public long t()
    {
        return System.currentTimeMillis();
    }

    /**
     * build an information string from a prefix and an object.
     * @param preStr String - the prefix string
     * @param post - the post object
     * @return String information
     */
    public String info(String preStr, Object post)
    {
        return preStr + post;
    }


    private Hashtable totalTimes = new Hashtable();

    /**
     * begin sub item
     * @param item String
     */
    public void subBegin(String item)
    {
        // Shares startTimes with begin, so the same name used in both overwrites the earlier
        // start.
        startTimes.put(item, t());
    }

    /**
     * end sub item
     * @param item String
     */

    public void subEnd(String item)
    {
        // Needs a prior subBegin for item, or unboxing the missing start throws. Repeated pairs
        // accumulate: 30 ms and then 20 ms give 50.
        long t = t() - ((Long) startTimes.get(item)).longValue();
        if (totalTimes.containsKey(item))
        {
            long old = ((Long) totalTimes.get(item)).longValue();
            totalTimes.put(item, old + t);
        }
        else
        {
            totalTimes.put(item, t);
        }
    }

    /**
     * log sub time
     * @param name String
     */
    public void logSubTime(String logStr, String name)
    {
        // tt is null when subEnd was never called for name, and the message then shows null.
        Long tt = (Long) totalTimes.get(name);
        if (logger.isDebugEnabled())
        {
            logger.debug(logStr + "End of " + name + "; time elapsed: " + tt);
        }
    }

    private Hashtable startTimes = new Hashtable();

    /**
     * begin timing
     * @param startStr String
     */
    public void begin(String preStr, String startStr)
    {
        startTimes.put(startStr, t());
        if (logger.isDebugEnabled())
        {
            logger.debug(preStr + "Start of " + startStr);
        }
    }

    public void end(String preStr, String startStr)
    {
        // A missing begin makes the lookup throw. It is caught here, so nothing is logged.
        try
        {
            long now = t();
            long start = ((Long) startTimes.get(startStr)).longValue();
            if (logger.isDebugEnabled())
            {
                logger.debug(preStr + "End of " + startStr + "; time elapsed: " + (now - start));
            }
        }
        catch (Exception ex)
        {
            int i = 0;
            i++;
        }
    }
}
