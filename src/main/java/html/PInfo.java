/*
 * Lays out a paragraph's inline contents row by row. addContent sizes each content, pushes it onto
 * the open row and grows that row's height (curH), width (curW), baseline, ascent and descent.
 * breakContent then places each content of the row from the indent plus an alignment offset, adds
 * it to the block, enlarges the block and records each GUIText's body-relative position in the
 * shared textObjs vector. curRow counts finished rows, so curRow == rows.size() means the next
 * addContent opens a new row.
 */
package html;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

public class PInfo extends BlockInfo
{
	/**
	 * basey is the current row's top and baseline its text baseline, both in block coordinates;
	 * ascent and descent are the row's largest text extents.
	 */
	int curH, curW, curRow, baseline, ascent, descent, basey, indent;
	Vector textObjs;
	public PInfo(Vector v)
	{
		textObjs=v;
	}

	public boolean breakBlock()
	{
		breakContent();
		if(parent!=null) return parent.breakBlock();
		return false;
	}

	public void breakContent()
	{
		// The method does nothing when no row is open, so a second call places nothing twice.
		if(curRow<rows.size())
		{
			Stack row=(Stack)rows.peek();
			int x=indent;

			// The free width is added in full or halved, and only when the row is narrower than
			// bw. For example, with bw 300, curW 200 and indent 0, x starts at 100 or 50.
			if(curW<bw)
			{
				if(align.isAlign(-65534))
					x+=bw-curW;
				else
				if(align.isAlign(-65535))
					x+=(bw-curW)/2;
			}

			Dimension block=this.block.getSize();

			for(int j=0; j<row.size(); j++)
			{
				GUIContent content=(GUIContent)row.elementAt(j);
				Dimension d=content.size();
				int y;
				if(content instanceof GUIImage)
				{
					int h=ascent+descent;
					// This sets an image's top by its align. A null or default align uses basey
					// when the image is taller than the line, and baseline-ascent otherwise. The
					// second pair centres the image around the baseline: h 20, height 10 and
					// baseline 30 give 30-10-5 = 15. Any other align puts the image's bottom at
					// baseline+descent.
					if(((GUIImage)content).align==null || ((GUIImage)content).align.isAlign(65535))
						y=(d.height>h && curH-(baseline-ascent-basey)<d.height) ? basey
						: baseline-ascent;
					else
					if(((GUIImage)content).align.isAlign(131071) || ((GUIImage)content).align.isAlign(-65535))
						y=(d.height==h) ? baseline-ascent :
							d.height<h ? baseline-(h>>1)-(d.height>>1)
							: baseline-(d.height>>1);
					else
						y=baseline+descent-d.height;
				}
				else
				{
					// Text is placed so that its font ascent ends on the row baseline.
					y=baseline-content.getToolkit().getFontMetrics(content.getFont()).getAscent();
				}

				content.setLocation(x, y);
				this.block.add(content);
				x+=d.width;

				if(content instanceof GUIText)
				{
					// collect the text position relative to the enclosing body
					Point p=content.getLocation();
					Container parent=content.getParent();
					// Each ancestor's location is added until a GUIBody is reached, which makes
					// the stored coordinates body-relative.
					for(; !(parent instanceof GUIBody); parent=parent.getParent())
					{
						Point q=parent.getLocation();
						p.translate(q.x, q.y);
					}
					textObjs.addElement(new TextInfo(p.x, p.y, (GUIText)content));
				}
			}

			// The block grows to the widest row, and its height grows by this row's height.
			if(x>block.width) block.width=x;
			block.height+=curH;
			this.block.setSize(block);

			curH=0; curW=0;
			curRow++;

			// When the finished row begins with a list or number label, later rows are indented by
			// 40, and bw shrinks by 40 on each such row.
			GUIContent content=(GUIContent)((Stack)rows.peek()).elementAt(0);
			if(content instanceof GUINumLbl || content instanceof GUIListLabel)
			{
				bw-=40;
				indent=40;
			}
		}
	}

	public void addContent(GUIContent content)
	{
		Stack row;

		// A new row starts at the block's current bottom with empty metrics.
		if(curRow==rows.size())
		{
			row=new Stack();
			rows.push(row);
			baseline=basey=block.getSize().height;
			ascent=descent=0;
		}
		else
			row=(Stack)rows.peek();

		Dimension d=content.getPreferredSize();

		content.setSize(d);
		row.push(content);

		if(content instanceof GUIImage)
		{
			if(d.height>ascent+descent)
			{
				if(((GUIImage)content).align==null || ((GUIImage)content).align.isAlign(65535))
				{
					// On an empty row where baseline equals basey and ascent is 0, a 30-pixel
					// image gives dh 30. The baseline drops by 30, and curH grows by 30 if it was
					// under 30.
					int dh=d.height-(baseline+ascent-basey);
					if(dh>0)
					{
						baseline+=dh;
						if(curH<d.height) curH+=dh;
					}
				}
				else
				if(((GUIImage)content).align.isAlign(131071) || ((GUIImage)content).align.isAlign(-65535))
				{
					int dda=d.height>>1;
					int dd=baseline+descent-basey;
					if(dda>dd) baseline+=(dda-dd);
					dd=d.height-dda;
					dda=curH-(baseline+descent-basey);
					if(dd>dda && curH<d.height) curH+=(dd-dda);
				}
				else
				{
					int dd=baseline+descent-basey;
					if(dd<d.height && curH<d.height)
						curH+=d.height-(dd-(ascent+descent));
				}
			}
		}
		else
		{
			// Take an empty row at basey 0 and text 16 high with ascent 12. This gives curH 16,
			// baseline 12, ascent 12 and descent 4. Then 12+4-0-16 = 0, so the baseline is not
			// realigned.
			int hA=content.getToolkit().getFontMetrics(content.getFont()).getAscent();
			if(d.height>curH) curH=d.height;

			int dA;
			if((dA=hA-ascent)>0)
			{
				baseline+=dA;
				ascent=hA;
			}

			int dd=d.height-hA-descent;
			if(dd>0) descent+=dd;

			if(baseline+descent-basey-curH>0)
			{
				int hh=ascent+descent;
				if(hh<=curH)
					baseline=basey+curH-descent;
				else
				{
					baseline=basey+ascent;
					curH=hh;
				}
			}
		}

		curW+=d.width;
	}

	/**
	 * The result is the width still free in the row, and it is negative once the contents overflow
	 * bw.
	 */
	public int remains()
	{
		return bw-curW;
	}

	/**
	 * The result is true when the next content would start a row: no rows yet, no open row, or an
	 * empty open row.
	 */
	boolean isHead()
	{
		return rows.isEmpty() ||
			curRow==rows.size() ||
			((Stack)rows.peek()).isEmpty();
	}
}
