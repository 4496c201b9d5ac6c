/*
 * Parses JSON streams with a streaming JsonParser and turns objects found at configured paths into
 * rows of RelationPool tables. The constructor builds one JsonRecord per mapping rule, keyed by
 * its table path. Each record knows which column takes the row counter, which takes the enclosing
 * row's counter, which columns are arrays and how date columns are parsed. parse walks the event
 * stream with stacks of path elements, parser contexts and open records, and when a mapped object
 * closes its collected values are written as one row through insertData. After each stream every
 * record tells its pool that appending is finished, and getAllRelationData returns the pools keyed
 * by transform model.
 */
package com.mirevo.dataservice.relational.datasource.json;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.util.JRLog;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import javax.json.Json;
import javax.json.stream.JsonParser;
import javax.xml.bind.DatatypeConverter;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserStreamFactory;
import jet.util.ReportFormat;

/**
 * JSON 格式数据源，数据拉取器
 */
public class JsonDataFetcher {
	/**
	 * Parser contexts kept on the state stack in parse: inside an object, inside an array, or
	 * waiting for the value of a key, of the root or of an array item.
	 */
	private static final int OBJECT_CONTEXT = 1;
	private static final int ARRAY_CONTEXT = 2;
	private static final int VALUE_CONTEXT = 3;
	/**
	 * Names of the synthetic elements pushed for an object or array that sits directly inside an
	 * array; fullName drops OBJECT_NAME from paths, so array items share the path of the array's
	 * key.
	 */
	private static final String OBJECT_NAME = "jsonObject";
	private static final String ARRAY_NAME = "jsonArray";
	/**
	 * Name of the root element, so every full path starts with it: a top-level key orders gets the
	 * path /jet.universe.xml.JSonElement/orders, and a configured table path has to match that
	 * form.
	 */
	private static final String ROOT_NAME = "jet.universe.xml.JSonElement";
	/**
	 * Kinds of scalar a JsonValue came from; storeValue reads NUMBER to choose between Java
	 * parsing and locale-aware parsing for FLOAT and DOUBLE.
	 */
	public static final int BOOLEAN = 1;
	public static final int NUMBER = 2;
	public static final int STRING = 3;

	// 转换模型-数据池映射关系
	private Map pools = new HashMap<Object, RelationPool>();

	/**
	 * JSON路径-JSON记录映射关系
	 */
	Hashtable records = new Hashtable();

	/**
	 * Fixed at construction; dateFormat is the single SimpleDateFormat that every DateParser
	 * reapplies its pattern to, and numberFormat reads FLOAT and DOUBLE values given as JSON
	 * strings.
	 */
	private TimeZone timeZone;
	private Locale locale;
	private SimpleDateFormat dateFormat;
	private NumberFormat numberFormat;

