/*
 * Returns the information bus that belongs to a given user ID.
 */
package com.mirevo.ibus;

public interface InformationBusManager {
    InformationBus getInformationBus(String userID);

}
