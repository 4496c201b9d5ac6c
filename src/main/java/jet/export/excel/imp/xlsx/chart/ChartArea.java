/*
 * Builds the chartSpace XML of a chart part. write calls prepareWriting, emits the namespaces and
 * optional rounded corners, then the chart element holding a title, the subclass's 3D properties,
 * the plot area and the legend. It ends with the chart area shape properties and a user-shapes
 * reference. Pictures, simple shapes and text boxes added beforehand are kept as shape/anchor
 * pairs and placed in a separate drawing part, which writeUserShapes creates and links through the
 * chart part's relationships. Subclasses supply only write3DProps.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xlsx.ChartDrawingPart;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.OPCPackage;
import jet.export.excel.imp.xlsx.PictureShape;
import jet.export.excel.imp.xlsx.SimpleShape;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.Paragraph;
import jet.export.excel.imp.xlsx.shapeprops.RelativeSizeAnchor;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

/**
 * Root object of all chart objects
 */
public abstract class ChartArea implements ChartInfo{
	
	protected PlotArea plotArea;
	private Legend legend;
	private Title title;
	/**
	 * Each element is an Object[2] holding the shape first and its RelativeSizeAnchor second;
	 * writeUserShapes relies on that layout.
	 */
	private Vector shapeAnchors = new Vector(0);//[shape, RelativeSizeAnchor]
	private ChartAreaProps chartAreaProps;
	/**
	 * Only read in prepareWriting, which then gives the plot area a data table.
	 */
	private boolean showDataTable = false;
	
	/**
	 * Sets the legend object
	 */
	public void setLegend(Legend legend){
		this.legend = legend;
	}
	
	/**
	 * Sets the chart title object
	 */
	public void setTitle(Title title){
		this.title = title;
	}
	
	/**
	 * Sets the plot area object
	 */
	public void setPlotArea(PlotArea plotArea){
		this.plotArea = plotArea;
	}
	
	/**
	 * Adds a picture and its relative-sized anchor object as a user shape. 
	 * May be called multiple times
	 * @see NoneRelsPart
	 * @param picture the picture
	 * @param anchor the anchor object, which describes how to anchor the 
	 * shape using relative size coordinates
	 */
	public void addPicture(PictureShape picture, RelativeSizeAnchor anchor){
		shapeAnchors.add(new Object[]{picture, anchor});
	}
	
	/**
	 * Adds a simple shape and its relative-sized anchor object as a user shape. 
	 * May be called multiple times
	 * @see NoneRelsPart
	 * @param shape the simple shape
	 * @param anchor the anchor object, which describes how to anchor the 
	 * shape using relative size coordinates
	 */
	public void addSimpleShape(SimpleShape shape, RelativeSizeAnchor anchor){
		shapeAnchors.add(new Object[]{shape, anchor});
	}
	
	protected void prepareWriting(){
		// A missing plot area is replaced by an empty one, so write can call it without a null
		// check.
		if(plotArea == null)
			plotArea = new PlotArea();
		
		// This runs on every write, so each call hands the plot area a new DataTable.
		if(showDataTable)
			plotArea.setDataTable(new DataTable());
	}
	
