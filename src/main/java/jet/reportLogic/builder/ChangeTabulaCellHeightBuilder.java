package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * The class building the editing action to change the tabula cell height.
 */
public class ChangeTabulaCellHeightBuilder extends ResizingActionBuilder {
	private IReport report;
	private JetRptTabular table;
	private JetRptTabular originalTable;
	// cell id on which the resize operation starts
	private int[] cellId;
	/**
	 * Three modes: single cell (default), by row (byRow), and several cells with a dispersion
	 * (simple false). build tests !simple first, so that mode wins over byRow.
	 */
	private boolean simple = true;
	/**
	 * Only used in the several-cells mode.
	 */
	private int children;
	/**
	 * New height in single-cell mode; in several-cells mode it holds the dispersion, e.g. old sum
	 * 40, new sum 55 gives 15.
	 */
	private int height;
	/**
	 * Only used in by-row mode.
	 */
	private int value;
	private boolean byRow = false;
	// passed to the action when changing the height of a single cell
	private boolean nextFlag;
	
	/**
	 * Constructor to change the height of a single cell.
	 * @param report an object instance of JetRptReport that the editing action needs to
	 * apply to. It could either be an original reportset instance, or a
	 * duplicate instance.
	 * @param table the instance of JetRptTabula that the editing action needs
	 * to apply to. It could either be an original table instance, or a
	 * duplicate instance of the original.
	 * @param cellId the cell in the table to change.
	 * @param height new heigth
	 */
	public ChangeTabulaCellHeightBuilder(Object report, Object table,
			int cellId, int height) {
		// A single-cell change defaults nextFlag to true.
		this(report, table, cellId, height, true);	
	}

	/**
	 * Constructor to change the height of a single cell.
	 * @param report an object instance of JetRptReport that the editing action needs to
	 * apply to. It could either be an original reportset instance, or a
	 * duplicate instance.
	 * @param table the instance of JetRptTabula that the editing action needs
	 * to apply to. It could either be an original table instance, or a
	 * duplicate instance of the original.
	 * @param cellId the cell in the table to change.
	 * @param height new heigth
	 * @param nextFlag flag passed to the action for the following rows
	 */
	public ChangeTabulaCellHeightBuilder(Object report, Object table,
			int cellId, int height, boolean nextFlag) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular) table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.cellId = new int[] { cellId };
		this.height = height;
		this.nextFlag = nextFlag;
	}
	
	/**
	 * By-row mode. height stays 0, and nextFlag is set but the by-row branch of build does not use
	 * it.
	 */
	public ChangeTabulaCellHeightBuilder(Object report, Object table,
			int[] cellIds, int value) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular) table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.cellId = cellIds;
		this.value = value;
		this.byRow = true;
		this.nextFlag = true;
	}
	
	/**
	 * Constructor to change height of several cells.
	 * @param report an object instance of JetRptReport that the editing action needs to
	 * apply to. It could either be an original reportset instance, or a
	 * duplicate instance.
	 * @param table the instance of JetRptTabula that the editing action needs
	 * to apply to. It could either be an original table instance, or a
	 * duplicate instance of the original.
	 * @param cellIds ids of cells which height user wants to change.
	 * @param dispersion new cell's height sum - old cell's height sum
	 * @param children distribution option passed to the action
	 */
	public ChangeTabulaCellHeightBuilder(Object report, Object table, int[] cellIds, int dispersion, int children) {
		// Trace strings are built only when level 6 is on, so the formatting costs nothing
		// otherwise.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ChangeTabulaCellHeightBuilder: to change cell ids = "+formatCellIds(cellIds)+" dispersion = "+dispersion, null);
			JRLog.trace(6, table, null);
			JRLog.trace(6, "RptTabular:"+describeTable(table), null);
    	}
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular) table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.cellId = cellIds;
		simple = false;
		this.height = dispersion;
		this.children = children;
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
			buff.append(cell.getHeight().getUnit());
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
			resizeAction.prepareToChangeCellsHeight(table, cellId, height, children);
		else if(byRow)
			resizeAction.prepareToChangeCellsHeightByRow(table, cellId, value);
		else
			resizeAction.prepareToChangeCellHeight(table, cellId[0], height, nextFlag);
		getAction().addAtomicAction(resizeAction);

		// When the table differs from its original, the same resize is built again for the
		// original so both tables match.
		if (originalTable != table) {
			resizeAction = new TabulaAction();
			if(!simple)
				resizeAction.prepareToChangeCellsHeight(originalTable, cellId, height, children);
			else if(byRow)
				resizeAction.prepareToChangeCellsHeightByRow(this.originalTable, cellId, value);
			else
				resizeAction.prepareToChangeCellHeight(originalTable, cellId[0], height, nextFlag);
			getAction().addAtomicAction(resizeAction);
		}

		return getAction();
	}
}
