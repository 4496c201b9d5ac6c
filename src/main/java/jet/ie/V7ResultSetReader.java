/*
 * Loads one report's result set from an older result file. The file version selects the method:
 * newer files are read through the cached query result files of the report name, older files by
 * seeking to the address stored for the report index. Missing addresses and other failures are
 * logged and reported as VersionException, while an interruption is passed through unchanged.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.util.JRInterruptedException;
import jet.util.RandomInputable;

/**
 * Reads the result sets of a result file older than version 131073. Files above version 65549
 * keep each report's result set as cached query result files, found in the address table by the
 * report name without its ".cls" suffix; they are copied out to temporary files and loaded from
 * there. Older files keep one buffered result set per report, at the address stored under the
 * report's index.
 */
public class V7ResultSetReader implements IV7ResultSetReader {

    /**
     * Holds Integer report indexes mapped to Long addresses for the older layout; for newer files
     * it is handed to loadCQRFiles.
     */
    private final Hashtable addressTable;
    private final List reportNames;
    private final RSDTools rsdTools;
    private final RandomInputable raf;
    private final int version;
    private final String flag;

    public V7ResultSetReader(Hashtable addressTable, ArrayList reportNames, RSDTools rsdTools,
            RandomInputable raf, int version, String flag) {
        this.addressTable = addressTable;
        this.reportNames = reportNames;
        this.rsdTools = rsdTools;
        this.raf = raf;
        this.version = version;
        this.flag = flag;
    }

    @Override
    public ResultSet getResultSet(int reportIndex) throws VersionException {
        try {
            if (version > 65549) {
                // The report name is taken from the list at the same index, so the list must line
                // up with the report indexes.
                String[] files = rsdTools.loadCQRFiles(addressTable, raf, (String) reportNames.get(reportIndex));
                return new LoadCQR2ResultSet().loadCQR(files);
            }
            // No address for the index means the report has no result set in the file; the error
            // is logged and reported with its own number.
            Long address = (Long) addressTable.get(new Integer(reportIndex));
            if (address == null) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2407311);
                throw new VersionException(407311);
            }
            // The shared input is moved to the stored address, so loadResultSet starts reading
            // there.
            raf.seek(address.longValue());
            return rsdTools.loadResultSet(raf, version, flag);
        } catch (JRInterruptedException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407304, ex);
            throw ex;
        } catch (VersionException ex) {
            throw ex;
        } catch (Exception ex) {
            // Any other failure is logged and wrapped with an error number, keeping the cause.
            if (JRLog.isError(2))
                JRLog.error(2, 2407304, ex);
            throw new VersionException(407304, ex);
        }
    }
}
