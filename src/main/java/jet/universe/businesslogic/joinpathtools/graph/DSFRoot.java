/*
 * Holds a root key plus a discovery minimum starting at Integer.MAX_VALUE and a finish maximum
 * starting at 0.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class DSFRoot{
    public int minDescovery = Integer.MAX_VALUE;
    public int maxFinish = 0;
    public String rootKey = "";
    public DSFRoot( String key )
    {
        rootKey = key;
    }
}
