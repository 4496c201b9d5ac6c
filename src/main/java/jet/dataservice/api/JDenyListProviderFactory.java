package jet.dataservice.api;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;

/**
 * A factory class used to create jdenylistprovider for the business view query.
 */
public class JDenyListProviderFactory {

	/**
	 * create a JDenyListProvider with a SecurityData object so that it can use the data in the securitydata, to check if has the right
	 * of seting the deny list. 
	 * @param sd A security data used for check if the user has the right of seting the deny list.
	 * @param jds A dataservice object contains the data catalog info.
	 * @param userid user id
	 * @return
	 * @throws DSException
	 */
	public static JDenyListProvider createJDenyListProvider(SecurityData sd, JDataService jds, String userid) throws DSException {
		JDsDenyListProvider jdlp ;
		try {
			// The class is loaded by name on every call, so each caller gets a new provider. It
			// needs an accessible no-argument constructor and must implement JDsDenyListProvider,
			// or the cast throws ClassCastException.
			jdlp = (JDsDenyListProvider)Class.forName("jet.dataservice.impl.DenyListProviderImpl").newInstance();
		} catch (InstantiationException e) {
			// Each failure kind has its own code, and only the exception message is carried along.
			throw new DSException(6025, new Object[]{e.getMessage()});
		} catch (IllegalAccessException e) {
			throw new DSException(6026, new Object[]{e.getMessage()});
		} catch (ClassNotFoundException e) {
			throw new DSException(6027, new Object[]{e.getMessage()});
		}
		// All three setters run before the provider is returned, so it is never handed out partly
		// configured.
		jdlp.setSecurityData(sd);
		jdlp.setDataService(jds);
		jdlp.setUserID(userid);
		return jdlp;
	}
}
