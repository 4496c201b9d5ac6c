/*
 * Picks which worker runs an EnterpriseDB stored-procedure data source, based on whether parameter
 * properties are present.
 */
package jet.datasource.enterprisedb;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Properties;

import jet.datasource.AbstractProcedureUDS;
import jet.datasource.ProcedureUDSWorker;
import jet.log.JRLogger;

public class EnterpriseDbProcedureUDS extends AbstractProcedureUDS {
	
	private JdbcDriversConfig config = null;
	private static JRLogger logger = JRLogger.getLogger(EnterpriseDbProcedureUDS.class.getName());

	/**
	 * With neither OUTPARAM nor INPARAMVALUE set, the plain worker is used. Setting either one,
	 * even to an empty string, selects the seamless worker.
	 */
	protected ProcedureUDSWorker getWorker(Properties props) {
		if (props.getProperty("OUTPARAM") == null && props.getProperty("INPARAMVALUE") == null)
			return new EnterpriseDbUDS(con, userConn, config);
		
		return new EnterpriseDbSeamlessUDS(con, userConn, config);
	}

}
