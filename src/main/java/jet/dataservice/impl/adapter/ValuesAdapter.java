/*
 * Adapter whose extract hands the source to a new ValuesAdapterExtractor built with the inherited
 * resource store. The work runs between the base class's beforeExtract and afterExtract hooks.
 */
package jet.dataservice.impl.adapter;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;

public final class ValuesAdapter extends AbstractAdapter {
	
	public static final String COLUMN = "column";
	public static final String TOPN = "topN";
	public static final String BOTTOMN = "bottomN";
	
	public DataFragment extract(Object source, AdapterInfo info)throws DSException {
		super.beforeExtract(info);
		DataFragment df = null;	
			ValuesAdapterExtractor extractor = new ValuesAdapterExtractor(source, this.resStore);
			df = extractor.extract(info);
		// This runs only if the extractor returns normally, so an exception skips it.
		super.afterExtract(info);
		return df;
	}

	public DataFragment buildDummyData(AdapterInfo info) {
		return null;
	}
}
