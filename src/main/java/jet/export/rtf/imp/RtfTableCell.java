/*
 * Writes one RTF table cell: the cell-definition control words, followed by the cell content and
 * the \cell mark. Border, merge, diagonal, shading and vertical-alignment setters append to the
 * buffer at once. Margins and horizontal alignment are only stored, and they become padding words
 * when getContents runs, which it does once. Paragraphs and images collect in cellContent, where
 * the newest paragraph stays open until getContents. clear and canBeReuse let the same object
 * serve another cell.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableCellWriter;

/**
 * RTF file format implementation of TableCellWriter.
 * 
 *
 */
public class RtfTableCell implements TableCellWriter
{
    /**
     * buffer holds the cell definition; cellContent holds the text and images that follow it.
     */
    private StringBuffer buffer;
    private boolean pending;
    private boolean cleared=false;
    private GlobalDoc doc;
    private boolean nilBorder;
    private boolean noShading;    
    private ParagraphWriter cellParagraph;
    private StringBuffer cellContent;
    private int cellWidth;
    private int cellRight;
    private byte horAlign;
    private byte verAlign;
    private int leftMargin,topMargin,rightMargin,bottomMargin;
    
    public RtfTableCell(GlobalDoc doc)
    {
        this.doc=doc;
        reset();
    }
    
    public String getContents()
    {
        if(pending)
        {        	
            // Without setBorder or setShading, the cell gets explicit nil border and nil shading
            // words.
            if(nilBorder)
            	buffer.append("\\brdrnil");
            if(noShading)
            	buffer.append("\\clshdrawnil");            
            this.writeHorizontalPadding();
            this.writeVerticalPadding();		
			
            // Width type 3 means the width is given in twips.
            buffer.append("\\clftsWidth3\\clwWidth").
            append(cellWidth).append(" \\cellx").append(cellRight).append(" ");  
            if(cellParagraph!=null)
			{
				// The open paragraph is taken without its end, and its first character is dropped
				// before it joins the cell. The paragraph is then cleared. An empty cell still
				// gets \pard\intbl.
				String s=cellParagraph.getNoEndContents();
            	cellContent.append(s.substring(1));
            	cellParagraph.clear();
			}else
            {
            	cellContent.append("\\pard\\intbl");
            }           
            buffer.append(cellContent.toString());
            buffer.append("{\\cell}\n");            
            pending=false;
        }
        return buffer.toString();
    }
    /**
     * Padding is placed only on the side the content is aligned to: bottom alignment uses
     * bottomMargin, center uses none, and any other value uses topMargin.
     */
    private void writeVerticalPadding()
    {
    	if(this.verAlign==2)//bottom
		{			
			buffer.append("\\clpadft3\\clpadt0");//Do not use top padding
			buffer.append("\\clpadfb3\\clpadb").append(this.bottomMargin);
		}else if(this.verAlign==1)//center
		{
				buffer.append("\\clpadft3\\clpadt0");
				buffer.append("\\clpadfb3\\clpadb0");
		}else
		{
			buffer.append("\\clpadft3\\clpadt").append(this.topMargin);
			//Do not use bottom padding
			buffer.append("\\clpadfb3\\clpadb0");
		}
    }
    /**
     * horAlign 1 keeps only rightMargin, 2 keeps none, and other values keep leftMargin. For
     * example, horAlign 0 with leftMargin 60 gives \clpadfl3\clpadl60\clpadfr3\clpadr0.
     */
    private void writeHorizontalPadding()
    {
    	if(this.horAlign==1)
		{			
			buffer.append("\\clpadfl3\\clpadl0");//Do not use left padding			
			buffer.append("\\clpadfr3\\clpadr").append(this.rightMargin);
		}else if(this.horAlign==2)
		{			
			buffer.append("\\clpadfl3\\clpadl0");//Do not use left padding
			buffer.append("\\clpadfr3\\clpadr0");//Do not use right padding
		}else
		{
			buffer.append("\\clpadfl3\\clpadl").append(this.leftMargin);
			//Do not use right padding
			buffer.append("\\clpadfr3\\clpadr0");
		}
    }
    private void reset() 
    {
        buffer=new StringBuffer(56);
        buffer.append("\\cltxlrtb");
        cellContent=new StringBuffer();        
        pending=true;
        nilBorder=true;
        noShading=true;		
        horAlign=0;
        topMargin=leftMargin=rightMargin=bottomMargin=0;
		verAlign=0;
        cleared=false;
    }

    public void setCellWidth(int cellLeft, int cellWidth) 
    {
        // cellRight is the right edge used for \cellx; for example, left 1000 with width 500 gives
        // 1500.
        this.cellWidth=cellWidth;
        this.cellRight=cellLeft+cellWidth;
    }

