/*
 * Runs a stored procedure whose parameters are described entirely by properties rather than by
 * database metadata. The constructor fills a table from upper-case type names to java.sql.Types
 * codes. getResultSet adds a ref-cursor descriptor, loadParamSpecs turns the OUTPARAM and
 * INPARAMVALUE strings into ProcParaInfo entries, and the inherited run binds each at its stated
 * index and executes the call.
 */
package jet.datasource;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.ProcParaInfo;

public abstract class SeamlessProcedureUDSWorker extends ProcedureUDSWorker {

	/**
	 * Maps an upper-case type name to its JDBC type code; loadParamSpecs turns a missing name into
	 * UNKONWTYPE.
	 */
	Hashtable mapping = new Hashtable();

	public SeamlessProcedureUDSWorker(Connection con, Connection userConn,
			JdbcDriversConfig jdbcDriversConfig) {
		super(con, userConn, jdbcDriversConfig);
		mapping.put("BIT", new Integer(Types.BIT));
		mapping.put("TINYINT", new Integer(Types.TINYINT));
		mapping.put("SMALLINT", new Integer(Types.SMALLINT));
		mapping.put("INTEGER", new Integer(Types.INTEGER));

		mapping.put("BIGINT", new Integer(Types.BIGINT));
		mapping.put("FLOAT", new Integer(Types.FLOAT));
		mapping.put("REAL", new Integer(Types.REAL));
		mapping.put("DOUBLE", new Integer(Types.DOUBLE));
		mapping.put("NUMERIC", new Integer(Types.NUMERIC));
		mapping.put("DECIMAL", new Integer(Types.DECIMAL));
		mapping.put("CHAR", new Integer(Types.CHAR));
		mapping.put("VARCHAR", new Integer(Types.VARCHAR));
		mapping.put("LONGVARCHAR", new Integer(Types.LONGVARCHAR));
		mapping.put("DATE", new Integer(Types.DATE));
		mapping.put("TIME", new Integer(Types.TIME));
		mapping.put("TIMESTAMP", new Integer(Types.TIMESTAMP));
		mapping.put("BINARY", new Integer(Types.BINARY));
		mapping.put("VARBINARY", new Integer(Types.VARBINARY));

		mapping.put("LONGVARBINARY", new Integer(Types.LONGVARBINARY));
		mapping.put("NULL", new Integer(Types.NULL));
		mapping.put("OTHER", new Integer(Types.OTHER));
		// OBJECT maps to JAVA_OBJECT, the only key that differs from its constant's name.
		mapping.put("OBJECT", new Integer(Types.JAVA_OBJECT));
		mapping.put("DISTINCT", new Integer(Types.DISTINCT));
		mapping.put("STRUCT", new Integer(Types.STRUCT));
		mapping.put("ARRAY", new Integer(Types.ARRAY));
		mapping.put("BLOB", new Integer(Types.BLOB));
		mapping.put("CLOB", new Integer(Types.CLOB));

		mapping.put("REF", new Integer(Types.REF));
		mapping.put("DATALINK", new Integer(Types.DATALINK));
		mapping.put("BOOLEAN", new Integer(Types.BOOLEAN));

	}

