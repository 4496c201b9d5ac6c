/*
 * Decides whether the HTML export writes an object: only when its ExportToHTML property is true,
 * or absent, and its Invisible flag is not set.
 */
package jet.export.html;

import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

/**
 * Export cache that honours the HTML export and visibility properties
 *
 */
public class HtmlExportCache extends ExportCache{

	public HtmlExportCache(ExportAuxInfo exportAuxInfo, String formatName) {
		super(exportAuxInfo, formatName);
	}

	public boolean isExport(JRObjectResult container) {
		boolean html=true;
		Propertiable prop = container.getPropertyByName ( "ExportToHTML" ); //$NON-NLS-1$
		if ( prop != null ) {
			// The property object is cast to Boolean, so it must hold a Boolean value.
			html =((Boolean) prop.getObject ()).booleanValue();
		}
		boolean visiable = !CCUtil.getBooleanPropertyByName(container, "Invisible"); //$NON-NLS-1$
		return html && visiable;
	}
}
