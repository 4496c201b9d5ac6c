/*
 * Defines the numeric codes for formula data types and converts them to JDBC types and to column
 * descriptions. Array codes are folded onto their element type by subtracting 11 before any
 * lookup.
 */
package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * This class defines the formula data types and their mapping to SQL types.
 */
public class DataType {

	// Convert fmlToSql.
	private static final int[] FmlToSql = {
			-26803,
			Types.BIGINT,
			Types.DOUBLE,
			Types.DECIMAL,
			Types.BIT,
			Types.VARCHAR,
			Types.DATE,
			Types.TIME,
			Types.TIMESTAMP,
			Types.VARBINARY,
			Types.LONGVARCHAR,
			Types.LONGVARBINARY
	};

	// Data Type Constant
	public static final int VARIANCE = 0;
	public static final int INTEGER = 1;
	public static final int NUMBER = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int STRING = 5;
	public static final int DATE = 6;
	public static final int TIME = 7;
	public static final int DATETIME = 8;
	public static final int BINARY = 9;
	public static final int TEXT = 10;
	public static final int IMAGE = 11;

	/**
	 * Array types are first reduced to their element code; for example, INTEGERARRAY 12 becomes 1
	 * and maps to Types.BIGINT. The result indexes the table directly, so after that step the code
	 * must lie between 0 and 11.
	 */
	public static final int FmlToSql(int type) {
		if (DataTypeDef.isArray(type))
			type -= 11;
		return DataType.FmlToSql[type];
	}

	/**
	 * A precision or scale of -1 means the type's default. For example, NUMBER with (-1, -1) gives
	 * width 15 and 2 decimal places, while CURRENCY gives 19 and 2. TEXT and IMAGE always get zero
	 * width and zero scale.
	 */
	public static final DbColDesc toDbColDesc(int type, int precision, int scale) {
		if (DataTypeDef.isArray(type))
			type -= 11;
		int sqlType = DataType.FmlToSql(type);
		int width = 0;
		int decPlaces = 0;
		switch (type) {
			case DATETIME :
				width = precision == -1 ? 15 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
			case INTEGER :
				width = precision == -1 ? 15 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
			case CURRENCY :
				width = precision == -1 ? 19 : precision;
				decPlaces = scale == -1 ? 2 : scale;
				break;
			case NUMBER :
				width = precision == -1 ? 15 : precision;
				decPlaces = scale == -1 ? 2 : scale;
				break;
			case STRING :
				width = precision == -1 ? 255 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
			case BOOLEAN :
				width = precision == -1 ? 1 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
			case DATE :
				width = precision == -1 ? 15 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
			case TIME :
				width = precision == -1 ? 15 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
			case TEXT :
				width = 0;
				decPlaces = 0;
				break;
			case IMAGE :
				width = 0;
				decPlaces = 0;
				break;
			case BINARY :
				width = precision == -1 ? 255 : precision;
				decPlaces = scale == -1 ? 0 : scale;
				break;
		}
		DbColDesc rtn = new DbColDesc(null, sqlType, width, decPlaces, 2);
		// Currency maps to the same DECIMAL SQL type as other decimals, so the column description
		// carries a separate flag to mark it.
		if (type == CURRENCY) {
		  rtn.setCurrency(true);
		}
		return rtn;
	}

}