	/**
	 * Splits a spec list into ProcParaInfo entries of the given kind and appends them to
	 * vecParams. Specs are separated by semicolons and fields by commas; backslash-semicolon and
	 * backslash-comma escape those separators through the two-step replaceAll swaps.
	 */
	private void loadParamSpecs(String str, int type) {
		if (str == null || str.trim().length() < 0) {
			return;
		}

		if (str != null) {
			str = replaceAll(str, strParaValueTranferSymbolV9,
					strParaValueReplaceSymbolV9);
			MyStringTokenizer st = new MyStringTokenizer(str,
					strParaTypeSeparatorV9);

			while (st.hasMoreTokens()) {
				Vector vecParamInfo = null;
				// Output specs get an empty first field, so their fields shift by one: VARCHAR,2
				// yields name empty, type VARCHAR, index 2, while input abc,INTEGER,3 yields first
				// field abc, type INTEGER, index 3.
				if (type == DatabaseMetaData.procedureColumnOut
						|| type == DatabaseMetaData.procedureColumnInOut) {
					vecParamInfo = new Vector();
					vecParamInfo.add("");
				} else {
					vecParamInfo = new Vector();
				}

				String vecstr = st.nextToken();

				// Restores escaped semicolons in the token, then hides escaped commas as a lone
				// backslash before the comma split; each field then turns that backslash back into
				// a comma.
				vecstr = replaceAll(vecstr, strParaValueReplaceSymbolV9,
						strParaTypeSeparatorV9);
				vecstr = replaceAll(vecstr, strParaValueTranferSymbol,
						strParaValueReplaceSymbol);
				MyStringTokenizer st1 = new MyStringTokenizer(vecstr,
						strParaValueSeparator);
				while (st1.hasMoreTokens()) {
					String strl = st1.nextToken();

					if (strl != null) {
						strl = strl.trim();
						strl = replaceAll(strl, strParaValueReplaceSymbol,
								strParaValueSeparator);
					}
					vecParamInfo.add(strl);
				}

				// A spec needs at least two fields for an output and three for an input, or get
				// throws; fields after the index are ignored.
				String name = (String) vecParamInfo.get(0);
				String dataTypeName = (String) vecParamInfo.get(1);
				// The lookup ignores letter case because the name is upper-cased; unknown names
				// get UNKONWTYPE.
				Integer i = (Integer) mapping.get(dataTypeName.toUpperCase());
				int dataTypeId;
				if (i == null) {
					dataTypeId = UNKONWTYPE;
				} else {
					dataTypeId = i.intValue();
				}

				// The index is the JDBC parameter position used when binding; a non-numeric index
				// throws NumberFormatException.
				int index = Integer.parseInt((String) vecParamInfo.get(2));

				// The first field goes in as the last constructor argument; the kind passed in,
				// not the spec, decides input or output.
				ProcParaInfo itemInfo = new ProcParaInfo(index, "", type,
						dataTypeId, dataTypeName, 0, 0, (short) 0, (short) 0,
						(short) 0, false, name);
				vecParams.add(itemInfo);

			}
		}
	}

	@Override
	public ResultSet getResultSet(Properties properties)
			throws JRUserDataSourceException {

		try {

			strOwnerName = properties.getProperty("OWNER");
			strProcName = properties.getProperty("PROCNAME");
			strCallStatement = properties.getProperty("SQL");
			strRefCursorIndex = properties.getProperty("REFCURSORINDEX");
			// REFCURSORINDEX is required; a missing value fails to parse and is rethrown as
			// JRUserDataSourceException.
			this.REFCURSORParamIndex = Integer.parseInt(strRefCursorIndex);

			// The cursor descriptor is added first; because binding uses each entry's own index,
			// the order in the vector does not matter.
			vecParams.add(new ProcParaInfo(REFCURSORParamIndex, "",
					getCursorType(), 0, "Types.REF", 0, 0, (short) 0,
					(short) 0, (short) 0, false, ""));

			strOutParam =
					properties.getProperty("OUTPARAM");
			if (strOutParam != null) {
				try {
					strOutParam = new String(strOutParam.getBytes("8859_1"),
							"UTF8");
				} catch (UnsupportedEncodingException e) {
					throw new JRUserDataSourceException(e.getMessage());
				}
			}
			// Outputs are loaded before inputs; a missing OUTPARAM or INPARAMVALUE adds nothing.
			loadParamSpecs(strOutParam, DatabaseMetaData.procedureColumnOut);

			strParams =
					properties.getProperty("INPARAMVALUE");
			if (strParams != null) {
				try {
					strParams = new String(strParams.getBytes("8859_1"),
							"UTF8");
				} catch (UnsupportedEncodingException e) {
					throw new JRUserDataSourceException(e.getMessage());
				}
			}
			loadParamSpecs(strParams, DatabaseMetaData.procedureColumnIn);
			run();
		} catch (Exception e) {
			// Any failure is rethrown keeping only its message.
			throw new JRUserDataSourceException(e.getMessage());
		}

		return rs;
	}
}
