/*
 * Decides whether a report object's result is exported to PDF, remembering the answer per
 * template. The first result seen for a template computes it from the Invisible and ExportToPDF
 * properties and stores whether that answer may be reused. Later results reuse it only when it is
 * reusable and otherwise recompute it. clear empties this map along with the inherited cache.
 */
package jet.export.pdf;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

public class PDFCache extends ExportCache {

	private Hashtable cache = new Hashtable();

	public PDFCache(ExportAuxInfo aux, String paperWidth) {
		super(aux, paperWidth);
	}

	@Override
	public boolean isExport(JRObjectResult result) {
		DSTemplatible template = result.getTemplate();

		// The entry holds {cacheable, invisible}; it is stored on the first lookup for a template
		// and not updated afterwards.
		Object[] data = (Object[]) cache.get(template);

		boolean bInvisible = false;
		if (data != null) {
			if ((Boolean) data[0]) {
				bInvisible = (Boolean) data[1];
			} else {
				// check the current
				bInvisible = CCUtil.getBooleanPropertyByName(result,
						"Invisible");
				if (!bInvisible) {
					bInvisible = !isExportEnabled(result);
				}
			}
		} else {
			// check the current
			bInvisible = CCUtil.getBooleanPropertyByName(result,
					"Invisible");
			if (!bInvisible) {
				bInvisible = !isExportEnabled(result);
			}

			boolean cacheable = true;
			if (CCUtil.isChangeByFormularProperty(result, "Invisible")) {
				cacheable = false;
			}
			
			if(isPropertyChanged(result, "ExportToPDF")){
				cacheable = false;
			}

			cache.put(template, new Object[] { cacheable, bInvisible });
		}

		return !bInvisible;
	}

	private static boolean isExportEnabled(jet.datastream.JRObjectResult result) {
		Propertiable p = result
				.getPropertyByName("ExportToPDF");
		
		// A missing ExportToPDF property means export is enabled.
		if(p != null){
			return ((Boolean)p.getObject()).booleanValue();
		}
		
		return true;
	}

	private static boolean isPropertyChanged(
			jet.datastream.JRObjectResult result, String propName) {
		
		DSTemplatible template = result.getTemplate();
		Propertiable prop = template.getPropertyByName(propName);
		if(prop != null){
			// Any of the three change flags on the template's property makes the cached answer
			// unusable.
			if(prop.isChangeByOther() || prop.isChagneByFmtt() || prop.isChangeByBL()){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void clear() {
		super.clear();
		cache.clear();
	}

}
