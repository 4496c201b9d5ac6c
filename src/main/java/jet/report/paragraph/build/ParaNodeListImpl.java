/*
 * Keeps an ordered list of paragraph nodes on a Stack, offering stack operations at the top, which
 * is the end of the list, alongside indexed access; empty or out-of-range cases return null or do
 * nothing instead of throwing.
 */
package jet.report.paragraph.build;

import java.util.Stack;

import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;

public class ParaNodeListImpl implements ParaNodeList {

    private Stack nodeStack;

    public ParaNodeListImpl() {
        nodeStack = new Stack();
    }

    @Override
    public ParaNode item(int i) {
        if (i >= 0 && i < nodeStack.size()) {
            return (ParaNode) nodeStack.get(i);
        }
        return null;
    }

    @Override
    public ParaNode pop() {
        if (nodeStack.isEmpty()) {
            return null;
        }
        return (ParaNode) nodeStack.pop();
    }

    @Override
    public ParaNode peek() {
        if (nodeStack.isEmpty()) {
            return null;
        }
        return (ParaNode) nodeStack.peek();
    }

    @Override
    public void insert(int index, ParaNode pNode) {
        // An index outside 0 to size-1 appends at the top, so with 3 nodes insert(3, n) and
        // insert(-1, n) both push n.
        if (index < 0 || index >= size()) {
            push(pNode);
        } else {
            nodeStack.insertElementAt(pNode, index);
        }
    }

    @Override
    public void push(ParaNode pNode) {
        nodeStack.push(pNode);
    }

    @Override
    public void clear() {
        nodeStack.clear();
    }

    @Override
    public boolean isEmpty() {
        return nodeStack.empty();
    }

    @Override
    public int size() {
        return nodeStack.size();
    }

    @Override
    public ParaNodeList backup() {
        // The copy holds the same node objects in the same order, bottom first; later pushes or
        // pops on either list leave the other unchanged.
        ParaNodeList returns = new ParaNodeListImpl();
        int stackSize = nodeStack.size();
        for (int i = 0; i < stackSize; i++) {
            returns.push(item(i));
        }
        return returns;
    }

    @Override
    public void removeAt(int index){
        if(index < 0 || index >=nodeStack.size())
            return;
        nodeStack.remove(index);
    }

    @Override
    public void remove(ParaNode node){
        // Removes only the first element equal to node.
        nodeStack.remove(node);
    }

    @Override
    public String toString(){
        return nodeStack.toString();
    }

    @Override
    public int indexOf(ParaNode node){
        return nodeStack.indexOf(node);
    }

}
