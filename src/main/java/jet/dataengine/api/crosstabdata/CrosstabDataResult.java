/*
 * Declares a cube cursor that also gives access to crosstab result data: detail record indexes,
 * the buffer cursor, header and aggregate SQL types, formula value tables and a clear step.
 */
package jet.dataengine.api.crosstabdata;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.util.IntKeyHashtable;

/**
 * Because it extends CubeCursor, implementations must also supply the cube cursor methods.
 */
public interface CrosstabDataResult extends CubeCursor {

	public int[] getDetailRecordsIndex(int iIndex);

	public JDbBufferCursor getBufferCursor();

	public IntKeyHashtable getGotoDetailInfo();

	public int[][] getHdrSqlTypes();

	public Hashtable getAggSqlTypes();

	public boolean hasDetail();

	public Hashtable getAggFormulaValues() throws DSException;

	public DbValue[] getPushDownAggDetailInfo(int iIndex);

	public boolean isNoRecord();

	public int[] getShowRecordIndexes();

	public Hashtable getNormalFormulaValues();

	public void clear();

	public Hashtable getCTFMapDisplayNameWithRuntimeColName();
}
