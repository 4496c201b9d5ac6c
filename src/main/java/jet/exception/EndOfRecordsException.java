package jet.exception;

import java.sql.SQLException;

/**
 * indicates the end of recordset.
 */
public class EndOfRecordsException extends SQLException {
    /**
     * Subclassing SQLException lets callers that catch database errors also catch the end of data.
     */
    public EndOfRecordsException(){
        super("End of records");
    }
}
