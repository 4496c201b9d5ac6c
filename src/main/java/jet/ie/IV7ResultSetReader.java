package jet.ie;

import java.sql.ResultSet;

/**
 * Reads the result set of one report from a result file older than version 131073, where every
 * report has one result set of its own.
 */
public interface IV7ResultSetReader {

    /**
     * The result set of the report with the given index, read from the file.
     */
    public ResultSet getResultSet(int reportIndex) throws VersionException;
}
