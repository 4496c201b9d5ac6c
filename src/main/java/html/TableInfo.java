/*
 * Holds an HTMLTable and the column widths it computes. setTableWidth picks the table's width and
 * then shifts the block horizontally within the available width.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Point;

public class TableInfo extends BlockInfo
{
	HTMLTable table;
	IntStack winfo;

	public TableInfo() {}

	public TableInfo(String align, HTMLNode node, HTMLTable table)
	{
		super(align, node);
		this.table=table;
	}

	// Adjust table width & location
	public void setTableWidth(int w)
	{
		String aHint;

		aHint=node.getProperty("width");
		// A pixel width attribute replaces w. Values ending in '%' and unparsable values leave w
		// unchanged.
		if(aHint!=null && aHint.charAt(aHint.length()-1)!='%')
			try
			{ w=Integer.parseInt(aHint);
			}
			catch(Exception ex) {}

		winfo=table.width(w);

		// table width
		bw=winfo.peek();

		Point p=block.getLocation();
		int x;
		// With w 500 and bw 300, the default puts the table at p.x+100. The clamp below keeps a
		// table wider than w from moving left of p.x.
		if(align==null || align.isAlign(-65535))
			x=p.x+(w-bw)/2;
		else
		if(align.isAlign(-65536))
			x=p.x;
		else
			x=p.x+w-bw;

		if(x<p.x) x=p.x;
		block.setLocation(x, p.y);
	}

	public int getTableWidth()
	{
		return winfo.peek();
	}
}
