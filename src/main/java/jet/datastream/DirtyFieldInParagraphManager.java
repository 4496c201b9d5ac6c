/*
 * Works out which slice of a paragraph's dirty text belongs to each database field in that
 * paragraph, and caches the end offsets of those slices in a map keyed by each field's key.
 * isDirtyFInP must run first for a field. It binds the manager to the field's paragraph, clearing
 * the cache when the paragraph changes, and sets allFieldIndex, which getSplitIndex and
 * getTrueText then read. getSplitIndex cuts the text by field widths using
 * ParagraphTools.splitDrityData and a font built from the field's own properties.
 */
package jet.datastream;

import java.util.HashMap;

public class DirtyFieldInParagraphManager
{
	/**
	 * Maps keys of the form prefix_n to Integer end offsets into the dirty text; init clears it.
	 */
	HashMap map;
	/**
	 * 1-based position, among the paragraph's field children, of the field last passed to
	 * isDirtyFInP.
	 */
	int allFieldIndex;
	DSParagraph parent;
	/**
	 * Resets to no paragraph, so offsets cached for one paragraph are never read for another.
	 */
	public void init()
	{
		parent = null;
		allFieldIndex = 0;
		if(!this.map.isEmpty())
		{
			this.map.clear();
		}
	}
	public DirtyFieldInParagraphManager()
	{
		map = new HashMap();
		allFieldIndex = 0;
		parent = null;
	}
	public HashMap getDirtyFieldSplitIndexMap()
	{
		return map;

	}
	public void setDirtyFieldSplitIndexMap(HashMap tmpHash)
	{
		map = tmpHash;
	}
	public DSParagraph getParent(DSDBField dbf)
	{
		// 262178 is the object type of a paragraph
		if(((JRObjectResult)dbf.getParent()).getObjectType()==262178)
		{
			return (DSParagraph)dbf.getParent();
		}
		else
		{
			return null;
		}
	}
	/**
	 * Returns false for fields whose parent is not a paragraph; otherwise rebinds the paragraph if
	 * needed and records the field's position.
	 */
	public boolean isDirtyFInP(DSDBField field)
	{
		if(getParent(field) == null)
		{
			return false;
		}
		if(parent == null)
		{
			parent = getParent(field);
		}
		else if(!parent.equals(getParent(field)))
		{
			this.init();
			parent = getParent(field);
		}
		// Counts field children up to and including the field: children [text, fieldA, fieldB]
		// with fieldB gives 2. A field that is not found yields the total field count.
		allFieldIndex = 0;
		for(int i= 0; i < parent.children.size(); i++)
		{
			if(parent.children.elementAt(i) instanceof DSDBField)
			{
				allFieldIndex ++;
				if(parent.children.elementAt(i).equals(field))
				{
					break;
				}
			}
		}
		// An index past the key list falls back to the first key.
		if(allFieldIndex > parent.getAllFieldKey().size())
		{
			allFieldIndex = 1;
		}
		// A non-empty key at the field's position marks it as dirty.
		if(!((String)(parent.getAllFieldKey().elementAt(allFieldIndex -1))).equals(""))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Returns {start, end} offsets into the field's dirty text, choosing a case from n, the number
	 * after the key's last underscore.
	 */
	public int[] getSplitIndex(DSDBField tmp)
	{
		int startEnd[] = new int[2];
		String allField = (String)(parent.getAllFieldKey().elementAt(allFieldIndex -1));
		int index = allField.lastIndexOf("_");
		int num = Integer.parseInt(allField.substring(index + 1 ));
		// First field with n above 1: cuts the text by the paragraph's split widths, caching
		// running ends under n, n-1, and so on. With n=3 and slices of 5, 4 and 6 it stores 3→5,
		// 2→9 and 1→15 and returns {9, 15}.
		if(allFieldIndex == 1 && num != 1)
		{	String orgStr = "";
			orgStr = tmp.getDirtyTextInParagraph();
			// With no split widths, the whole text is this field's slice.
			if(parent.getDirtyFieldSplitWidth() == null)
			{
				startEnd[0] = 0;
				startEnd[1] = orgStr.length();
				return startEnd;
			}
			int width[] = new int[this.parent.getDirtyFieldSplitWidth().length];
			int orgWidth[] = parent.getDirtyFieldSplitWidth();
			String MapKey = "";
			for(int i = 0; i < orgWidth.length; i++)
			{
				String rest = orgStr.substring(startEnd[1]);
				MapKey = ((String)(parent.getAllFieldKey().elementAt(allFieldIndex -1))).substring(0,index)+"_"+(num-i);
				startEnd[1] = startEnd[1] + ParagraphTools.splitDrityData(rest,orgWidth[i],this.createFont(tmp));
				map.put(MapKey,new Integer(startEnd[1]));
			}
			MapKey = ((String)(parent.getAllFieldKey().elementAt(allFieldIndex -1))).substring(0,index)+"_"+(num-1);
			startEnd[0] = ((Integer)map.get(MapKey)).intValue();
		}else
		{
			// Key ending in _1: the slice starts at 0 and ends where this field's own width is
			// filled.
			if (num == 1)
			{
				startEnd[0] = 0;
				startEnd[1] = ParagraphTools.splitDrityData(tmp.getDirtyTextInParagraph().substring(startEnd[0]),tmp.getWidth(),this.createFont(tmp));
				startEnd[1] = startEnd[0] + startEnd[1];
				this.map.put(allField,new Integer(startEnd[1]));
			}
			else if(map.get(allField) != null)
			{

				// End already cached: the start is the end cached under the previous key.
				String key = ((String)(parent.getAllFieldKey().elementAt(allFieldIndex -1))).substring(0,index)+"_"+(num-1);
				if(map.get(key)!=null)
				{
					startEnd[0] = ((Integer)(map.get(key))).intValue();
					startEnd[1] = ((Integer)(map.get(allField))).intValue();
				}
				else
				{
					// Previous key not cached: recomputes ends from the widths of the n children
					// ending at this field.
					int width[] = new int[num];
					width = getSplitWidths(tmp,num);
					String MapKey = "";
					String orgStr = tmp.getDirtyTextInParagraph();
					for(int i = 0; i < width.length; i++)
					{
						String rest = orgStr.substring(startEnd[1]);
						MapKey = ((String)(parent.getAllFieldKey().elementAt(allFieldIndex -1))).substring(0,index)+"_"+(num-i);
						startEnd[1] = startEnd[1] + ParagraphTools.splitDrityData(rest,width[i],this.createFont(tmp));
						map.put(MapKey,new Integer(startEnd[1]));
					}
					startEnd[0] = ((Integer)(map.get(key))).intValue();

				}
			}
			else
			{
				// Nothing cached: starts at the previous key's end, or at 0, then extends by what
				// fits this field's width.
				String key = ((String)(parent.getAllFieldKey().elementAt(allFieldIndex -1))).substring(0,index)+"_"+(num-1);
				if(map.get(key)!= null)
				{
					startEnd[0] = ((Integer)map.get(key)).intValue();
				}
				else
				{
					startEnd[0] = 0;
				}
				startEnd[1] = ParagraphTools.splitDrityData(tmp.getDirtyTextInParagraph().substring(startEnd[0]),tmp.getWidth(),createFont(tmp));
				startEnd[1] = startEnd[1] + startEnd[0];
				this.map.put(allField,new Integer(startEnd[1]));
			}
		}
		return startEnd;
	}
	/**
	 * Finds tmp among all children, then walks back n children and fills widths from the end, so
	 * tmp's width comes last. Non-field children in that window leave zeros at the front.
	 */
	private int[] getSplitWidths(DSDBField tmp,int num)
	{
		int index = -1;
		int[] l = new int[num];
		for(int i =0;i < parent.children.size(); i++)
		{
			index++;
			if(parent.children.get(i).equals(tmp))
			{
				break;
			}
		}
		int last = num - 1;
		for(int i =index; i >(index - num);i--)
		{
			if(parent.children.get(i) instanceof DSDBField)
			{
				l[last--] = ((DSDBField)(parent.children.get(i))).getWidth();
			}
		}
		return l;

	}
	/**
	 * Bold and Italic are ORed into the style, so a field with both gets BOLD|ITALIC.
	 */
	private java.awt.Font createFont(DSDBField tmp)
	{
		java.awt.Font javaFont;

		String faceName = jet.datastream.render.RenderUtil.getStringPropertyByName(tmp, "FontFace");

		int fontStyle = 0;
		if (jet.datastream.render.RenderUtil.getBooleanPropertyByName(tmp, "Bold"))

		{
			fontStyle = fontStyle|java.awt.Font.BOLD;
		}

		if (jet.datastream.render.RenderUtil.getBooleanPropertyByName(tmp, "Italic"))
		{
			fontStyle = fontStyle|java.awt.Font.ITALIC;
		}

		int size = jet.datastream.render.RenderUtil.getIntPropertyByName(tmp, "FontSize");

		javaFont = jet.util.FontSets.getFont(faceName, fontStyle, size);
		return javaFont;

	}
	/**
	 * Calls getSplitIndex twice; each call may write to the cache.
	 */
	public String getTrueText(DSDBField tmp)
	{
		String orgStr = tmp.getDirtyTextInParagraph();
		return orgStr.substring(this.getSplitIndex(tmp)[0],this.getSplitIndex(tmp)[1]);
	}
}
