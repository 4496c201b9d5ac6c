/*
 * Keeps a forest of integer query ids: each root is a first id, and below it sit component ids
 * and, under those, located (data) ids. registQueryIds creates a root when needed, while
 * collectQueryIds and collectDataQueryId only attach ids under a root or component node that
 * already exists. A throwaway IDNode built from an id is the probe for indexOf, which works
 * because nodes compare by id alone. The getters read fixed depths below a root, while search and
 * removeNode walk whole subtrees depth first.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.util.IntVector;

public class QueryIdRelationManager {
   /**
    * Tree node identified only by nodeId; its children list is created on the first addChild, so a
    * leaf keeps it null.
    */
   private class IDNode {
      private int nodeId;
      private ArrayList children;

      IDNode(int id) {
         this.nodeId = id;
      }

      /**
       * Appends without checking for an existing child with the same id, so callers search first
       * to avoid duplicates.
       */
      private IDNode addChild(int id) {
         if (this.children == null) {
            this.children = new ArrayList();
         }

         IDNode node = new IDNode(id);
         this.children.add(node);
         return node;
      }

      private boolean removeChild(int id) {
         if (this.children == null) {
            return false;
         } else {
            // Probe node: indexOf matches the first child with an equal id, and only that first
            // match is removed along with its subtree.
            IDNode newNode = new IDNode(id);
            int index = -1;
            if ((index = this.children.indexOf(newNode)) != -1) {
               this.children.remove(index);
               return true;
            } else {
               return false;
            }
         }
      }

      /**
       * Nulling children after clearing makes later search and removeChild calls treat this node
       * as a leaf.
       */
      private void clear() {
         if (this.children != null) {
            this.children.clear();
            this.children = null;
         }
      }

      @Override
      public boolean equals(Object obj) {
         // Equality uses the id alone, consistent with hashCode.
         return obj instanceof IDNode ? this.nodeId == ((IDNode)obj).nodeId : false;
      }

      @Override
      public int hashCode() {
         return this.nodeId;
      }
   }

   /**
    * Roots, one per first id, because registQueryIds adds a root only when indexOf finds none with
    * that id.
    */
   private ArrayList firstNodes = new ArrayList();

   /**
    * Depth-first, pre-order search of current's descendants that excludes current itself,
    * returning the first node whose id equals key, or null. Example: root 1 has child 5, and 5 has
    * child 9; search(root, 9) checks 5, then recurses into 5 and returns 9.
    */
   private IDNode search(IDNode current, int key) {
      if (current == null) {
         return null;
      } else if (current.children == null) {
         return null;
      } else {
         for(int j = 0; j < current.children.size(); ++j) {
            IDNode node = (IDNode)current.children.get(j);
            if (key == node.nodeId) {
               return node;
            }

            IDNode n = this.search(node, key);
            if (n != null) {
               return n;
            }
         }

         return null;
      }
   }

   /**
    * Ensures the chain firstId, compId, locateId exists. search covers every descendant, so a
    * compId already anywhere under firstId is reused, and locateId is looked for only beneath that
    * node. Repeating a call with the same ids adds nothing.
    */
   void registQueryIds(int firstId, int compId, int locateId) {
      IDNode n = new IDNode(firstId);
      int firstIdIndex = -1;
      if ((firstIdIndex = this.firstNodes.indexOf(n)) != -1) {
         n = (IDNode)this.firstNodes.get(firstIdIndex);
      } else {
         this.firstNodes.add(n);
      }

      IDNode n1 = this.search(n, compId);
      if (n1 == null) {
         n1 = n.addChild(compId);
      }

      IDNode n2 = this.search(n1, locateId);
      if (n2 == null) {
         n1.addChild(locateId);
      }

   }

   /**
    * Same as registQueryIds, except nothing is added when firstId is not already a root.
    */
   void collectQueryIds(int firstId, int compId, int locateId) {
      IDNode n = new IDNode(firstId);
      int firstIdIndex = -1;
      if ((firstIdIndex = this.firstNodes.indexOf(n)) != -1) {
         IDNode n0 = (IDNode)this.firstNodes.get(firstIdIndex);
         IDNode n1 = this.search(n0, compId);
         if (n1 == null) {
            n1 = n0.addChild(compId);
         }

         IDNode n2 = this.search(n1, locateId);
         if (n2 == null) {
            n1.addChild(locateId);
         }

      }
   }

   /**
    * Scans roots in order and attaches locateId under the first node found with id compeId, then
    * returns, so later roots holding the same component id are left untouched. When no root holds
    * it, the only effect is a trace message.
    */
   void collectDataQueryId(int compeId, int locateId) {
      if (this.firstNodes != null) {
         for(int i = 0; i < this.firstNodes.size(); ++i) {
            IDNode n = (IDNode)this.firstNodes.get(i);
            IDNode c = this.search(n, compeId);
            if (c != null) {
               IDNode l = this.search(c, locateId);
               if (l == null) {
                  c.addChild(locateId);
               } else if (JRLog.isTrace(6)) {
                  JRLog.trace(6, "data query id " + locateId + " already exist.");
               }

               return;
            }
         }

         if (JRLog.isTrace(6)) {
            JRLog.trace(6, "component query id " + compeId + " don't exist in firstNodes or firstNodes does not contain any id.");
         }
      }

   }

   /**
    * Root ids in insertion order; an empty vector when no roots exist.
    */
   IntVector getAllFirstIds() {
      IntVector v = null;
      if (this.firstNodes != null) {
         v = new IntVector();

         for(int i = 0; i < this.firstNodes.size(); ++i) {
            v.addElement(((IDNode)this.firstNodes.get(i)).nodeId);
         }
      }

      return v;
   }

   /**
    * Tries parent's direct children before recursing, so a direct match wins over a deeper one.
    * The matched node is removed with its whole subtree, and parent itself is never removed.
    */
   private boolean removeNode(IDNode parent, int key) {
      if (parent == null) {
         return false;
      } else {
         boolean result = parent.removeChild(key);
         if (result) {
            return result;
         } else if (parent.children == null) {
            return false;
         } else {
            for(int j = 0; j < parent.children.size(); ++j) {
               IDNode node = (IDNode)parent.children.get(j);
               if (this.removeNode(node, key)) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Only descendants of roots can match, never a root itself. Removal stops at the first hit, so
    * the same id elsewhere stays in place.
    */
   boolean removeQueryId(int id) {
      if (this.firstNodes == null) {
         return false;
      } else {
         for(int i = 0; i < this.firstNodes.size(); ++i) {
            IDNode n = (IDNode)this.firstNodes.get(i);
            boolean b = this.removeNode(n, id);
            if (b) {
               return b;
            }
         }

         return false;
      }
   }

   /**
    * Collects the ids two levels below the root (its children's children) in child order; deeper
    * nodes are ignored. Returns null when firstId is unknown or has no children, and an empty
    * vector when no component has children.
    */
   IntVector getDataQueryIds(int firstId) {
      if (this.firstNodes == null) {
         return null;
      } else {
         IDNode n = new IDNode(firstId);
         int firstIdIndex = -1;
         if ((firstIdIndex = this.firstNodes.indexOf(n)) == -1) {
            return null;
         } else {
            IDNode n0 = (IDNode)this.firstNodes.get(firstIdIndex);
            if (n0.children == null) {
               return null;
            } else {
               IntVector v = new IntVector();

               for(int i = 0; i < n0.children.size(); ++i) {
                  IDNode compIdNode = (IDNode)n0.children.get(i);
                  if (compIdNode != null && compIdNode.children != null) {
                     for(int j = 0; j < compIdNode.children.size(); ++j) {
                        IDNode idNode = (IDNode)compIdNode.children.get(j);
                        if (idNode != null) {
                           v.addElement(idNode.nodeId);
                        }
                     }
                  }
               }

               return v;
            }
         }
      }
   }

   /**
    * Ids of the root's direct children in order, with the same null cases as getDataQueryIds.
    */
   IntVector getCompnentQueryIds(int firstId) {
      if (this.firstNodes == null) {
         return null;
      } else {
         IDNode n = new IDNode(firstId);
         int firstIdIndex = -1;
         if ((firstIdIndex = this.firstNodes.indexOf(n)) == -1) {
            return null;
         } else {
            IDNode n0 = (IDNode)this.firstNodes.get(firstIdIndex);
            if (n0.children == null) {
               return null;
            } else {
               IntVector v = new IntVector();

               for(int i = 0; i < n0.children.size(); ++i) {
                  IDNode compIdNode = (IDNode)n0.children.get(i);
                  if (compIdNode != null) {
                     v.addElement(compIdNode.nodeId);
                  }
               }

               return v;
            }
         }
      }
   }

   /**
    * Drops every root at once; the nodes themselves are not cleared one by one.
    */
   void clear() {
      this.firstNodes.clear();
   }
}
