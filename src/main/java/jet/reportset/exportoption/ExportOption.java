/*
 * Interface for export settings objects that expose their properties as two Hashtables.
 */
package jet.reportset.exportoption;

import java.util.Hashtable;

public interface ExportOption {
	public Hashtable getExportOptionProperties();
	public Hashtable getProperties();
}
