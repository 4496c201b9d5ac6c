/*
 * Holds one shared zero-length array for each array type the data engine fills from collections or
 * returns empty. The private constructor means the class is never instantiated, so only its static
 * fields are used.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.connect.DbValue;

/**
 * Shared empty arrays of the data engine, for toArray calls and empty results.
 */
public final class SFT {
	/**
	 * A zero-length array has no element to change, so one instance serves every caller. Passed to
	 * Collection.toArray, it fixes the runtime type of the result; an empty collection gets this
	 * array back, and a non-empty one gets a new array of the same type.
	 */
	public static final String[] ZERO_STRING_ARRAY = new String[0];
	public static final DbValue[] ZERO_DBVALUE_ARRAY = new DbValue[0];
	public static final AliasFieldMapping[] ZERO_ALIASFIELDMAPPING_ARRAY = new AliasFieldMapping[0];
	public static final JDSDataField[] ZERO_JDSDATAFIELD_ARRAY = new JDSDataField[0];
	public static final FormulaMapping[] ZERO_FORMULAMAPPING_ARRAY = new FormulaMapping[0];
	public static final ParameterMapping[] ZERO_PARAMETERMAPPING_ARRAY = new ParameterMapping[0];
	public static final RelationModel[] ZERO_RELATION_MODEL_ARRAY = new RelationModel[0];
	public static final JRelationModel[] ZERO_RDB_RELATION_MODEL_ARRAY = new JRelationModel[0];
	public static final JAttribute[] ZERO_JATTRIBUTE_ARRAY = new JAttribute[0];
	public static final RDBJoin[] ZERO_RDBJOIN_ARRAY = new RDBJoin[0];

	private SFT() {
	}
}
