/*
 * Writes one RTF drawing shape group (\shp with \shpinst). Callers set position, type, fill,
 * border and flags first. The first getNoEndContents call then writes the header, shape type,
 * fill, border and behind-document properties into the buffer once and leaves the group open, and
 * getContents adds the closing braces. reset prepares the object for another shape but keeps the
 * position and type, so they must be set again.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;

/**
 * A single shape object in RTF.
 *
 */
class RtfShape extends WriteTool
{
	private StringBuffer buffer;
	private static final String SHAPE_PREFIX="{\\shp{\\*\\shpinst";
	private static final String SHAPE_SUFFIX="}}";	
	private GlobalDoc doc;
	private boolean noFill;
	/**
	 * pending is true until the properties have been written; after that the setters no longer
	 * change the output.
	 */
	private boolean pending;
	private boolean inHeader;
	private int left, top, right, bottom;
	private int shapeType;
	private FillInfo fill;
	private LineInfo border;
	private boolean backDoc;
	RtfShape(GlobalDoc doc)
	{
		this.doc=doc;
		this.reset();
	}
	void reset()
	{
		buffer=new StringBuffer(420);
		noFill=true;
		pending=true;
		backDoc=false;
		inHeader=false;
		this.fill=null;
		this.border=null;
	}
	private void writeHeaderFlag()
	{
		if(inHeader)
			buffer.append("\\shpfhdr1");
		else
			buffer.append("\\shpfhdr0");
	}
	void setInHeader(boolean b)
	{
		inHeader=b;
	}
	private void writeShapeType()
	{
		buffer.append(SHAPE_PREFIX).append("\\shpleft").append(this.left)
				.append("\\shptop").append(this.top)
				.append("\\shpbottom").append(this.bottom)
				.append("\\shpright").append(this.right);
		writeHeaderFlag();
		// The z-order and the shape id are fetched from the shared document each time a shape
		// header is written.
		buffer.append("\\shpbxmargin\\shpbymargin\\shpwr3\\shpfblwtxt0\\shpz")
				.append(this.doc.getZorder()).append("\\shplid")
				.append(doc.getNewShapeId());		
	}
	void setPosition(int l, int t, int r, int b)
	{
		this.left=l;
		this.top=t;
		this.right=r;
		this.bottom=b;
	}
	private void writeShapeTypeValue()
	{
		buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[this.shapeType]).append("}}");		
	}
	void setType(int type)
	{
		this.shapeType=type;
	}
	private void writeFill() throws IOException
	{
		// Only the first present of color, image and gradient is written. A filled fill with none
		// of them clears noFill but writes no fill property.
		if(fill==null||!fill.isFilled())
		{
			return;
		}
		noFill=false;
		Color fg=fill.getColor();
		if(fg!=null)
		{
			buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(fg))
			.append("}}{\\sp{\\sn fFilled}{\\sv 1}}");
		}
		else if(fill.getImage()!=null)
		{
			ImageInfo image=fill.getImage();
			buffer.append("{\\sp{\\sn fillType}{\\sv 3}}")
			.append("{\\sp{\\sn fillBlip}{\\sv")
			.append("{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
			.append("\\picw" + image.getImageWidth()).append("\\pich" + image.getImageHeight())			
			.append("\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}")
			.append(new String(image.getBytes()))
			.append("}}}");
		}
		else if(fill.getGradient()!=null)
		{
			GradientInfo gd=fill.getGradient();
			Color fillEnd=gd.getEndColor();
			Color fillBegin=gd.getStartColor();
			// The stored transparency is turned into an opacity before getTradient formats it; for
			// example 30 becomes 70.
			int transparency=100-gd.getTransparency();
			buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")			
			.append("{\\sp{\\sn fillType}{\\sv 7}}")
			.append("{\\sp{\\sn fillColor}{\\sv ").append(this.getColor(fillEnd)).append("}}")			
			.append("{\\sp{\\sn fillOpacity}{\\sv ").append(this.getTradient(transparency)).append("}}");			
			buffer.append("{\\sp{\\sn fillBackColor}{\\sv ").append(this.getColor(fillBegin)).append("}}")
			.append("{\\sp{\\sn fillBackOpacity}{\\sv ").append(getTradient(transparency)).append("}}");
			buffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}");
		}
	}
	void setFillInfor(FillInfo fill)
	{
		this.fill=fill;
	}
	private void writeBorder() 
	{
		this.setBorderStyle(this.buffer, this.border);
		
	}
	void setBorderInfo(LineInfo border)
	{
		this.border=border;
	}
	
	/**
	 * Appends SHAPE_SUFFIX to the open group, which closes \shpinst and \shp; callers that add
	 * more properties use getNoEndContents instead.
	 */
	String getContents() throws IOException
	{
		StringBuffer s=new StringBuffer();
		s.append(this.getNoEndContents());
		s.append(SHAPE_SUFFIX);
		return s.toString();
	}
	String getNoEndContents() throws IOException
	{
		if(pending)
		{
			// Shift the bounds inward by half the line width, except for type 0
			if(this.border!=null&&this.shapeType!=0)
			{
				// For example, a 40-twip line gives i=20, so bounds 100,100,500,300 become
				// 120,120,480,280, and a stroke centered on the edges does not extend past the
				// original box.
				int i=border.getTwipLineWidth();
				i/=2;
				this.left+=i;
				this.top+=i;
				this.right-=i;
				this.bottom-=i;			
			}
			this.writeShapeType();
			this.writeShapeTypeValue();
			this.writeFill();			
			this.writeBorder();
			this.writeBehindDocument();
			// fFilled 0 is written only when writeFill found no filled fill.
			if(noFill)
				buffer.append("{\\sp{\\sn fFilled}{\\sv 0}}");
			//The shape is left open so further properties can be appended.
			pending=false;
		}
		return buffer.toString();
	}
	private void writeBehindDocument()
	{
		if(this.backDoc)
		{
			buffer.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
		}
	}
	void setBackDoc(boolean b)
	{
		this.backDoc=b;
	}
}
