package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

/**
 *<pre>
 * A wrapper class to contain one row in a HTML table structure.
 * 
 *<pre>
 * <br><br>
 */
public class TabInfo extends BlockInfo
{
	int cellspacing;
	int curW;

	public TabInfo()
	{ bh=-1;
	}

	public TabInfo(HTMLNode tr, int border, int width, int cellspacing)
	{
		// The table's spacing includes both borders, e.g. cellspacing 2 and border 1 give 4.
		super(new GUITable(border, width, cellspacing+2*border), null, tr);
		this.cellspacing=cellspacing;
		bh=-1;
	}

	public void addTr()
	{
		// Pads the first row to the table's column count, so later rows can index every column.
		if(rows.size()==1)
		{// add trailing CellInfo's to rows[0]
			Stack r0=(Stack)rows.peek();
			for(int j=r0.size(); j<((TableInfo)parent).table.cols; j++)
				r0.push(new CellInfo());
		}
		else
		if(rows.size()>1)
		{// pre-load rows[rows.size()-1] with CellInfo's from rows[rows.size()-2]
			// The finished row is on top and the previous row beneath it. Cells still spanning
			// down are reused with rowspan reduced; other gaps get empty placeholders.
			Stack prow=(Stack)rows.pop();
			Stack row=(Stack)rows.peek();

			for(int j=prow.size(); j<row.size(); j++)
			{
				CellInfo st0=(CellInfo)row.elementAt(j);
				if(st0.rowspan>1)
				{// use spanning CellInfo to fill in vacant position
					prow.push(st0);
					st0.rowspan--;
					// deal with spanning CellInfo with colspan
					for(int a=1; a<st0.colspan; a++)
					{
						prow.push(new CellInfo());
						j++;
					}
				}
				else
					prow.push(new CellInfo());
			}
			rows.push(prow);
		}
		// The finished row's heights must be settled before the next row opens.
		breakBlock();

		rows.push(new Stack());
		// Cells start after the left border.
		curW=((GUITable)block).border;
	}

	public CellInfo getCellInfo(HTMLNode td)
	{
		CellInfo st;
		String s;

		s=td.getProperty("rowspan");
		// A non-numeric rowspan or colspan throws NumberFormatException.
		int rowspan=s==null ? 1 : Integer.parseInt(s);
		s=td.getProperty("colspan");
		int colspan=s==null ? 1 : Integer.parseInt(s);

		// The current row is popped so the previous row can be peeked. It is pushed back before
		// returning.
		Stack row=(Stack)rows.pop();
		int c0=row.size();

		// cope with possible spanning CellInfo in previous row
		if(!rows.isEmpty())
		{
			Stack pprow=(Stack)rows.peek();
			// Columns covered by cells spanning from above are skipped, sharing the same CellInfo
			// and advancing curW.
			while(pprow.size()>c0)
			{
				st=(CellInfo)pprow.elementAt(c0);
				if(st.rowspan>1)
				{
					c0++;
					row.push(st);
					st.rowspan--;
					// deal with spanning CellInfo with colspan
					for(int a=1; a<st.colspan; a++,c0++)
						row.push(new CellInfo());
					// advance 'curW'
					curW+=cellspacing+st.bw;
				}
				else
					break;
			}
		}

		// cell width
		int w=((TableInfo)this.parent).winfo.elementAt(c0)+2;
		// Columns of 50 and 60 with cellspacing 2 and colspan 2 give 52+2+62=116. c0+colspan-1
		// must be within winfo.
		for(int a=1; a<colspan; a++)
			w+=cellspacing+((TableInfo)this.parent).winfo.elementAt(a+c0)+2;

		curW+=cellspacing;

		// Header cells default to centre, all others to left.
		s=td.getProperty("align");
		if(s==null)
		{
			// header cells default to centred text
			if(td.token==358)
				s="center";
			else
				s="left";
		}

		st=new CellInfo(s, td, ((GUITable)block).border>0, w);
		st.parent=this;
		st.bw=w;
		st.bh=-1;
		st.rowspan=rowspan;
		st.colspan=colspan;
		st.cellpadding=((TableInfo)this.parent).table.cellpadding;
		// The table height includes a trailing border, which is subtracted so the row starts right
		// after the spacing.
		st.block.setLocation(curW, block.getSize().height-((GUITable)block).border);

		block.add(st.block);
		row.push(st);

		curW+=w;

		// Placeholders keep one entry per covered column.
		for(int a=1; a<colspan; a++)
		{
			row.push(new CellInfo());
		}

		s=td.getProperty("bgcolor");
		// A cell without bgcolor takes the row's.
		if(s==null) s=node.getProperty("bgcolor");
		if(s!=null) ((GUICell)st.block).bgcolor=HTMLColor.getColor(s);

		rows.push(row);

		return st;
	}

	public BlockInfo addBlock(BlockInfo parent)
	{
		// Rows add no nested block of their own.
		return parent;
	}

	public boolean breakBlock()
	{
		if(!rows.isEmpty())
		{// adjust height of GUICells and GUITable
			Stack row=(Stack)rows.peek();

			if(!row.isEmpty())
			{
				Dimension s=block.getSize();
				// find the tallest single-row cell of the current row
				int h=0;

				for(int a=0; a<row.size(); a++)
				{
					CellInfo st=(CellInfo)row.elementAt(a);
					// Only single-row cells starting in this row set the height, so spanning cells
					// cannot stretch it.
					if(st.rowspan==1)
					{
						Rectangle r=st.block.getBounds();
						if(h<r.height && r.y>=s.height-((GUITable)block).border)
							h=r.height;
					}
				}

				h=h+s.height;
				int w=0;
				for(int a=0; a<row.size(); a++)
				{
					CellInfo st=(CellInfo)row.elementAt(a);
					Rectangle r=st.block.getBounds();
					if(r.y+r.height<h)
					{// adjust
						r.height=h-r.y;
						st.block.setSize(r.width, r.height);
					}
					if(w<(r.x+r.width)) w=r.x+r.width;

					st.updateContents();
				}
				if(w>s.width) s.width=w;
				// parent must be set here, since breakBlock is passed on to it.
				block.setSize(s.width, h+this.cellspacing+((GUITable)block).border);

				return parent.breakBlock();
			}
		}
		return false;
	}
}
