package jet.export.excel;

import jet.export.ExportAuxInfo;

public abstract class ExcelCache extends ExcelBaseCache
{
	public ExcelCache(boolean exportShape, ExportAuxInfo info, String exportType, boolean xlsFormat)
	{
		super(info, exportType);
	}
}
