/*
 * Builds a report's table of contents from its group hierarchy and the pages its sections appear
 * on. addPage must be called for the pages first, because it fills contents, which maps group keys
 * to page numbers. getTOC then walks the last row of groups up through their parents and builds a
 * Tree of label and page string pairs. It converts that tree into TOCNode objects and returns them
 * inside a DSTOC.
 */
package jet.ie;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.util.Tree;

public class TOCConverter
{
	Properties contents = new Properties();
	private DSLeafGroup [][] groups;
	private String rootPage;
	private String encoding;

	public TOCConverter(DSLeafGroup [][]groups, String rootPageName, String encoding)
	{
		this.groups = groups;
		this.rootPage = rootPageName;
		this.encoding = encoding;			
	}

	public void addPage(DSPage dsPage)
	{
		for (int i = 0; i < dsPage.size(); i++)
		{
			JRObjectResult dsObj = dsPage.getObject(i);
			int type = dsObj.getObjectType();

			// follow references to the referenced object
			while (type == 8192)
			{
				dsObj = ((DSReference) dsObj).getRefData();
				type = dsObj.getObjectType();
			}

			// Only objects with the 0x200 bit set are cast to DSSection, and of those only type
			// 515 records a page.
			if ((type & 0x200) == 512)
			{
				DSSection section = (DSSection) dsObj;
				if (section.getObjectType()==515)
				{
					if (section.fullGroupValue != null)
					{
						String key = "_" + section.fullGroupValue.toString();// prefix with "_" so the key does not start with a number
						// The first page added for a key is kept, so adding pages in order maps
						// each group to the earliest page that shows it.
						if (!contents.containsKey(key))
						{
							contents.put(key, String.valueOf(dsPage.getPageNum()));
						}
	
					}
				}
			}
		}
	}

	public DSTOC getTOC()
	{
		TOCNode root = createNode( buildTree() );
		
		DSTOC dstoc = new DSTOC();
		dstoc.setTOCNode(root);
		return dstoc;
	}
	
	private TOCNode createNode( Tree tree )
	{
		if( tree ==null)
		{
			return null;		
		}
		TOCNode tocNode = new TOCNode();
		// The root node always gets page 1. Its children take the page stored in their tree data.
		tocNode.setPage( 1);
		tocNode.setNodeDisplayValue( ((String[])tree.getObject())[0]);
		tocNode.setXY( 0,0 );
		Vector children = tree.getChildren();
		if( children == null || children.size() <=0 )
		{
			return tocNode;
		}		
		for(int i=0; i<children.size(); i++)
		{
			addNode( (Tree)children.elementAt(i), tocNode);		
		}  
		return tocNode;
	}
	
	private void addNode( Tree tree, TOCNode tocNode)
	{
		Tree child = tree;
		if( child==null)
			return ;
	
		String[] data = (String[])child.getObject();
		TOCNode node = new TOCNode();	
		// A null page becomes 1; any other page string must parse as an integer, otherwise
		// NumberFormatException is thrown.
		node.setPage( data[1]==null?1:Integer.parseInt(data[1]) );
		node.setNodeDisplayValue(data[0]);
		node.setXY( 0,0 );
		tocNode.add(node);
		
		Vector children = child.getChildren();
		if( children == null || children.size() <=0 )
		{
			return;
		}		
		for(int i=0; i<children.size(); i++)
		{
			addNode( (Tree)children.elementAt(i), node);		
 		}  
	}
	
