/*
 * Stores deny lists keyed by a qualify type and a qualify type value, keeping each distinct list
 * once. qualifyIndexes maps a type to a table that maps each type value to an index. A
 * non-negative index points into denyLists, while NULL_DENY_LIST or EMPTY_DENY_LIST record a null
 * or empty list without storing one. denyListIndexes maps a list back to its index, so equal lists
 * share one slot. write and read move both tables through a stream in the same order, and clear
 * drops everything.
 */
package jet.datastream.exportInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JRStopEngineException;

public class SecurityExportInfoImply implements SecurityExportInfo{

	private Hashtable qualifyIndexes = null;
	/**
	 * Keyed by HashSet, so lookup uses set equality and hash code; a set changed after
	 * registration may no longer be found.
	 */
	private Hashtable denyListIndexes = null;
	private Vector denyLists = null;
	
	public HashSet getDenyListByQualify(int qualifyType, int qualifyTypeValue) {
		if(qualifyIndexes != null){
			// qualifyType is autoboxed to Integer, which matches how registerDenyListByQualify and
			// read store their keys.
			Hashtable typeValueIndex = (Hashtable)qualifyIndexes.get(qualifyType);
			if(typeValueIndex != null){
				Integer denyListIndex = (Integer)typeValueIndex.get(qualifyTypeValue);
				if(denyListIndex != null){
					int index = denyListIndex.intValue();
					if(index == NULL_DENY_LIST){
						return null;
					}else if(index == EMPTY_DENY_LIST){
						// Each call for an empty list returns a fresh HashSet, while a stored list
						// is returned as the same shared object.
						return new HashSet();
					}else{
						return (HashSet)denyLists.elementAt(index);
					}
				}else{
					return null;
				}
			}else{
				return null;
			}
		}
		return null;
	}

	public boolean registerDenyListByQualify(int qualifyType,
			int qualifyTypeValue,HashSet denyList) {
		// A negative type is rejected with false, but a negative type value is accepted.
		if(qualifyType < 0)
			return false;
		if(qualifyIndexes == null){
			qualifyIndexes = new Hashtable();
		}
		Hashtable typeValueIndexes = (Hashtable)qualifyIndexes.get(qualifyType);
		if(typeValueIndexes == null){
			typeValueIndexes = new Hashtable();
			qualifyIndexes.put(qualifyType,typeValueIndexes);
		}
		if(denyList == null){
			typeValueIndexes.put(qualifyTypeValue, NULL_DENY_LIST);
		}else if(denyList.size() == 0){
			typeValueIndexes.put(qualifyTypeValue,EMPTY_DENY_LIST);
		}else{
			if(denyListIndexes == null){
				denyListIndexes = new Hashtable();
			}
			if(denyLists == null){
				denyLists = new Vector();
			}
			// Example: registering the set {"a","b"} for type 1, value 5 stores it at index 0.
			// Registering an equal set for type 1, value 6 then finds index 0 and stores nothing
			// new, so both values map to the same list.
			if(denyListIndexes.containsKey(denyList)){
				typeValueIndexes.put(qualifyTypeValue,denyListIndexes.get(denyList));
			}else{
				denyLists.add(denyList);
				denyListIndexes.put(denyList, denyLists.size()-1);
				typeValueIndexes.put(qualifyTypeValue, denyLists.size()-1);
			}
		}
		return true;
	}

	/**
	 * Returns true whenever the value was registered, even with a null deny list, for which
	 * getDenyListByQualify returns null.
	 */
	public boolean hasSecurityControl(int qualifyType, int qualifyValue) {
		if(qualifyIndexes != null){
			Hashtable securityTypeValueIndex = (Hashtable)qualifyIndexes.get(qualifyType);
			if(securityTypeValueIndex == null)
				return false;
			else
				return securityTypeValueIndex.containsKey(qualifyValue);	
		}
		return false;
	}

