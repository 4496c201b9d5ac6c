/*
 * Builds a filter tree from an expression with ConditionAdapter, then walks it once during
 * construction to bind every column reference node to a column index. For each row, the fill
 * methods write that row's column values into those same node objects, and the boolean root is
 * then interpreted against them. nodesByColumn and columnIndexes are filled only during
 * construction and are only read per row afterwards. Rows come either as an ITuple, read through
 * typed getters, or as a JRecord, read through typed cells. In both cases array columns become
 * IVarList values.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICal;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarListImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.formula.Functions;

public class DetailTupleFilter
{
	/**
	 * Root of the tree built by ConditionAdapter. Its reference nodes are the objects stored in
	 * nodesByColumn, so filling them changes what interpret() sees.
	 */
	private IFilterExpression filterExpression = null;

	/**
	 * Distinct column indexes in the order they were first registered. addElement appends here
	 * only when a column is new, so this list has the same length as nodesByColumn and the fill
	 * loops can walk one to index the other.
	 */
	private IntVector columnIndexes = new IntVector();

	/**
	 * Maps a column index to the list of IVar nodes that reference it. One column can have several
	 * nodes, e.g. two reference nodes for column 2 in "a > 1 AND a < 5".
	 */
	private IntKeyHashtable nodesByColumn = new IntKeyHashtable();

	private JRelationMetaData metaData = null;

	/**
	 * When this and exe2Def are both set, addElement resolves columns through the context instead
	 * of by name. Registration runs inside the constructor, so a later setIEC does not rebind
	 * nodes that are already registered.
	 */
	IExpressionContext iec = null;

	/**
	 * Taken from the same adapter that built the tree, so its keys are the tree's own node
	 * objects. It stays null with the two-argument constructor, which makes addElement fall back
	 * to name lookup.
	 */
	HashMap exe2Def = null;

	/**
	 * One Functions instance, created lazily and shared by every special-function node found by
	 * add.
	 */
	private Functions functions = null;

	/**
	 * Binds references by column name through metaData.findColumn, because exe2Def stays null.
	 */
	public DetailTupleFilter(final IExpression expression, final JRelationMetaData metaData) throws DSException {
		this.filterExpression = new ConditionAdapter().getFilterExpression(expression, metaData);
		assert (metaData != null) : "metadata was null";
		this.metaData = metaData;
		// Must run after metaData is assigned, since addElement reads it for every reference.
		this.add(this.filterExpression);
	}


	public DetailTupleFilter(final IExpression expression, final JRelationMetaData metaData, final IExpressionContext iec) throws DSException {
		ConditionAdapter adapter = new ConditionAdapter();
		// The context is passed to the adapter here as well as kept in iec, so that exe2Def and
		// iec describe the same variables.
		this.filterExpression = adapter.getFilterExpression(expression, iec, metaData);
		this.iec = iec;
		this.exe2Def = adapter.getExe2Def();

		assert (metaData != null) : "metadata was null";
		this.metaData = metaData;
		this.add(this.filterExpression);
	}

	/**
	 * A root that is not a boolean expression yields false without reading the tuple.
	 * fillFromTuple must run before interpret, otherwise nodes would still hold the previous row's
	 * values.
	 */
	public boolean filterTuple(final ITuple tuple) throws DSException {
		if (ExpTypes.isBooleanEXP(filterExpression.FilterType())) {
			this.fillFromTuple(tuple);
			return ((IBooleanExpression) filterExpression).interpret();
		}
		return false;
	}


	/**
	 * Same contract as the ITuple overload, but values are read from the record's cells.
	 */
	public boolean filterTuple(JRecord record) throws DSException {
		if (ExpTypes.isBooleanEXP(filterExpression.FilterType())) {
			this.fillFromRecord(record);
			return ((IBooleanExpression) filterExpression).interpret();
		}
		return false;
	}

	/**
	 * The column type is looked up separately for each node, so a column referenced by three nodes
	 * is read three times. wasNull is checked after each typed getter, so a null column sets
	 * putNull rather than the getter's default value.
	 */
	private void fillFromTuple(final ITuple tuple) throws DSException {
		long l;
		int i;
		BigDecimal bd;
		byte bt;
		short st;
		float f;
		double dd;
		String str;
		boolean b;
		Date date;
		Time time;
		Timestamp ts;
		Object obj = null;
		int columnIndex;
		int j = -1;
		Object index = null;

		int n = this.nodesByColumn.size();
		for (int ii = 0; ii < n; ii++) {
			columnIndex = this.columnIndexes.elementAt(ii);

			List vc = (List) this.nodesByColumn.get(columnIndex);

			for (int k = 0, m = vc.size(); k < m; k++) {

				IVarNode node = (IVarNode) vc.get(k);

				// The type comes from the tuple's own metadata, not from this.metaData, which was
				// used only to set the node's data type at registration.
				switch (tuple.getMetaData().getColumnType(columnIndex)) {

					case Types.STRING: { // string
						str = tuple.getString(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(str);
						}
						break;
					}
					case Types.LONG: { // long
						l = tuple.getLong(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(l);
						}
						break;
					}
					case Types.INTEGER: { // int
						i = tuple.getInt(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(i);
						}
						break;
					}
					case Types.BIGDECIMAL: { // decimal
						bd = tuple.getBigDecimal(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(bd);
						}
						break;
					}
					case Types.BYTE: { // byte
						bt = tuple.getByte(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(bt);
						}
						break;
					}
					case Types.SHORT: { // short
						st = tuple.getShort(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(st);
						}
						break;
					}
					case Types.FLOAT: { // float
						f = tuple.getFloat(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(f);
						}
						break;
					}
					case Types.DOUBLE: { // double
						dd = tuple.getDouble(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(dd);
						}
						break;
					}
					case Types.BOOLEAN: { // boolean
						b = tuple.getBoolean(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(b);
						}
						break;
					}
					case Types.DATE: { // date
						date = tuple.getDate(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(date);
						}
						break;
					}
					case Types.TIME: { // time
						time = tuple.getTime(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(time);
						}
						break;
					}
					case Types.TIMESTAMP: { // timestamp
						ts = tuple.getTimeStamp(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							node.putValue(ts);
						}
						break;
					}

					// The array is converted into a fresh IVarList for each node on each row. A
					// ConditionException from the conversion is rethrown as a DSException that
					// carries the exception's class name and message.
					case Types.ARRAY: { // array
						Array array = tuple.getArray(columnIndex);
						if (tuple.wasNull()) {
							node.putNull();
						} else {
							try {
								IVarList list = arrayToVarList(array, " name");
								node.putValue(list);
							} catch (ConditionException e) {
								throw new DSException(e.getClass().getName() + "  " + e.getMessage());
							}
						}
						break;
					}

					// A column type not handled above aborts the whole fill, so interpret is never
					// reached for this row.
					default: {
						throw new DSException(5818, new Object[]{" Unsupported DataType! nodeType : " + this.filterExpression.FilterType()});
					}
				}
			}
		}
	}

	/**
	 * Same loop as fillFromTuple, but record cells are addressed at columnIndex - 1. For column
	 * index 3, both the descriptor and the cell are read at position 2.
	 */
	private void fillFromRecord(JRecord record) throws DSException {

		Object obj = null;
		int columnIndex;
		int j = -1;
		Object index = null;

		int n = this.nodesByColumn.size();
		for (int ii = 0; ii < n; ii++) {
			columnIndex = this.columnIndexes.elementAt(ii);

			List vc = (List) this.nodesByColumn.get(columnIndex);

			for (int k = 0, m = vc.size(); k < m; k++) {

				IVarNode node = (IVarNode) vc.get(k);

				DbColDesc colDesc = record.getRecordModel().getColDesc(columnIndex - 1);
				// The case is chosen from the descriptor's SQL type, mapped to a Types constant.
				int type = Types.sqlTypeToType(colDesc.getSqlType());
				// The array flag overrides the mapped type, so an array column always takes the
				// ARRAY branch, whatever its SQL type maps to.
				if (colDesc.isArray()) {
					type = Types.ARRAY;
				}

				switch (type) {

					case Types.STRING: { // string
						// Each cell is cast to the Db class that matches the mapped type. A cell
						// of another class throws ClassCastException here instead of a
						// DSException.
						DbChar ch = (DbChar) record.getCell(columnIndex - 1);
						if (ch.isNull()) {
							node.putNull();
						} else {
							node.putValue(ch.get());
						}

						break;
					}
					case Types.LONG: { // long
						DbBigInt bi = (DbBigInt) record.getCell(columnIndex - 1);
						if (bi.isNull()) {
							node.putNull();
						} else {
							node.putValue(bi.get());
						}

						break;
					}
					case Types.BIGDECIMAL: { // decimal
						DbDecimal de = (DbDecimal) record.getCell(columnIndex - 1);
						if (de.isNull()) {
							node.putNull();
						} else {
							node.putValue(de.get());
						}

						break;
					}
					case Types.INTEGER: { // int
						DbInteger in = (DbInteger) record.getCell(columnIndex - 1);
						if (in.isNull()) {
							node.putNull();
						} else {
							node.putValue(in.get());
						}

						break;
					}
					case Types.SHORT: { // short
						DbSmallInt si = (DbSmallInt) record.getCell(columnIndex - 1);
						if (si.isNull()) {
							node.putNull();
						} else {
							node.putValue(si.get());
						}

						break;
					}
					case Types.BYTE: { // byte
						DbTinyInt ti = (DbTinyInt) record.getCell(columnIndex - 1);
						if (ti.isNull()) {
							node.putNull();
						} else {
							// Tiny-int cells are read through byteValue so that the node receives
							// a byte, as the ITuple path does.
							node.putValue(ti.byteValue());
						}

						break;
					}
					case Types.FLOAT: { // float
						DbReal re = (DbReal) record.getCell(columnIndex - 1);
						if (re.isNull()) {
							node.putNull();
						} else {
							node.putValue(re.get());
						}
						break;
					}
					case Types.DOUBLE: { // double
						DbDouble db = (DbDouble) record.getCell(columnIndex - 1);
						if (db.isNull()) {
							node.putNull();
						} else {
							node.putValue(db.get());
						}
						break;
					}
					case Types.BOOLEAN: { // boolean
						DbBit bt = (DbBit) record.getCell(columnIndex - 1);
						if (bt.isNull()) {
							node.putNull();
						} else {
							node.putValue(bt.get());
						}
						break;
					}
					case Types.DATE: { // date
						DbDate dl = (DbDate) record.getCell(columnIndex - 1);
						if (dl.isNull()) {
							node.putNull();
						} else {
							// Date and time cell values are wrapped in Mirevo date types before
							// they reach the node.
							node.putValue(new MirevoDate(dl.get()));
						}

						break;
					}
					case Types.TIME: { // time
						DbTime dt = (DbTime) record.getCell(columnIndex - 1);
						if (dt.isNull()) {
							node.putNull();
						} else {
							node.putValue(new MirevoTime(dt.get()));
						}
						break;
					}
					case Types.TIMESTAMP: { // timestamp
						DbTimestamp dt = (DbTimestamp) record.getCell(columnIndex - 1);
						if (dt.isNull()) {
							node.putNull();
						} else {
							// Nanos are copied from the cell after construction, so the node's
							// timestamp keeps the cell's fractional seconds.
							MirevoTimeStamp jts = new MirevoTimeStamp(dt.get());
							jts.setNanos(dt.getNanos());
							node.putValue(jts);
						}

						break;
					}
					case Types.ARRAY: { // array
						DbArray da = (DbArray) record.getCell(columnIndex - 1);
						if (da.isNull()) {
							node.putNull();
						} else {
							try {
								// The DbArray is wrapped so that arrayToVarList can read it
								// through the Array interface, the same way as ITuple arrays.
								Array target = new MirevoArrayBaseObject(da);
								IVarList list = arrayToVarList(target, " name");
								node.putValue(list);
							} catch (ConditionException e) {
								throw new DSException(e.getClass().getName() + "  " + e.getMessage());
							}
						}
						break;
					}
					default: {
						throw new DSException(5818, new Object[]{" Unsupported DataType! nodeType : " + this.filterExpression.FilterType()});
					}
				}
			}
		}
	}

	/**
	 * Creates one new VarNodeImpl per element, in array order, and the given name labels the list.
	 * The cast of getArray() depends on the base type; for INTEGER, {4, 7} gives a two-node list
	 * holding 4 and 7. An empty array gives an empty list, and an array whose runtime class does
	 * not match its base type throws ClassCastException.
	 */
	private IVarList arrayToVarList(Array array, String varNodeName) throws ConditionException, DSException {
		IVarList list = new VarListImpl(varNodeName);
		IVarNode node;

		int iArrayBaseType = array.getBaseType();

		switch (iArrayBaseType) {
			case Types.STRING: { // string
				String[] aStr = (String[]) array.getArray();
				for (int j = 0; j < aStr.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aStr[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.LONG: { // long
				long[] aLong = (long[]) array.getArray();
				for (int j = 0; j < aLong.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aLong[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.INTEGER: { // int
				int[] aInt = (int[]) array.getArray();
				for (int j = 0; j < aInt.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aInt[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.BIGDECIMAL: { // decimal
				BigDecimal[] aBigDecimal = (BigDecimal[]) array.getArray();
				for (int j = 0; j < aBigDecimal.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aBigDecimal[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.BYTE: { // byte
				byte[] aByte = (byte[]) array.getArray();
				for (int j = 0; j < aByte.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aByte[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.SHORT: { // short
				short[] aShort = (short[]) array.getArray();
				for (int j = 0; j < aShort.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aShort[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.FLOAT: { // float
				float[] aFloat = (float[]) array.getArray();
				for (int j = 0; j < aFloat.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aFloat[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.DOUBLE: { // double
				double[] aDouble = (double[]) array.getArray();
				for (int j = 0; j < aDouble.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aDouble[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.BOOLEAN: { // boolean
				boolean[] aBoolean = (boolean[]) array.getArray();
				for (int j = 0; j < aBoolean.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aBoolean[j]);
					list.addNode(node);
				}
				break;
			}
			// Date, time and timestamp arrays must hold Mirevo types, not java.sql ones, for these
			// casts to succeed.
			case Types.DATE: { // date
				MirevoDate[] aDate = (MirevoDate[]) array.getArray();
				for (int j = 0; j < aDate.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aDate[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.TIME: { // time
				MirevoTime[] aTime = (MirevoTime[]) array.getArray();
				for (int j = 0; j < aTime.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aTime[j]);
					list.addNode(node);
				}
				break;
			}
			case Types.TIMESTAMP: { // timestamp
				MirevoTimeStamp[] aTSTamp = (MirevoTimeStamp[]) array.getArray();
				for (int j = 0; j < aTSTamp.length; j++) {
					node = new VarNodeImpl();
					node.putValue(aTSTamp[j]);
					list.addNode(node);
				}
				break;
			}
			// Any other base type raises error 5817 with the type's name as its parameter.
			default:
				throw new DSException(5817, new String[]{"UnSupport data type - {0}. ", Types.getDataTypeName(iArrayBaseType)});
		}
		return list;
	}


	public void setIEC(IExpressionContext value) {
		this.iec = value;
	}

	/**
	 * Recursive walk that registers every reference node reachable from e. Constants register
	 * nothing. A null node raises error 5819, and unsupported node kinds raise errors 5821 to
	 * 5823.
	 */
	private void add(final IFilterExpression e) throws DSException {

		if (e == null) {
			throw new DSException(5819, new String[]{"Input IExpression is null"});
		}

		int nodeType = e.FilterType();

		Object obj = null;

		// A reference node is itself the value holder, so it is registered directly under its
		// reference name.
		if (ExpTypes.isReferenceEXP(nodeType)) {
			this.addElement(((IRef) e).getReferenceName(), (IRef) e);
		} else if (ExpTypes.isVariableListExp(nodeType)) {
			for (int i = 0; i < ((IVarList) e).size(); i++)
				this.add((IFilterExpression) ((IVarList) e).getNode(i));
		} else if (ExpTypes.isSingleEXP(nodeType)) {
			// The only calculate kind accepted inside a single expression is a special function.
			// It is given the shared Functions instance before its operand is walked.
			if (ExpTypes.isCalculateEXP(nodeType)) {
				if (ExpTypes.isSpecFuncEXP(nodeType)) {
					if (this.functions == null) {
						this.functions = new Functions();
					}
					((SpecialFuncImpl) e).setFunctions(this.functions);
				} else {
					throw new DSException(5823, new Object[]{"Unsupport  filter expression -{type} " + nodeType});
				}
			}
			this.add(((ISingleExpression) e).getValue());
		} else if (ExpTypes.isBinaryEXP(nodeType)) {
			// For IN and NOT IN the right side must be a constant set. Only the left side is
			// registered: directly if it is a variable, or by recursion if it is a calculation.
			if (nodeType == ExpTypes.IN || nodeType == ExpTypes.NOT_IN) {
				IFilterExpression right = ((IBinaryExpression) e).getRightValue();
				if (ExpTypes.isReferenceEXP(right.FilterType()) || ExpTypes.isCalculateEXP(right.FilterType())) {
					throw new DSException(5820, new Object[]{"The right exp must Constant set. Right exp Type: " + right.FilterType()});
				}

				IFilterExpression left = ((IBinaryExpression) e).getLeftValue();
				if (ExpTypes.isVariable(left.FilterType())) {
					// A variable left side that is not an IRef registers nothing, so it receives
					// no row values.
					if (left instanceof IRef)
						this.addElement(
								((IRef) ((IBinaryExpression) e).getLeftValue()).getReferenceName(), (IVar) ((IBinaryExpression) e).getLeftValue());
				} else if (ExpTypes.isCalculateEXP(left.FilterType())) {
					this.add(left);
				} else {
					throw new DSException(5822, new Object[]{"Unsupport  filter expression -{type} " + ExpressionTypes.getExpressionName(nodeType)});
				}
			} else {
				this.add(((IBinaryExpression) e).getLeftValue());
				this.add(((IBinaryExpression) e).getRightValue());
			}
		} else if (ExpTypes.isTernaryEXP(nodeType)) {
			this.add(((ITernaryExpression) e).getOption0());
			this.add(((ITernaryExpression) e).getOption1());
			this.add(((ITernaryExpression) e).getOption2());
		} else if (ExpTypes.isMultiEXP(nodeType)) {
			// Only AND and OR are walked. Any other multi expression throws an unchecked
			// RuntimeException with no message.
			if (nodeType == ExpTypes.AND || nodeType == ExpTypes.OR) {
				IFilterExpression[] values = ((IMultiExpression) e).getValues();

				for (IFilterExpression value1 : values) {
					this.add(value1);
				}
			} else {
				throw new RuntimeException();
			}
		} else if (nodeType == ExpTypes.CONSTANT) {
			return;
		} else {
			throw new DSException(5821, new Object[]{"Unsupport  filter expression -{type} " + ExpressionTypes.getExpressionName(nodeType)});
		}
	}

	/**
	 * The column is resolved through exe2Def and iec when both are set, and otherwise by name. A
	 * column seen for the first time gets a new list and an entry in columnIndexes. A repeated
	 * column only appends the node to the list that already exists.
	 */
	private void addElement(String varName, final IVar node) throws DSException {

		int columnIndex = -1;
		if (this.exe2Def != null && this.iec != null) {
			IVariableExpression exp = (IVariableExpression) this.exe2Def.get(node);
			columnIndex = this.iec.getTupleColumnIndex(exp);
		} else {
			columnIndex = this.metaData.findColumn(varName);
		}

		List vc = (List) this.nodesByColumn.get(columnIndex);

		if (vc == null) {
			vc = new ArrayList<>();
			vc.add(node);
			this.nodesByColumn.put(columnIndex, vc);
			this.columnIndexes.addElement(columnIndex);
		} else {
			vc.add(node);
			this.nodesByColumn.put(columnIndex, vc);
		}

		// Data type and case sensitivity always come from this.metaData at the resolved index,
		// even when the index was found through the context.
		node.setDataType(this.metaData.getColumnType(columnIndex));
		node.setCaseSensitive(this.metaData.getAttribute(columnIndex).isCaseSensitive());
		//calculate part
		if (ExpTypes.isCalculateEXP(node.FilterType())) {
			this.addNode(columnIndex, (ICal) node);
		}
	}

	/**
	 * Builds the descriptor with MetaDataTool from the column's attribute in this.metaData.
	 */
	private void addNode(final int columnIndex, ICal calNode) throws DSException {
		calNode.setColDesc(MetaDataTool.createrDbColDesc(this.metaData.getAttribute(columnIndex)));
	}
}
