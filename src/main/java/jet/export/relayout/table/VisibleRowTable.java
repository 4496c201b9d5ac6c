package jet.export.relayout.table;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.AllFormatTool;
import jet.export.relayout.table.imp.BaseTool;
import jet.export.relayout.table.imp.CsvTool;
import jet.export.relayout.table.imp.ExcelTool;
import jet.export.relayout.table.imp.PdfTool;
import jet.export.relayout.table.imp.RemoveRow;
import jet.export.relayout.table.imp.TextTool;
import jet.export.relayout.table.imp.XmlTool;
import jet.export.util.ExportingInfo;

/**
 * The drawing Table which is Ootimized in order to draw conveniently.
 * 
 * 
 */
public abstract class VisibleRowTable{

	//Viewer and test use all format.
	public static final byte ALL = 0;
	//Exce tool
	public static final byte EXCEL = 1;
	//text
	public static final byte TEXT = 2;
	//csv
	public static final byte CSV = 3;
	//xml
	public static final byte XML = 4;
	//htf html
	public static final byte HTML = 5;
	//Adobe pdf
	public static final byte PDF = 6;
	
	
	/**
	 * Get the instance daynamicly.
	 * @param dsTable - datastreams table.
	 * @param info - tool which judge a object if to be gen to the exporting 
	 * file.
	 * @param type - the export type.
	 * @return VisibleRowTable the instance.
	 */
	public static VisibleRowTable getInstance(DSTableObject dsTable, ExportingInfo info, byte type){
		RemoveRow table = new RemoveRow();
		BaseTool tool = null;
		// HTML, ALL and any unknown byte have no case of their own and get AllFormatTool. PDF is 6
		// here but 0 in DrawingTable, so the two sets of constants must not be mixed.
		switch(type){
			case EXCEL:
				tool = new ExcelTool(info);
			break;
			case TEXT:
				tool = new TextTool(info);
				break;
			case XML:
				tool = new XmlTool(info);
				break;
			case CSV:
				tool = new CsvTool(info);
				break;
			case PDF:
				tool = new PdfTool(info);
				break;
			default:
				tool = new AllFormatTool(info);
				break;
		}	
		
		// Unlike DrawingTable, info is passed on unchanged even when it is null.
		table.initial(dsTable, tool);
		return table;
	}
	
	public abstract boolean hasMoreChild();
	
	public abstract LogicObj nextChild();
	
	public abstract boolean isHorTable();
}
