package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.HashSet;

import jet.universe.businesslogic.MemberSecurityEntry;

/**
 * This interface is used for getting the deny list for the buzinessview
 */
public interface JDenyListProvider {
	
	/**
	 * This methods can be implement to return the deny list define in the businessview.whose result is for used to judge
	 * if the filter control value changed.
	 * @param mappingName the name of the mapping expression which represents the exact column.
	 * @param mappingObjectType  the type of the column like TABLE, CUBE, MEASURE, DIMENSION
	 * @return return the deny list in the form of hashset.
	 */
	public HashSet getDenyList(CatalogKey catalogKey, String mappingName, String mappingObjectType, MemberSecurityEntry objEntry);
}
