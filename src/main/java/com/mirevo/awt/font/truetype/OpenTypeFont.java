/*
 * Loads a TrueType/OpenType font from a random-access input and turns its glyphs into drawable
 * outlines. Construction reads the table directory into tableEntries, then parses individual
 * tables into the o* fields; in header-only mode the name table is the only one parsed. Glyph
 * outlines are loaded lazily by index through the shared input, converted from quadratic contours
 * into JShapeble paths (recursing through composite glyphs), and laid along a pen that advances by
 * horizontal metrics. The same input is re-read to copy a subset of raw tables out as a smaller
 * font file, so it must stay open until unload.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.BezierTool;
import com.mirevo.awt.ExPolygon;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JShape;
import com.mirevo.awt.JShape2D;
import com.mirevo.awt.JShapeble;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.util.Locale;

import jet.util.IntKeyHashtable;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class OpenTypeFont implements JFont{
    /**
     * Table tags as read from the table directory; tableEntries is keyed by these int values.
     */
    protected static final int TAG_CMAP = 0x636D6170;
    protected static final int TAG_HEAD = 0x68656164;
    protected static final int TAG_NAME = 0x6E616D65;
    protected static final int TAG_GLYF = 0x676C7966;
    protected static final int TAG_MAXP = 0x6D617870;
    protected static final int TAG_PREP = 0x70726570;
    protected static final int TAG_HMTX = 0x686D7478;
    protected static final int TAG_KERN = 0x6B65726E;
    protected static final int TAG_HDMX = 0x68646D78;
    protected static final int TAG_LOCA = 0x6C6F6361;
    protected static final int TAG_POST = 0x706F7374;
    protected static final int TAG_OS2 = 0x4F532F32;
    
    protected static final int TAG_CVT = 0x63767420;
    protected static final int TAG_GASP = 0x67617370;
    protected static final int TAG_VDMX = 0x56444D58;
    protected static final int TAG_VMTX = 0x766D7478;
    protected static final int TAG_VHEA = 0x76686561;
    protected static final int TAG_HHEA = 0x68686561;
    protected static final int TAG_TYP1 = 0x74797031;
    protected static final int TAG_BSLN = 0x62736C6E;
    protected static final int TAG_GSUB = 0x47535542;
    protected static final int TAG_DSIG = 0x44534947;
    
    protected static final int TAG_FPGM = 0x6670676D;
    protected static final int TAG_FVAR = 0x66766172;
    protected static final int TAG_GVAR = 0x67766172;
    protected static final int TAG_CFF  = 0x43464620;
    protected static final int TAG_MMSD = 0x4D4D5344;
    protected static final int TAG_MMFX = 0x4D4D4658;
    protected static final int TAG_BASE = 0x42415345;
    protected static final int TAG_GDEF = 0x47444546;
    protected static final int TAG_GPOS = 0x47504F53;
    protected static final int TAG_JSTF = 0x4A535446;
    protected static final int TAG_EBDT = 0x45424454;
    protected static final int TAG_EBLC = 0x45424C43;
    protected static final int TAG_EBSC = 0x45425343;
    protected static final int TAG_LTSH = 0x4C545348;
    protected static final int TAG_PCLT = 0x50434C54;
    
    //apple
    protected static final int TAG_ACNT = 0x61636E74;
    protected static final int TAG_AVAR = 0x61766172;
    protected static final int TAG_BDAT = 0x62646174;
    protected static final int TAG_BLOC = 0x626C6F63;
    protected static final int TAG_CVAR = 0x63766172;
    protected static final int TAG_FEAT = 0x66656174;
    protected static final int TAG_FDSC = 0x66647363;
    protected static final int TAG_FMTX = 0x666D7478;
    protected static final int TAG_JUST = 0x6A757374;
    protected static final int TAG_LCAR = 0x6C636172;
    protected static final int TAG_MORT = 0x6D6F7274;
    protected static final int TAG_OPBD = 0x6D6F7274;
    protected static final int TAG_PROP = 0x70726F70;
    protected static final int TAG_TRAK = 0x7472616B;
        
    /**
     * Shared random-access source; its file position is moved by table parsing, lazy glyph loading
     * and outputCondensedForm, which is why the latter two synchronize on this object.
     */
    private RandomInputable input = null;
    
    /**
     * Maps each directory tag to long[]{offset, length, checksum}; outputCondensedForm relies on
     * that element order.
     */
    IntKeyHashtable tableEntries = null;
    
    cmap[] ocmaps;
    head   ohead;
    hhea   ohhea;
    hmtx   ohmtx;
    maxp   omaxp;
    name   oname;
    OS2    oos2;
    post   opost;
    /**
     * Per-index glyph cache; entries start null and are filled on first use by getGlyphByIndex.
     */
    private glyf[] glyphs;
    loca   oloca;
    /**
     * When true, only the directory and the name table are read, so the metric, mapping and glyph
     * members stay null.
     */
    private boolean headerOnly = false;

    public OpenTypeFont(RandomInputable input) throws IOException{
        this(input,false);
    }
    
    /**
     * Parses eagerly, so a malformed font fails here with an IOException rather than later.
     */
    public OpenTypeFont(RandomInputable input,boolean headerOnly) throws IOException{
        this.input      = input;
        this.headerOnly = headerOnly;
        readTables();
    }

    /**
     * Scans name records with ID 1 on the platform matched to the current OS. The first such
     * record is kept as a fallback, and a record in the locale's language replaces it and stops
     * the scan. With no match the result is the empty string.
     */
    public String getFontName(){
        String fontName = "";
        if(oname != null){
            int platform = com.mirevo.awt.font.truetype.OS2.getPlatform(System.getProperty("os.name"));
            int language = com.mirevo.awt.font.truetype.OS2.getLauguage(platform, Locale.getDefault());
            for(int i=0;i<oname.numOfRecords;i++){
                NameRecord nr = oname.nameRecords[i];
                if(nr.Name_ID == 1){
                    if(nr.Platform_ID == platform && (nr.Language_ID == language || fontName.length() == 0)){
                        fontName = nr.name;
                        if(nr.Language_ID == language)
                            break;
                    }
                }
            }
        }
        return fontName;
    }
    
    /**
     * Writes a new font file holding nine tables, or ten when an OS/2 table is present, copied
     * byte for byte from the input.
     */
    public synchronized void outputCondensedForm(RandomOutputable out) throws IOException{
        input.seek(0);
        out.writeInt(input.readInt());
        boolean containsOs2 = tableEntries.containsKey(TAG_OS2);
        // searchRange 128 and entrySelector 3 are written as constants; rangeShift is numTables*16
        // - 128, e.g. 10*16-128 = 32 with OS/2, 144-128 = 16 without.
        int numOfSubsetTables = containsOs2 ? 10 : 9;
        out.writeShort(numOfSubsetTables);
        int largestPowerOfTwo = 128;
        out.writeShort(largestPowerOfTwo);
        out.writeShort(3);
        out.writeShort(numOfSubsetTables * 16 - largestPowerOfTwo);
        int tables[] = null;
        if(containsOs2){
            tables = new int[]{TAG_OS2,TAG_CMAP,TAG_GLYF,TAG_HEAD,TAG_HHEA,TAG_HMTX,TAG_LOCA,TAG_MAXP,TAG_NAME,TAG_POST};
        }else{
            tables = new int[]{TAG_CMAP,TAG_GLYF,TAG_HEAD,TAG_HHEA,TAG_HMTX,TAG_LOCA,TAG_MAXP,TAG_NAME,TAG_POST};
        }
        // Data begins after the 12-byte header and the 16-byte directory entries, e.g. 12 + 16*10
        // = 172; each table then follows the previous one directly, its offset growing by the
        // table's length.
        long currentOffset = 16 * numOfSubsetTables + 12;
        for(int i=0;i<numOfSubsetTables;i++){
            long info[] = (long[]) tableEntries.get(tables[i]);
            out.writeInt(tables[i]);
            out.writeInt((int)((long)0xffffffff & info[2]));
            out.writeInt((int)((long)0xffffffff & currentOffset));
            out.writeInt((int)((long)0xffffffff & info[1]));
            currentOffset+=info[1];
        }
        int BUFFER_LENGTH = 1024;
        byte[] buffer = new byte[BUFFER_LENGTH];
        // Copies the tables in the same order the directory listed them, so the offsets written
        // above match; large tables go through a 1024-byte buffer, e.g. 2500 bytes as two full
        // chunks and a 452-byte remainder.
        for(int j=0;j<numOfSubsetTables;j++){
            long info[] = (long[]) tableEntries.get(tables[j]);
            this.input.seek(info[0]);
            if(info[1] <= BUFFER_LENGTH){
                this.input.readFully(buffer, 0, (int)info[1]);
                out.write(buffer, 0, (int)info[1]);
            }else{
                long i = 0;
                for(i=0;i<info[1]/BUFFER_LENGTH;i++){
                    this.input.read(buffer);
                    out.write(buffer, 0, BUFFER_LENGTH);
                }
                int leftBytes = (int)(info[1]-BUFFER_LENGTH * i);
                this.input.read(buffer, 0, leftBytes);
                out.write(buffer,0,leftBytes);
            }
        }
    }

    /**
     * Reads the offset table and directory, then parses tables in a fixed order.
     */
    private void readTables() throws IOException{
        input.seek(4);//skip sfnt version
        int numOfTables = IOTool.readUSHORT(input);
        //searchRange, entrySelector, rangeShift
        IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);
        boolean corrupted = false;
        try{
            // Sized so the directory fits under a 0.75 load factor, e.g. 13 tables give capacity
            // 18.
            tableEntries = new IntKeyHashtable((int)Math.ceil(numOfTables/0.75));
            for(int i=0;i<numOfTables;i++){
                int tag = (int)IOTool.readULONG(input);
                long ckSum = IOTool.readULONG(input);
                long offset = IOTool.readULONG(input);
                long tableLength = IOTool.readULONG(input);
                tableEntries.put(tag, new long[]{offset,tableLength,ckSum});
            }
            if(!this.headerOnly){
                //cmap (Character to Glyph Index Mapping Table)
                ocmaps = cmap.make((long[])tableEntries.get(TAG_CMAP),input);
                //head
                ohead = new head();
                ohead.read(this,input);
                //hhea
                ohhea = new hhea();
                ohhea.read(this,input);
				//hmtx
				ohmtx = new hmtx();
				ohmtx.read(this,input);
                //maxp
                omaxp = new maxp();
                omaxp.read(this,input);
            }
            //name
            oname = new name();
            oname.read(this,input);
            // Header-only mode stops here, after the name table, so loca, post, glyf and OS/2 are
            // never read.
            if(this.headerOnly) return;
            //loca
            oloca = new loca();
            oloca.read(this,input);
            //post
            opost = new post();
            opost.read(this, input);
            //glyf
            glyphs = glyf.make(this, input);
            //OS2
            if(tableEntries.containsKey(TAG_OS2)){
                oos2 = new OS2();
                oos2.read(this,input);
            }
        }catch(Throwable e){
            corrupted = true;
        }
        if(corrupted){
            throw new IOException("Font file corrupted or bad format.");
        }
    }

	/**
	 * Out-of-range indices give null. A missing glyph is read from the input under the object
	 * lock; on an IOException the trace is printed and null is returned without caching, so the
	 * read is tried again on the next call.
	 */
	public glyf getGlyphByIndex(int index){
		if(index < 0 || index >= glyphs.length){
			return null;
		}
		glyf g = glyphs[index];
        if(g == null){
            synchronized(this){
                try {
                    g = glyf.readGlyf(this, index, this.input);
                }catch(IOException e) {
                    e.printStackTrace();
                }
            }
            glyphs[index] = g;
        }
		return g;
	}
	
    /**
     * Converts each character to its glyph shapes at the given size and concatenates them. stMark
     * counts the extra shapes earlier characters produced, so i+stMark is always the current array
     * length: if the first character yields 2 shapes, the second is inserted at 1+1 = 2.
     */
    public JShapeble[] getGlyphs(boolean isShape,String charString,int resolution, float points, float x, float y){
        int len = charString.length();
        JShapeble[] shapes = null;
        float scale = getScale(resolution,points);
        int stMark = 0;
        for(int i=0;i<len;i++){
        	char c = charString.charAt(i);
            int glyphIndex = getGlyphIndex(c);            
            JShapeble[] chas =  getShapes(isShape,glyphIndex,x,y,scale,scale,null);
            shapes = concat(shapes, chas,i+stMark);
            stMark += (chas.length - 1); 
            x = x + getAdvance(glyphIndex, scale);
        }
        return shapes;
    }
    
    /**
     * Indices outside the metrics arrays (checked against lsb) fall back to the font's maximum
     * advance width, so an unmapped character still moves the pen.
     */
    private final float getAdvance(int glyphIndex, float scale){
    	float v = 0;
    	if(glyphIndex < 0 || ohmtx.lsb.length <= glyphIndex){
    		v = ohhea.advanceWidthMax * scale;
    	}else{
    		v = ohmtx.advanceWidth[glyphIndex] * scale;
    	}
    	return v;
    }
    
    /**
     * Same layout as the character overload, but with glyph indices and an already computed scale.
     */
    public JShapeble[] getGlyphs(boolean isShape,int[] glyphIndices, float scale, float x, float y){
        JShapeble[] shapes = null;
        int stMark = 0;
        for(int i=0;i<glyphIndices.length;i++){
            int glyphIndex = glyphIndices[i];
            JShapeble[] chas =  getShapes(isShape,glyphIndex,x,y,scale,scale,null);
            shapes = concat(shapes, chas,i+stMark);
            stMark += (chas.length - 1); 
            x = x + getAdvance(glyphIndex, scale);
        }
        return shapes;
    }

    /**
     * index must equal base.length, since only the first index entries of base are copied before
     * ele is appended.
     */
    private static JShapeble[] concat(JShapeble[] base,JShapeble[] ele,int index){
        JShapeble[] shapes = new JShapeble[(base != null ? base.length : 0) + ele.length];
        if(base != null){
            System.arraycopy(base, 0, shapes, 0, index);
        }
        System.arraycopy(ele, 0, shapes, index, ele.length);
        return shapes;
    }
    
    /**
     * Tries each cmap subtable in order and takes the first non-zero result; 0 means no subtable
     * mapped the character, and -1 is returned only when there are no subtables.
     */
    public final int getGlyphIndex(char c){
    	int glyphIndex = -1;
    	for(int i=0;i<ocmaps.length;i++){
    		glyphIndex = ocmaps[i].getGlyphIndex(c);
    		if(glyphIndex != 0){
    			break;
    		}
    	}
    	return glyphIndex;
    }
    
    public JShapeble[] getGlyph(boolean isShape, char an, int resolution, int points, float x, float y) {
        float scale = getScale(resolution,points);
        return getShapes(isShape,getGlyphIndex(an),x,y,scale,scale,null);
    }
    
    /**
     * Converts font units to device units: points*resolution/72 pixels per em, divided by
     * unitsPerEm. For 12 points at 96 dpi with 2048 units per em: 1152/147456 = 0.0078125.
     */
    public final float getScale(int resolution,float points){
        return points*resolution/(72 * ohead.unitsPerEm);
    }
    
    /**
     * Negative contour counts mark composite glyphs, which recurse into each component with scales
     * multiplied by the enclosing component's factors; simple glyphs yield exactly one shape, and
     * unreadable glyphs yield an empty array.
     */
    private JShapeble[] getShapes(boolean isShape,int glyphIndex,float x,float y,float xScale,float yScale,comGlyf com){
        JShapeble[] shapes = null;
        glyf gly = getGlyphByIndex(glyphIndex);
        if(gly == null){
            return new JShapeble[0];
        }
        if(gly.numberOfContours < 0){//composite glyph
        	if(com != null){
        		xScale = xScale * com.getXScale();
        		yScale = yScale * com.getYScale();
        	}
            int numOfComs = gly.componentData.size();
            int stMark = 0;
            for(int i=0;i<numOfComs;i++){
                comGlyf comGlyph = (comGlyf)gly.componentData.elementAt(i);
                JShapeble[] chas = getShapes(isShape,comGlyph.glyphIndex,x,y, xScale, yScale, comGlyph);
                shapes = concat(shapes,chas,i+stMark);
                stMark += (chas.length - 1);
            }
        }else{
            shapes = new JShapeble[1];
            shapes[0] = buildShape(isShape, gly, x, y, xScale, yScale, com);
        }
        return shapes;
    }
    
    /**
     * Builds one path from a simple glyph's quadratic contours. The y values are subtracted
     * because glyph coordinates grow upward while device y grows downward. When com is set, the
     * component's own mapping places each point instead of plain scaling.
     */
    private JShapeble buildShape(boolean isShape, glyf gly, float x, float y, float xScale, float yScale, comGlyf com){
    	JShapeble s = null;
        if(isShape)
        	s = new JShape2D();
        else
            s = new JShape();
        int stMark=0;
        float[] coords = new float[8];
        // Point count is capped at the shortest of the three arrays, and a contour whose end index
        // does not advance or exceeds that cap stops the build.
        int numPoints = Math.min(gly.flags.length, Math.min(gly.xCoordinates.length, gly.yCoordinates.length));
        for(int j=0;j<gly.numberOfContours && j<gly.endPtsOfContours.length;j++){
            int totalPoints = gly.endPtsOfContours[j]+1;
            if(totalPoints <= stMark || totalPoints > numPoints){
                break;
            }
            int pps = 0;
            int nextFlag = gly.flags[stMark] & 0xff;
            float px = x + (com == null ? xScale * gly.xCoordinates[stMark] : com.getX(xScale, gly.xCoordinates[stMark], gly.yCoordinates[stMark]));
            float py = y - (com == null ? yScale * gly.yCoordinates[stMark] : com.getY(yScale, gly.xCoordinates[stMark], gly.yCoordinates[stMark]));
            s.moveTo(px, py);
            coords = storePoint(coords, pps, px, py);
            pps++;
            //the last pass returns to the first point to close the contour
            for(int k=stMark+1;k<totalPoints+1;k++){
            	int flag = 0;
            	float xt = 0;
            	float yt = 0;
            	if(k == totalPoints){
            		flag = gly.flags[stMark] & 0xff;
            		xt = x + (com == null ? xScale * gly.xCoordinates[stMark] : com.getX(xScale, gly.xCoordinates[stMark], gly.yCoordinates[stMark]));
                	yt = y - (com == null ? yScale * gly.yCoordinates[stMark] : com.getY(yScale, gly.xCoordinates[stMark], gly.yCoordinates[stMark]));
            	}else{
            		flag = gly.flags[k] & 0xff;
                	xt = x + (com == null ? xScale * gly.xCoordinates[k] : com.getX(xScale, gly.xCoordinates[k], gly.yCoordinates[k]));
                	yt = y - (com == null ? yScale * gly.yCoordinates[k] : com.getY(yScale, gly.xCoordinates[k], gly.yCoordinates[k]));
            	}
            	boolean onCurve = (flag & 0x01) != 0;
            	if(onCurve){
            		if(pps == 1){
            			s.lineTo(xt, yt);
            			pps = 0;
            		}else if(pps == 2){
            			s.quadTo(coords[2], coords[3], xt, yt);
            			pps = 0;
            		}else{
            			//consecutive off-curve points: implied on-curve points at the midpoints
            			int l = 1;
            			int idx = l*2;
            			for(;l<pps-1;l++){
            				idx = l*2;
            				float[] mp = midpoint(coords[idx], coords[idx+1], coords[idx+2], coords[idx+3]);
            				s.quadTo(coords[idx], coords[idx+1], mp[0], mp[1]);
            			}
            			s.quadTo(coords[idx+2], coords[idx+3], xt, yt);
            			pps = 0;
            		}
            	}
            	coords = storePoint(coords, pps, xt, yt);
                pps++;
            }
            stMark = totalPoints;
        }
        return s; 
    }
    
    private static float[] midpoint(float x0,float y0,float x1, float y1){
    	float w = x1-x0;
    	float h = y1-y0;
    	float mx = x0 + w/2;
    	float my = y0 + h/2;
    	return new float[]{mx,my};
    }
    
    /**
     * Returns a new array of double length when index does not fit, e.g. 8 floats hold 4 points
     * and index 4 grows it to 16, so callers must use the returned array.
     */
    private float[] storePoint(float[] points, int index, float x, float y){
    	float[] npoints = points;
    	if(npoints.length < 2 * index + 2){
    		npoints = new float[points.length * 2];
    		System.arraycopy(points, 0, npoints, 0, points.length);
    	}
    	npoints[2 * index] = x;
    	npoints[2 * index + 1] = y;
    	return npoints;
    }
	
		
    /**
     * Glyph polygons flattened at unit scale and origin, keyed by glyph index; they are shared
     * across calls and sizes.
     */
    private IntKeyHashtable polygonCache = new IntKeyHashtable();
	/**
	 * Draws only on non-2D graphics, using the graphics' current font as the size source.
	 */
	public void draw(Graphics g, String s, float x, float y) {
		JFontEnv env = (JFontEnv)g.getFont();
        if(!JGraphics.is2D(g)){
            int len = s.length();
            float xt = x;
            float scale = getScale(env.getResolution(), env.getPoints());
            ExPolygon[] polygons = null;
            for(int i=0;i<len;i++){
                char c = s.charAt(i);
                int glyphIndex = getGlyphIndex(c);
                polygons = (ExPolygon[])polygonCache.get(glyphIndex); 
                if(polygons == null){
                    JShapeble[] shapes =  getShapes(false,glyphIndex,0,0,1,1,null);
                    polygons = new ExPolygon[shapes.length];
                    for(int k=0;k<shapes.length;k++){
                        polygons[k] = BezierTool.getPolygon((JShape)shapes[k],g,3);
                    }
                    polygonCache.put(glyphIndex, polygons);
                }
                for(int j=0;j<polygons.length;j++){
                    // The cached polygon is duplicated before zooming so the stored copy stays at
                    // unit scale.
                    ExPolygon polygon = polygons[j].dup();
                    polygon.zoom(scale);
                    polygon.fill(g, xt, y);
                }
                xt = xt + getAdvance(glyphIndex, scale);
            }
        }
	}

    /**
     * The environment object must also be a java.awt.Font.
     */
    public FontMetrics getFontMetrics(JFontEnv NttFontEnv) {
        return new TrueTypeFontMetrics((Font)NttFontEnv);
    }

    public FontMetrics getFontMetrics() {
        throw new Error("Can not access this method");
    }

    /**
     * The first character comes from OS/2 when present, else 0; the last is fixed at 255 and the
     * encoding is taken from the first name record.
     */
    public JFontHeader getFontHeader() {
        JFontHeader fHeader = new JFontHeader(this);
        fHeader.setSubType("True Type");
        fHeader.setBaseFont(oname.getPostName());
        fHeader.setFirstChar(oos2 != null ? oos2.usFirstbyteIndex : 0);
        fHeader.setLastChar(255);
        fHeader.setEncoding(oname.nameRecords[0].encoding_ID);
        return fHeader;
    }

    public void writeTo(RandomOutputable ro) throws IOException {
        outputCondensedForm(ro);
    }

    /**
     * Reads the subfamily name (ID 2) and sets italic or bold when it contains those words.
     */
    public int getStyle(){
        int style = 0;
        String subFamily = oname.getName(2);
        if(subFamily.indexOf("Italic") != -1){
            style |= Font.ITALIC;
        }
        if(subFamily.indexOf("Bold") != -1){
            style |= Font.BOLD;
        }
        return style;
    }

    /**
     * Returns widths for codes 0..255 in thousandths of an em, since getScale(1,72) equals
     * 1/unitsPerEm; e.g. an advance of 1024 with 2048 units per em gives 500. Codes below the
     * first character stay 0, and Asian fonts and unmapped or out-of-range glyphs use the average
     * width.
     */
    public int[] getWidths() {
        int[] widths = new int[256];
        char c;
        int glyphIndex;
        boolean asian = isAsiaFont();
        int first = oos2 != null ? oos2.usFirstbyteIndex : 0;
        double avgWidth = oos2 != null ? oos2.xAvgbyteWidth : averageAdvance();
        for(int i=first;i<256;i++){
        	c = (char)i;
        	glyphIndex = getGlyphIndex(c);
            if(asian || glyphIndex <= 0 || ohmtx.lsb.length <= glyphIndex)
                widths[i] = (int)(avgWidth * getScale(1,72) * 1000.0);
            else
                widths[i] = (int)(ohmtx.advanceWidth[glyphIndex] * getScale(1,72) * 1000.0);
        }
        return widths;
    }    

    /**
     * Integer mean of the non-zero advance widths, or 0 when none exist.
     */
    private int averageAdvance(){
        long sum = 0;
        int n = 0;
        for(int i=0;i<ohmtx.advanceWidth.length;i++){
            if(ohmtx.advanceWidth[i] > 0){
                sum += ohmtx.advanceWidth[i];
                n++;
            }
        }
        return n == 0 ? 0 : (int)(sum / n);
    }
    
    public void setFontEnv(JFontEnv fontEnv) {
    	        
    }
    
    public String getMapFontName() {
        return oname.getMapName();
    }
    
    public String getPSName() {
        return oname.getPostName();
    }

    public boolean isAsiaFont() {
        return oname.isAsiaFont();
    }
   
    public String getBaseName() {
        return oname.getBasePSName();
    }

    /**
     * Closes the shared input and ignores any error; glyph loading and condensed output need that
     * input, so call this only when neither will follow.
     */
    public void unload() {
        try {
            this.input.close();
        } catch(Throwable e) {
            
        }
    }
    
}
