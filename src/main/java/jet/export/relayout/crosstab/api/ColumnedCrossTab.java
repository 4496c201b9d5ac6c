/*
 * Abstract column-wise splitter of a crosstab; callers repeat nextPart while hasMorePart is true.
 * getInstance always builds a ColCrosstab driven by an ExcelTool over the cache, whatever type is
 * passed.
 */
package jet.export.relayout.crosstab.api;

import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSCrossTab;
import jet.export.relayout.crosstab.imp.ColCrosstab;
import jet.export.relayout.crosstab.imp.ExcelTool;
import jet.export.util.Cache;

public abstract class ColumnedCrossTab {

	public static final byte EXCEL = 0;

	public abstract boolean hasMorePart() throws JRStopEngineException,
			IOException;

	public abstract int[] getFirstBodyIndex();

	public abstract List nextPart();

	public static ColumnedCrossTab getInstance(Communicator comm, DSCrossTab crossTab, Cache cache, byte type) throws IOException{
		// Passes null for both RowInfo and ColInfo.
		return getInstance(comm, crossTab, cache, type, null, null);
	}
	
	public static ColumnedCrossTab getInstance(Communicator comm, DSCrossTab crossTab, Cache cache, byte type, RowInfo rowInfo, ColInfo colInfo)
			throws IOException {
		ExcelTool tool = new ExcelTool(cache);
		return new ColCrosstab(comm, crossTab, tool, rowInfo, colInfo);
	}
}
