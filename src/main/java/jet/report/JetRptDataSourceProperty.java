package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

/**
 * This class is used for the datasource property.
 */
public class JetRptDataSourceProperty extends JetReference {
	private JetRptDetailPanel detailPanel = null;
	
/**
 * The property stores a reference; get casts the referenced object to JetRptDataSource.
 */
public JetRptDataSourceProperty(JetObject parent, String name) {
	super(parent, name);
}
/**
 * Sets the referenced data source.
 * @param obj The datasource to be set.
 * @see jet.report.JetRptDataSource
 */
public void set(JetRptDataSource obj) {
	setReference(obj);
}
/**
 * Returns the referenced data source.
 * @return The datasource.
 * @see jet.report.JetRptDataSource
 */
public JetRptDataSource get() {
	return (JetRptDataSource)getObject();
}
}
