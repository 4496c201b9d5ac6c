package jet.exception;

import java.sql.SQLException;

/**
 * used show user if no records.
 */
public class NoRecordsFoundException extends SQLException {
    /**
     * A SQLException subclass with a fixed message, used when a query returns no rows.
     */
    public NoRecordsFoundException(){
        super("No records found");
    }
}
