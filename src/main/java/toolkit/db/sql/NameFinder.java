package toolkit.db.sql;

import java.util.ArrayList;

/**
 * Context the expression nodes query to class mapping names as local or record-level, map them to
 * fields and values, and prepare subqueries.
 */
public interface NameFinder {
	boolean isLocalName( MappingName mn);
	String getParameterValue(String paramName);
	String getFieldName(MappingName mn);
	
	Object prepareSubquery(Subquery subQuery);
	String getResolvedStatement(Subquery subquery);
	
	MappingName getFormulaMappingName(MappingName mn);

	boolean isBigDSBesidesHive(ArrayList<RowValueConstructor> vctTables);
	
	boolean isRecordLevel(MappingName mn);
}