	public void write(DataOutput dos) throws IOException {
		if(qualifyIndexes == null){
			dos.writeBoolean(false);
		}else{
			dos.writeBoolean(true);
			dos.writeInt(qualifyIndexes.size());
			Enumeration securityKeys = qualifyIndexes.keys();
			while(securityKeys.hasMoreElements()){
				Integer key = (Integer)securityKeys.nextElement();
				// Layout for each type: the type, a flag, then the entry count and each type value
				// followed by its index.
				dos.writeInt(key);
				Hashtable typeValueIndexes = (Hashtable)qualifyIndexes.get(key);
				if(typeValueIndexes == null)
					dos.writeBoolean(false);
				else{
					dos.writeBoolean(true);
					dos.writeInt(typeValueIndexes.size());
					Enumeration e = typeValueIndexes.keys();
					while(e.hasMoreElements()){
						Integer typeValueKey = (Integer)e.nextElement();
						dos.writeInt(typeValueKey);
						Integer indexValue = (Integer)typeValueIndexes.get(typeValueKey);
						dos.writeInt(indexValue);
					}
				}
			}
		}
		// Deny lists are written in index order, so read can rebuild the same indexes from their
		// positions. Elements must be Strings for writeUTF.
		if(this.denyLists == null){
			dos.writeBoolean(false);
		}else{
			dos.writeBoolean(true);
			int size = denyLists.size();
			dos.writeInt(size);
			for(int i = 0 ; i < size ; i++){
				HashSet aDenyList = (HashSet)denyLists.elementAt(i);
				dos.writeInt(aDenyList.size());
				Iterator e = aDenyList.iterator();
				while(e.hasNext()){
					String aElement = (String)e.next();
					dos.writeUTF(aElement);
				}
			}
		}
		
	}

	public void read(DataInput dis, int version) throws IOException,JRStopEngineException {
		boolean b = dis.readBoolean();
		// When this flag is false, qualifyIndexes keeps its earlier value rather than being reset.
		if(b){
			qualifyIndexes = new Hashtable();
			int secuityNo = dis.readInt();
			for(int i = 0 ; i < secuityNo ; i++){
				int securityType = dis.readInt();
				boolean typeFull = dis.readBoolean();
				if(typeFull){
					int typeSize = dis.readInt();
					Hashtable typeValueIndexes = new Hashtable();
					for(int j = 0 ; j < typeSize ; j++){
						int typeValue = dis.readInt();
						int indexValue = dis.readInt();
						typeValueIndexes.put(typeValue, indexValue);
					}
					qualifyIndexes.put(securityType, typeValueIndexes);
				}else{
					qualifyIndexes.put(securityType, null);
				}
			}
		}
		b = dis.readBoolean();
		if(b){
			denyLists = new Vector();
			this.denyListIndexes = new Hashtable();
			int size = dis.readInt();
			for(int i = 0 ; i < size ; i++){
				HashSet aDenyList = new HashSet();
				int aDenyListItemCount = dis.readInt();
				for(int j = 0 ; j < aDenyListItemCount ; j++){
					String element = dis.readUTF();
					aDenyList.add(element);
				}
				denyLists.add(aDenyList);
				// Using i as the index matches each list's position in denyLists, so the indexes
				// read above point to the right lists.
				denyListIndexes.put(aDenyList, i);
			}
		}
	}
	
	/**
	 * Empties and drops all three tables; a later registration creates them again.
	 */
	public void clear(){
		if(denyLists != null){
			denyLists.removeAllElements();
			denyLists = null;
		}
		if(denyListIndexes != null){
			denyListIndexes.clear();
			denyListIndexes = null;
		}
		if(qualifyIndexes != null){
			Enumeration e = qualifyIndexes.keys();
			while(e.hasMoreElements()){
				Object k = e.nextElement();
				Hashtable securityControlType = (Hashtable)qualifyIndexes.get(k);
				if(securityControlType != null){
					securityControlType.clear();
					securityControlType = null;
				}
			}
			qualifyIndexes.clear();
			qualifyIndexes = null;
		}
	}

}
