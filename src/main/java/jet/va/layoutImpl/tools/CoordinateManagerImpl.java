/*
 * Keeps chart axes in a lazily created Hashtable keyed by string, builds CoordinateAxisImpl
 * instances on request and hands them out by key. createCoordinateAxis derives the key with
 * creatAxisKey and stores a new axis only when that key is absent. An existing axis is therefore
 * kept, with its old bounds, until removeAxisForKey or clearAllAxis drops it.
 */
package jet.va.layoutImpl.tools;

import java.util.Hashtable;

import jet.va.layout.tools.CoordinateAxis;
import jet.va.layout.tools.CoordinateManager;

public class CoordinateManagerImpl implements CoordinateManager {

	private Hashtable axes=null;

	private void addAxis(String axisName,
			double dataMinValue,
			double dataMaxValue,
			int startPoint,
			int endPoint) {
		if(axes!=null){
			if (!axes.containsKey(axisName)) {
				CoordinateAxisImpl axis = new CoordinateAxisImpl(dataMinValue,
						dataMaxValue, startPoint, endPoint);
				axes.put(axisName, axis);
			}
		}else{
			// The first add creates the table and recurses once, so the insert goes through the
			// branch above.
			axes=new Hashtable();
			addAxis(axisName,dataMinValue,dataMaxValue,startPoint,endPoint);
		}
	}

	private void addAxis(String axisName,
			double dataMinValue,
			double dataMaxValue,
			int startPoint,
			int endPoint,boolean reversed) {
		if(axes!=null){
			// A key already present keeps its first axis, and the new bounds are discarded.
			if (!axes.containsKey(axisName)) {
				CoordinateAxisImpl axis = new CoordinateAxisImpl(dataMinValue,
						dataMaxValue, startPoint, endPoint,reversed);
				axes.put(axisName, axis);
			}
		}else{
			axes=new Hashtable();
			addAxis(axisName,dataMinValue,dataMaxValue,startPoint,endPoint,reversed);
		}
	}

	private void addAxisWithKey(short type, int registrySeriesId,int groupMeasureIndex, 
			double dataMinValue, double dataMaxValue, int startPoint, int endPoint,boolean reversed) {
		String key=type+"_"+registrySeriesId+"_"+groupMeasureIndex;
		addAxis(key,dataMinValue,dataMaxValue,startPoint,endPoint,reversed);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.va.layout.tools.CoordinateManager#getCoordinateAxis(java.lang.String)
	 */
	@Override
	public CoordinateAxis getCoordinateAxis(String axisName) {
		// Null when the table does not exist yet or holds no axis under that name.
		CoordinateAxis axis = null;
		if (haveCoordinateAxis(axisName)) {
			axis = (CoordinateAxis) axes.get(axisName);
		}
		return axis;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.va.layout.tools.CoordinateManager#haveCoordinateAxis(java.lang.String)
	 */
	@Override
	public boolean haveCoordinateAxis(String axisName) {
		boolean haveName;
		if (null != axes && axes.containsKey(axisName)) {
			haveName = true;
		} else {
			haveName = false;
		}
		return haveName;
	}

	@Override
	public void clearAllAxis(){
		if(axes!=null){
			axes.clear();
		}
	}

	@Override
	public String creatAxisKey(int type, int registrySeriesId,int groupMeasureIndex,int measureIndex) {
		String key= new String();
		// The key joins type, groupMeasureIndex and measureIndex with underscores, so 1, 3, 0
		// gives 1_3_0. registrySeriesId does not enter it, and series that differ only in that id
		// share one axis.
		key=type+"_"+groupMeasureIndex+"_"+measureIndex;
		return key;
	}

	@Override
	public void createCoordinateAxis(int type, int registrySeriesId,int groupMeasureIndex,int measureIndex, 
			double dataMinValue, double dataMaxValue, int startPoint, int endPoint,boolean reversed) {
		String key=creatAxisKey(type, registrySeriesId,groupMeasureIndex,measureIndex);
		addAxis(key, dataMinValue, dataMaxValue, startPoint, endPoint, reversed);
	}
	
	@Override
	public void removeAxisForKey(String key){
		if(axes!=null){
			axes.remove(key);
		}
	}

}
