/*
 * Renders a table as a rectangle shape whose \shptxt text box holds the rows. Bounds, borders and
 * background go to an internal RtfShape, and each row is held until the next one arrives.
 * getContents writes the shape header, fixed text-box properties, row text and closing groups
 * once. Borders that differ per side are drawn as separate line shapes appended after the table.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.writer.TableRowWriter;
import jet.export.rtf.api.writer.TableWriter;

/**
 * Table writer that represents a table as an RTF shape.
 *
 */
public class RtfTable implements TableWriter
{
	private GlobalDoc doc;
	private RtfShape shape;
	private boolean open;
	private StringBuffer content, tail;
	private TableRowWriter lastRow;
	private int hgap, vgap;
	/**
	 * Holds the RTF of the separate edge-line shapes built by buildBorders, or null when the table
	 * shape draws its own border.
	 */
	private String bottomGap;
	private int x, y, w, h;
	public RtfTable(int x, int y, int w, int h, GlobalDoc doc)
	{
		this.doc=doc;
		this.reset();
		this.setBounds(x, y, w, h);
	}
	private void setBounds(int x, int y, int w, int h)
	{
		shape.setPosition(x, y, x+w, y+h);
		this.x=x;
		this.y=y;
		this.w=w;
		this.h=h;
	}
	
	/**
	 * When all four sides are equal, including all null, the shape takes the left border.
	 * Otherwise the shape has no border and the sides are built from x, y, w and h, which the
	 * constructor has already set.
	 */
	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom) throws IOException {
		// Differing borders are written as separate line shapes.
		if(this.sameBorder(left, top)&&this.sameBorder(left, right)&&this.sameBorder(left, bottom))
			shape.setBorderInfo(left);
		else
		{
			this.bottomGap=buildBorders(left, top, right, bottom);
			shape.setBorderInfo(null);
		}
			
	}
	private String buildBorders(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom) 
	throws IOException
	{
		RtfShape s=new RtfShape(doc);
		StringBuffer buf=new StringBuffer();
		// Each side becomes a type-0 line shape, which RtfShape does not inset, and a side that is
		// null or isNoLine is skipped. reset clears the border, and the next side sets position
		// and type again.
		if(left!=null&&!left.isNoLine())
		{
			s.setPosition(x, y, x, y+h);
			s.setType(0);
			s.setBorderInfo(left);
			buf.append(s.getContents());
			s.reset();
		}
		if(top!=null&&!top.isNoLine())
		{
			s.setPosition(x, y, x+w, y);
			s.setType(0);
			s.setBorderInfo(top);
			buf.append(s.getContents());
			s.reset();
		}
		if(right!=null&&!right.isNoLine())
		{
			s.setPosition(x+w, y, x+w, y+h);
			s.setType(0);
			s.setBorderInfo(right);
			buf.append(s.getContents());
			s.reset();
		}
		if(bottom!=null&&!bottom.isNoLine())
		{
			s.setPosition(x, y+h, x+w, y+h);
			s.setType(0);
			s.setBorderInfo(bottom);
			buf.append(s.getContents());
			s.reset();
		}
		return buf.toString();
	}
	private boolean sameBorder(LineInfo l1, LineInfo l2)
	{
		if(l1==null&&l2==null)
			return true;
		else if(l1==null||l2==null)
			return false;
		else
			return l1.equal(l2);
	}
	public void setBorderInfo(LineInfo border) 
	{
		shape.setBorderInfo(border);
	}

	public void setBackGround(Color color) throws IOException 
	{
		if(color!=null)
		{
			FillInfo fill=new FillInfo();
			fill.setFillColor(color);
			shape.setFillInfor(fill);
		}else
			shape.setFillInfor(null);
	}
	public String getContents() throws IOException 
	{
		if(open)
		{
			// The type must be set before getNoEndContents, because it is written only on that
			// first call.
			shape.setType(5);
			content.append(shape.getNoEndContents());
			content.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}"
					+"{\\sp{\\sn dyTextTop}{\\sv 0}}"
					+"{\\sp{\\sn dxTextRight}{\\sv 0}}"
					+"{\\sp{\\sn dyTextBottom}{\\sv 0}}"
					+"{\\sp{\\sn fFlipH}{\\sv 0}}"
					+"{\\sp{\\sn fFlipV}{\\sv 0}}"
					+"{\\sp{\\sn fFitTextToShape}{\\sv 1}}"
					+"{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}"
					+"{\\sp{\\sn posrelh}{\\sv 0}}"
					+"{\\sp{\\sn posrelv}{\\sv 0}}"
					+"{\\sp{\\sn fLayoutInCell}{\\sv 1}}"
					+"\\shpwr3\\shpwrk2");				
			//end of '\shptxt'
			if(lastRow!=null)
			{
				// The held last row gets only vgap below it, which matches the single vgap above
				// the first row.
				lastRow.setBottomGap(vgap);
				lastRow.setIsLastRow(true);
				tail.append(lastRow.getContents());
			}
			this.content.append(tail.toString());
			//end of shape object
			this.content.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }}}}}\n");
			if(this.bottomGap!=null)
			{
				this.content.append(this.bottomGap).append("\n");
			}
		}
		// After the first call the shape and tail are dropped, so later calls only return content.
		open=false;
		shape=null;
		tail=null;
		return content.toString();
	}
	public void addRow(TableRow row) 
	{
		if(this.lastRow!=null)
		{
			// Each side of a boundary between rows gets twice vgap. With vgap 3 the first row has
			// 3 above it, each inner boundary has 6 below and 6 above, and the last row has 3
			// below it.
			this.lastRow.setBottomGap(2*vgap);
			this.tail.append(this.lastRow.getContents());
			lastRow= (TableRowWriter)row;			
			lastRow.setTopGap(vgap*2);
			lastRow.setLeftRightGap(hgap, hgap);
		}else
		{
			lastRow=(TableRowWriter)row;
			lastRow.setTopGap(vgap);
			lastRow.setLeftRightGap(hgap, hgap);
			lastRow.setIsFirstRow(true);
		}			
	}
	
	protected void reset()
	{
		this.shape=new RtfShape(doc);
		open=true;
		content=new StringBuffer(256);
		content.append("{\\lang1024\\langfe1024");
		tail=new StringBuffer(56);
		//append start of '\shptxt'
		tail.append("{\\shptxt ");
		lastRow=null;
		bottomGap=null;
	}
	public void setHgap(int hgap) 
	{
		this.hgap=hgap;
	}
	public void setVgap(int vgap) 
	{
		this.vgap=vgap;
		
	}

}
