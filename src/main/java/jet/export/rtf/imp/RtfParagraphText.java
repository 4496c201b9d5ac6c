/*
 * Builds one RTF text run as a brace group. Color and font setters append character control words
 * to a buffer in the order they are called, and setValue stores the prepared text. The first
 * getContents closes the group and puts the font-size and font-index words in front. clear drops
 * the buffers and marks the writer cleared, and canBeReuse then resets it for the next run.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.writer.ParagraphTextWriter;

public class RtfParagraphText extends WriteTool implements ParagraphTextWriter
{
	private StringBuffer buffer;
	private GlobalDoc doc;
	private String text;
	/**
	 * open stays true until getContents has finished the group once; later calls return the
	 * finished buffer unchanged.
	 */
	private boolean open=true;
	private boolean cleared;
	private boolean hasFont = false;
	private long fontSize;
	private int fontIndex;
	public RtfParagraphText(GlobalDoc doc)
	{
		reset();
		this.doc=doc;
	}
	private void reset() 
	{
		buffer=new StringBuffer(48);
		open=true;
		// The default 24 is in RTF half-points, which is 12 point, and it is only written when
		// setFont has been called.
		fontSize=24;
		fontIndex = 0;
		cleared=false;
		hasFont = false;
	}
	public void setBackColor(Color backColor) {
		if(backColor!=null){						
			buffer.append("\\highlight").append(doc.getColorIndex(backColor));
		}		
	}


	public void setForeColor(Color foreColor) {
		if(foreColor!=null){						
			buffer.append("\\cf").append(doc.getColorIndex(foreColor));
		}		
	}


	public void setValue(String str) 
	{
		text = prepareText(str);
	}


	public void setFont(FontInfo fontinfo) 
	{
		hasFont = true;
		fontIndex = doc.getFontId(fontinfo.getFontName());
		fontSize=fontinfo.getFontSize();
		if(fontinfo.isItalic())
			buffer.append("\\i");
		if(fontinfo.isBold())
			buffer.append("\\b");
		if(fontinfo.getUnderLineStyle()!=null) {
			buffer.append(fontinfo.getUnderLineStyle());
			if(fontinfo.getUnderLineColor()!=null)
				buffer.append("\\ulc")
				.append(doc.getColorIndex(fontinfo.getUnderLineColor()));			
		}
		buffer.append(fontinfo.getEffect());
		buffer.append(fontinfo.getTextEffect());
		buffer.append(fontinfo.getCharSpace());
	}


	public void setBoder(BorderInfo borderinfo) {
		// Not supported
	}

	public void setShading(ShadeInfo shadeinfo) {
		// Not supported	
	}


	public String getContents() 
	{
		if(open)
		{
			if(text==null)				
				//End paragraph with empty buffer.
				buffer.append("  }");
			else
			{
				buffer.append(" ").append(text).append("}");
			}
			
			// For example, with font size 20, font index 3, a bold setFont and text "Hi", the
			// result is "{\fs20\loch\af3\hich\af3\dbch\f3\b Hi}"; with no font and no text it is
			// "{  }".
			String tmp=buffer.toString();
			//Append font info to the front.
			buffer=new StringBuffer();
			if (hasFont)
			{				
				buffer.append("{\\fs").append(fontSize);
				buffer.append("\\loch\\af").append(fontIndex);
				buffer.append("\\hich\\af").append(fontIndex);
				buffer.append("\\dbch\\f").append(fontIndex);
			}else
				buffer.append("{");
			buffer.append(tmp);			
			open=false;
		}
		return buffer.toString();
	}
	public synchronized boolean canBeReuse() 
	{
		boolean reused=cleared;
		if(cleared)
		{
			reset();
		}
		return reused;
	}
	public synchronized void clear()
	{
		text=null;
		buffer=null;
		cleared=true;
	}

}
