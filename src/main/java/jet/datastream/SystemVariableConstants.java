/*
 * Int codes for system variables, with UNDEFINED as -1 for none. Each code is distinct, and they
 * run from 1 to 25, though not in declaration order.
 */
package jet.datastream;

public interface SystemVariableConstants {
	static final int UNDEFINED = -1;
	static final int USER_NAME = 1;
	static final int PRINT_DATE = 2;
	static final int PRINT_TIME = 3;
	static final int FETCH_DATE = 4;
	static final int FETCH_TIME = 5;
	static final int MODIFIED_DATE = 6;
	static final int MODIFIED_TIME = 7;
	static final int RECORD_NUM = 8;
	static final int GROUP_NAME = 9;
	static final int GROUP_NUM = 10;
	static final int TOTAL_GROUP_NUM = 11;
	static final int PAGE_NUM = 12;
	static final int TOTAL_PAGE_NUM = 13;
	static final int QUERY_SQL_STATEMENT = 14;
	static final int TASK_ID = 15;
	static final int PAGE_N_OF_M = 16;
	static final int GLOBAL_PAGE_NUM = 19;
	static final int GLOBAL_TOTAL_PAGE_NUM = 20;
	static final int GLOBAL_PAGE_N_OF_M = 21;
	/**
	 * Codes 17 and 18 are declared after 19 to 21; each variable is identified by its value, not
	 * by its position here.
	 */
	static final int TOTAL_RECORDS = 17;
	static final int TOTAL_FETCHED_RECORDS = 18;
	static final int REPORT_PATH_ONSERVER = 22;
	static final int REPORT_PATH_ONDISK = 23;
	static final int CATALOG_PATH_ONSERVER = 24;
	static final int CATALOG_PATH_ONDISK = 25;
}
