package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;

/**
 *	This class builds action to resize the width of the column section.
 */
public class ResizeColumnWidthBuilder extends EditingActionBuilder {
//====================================================================
//Member variables
//====================================================================
	// report object the column belongs to
	private IReport report;
	// column object
	private JetRptSectionColumnInfo column;
	// index of the column
	private int columnIndex;
	// new width
	private int width;

//====================================================================
//Constructors
//====================================================================
	/**
	 * Initializes instance of ResizeColumnWidthBuilder.
	 * @param report1 IReport object the column belongs to
	 * @param column1 JetRptSectionColumnInfo object to resize
	 * @param columnIndex1 index of the column
	 * @param width1 new width
	 */
	public ResizeColumnWidthBuilder(Object report1, Object column1,
									int columnIndex1, int width1) {
		// report may be null and is passed on as is. column1 must be a JetRptSectionColumnInfo, or
		// this cast fails.
		report = (report1 == null)? null: (IReport)report1;
		column = (JetRptSectionColumnInfo)column1;
		columnIndex = columnIndex1;
		width = width1;
	}

//=====================================================================
//Implements abstract method
//=====================================================================
	/**
	 * builds action.
	 */
	public Action build() {
		// The whole resize is a single atomic action. columnIndex and width are forwarded without
		// any check here.
		ColumnAction columnAction = new ColumnAction();
		columnAction.prepareToAlterWidth(report, column, columnIndex, width);
		getAction().addAtomicAction(columnAction);
		return getAction();
	}
}
