/*
 * Decides whether a cube cell key passes a cube view's tuple filter. For each key, getMembers
 * masks the key with each dimension's masks to find that dimension's member. filter then either
 * writes the members into the shared record, runs the formula executor and copies the record into
 * the tuple, or, when there is no executor or record, writes the members straight into the tuple
 * by SQL type. The column map, built once in the constructor, links metadata column positions to
 * dimensions, and the one SimpleTuple is reset and filled again on each call.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.olap.util.DataConverter;

public class KeyFilter extends AbstractKeyFilter {
	private DSLog log = DSLog.getDSLog( getClass().getName() );

	DimensionInstance[] di;

	SimpleTuple simTuple;

	TupleFilterTool tupleFilterTool;

	IFormulaExecutor formulaExecTool;

	Record rec;

	JRelationMetaData metaData;

	int[] map;

	/**
	 * For a subclass that sets up the filter itself; until it does, every key passes.
	 */
	KeyFilter(DimensionInstance[] dimensionInstances) {
		this.di = dimensionInstances;
	}

	/**
	 * With no filter tool, the constructor returns early and leaves the other fields null; filter
	 * then passes every key.
	 */
	public KeyFilter(CubeView cubeView,
			DimensionInstance[] dimensionInstances) throws DSException {
		this.di = dimensionInstances;
		tupleFilterTool = cubeView.getOption().getTupleFilterTool();
		
		if (tupleFilterTool == null) {
			return;
		}

		if (log.isDebugEnabled()) {
			log.debug("Do Filter: " + tupleFilterTool.toString());

		}
		
		formulaExecTool = cubeView.getOption().getFormulaExecTool();
		rec = cubeView.getOption().getRecord();

		metaData = cubeView.getOption().getMetaData();

		/**
		 * the index in map array is index of column index in meta data, the
		 * value in the map array is index of dimensionInstances.
		 */
		map = buildColumnMap(metaData, dimensionInstances);

		/**
		 * Tuple implementation used for filterTool to evaluate the filter
		 * expression.
		 */
		simTuple = new SimpleTuple(metaData);
	}

	/**
	 * findColumn is taken as one-based, with -1 for a missing column. Example: with columns A, B,
	 * C and dimension 0 mapped to C, findColumn returns 3 and c[2] becomes 0. Columns that no
	 * dimension maps to stay -1, and if two dimensions map to one column the later one wins.
	 */
	private int[] buildColumnMap(JRelationMetaData metaData,
			DimensionInstance[] dimensionInstances) throws DSException {
		int[] c = new int[metaData.getColumnCount()];
		for (int i = 0; i < c.length; i++) {
			c[i] = -1;
		}
		for (int i = 0; i < dimensionInstances.length; i++) {
			// FIXME: cached index
			String mappingName = dimensionInstances[i].getDimension()
					.getDimensionKeyDescription().getMappingName();
			int index = metaData.findColumn(mappingName);
			if (index != -1) {
				c[index - 1] = i;
			}
		}
		return c;
	}

	private DimensionMember[] getMembers(BitKey key,
			DimensionInstance[] dimensionInstances) {
		DimensionMember[] c = new DimensionMember[dimensionInstances.length];
		for (int i = 0; i < dimensionInstances.length; i++) {
			// And-ing with the dimension's masks keeps only that dimension's bits, which form the
			// key into the member map; a key with no such member gives null.
			BitKey newKey = key.and(dimensionInstances[i].getMasks());
			c[i] = (DimensionMember) dimensionInstances[i].getMemberMap()
					.get(newKey);
		}
		return c;
	}

	private ITuple fillTuple(BitKey key, DimensionInstance[] dimensionInstances,
			SimpleTuple tuple, int[] map) {
		DimensionMember[] members = getMembers(key, dimensionInstances);
		for (int i = 0; i < map.length; i++) {
			// Unmapped columns, and dimensions the key does not hold, are written as nulls so that
			// tuple positions still line up with the metadata columns.
			if (map[i] < 0 || members[map[i]] == null) {
				tuple.putNull(0);// Ugly code
			} else {
				int typeCode = members[map[i]].getAttribute().getDataType();
				if (members[map[i]].getValue() instanceof NullObject){
					tuple.putNull(typeCode);
					continue;
				}
				// FLOAT values are widened to double, and date and time values are rebuilt from
				// their millisecond time; any other type code throws
				// UnsupportedOperationException.
				switch (typeCode) {
				case Types.BIT:
					tuple.putBoolean((Boolean) members[map[i]].getValue());
					break;
				case Types.TINYINT:
					tuple.putByte((Byte) members[map[i]].getValue());
					break;
				case Types.BIGINT:
					tuple.putLong((Long) members[map[i]].getValue());
					break;
				case Types.DECIMAL:
					tuple.putBigDecimal((BigDecimal) members[map[i]].getValue());
					break;
				case Types.INTEGER:
					tuple.putInt((Integer) members[map[i]].getValue());
					break;
				case Types.SMALLINT:
					tuple.putShort((Short) members[map[i]].getValue());
					break;
				case Types.FLOAT:
					tuple.putDouble(((Float) members[map[i]].getValue())
							.doubleValue());
					break;
				case Types.DOUBLE:
					tuple.putDouble((Double) members[map[i]].getValue());
					break;
				case Types.VARCHAR:
					tuple.putString((String) members[map[i]].getValue());
					break;

				case Types.DATE:
					tuple.putDate(new MirevoDate(((Date) members[map[i]]
							.getValue()).getTime()));
					break;
				case Types.TIME:
					tuple.putTime(new MirevoTime(((Time) members[map[i]]
							.getValue()).getTime()));
					break;
				case Types.TIMESTAMP:
					tuple.putTimeStamp(new MirevoTimeStamp(((Timestamp) members[map[i]]
							.getValue()).getTime()));
					break;
				default:
					throw new UnsupportedOperationException();
				}
			}
		}
		return tuple;
	}

	public boolean filter(BitKey key) throws DSException {
		if (tupleFilterTool == null) {
			return true;
		}

		// The record must hold the members before the formula executor runs, and the executor must
		// run before the record is copied into the tuple.
		if (formulaExecTool != null && rec != null) {
			DimensionMember[] members = getMembers(key, di);

			//put dimensionInstances values into record column
			for (int i = 1/*skip row column*/; i < map.length; i++) {
				// Each record cell sits one position below its map position; a dimension with no
				// member for this key becomes a null cell.
				if(map[i]>=0){
					if(members[map[i]] == null)
						rec.getCell(i - 1).setNull();
					else
						DataConverter.setValue(rec.getCell(i - 1), members[map[i]]
								.getValue());
				}
			}
			formulaExecTool.exec();
			simTuple.reset();

			DataConverter.setTupleWithRecordInSameMetaData(simTuple, rec,
					metaData);
			return tupleFilterTool.filteTuple(simTuple);
		} else {
			// simTuple is shared across calls, so it is reset before being filled for this key.
			simTuple.reset();
			return tupleFilterTool.filteTuple(fillTuple(key, di,
					simTuple, map));
		}
	}
}
