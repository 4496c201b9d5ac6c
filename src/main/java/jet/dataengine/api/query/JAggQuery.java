/*
 * Adds to JQuery a base id and an ApplyCubeListener slot beside applyCube; the base-id methods and
 * applyCube may throw DSException.
 */
package jet.dataengine.api.query;

import com.mirevo.api.crd.ApplyCubeListener;

import jet.dataengine.api.DSException;

public interface JAggQuery extends JQuery {
	int getBaseId() throws DSException;
	
	void setBaseId(int baseID) throws DSException;
	
	ApplyCubeListener getApplyCubeListener();
	
	void setApplyCubeListener(ApplyCubeListener applyCubeListener);
	
	void applyCube() throws DSException;
}
