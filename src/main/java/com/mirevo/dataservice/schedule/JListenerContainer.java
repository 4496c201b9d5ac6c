/*
 * Contract for registering and unregistering event listeners, where either call may fail with
 * DSException.
 */
package com.mirevo.dataservice.schedule;

import jet.dataengine.api.DSException;

public interface JListenerContainer {
    void addListener(JEventListener _listener)
            throws DSException;

    void removeListener(JEventListener _listener)
            throws DSException;
}
