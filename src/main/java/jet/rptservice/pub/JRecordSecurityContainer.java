/*
 * Works out, for one data set and user, which row-level restriction a report query must apply, and
 * exposes it through getters. The three-argument constructor does all the work: it picks a
 * category (no security, per-column record conditions, or an ACL policy) and fills either the
 * comparer vector or the ACL groups with their WHERE text and expression. It sets
 * noRecordForSecurity when security applies but the user gets nothing that would allow rows. The
 * getters return null outside their own category or when rows are denied. getMappingNamesInRLS
 * builds on them so that hasParameters and getParamNamesInRLS can find the names that are universe
 * parameters. No method after the constructors assigns a field.
 */
package jet.rptservice.pub;

import com.mirevo.api.datatypes.Types;
import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbArray;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.RLSTools;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JRecordSecurityContainer {
	
	/**
	 * Category values returned by getCategory; getWhereStringForAcl and getConditionForRecord
	 * check the category before returning anything.
	 */
	public static final int NO_SECURITY = 0;

	public static final int RECORD_SECURITY = 1;

	public static final int ACL = 2;
	
	/**
	 * Set when security applies but the user may see no rows; the getters then return null, which
	 * looks like "no filter", so callers must check isNoRecordForSecurity to tell the two apart.
	 */
	private boolean noRecordForSecurity = false;

	private int category = NO_SECURITY;

	/**
	 * WHERE text built from vGrp, assigned only on the ACL path.
	 */
	private String aclWhere = null;
	
	// Vector<DbValueComparer>
	private Vector conditionsForRecord;
	
	/**
	 * ACL groups merged from the user's RLS policy; an empty result causes the constructor to deny
	 * all rows.
	 */
	private Vector vGrp = null;
	
	private IExpression vGrpExpression = null;
	
	/**
	 * universe and dataSet stay null unless the data set has record security; hasParameters and
	 * getParamNamesInRLS dereference dataSet only after getMappingNamesInRLS returns names, which
	 * never happens in those cases.
	 */
	private JetUUniverse universe;
	
	private JetRptDataSet dataSet;

	public JRecordSecurityContainer() {
		this(false);
	}
	
	/**
	 * true gives NO_SECURITY; false gives a RECORD_SECURITY container with no conditions and
	 * noRecordForSecurity set, so it denies every row.
	 */
	public JRecordSecurityContainer(boolean bNoSecurity) {
		if (bNoSecurity) {
			category = NO_SECURITY;
		}
		else {
			category = RECORD_SECURITY;
			noRecordForSecurity = true;
		}
	}

	/**
	 * Throws ParseException when a non-IN filter value on a date or time column does not match the
	 * connection's format.
	 */
	public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, RuntimeEnv runtimeEnv) throws ParseException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JRecordSecurityContainer()..., userName: " + runtimeEnv.getUserName() 
				+ " secData: " + runtimeEnv.getSecurityData() + " secCxt: " + runtimeEnv.getSecurityContext() 
				+ " secProvider: " + runtimeEnv.getSecurityProvider());
		
		// Returning here leaves universe and dataSet null.
		if (!dataSet.hasRecSec()) {
			category = NO_SECURITY;
			Tools.logTrace(6, "has no security, category = NO_SECURITY");
			return;
		}
		
		this.universe = universe;
		this.dataSet = dataSet;
		
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		// For a nonzero data resource type, the query name comes from the business view's query,
		// so column types below are looked up against that query.
		if (dataSet.getDataResourceType() != 0) {
			queryName = universe.getBV(dsName, dataSet.getBlName()).getQuery().getResourceName();
		}
		RecordSecurity recordSec = dataSet.getRecordSecurity();
		
		// A null user name becomes "" so the admin checks and the DbChar values are not built from
		// null.
		String userName = runtimeEnv.getUserName() == null ? "" : runtimeEnv.getUserName();
		String func = dataSet.getFunc();
		
		// The ACL path is taken only when there are neither record security nor a func column; a
		// func column alone still leads to the record-security branch.
		if (recordSec == null && 
			(func == null || func.length() <= 0)) {
			Tools.logTrace(6, "acl, category = acl");
			category = ACL;
			
			JetAcl acl = null;
			
			// Any failure to read the data set's ACL denies all rows rather than dropping the
			// filter.
			try {
				acl = dataSet.getAcl(universe);
			} catch (JSecurityEntryException e) {
				if (JRLog.isError(3))
					JRLog.error(3, e);
				
				noRecordForSecurity = true;
				Tools.logTrace(6, "get acl throw exception, bNoRecForSec = true.");
				return;
			}
			String securityGroup = dataSet.getSecuName();
			ISecurityProvider securityProvider = runtimeEnv.getSecurityProvider();
			// A provider ACL is fetched only when both the provider and the security group exist;
			// overrideAcl then combines it with the data set's ACL.
			JetAcl securityAcl = securityProvider == null ? null : 
				securityGroup == null ? null : securityProvider.getACL(dsName, securityGroup);
			acl = ReportTools.overrideAcl(acl, securityAcl);
			PermissionManager pm = null;
			// An ACL without valid RLS means no filtering at all.
			if (!acl.isValidRLS()) {
				Tools.logTrace(6, "!acl.isValidRLS(), category = NO_SECURITY.");
				category = NO_SECURITY;
				return;
			}
			
			SecurityData secData = runtimeEnv.getSecurityData();
			SecurityContext secCxt = runtimeEnv.getSecurityContext();

			JetPolicy policy = null;
	
			// Without a security context the manager is built from user name and security data,
			// otherwise from the context; any exception leaves policy null, which denies all rows
			// below unless the user is an admin.
			try {
				if (pm != null) {
					policy = pm.getRLSPolicy();
				} else if (secCxt == null) {
					pm = new PermissionManager(acl, userName, secData);
				} else {
					pm = new PermissionManager(acl, secCxt);
				}
				if (pm != null) {
					policy = pm.getRLSPolicy();
				}
			} catch (Exception ee) {
				if (JRLog.isError(3))
					JRLog.error(3, ee);
			}
			
			// 如果是Admin那么返回null，前台不用获取条件
			if ((secCxt == null && acl.isAdminUser(userName)) 
				|| (secCxt != null && acl.isAdmin(secCxt))) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "secCxt: " + secCxt + " category = NO_SECURITY.");
				category = NO_SECURITY;
				return;
			}
					
			// Non-admin with no policy: deny all rows.
			if (policy == null) {
				Tools.logTrace(6, "policy==null, bNoRecForSec = true.");
				noRecordForSecurity = true;
				return;
			}
			
			this.vGrp = RLSTools.mergeSCGroups(policy);
			if (this.vGrp.size() <= 0) {
				Tools.logTrace(6, "vGrp.size()<=0, bNoRecForSec = true.");
				noRecordForSecurity = true;
				return;
			}
			
			// Both the SQL WHERE string and the expression come from the same groups, so the two
			// forms describe one filter.
			aclWhere =  PsqlQuery.getStringOfWPGroups(this.vGrp);
			this.vGrpExpression = PsqlQuery.scGroup2scExpression(this.vGrp);
		}
		else {
			Tools.logTrace(6, "record security, category = RECORD_SECURITY");
			category = RECORD_SECURITY;
			boolean isEmpty = true;
			
			conditionsForRecord = new Vector(3); // Vector<DbValueComparer>
			// With only a func column the single condition is func IN (user name), so only rows
			// whose func column holds the user's name pass.
			if (recordSec == null) {
				DbValueComparer vc = new DbValueComparer();
				vc.columnName = func.toUpperCase();
				vc.value = new DbChar(userName);
				vc.value.setColDesc(DbValue.CHAR_DESC);
				vc.operator = DbValueComparer.getOperatorForName("IN");
				conditionsForRecord.addElement(vc);
				isEmpty = false;
			} else {
				// For an admin no conditions are added and noRecordForSecurity stays false, so
				// getConditionForRecord returns null and nothing is filtered.
				if (!recordSec.isAdmin(userName)) {
					if (func != null && func.length() > 0) {
						DbValueComparer vc = new DbValueComparer();
						vc.columnName = func.toUpperCase();
						vc.value = new DbChar(userName);
						vc.value.setColDesc(DbValue.CHAR_DESC);
						vc.operator = DbValueComparer.getOperatorForName("IN");
						conditionsForRecord.addElement(vc);
					}
					// Each filter entry for the user becomes one comparer, its column name
					// uppercased and its value type taken from the universe's SQL type for that
					// column.
					Vector vRecordSecurity = recordSec.getSecuByUser(userName);
					int size = vRecordSecurity == null ? 0 : vRecordSecurity.size(); 
					for (int i = 0; i < size; i++) {
						SecurityFilterInfo secInfo = (SecurityFilterInfo) vRecordSecurity.elementAt(i);
						DbValueComparer dbvc = new DbValueComparer();
						dbvc.columnName = secInfo.getColumn().toUpperCase();
						// an IN filter holds a list of values, so its value is an array
						boolean bInArray = isInOperator(secInfo.getOperator());
						DbColDesc colDesc = universe.getSQLType(dsName, queryName, dbvc.columnName);
						// Marking the descriptor as an array is what lets the DbArray cast below
						// hold for IN filters.
						if (bInArray) {
							colDesc.setArray(true);
						}
						dbvc.value = DbValue.makeDbValue(colDesc);
						
						String strV = secInfo.getValue();
						
						if (bInArray) {
							// For example "('a', 'b')" on a string column gives the items a and b;
							// the format is null unless the column is a time type.
							String[] values = splitValues(strV, universe, dsName, colDesc);
							String format = getFormatForSqlType(colDesc.getSqlType(), universe, dsName);
							((DbArray) dbvc.value).setValues(values, format);
						} else {
							// Date, timestamp and time values are parsed with the matching format
							// of the data source's JDBC connection.
							if (dbvc.value instanceof DbDateTime) {
								String format = null;
								if (dbvc.value instanceof DbDate) {
									format = ((JetUJDBCConnection)universe.getDatabase(dsName).getConnection()).getDateFormat();
								} else if (dbvc.value instanceof DbTimestamp) {
									format = ((JetUJDBCConnection)universe.getDatabase(dsName).getConnection()).getTimestampFormat();
								} else {
									format = ((JetUJDBCConnection)universe.getDatabase(dsName).getConnection()).getTimeFormat();
								}
								SimpleDateFormat sdf = new SimpleDateFormat(format);
								
								String value = secInfo.getValue();
								// One character is dropped from each end when the value starts
								// with a quote, so "'x'" becomes x.
								if (value.startsWith("'") || value.startsWith("\"")) {
									value = value.substring(1, value.length() - 1);
								}
								
								try {
									((DbDateTime) dbvc.value).set(sdf.parse(value).getTime());
								} catch (ParseException e) {
									throw e;
								}
							} else {
								// All leading and trailing single quotes are stripped from string
								// values, so "''abc''" becomes abc.
								if (dbvc.value instanceof DbChar) {
									strV = trimChar(strV, '\'');
								} 
								dbvc.value.setValue(strV);
							}
						}
						
						dbvc.operator = DbValueComparer.getOperatorForNameLeft(secInfo.getOperator());
						conditionsForRecord.addElement(dbvc);
						isEmpty = false;
					}
					// A non-admin user with neither filters nor a func column is denied all rows.
					if (conditionsForRecord.size() == 0) {
						Tools.logTrace(6, "vRecordCondition.size()==0, bNoRecForSec = true.");
						noRecordForSecurity = true;
					}
				}
			}
		}

	}
	
	/**
	 * Exact, case-sensitive match, so "in" is treated as a single-value operator.
	 */
	private boolean isInOperator(String str) {
			return "IN".equals(str);
	}
	
	/**
	 * Splits a value list such as "(4, 5, 6)" into its items, stripping single
	 * quotes from the items of string columns.
	 */
	private String[] splitValues(String vars, JetUUniverse univ, String matName, DbColDesc colDesc) {
		// Parentheses are removed only when both are present, and StringTokenizer skips empty
		// items, so "(1,,2)" gives 1 and 2; a comma inside a quoted string splits that item.
		String strv = vars;
		if (strv.startsWith("(") && strv.endsWith(")")) {
			strv = strv.substring(1, strv.length() - 1);
		}
		
		StringTokenizer tokenizer = new StringTokenizer(strv, ",", false);
		ArrayList list = new ArrayList();
		int sqlType = colDesc.getSqlType();
		while(tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken().trim();
			if (Types.isStringType(sqlType)) {
				if (nextToken.startsWith("'")) {
					nextToken = nextToken.substring(1);
				}
				if (nextToken.endsWith("'")) {
					nextToken = nextToken.substring(0, nextToken.length() - 1);
				}
				list.add(nextToken);
			} else {
				list.add(nextToken);
			}
		}
		
		return (String[]) list.toArray(new String[list.size()]);
	}
	
	/**
	 * Returns the connection's date, timestamp or time format for time types and null for all
	 * other types.
	 */
	private String getFormatForSqlType(int sqlType, JetUUniverse univ, String matName) {
		String format = null;
		if (Types.isTimeType(sqlType)) {
			switch (sqlType) {
			case 91:
				format = ((JetUJDBCConnection)univ.getDatabase(matName).getConnection()).getDateFormat();
				break;
			case 93:
				format = ((JetUJDBCConnection)univ.getDatabase(matName).getConnection()).getTimestampFormat();
				break;
			default:
				format = ((JetUJDBCConnection)universe.getDatabase(matName).getConnection()).getTimeFormat();
			}
		}
		return format;
	}

	/**
	 * @return the noRecordForSecurity
	 */
	public boolean isNoRecordForSecurity() {
		return noRecordForSecurity;
	}

	/**
	 * @return the category
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * Get the where sql string for ACL, this method will return null if the
	 * category is not JRecordSecurityContainer.ACL.
	 * 
	 * @return The where string.
	 */
	public String getWhereStringForAcl() {
		if (category != ACL) {
			return null;
		}
		
		// Denied rows also return null here, the same as no ACL, so isNoRecordForSecurity is
		// needed to tell them apart.
		if (noRecordForSecurity) {
			return null;
		} else {
			return aclWhere;
		}
	}

	/**
	 * Get the conditions for the record security, this method will return null
	 * if the category is not JRecordSecurityContainer.RECORD_SECURITY.
	 * 
	 * @return A vector contain the DbValueComparer instance which describe the
	 *         condition. If the query does not contains the record security
	 *         condition, it will return null.
	 */
	// Vector<DbValueComparer>
	public Vector getConditionForRecord() {
		if (category != RECORD_SECURITY) {
			return null;
		}
		
		// The clone is shallow: callers may add or remove elements freely, but the comparer
		// objects are shared with this container.
		return !noRecordForSecurity && conditionsForRecord != null 
			&& !conditionsForRecord.isEmpty() ? (Vector) conditionsForRecord.clone() : null;
	}
	
	/*
	 * return the SCGroup contained in this <code>secContainer</code>.
	 */
	public Vector getVGrp() {
	    // Returns the container's own vector, not a copy; null outside the ACL path or when that
	    // path returned early.
	    return vGrp;
	}
	
	/*
	 * return the expression of the SCGroups contained in this <code>secContainer</code>.
	 */
	public IExpression getVGrpExpression() {
	    return vGrpExpression;
	}
	
	/**
	 * Get the expression for the record security. This method should only be
	 * used when the category is
	 * JRecordSecurityContainer.RECORD_SECURITY.
	 * 
	 * @param universe The universe which the report used, this parameter is used
	 *            to parse the expression.
	 * @param matName The name of meta data which the report's query is used.
	 * @param queryName The name of query of the report.
	 * @return The condition described by the <code>IExpression</code> object.
	 * @throws JRScheduleException
	 * @throws ConditionException
	 */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String matName,
			String queryName) throws JRScheduleException, ConditionException {
		Tools.logTrace(6, "JRecordSecurityContainer.getIExpressionForRecord()...");
		// The conditions come as a copy, and null means there is nothing to filter or rows are
		// denied; they are handed to ReportTools.getOrExpression, whose result is cast to
		// IBooleanExpression.
		Vector conditions = getConditionForRecord();
		if (conditions == null) {
			return null;
		}
		
		List list = new ArrayList();
		list.addAll(conditions);
		IBooleanExpression secExpression = (IBooleanExpression) ReportTools.
			getOrExpression(null, list, universe, matName, queryName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRecordSecurityContainer.getIExpressionForRecord(), return: " 
				+ secExpression.toExpString());
		return secExpression;
	}

	/**
	 * Get the mapping names used in the query's record level security.
	 * 
	 * @return the mapping names, or null if there are none.
	 */
	//Vector<String>
	public Vector getMappingNamesInRLS() {
		// Record security yields each comparer's uppercased column name, duplicates kept; ACL
		// yields the names parsed from aclWhere minus special fields, or an empty vector when that
		// text is blank; every no-filter or deny case yields null.
		Vector names = null;
		boolean hasParam = false;
		
		if (category == NO_SECURITY) {
		} else {
			if (noRecordForSecurity) {
			} else if (category == RECORD_SECURITY) {
				// RECORD_SECURITY
				Vector secCons = getConditionForRecord();
				if (secCons == null || secCons.size() <= 0) {
				} else {
					if (names == null) {
						names = new Vector();
					}
					for (int i = 0; i < secCons.size(); i++) {
						names.addElement((((DbValueComparer) secCons.
								elementAt(i)).columnName));
					}
				}
			} else {
				// ACL
				Vector vGrp = getVGrp();
				if (vGrp == null || vGrp.size() <= 0) {
				} else {
					if (names == null) {
						names = new Vector();
					}
					String where = getWhereStringForAcl();
					if (!StringTools.nullOrAllSpaces(where)) {
						Vector vv = DbTools.getMappingNamesInRawSql(where);
						for (int i = 0; i < vv.size(); ++i) {
							String name = (String) vv.elementAt(i);
							// skip special fields
							if (DbTools.isSpecialField(name) == -1)
								names.addElement(name);
						}
					}
				}
			}
		}

		return names;
	}

	/**
	 * True at the first name that resolves, in the data source's database, to a JetUParameter;
	 * names are looked up exactly as getMappingNamesInRLS returns them.
	 */
	public boolean hasParameters() {
		Tools.logTrace(6, "JRecordSecurityContainer.hasParameters()...");
		
		Vector mappingNamesInRLS = getMappingNamesInRLS();
		if (mappingNamesInRLS == null || mappingNamesInRLS.isEmpty()) {
			Tools.logTrace(6, "End of JRecordSecurityContainer.hasParameters(), no any mapping names, return false");
			return false;
		}
		
		String dsName = dataSet.getDataSourceName();
		for (int i = 0; i < mappingNamesInRLS.size(); i++) {
			String mappingName = (String) mappingNamesInRLS.elementAt(i);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "check mapping name: " + mappingName);
			JetUResourceEntity entity = universe.getDatabase(dsName).getResourceByName(mappingName);
			if (entity != null && entity instanceof JetUParameter) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters(), have parameter " 
							+ mappingName + " at least, return true");
				return true;
			}
		}
		Tools.logTrace(6, "End of JRecordSecurityContainer.hasParameters(), no any mapping names, return false");
		return false;
	}
	
	/**
	 * Collects every name that resolves to a JetUParameter, uppercased, and turns an empty list
	 * into null so callers test only for null.
	 */
	public List getParamNamesInRLS() {
		Tools.logTrace(6, "JRecordSecurityContainer.getParamNamesInRLS()...");
		
		Vector mappingNamesInRLS = getMappingNamesInRLS();
		if (mappingNamesInRLS == null || mappingNamesInRLS.isEmpty()) {
			Tools.logTrace(6, "End of JRecordSecurityContainer.getParamNamesInRLS(), no any mapping names, null");
			return null;
		}
		
		List params = new ArrayList();
		String dsName = dataSet.getDataSourceName();
		for (int i = 0; i < mappingNamesInRLS.size(); i++) {
			String mappingName = (String) mappingNamesInRLS.elementAt(i);
			JetUResourceEntity entity = universe.getDatabase(dsName).getResourceByName(mappingName);
			if (entity != null && entity instanceof JetUParameter) {
				params.add(mappingName.toUpperCase());
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of JRecordSecurityContainer.getParamNamesInRLS(), return: " + params);

		return params.isEmpty() ? null : params;
	}

	/**
	 * Strips every repeat of ch from both ends; "'''" becomes "" because begin reaches end before
	 * the second loop runs.
	 */
	private String trimChar(String str, char ch) {
		if (str == null) {
			return str;
		}

		int begin = 0, end = str.length();

		while (begin < end && str.charAt(begin + 0) == ch) {
			begin++;
		}

		while (begin < end && str.charAt(0 + end - 1) == ch) {
			end--;
		}

		if (begin > 0 || end < str.length()) {
			str = str.substring(begin, end);
		}
		return str;
	}
}
