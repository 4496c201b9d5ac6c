/*
 * Hands out one information bus per user ID, creating it from the shared entry on first request
 * and returning the same instance afterwards.
 */
package jet.universe.ibus;

import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationBusManager;

import java.util.Hashtable;

import jet.universe.JetUInformationBusEntry;

public class IbusManager implements InformationBusManager {

	JetUInformationBusEntry iBusEntry;
	Hashtable<String, InformationBusImpl> cache = new Hashtable<String, InformationBusImpl>();
	
	public IbusManager(JetUInformationBusEntry iBusEntry){
		this.iBusEntry = iBusEntry;
	}
	
	public InformationBus getInformationBus(String userID) {
		// A null user ID yields null instead of a bus, since Hashtable cannot take a null key.
		if (userID == null)
			 return null;
		InformationBusImpl ret = cache.get(userID);
		if (ret == null){
			ret = new InformationBusImpl(iBusEntry, userID);
			// Entries are never removed, so each bus lives as long as this manager.
			cache.put(userID, ret);
		}
		return ret;
	}
}
