/*
 * InformationContainer over a list of key/value entries stored without copying, so changes write
 * straight into the caller's list; lookups scan it from the start.
 */
package jet.universe.ibus;

import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.universe.Ibus;

public class InformationContainerImpl implements InformationContainer {

	ArrayList<Ibus> ibusList;
	
	public InformationContainerImpl(ArrayList<Ibus> ibusList){
		this.ibusList = ibusList;
	}
	
	/**
	 * Appends without checking for an existing key, so duplicates can coexist; getInfo and
	 * removeInfo then act on the first match only.
	 */
	public void putInfo(String key, Serializable obj, InfoLifeCycleType lifeCycleType, Object... lifeCycle) {
		//At present, ignore these 
		ibusList.add(new Ibus(key, obj));
	}

	public Serializable getInfo(String key) {
		for (int i=0; i<ibusList.size(); i++)
			if (ibusList.get(i).key.equals(key))
				return ibusList.get(i).value;
		return null;
	}

	public boolean removeInfo(String key) {
		for (int i=0; i<ibusList.size(); i++){
			Ibus iBus = ibusList.get(i);
			if (iBus.key.equals(key)){
				ibusList.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new list of values in entry order; changing it does not affect the container.
	 */
	public List<Serializable> getAllInfo() {
		ArrayList<Serializable> ret = new ArrayList<Serializable>();
		for (int i=0; i< ibusList.size(); i ++)
			ret.add(ibusList.get(i).value);
		return ret;
	}
}
