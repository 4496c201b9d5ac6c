/*
 * Marker interface with no methods, used as the listener type that JListenerContainer accepts.
 */
package com.mirevo.dataservice.schedule;

public interface JEventListener {
}
