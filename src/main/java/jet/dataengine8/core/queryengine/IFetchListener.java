/*
 * Callback that receives the collected FetchMessage when a fetch completes.
 */
package jet.dataengine8.core.queryengine;

public interface IFetchListener {
	void fetchComplete(FetchMessage msg);
}