	/**
	 * Builds one RelationPool per transform, keyed in pools by the transform object, and one
	 * JsonRecord per XML transform rule of that transform, keyed in records by the rule's path.
	 * Rules of one transform share its pool, and a later rule with the same path replaces the
	 * earlier record.
	 */
	public JsonDataFetcher(TransformRelationModel[] transforms,
			TimeZone timeZone, java.util.Locale locale, HashMap poptions)
			throws DSException {
		this.timeZone = timeZone;
		this.locale = locale;
		// The empty pattern is replaced by each DateParser before it parses; setting the zone here
		// makes pattern-based dates read in the configured time zone rather than the JVM default.
		dateFormat = new SimpleDateFormat("", locale);
		dateFormat.setTimeZone(timeZone);
		numberFormat = NumberFormat.getInstance(locale);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JsonDataFetcher/ timezone="
					+ timeZone.getDisplayName() + "; locale = "
					+ locale.getDisplayName());
		}

		for (int i = 0; i < transforms.length; i++) {
			TransformRelationModel transform = transforms[i];
			RelationPool pool = new RelationPool(transform.getName(),
					new RelationMetaData(transform.getAttributes()),
					(RelationOption) poptions.get(transforms[i]));
			pools.put(transforms[i], pool);

			XmlTransformToRelationRule[] xmlTransforms = ((XmlTransformToRelation) transform
					.getTransformToRelation()).getXmlTransformRules();

			JRelationMetaData metaData = pool.getMetaData();
			for (int j = 0; j < xmlTransforms.length; j++) {

				// tablePath
				String tablePath = xmlTransforms[j].getXmlTransformSource()
						.getXpath();
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "tablePath="
							+ tablePath);
				}

				// Column indices are 1-based, so -1 means no column carries that key and
				// insertData never matches it.
				int primaryKeyColumn = -1;
				int parentKeyColumn = -1;
				Map arrayColumns = new HashMap();
				Map dateParsers = new HashMap();
				for (int k = 1; k <= metaData.getColumnCount(); k++) {
					// column name
					String column = metaData.getColumnName(k);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "column=" + column);
					}

					// Mirevo transform rules
					IXmlMappingRule xmlParserMapping = xmlTransforms[j]
							.getXmlMappingRule(column);

					// Mapping type 1 marks the column that receives the record's own counter and
					// type 2 the column that receives the enclosing record's counter; neither gets
					// a value from the JSON.
					int type = xmlParserMapping.getType();
					if (type == 1) {
						primaryKeyColumn = k;
					} else if (type == 2) {
						parentKeyColumn = k;
					} else {
						JAttribute attr = metaData.getAttribute(k);
						int sqlType = attr.getDataType();

						// check if it's array column
						if (attr.getDataType() == java.sql.Types.ARRAY) {
							DbColDesc arrayCol = new DbColDesc(column,
									java.sql.Types.ARRAY, -1, -1,
									2);
							arrayColumns.put(column, new DbArray(arrayCol));
							sqlType = attr.getBaseType();
							if (JRLog.isTrace(6)) {
								JRLog.trace(6,
										"array column=" + arrayCol);
							}
						}

						// Only date, time and timestamp columns, or arrays of them, get a
						// DateParser; the cast requires their mapping rule to be an XmlMappingRule
						// so the pattern can be read.
						switch (sqlType) {
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							String pattern = ((XmlMappingRule) xmlParserMapping)
									.getXmlTransformSource().getXsdPattern();
							dateParsers.put(column, new DateParser(column,
									pattern, sqlType));
						}

					}

				}
				// The record is built after the column loop so it receives the final key column
				// indices and the per-column maps.
				JsonRecord record = new JsonRecord(pool, primaryKeyColumn,
						parentKeyColumn, arrayColumns, dateParsers);

				records.put(tablePath, record);

			}
		}
	}

	/**
	 * 判断是否为映射关系中的路径
	 */
	private boolean isRecordElement(JsonElement element) {
		// True when the element's full path equals a configured table path, which makes objects at
		// that path become rows.
		return (records.get(element.fullName()) != null);
	}

	/**
	 * One node on the current JSON path, either the root, a key or a synthetic array item, with
	 * the parent link used to build its path and the values collected for it.
	 */
	private class JsonElement {
		/**
		 * JSON类型
		 */
		public static final int UNKNOWN = 0;
		/**
		 * OBJECT is a value that is an object, SIMPLE_ARRAY an array of scalars or arrays,
		 * OBJECT_ARRAY an array whose items are objects; parse upgrades SIMPLE_ARRAY to
		 * OBJECT_ARRAY when the first object item starts.
		 */
		public static final int OBJECT = 1;
		public static final int SIMPLE_ARRAY = 2;
		public static final int OBJECT_ARRAY = 3;

		/**
		 * 节点类型 @see JsonElement
		 */
		private int kind = UNKNOWN;

		/**
		 * 短名
		 */
		private String name = null;

		/**
		 * 父节点
		 */
		private JsonElement parent = null;

		public JsonElement(String name, int kind) {
			this.name = name;
			this.kind = kind;
		}

		public JsonElement(String name) {
			this(name, UNKNOWN);
		}

		public void setType(int type) {
			kind = type;
		}

		/**
		 * Set from isRecordElement when an object starts; parse reads it on close to decide
		 * whether to emit a row and to restore tableMode for the enclosing element.
		 */
		private boolean table = false;

		public boolean isTable() {
			return table;
		}

		public void setIsTable(boolean flag) {
			table = flag;
		}

		Vector values = new Vector();

		/**
		 * An array collects every value in order; any other kind keeps a single slot, so a
		 * repeated key leaves only its last value.
		 */
		public void collectValue(JsonValue v) {
			if (kind == SIMPLE_ARRAY) {
				values.add(v);
			} else {
				if (values.size() == 0) {
					values.add(v);
				} else {
					values.set(0, v);
				}
			}
		}

		/**
		 * 设置节点的父元素
		 */
		public void setParent(JsonElement parent) {
			this.parent = parent;
		}

		private String cachedFullName = null;

		/**
		 * 获取节点全名（唯一路径）
		 */
		public String fullName() {
			// The path is cached on first use, so setParent has to be called before fullName;
			// parse sets the parent of each element right after creating it.
			if (cachedFullName != null) {
				return cachedFullName;
			}

			String parentName = "";
			if (parent != null) {
				parentName = parent.fullName();
				// OBJECT_NAME adds nothing to the path, so each object item of an array has the
				// array key's path; a JSON key spelled jsonObject in any case collapses the same
				// way.
				if (name.equalsIgnoreCase(OBJECT_NAME)) {
					cachedFullName = parentName;
				} else {
					cachedFullName = parentName + "/" + name;
				}
			} else {
				// root node
				cachedFullName = "/" + name;
			}

			return cachedFullName;
		}

		public String toStirng() {
			return fullName();
		}
	}

	/**
	 * One scalar read from the stream: its text, its kind (BOOLEAN, NUMBER or STRING) and whether
	 * it was JSON null, in which case the text is the word null.
	 */
	class JsonValue {
		public JsonValue(String text, int type, boolean isNull) {
			this.text = text;
			this.type = type;
			this.nullValue = isNull;
		}

		public String value() {
			return text;
		}

		public boolean isNull() {
			return nullValue;
		}

		private String text;
		private int type;
		private boolean nullValue;
	}

	/**
	 * 拉取数据记录
	 */
	class JsonRecord {
		/**
		 * Values collected for the current row, keyed by the short JSON key name rather than the
		 * full path, so a column is matched by its name alone; cleared after each row.
		 */
		private Hashtable elements = new Hashtable();
		private RelationPool pool;
		/**
		 * Row counter, incremented when each mapped object starts, written to the primary key
		 * column and read by nested records as their parent key; it is never reset, so it keeps
		 * counting across every stream this fetcher parses.
		 */
		private int key;
		/**
		 * A single Record from the pool that insertData fills and appends for every row.
		 */
		private Record record;
		private int primaryKeyColumn;
		private int parentKeyColumn;
		private Map arrayColumns;
		private Map dateParsers;

		public JsonRecord(RelationPool pool, int primaryKeyColumn,
				int parentKeyColumn, Map arrayColumns, Map dateParsers)
				throws DSException {
			this.pool = pool;
			key = 0;
			this.primaryKeyColumn = primaryKeyColumn;
			this.parentKeyColumn = parentKeyColumn;
			this.arrayColumns = arrayColumns;
			this.dateParsers = dateParsers;

			record = pool.createRecord();
		}

		/**
		 * Key自增操作
		 */
		public void increaseKey() {
			key++;
		}

		/**
		 * 获取主键
		 */
		public int primaryKey() {
			return key;
		}

		/**
		 * Converts one JsonValue to the column's SQL type and writes it either to the Record
		 * through its sequential put methods or, when isArray is set, into slot index of a typed
		 * Java array. A ParseException from number or date parsing stores null for a scalar and is
		 * only logged; other failures, such as a NumberFormatException from Integer.parseInt,
		 * leave the method.
		 */
		private void storeValue(JsonValue value, int dataType, Object record,
				int index, boolean isArray, String column) throws DSException {
			String vstr = value.text;
			Date dValue = null;

			// Each put call fills the next field, so a scalar null still has to put a field to
			// keep later columns in place, while a null array slot keeps the array's default.
			if (value.nullValue) {
				if (!isArray)
					((Record) record).putNull(dataType);
				return;
			}

			try {
				switch (dataType) {
				case java.sql.Types.VARCHAR:
					if (isArray) {
						((String[]) record)[index] = vstr;
					} else {
						((Record) record).putString(vstr);
					}
					break;
				case java.sql.Types.TINYINT:
					Byte byteValue = Byte.valueOf(vstr);
					if (isArray) {
						((byte[]) record)[index] = byteValue.byteValue();
					} else {
						((Record) record).putByte(byteValue.byteValue());
					}
					break;

				case java.sql.Types.INTEGER:
					int intValue = Integer.parseInt(vstr);
					if (isArray) {
						((int[]) record)[index] = intValue;
					} else {
						((Record) record).putInt(intValue);
					}
					break;

				// FLOAT and DOUBLE read a JSON number with the Java parser, and a JSON string with
				// the locale's NumberFormat, so its decimal separator depends on locale. DECIMAL
				// and the integer types use locale-independent Java parsers.
				case java.sql.Types.FLOAT:
					Number fvalue = value.type == NUMBER ? (Number) Float.valueOf(vstr)
							: numberFormat.parse(vstr);
					float fval = fvalue.floatValue();

					if (isArray) {
						((float[]) record)[index] = fval;
					} else {
						((Record) record).putFloat(fval);
					}
					break;

				case java.sql.Types.DECIMAL:
					BigDecimal dvalue = new BigDecimal(vstr);
					if (isArray) {
						((BigDecimal[]) record)[index] = dvalue;
					} else {
						((Record) record).putBigDecimal(dvalue);
					}
					break;

				case java.sql.Types.DOUBLE:
					Number docvalue = value.type == NUMBER ? (Number) Double.valueOf(vstr)
							: numberFormat.parse(vstr);
					double dval = docvalue.doubleValue();

					if (isArray) {
						((double[]) record)[index] = dval;
					} else {
						((Record) record).putDouble(dval);
					}
					break;

				case java.sql.Types.SMALLINT: {
					short sval = Short.parseShort(vstr);
					if (isArray) {
						((short[]) record)[index] = sval;
					} else {
						((Record) record).putShort(sval);
					}
					break;
				}
				case java.sql.Types.BIGINT: {
					long lval = Long.parseLong(vstr);
					if (isArray) {
						((long[]) record)[index] = lval;
					} else {
						((Record) record).putLong(lval);
					}

					break;
				}
				// Only the text true in any case counts as true, so a JSON true or the string TRUE
				// give true, and anything else, including the number 1, gives false.
				case java.sql.Types.BIT:
					boolean bval = vstr.equalsIgnoreCase("true");
					if (isArray) {
						((boolean[]) record)[index] = bval;
					} else {
						((Record) record).putBoolean(bval);
					}

					break;
				// The constructor keys a parser by column name for every date, time and timestamp
				// column, including array columns whose base type is one of these.
				case java.sql.Types.DATE: {
					DateParser dateParser = (DateParser) dateParsers
							.get(column);
					long dateValue = dateParser.parse(vstr);
					Date date = new MirevoDate(dateValue);
					if (isArray) {
						((Date[]) record)[index] = date;
					} else {
						((Record) record).putDate(date);
					}

					break;
				}
				case java.sql.Types.TIME: {
					DateParser dateParser = (DateParser) dateParsers
							.get(column);
					long dateValue = dateParser.parse(vstr);
					Time time = new MirevoTime(dateValue);
					if (isArray) {
						((Time[]) record)[index] = time;
					} else {
						((Record) record).putTime(time);
					}

					break;
				}
				case java.sql.Types.TIMESTAMP: {
					DateParser dateParser = (DateParser) dateParsers
							.get(column);
					long dateValue = dateParser.parse(vstr);
					Timestamp ts = new MirevoTimeStamp(dateValue);
					if (isArray) {
						((Timestamp[]) record)[index] = ts;
					} else {
						((Record) record).putTimeStamp(ts);
					}

					break;
				}
				// For a scalar the index passed is -1, so the error then reports -1 together with
				// the unsupported type.
				default:
					throw new DSException(
							6037,
							new Object[] {
									Integer.toString(index),
									Integer.toString(dataType) });
				}

			} catch (java.text.ParseException e) {
				if (!isArray)
					((Record) record).putNull(dataType);

				if (JRLog.isTrace(6)) {
					JRLog.trace(
							6,
							"Unable to parse value: '" + vstr + "of column '"
									+ column + "'. Detail info: "
									+ e.getMessage());
				}
			}
		}

		/**
		 * 插数据，针对相应的映射关系
		 * 
		 * @param parentKey
		 * @throws DSException
		 */
		public void insertData(int parentKey) throws DSException {
			// Columns are written in index order because the Record's put methods fill fields one
			// after another, and each branch puts exactly one value per column: key columns take
			// counters, missing elements take null, arrays are converted element by element, and
			// other columns take their single collected value.
			JRelationMetaData metaData = pool.getMetaData();

			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				if (i == primaryKeyColumn) {
					record.putInt(key); // primary key is as the internal
										// counter
				} else if (i == parentKeyColumn) {
					record.putInt(parentKey); // parent key is as the internal
												// counter for
												// parent
				} else {
					JAttribute attr = metaData.getAttribute(i);
					String column = metaData.getColumnName(i);

					JsonElement element = (JsonElement) elements.get(column);
					// A column whose key did not appear as a scalar or an array in this object,
					// for example one nested in an unmapped child object, gets a null field.
					if (element == null) {
						// put null to record
						record.putNull(attr.getDataType());
					} else if (element.kind == JsonElement.SIMPLE_ARRAY) {
						// store array
						int sqlType = attr.getBaseType();
						// len counts collected values, and nulls inside an array are never
						// collected, so [1, null, 2] becomes a two-element array.
						int len = element.values.size();

						Object javaArray = null;
						Object arrayData = null;
						switch (sqlType) {
						case java.sql.Types.VARCHAR:
							javaArray = new String[len];
							break;
						case java.sql.Types.TINYINT:
							javaArray = new byte[len];
							break;
						case java.sql.Types.INTEGER:
							javaArray = new int[len];
							break;
						case java.sql.Types.FLOAT:
							javaArray = new float[len];
							break;
						case java.sql.Types.DECIMAL:
							javaArray = new BigDecimal[len];
							break;
						case java.sql.Types.DOUBLE:
							javaArray = new double[len];
							break;
						case java.sql.Types.SMALLINT:
							javaArray = new short[len];
							break;
						case java.sql.Types.BIGINT:
							javaArray = new long[len];
							break;
						case java.sql.Types.BIT:
							javaArray = new boolean[len];
							break;
						case java.sql.Types.DATE:
							javaArray = new com.mirevo.api.datatypes.Date[len];
							break;
						case java.sql.Types.TIME:
							javaArray = new com.mirevo.api.datatypes.Time[len];
							break;
						case java.sql.Types.TIMESTAMP:
							javaArray = new com.mirevo.api.datatypes.Timestamp[len];
							break;
						default:
							throw new DSException(
									6037,
									new Object[] { Integer.toString(i),
											Integer.toString(sqlType) });
						}

						for (int j = 0; j < len; j++) {
							JsonValue arrData = (JsonValue) element.values
									.elementAt(j);
							storeValue(arrData, sqlType, javaArray, j, true,
									column);
						}

						DbArray dbArray = (DbArray) arrayColumns.get(column);
						// The same DbArray of this column is refilled for each row and then
						// wrapped in a new MirevoArrayBaseObject.
						dbArray.set(sqlType, javaArray);
						arrayData = new MirevoArrayBaseObject(dbArray);
						record.putArray((MirevoArrayBaseObject) arrayData);

					} else {
						// Non-array elements hold one value, the last one seen for that key.
						JsonValue lastValue = (JsonValue) element.values
								.elementAt(0);

						storeValue(lastValue, attr.getDataType(), record, -1,
								false, column);
					}
				}
			}
			// The row is appended only after every column is filled; child rows reach the pool
			// before their parent row, because a nested object closes before the one enclosing it.
			pool.appendRecord(record);
		}

		/**
		 * 通知数据池拉数操作完成
		 */
		public void appendFinished() {
			// Called once per record after each parsed stream, so records that share a pool each
			// make this call.
			pool.appendFinished();
		}

		public JsonElement getValue(String node) {
			return (JsonElement) elements.get(node);
		}

		public void putValue(String node, JsonElement value) {
			elements.put(node, value);
		}

		public void clear() {
			elements.clear();
		}

	}

	/**
	 * 日期解析
	 */
	class DateParser {
		/**
		 * The mode is chosen once from the mapping pattern: an empty pattern means auto detection,
		 * the JSON formats at index 1 and 0 of ReportFormat select DatatypeConverter and
		 * java.sql.Timestamp.valueOf, and anything else is a SimpleDateFormat pattern.
		 */
		private final int USE_DATACONVERTOR = 0;
		private final int USE_TIMESTAMP = 1;
		private final int USE_SIMPLEDATEFORMAT = 2;
		private final int USE_AUTO = 3;
		private int mode = -1;
		private String pattern;
		private int sqlType; // DATE TIME TIMESTAMP
		private String columnName;

		public DateParser(String columnName, String pattern, int sqlType) {
			this.pattern = pattern;
			this.sqlType = sqlType;
			this.columnName = columnName;
			// 1. no pattern, detect the format automatically
			if (pattern == null || pattern.length() == 0) {
				mode = USE_AUTO;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "pattern = " + pattern
							+ "; USE_AUTO to parse");
				}
				return;
			}
			// 2. pattern is the JSON format at index 1, parsed by DatatypeConverter
			if (pattern.equalsIgnoreCase(ReportFormat.getJSONFormat()
					.get(1)))

			{
				mode = USE_DATACONVERTOR;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "pattern = " + pattern
							+ "; USE_DATACONVERTOR to parse");
				}
				return;
			}
			// 3. pattern is the JSON format at index 0, parsed as a timestamp
			if (pattern.equalsIgnoreCase(ReportFormat.getJSONFormat()
					.get(0))) {
				mode = USE_TIMESTAMP;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "pattern = " + pattern
							+ "; USE_TIMESTAMP to parse");
				}
				return;
			}
			// use simple date format to parse
			mode = USE_SIMPLEDATEFORMAT;
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "pattern = " + pattern
						+ "; USE_SIMPLEDATEFORMAT to parse");
			}
		}

		/**
		 * Returns epoch milliseconds, which storeValue wraps in the Mirevo date, time or timestamp
		 * type of the column.
		 */
		public long parse(String value) throws java.text.ParseException {
			Calendar cal = null;
			if (mode == USE_DATACONVERTOR) {
				switch (sqlType) {
				case Types.DATE:
					cal = DatatypeConverter.parseDate(value);
					break;
				case Types.TIME:
					cal = DatatypeConverter.parseTime(value);
					break;
				case Types.TIMESTAMP:
					cal = DatatypeConverter.parseDateTime(value);
					break;
				default:
					break;
				}
				return cal.getTimeInMillis();

			} else if (mode == USE_TIMESTAMP) {
				// Timestamp.valueOf expects the JDBC escape form with a space between date and
				// time and reads it in the JVM default zone, not in the fetcher's timeZone.
				java.sql.Timestamp ts = java.sql.Timestamp.valueOf(value);
				return ts.getTime();

			} else if (mode == USE_AUTO) {
				long time = -1l;
				switch (sqlType) {
				case Types.DATE:
					cal = DatatypeConverter.parseDate(value);
					time = cal.getTimeInMillis();
					break;
				case Types.TIME:
					cal = DatatypeConverter.parseTime(value);
					time = cal.getTimeInMillis();
					break;
				case Types.TIMESTAMP:
					// Auto mode tries the JDBC form first and falls back to the XML Schema
					// dateTime form, such as one with a T separator and a zone offset; if both
					// fail, the error becomes a ParseException so storeValue stores null instead
					// of aborting.
					try {
						java.sql.Timestamp ts = java.sql.Timestamp.valueOf(value);
						time = ts.getTime();
					} catch (IllegalArgumentException iae) {
						try{
						cal = DatatypeConverter.parseDateTime(value);
						time = cal.getTimeInMillis();
						}catch(IllegalArgumentException iae1){
							throw new java.text.ParseException(iae1.getMessage(), -1);
						}
					}
					break;
				default:
					break;
				}
				return time;

			} else {
				// The shared dateFormat is reconfigured on every call because all parsers use it,
				// so calls must not overlap; it carries the fetcher's zone and locale.
				dateFormat.applyPattern(pattern);
				java.util.Date d = null;
				return dateFormat.parse(value).getTime();
			}
		}

	}

	/**
	 * Walks JSON events with three stacks: elementStack holds path elements from the root down to
	 * the current key, stateStack the context each of them is in, and rstack the JsonRecords of
	 * mapped objects still open, innermost on top. Each KEY_NAME pushes an element and a
	 * VALUE_CONTEXT; a scalar in that context pops both, while an object or array pushes its own
	 * context, and closing it pops two states and one element.
	 */
	private void parse(InputStream input) throws DSException {
		JsonParser parser = Json.createParser(input);
		// MyStack only delegates to Stack, so elementStack behaves as a plain stack.
		class MyStack extends Stack {
			public Object push(Object value) {
				return super.push(value);
			}

			public synchronized Object pop() {
				if (this.size() == 1) {

				}
				return super.pop();
			}

			public synchronized Object peek() {
				return super.peek();
			}
		};
		Stack elementStack = new MyStack();
		Stack stateStack = new Stack();
		Stack rstack = new Stack();

		// The root starts in VALUE_CONTEXT like a key, so the top-level object or array is handled
		// the same way as a keyed value.
		elementStack.push(new JsonElement(ROOT_NAME, JsonElement.OBJECT));
		stateStack.push(VALUE_CONTEXT);

		boolean tableMode = false;
		JsonElement current = null;
		while (parser.hasNext()) {
			JsonParser.Event event = parser.next();
			current = (JsonElement) elementStack.peek();
			if (event == JsonParser.Event.START_OBJECT) {
				// An object directly inside an array gets a synthetic jsonObject child with its
				// own VALUE_CONTEXT, so END_OBJECT can pop two states and one element just as for
				// a keyed object.
				if (((Integer) stateStack.peek()).intValue() == ARRAY_CONTEXT) {
					current.setType(JsonElement.OBJECT_ARRAY);
					current.setIsTable(isRecordElement(current));

					JsonElement child = new JsonElement(OBJECT_NAME,
							JsonElement.OBJECT);
					child.setParent(current);
					elementStack.push(child);
					stateStack.push(VALUE_CONTEXT);
					current = child;

				} else {
					current.setType(JsonElement.OBJECT);
				}
				stateStack.push(OBJECT_CONTEXT);
				// tableMode follows the innermost open object: values are collected only while its
				// path is mapped, so values of a nested unmapped object are skipped.
				tableMode = isRecordElement(current);
				current.setIsTable(tableMode);
				if (tableMode) {
					String fullname = current.fullName();
					JsonRecord jrecord = (JsonRecord) records.get(fullname);
					// The key rises before any child is read, so nested rows see this object's new
					// key as parent key: the first order gets key 1 and its two items keys 1 and 2
					// with parent 1, then the second order gets key 2 and its item key 3 with
					// parent 2.
					jrecord.increaseKey();
					rstack.push(jrecord);
				}

			} else if (event == JsonParser.Event.END_OBJECT) {
				stateStack.pop();
				stateStack.pop();
				JsonElement child = (JsonElement) elementStack.pop();

				// Rows are emitted when a mapped object closes; the parent key is the current key
				// of the nearest enclosing open record, or 0 at the top level.
				if (child.isTable() && child.kind != JsonElement.OBJECT_ARRAY) {
					JsonRecord jrecord = (JsonRecord) rstack.pop();
					int parentKey = 0;
					if (!rstack.isEmpty()) {
						parentKey = ((JsonRecord) rstack.peek()).primaryKey();
					}

					jrecord.insertData(parentKey);
					jrecord.clear();
				}

				current = null;
				if (!elementStack.isEmpty()) {
					// After the pop the top is the enclosing element, whose table flag restores
					// tableMode.
					tableMode = ((JsonElement) elementStack.peek()).isTable();
				}
			} else if (event == JsonParser.Event.START_ARRAY) {
				current.setType(JsonElement.SIMPLE_ARRAY);
				// An array directly inside an array gets a synthetic jsonArray child, so its
				// values are stored under the name jsonArray rather than under the outer key.
				if (((Integer) stateStack.peek()).intValue() == ARRAY_CONTEXT) {
					JsonElement child = new JsonElement(ARRAY_NAME,
							JsonElement.SIMPLE_ARRAY);
					child.setParent(current);
					elementStack.push(child);
					stateStack.push(VALUE_CONTEXT);
				}
				stateStack.push(ARRAY_CONTEXT);
			} else if (event == JsonParser.Event.END_ARRAY) {
				stateStack.pop();
				stateStack.pop();
				JsonElement child = (JsonElement) elementStack.pop();
				switch (child.kind) {
				case JsonElement.SIMPLE_ARRAY:
					// A finished scalar array is handed to the open record under its key name,
					// replacing any earlier element of that name.
					if (tableMode) {
						((JsonRecord) rstack.peek()).putValue(child.name, child);
					}
					current = child;
					break;
				case JsonElement.OBJECT_ARRAY:
					current = null;
					if (!elementStack.isEmpty()) {
						tableMode = ((JsonElement) elementStack.peek())
								.isTable();
					}
					break;
				}

			} else if (event == JsonParser.Event.KEY_NAME) {
				stateStack.push(VALUE_CONTEXT);
				String key = parser.getString();
				JsonElement child = new JsonElement(key);
				child.setParent(current);
				elementStack.push(child);
				current = null;
			} else {
				int ctxState = ((Integer) stateStack.peek()).intValue();
				// Outside a mapped object a keyed scalar still pops its element and state to keep
				// the stacks balanced, while an array item leaves them as they are.
				if (!tableMode) {
					// values outside a mapped table are skipped
					if (ctxState == VALUE_CONTEXT) {
						stateStack.pop();
						JsonElement child = (JsonElement) elementStack.pop();
					}
					continue;
				}
				String value = null;
				boolean isNull = false;
				int dtype = STRING;
				if (event == JsonParser.Event.VALUE_FALSE) {
					value = "false";
					dtype = BOOLEAN;
					isNull = false;
				} else if (event == JsonParser.Event.VALUE_TRUE) {
					value = "true";
					dtype = BOOLEAN;
					isNull = false;
				} else if (event == JsonParser.Event.VALUE_NULL) {
					value = "null";
					dtype = STRING;
					isNull = true;
				} else if (event == JsonParser.Event.VALUE_NUMBER) {
					value = parser.getString();
					dtype = NUMBER;
					isNull = false;
				} else if (event == JsonParser.Event.VALUE_STRING) {
					value = parser.getString();
					dtype = STRING;
					isNull = false;
				}
				// A keyed scalar completes its element, which is popped and stored in the open
				// record; an array item is added to the array's element, which stays on the stack
				// until END_ARRAY, and JSON nulls in arrays are dropped.
				if (ctxState == VALUE_CONTEXT) {
					stateStack.pop();
					current = (JsonElement) elementStack.pop();
					current.collectValue(new JsonValue(value, dtype, isNull));
				} else if (ctxState == ARRAY_CONTEXT) {
					current = (JsonElement) elementStack.peek();
					if (!isNull)
						current.collectValue(new JsonValue(value, dtype, isNull));
				}

				if (ctxState == VALUE_CONTEXT)
					((JsonRecord) rstack.peek()).putValue(current.name, current);
			}
		}
		// Every record signals completion at the end of each stream, so the factory overload does
		// this once per stream.
		for (JsonRecord r : (Collection<JsonRecord>) records.values()) {
			   r.appendFinished();
		   }
	}

	/**
	 * Parses one stream into the pools and returns the map from each TransformRelationModel to its
	 * RelationPool; a second call appends more rows and keeps counting keys.
	 */
	public Map getAllRelationData(InputStream stream) throws DSException {
		parse(stream);
		return pools;
	}

	/**
	 * get all data into pools
	 * 
	 * @param factory
	 *            JRUserStreamFactory
	 */
	public Map getAllRelationData(JRUserStreamFactory factory)
			throws DSException, JRUserDataSourceException {
		// Each stream from the factory is parsed in turn into the same pools, so rows from all
		// streams accumulate and primary keys continue from one stream to the next.
		while (factory.nextInputStream()) {
			parse(factory.getInputStream());
		}
		return pools;
	}

}