    public void setDiagonalLine(byte diagonalDirection) {
        // Values other than 0 and 1 write no diagonal.
        if(diagonalDirection==0)
            buffer.append("\\cldglu");
        else if(diagonalDirection==1)
            buffer.append("\\cldgll");
    }

    public void setShading(ShadeInfo shading) 
    {
       if(shading!=null)
       {
    	   noShading=false;
           // Any non-null shading drops \clshdrawnil, even when no fill color is written.
           if(shading.getFilledColor()!=null)
           	buffer.append("\\clcbpat").append(doc.getColorIndex(
           			shading.getFilledColor()));
       }        
    }

    public void setVerAlignment(byte verAlignment) {
		// Unlike horizontal alignment, this writes its word at once and also keeps the value for
		// the padding choice.
		if(verAlignment==2)//bottom
		{			
           buffer.append("\\clvertalb");
		}
		else if(verAlignment==1)//center
			buffer.append("\\clvertalc");
		else
			buffer.append("\\clvertalt");
		this.verAlign=verAlignment;
	}

    public void addPargraph(Paragraph paragraph) 
    {	
        // The previous paragraph is written complete and cleared, so only the newest one stays
        // open for getContents.
        if(this.cellParagraph!=null)
        {
        	this.cellContent.append(this.cellParagraph.getContents());
        	this.cellParagraph.clear();
        	
        }
        // The Paragraph must be a ParagraphWriter, or the cast throws ClassCastException.
        this.cellParagraph=(ParagraphWriter)paragraph;
        cellParagraph.setIsInTable(true);
    }

    public void setBorder(BorderInfo left,
            BorderInfo top, BorderInfo right, BorderInfo bottom) {
      nilBorder=false;
      if(left!=null)
       {
           // A side whose style is not 0 writes nothing, while a null side writes \brdrnone.
           if(left.getStyle()==0)
           {
	           buffer.append("\\clbrdrl\\brdrs\\brdrw").append(left.getWidth());
	           buffer.append("\\brdrcf").append(doc.getColorIndex(left.getColor()));
           }
       }else
           buffer.append("\\clbrdrl\\brdrnone");
       if(top!=null)
       {
           if(top.getStyle()==0)
           {
	           buffer.append("\\clbrdrt\\brdrs\\brdrw").append(top.getWidth());
	           buffer.append("\\brdrcf").append(doc.getColorIndex(top.getColor()));
           }
       }else
           buffer.append("\\clbrdrt\\brdrnone");
       if(right!=null)
       {
           if(right.getStyle()==0)
           {
	           buffer.append("\\clbrdrr\\brdrs\\brdrw").append(right.getWidth());
	           buffer.append("\\brdrcf").append(doc.getColorIndex(right.getColor()));
           }
       }else
           buffer.append("\\clbrdrr\\brdrnone");
       if(bottom!=null)
       {
           if(bottom.getStyle()==0)
           {
	           buffer.append("\\clbrdrb\\brdrs\\brdrw").append(bottom.getWidth());
	           buffer.append("\\brdrcf").append(doc.getColorIndex(bottom.getColor()));
           }
       }else
           buffer.append("\\clbrdrb\\brdrnone");
    }

    public void mergeToNextColumn() {
        buffer.append("\\clmgf");        
    }

    public void mergeToPreceColumn() {
        buffer.append("\\clmrg");        
    }

    public void mergeToNextRow() {
        buffer.append("\\clvmgf");
    }

    public void mergeToPreceRow() {
        buffer.append("\\clvmrg");        
    }

    public void setMargin(int left, int top, int right, int bottom) 
    {     	
    	this.leftMargin=left;
    	this.topMargin=top;
    	this.rightMargin=right;
    	this.bottomMargin=bottom;
    }

	public void setHorAlignment(byte horAlignment) 	
	{		
		this.horAlign=horAlignment;
	}
	public void setImage(ImageInfo image) throws IOException
	{
		// The image is appended at once, so it lands ahead of any paragraph that is still open.
		RtfImageObj img=new RtfImageObj(true, image, doc);
		this.cellContent.append(img.getContents());
	}
	
	public void clear()
	{
		// After clear, buffer is null until canBeReuse rebuilds it, so getContents must not run in
		// between.
		buffer=null;
		cellContent=null;
		cellParagraph=null;
		cleared=true;
	}
	public boolean canBeReuse()
	{
		// Returns true only once per clear, after resetting the cell to its starting state.
		if(cleared)
		{
			reset();
			return true;
		}
		
		return false;
	}

}
