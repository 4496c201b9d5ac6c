/*
 * Serves as the root of a crosstab header tree, standing for the grand total of one axis. addPath
 * inserts one record's key values level by level, using the record columns given by the RM index
 * array and the optional sort columns. Both index arrays must be set before addPath is called.
 * depthTraversal flattens the tree into display order, with each node's children followed by the
 * node itself as its subtotal, and the root last as the grand total.
 */
package jet.crosstab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.studio.StudioCTHdr;
import jet.util.DbRecordable;

/**
 * The root node of a crosstab header tree.
 */
public class CTRoot extends CTNode
{
   /**
    * Header definitions, one per tree level below the root.
    */
   private StudioCTHdr[] studioHdrs;
   /**
    * Record column index of the key value for each level.
    */
   private int[] hdrRMIndex;
   /**
    * Record column index of the sort value for each level. -1 means the level has no sort value.
    */
   private int[] hdrSortIndex;

   public CTRoot(CTCrossTab ctCross, int[] index, StudioCTHdr[] defs, boolean inWhichHdRow, KeyCount keyCount)
   {
      // An empty definition array gives the root a null definition, and addPath then returns the
      // root alone.
      super(ctCross, index, null, null, defs.length == 0 ? null : defs[0], null, inWhichHdRow, keyCount);
      this.studioHdrs = defs;
   }

   /**
    * nodes must have at least len + 1 slots. Slot 0 gets the root and slot i the node reached at
    * level i. For example, with two levels, slot 1 holds the node for column hdrRMIndex[0] and
    * slot 2 holds the node for hdrRMIndex[1]. Each step passes the next level's definition as the
    * child definition. The last step passes null.
    */
   public CTNode addPath(DbRecordable record, CTNode[] nodes, boolean inWhichHdRow, KeyCount keyCount)
   {
      nodes[0] = this;
      // resort key dimension row/col
      int len = studioHdrs.length;
      if (len == 0) //return this root node(total col/row),
      {
         return this;
      }
      CTNode node = this;
      for (int i = 1; i < len; i++) //from the second node(actually the first) for it is total
      {
         DbValue keyValue = (DbValue) record.getValue(hdrRMIndex[i - 1]);
         // For an access-denied level, the record's own key value is nulled in place, so all such
         // records share one null key.
         if (studioHdrs[i - 1].isAccessDeny())
         {
            keyValue.setNull();
         }
         // The index pair is {0, level} on the row axis and {level, 0} on the column axis.
         node = node.addKey(inWhichHdRow ? new int[] {
             0,
             i - 1} : new int[] {
             i - 1,
             0}, keyValue, hdrSortIndex[i - 1] == -1 ? null : (DbValue) record.getValue(hdrSortIndex[i - 1]), studioHdrs[i], studioHdrs[i - 1], inWhichHdRow, keyCount);
         nodes[i] = node;
      }
      DbValue keyValue = (DbValue) record.getValue(hdrRMIndex[len - 1]);
      if (studioHdrs[len - 1].isAccessDeny())
      {
         keyValue.setNull();
      }
      return nodes[len] = node.addKey(inWhichHdRow ? new int[] {
          0,
          len - 1} : new int[] {
          len - 1,
          0}, keyValue, hdrSortIndex[len - 1] == -1 ? null : (DbValue) record.getValue(hdrSortIndex[len - 1]), null, studioHdrs[len - 1], inWhichHdRow, keyCount);
   }

   public int getHdrdefLength(){
       return studioHdrs.length;
   }

   public Object getTotalDesc()
   {
      return "Total";
   }

   /**
    * Expands level by level. For a root with children A (a1, a2) and B (b1), it gives a1, a2, A,
    * b1, B, root, where A, B and root act as totals. Expansion stops once the first entry is a
    * total or has no children, so the first entry decides the depth. A root with no children
    * yields only itself.
    */
   public CTNode[] depthTraversal()
   {
      List paths = new ArrayList();
      if (getChildren() != null)
      {
         for (CTNode child:(Vector<CTNode>)getChildren())
         {
            paths.add(new TraversalNode(child, false));
         }
         paths.add(new TraversalNode(this, true));
      }
      if (paths.size() > 0)
      {
         while (!((TraversalNode) paths.get(0)).isTotal && ((TraversalNode) paths.get(0)).hasChildren())
         {
            List temp = new ArrayList();
            for (Iterator itr = paths.iterator(); itr.hasNext(); )
            {
               TraversalNode key = (TraversalNode) itr.next();
               if (key.isTotal)
               {
                  temp.add(key);
               }
               else
               {
                  for (CTNode child:(Vector<CTNode>)key.node.getChildren())
                  {
                     temp.add(new TraversalNode(child, false));
                  }
                  temp.add(new TraversalNode(key.node, true));
               }
            }
            paths = temp;
         }
      }
      else
      {
         paths.add(new TraversalNode(this, true));
      }
      CTNode[] nodes = new CTNode[paths.size()];
      for (int i = 0; i < paths.size(); i++)
      {
         nodes[i] = ((TraversalNode) paths.get(i)).node;
      }
      return nodes;
   }

   /**
    * Pairs a node with whether it appears as its own subtotal, after its expanded children.
    */
   class TraversalNode
   {
      CTNode node;
      boolean isTotal;

      public TraversalNode(CTNode node, boolean isTotal)
      {
         this.node = node;
         this.isTotal = isTotal;
      }

      public boolean hasChildren()
      {
         return node.getChildren() != null;
      }
   }

   /**
    ** @usage for addPath to get values from the record.
    */
   public int[] getHdrRMIndex()
   {
      return hdrRMIndex;
   }

   public void setHdrRMIndex(int[] index)
   {
      this.hdrRMIndex = index;
   }

   
    public void setHdrSortRMIndex(final int[] index) {
        this.hdrSortIndex = index;
    }

}
