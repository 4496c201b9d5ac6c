/*
 * Stores serializable values by name, each with a lifetime type and extra parameters; entries can
 * be read, removed or listed.
 */
package com.mirevo.ibus;

import java.io.Serializable;
import java.util.List;

public interface InformationContainer {

    public void putInfo(String infoName, Serializable infoObj, InfoLifeCycleType lifeType, Object... params);

    public Serializable getInfo(String infoName);

    public boolean removeInfo(String infoName);

    public List getAllInfo();

}
