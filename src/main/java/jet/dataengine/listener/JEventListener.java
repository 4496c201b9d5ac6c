/*
 * Empty marker interface that listener types such as JCancelListener extend.
 */
package jet.dataengine.listener;

public abstract interface JEventListener
{
}
