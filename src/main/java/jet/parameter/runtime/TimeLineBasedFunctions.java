/*
 * Formula functions whose current date, time and date-time come from a fixed baseline instead of
 * the clock, so every call returns the same instant.
 */
package jet.parameter.runtime;

import java.sql.Timestamp;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.formula.Functions;
import jet.log.JRLogger;

public class TimeLineBasedFunctions extends Functions {
    private Timestamp timeBaseLine;
    public TimeLineBasedFunctions(Timestamp timeBaseLine){
        setTimeBaseLine(timeBaseLine);
    }
   private static JRLogger logger = JRLogger.getLogger(TimeLineBasedFunctions.class.getName()); 

    /**
     * A null baseline reads the clock once, at this call. For example, passing null at noon makes
     * CurrentTime return noon until this method is called again.
     */
    public void setTimeBaseLine(Timestamp timeBaseLine){
    	logger.info("Set time base line: " + timeBaseLine);
        if(null == timeBaseLine){
            this.timeBaseLine = new Timestamp(System.currentTimeMillis());
        } else {
            this.timeBaseLine = timeBaseLine;
        }
        // All three values are built here from one baseline, so they agree, and the getters return
        // these same objects each time.
        currentDate = new DbDate();
        currentDate.set(this.timeBaseLine.getTime());
        currentTime = new DbTime();
        currentTime.set(this.timeBaseLine.getTime());
        currentDateTime = new DbTimestamp();
        currentDateTime.set(this.timeBaseLine);
    }
    private DbDate currentDate;
    private DbTime currentTime;
    private DbTimestamp currentDateTime;
    @Override
    public DbTimestamp CurrentDateTime() {
        return currentDateTime;
    }
    @Override
    public DbTime CurrentTime() {
        return currentTime;
    }
    @Override
    public DbDate CurrentDate() {
        return currentDate;
    }
    public DbDate today() {
        return currentDate;
    }
}
