/*
 * Defines integer codes for kinds of referenced objects, together with matching name strings, and
 * maps a code back to its name. Several codes share values, so refTypeDesc can return only one
 * name per value. Subclasses such as ReferRelation inherit the codes and use refTypeDesc to print
 * type names.
 */
package jet.util;

public abstract class ReferRelationConstants{

	public static final int FIELD_TYPE = 0;
	public static final int TABLE_TYPE = 1;
	public static final int VIEW_TYPE = 2;
	public static final int PROCEDURE_TYPE = 3;
	public static final int SQLFILE_TYPE = 4;
	public static final int UDS_TYPE = 5;
	public static final int HDS_TYPE = 6;
	public static final int QUERY_TYPE = 7;
	public static final int FORMULA_TYPE = 8;
	public static final int SUMMARY_TYPE = 9;
	public static final int PARAMETER_TYPE = 10;
	public static final int REPORT_TYPE = 11;
	public static final int DIMENSION_TYPE = 12;
	public static final int MEASURE_TYPE = 13;
	public static final int DETAILINFO_TYPE = 14;
	public static final int DEMANDQUERY_TYPE = 15;
	public static final int CATEGORY_TYPE = 16;
	public static final int BUSINESSLOGIC_TYPE = 17;
	public static final int BUSINESSLOGIC_BCFILTER_TYPE = 18;
	public static final int BUSINESSLOGIC_PREFILTER_TYPE = 19;
	/**
	 * Shares 17 with BUSINESSLOGIC_TYPE, so refTypeDesc reports it as BUSINESSLOGIC_TYPE.
	 */
	public static final int BUSINESSVIEW_TYPE = 17;
	/**
	 * GROUP_TYPE, AGGREGATION_TYPE and DETAIL_TYPE reuse 12, 13 and 14, so refTypeDesc describes
	 * them as DIMENSION_TYPE, MEASURE_TYPE and DETAILINFO_TYPE.
	 */
	public static final int GROUP_TYPE = 12;
	public static final int AGGREGATION_TYPE = 13;
	public static final int DETAIL_TYPE = 14;
	public static final int DATASOURCE_TYPE = 20;
	public static final int SYNONYM_TYPE = 21;
		
	/**
	 * Each string spells the name of its int constant; for example, BUSINESSLOGIC_BCFILTER_STR
	 * holds BUSINESSLOGIC_BCFILTER_TYPE.
	 */
	public static final String FIELD_TYPE_STR = "FIELD_TYPE";
	public static final String TABLE_TYPE_STR = "TABLE_TYPE";
	public static final String VIEW_TYPE_STR = "VIEW_TYPE";
	public static final String PROCEDURE_TYPE_STR = "PROCEDURE_TYPE";
	public static final String SQLFILE_TYPE_STR = "SQLFILE_TYPE";
	public static final String UDS_TYPE_STR = "UDS_TYPE";
	public static final String HDS_TYPE_STR = "HDS_TYPE";
	public static final String QUERY_TYPE_STR = "QUERY_TYPE";
	public static final String FORMULA_TYPE_STR = "FORMULA_TYPE";
	public static final String SUMMARY_TYPE_STR = "SUMMARY_TYPE";
	public static final String PARAMETER_TYPE_STR = "PARAMETER_TYPE";
	public static final String REPORT_TYPE_STR = "REPORT_TYPE";
	public static final String DIMENSION_TYPE_STR = "DIMENSION_TYPE";
	public static final String MEASURE_TYPE_STR = "MEASURE_TYPE";
	public static final String DETAILINFO_TYPE_STR = "DETAILINFO_TYPE";
	public static final String DEMANDQUERY_TYPE_STR = "DEMANDQUERY_TYPE";
	public static final String CATEGORY_TYPE_STR = "CATEGORY_TYPE";
	public static final String BUSINESSLOGIC_TYPE_STR = "BUSINESSLOGIC_TYPE";
	public static final String BUSINESSLOGIC_BCFILTER_STR = "BUSINESSLOGIC_BCFILTER_TYPE";
	public static final String BUSINESSLOGIC_PREFILTER_STR = "BUSINESSLOGIC_PREFILTER_TYPE";
	public static final String BUSINESSVIEW_TYPE_STR = "BUSINESSVIEW_TYPE";
	public static final String GROUP_TYPE_STR = "GROUP_TYPE";
	public static final String AGGREGATION_TYPE_STR = "AGGREGATION_TYPE";
	public static final String DETAIL_TYPE_STR = "DETAIL_TYPE";
	public static final String DATASOURCE_TYPE_STR = "DATASOURCE_TYPE";
	public static final String SYNONYM_TYPE_STR = "SYNONYM_TYPE";
	
/**
 * Returns the name string for a code. Java forbids duplicate case labels, so each shared value
 * appears once, under the constant listed here, and the other names sharing that value are never
 * returned. For example, 12 gives DIMENSION_TYPE and 21 gives SYNONYM_TYPE.
 */
public final String refTypeDesc(int refType) {
	String result = null;
	switch (refType) {
		case FIELD_TYPE:
			result =  FIELD_TYPE_STR;
			break;
		case TABLE_TYPE:
			result =  TABLE_TYPE_STR;
			break;
		case VIEW_TYPE:
			result =  VIEW_TYPE_STR;
			break;
		case PROCEDURE_TYPE:
			result =  PROCEDURE_TYPE_STR;
			break;
		case SQLFILE_TYPE:
			result =  SQLFILE_TYPE_STR;
			break;
		case UDS_TYPE:
			result =  UDS_TYPE_STR;
			break;
		case HDS_TYPE:
			result =  HDS_TYPE_STR;
			break;
		case QUERY_TYPE:
			result =  QUERY_TYPE_STR;
			break;
		case FORMULA_TYPE:
			result =  FORMULA_TYPE_STR;
			break;
		case SUMMARY_TYPE:
			result =  SUMMARY_TYPE_STR;
			break;
		case PARAMETER_TYPE:
			result =  PARAMETER_TYPE_STR;
			break;
		case REPORT_TYPE:
			result =  REPORT_TYPE_STR;
			break;
		case DIMENSION_TYPE:
			result =  DIMENSION_TYPE_STR;
			break;
		case MEASURE_TYPE:
			result =  MEASURE_TYPE_STR;
			break;
		case DETAILINFO_TYPE:
			result =  DETAILINFO_TYPE_STR;
			break;
		case DEMANDQUERY_TYPE:
			result =  DEMANDQUERY_TYPE_STR;
			break;
		case CATEGORY_TYPE:
			result =  CATEGORY_TYPE_STR;
			break;
		case BUSINESSLOGIC_TYPE:
			result =  BUSINESSLOGIC_TYPE_STR;
			break;
		case BUSINESSLOGIC_BCFILTER_TYPE:
			result =  BUSINESSLOGIC_BCFILTER_STR;
			break;
		case BUSINESSLOGIC_PREFILTER_TYPE:
			result =  BUSINESSLOGIC_PREFILTER_STR;
			break;
		case DATASOURCE_TYPE:
			result =  DATASOURCE_TYPE_STR;
			break;
		case SYNONYM_TYPE:
			result =  SYNONYM_TYPE_STR;
			break;

	}
	// A code with no case, such as -1 or 22, leaves result null.
	return result;
}	

}
