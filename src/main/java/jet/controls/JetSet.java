/*
 * Keeps an ordered Vector of child JetObjects and keeps each child's parent link in step as
 * children are added or removed. Adding a child first calls remove on its current parent, and
 * broadcast passes a message down through nested containers.
 */
package jet.controls;

import java.util.Vector;

public abstract class JetSet extends JetObject implements jet.controls.JetContainable {
    Vector children = new Vector();

    
    public Vector getChildren(){
        return children;
    }

    
    public JetObject add(JetObject comp){
        return add(comp,-1);
    }

    
    /**
     * An index of -1 appends and any other index goes to insertElementAt, which throws outside
     * 0..size; a child already held here is returned without moving.
     */
    public synchronized JetObject add(JetObject comp,int index){
        if (comp == null)
            return comp;
        JetContainable parent;
        if ((parent = comp.getParent()) != null){
            if (parent == this)
                return comp;
            parent.remove(comp);
        }
        if (index == -1){
            children.addElement(comp);
        }else{
            children.insertElementAt(comp,index);
        }
        comp.setParent(this);
        return comp;
    }

    
    public JetObject remove(JetObject comp){
        children.removeElement(comp);
        comp.setParent(null);
        return comp;
    }

    
    public synchronized JetObject remove(int index){
        return remove((JetObject)children.elementAt(index));
    }

    
    public void broadcast(JetObject el,int prop){
        int length = children.size();
        int i = 0;
        while (i < length){
            JetObject child = (JetObject)children.elementAt(i++);
            // Skips the sender and recurses only into children that are containers themselves.
            if (!child.equals(el) && (child instanceof JetContainable)){
                ((JetContainable)child).broadcast(el,prop);
            }
        }
    }

}
