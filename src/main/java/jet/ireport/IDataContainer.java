/*
 * Contract for a containable report element bound to a data set: its parent, its instance names
 * (including a separately set runtime name), whether the data set is inherited, column attributes,
 * a message list and a fly formula measure set.
 */
package jet.ireport;

import java.util.List;

import jet.controls.JetContainable;
import jet.report.JetRptColumns;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.DataSet;

public interface IDataContainer extends JetContainable{
	JetContainable getParent();
	String getInstName();
	String getInstNameDirectly();
	boolean isInheritDataSet();
	DataSet getBindedDataSet();
	/**
	 * The inherit flag and the data set are set together in one call.
	 */
	void setBindedDataSet(boolean inherit,DataSet rs);
	JetRptColumns getColumnAttrs();
	void setColumnAttrs(JetRptColumns columnAttrs);
	List getAllMessageToItemList();
	public String getRuntimeInstName();
	public void setRuntimeInstName(String runtimeInstName);
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet();
}
