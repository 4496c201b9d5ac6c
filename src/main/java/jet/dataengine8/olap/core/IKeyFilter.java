package jet.dataengine8.olap.core;

import jet.dataengine.api.DSException;

/**
 * Decides for each BitKey whether it passes; may throw DSException.
 */
public interface IKeyFilter
{
  boolean filter(BitKey key) throws DSException;
}
