/*
 * Gives one principal access to three scopes of stored information, each keyed by a scope code (3
 * global, 2 organization, 1 user) and a name. The constructor splits the principal name into
 * organization and user IDs; each getter builds a container from the entry's list on first use and
 * caches it, so later calls share the same list.
 */
package jet.universe.ibus;

import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationContainer;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.cs.util.APIUtil;
import jet.universe.JetUInformationBusEntry;
import jet.universe.JetUInformationBusItem;

public class InformationBusImpl implements InformationBus {

	/**
	 * Fallback organization when the principal name has none; principals explicitly in this
	 * organization are identified by the user part alone.
	 */
	public static final String SYSTEM = "System";
	
	JetUInformationBusEntry iBusEntry;
	
	String orgID;
	String userID;
	
	Hashtable<Key, InformationContainerImpl> cache = new Hashtable<Key, InformationContainerImpl>();
	
	public InformationBusImpl(JetUInformationBusEntry iBusEntry, String principalDisplayName){
		this.iBusEntry = iBusEntry;
		String[] orgUser = APIUtil.parsePrincipalDisplayName(principalDisplayName);
	    // With no organization part, orgID becomes SYSTEM but userID stays the full display name,
	    // because the test below checks orgUser[0], not orgID.
	    if ( orgUser[0] == null )
			orgID = SYSTEM;
		else
			orgID = orgUser[0];
		// Only an organization part exactly equal to SYSTEM gives the bare user part; any other
		// principal keeps the whole display name as its user ID.
		if (SYSTEM.equals(orgUser[0]) )
			userID = orgUser[1];
		else
			userID = principalDisplayName;
	}
	
	@Override
	public InformationContainer getGlobalInformationContainer() {
		Key k = new Key(3, "Global");
		InformationContainerImpl ret = cache.get(k);
		if (ret == null){
			JetUInformationBusItem ibus = iBusEntry.getIbusItem(3, "Global");
			// A missing item gives a container over a new empty list, which is cached too, so
			// later puts live only in that list, not in the entry.
			if (ibus == null)
				ret = new InformationContainerImpl(new ArrayList<>());
			else
				ret = new InformationContainerImpl(ibus.getIbusList());
			cache.put(k, ret);
		}
		return ret;
	}

	@Override
	public InformationContainer getOrganizationInformationContainer() {
		return getOrganizationInformationContainer(orgID);
	}

	@Override
	public InformationContainer getOrganizationInformationContainer(String orgName) throws UnsupportedOperationException {
		// A null orgName maps to the same cache key as the empty name, since Key stores null as
		// empty.
		Key k = new Key(2, orgName);
		InformationContainerImpl ret = cache.get(k);
		if (ret == null){
			JetUInformationBusItem ibus = iBusEntry.getIbusItem(2, orgName);
			if (ibus == null)
				ret = new InformationContainerImpl(new ArrayList<>());
			else
				ret = new InformationContainerImpl(ibus.getIbusList());
			cache.put(k, ret);
		}
		return ret;
	}

	@Override
	public InformationContainer getUserInformationContainer() {
		return getUserInformationContainer(userID);
	}

	@Override
	public InformationContainer getUserInformationContainer(String userName) throws UnsupportedOperationException {
		Key k = new Key(1, userName);
		InformationContainerImpl ret = cache.get(k);
		if (ret == null){
			JetUInformationBusItem ibus = iBusEntry.getIbusItem(1, userName);
			if (ibus == null)
				ret = new InformationContainerImpl(new ArrayList<>());
			else
				ret = new InformationContainerImpl(ibus.getIbusList());
			cache.put(k, ret);
		}
		return ret;
	}
	
	/**
	 * Cache key pairing a scope code with a name; a null name is stored as empty so equals and
	 * hashCode never see null.
	 */
	class Key{
		int type;
		String name;
		
		public Key( int type, String name ){
			this.type = type;
			if (name == null)
				this.name = "";
			else
				this.name = name;
		}
		
		public int hashCode(){
			int nameHash = name==null? 0: name.hashCode();
			// For type 2 and a name hashing to 5 this gives 22 + 65 = 87; large hashes simply wrap
			// around in int arithmetic.
			return type*11 + nameHash*13;
		}
		
		public boolean equals( Object o ){
			if ( !(o instanceof Key) )
				return false;
			if ( this == o )
				return true;
			Key k = (Key)o;
			return (this.type == k.type) && (this.name.equals(k.name));
		}
	}

}
