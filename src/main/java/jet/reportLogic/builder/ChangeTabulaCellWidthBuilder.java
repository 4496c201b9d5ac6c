package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * The class building the editing action to change a tabular cell width.
 */
public class ChangeTabulaCellWidthBuilder extends ResizingActionBuilder {
	private IReport report;
	private JetRptTabular table;
	private JetRptTabular originalTable;
	// cell id on which the resize operation starts
	private int[] cellId;
	/**
	 * Three modes: single cell (default), by column (byColumn), and several cells with a
	 * dispersion (simple false). build tests !simple first, so that mode wins over byColumn.
	 */
	private boolean simple = true;
	/**
	 * Only used in the several-cells mode.
	 */
	private int children;
	/**
	 * New width in single-cell mode; in several-cells mode it holds the dispersion, e.g. old sum
	 * 100, new sum 120 gives 20.
	 */
	private int value;
	/**
	 * Only used in by-column mode.
	 */
	private int columnValue;
	private boolean widthFlag;
	private boolean byColumn = false;
	

	/**
	 * Constructor to resize the width of a single tabular cell. 
	 * @param report an object instance of JetRptReport that
	 *                    the editing action needs to apply to. It could either
	 *                    be an original reportset, or a duplicate instance.
	 * @param table       the instance of JetRptTabular that the editing action 
	 *                    needs to apply to. It could either be an original table
	 *                    instance, or a duplicate instance of the original.
	 * @param cellId      the cell in the table to change
	 * @param width       the new cell width
	 */
	public ChangeTabulaCellWidthBuilder(Object report, Object table,
			int cellId, int width) {
		// A single-cell change defaults widthFlag to false.
		this(report, table, cellId, width, false);
	}
	
	/**
	 * Constructor to resize the width of a single tabular cell. 
	 * @param report an object instance of JetRptReport that
	 *                    the editing action needs to apply to. It could either
	 *                    be an original reportset, or a duplicate instance.
	 * @param table       the instance of JetRptTabular that the editing action 
	 *                    needs to apply to. It could either be an original table
	 *                    instance, or a duplicate instance of the original.
	 * @param cellId      the cell in the table to change
	 * @param width       the new cell width
	 * @param widthFlag   flag passed to the action for the tabular width
	 */
	public ChangeTabulaCellWidthBuilder(Object report, Object table,
			int cellId, int width, boolean widthFlag) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular) table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.cellId = new int[] { cellId };
		this.value = width;
		this.widthFlag = widthFlag;
	}

	/**
	 * By-column mode. widthFlag is set to true, but the by-column branch of build does not use it.
	 */
	public ChangeTabulaCellWidthBuilder(Object report, Object table,
			int[] cellIds, int columnValue) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular) table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.cellId = cellIds;
		this.columnValue = columnValue;
		this.widthFlag = true;
		this.byColumn = true;
	}
	
	/**
	 * Constructor to change width of several cells.
	 * 
	 * @param report an object instance of JetRptReport that the editing action needs to
	 * apply to. It could either be an original reportset instance, or a
	 * duplicate instance.
	 * @param table the instance of JetRptTabula that the editing action needs
	 * to apply to. It could either be an original table instance, or a
	 * duplicate instance of the original.
	 * @param cellIds ids of cells which width user wants to change.
	 * @param dispersion new cell's width sum - old cell's width sum
	 * @param children distribution option passed to the action
	 */
	public ChangeTabulaCellWidthBuilder(Object report, Object table,
			int[] cellIds, int dispersion, int children) {
		// Trace strings are built only when level 6 is on, so the formatting costs nothing
		// otherwise.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ChangeTabulaCellWidthBuilder: to change cell ids = "+formatCellIds(cellIds)+" dispersion = "+dispersion, null);
			JRLog.trace(6, table, null);
			JRLog.trace(6, "RptTabular:"+describeTable(table), null);
    	}
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular) table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.cellId = cellIds;
		this.value = dispersion;
		this.children = children;
		simple = false;
	}
	
	/**
	 * Every id is followed by a comma, e.g. {3, 5} gives "(3,5,)".
	 */
	private String formatCellIds(int[] cellIds) {
		StringBuffer buff = new StringBuffer();
		buff.append("("); 
		for(int ii:cellIds){
			buff.append(ii);
			buff.append(",");
		}
		buff.append(")");
		return buff.toString();
	}

	/**
	 * Returns null for anything that is not a JetRptTabular, and skips children that are not
	 * cells.
	 */
	private String describeTable(Object object) {
		if(!(object instanceof JetRptTabular))
			return null;
		Vector vec =((JetRptTabular)object).getChildren(); 
		StringBuffer buff = new StringBuffer();
		for(Object oo:vec){
			if(!(oo instanceof JetRptTabularCell))
				continue;
			JetRptTabularCell cell = (JetRptTabularCell)oo;
			buff.append(cell.cellId);
			buff.append("( w = ");
			buff.append(cell.getWidth().getUnit());
			buff.append("), ");
		}
		return buff.toString();
	}

	/**
	 * Only cellId[0] is used in single-cell mode. Any other ids in the array are ignored.
	 */
	public Action build() {
		
		TabulaAction resizeAction = new TabulaAction();

		if(!simple)
			resizeAction.prepareToChangeCellsWidth(table, cellId, value, children);
		else if(byColumn)
			resizeAction.prepareToChangeCellsWidthByColumn(table, this.cellId, columnValue);
		else 
			resizeAction.prepareToChangeCellWidth(table, cellId[0], value, widthFlag);
		getAction().addAtomicAction(resizeAction);

		// When the table differs from its original, the same resize is built again for the
		// original so both tables match.
		if (originalTable != table) {
			resizeAction = new TabulaAction();
			if(!simple)
				resizeAction.prepareToChangeCellsWidth(originalTable, cellId, value, children);
			else if(byColumn)
				resizeAction.prepareToChangeCellsWidthByColumn(this.originalTable, this.cellId, columnValue);
			else 
				resizeAction.prepareToChangeCellWidth(originalTable, cellId[0], value, widthFlag);
			getAction().addAtomicAction(resizeAction);
		}
		return getAction();
	}
}
