/*
 * Stack entry pairing a node being rebuilt with the number of its children still unread; add
 * counts one down and attaches the child node when both exist.
 */
package jet.datastream;

class TOCNodeInfo
{
    int children;
    TOCNode node;
    
    public TOCNodeInfo(TOCNode n, int children)
    {
        this.node = n;
        this.children = children;
    }
    
    void add(TOCNodeInfo childInfo)
    {
        this.children--;
        if(this.node != null && childInfo.node != null)
            if(this.node.getNodeCount() >= 0)
            {
             this.node.add(childInfo.node);
             
            }
    }
    
}
