/*
 * Callback for opening a help topic by its integer link number.
 */
package jet.client.api.misc;

public interface  HelpInvoker{    

	public void  	helpLink(int linkNo);
	
}
