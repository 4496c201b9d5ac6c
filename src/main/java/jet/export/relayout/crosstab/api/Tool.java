/*
 * A single test that decides whether one report object is included in the exported output.
 */
package jet.export.relayout.crosstab.api;

import jet.datastream.JRObjectResult;

public interface Tool {

	public boolean isExport(JRObjectResult jro);
}
