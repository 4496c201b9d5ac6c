package jet.api;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.api.wsdl20.Service;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;
import javax.xml.namespace.QName;

import jet.JRException;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.exception.ParseFormulaFailedException;
import jet.rptservice.api.ISecurityProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.webservice.wsdl_1.JetUOperation;
import jet.universe.webservice.wsdl_1.JetUPortType;
import jet.universe.webservice.wsdl_1.JetUService11;
import toolkit.db.DbTools;

/**
 * Catalog API.
 * 
 */
public class CatalogAPI extends API
{

	protected static SecurityData secData = null;

	// URL prefix of ODBC connections
	private static final String BuildDefaultUniverse = "jdbc:odbc:";

	// universe this API works on
	JetUUniverse cat;

	// Whether formulas are parsed right away when one is inserted into a
	// data source.
	private boolean enabled = true;

	// When true, parse errors of inserted summaries are not reported.
	private boolean CreateCatalog = false;

	ISecurityProvider securityProvider = null;

	// Adds a formula to the default data source. Returns the handle.
	public String insert(String resourceId, String javaFormula,
			String qualifiedResourceId)
	{
		return insert(getDefaultDataSourceName(), resourceId, javaFormula,
				qualifiedResourceId);
	}

	public String insert(String dataSourceName, String resourceId,
			String javaFormula, String qualifiedResourceId)
	{
		clearMsg();

		// Every public entry point makes cat the current universe before looking anything up or
		// adding to it.
		JetUUniverse.setUniverse(cat);

		JetUDatabase dbase = null;
		Vector dbases = null;

		// A null or empty name selects the default data source; a named one must already exist
		// here, since this method does not create it.
		if (dataSourceName != null && dataSourceName.length() != 0)
		{
			dbase = cat.getDatabase(dataSourceName);
		}
		else
		{
			dbase = cat.getDatabase();
		}
		if (dbase == null)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ javaFormula + "\",\"" + qualifiedResourceId
					+ "):insert formula failed. Void data source name.");
			return null;
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, resourceId, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ javaFormula + "\",\"" + qualifiedResourceId
					+ "):" + resourceId + " already exists.");
			return null;
		}
		JetUFormula formula = dbase.addFormula(resourceId, javaFormula,
				qualifiedResourceId);
		if (formula == null)
		{
			setError("insert(\"" + resourceId + "\",\"" + javaFormula + "\",\""
					+ qualifiedResourceId + "):insert formula failed");
			return null;
		}

		// After add the formula to dbase, gengerate its handle.
		dbase.setFormulaModified(true);

		// Inserting a formula reparses the formulas of the whole data source. A parse failure is
		// only recorded; the formula stays added and its handle is still returned.
		if (enabled)
		{
			try
			{
				dbase.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e)
			{
				setError(e);
			}
		}
		// The handle is the object's qualified name; it is stored so later calls can find the
		// object by that handle.
		String handle = formula.getQualifyName();
		handles.put(handle, formula);
		notifyReference(formula, 0);

		// Return the handle.
		return handle;
	}

	// Adds a summary to the default data source. Returns the handle.
	public String insert(String resourceId, String field, int sumType,
			String formulaName, String filterFormulaName)
	{
		return insert(getDefaultDataSourceName(), resourceId, field, sumType,
				formulaName, filterFormulaName);
	}

	public String insert(String dataSourceName, String resourceId,
			String field, int sumType, String formulaName, String filterFormulaName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		// The summary type code is turned into its function name before anything is looked up.
		String sumTypeName = mapFunction(sumType);
		Vector dbases = null;

		JetUDatabase dbase = null;
		if (dataSourceName != null && dataSourceName.length() != 0)
		{
			dbase = cat.getDatabase(dataSourceName);
		}
		else
		{
			dbase = cat.getDatabase();
		}
		if (dbase == null)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ field + "\",\"" + sumType + "\",\"" + formulaName + "\",\""
					+ filterFormulaName + "\"):insert summary failed");
			return null;
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, resourceId, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + resourceId + "\",\""
					+ field + "\",\"" + sumType + "\",\"" + formulaName + "\",\""
					+ filterFormulaName + "\"):" + resourceId + " already exists.");
			return null;
		}

		JetUSummary summary = dbase.addSummary(resourceId, field, sumTypeName,
				formulaName, filterFormulaName);
		if (summary == null)
		{
			setError("insert(\"" + resourceId + "\",\"" + field + "\",\""
					+ sumType + "\",\"" + formulaName + "\",\"" + filterFormulaName
					+ "\"):insert summary failed");
			return null;
		}

		dbase.setFormulaModified(true);

		try
		{
			if (enabled == false && CreateCatalog == false)
			{
				// Formulas are not parsed on insert, so a summary that refers
				// to formulas of this data source may fail to parse; parse
				// errors are not reported from then on.
				JetUFormula formula1 = dbase.getFormulaByResourceName(formulaName);
				JetUFormula formula2 = null;
				if (filterFormulaName != null)
				{
					formula2 = dbase.getFormulaByResourceName(filterFormulaName);
				}
				// Either formula being found in this data source is enough; the filter formula is
				// looked up only when its name is not null.
				if (formula1 != null || formula2 != null)
				{
					// Once set, this flag silences summary parse errors for every later summary
					// insert on this object; nothing in this class sets it back to false.
					CreateCatalog = true;
				}
			}
			dbase.parseSummary(summary);
		}
		catch (ParseFormulaFailedException e)
		{
			// The summary stays added and its handle is still returned even when parsing fails;
			// the error is only recorded, and only while CreateCatalog is false.
			if (!CreateCatalog)
			{
				setError(e);
			}
		}

		// After add the summary to dbase, gengerate its handle.
		String handle = summary.getQualifyName();
		handles.put(handle, summary);
		notifyReference(summary, 0);

		// Return the handle.
		return handle;
	}

	// add File Query. Return the handle.
	public String insert(String qualifier, String SQLFullName)
	{
		return insertSql(null, null, qualifier, SQLFullName);
	}

	public String insertSql(String dataSourceName, String qualifier,
			String SQLFullName)
	{
		return insertSql(dataSourceName, null, qualifier, SQLFullName);
	}

	public String insertSql(String dataSourceName, String connectionName,
			String qualifier, String SQLFullName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		// The name is checked with an empty data source name here, not with dataSourceName.
		if (isNameExist("", qualifier, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + connectionName + "\",\""
					+ qualifier + "\",\"" + SQLFullName + "\"):" + qualifier
					+ " already exists.");
			return null;
		}

		try
		{
			// The file is opened and closed at once only to check that it exists and can be read
			// before a query is built from it. FileNotFoundException is a subclass of IOException,
			// so it must be caught first.
			FileReader fr = new FileReader(SQLFullName);
			fr.close();
		}
		catch (FileNotFoundException e0)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + connectionName
					+ "\",\"" + qualifier + "\",\"" + SQLFullName + "\"):File "
					+ SQLFullName + " cannot be found. Please verify the path and name");
			return null;
		}
		catch (IOException e1)
		{
			setError("insert(\"" + qualifier + "\",\"" + SQLFullName + "\"):File "
					+ SQLFullName + " cannot be loaded.");
			return null;
		}
		try
		{
			JetUConnection conn = IsMappingNameOK(dataSourceName, connectionName);
			if (conn == null)
			{
				setError("insert(\"" + qualifier + "\",\"" + SQLFullName
						+ "\"):there is no connection in current universe. "
						+ "Please insert a connection first.");
				return null;
			}
			// The query is tied to the connection's own data source and name, taken from conn
			// rather than from the arguments.
			JetUFileQuery myFileQuery = conn
					.addFileQuery(
							qualifier,
							FileQuery.createFileQuery(SQLFullName, cat,
									conn.getDatabase().getResourceName(), null,
									conn.getResourceName(), null));

			if (myFileQuery == null)
			{
				setError("insert(\"" + dataSourceName + "\",\"" + connectionName
						+ "\",\"" + qualifier + "\",\"" + SQLFullName
						+ "\"):can not insert this SQL file into " + "connection.");
				return null;
			}

			String handle = null;
			handle = myFileQuery.getQualifyName();
			handles.put(handle, myFileQuery);
			createHandles(myFileQuery, handle);
			notifyReference(myFileQuery, 0);
			return handle;
		}
		catch (BadFileQueryException e)
		{
			String errName = "insert(\"" + dataSourceName + "\",\"" + connectionName
					+ "\",\"" + qualifier + "\",\"" + SQLFullName + "\"):"
					+ SQLFullName + " is not a valid  SQL file.\n";
			setError(errName + (e.getMessage()));
			return null;
		}
	}

	/**
	 * Replaces the SQL file of an existing File Query.
	 */
	public String updateSQLFile(String qualifier, String SQLFullName)
	{
		return updateSQLFile(null, qualifier, SQLFullName);
	}

	/**
	 * Replaces the SQL file of an existing File Query of the given data source.
	 */
	public String updateSQLFile(String dataSourceName, String qualifier,
			String SQLFullName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		JetUConnection conn = IsMappingNameOK(dataSourceName, null);
		if (conn == null)
		{
			setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ SQLFullName + "\"):" + "there is no connection in current "
					+ "universe. Please insert a connection first.");
			return null;
		}

		// The File Query must exist already.
		JetUFileQuery myFileQuery = conn.GetFileQueryByResourceName(qualifier);
		// A missing File Query only records an error and falls through to the final return.
		if (myFileQuery == null)
		{
			setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ SQLFullName + "\"):Cannot find SQL " + qualifier + '.');
		}
		else
		{
			try
			{
				FileReader fr = new FileReader(SQLFullName);
				fr.close();
				myFileQuery.setFileQuery(FileQuery.createFileQuery(SQLFullName,
						cat, myFileQuery.getDatabase().getResourceName(), null,
						conn.getResourceName(), null));

				notifyReference(myFileQuery, 2);

				String handle = myFileQuery.getQualifyName();
				createHandles(myFileQuery, handle);

			}
			catch (FileNotFoundException e0)
			{
				setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
						+ SQLFullName + "\"):File " + SQLFullName
						+ " cannot be found. Please verify the path and name");
				return null;
			}
			catch (IOException e1)
			{
				setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
						+ SQLFullName + "\"):File " + SQLFullName + " cannot be loaded.");
				return null;
			}
			catch (BadFileQueryException e)
			{
				setError("update(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
						+ SQLFullName + "\"):File " + SQLFullName + " is a " + "bad file query.");
				return null;
			}
		}
		// Success also reaches this line, so this method returns null on every path; only the
		// error message tells a failed update from a successful one.
		return null;
	}

	// Adds a JDBC connection to the default data source. Returns the handle.
	public String insert(boolean odbc, String qualifier, String field1,
			String url, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		// An empty driver name is treated as no driver.
		if (driver != null && driver.length() == 0)
		{
			driver = null;
		}

		// Default settings, including the date "yyyy-MM-dd", time "HH:mm:ss" and timestamp
		// "yyyy-MM-dd HH:mm:ss.SSS" patterns.
		ConnectionInfo ci = new ConnectionInfo("", "", 0, 0, "", DbTools.sQuoteChar,
				0, "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", false, 0, 1);
		return insert(getDefaultDataSourceName(), odbc, qualifier, field1, url,
				driver, ci);
	}

	public String insert(String dataSourceName, boolean odbc, String qualifier,
			String field1, String url, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		if (driver != null && driver.length() == 0)
		{
			driver = null;
		}
		ConnectionInfo ci = new ConnectionInfo("", "", 0, 0, "", DbTools.sQuoteChar,
				0, "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", false, 0, 1);
		return insert(dataSourceName, odbc, qualifier, field1, url, driver, ci);
	}

	public String insert(boolean odbc, String qualifier, String field1,
			String url, String driver, ConnectionInfo ci)
	{
		return insert(getDefaultDataSourceName(), odbc, qualifier, field1, url,
				driver, ci);
	}

	public String insert(String dataSourceName, boolean odbc, String qualifier,
			String field1, String url, String driver, ConnectionInfo ci)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);

		JetUDatabase dbase = null;
		Vector dbases = null;

		// A named data source that does not exist yet is created; with no name, the default data
		// source must already exist.
		if (dataSourceName != null && dataSourceName.length() > 0)
		{
			dbase = cat.getDatabase(dataSourceName);
			if (dbase == null)
			{
				dbase = cat.addDatabase(dataSourceName);
			}
		}
		else
		{
			dbase = cat.getDatabase();
			if (dbase == null)
			{
				// The password is always written as asterisks, so it never appears in the error
				// text.
				setError("insert(\"" + dataSourceName + "," + odbc + "\",\""
						+ qualifier + "\",\"" + field1 + "\",\"" + url + "\",\""
						+ ci.getUID() + "\",\"" + "******" + "\",\"" + driver
						+ "\"):  Please insert a datasource first.");
				return null;
			}
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, qualifier, cat) == true)
		{
			setError("insert(\"" + dataSourceName + "," + odbc + "\",\"" + qualifier
					+ "\",\"" + field1 + "\",\"" + url + "\",\"" + ci.getUID()
					+ "\",\"" + "******" + "\",\"" + driver + "\"):" + qualifier
					+ " already exists.");
			return null;
		}

		try
		{
			JetUJDBCConnection myConn;
			// For ODBC the url is only the part after the prefix and the driver argument is not
			// used, e.g. url "Sales" becomes "jdbc:odbc:Sales".
			if (odbc == true)
			{
				myConn = new JetUJDBCConnection(qualifier, field1,
						BuildDefaultUniverse + url, ci.getUID(), ci.getPSWD(),
						ci.getQualifiedNamePattern(), null);
			}
			else
			{
				myConn = new JetUJDBCConnection(qualifier, field1, url, ci.getUID(),
						ci.getPSWD(), ci.getQualifiedNamePattern(), driver);
			}

			myConn.setOuterJoinMarker(ci.getOuterJoinMarker());
			myConn.setQualifiedNamePattern(ci.getQualifiedNamePattern());
			myConn.setDateFormat(ci.getDateFormat());
			myConn.setTimeFormat(ci.getTimeFormat());
			myConn.setTimestampFormat(ci.getTimestampFormat());
			// Saved before the support info step and applied after it, so the pattern given in ci
			// is the one the connection keeps whatever that step does.
			int inputparapattern = ci.getExtraNamePattern();

			// A pattern of 1 takes the extra name and quote characters from ci; any other value
			// asks the connection for them. A failed fetch only records an error, and the
			// connection is still added below.
			if (ci.getExtraNamePattern() == 1)
			{
				myConn.getSupportInfo().setExtraNameChar(ci.getExtraNameChar());
				myConn.getSupportInfo().setQuoteChar(ci.getQuoteNameChar());
			}
			else
			{
				try
				{
					myConn.fetchSupportInfo();

				}
				catch (SQLException f)
				{
					setError("insert(\"" + dataSourceName + "," + odbc + "\",\""
							+ qualifier + "\",\"" + field1 + "\",\"" + url + "\",\""
							+ ci.getUID() + "\",\"" + "******" + "\",\"" + driver
							+ "\") : invalid strExtraNamePattern "
							+ ci.getExtraNamePattern() + '.');

				}
				catch (ClassNotFoundException e)
				{
					setError("insert(\"" + dataSourceName + "," + odbc + "\",\""
							+ qualifier + "\",\"" + field1 + "\",\"" + url + "\",\""
							+ ci.getUID() + "\",\"" + "******" + "\",\"" + driver
							+ "\") : invalid strExtraNamePattern "
							+ ci.getExtraNamePattern() + '.');
				}
			}
			myConn.setExtraNamePattern(inputparapattern);
			myConn.setEncodingPattern(ci.getEncodingPattern());
			myConn.setTransactionIsolation(ci.getTransactionIsolation());
			myConn.setReadOnly(ci.getReadOnly());
			myConn.setUptoDateSupportInfo(ci.getUptoDateSI());

			// The connection is added to the data source only after all its settings are applied;
			// its handle is then stored, but no reference notification is sent.
			dbase.addConnection(myConn);
			
			String handle = myConn.getQualifyName();
			handles.put(handle, myConn);
			return handle;
		}
		catch (ClassNotFoundException e)
		{
			setError("insert(\"" + dataSourceName + "," + odbc + "\",\"" + qualifier
					+ "\",\"" + field1 + "\",\"" + url + "\",\"" + ci.getUID()
					+ "\",\"" + "******" + "\",\"" + driver + "\") : invalid driver "
					+ driver + '.');
		}
		catch (SQLException e)
		{
			setError("insert(\"" + dataSourceName + "," + odbc + "\",\"" + qualifier
					+ "\",\"" + field1 + "\",\"" + url + "\",\"" + ci.getUID()
					+ "\",\"" + "******" + "\",\"" + driver + "\") : invalid URL "
					+ url + '.');
		}
		return null;
	}

	public String insertWSDLConnection(String dataSourceName, String qualifier,
			String field1, String wsdlURL, int urlType, ConnectionInfo ci)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUDatabase dbase = null;
		if (dataSourceName != null && dataSourceName.length() > 0)
		{
			dbase = cat.getDatabase(dataSourceName);
			if (dbase == null)
			{
				dbase = cat.addDatabase(dataSourceName);
			}
		}
		else
		{
			dbase = cat.getDatabase();
			if (dbase == null)
			{
				return null;
			}
		}

		// Report an error if the name already exists.
		if (isNameExist(dataSourceName, qualifier, cat))
		{
			setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ field1 + "\",\"" + wsdlURL + "\",\"" + ci + "\"):" + qualifier
					+ " already exists.");
			return null;
		}
	
		
		try
		{
			JetUWebServiceConnection myConn = new JetUWebServiceConnection(wsdlURL,
					urlType, null, null, ci.getWSDLTimeOut());
			myConn.setResourceName(qualifier);
			// For a WSDL 2.0 description, one operation connection is made for each interface
			// operation of each service; null results are skipped.
			if (myConn.getWsdlVersion() == "20")
			{
				Service[] services = myConn.getMemDescription().getServices();
				for (int i = 0; i < services.length; ++i)
				{
					QName curServiceName = services[i].getName();
					// create operation connections for every single operation
					InterfaceOperation[] ops = services[i].getInterface()
							.getInterfaceOperations();
					for (int j = 0; j < ops.length; j++)
					{
						JetUWSOperationConnection operationCon = myConn
								.createOperationConnection(curServiceName, ops[j].getName());
						if (operationCon != null)
						{
							myConn.addOperationConnection(operationCon);
						}
					}
				}
			}
			else if (myConn.getWsdlVersion() == "11")
			{
				Vector services = myConn.getDefinition().getServices();

				QName curServiceName = null;
				QName curPortTypeName = null;
				QName curOperationName = null;
				for (int i = 0; i < services.size(); ++i)
				{
					curServiceName = ((JetUService11) services.get(i)).getQName();
					Vector portTypes = ((JetUService11) services.get(i))
							.getRelatedPortTypes();
					for (int j = 0; j < portTypes.size(); ++j)
					{
						curPortTypeName = ((JetUPortType) portTypes.get(j)).getQName();
						Vector operations = ((JetUPortType) portTypes.get(j))
								.getRelatedOperations();
						for (int k = 0; k < operations.size(); ++k)
						{

							JetUWSOperationConnection operationCon = myConn
									.createOperationConnection(curServiceName,
											curPortTypeName, ((JetUOperation) operations
													.get(k)).getQName());
							if (operationCon != null)
							{
								myConn.addOperationConnection(operationCon);
							}
						}
					}
				}
			}

			myConn.setQualifiedNamePattern(ci.getQualifiedNamePattern());
			myConn.setDateFormat(ci.getDateFormat());
			myConn.setTimeFormat(ci.getTimeFormat());
			myConn.setTimestampFormat(ci.getTimestampFormat());

			// Same rule as for JDBC connections: 1 takes the characters from ci, anything else
			// fetches them, and a failed fetch is only recorded.
			if (ci.getExtraNamePattern() == 1)
			{
				myConn.getSupportInfo().setExtraNameChar(ci.getExtraNameChar());
				myConn.getSupportInfo().setQuoteChar(ci.getQuoteNameChar());
			}
			else
			{
				try
				{
					myConn.fetchSupportInfo();

				}
				catch (SQLException f)
				{
					setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
							+ field1 + "\",\"" + wsdlURL + "\",\"" + ci
							+ "\") : invalid strExtraNamePattern " + ci.getExtraNamePattern()
							+ '.');

				}
				catch (ClassNotFoundException e)
				{
					setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
							+ field1 + "\",\"" + wsdlURL + "\",\"" + ci
							+ "\") : invalid strExtraNamePattern " + ci.getExtraNamePattern()
							+ '.');
				}
			}
			myConn.setEncodingPattern(ci.getEncodingPattern());

			dbase.addConnection(myConn);
			String handle = myConn.getQualifyName();
			handles.put(handle, myConn);
			return handle;
		}
		catch (JRException e1)
		{
			setError("insert(\"" + dataSourceName + "\",\"" + qualifier + "\",\""
					+ field1 + "\",\"" + wsdlURL + "\",\"" + ci + "\") : invalid URL "
					+ wsdlURL + '.');
		}
		return null;
	}

	/**
	 * Static, so the security data is shared by every CatalogAPI instance.
	 */
	public static void setSecurityData(SecurityData secData)
	{
		CatalogAPI.secData = secData;
	}

	public void setSecurityProvider(ISecurityProvider provider)
	{
		securityProvider = provider;
	}

	public QName[] getWSDLServices(String handle)
	{
		clearMsg();
		QName[] rtn = null;
		JetObject obj = getObj(handle);
		// An invalid handle sets an error. A missing description or service list returns null with
		// no error, and a description with no services gives an empty array.
		if (obj == null || !(obj instanceof JetUWebServiceConnection))
		{
			setError("getWSDLServices(" + "\"" + handle + "\"): invalid handle.");
			return rtn;
		}
		Description desc = ((JetUWebServiceConnection) obj).getMemDescription();
		if (desc == null)
			return rtn;
		Service[] services = desc.getServices();
		if (services == null)
			return rtn;
		rtn = new QName[services.length];
		for (int i = 0; i < services.length; i++)
		{
			rtn[i] = services[i].getName();
		}
		return rtn;

	}

	public QName[] getWSDLOperations(String handle, QName service)
	{
		clearMsg();
		QName[] rtn = null;
		JetObject obj = getObj(handle);
		if (obj == null || !(obj instanceof JetUWebServiceConnection))
		{
			setError("getWSDLOperations(" + "\"" + handle + "\"" + ", \"" + service
					+ "\"): invalid handle.");
			return rtn;
		}
		Description desc = ((JetUWebServiceConnection) obj).getMemDescription();
		// With no description, null is returned and no error is set.
		if (desc == null)
		{
			return rtn;
		}
		// An unknown service name sets an error and returns null.
		Service ser = desc.getService(service);
		if (ser == null)
		{
			setError("getWSDLOperations(" + "\"" + handle + "\"" + ", \"" + service
					+ "\"): invalid service name.");
			return rtn;
		}
		InterfaceOperation[] ops = ser.getInterface().getInterfaceOperations();
		rtn = new QName[ops.length];
		for (int i = 0; i < ops.length; i++)
		{
			rtn[i] = ops[i].getName();
		}
		return rtn;
	}

	public ConnectionInfo getConnectionInfo()
	{
		// Returns null when the lookup yields no connection.
		JetUJDBCConnection myConn = this.BuildDefaultUniverse(null, null);
		if (myConn == null)
		{
			return null;
		}

		// The copy includes the connection's password.
		ConnectionInfo ci = new ConnectionInfo(myConn.getUID(), myConn.getPSWD(),
				myConn.getQualifiedNamePattern(), myConn.getExtraNamePattern(), myConn
						.getSupportInfo().getExtraNameChar(), myConn.getSupportInfo()
						.getQuoteChar(), myConn.getEncodingPattern(), myConn
						.getDateFormat(), myConn.getTimeFormat(), myConn
						.getTimestampFormat(), myConn.isUptoDateSupportInfo(), myConn
						.getTransactionIsolation(), myConn.getReadOnly());
		// The outer join marker is not passed to the constructor, so it has to be copied
		// separately.
		ci.setOuterJoinMarker(myConn.getOuterJoinMarker());
		return ci;
	}

	public ConnectionInfo getConnectionInfo(String dataSource)
	{
		JetUJDBCConnection myConn = this.BuildDefaultUniverse(dataSource, null);
		if (myConn == null)
		{
			return null;
		}

		ConnectionInfo ci = new ConnectionInfo(myConn.getUID(), myConn.getPSWD(),
				myConn.getQualifiedNamePattern(), myConn.getExtraNamePattern(), myConn
						.getSupportInfo().getExtraNameChar(), myConn.getSupportInfo()
						.getQuoteChar(), myConn.getEncodingPattern(), myConn
						.getDateFormat(), myConn.getTimeFormat(), myConn
						.getTimestampFormat(), myConn.isUptoDateSupportInfo(), myConn
						.getTransactionIsolation(), myConn.getReadOnly());
		ci.setOuterJoinMarker(myConn.getOuterJoinMarker());
		return ci;
	}

	public ConnectionInfo getConnectionInfo(String dataSource, String connection)
	{
		JetUJDBCConnection myConn = this.BuildDefaultUniverse(dataSource, connection);
		if (myConn == null)
		{
			return null;
		}

		ConnectionInfo ci = new ConnectionInfo(myConn.getUID(), myConn.getPSWD(),
				myConn.getQualifiedNamePattern(), myConn.getExtraNamePattern(), myConn
						.getSupportInfo().getExtraNameChar(), myConn.getSupportInfo()
						.getQuoteChar(), myConn.getEncodingPattern(), myConn
						.getDateFormat(), myConn.getTimeFormat(), myConn
						.getTimestampFormat(), myConn.isUptoDateSupportInfo(), myConn
						.getTransactionIsolation(), myConn.getReadOnly());
		ci.setOuterJoinMarker(myConn.getOuterJoinMarker());
		return ci;
	}

	public String insert(String qualifier, String SQLString, String field1, int type)
	{
		return insertTable(getDefaultDataSourceName(), null, field1, qualifier,
				SQLString, field1, type, null);
	}

	public String insert(String qualifier, String SQLString, String field1, int type,
			boolean moveFieldName)
	{
		// When moveFieldName is true the prefix is "_"; otherwise no prefix is passed.
		return insertTable(getDefaultDataSourceName(), null, field1, qualifier,
				SQLString, field1, type, moveFieldName ? "_" : null);
	}

	public String insert(String connectionName, String qualifier,
			String SQLString, String field1, int type, boolean moveFieldName)
	{
		return insert(connectionName, qualifier, SQLString, field1, type,
				moveFieldName ? "_" : null);
	}

	/**
	 * Uses the default data source.
	 */
	public String insert(String connectionName, String qualifier,
			String SQLString, String field1, int type, String prefix)
	{
		return insert(getDefaultDataSourceName(), connectionName, qualifier,
				SQLString, field1, type, prefix);
	}
}
