/*
 * Runs a stored procedure whose parameter list is read from the database's metadata, with values
 * and output positions taken from a Properties object. getResultSet clears the value and parameter
 * vectors, then loadProperties parses the settings, readParamColumns builds vecParams from the
 * metadata rows and assigns values, and the inherited run binds the parameters and executes the
 * call. Subclasses supply the DBMS-specific metadata query, cursor type, auto-commit handling and
 * result-set extraction.
 */
package jet.datasource;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.ProcParaInfo;

public abstract class NormalProcedureUDSWorker extends ProcedureUDSWorker {

	public NormalProcedureUDSWorker(Connection con, Connection userConn,
			JdbcDriversConfig jdbcDriversConfig) {
		super(con, userConn, jdbcDriversConfig);
	}

	private void loadProperties(Properties properties)
			throws JRUserDataSourceException {

		// get the properties
		strOwnerName =
				properties.getProperty("OWNER");
		strProcName =
				properties.getProperty("PROCNAME");
		strCallStatement =
				properties.getProperty("SQL");
		strRefCursorIndex =
				properties.getProperty("REFCURSORINDEX");
		// A missing or non-numeric REFCURSORINDEX throws NumberFormatException here, which
		// getResultSet rewraps.
		REFCURSORParamIndex = Integer.parseInt(strRefCursorIndex);
		strOutParam =
				properties.getProperty("OUTPARAMINDEX");
		if (strOutParam != null) {
			try {
				// Re-reads the string's ISO-8859-1 bytes as UTF-8, so text that arrived as Latin-1
				// characters becomes the characters those bytes encode.
				strOutParam = new String(strOutParam.getBytes("8859_1"),
						"UTF8");
			} catch (UnsupportedEncodingException e) {
				throw new JRUserDataSourceException(e.getMessage());
			}
		}

		// Each comma-separated token becomes an Integer position, so "2,3" gives outParamIndex the
		// entries 2 and 3; a token that is not a number throws NumberFormatException.
		if (strOutParam != null && strOutParam.trim().length() >= 0) {
			MyStringTokenizer userparaindex = new MyStringTokenizer(strOutParam,
					strParaValueSeparator);
			while (userparaindex.hasMoreTokens()) {
				String str = userparaindex.nextToken();
				if (str != null) {
					str = replaceAll(str, strParaValueReplaceSymbol,
							strParaValueSeparator);
				}
				this.outParamIndex.addElement(new Integer(str));
			}
		} else {
			// A single null keeps outParamIndex non-empty while matching no position, so every
			// later contains check is false.
			this.outParamIndex.add(null);
		}

		strParams =
				properties.getProperty("PARAMVALUE");
		if (strParams != null) {
			try {
				strParams = new String(strParams.getBytes("8859_1"), "UTF8");
			} catch (UnsupportedEncodingException e) {
				throw new JRUserDataSourceException(e.getMessage());
			}
		}

		// With no values, vecValues holds a single null, which assignParamValues hands to the
		// first input parameter if there is one.
		if (strParams == null || strParams.trim().length() < 1) {

			// stored proc without any parameters

			this.vecValues.addElement(null);
		} else {
			MyStringTokenizer st;

			if (strParams != null) {
				// Escaped commas are hidden before splitting: a\,b,c becomes a\b,c, splits into
				// a\b and c, and the per-token replace below turns the first back into a,b.
				strParams = replaceAll(strParams, strParaValueTranferSymbol,
						strParaValueReplaceSymbol);
				st = new MyStringTokenizer(strParams, strParaValueSeparator);

				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					if (str != null) {
						str = replaceAll(str, strParaValueReplaceSymbol,
								strParaValueSeparator);
					}
					this.vecValues.addElement(str);
				}
			}

		}
	}

	/**
	 * Hands values to input parameters in position order: starting after the placeholder at
	 * position 0, it skips the ref-cursor position and each listed output position, and gives each
	 * remaining non-null parameter the next entry of vecValues. vecValues must hold at least that
	 * many entries or elementAt throws.
	 */
	private void assignParamValues() {

		// loop until there is no more object in vecParams
		int count = vecParams.size();
		ProcParaInfo para = null;
		int j = 0;
		for (int i = 1; i < count; i++) {
			para = (ProcParaInfo) vecParams.elementAt(i);
			if (i == this.REFCURSORParamIndex)
				continue;
			if (outParamIndex.contains(new Integer(i)))
				continue;
			if (para != null) {
				para.setValue((String) vecValues.elementAt(j++));
			}
		}
	}

	/** get the procedure parameters' meta data, which is different between each DBMS */
	protected abstract ResultSet getProcedureColumns(DatabaseMetaData meta)
			throws SQLException;

	/**
	 * Builds vecParams so that each slot index equals the JDBC parameter position, with a
	 * placeholder in slot 0. Rows are read by the standard getProcedureColumns layout: 4 name, 5
	 * column kind, 6 SQL type, 7 type name, and 8 to 12 precision, length, scale, radix and
	 * nullability.
	 */
	private void readParamColumns() throws SQLException {
		DatabaseMetaData meta = con.getMetaData();
		ResultSet rsParaCols = getProcedureColumns(meta);

		// i advances only when a row is kept as an input, the ref cursor or a listed output, so an
		// unlisted output row does not use up a position.
		int i = 1;
		ProcParaInfo para = null;
		this.vecParams.addElement(new Object());

		Vector paraNames = new Vector(); // to record parameter names already
		// met
		int index = -1;

		while (rsParaCols.next()) {
			String name = rsParaCols.getString(4);
			// A repeated name is skipped, so only its first row counts.
			if (paraNames.indexOf(name) != -1) { // already met before
				continue;
			}
			paraNames.addElement(name);
			int columnType = rsParaCols.getInt(5);
			String colTypeName = rsParaCols.getString(7);
			// Inputs are tested first, so an input row at the ref-cursor position is still taken
			// as an input.
			if (columnType == DatabaseMetaData.procedureColumnIn) {
				// add it
				para = new ProcParaInfo(i, name, columnType, rsParaCols
						.getInt(6), colTypeName, rsParaCols.getInt(8),
						rsParaCols.getInt(9), rsParaCols.getShort(10), rsParaCols
								.getShort(11), rsParaCols.getShort(12), true,
						"");
				// Pads with nulls so setElementAt has a slot to write into; null slots are passed
				// over by assignParamValues and prepareParameter.
				while (i >= vecParams.size()) {
					vecParams.add(null);
				}
				vecParams.setElementAt(para, i++);
			}

			else if (i == REFCURSORParamIndex) { // cursor

				// Example: with REFCURSORINDEX 1 and rows for a cursor output, then inputs a and
				// b, the first row lands here at position 1, a at 2 and b at 3, giving
				// placeholder, cursor, a, b.
				para = new ProcParaInfo(REFCURSORParamIndex, "",
						this.getCursorType(), 2006, "Ref Cursor", 0, 0,
						(short) 0, (short) 0, (short) 0, false, "");

				while (i >= vecParams.size()) {
					vecParams.add(null);
				}
				vecParams.setElementAt(para, this.REFCURSORParamIndex);
				i++;
			}

			// check if this output parameter requires return value
			else if (this.outParamIndex.contains(new Integer(i))) {
				para = new ProcParaInfo(i, "",
						DatabaseMetaData.procedureColumnOut,
						rsParaCols.getInt(6), colTypeName, rsParaCols.getInt(8),
						rsParaCols.getInt(9), rsParaCols.getShort(10), rsParaCols
								.getShort(11), rsParaCols.getShort(12), false,
						"");

				while (i >= vecParams.size()) {
					vecParams.add(null);
				}
				vecParams.setElementAt(para, i++);
			}
		}
		rsParaCols.close();

		// Values are assigned only once every position is known, because the skips in
		// assignParamValues depend on the finished vecParams.
		assignParamValues();

	}

	@Override
	public ResultSet getResultSet(Properties properties)
			throws JRUserDataSourceException {

		try {
			this.properties = properties;
			// reset vectors
			this.vecValues.removeAllElements();
			// Both vectors are emptied because loadProperties and readParamColumns append to them.
			this.vecParams.removeAllElements();

			loadProperties(properties);
			readParamColumns();

			// run uses the freshly built vecParams and strCallStatement and leaves its result in
			// rs, which is returned below.
			run();
		} catch (Exception e) {
			// Every failure, including parse and SQL errors, is rethrown as
			// JRUserDataSourceException carrying only the original message.
			throw new JRUserDataSourceException(e.getMessage());
		}
		return rs;
	}
}
