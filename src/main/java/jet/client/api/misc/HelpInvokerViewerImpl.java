/*
 * Sends each help link number straight to JHelp.helpLink.
 */
package jet.client.api.misc;

import jet.util.JHelp;

public class HelpInvokerViewerImpl implements HelpInvoker{    
		
	public void  	helpLink(int linkNo){
		JHelp.helpLink(linkNo);
	}
}
