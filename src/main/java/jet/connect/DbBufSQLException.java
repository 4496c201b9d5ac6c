/*
 * An SQLException subtype whose four constructors pass the message, SQL state and vendor code
 * straight to SQLException.
 */
package jet.connect;

import java.sql.SQLException;

public class DbBufSQLException extends SQLException {

    public DbBufSQLException() {}

    public DbBufSQLException(String s) {
        super(s);
    }

    public DbBufSQLException(String s, String SQLstate) {
        super(s, SQLstate);
    }

    public DbBufSQLException(String s, String SQLstate, int vendorCode) {
        super(s, SQLstate, vendorCode);
    }

}
