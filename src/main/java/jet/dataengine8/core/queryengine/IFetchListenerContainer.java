/*
 * Lets callers register and unregister listeners for fetch completion.
 */
package jet.dataengine8.core.queryengine;

public interface IFetchListenerContainer {
	void addFetchListener(IFetchListener listener);
	void removeFetchListener(IFetchListener listener);
}
