/*
 * Holds child objects in an ordered Vector and keeps each child's parent link in step with it. add
 * first takes the object away from any previous parent, then inserts it here; remove clears the
 * link.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptTemplateContainer extends JRObjectTemplate implements JetContainable {
   Vector children = new Vector();

   public void broadcast(JetObject sender, int message) {
   }

   public Vector getChildren() {
      return this.children;
   }

   public JetObject add(JetObject sender) {
      return this.add(sender, -1);
   }

   /**
    * A layer of -1 appends the child; any other value inserts it at that position, shifting later
    * children.
    */
   public JetObject add(JetObject sender, int layer) {
      if(sender.getParent() != null) {
         sender.getParent().remove(sender);
      }

      if(layer == -1) {
         this.children.addElement(sender);
      } else {
         this.children.insertElementAt(sender, layer);
      }

      sender.setParent(this);
      return sender;
   }

   /**
    * An object this container does not hold is returned unchanged, and beforeRemoved is not called
    * for it.
    */
   public JetObject remove(JetObject sender) {
      if(this.children.contains(sender)) {
         sender.beforeRemoved();
         sender.setParent((JetContainable)null);
         this.children.removeElement(sender);
      }

      return sender;
   }
}
