/*
 * Callback that receives a from and to pair of ints.
 */
package jet.dataengine.listener;

public abstract interface JGroupListener
{
	public abstract void endFectchingRecords(int from, int to);
}
