/*
 * Rebuilds a TOCNode tree from records written parent first. Each record has a 12-byte header of
 * type, child count and body length, followed by the body. Each recognized record is pushed on a
 * stack with its pending child count. Once the top entry has no children left, it is popped and
 * attached to the entry below. Popping the last entry yields the root and ends reading. The reader
 * version taken from the input picks which body layout is read.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Stack;

import jet.util.VersionControlable;

import util.RandomAccessStream;

public class TOCNodeBuilder
{
    protected Stack stack = new Stack();
    boolean success;
    
    public boolean isSuccess()
    {
        return success;
    }
    
    public TOCNode input(DataInput in) throws IOException
    {
        RandomAccessStream ms = new RandomAccessStream(0xff);
        TOCNode root = null;
        //  for checking.
        this.stack.clear();
        this.success = true;
        
        // The input must also implement VersionControlable; version 0 is treated like the newest
        // format throughout.
        int version = ((VersionControlable) in).getVersion();
        
        boolean eof = false;
        while (!eof && ms.read(12, in) == 12)
        //  common header.
        {
            int type = ms.readInt();
            int children = ms.readInt();
            int length = ms.readInt();
            ms.seek(0);
            // A body shorter than its stated length marks the read as failed and stops the loop.
            if (ms.read(length, in) != length)
            {
                this.success = false;
                break;
            }
            
            // Versions below 131102 use the three-argument reader, which reads no display value or
            // coordinates.
            if (version < 131102 && version != 0)
            {
                createObject(type, children, ms);
            }
            else
            {
                createObject(type, children, ms, version);
            }
            
            // Rewinds so the next header is read into the start of the buffer.
            ms.seek(0);
            
            if (!this.stack.empty())
            {
                TOCNodeInfo parent = (TOCNodeInfo) this.stack.peek();
                
                // Pops each finished entry into its parent. For R with 2 children, then leaves A
                // and B: A goes into R (1 left), B into R (0 left), then R is popped and, with the
                // stack empty, becomes root.
                while (parent.children <= 0)
                {
                    TOCNodeInfo info = parent;
                    
                    this.stack.pop();
                    if (this.stack.empty())
                    {
                        root = parent.node;
                        break; // while!
                    }
                    parent = (TOCNodeInfo) this.stack.peek();
                    parent.add(info);
                }
            }
            // An empty stack ends the loop, either once the root is complete or when the first
            // record had an unknown type and pushed nothing.
            if (this.stack.empty()) eof = true;
        }
        // Also fails when the stream ended before every pending node got all its children.
        if (!this.success || root == null || !this.stack.empty())
        {
            this.success = false;
        }
        
        if (ms != null) ms.close();
        return root;
    }
    
    //only TOCNode
    protected boolean createObject(int type, int children, RandomAccessStream ms, int version) throws IOException
    {
        switch (type)
        {
            case 43:
                TOCNode node = new TOCNode();
                // Before version 262176 the body also carries img and anchor strings ahead of
                // value and name.
                if (version < 262176 && version != 0)
                {
                    node.setImg(ms.readString());
                    node.setValue(ms.readString());
                    node.setAnchor(ms.readString());
                    node.setName(ms.readString());
                    node.setPage(ms.readInt());
                }
                else
                {
                    node.setValue(ms.readString());
                    node.setName(ms.readString());
                    node.setPage(ms.readInt());
                }
                // From version 131102 on, display value, x, y and object type follow, in the order
                // TOCNode.outputProps writes them.
                if(version>=131102 || version ==0){
                	//读新增的属性
                	node.setNodeDisplayValue(ms.readString());
                	node.setX(ms.readInt());
                	node.setY(ms.readInt()) ;
                	node.setObjType(ms.readInt()) ;
                }
                
                this.stack.push(new TOCNodeInfo(node, children));
                return true;
                
            // Unknown types push nothing and return false.
            default:
                return false;
        }
    }
    
    //only TOCNode
    protected boolean createObject(int type, int children, RandomAccessStream ms) throws IOException
    {
        switch (type)
        {
            case 43:
                TOCNode node = new TOCNode();
                node.setImg(ms.readString());
                node.setValue(ms.readString());
                node.setAnchor(ms.readString());
                node.setName(ms.readString());
                node.setPage(ms.readInt());
                
                this.stack.push(new TOCNodeInfo(node, children));
                return true;
                
            default:
                return false;
        }
    }
    
}
