package jet.dataengine.api.schema.olap.resource;

/**
 * Unlike close, abort declares no checked exception, so callers need no DSException handling.
 */
public interface  Abortable
{
    /**
     * Sets the connection to the inoperable state.
     */
    public void abort();
};
