/*
 * Declares the formula maker the Excel export drives page by page. registerFormular records the
 * summaries found on each page, getSummary and getSubReportSum then write group formulas on their
 * sheets, and storeInfo and resumeInfo save and restore the state kept for each subreport index
 * while the export moves in and out of subreports. free releases what was collected.
 */
package jet.export.excel;

import java.util.Hashtable;

import jet.JRStopEngineException;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;

/**
 * Turns the summaries of a report into Excel formulas over the cells of their fields while the
 * pages are exported.
 */
public interface ExcelFormular
{
	/**
	 * Returns the formula infos collected so far.
	 */
	public Hashtable getFormulars();

	/**
	 * Tells the formula maker which page is being exported, so it can place the cells it
	 * registers.
	 */
	public void setCurrentPageNumber(int pageNumber);

	/**
	 * Registers the summaries found on the page.
	 */
	public void registerFormular(DSPage page);

	/**
	 * Writes the summary formulas of the group on the sheet.
	 */
	public void getSummary(DSGroup group, int sheetNum);

	/**
	 * Writes the summary formulas of a group inside a subreport.
	 */
	public void getSubReportSum(DSGroup inner);

	public void free();

	public boolean hasSummary();

	/**
	 * Tells whether the object holds summaries of a subreport.
	 */
	public boolean hasSubSummary(JRObjectResult object);

	/**
	 * Switches the formula maker to another communicator's data.
	 */
	public void resetCommunicator(Communicator cm);

	/**
	 * Restores the state saved for the subreport by storeInfo.
	 */
	public void resumeInfo(int subRptIndex);

	/**
	 * Saves the state of the subreport.
	 */
	public void storeInfo(int subRptIndex);

	/**
	 * Handles a summary field of a subreport placed at the cell; returns whether it was written
	 * as a formula.
	 */
	public boolean treatSubSummary(DSDBField field, int sheetNum, int colIndex, int row, String subRptName)
			throws JRStopEngineException;
}
