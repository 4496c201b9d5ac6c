/*
 * Builds a tree of column mappings on jet.util.Tree, where each node links a mapping name to a
 * column index and can later be bound to a ColumnInfo. setColumnInfos walks the tree and binds
 * each node whose index is not -1 to the list entry at that index. getChildByColumnIndex searches
 * the descendants depth-first by index. Path strings join each ancestor's mapping name with the
 * "/" separator, and the static helpers split such strings back into parent and name parts.
 */
package toolkit.db;

import java.util.Vector;

import jet.util.Tree;

public class ColumnInfoTree extends Tree
   {
      
      /**
       * strRoot copies the separator once at class initialization, so reassigning strPathSeparator
       * later leaves strRoot unchanged.
       */
      public static String strPathSeparator = "/";
      public static String strRoot = strPathSeparator;
      /**
       * -1 means the node has no column; setColumnInfos then leaves oColumnInfo untouched.
       */
      int iColumnIndex = -1;       // the column index for this node
      int iMappingColumnIndex = -1;  // the column index which this column maps
      int iAutoGroupIndex = -1;
      boolean bIsCollection = false; // is a collection of data or not
      String strColumnMappingName = null;
      ColumnInfo oColumnInfo = null;

      /**
       * The column index and the mapping index both start from the same argument.
       */
      public ColumnInfoTree(String name, int mapping_column_index)
         {
            strColumnMappingName = name;
            iColumnIndex = mapping_column_index;
            iMappingColumnIndex = mapping_column_index;
         }

      public ColumnInfoTree(String name, int mapping_column_index, int auto_group_index)
         {
            strColumnMappingName = name;
            iColumnIndex = mapping_column_index;
            iMappingColumnIndex = mapping_column_index;
            iAutoGroupIndex = auto_group_index;
         }

      /**
       * Copies only this node's name, column index, auto group index and object. It copies no
       * children, collection flag or ColumnInfo. The copy's mapping index is set from the column
       * index, not from iMappingColumnIndex.
       */
      public ColumnInfoTree copy()
         {
            ColumnInfoTree sub_tree = new ColumnInfoTree(getColumnMappingName(), getColumnIndex(), getAutoGroupIndex());
            sub_tree.setObject(getObject());
            return sub_tree;
         }

      public int getColumnIndex()
         {
            return iColumnIndex;
         }

      public void setColumnIndex(int index)
         {
            iColumnIndex = index;
         }

      public boolean isCollection()
         {
            return bIsCollection;
         }

      public void setIsCollection(boolean is_collection)
         {
            bIsCollection = is_collection;
         }


      public int getMappingColumnIndex()
         {
            return iMappingColumnIndex;     
         }

      public void setMappingColumnIndex(int mapping_column_index)
         {
            iMappingColumnIndex = mapping_column_index;
         }

      public int getAutoGroupIndex()
         {
            return iAutoGroupIndex;     
         }

      public void setAutoGroupIndex(int auto_group_index)
         {
            iAutoGroupIndex = auto_group_index;
         }

      public String getColumnMappingName()
         {
            return strColumnMappingName;
         }

      public void setColumnMappingName(String name)
         {
            strColumnMappingName = name;
         }

      public ColumnInfo getColumnInfo()
         {
            return oColumnInfo;
         }

      public void setColumnInfo(ColumnInfo info)
         {
            oColumnInfo = info;
         }

      public void setColumnInfos(Vector column_infos)
         {
				// Any index other than -1 must be within column_infos, or elementAt throws
				// ArrayIndexOutOfBoundsException.
				if(iColumnIndex!=-1)
					oColumnInfo = (ColumnInfo)column_infos.elementAt(iColumnIndex);
            // Iterates a clone of the children taken before the loop, then recurses into each
            // child so the whole subtree is bound.
            Vector children = (Vector)getChildren().clone();
            int size = children.size();
            ColumnInfoTree sub_tree = null;
            for(int i=0; i<size; i++)
               {
                  sub_tree = (ColumnInfoTree)children.elementAt(i);
                  sub_tree.setColumnInfos(column_infos);
               }
         }

      // return the path string
      public String getPathString()
         {
            if( parent == null )
               {
                  return strPathSeparator;
               }
            // The root contributes only "/", so root→a→b gives "/" + "a/" = "/a/" for a, and "/a/"
            // + "b/" = "/a/b/" for b.
            return ((ColumnInfoTree)parent).getPathString() + strColumnMappingName + strPathSeparator;
         }

		// return the parent path string
      public String getParentString()
         {
            if( parent == null )
               {
                  return strPathSeparator;
               }
            // Gives the parent's full path, e.g. "/a/" for node b under a; the root itself gives
            // "/".
            return ((ColumnInfoTree)parent).getPathString();

         }

      /**
       * Preorder search in which each child is tested before its own subtree, and the first match
       * in child order wins. This node itself is never tested. Returns null when nothing matches.
       */
      public ColumnInfoTree getChildByColumnIndex(int column_index)
         {
            Vector children = (Vector)getChildren().clone();
            int size = children.size();
            ColumnInfoTree sub_tree = null;
            for(int i=0; i<size; i++)
               {
                  sub_tree = (ColumnInfoTree)children.elementAt(i);
                  if( sub_tree.getColumnIndex() == column_index )
                     {
                        return sub_tree;
                     }
                  sub_tree = sub_tree.getChildByColumnIndex( column_index );
                  if( sub_tree != null )
							{
								return sub_tree;
							}
               }
            return null;
         }

		public static boolean isRoot(String path)
			{
				return strRoot.equals( path );
			}

		/**
		 * Null or the root path gives "". Otherwise one trailing separator is removed and
		 * everything up to the last separator is kept; e.g. "/a/b/" becomes "/a/b", then "/a/".
		 * "a" with no separator gives "".
		 */
		public static String getParentString(String path)
			{
				if( path == null || isRoot(path) )
					{
						return "";
					}
				// remove the suffix
				if( path.endsWith(strPathSeparator) )
					{
						path = path.substring( 0, path.length() - strPathSeparator.length() );
					}
				// get the last index
				int last_index = path.lastIndexOf(strPathSeparator);
				if( last_index != -1 )
					{
						return path.substring( 0, last_index + 1 );
					}
				else
					{
						return "";
					}
			}

		/**
		 * Strips one trailing separator and returns the text after the last separator; e.g.
		 * "/a/b/" gives "b", and "b" gives "". Unlike getParentString, a null path throws
		 * NullPointerException.
		 */
		public static String getNameString(String path)
			{
				// remove the suffix
				if( path.endsWith(strPathSeparator) )
					{
						path = path.substring( 0, path.length() - strPathSeparator.length() );
					}
				// get the last index
				int last_index = path.lastIndexOf(strPathSeparator);
				if( last_index != -1 )
					{
						return path.substring( last_index+1, path.length() );
					}
				else
					{
						return "";
					}
			}


      public String toString()
         {
            return new StringBuilder()
               .append("ColumnInfoTree[")
               .append(iColumnIndex)
               .append(" , ")
               .append(strColumnMappingName)
               .append("]").toString();
         }
   }
