/*
 * Gives access to information containers at three scopes: global, organization and user, the
 * latter two also looked up by an ID, which may throw UnsupportedOperationException.
 */
package com.mirevo.ibus;

public interface InformationBus {
    InformationContainer getGlobalInformationContainer();
    InformationContainer getOrganizationInformationContainer();
    InformationContainer getOrganizationInformationContainer(String orgID) throws UnsupportedOperationException;
    InformationContainer getUserInformationContainer();
    InformationContainer getUserInformationContainer(String userID) throws UnsupportedOperationException;

}
