/*
 * Plain holder for a permission name plus optional action, null when omitted.
 */
package jet.net2;

public final class NetPermission 
{
    String name;
    String action;
    
    public NetPermission(String name) 
    {
	this.name = name;
    }

    public NetPermission(String name, String p) 
    {
	this.name = name;
	this.action = p;
    }

}
