package jet.export.relayout.table;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.ExpandTable;
import jet.export.util.ExportingInfo;
import jet.export.util.ViewerExportingInfo;

/**
 * The drawing Table which is Ootimized in order to draw conveniently.
 * 
 * 
 */
public abstract class DrawingTable{

	//Adobe pdf
	public static final byte PDF = 0;

	//The RTF
	public static final byte RTF = 1;

	//htf html
	public static final byte HTML = 2;

	public static final byte VIEWER = 3;
	
	/**
	 * Get the instance daynamicly.
	 * @param dsTable - datastreams table.
	 * @param info - tool which judge a object if to be gen to the exporting 
	 * file.
	 * @param type - the export type.
	 * @return DrawingTable the instance.
	 */
	public static DrawingTable getInstance(DSTableObject dsTable, ExportingInfo info, byte type){
		// Always builds an ExpandTable, whatever the type.
		ExpandTable table = new ExpandTable();
		// A null info is replaced here, so initial never gets a null ExportingInfo. These type
		// bytes differ from the ones in VisibleRowTable.
		if(info == null) info = new ViewerExportingInfo();
		table.initial(dsTable, info, type);
		return table;
	}
	
	public abstract boolean hasMoreChild();
	
	public abstract Row nextChild();
}
