/*
 * Runs one universe query in batch mode and hands back its raw result set. makeResultSet creates a
 * data service, registers the universe as a catalog, and configures a data-source query with
 * mapping names, Java formula, parameter values and special fields. It then sends the query and
 * fetches the result by query id. The service and query id are kept in fields so close can release
 * them, and the ResultSet should be read before close. An error recorded through ThreadException
 * turns into a JRScheduleException once the query has been sent.
 */
package jet.universe.resultfile;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.Date;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.CatalogKeyCreater;
import jet.util.ThreadErrorListener;

public class ResultSetMaker implements ThreadErrorListener {

	public static final String PARAM_ALL_VALUE = "\7";
	
    /**
     * Written by ThreadException and checked once sendQuery returns.
     */
    private Throwable threadError;

    public void ThreadException(Thread thread, Throwable e) {
        threadError = e;
    }

	public ResultSetMaker() {
	}

	private JDataService dataService = null;

	private JDataSourceQuery query = null;
	/**
	 * Stays -1 until makeResultSet obtains the query id.
	 */
	private int rawDataId = -1;

	/**
	 * Run a query
	 * 
	 * @param unv
	 * @param dataSourceName
	 * @param queryName
	 * @param modifyDate
	 *            : document last modify date, used in getting information
	 *            MODIFIED_DATE and MODIFIED_TIME.
	 * @param pds
	 * @return the result of the query.
	 * @throws DSException
	 * @throws JRScheduleException
	 */
	public ResultSet makeResultSet(JetUUniverse unv, String dataSourceName,
			String queryName, String userName, Date modifyDate, ParamDesc[] pds)
			throws DSException, JRScheduleException, JRStopEngineException {
		/* build information bus manager */
		InformationBusManager ibm = unv.getInfoBusManager();
		/* build resource store */
		ResourceStore rs = new DefaultResourceStore(new File(ReportEnv
				.getTemporaryPath()));
		
		if( JRLog.isTrace(4) ) {
			JRLog.trace(4, "ResultSetMaker.makeResultSet(), "
										+ "InformationBusManager: " + ibm + " rs: " + rs);
		}
		
		/* build data service configuration */
		DataServiceConfig dsc = new DataServiceConfig(null, ReportEnv
				.getTemporaryPath(), ibm, rs);
		/* create data service */
		dataService = DataServiceFactory.createDataSerivce(dsc);
		/* regist universe */
		CatalogKey catKey = CatalogKeyCreater.createCatalogKey(unv
				.getFullFileName());
		catKey = dataService.registCatalog(catKey, unv);

		query = dataService.getQueryFactory().createDataSourceQuery(catKey);
		/* get raw data query id */
		rawDataId = query.getQueryId();
		query.setCatalog(unv);
		query.setDataSourceName(dataSourceName);
		query.setBVQueryName(queryName, 2);
		query.setOption(genRawDataQueryOption());
		// The query's field resource names become the mapping names of the query.
		Vector vDbField = UniverseTools.getFieldResourceNames(unv,
				dataSourceName, queryName);
		query
				.setMappingNames((String[]) vDbField
						.toArray(new String[0]));
		query.setJavaFormula(ReportTools.loadJavaFormula(dataSourceName, unv));
		query.setBatchRun(true);
		try {
			query.setParameterValues(getParamValues(unv, dataSourceName,
					queryName, pds));
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(e);
		}

		query.setSpecialFields(getSpecialFields(userName, modifyDate));

        // On either failure the query is closed and the data service cleared before rethrowing, so
        // nothing stays open after the error.
        try {
            /* send query */
            dataService.sendQuery(query);
        } catch (DSException e) {
            dataService.closeQuery(rawDataId);
            dataService.clear();
            throw e;
        } catch (JRStopEngineException e) {
            dataService.closeQuery(rawDataId);
            dataService.clear();
            throw e;
        }

        // A worker error recorded through ThreadException fails the run even though sendQuery
        // returned normally.
        if (threadError != null) {
            dataService.closeQuery(rawDataId);
            dataService.clear();
            throw new JRScheduleException(threadError);
        }

        // The result belongs to the data service, so it remains usable until close is called.
        return dataService.getDataResult(rawDataId);
	}

	/**
	 * Builds a non-lazy, single-threaded option with no error listeners, fast pass off, records
	 * requested, and the record, page and per-page settings at -1.
	 */
	private RawDataQueryOption genRawDataQueryOption() throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();
		option.setErrorlisteners(null);
		option.setFastPass(false);
		boolean bLazyRun = false;

		option.setLazyRun(bLazyRun);
		option.setMaxRecords(-1);
		option.setMaxPageNumber(-1);
		option.setRecordsPerPage(-1);
		option.setSingleThread(true);
		option.setNoRecord(false);
		return option;
	}
	
	private ParameterValueList getParamValues(JetUUniverse unv,
			String dataSourceName, String queryName, ParamDesc[] pds)
			throws DSException, InvalidParameterException {
        // With null descriptions, no parameter value list is built and null is passed to the
        // query.
        if (pds == null) {
            return null;
        }

        ParameterValueList list = new ParameterValueList();

		for (int i = 0; i < pds.length; i++) {
			list.addParameterValue(pds[i]);
		}
		return list;
	}

	private SpecialFields getSpecialFields(String userName, Date modifyDate) {
		SpecialFields sf = new SpecialFields();
		sf.setUserName(new DbChar(userName));
		// Print date and time use the current clock, while the modified date and time come from
		// modifyDate, which must not be null.
		Date date = new Date();
		sf.setModifiedDate(new DbDate(new java.sql.Date(modifyDate.getTime())));
		sf.setModifiedTime(new DbTime(new Time(modifyDate.getTime())));
		sf.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
		sf.setPrintTime(new DbTime(new Time(date.getTime())));
		return sf;
	}
	
	/**
	 * Requires a prior makeResultSet call, since dataService and rawDataId are only set there.
	 */
	public void close() throws DSException {
		dataService.closeQuery(rawDataId);
		dataService.clear();
	}
}
