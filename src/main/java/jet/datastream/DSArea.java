/*
 * Holds one drawable area: name, alt text, link, fill and boundary colours, boundary width and
 * style, a shape type, and a flat list of {x, y} points split into parts by start indices. It
 * saves and loads these in a versioned binary layout, and propLength must match what
 * writeProperties emits. paint draws the shape, rescaled to the current bounds, then lets the
 * container paint its children. getGroupPoints and getGroupPolygon derive per-part counts and
 * point lists from polygon and coordParts on first call and reuse them afterwards.
 * getPropertyByName can redirect lookups to the template's based area and fill values from record
 * data.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

import util.RenderToolkit;

public class DSArea extends DSContainer {

	String name = "";
	String alt = "";
	String href = "";
	/**
	 * Packed colour handed to java.awt.Color(int), which ignores the top byte; transparency is
	 * carried by fillColorTrans instead.
	 */
	int fillColor = 0xFFFFFFFF;
	/**
	 * Read by paint to pick the drawing: 3, 4 and 2 have their own branches and any other value
	 * draws a rectangle.
	 */
	int shapetype = 0;
	int boundaryWidth = 0;
	int boundaryColor = 0xFFFFFFFF;
	int boundaryStyle = 0xFFFFFFFF;
	/**
	 * Each row is {x, y} in units; paint converts them to pixels with Unit.convertUnitToPixel
	 * before drawing.
	 */
	int[][] polygon = new int[0][2];
	int pagenum;
    //store start index of each polygon in the merged polygon;
    int[] coordParts = new int[1];
    /**
     * Group polygon as used for drawing;
     */
    int[][][] groupPolygon;
	/**
	 * Splits polygon into one point list per part using the start indices and the counts from
	 * getGroupPoints. For 7 points and coordParts {0, 3}, the counts are {3, 4}, so part 0 gets
	 * points 0..2 and part 1 gets points 3..6. The rows are the same int[] objects as in polygon,
	 * not copies, and an empty polygon or coordParts gives an empty array.
	 */
	public int[][][] getGroupPolygon(){
		if(groupPolygon==null){
			if(coordParts==null||coordParts.length==0||polygon==null
					||polygon.length==0){
				groupPolygon =  new int[0][0][2];
			}else{
			  groupPolygon =  new int[coordParts.length][polygon.length][2];
			  groupPoints = getGroupPoints();
			  for (int ij=0;ij<coordParts.length;ij++)	{
				 groupPolygon[ij] = new int[groupPoints[ij]][2];
				 for(int j=0;j<groupPoints[ij];j++){
					 groupPolygon[ij][j]= polygon[coordParts[ij]+j]; 
				 }
			  }
		    } 			
		}
		return groupPolygon;
	} 
	
	int[] groupPoints;
	/**
	 * The count for each part is the next start index minus its own; the last part runs to the end
	 * of polygon. With 7 points and coordParts {0, 3}, this gives {3 - 0, 7 - 3} = {3, 4}.
	 */
	public int[] getGroupPoints(){
		if(groupPoints==null){
		  if(coordParts==null||coordParts.length==0){
			 groupPoints = new int[0];
		  }else{
		    groupPoints = new int[coordParts.length];
		    for(int i=0;i<coordParts.length;i++){
		    	if(i==coordParts.length-1){
		    		groupPoints[i] = polygon.length - coordParts[i];
		    	}else{
		    		groupPoints[i] = coordParts[i+1]-coordParts[i];
		    	}
		    	
		    }
		  }
		}
		return groupPoints;
	}
    
	boolean fillColorTrans = false;
	boolean boundaryColorTrans = false;
	/**
	 * Two rows of equal length, read and written as pairs; the default has zero pairs.
	 */
	int[][] grouppathindex = new int[2][0];

	public int[] getCoordParts() {
		return coordParts;
	}

	public void setCoordParts(int[] coordParts) {
		this.coordParts = coordParts;
	}

	public boolean isFillColorTrans() {
		return fillColorTrans;
	}

	public void setFillColorTrans(boolean fillColorTrans) {
		this.fillColorTrans = fillColorTrans;
	}

	public boolean isBoundaryColorTrans() {
		return boundaryColorTrans;
	}

	public void setBoundaryColorTrans(boolean boundaryColorTrans) {
		this.boundaryColorTrans = boundaryColorTrans;
	}
	
	public void setGrouppathindex(int[][] grouppathindex) {
		this.grouppathindex = grouppathindex;
	}

	public int[][] getPolygon() {
		return polygon;
	}

	public void setPolygon(int[][] polygon) {
		this.polygon = polygon;
	}

	public int getFillColor() {
		return fillColor;
	}

	/**
	 * Returns null when the fill is marked transparent, and paint then skips filling.
	 */
	public Color getFillColorValue() {
		Color color = null;

		if (!fillColorTrans)
			color = new Color(fillColor);

		return color;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public Color getBoundaryColorValue() {
		Color color = null;

		if (!boundaryColorTrans)
			color = new Color(boundaryColor);

		return color;
	}

	public int getBoundaryColor() {
		return boundaryColor;
	}

	public void setBoundaryColor(int boundaryColor) {
		this.boundaryColor = boundaryColor;
	}

	public int getBoundaryStyle() {
		return boundaryStyle;
	}

	public void setBoundaryStyle(int boundaryStyle) {
		this.boundaryStyle = boundaryStyle;
	}

	public int getShapeType() {
		return shapetype;
	}

	public void setShapeType(int type) {
		this.shapetype = type;
	}

	public int getBoundaryWidth() {
		return boundaryWidth;
	}

	public void setPageNum(int pagenum) {
		this.pagenum = pagenum;
	}

	public int getPageNum() {
		return pagenum;
	}

	public void setBoundaryWidth(int boundaryWidth) {
		this.boundaryWidth = boundaryWidth;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getLink() {
		return href;
	}

	public void setLink(String href) {
		this.href = href;
	}

	/**
	 * Read profile from stream.
	 * <p>
	 *
	 * @param  input		data input stream
	 * @param  map			template map
	 * @exception	IOException		stream i/o error
	 * @exception	JRStopEngineException	stop engine runtime exception
	 */
	@Override
	protected void readProperties(DataInput input, DSDataStreamable map) throws IOException, JRStopEngineException {
		// The input must also implement VersionControlable; its version decides which trailing
		// sections are present, and version 0 reads every section.
		int version = ((VersionControlable)input).getVersion();
		super.readProperties(input, map);

		name = input.readUTF();
		alt = input.readUTF();
		href = input.readUTF();

		fillColor = input.readInt();
		boundaryWidth = input.readInt();
		boundaryStyle = input.readInt();
		boundaryColor = input.readInt();
		shapetype = input.readInt();

		//read area coordinates
		int np = readCount(input);
		polygon = new int[np][2];

		for (int i = 0; i < np; ++i){
			polygon[i][0] = input.readInt();
			polygon[i][1] = input.readInt();
		}

		// Older streams carry no part indices, so coordParts keeps its current value, which on a
		// new object is the single part {0}.
		if(version>=0x40200 || version == 0){
			np = readCount(input);
			coordParts = new int[np];
			int previous = 0;
			for(int i= 0;i<np;i++){
				int part = input.readInt();
				// Start indices must be non-decreasing and lie within 0..polygon.length, which
				// keeps the subtractions in getGroupPoints from going negative; for example, {0,
				// 5, 3} is rejected at 3.
				if (part < previous || part > polygon.length)
					throw new IOException("Invalid polygon part index: " + part);
				coordParts[i] = part;
				previous = part;
  		    }
		}
		// pagenum is read unconditionally, after the optional part indices and before the optional
		// anchor.
		pagenum = input.readInt();
		//read hyperlink anchor value
		if(version >= 0x40020 || version == 0) {
			// A flag byte of 1 means a UTF anchor string follows; any other value leaves anchor
			// unchanged.
			if(input.readByte() == 1)
				anchor = input.readUTF();
		}

        if(version >= 0x40110 || version == 0) {
			np = readCount(input);
			grouppathindex = new int[2][np];

			for (int i = 0; i < np; ++i){
                grouppathindex[0][i] = input.readInt();
				grouppathindex[1][i] = input.readInt();
			}

            fillColorTrans = input.readBoolean();
			boundaryColorTrans = input.readBoolean();
        }
	}

	/**
	 * Rejects negative counts before they are used as array sizes, so a corrupt stream fails with
	 * IOException rather than NegativeArraySizeException.
	 */
	private static int readCount(DataInput input) throws IOException {
		int count = input.readInt();
		if (count < 0)
			throw new IOException("Invalid element count: " + count);
		return count;
	}

	/**
	 * Write profile to stream.
	 * <p>
	 *
	 * @param  output		data output stream
	 * @exception	IOException		stream i/o error
	 */
	@Override
	protected void writeProperties(DataOutput output) throws IOException {
		// Always writes the newest layout, including every version-gated section, in the same
		// order readProperties expects.
		super.writeProperties(output);

		output.writeUTF(name);
		output.writeUTF(alt);
		output.writeUTF(href);
		output.writeInt(fillColor);
		output.writeInt(boundaryWidth);
		output.writeInt(boundaryStyle);
		output.writeInt(boundaryColor);
		output.writeInt(shapetype);

		//write area coordinates
		int np = polygon.length;
		output.writeInt(np);
		for (int i = 0; i < np; ++i) {
			output.writeInt(polygon[i][0]);
			output.writeInt(polygon[i][1]);
		}
		np = coordParts.length;
		output.writeInt(np);
		for(int i=0;i<np ;i++){
			output.writeInt(coordParts[i]);
		}
		output.writeInt(pagenum);

		// The flag byte lets a null anchor round-trip as absent.
		output.writeByte(anchor == null ? 0 : 1);

		if (anchor != null)
			output.writeUTF(anchor);

        np = 0;

        // A null grouppathindex is written as a zero count, so the reader rebuilds it as an empty
        // 2 x 0 array.
        if (grouppathindex != null)
			np = grouppathindex[0].length;

		output.writeInt(np);

		for (int i = 0; i < np; ++i) {
			output.writeInt(grouppathindex[0][i]);
			output.writeInt(grouppathindex[1][i]);
		}

        output.writeBoolean(fillColorTrans);
		output.writeBoolean(boundaryColorTrans);
	}

	/**
	 * Returns the length of data for this stream object.
	 * 
	 * @return length of stream object
	 */
	@Override
	protected int propLength() {
		// Must count exactly the bytes writeProperties emits. Any field added or reordered there
		// needs its size added here too. For example, 3 points and 2 parts add 4 + 3*8 + 4 + 2*4 =
		// 40 bytes.
		int len = super.propLength();
		len += UTFLength(name) + UTFLength(alt) + UTFLength(href);
		// length prefixes of name, alt, href
		len += 6;
		// fillColor, boundaryWidth, boundaryStyle, boundaryColor, shapetype length
		len += 5 * 4;
		// polygon length
		len += 4;
		len += polygon.length * 2 * 4;
		// pagenum
		len += 4;
		// anchor
		len += 1;
		if (anchor != null)
			len += 2 + UTFLength(anchor);
		// coodParts length
		len += 4;
		len += coordParts.length * 4;
		// grouppathindex
		len += 4;
		if (grouppathindex != null)
			len += grouppathindex[0].length * 2 * 4;
		// fillColorTrans
		len += 1;
		// boundaryColorTrans
		len += 1;
		return len;
	}

	/**
	 * Create a duplicated DSArea.
	 * <p>
	 *
	 * @return  DSArea
	 */
	@Override
	public Object copyObject() {
		// Fields outside the DSArea copy come across through super.dup inside dup.
		DSArea obj = new DSArea();
		dup(obj);
		return obj;
	}

	/**
	 * Copy all properties of this DSArea to the given DSArea.
	 * <p>
	 *
	 * @param  src  the DSArea object to copy into
	 * @return  the destination DSArea
	 */
	public DSArea dup(DSArea src) {
		// The arrays polygon, coordParts and grouppathindex are shared with the copy by reference,
		// so editing their contents in one object shows in the other. The cached groupPoints and
		// groupPolygon are not copied, and the copy builds its own on first use.
		super.dup(src);

		src.name = name;
		src.alt = alt;
		src.href = href;

		src.fillColor = fillColor;
		src.boundaryWidth = boundaryWidth;
		src.boundaryStyle = boundaryStyle;
		src.boundaryColor = boundaryColor;
		src.shapetype = shapetype;

		src.polygon = polygon;
		src.pagenum = pagenum;
		src.coordParts = coordParts;
	    src.grouppathindex = grouppathindex;
		src.fillColorTrans = fillColorTrans;
		src.boundaryColorTrans = boundaryColorTrans;

		return src;
	}

	/*
	 * Paints interior and border according to the shape type:
	 * 3 polygon, 4 group of polygons, 2 oval, otherwise rectangle.
	 */
	@Override
	public void paint(Graphics g) {
		Rectangle bounds = getBounds();
		Color fillColorValue = getFillColorValue();
		Color boundaryColorValue = getBoundaryColorValue();

		int[] xpoints = null;
		int[] ypoints = null;
		int npoints = 0;

		int w;
		double scale = 1.0;

		// For shape types 3 and 4, all points are converted to pixels together, so the per-part
		// start indices still index into xpoints and ypoints.
		if (shapetype == 3 || shapetype == 4) {
			npoints = polygon.length;
			xpoints = new int[npoints];
			ypoints = new int[npoints];

			for (int i = 0; i < npoints; ++i) {
				xpoints[i] = Unit.convertUnitToPixel(polygon[i][0]);
				ypoints[i] = Unit.convertUnitToPixel(polygon[i][1]);
			}

			// prepare for polygon:
			// replace actual coordinates with scaled coordinates according to real ratio of width / height
			Polygon polygon = new Polygon(xpoints, ypoints, npoints);
			w = polygon.getBounds().width;
			// The ratio of the area's width to the polygon's pixel width is applied to both axes.
			// For example, a bounds width of 110 and a polygon width of 100 gives 1.1, and every x
			// and y is multiplied by 1.1.
			scale = (double) bounds.width / w;

			// Ratios within 3% of 1.0 leave the points unscaled, which avoids rounding jitter.
			if (Math.abs(scale - 1.0) > 0.03) {
				for (int i = 0; i < npoints; ++i) {
					xpoints[i] = (int) Math.round(xpoints[i] * scale);
					ypoints[i] = (int) Math.round(ypoints[i] * scale);
				}
			}
		}
		else {
			// Other shapes take their size from the Coordinates property string; the third parsed
			// value sets the scale.
			String coord = (String)getPropertyByName("Coordinates").getObject();
			int[] iCoords = parseShape(coord);
			int scaleLen = iCoords[2];

			// For an oval the third value is doubled. For example, 50 px against a bounds width of
			// 120 gives 120 / 100 = 1.2.
			if (shapetype == 2) 
				scaleLen *= 2;

			scale = (double) bounds.width / scaleLen;
		}

		int boundaryWidth = this.boundaryWidth;

		// The border width follows the same scale and threshold as the shape, so a width of 2 at
		// scale 1.5 becomes 3.
		if (Math.abs(scale - 1.0) > 0.03) {
			boundaryWidth = (int) Math.round(boundaryWidth * scale);
		}

		if (fillColorValue != null) {
			g.setColor(fillColorValue);

			if (shapetype == 3)
				g.fillPolygon(xpoints, ypoints, npoints);
			else if (shapetype == 4) {
				int startIndex = 0;
				groupPoints = getGroupPoints();
				// Each part is filled as its own polygon, starting at coordParts[i] and taking
				// groupPoints[i] points, so separate parts are never joined by an edge.
				for (int i = 0; i < coordParts.length; i++) {
					int points = groupPoints[i];
					int[] ax = new int[points];
					int[] ay = new int[points];
					System.arraycopy(xpoints, coordParts[i], ax, 0, points);
					System.arraycopy(ypoints, coordParts[i], ay, 0, points);
					g.fillPolygon(ax, ay, points);
				}
			} else if (shapetype == 2)
				g.fillOval(0, 0, bounds.width, bounds.height);
			else
				g.fillRect(0, 0, bounds.width - 1, bounds.height - 1);
		}

		// A border is drawn only when its width is positive, its colour is not transparent and its
		// style is nonzero.
		if (boundaryWidth > 0 && boundaryColorValue != null && boundaryStyle != 0) {
			if (shapetype == 3) {
				// polygon edges, then the closing segment
				for (int i = 0; i < npoints - 1; ++i) {
					RenderToolkit.drawLine(g, xpoints[i], ypoints[i], xpoints[i + 1], ypoints[i + 1], boundaryColorValue, boundaryWidth, boundaryStyle);
				}

				// This segment from the last point back to the first closes the outline.
				RenderToolkit.drawLine(g, xpoints[0], ypoints[0], xpoints[npoints - 1], ypoints[npoints - 1], boundaryColorValue, boundaryWidth, boundaryStyle);
		    }else if(shapetype == 4){
		    	  int startIndex = 0;
		    	  groupPoints = getGroupPoints();
		    	  // Each part's edges are drawn from that part's own copied points only.
		    	  for (int i=0;i<coordParts.length;i++){
		    		  int points = groupPoints[i];
		    		  int[] ax = new int[points];
					  int[] ay = new int[points];
					  System.arraycopy(xpoints,coordParts[i],ax,0,points);
					  System.arraycopy(ypoints,coordParts[i],ay,0,points);  
			    		  for(int j=0;j<points-1;j++){		    			 
		    			  RenderToolkit.drawLine(g, ax[j], ay[j], ax[j+1],ay[j+1], boundaryColorValue, boundaryWidth, boundaryStyle);
		    		  }
		    	  }
			} else if(shapetype == 2)
				RenderToolkit.drawOval(g, 0.0F, 0.0F, bounds.width, bounds.height, null, boundaryColorValue, boundaryWidth, boundaryStyle);
			else{
				RenderToolkit.drawBox(g, 0.0F, 0.0F, bounds.width - 1, bounds.height - 1, null, boundaryColorValue, boundaryWidth, boundaryStyle);
			}
		}

		// Children are painted after the area's fill and border, so they appear on top.
		super.paint(g);
	}

	/**
	 * Parses comma-separated integers and converts each to pixels. If a token is not a number, the
	 * error is logged and that entry and all later ones stay 0.
	 */
	int[] parseShape(String shape) {
		StringTokenizer tokenizer = new StringTokenizer(shape, ",");
		int len = tokenizer.countTokens();
		int[] iCoords = new int[len];

		try {
			for (int i = 0; i < len; i ++) {
				iCoords[i] = Unit.convertUnitToPixel(Integer.parseInt(tokenizer.nextToken().trim()));
			}
		}
		catch (NumberFormatException ne) {
			if(JRLog.isError(2))
				JRLog.error(2, ne);
		}

		return iCoords;
	}
	
	@Override
	public Record getSynRecord() {
		// Returns null unless component-level values exist; otherwise it wraps them in a
		// RecordWithFakeCursor.
		RecordWithFakeCursor fr = null;
		if (componentLevelValues != null && componentLevelValues.size() != 0) {
			fr = new RecordWithFakeCursor(componentLevelValues);
		}
		return fr;
	}

	@Override
	public Record getSynRecord2() {
		return getSynRecord();
	}
	
	public int[][] getGroupPath() {

		return grouppathindex;

	}
	
	@Override
	public Propertiable getPropertyByName(String name, Record data) {
		Propertiable ret = null;
		if (((Boolean) template.getPropertyByName("UseDefault").getObject())
				.booleanValue()) {
			if (template.getBasedArea() == null)
				return super.getPropertyByName(name, data);

			if(name.equals("Name") || name.equals("Coordinates") || name.equals("UseDefault"))
			   return super.getPropertyByName(name, data);
			Propertiable p = template.getBasedArea().getPropertyByName(name);
			if (p == null)
				return null;
			
			boolean change = p.isChangeByOther();
			boolean fmtt = p.isChagneByFmtt();
			boolean bl = p.isChangeByBL();
			
			if(!(change || fmtt || bl)){
				return p;
			}
			Object obj = null;

			// The fmtt flag takes priority over change, and change over bl, in choosing which
			// value forms the key.
			if (fmtt) {
					obj = p.getUnifiedObject();
			} else if (change) {
				obj =  p.getObject();
			} else { obj = p.getChangeByBL(); 
			}
		    
			
		    String key = null;
			try {
				// A null obj throws NullPointerException here, and the generic catch below then
				// returns the based-area property p unchanged.
				key = obj.toString().toUpperCase();

				if (componentLevelValues != null && componentLevelValues.size() > 0
						&& componentLevelValues.containsKey(key))
					return super.getPropertyByName(name, data);

				// Without a supplied record, the component-level record is used; for fmtt
				// properties with no record at all, p is returned as is.
				if (data == null){
					data = getSynRecord();
				}

				if (fmtt && data == null)
					return p;

				DbValue v = null;
				int objType = 0;

				// The section is looked up only once and kept in pageSec for later calls.
				if (this.pageSec == null) {
					pageSec = getSection();
				}

				if (pageSec != null) {
					objType = pageSec.getObjectType();
				}

				// page-level sections take the value from the page
				if (objType == 517 || objType == 514
						|| objType == 2564 || objType == 2563) {
					v = this.getPagelevel(key, objType);
				}

				// The record cell is used when the section is not page-level or the page had no
				// value; if data is still null here, the generic catch returns p.
				if (v == null) {
					v = data.getCell(key);
				}

				ret = initialProperty(name, key, p, v);

			} catch (JRInterruptedException jr) {
				if (JRLog.isError(2))
					JRLog.error(2, jr);
				// Interruption is logged and rethrown rather than swallowed, so stopping the
				// engine still works during property resolution.
				throw jr;

			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				return p;

			}
		} else
			ret = super.getPropertyByName(name, data);
		return ret;
		
	}
	

}