	public void write(OPCPackage pack, XMLStreamWriter xsw, NoneRelsPart part)
		throws XlsxDocumentException{
		
		prepareWriting();
		
		try{
			xsw.writeStartDocument(pack.getEncoding(), "1.0");
			// Binding the prefixes before the first element lets the writer resolve c, a and r;
			// the writeNamespace calls then emit the declarations on chartSpace itself.
			xsw.setPrefix("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
			xsw.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			xsw.writeStartElement("c", "chartSpace", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeNamespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
			xsw.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			
			if( chartAreaProps != null && chartAreaProps.getIsRoundCorner()){
				xsw.writeEmptyElement("c", "roundedCorners", 
					"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", "1");
			}
			
			xsw.writeStartElement("c", "chart", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Without a title object, a title with empty text and a NoFill area is written
			// instead.
			if(title != null)
				title.write(xsw, part);
			else{
				//blank title
				Title blankTitle = new Title();
				blankTitle.setValue("");
				blankTitle.setAreaInfo(new NoFill());
				blankTitle.write(xsw, part);
			}
			write3DProps(xsw, part);
			plotArea.write(xsw, part);
			if(legend != null)
				legend.write(xsw, part);
			// Closes c:chart; the area shape properties and user shapes follow as siblings inside
			// chartSpace.
			xsw.writeEndElement();
			
			if(chartAreaProps != null)
				chartAreaProps.writeShapeProps(xsw, part);
			writeUserShapes(xsw, part);
			
			xsw.writeEndElement();
			xsw.writeEndDocument();
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}
	}
	
	private void writeUserShapes(XMLStreamWriter xsw, NoneRelsPart part) 
		throws XlsxDocumentException{
		try{
			// With no shapes, neither a drawing part nor a userShapes element is created.
			if(shapeAnchors.size() == 0)
				return;
			
			OPCPackage pack = part.getPack();			
			// The package's drawing count is raised first so the new drawing part gets the next
			// number; for example, a count of 2 yields drawing 3.
			int drawingNr = pack.getDrawingCount() + 1;
			pack.setDrawingCount(drawingNr);
			
			ChartDrawingPart drawingPart = new ChartDrawingPart(pack, drawingNr);
			// Registering the drawing part in this chart part's relationships yields the id that
			// userShapes points to.
			String id = part.getRelsPart(true).addNoneRelsPart(drawingPart);
			
			// add userShapes element
			xsw.writeEmptyElement("c", "userShapes", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", id);
			
			// Shapes are handed to the drawing part after the reference is written, and entries of
			// any other class are skipped.
			for(Object[] shapeAndAnchor : (Vector<Object[]>)shapeAnchors){
				if(shapeAndAnchor[0] instanceof PictureShape)
					drawingPart.addPicture((PictureShape)shapeAndAnchor[0], 
							(RelativeSizeAnchor)shapeAndAnchor[1]);
				else if(shapeAndAnchor[0] instanceof SimpleShape)
					drawingPart.addSimpleShape((SimpleShape)shapeAndAnchor[0], 
							(RelativeSizeAnchor)shapeAndAnchor[1]);
			}
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}
	}	
	
	abstract void write3DProps(XMLStreamWriter xsw, NoneRelsPart part)
		throws XlsxDocumentException;
	
	public void setChartAreaInfo(ChartAreaInfo chartAreaInfo){
		this.chartAreaProps = (ChartAreaProps)chartAreaInfo;
	}
	
	public void setChartLegend(LegendInfo legend){
		this.legend = (Legend)legend;		
	}
	
	public void setChartPlotInfo(ChartPlotAreaInfo plotArea){
		this.plotArea = (PlotArea)plotArea;
	}
	
	public void setChartTitle(TitleInfo title){
		setTitle((Title)title);
	}	
	
	public void setIsShowDataTable(boolean show){
		showDataTable = show;
	}
	
	public TitleInfo getChartTitle(){
		return this.title;
	}
	
	public boolean addTextBox(TitleInfo textBox){
		//text box is represented with a title
		SimpleShape shape = new SimpleShape(2);
		
		Title textBoxProps = (Title)textBox;
		LineStyle border = textBoxProps.getBorder();
		if(border != null)
			shape.setBorder(border);
		FillStyle fill = textBoxProps.getFillStyle();
		if(fill != null)
			shape.setFillStyle(fill);
		
		boolean hasShadow = textBoxProps.getHasShadow();
		if(hasShadow)
			shape.setShadow(Shadow.createDefaultShadow());
		
		String text = textBoxProps.getText();
		TextRunProps textStyle = textBoxProps.getTextProps();
		short textRotation = textBoxProps.getTextRotation();
		
		// A text body is built unless text and style are both null and rotation is -91; a rotation
		// of -91 is never applied to the body.
		if(!(text == null && textStyle == null && textRotation == -91)){
			Paragraph p = new Paragraph();
			if(text != null)
				p.addTextRun(text, null);//no hyperlink
			if(textStyle != null)
				p.setDefaultRunProps(textStyle);
		
			TextBody textBody = new TextBody(p);
			if(textRotation != -91)
				textBody.setRotation(textRotation);
			shape.setTextBody(textBody);
		}
		
		RelativeSizeAnchor anchor = null;
		
		// Position and size become edge fractions of the chart, and each edge is clamped into 0.0
		// to 1.0; for example, x 0.8 and width 0.4 give right 1.2, stored as 1.0. Without a set
		// position, the box spans the left half of the width and the top half of the height.
		if(textBoxProps.getIsPositionSet()){
			double left = textBoxProps.getX();
			double top = textBoxProps.getY();
			double right = textBoxProps.getX() + textBoxProps.getWidth();
			double bottom = textBoxProps.getY() + textBoxProps.getHeight();				
									
			//validate coordinates, which must be between 0.0 and 1.0
			
			if(left < 0.0)
				left = 0.0;
			else if(left > 1.0)
				left = 1.0;
			
			if(top < 0.0)
				top = 0.0;
			else if(top > 1.0)
				top = 1.0;
				
			if(right < 0.0)
				right = 0.0;
			else if(right > 1.0)
				right = 1.0;
			
			if(bottom < 0.0)
				bottom = 0.0;
			else if(bottom > 1.0)
				bottom = 1.0;
			
			anchor = new RelativeSizeAnchor(left, top, right, bottom);
		}else{
			//default position
			anchor = new RelativeSizeAnchor(0, 0, 0.5, 0.5);
		}
		
		addSimpleShape(shape, anchor);
		
		// Always reports success; the shape is only queued and is written with the other user
		// shapes.
		return true;
	}
	
	public void setWidthAndHeight(float width, float height){
		
	}
}