	private Tree buildTree()
	{
		Tree root=null;
		Tree parentTree=null;
		Tree tree=null;

		Hashtable tableMap = new Hashtable(); 
		Hashtable treeKeyMap = new Hashtable();

		// Only the last row of groups is walked, so groups must have at least one row.
		int index = groups.length-1;
			
		for (int j = 0; j < groups[index].length; j++)
		{
			DSLeafGroup group = groups[index][j];
			String key = "";
			boolean firLev = false;
			
			// build the key up to the nearest ancestor that already has a tree
			DSLeafGroup currGroup = group;
			DSLeafGroup parentGroup;
			while( ( parentGroup = currGroup.getParent() ) !=null )
			{
				key = "_" +currGroup.getGroupName() + key;	
				tree = (Tree)tableMap.get(parentGroup);
				if (tree != null)
				{
					key = (String)treeKeyMap.get(tree) + key;
					break;
				}
				currGroup = parentGroup;
			}
					
			// For groups R > A > B > C with no trees yet, the first loop gives the key _A_B_C.
			// This loop then creates B's tree (key _A_B) holding C, then A's tree (key _A), then
			// R's tree (empty key), which becomes root. A later D under B finds B's tree at once
			// and is added to it with the key _A_B_D.
			while( ( parentGroup = group.getParent() ) !=null )
			{
				tree = (Tree)tableMap.get(parentGroup);
				if ( tree != null)
				{
					String page = (String)contents.get(key);
					page = (page == null) ? "1" : page;
					String[] data = { getGroupLabel(group), page };
					Tree subTree = (Tree)tableMap.get(group);
					tree.add( (subTree == null) ? new Tree(data) : subTree );	
					firLev = false;
					break;
				}
				else
				{
					parentTree = new Tree();
					String fatherKey = key.substring(0, key.lastIndexOf("_" + group.getGroupName()));
					// The parent's page has no default here and may be null, which addNode later
					// turns into page 1.
					String page = (String)contents.get(fatherKey);
					String[] data = { getGroupLabel(parentGroup), page };
					parentTree.setObject( data );
					tableMap.put(parentGroup, parentTree);
					page = (String)contents.get(key);
					page = (page == null) ? "1" : page;
					String[] data2 = { getGroupLabel(group), page };
					Tree subTree = (Tree)tableMap.get(group);
					parentTree.add( (subTree == null) ? new Tree(data2) : subTree);				
					tree = parentTree;
					
					key = key.substring(0, key.lastIndexOf("_" + group.getGroupName()));
					treeKeyMap.put( parentTree, key);
					
					group = parentGroup;
					firLev = true;
				}
				
			}
				
			// root is replaced only when this group's walk created trees all the way up to a group
			// with no parent.
			if(firLev)
			{
				root = tree; 
			}
		}
		// When no tree was built, null is returned and getTOC wraps a null node.
		if (root != null)
		{
			String[] data = (String[])root.getObject();
			data[1] = rootPage;
		}
	
		return root;
	}

	/**
	 * With a mask, each unescaped % becomes the encoded group name and \% becomes a literal %.
	 * With the name East, the mask 100\% of % gives 100% of East, and NULL replaces the name if
	 * encoding it throws. Without a mask, the label is the name, prefixed by the group-by value
	 * and a colon when there is one.
	 */
	private String getGroupLabel(DSLeafGroup currGroup)
	{
		String sqlStr = currGroup.getGroupModel().getGroupMask();
		if (sqlStr == null) sqlStr = "";
		String s = null;
		StringBuffer sb = new StringBuffer(sqlStr.length());
		if (sqlStr.length() > 0)
		{
			// replace each unescaped "%" in the mask with the group value
			int firIdx = sqlStr.indexOf("%");
			while (firIdx > -1)
			{
				try
				{
					if( firIdx>0 && sqlStr.charAt(firIdx-1) =='\\' )
					{
						sb.append(sqlStr.substring(0, firIdx-1) + '%');
					}
					else
					{
						sb.append(sqlStr.substring(0, firIdx) + currGroup.getEncodedGroupName(encoding));
					}
				} catch (Exception e)
				{
					if( firIdx>0 && sqlStr.charAt(firIdx-1) =='\\' )
					{
						sb.append(sqlStr.substring(0, firIdx-1) + '%');
					}
					else
					{
						sb.append(sqlStr.substring(0, firIdx) + "NULL");
					}
	
				}
				sqlStr = sqlStr.substring(firIdx+1);
				firIdx = sqlStr.indexOf("%"); 
			}
	
			sb.append(sqlStr);
			s = sb.toString();
		}
		else
		{
			try
			{
				if (currGroup.getGroupBy()==null)
				{
					s =  currGroup.getEncodedGroupName(encoding);
				}
				else 
				{
					s = currGroup.getGroupBy() + ": " + currGroup.getEncodedGroupName(encoding);
				}
			} catch (Exception e)
			{
				s = "NULL";
			}	
		}
		
		return s;
		
	}

}
