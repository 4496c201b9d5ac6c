/*
 * Picks the worker that runs an Oracle stored procedure: when neither OUTPARAM nor INPARAMVALUE is
 * set it uses OracleUDS, otherwise OracleSeamlessUDS, both built from the connections and driver
 * config held by the base class.
 */
package jet.datasource.oracle;

import java.util.Properties;

import jet.datasource.AbstractProcedureUDS;
import jet.datasource.ProcedureUDSWorker;
import jet.log.JRLogger;

public class OracleProcedureUDS extends AbstractProcedureUDS{
    protected ProcedureUDSWorker getWorker(Properties uds) {
		if (uds.getProperty("OUTPARAM") == null && uds.getProperty("INPARAMVALUE") == null)
			return new OracleUDS(con, userConn, jdbcDriversConfig);
		else
			return new OracleSeamlessUDS(con, userConn, jdbcDriversConfig);
    	}

    private static JRLogger logger = JRLogger.getLogger(OracleProcedureUDS.class.getName());
}
