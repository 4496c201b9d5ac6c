/*
 * Holds one page of the data stream: its ordered child results, its page-level header and footer
 * values and its page and printable rectangles. read and write move all of this through a
 * DataInput and DataOutput, and length predicts how many bytes write will produce. While reading,
 * each child is built by the static createJRObjectResult factory or by readUDO, which reads a
 * user-defined object from its template. paint stores the clip bounds and resolution, positions
 * the attached shapes with setGeoProperties, and then draws backgrounds, the table, shapes and
 * containers in a fixed order of layers. The search methods walk the child tree forwards or
 * backwards to find a DSSubReport by template index.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbValue;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.VersionControlable;

/**
 * A page of the data stream. It holds the page's result objects (JRObjectResult),
 * the page-level values and the page geometry.
 */
            public class DSPage implements DSContainable, Printable {
        
    private static final int pointsPerInch = 72;
    
    /**
     * Stays -1 until a constructor argument or setPageNumber supplies a value; getPageNum returns
     * the raw value.
     */
    int pageNum=-1;
    /**
     * Starts at the toolkit resolution and is replaced in paint by the first DSSection's
     * resolution; setGeoProperties uses it to turn template units into pixels, so paint updates it
     * before that call.
     */
    int res=Unit.getResolution ();
    
    DataStream dataStream;
    /**
     * Ordered child results. read and write keep this order, paint walks it backwards, and
     * setGeoProperties resolves a shape's attach indexes against it through getObject.
     */
    java.util.Vector objects=new java.util.Vector();
    
    /**
     * Passed to every child that read creates, so set the locale and time zone before calling
     * read, or the children get null.
     */
    java.util.Locale locale;
    java.util.TimeZone timezone;
    /**
     * The page's own flag, read by beDirty and set by setBeDirty; isDirty looks only at the
     * children and does not consult it.
     */
    boolean dirty;
    boolean ignore;
    
    boolean lastPg=false;
    
    /**
     * Both maps are created on first use; null means no values, so getters return null and write
     * and length count zero entries.
     */
    java.util.Hashtable pageHLevelValues;
    java.util.Hashtable pageFLevelValues;
     
    /**
     * setPageDescription changes these rectangles in place, while the setters replace the
     * reference. A rectangle passed to setPageArea or setPrintableArea is therefore changed by a
     * later setPageDescription.
     */
    private Rectangle pageArea = new Rectangle(0, 0, 0, 0);    
    private Rectangle printableArea = new Rectangle(0, 0, 0, 0);
    /**
     * transient only affects Java serialization; these values are not part of the read/write
     * format and are set only from outside through their setters.
     */
    private transient int availableWidth = 0, availableHeight = 0; 
    /**
     * Filled lazily by getImgInfo from the communicator's main report.
     */
    private ImgInfo background=null;
     
    
            /**
             * Leaves pageNum at -1.
             */
            public DSPage(DataStream df) {
        super();
        dataStream=df;
    }
    
            public DSPage(DataStream df,int pgNum)  {
        super();
        dataStream=df;
        pageNum=pgNum;
    }
    
            /**
             * Returns the owning DataStream, typed as DSDataStreamable.
             */
            public DSDataStreamable getDataStream(){
        return dataStream;
    }    
    
    @Override
    public void add(JRObjectResult jro){
        // Vector allows duplicates, so adding the same result twice lists it twice.
        objects.addElement(jro);
        jro.setParent(this);
    }
    
    /**
     * The first value stored for a name wins. Adding "total" with 5 and then with 7 keeps 5,
     * unlike addFLevelValue.
     */
    public void addHLevelValue(String cName,DbValue value){
        if(pageHLevelValues==null)
            pageHLevelValues=new java.util.Hashtable();
        
        if(pageHLevelValues.get(cName)==null)
            pageHLevelValues.put(cName,value);
    }
    
    /**
     * The last value stored for a name wins. Adding 5 and then 7 keeps 7.
     */
    public void addFLevelValue(String cName,DbValue value){
        if(pageFLevelValues==null)
            pageFLevelValues=new java.util.Hashtable();
        
        pageFLevelValues.put(cName,value);
    }
    
            /**
             * Returns null both when no value was ever stored and when this name is absent.
             */
            public Object getHLevelValue(String cName){
        if(pageHLevelValues==null)
            return null;
        return pageHLevelValues.get(cName);
    }
    
            public Object getFLevelValue(String cName){
        if(pageFLevelValues==null)
            return null;
        return pageFLevelValues.get(cName);
    }
    
    @Override
    public void remove(JRObjectResult jro){
        // Removes only the first occurrence, and clears the parent only if the result was found.
        int idx=objects.indexOf(jro);
        if(idx>=0){
            objects.removeElementAt(idx);
            jro.setParent(null);
        }
    }
    
    @Override
    public void removeAll(){
        // Removes from the tail so that each removeElementAt shifts nothing, and the remaining
        // indexes stay valid while each removed child's parent is cleared.
        for(int idx=objects.size()-1;idx>=0;idx--){
            JRObjectResult obj=(JRObjectResult)objects.elementAt(idx);
            objects.removeElementAt(idx);
            obj.setParent(null);
        }
    }
    
            public void setPageNumber(int pno){
        pageNum=pno;
    }
    
            public int getPageNum(){
        return pageNum;
    }
    
            public int size(){
        return objects.size();
    }
    
            public JRObjectResult getObject(int idx){
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
        return (JRObjectResult)objects.elementAt(idx);
    }
            
    @Override
    public java.util.Vector getChildren(){
        // Returns the live vector, not a copy; elements added through it get no parent from add.
        return objects;
    }
    
    /** read/write the content to the stream. **/
    public void read(DataInput dis)  throws IOException,JRStopEngineException {
        // Only a VersionControlable stream carries page geometry and level values. A plain
        // DataInput goes straight to the object count and leaves the zero rectangles and null maps
        // as they are. In every version test here, version 0 takes the newest branch.
        if(dis instanceof VersionControlable){
            int version=((VersionControlable)dis).getVersion();
            // Page geometry is read as x, y, width and height, first for the page area and then
            // for the printable area, in the same order that write uses.
            if((version>=262145) || version==0 ){
                int x=dis.readInt();
                int y=dis.readInt();
                int width=dis.readInt();
                int height=dis.readInt();
                pageArea=new Rectangle(x, y, width, height);
                int px=dis.readInt();
                int py=dis.readInt();
                int pwidth=dis.readInt();
                int pheight=dis.readInt();
                printableArea=new Rectangle(px,py,pwidth,pheight);
            }
            // Level-value blocks have their own version threshold. Each count is a short, so a
            // count of zero or below reads no entries and leaves the map null. Entries are put
            // directly, so a repeated name keeps its last value, unlike addHLevelValue.
            if ((version >= 131082) || (version==0)) {
                short hCount = dis.readShort();
                if (hCount > 0) {
                    if (pageHLevelValues == null)
                        pageHLevelValues = new java.util.Hashtable();
                    
                    for (short i = 0; i < hCount; i++) {
                        String cname = dis.readUTF();
                        DbValue value = DSOtherField.readDbValue(dis);
                        pageHLevelValues.put(cname, value);
                    }
                }
                
                short fCount = dis.readShort();
                if (fCount > 0) {
                    if (pageFLevelValues == null)
                        pageFLevelValues = new java.util.Hashtable();
                    
                    for (short i = 0; i < fCount; i++) {
                        String cname = dis.readUTF();
                        DbValue value = DSOtherField.readDbValue(dis);
                        pageFLevelValues.put(cname, value);
                    }
                }
            }
        }
        
        // The object count is an int for newer and version-0 streams and a short otherwise; a
        // plain DataInput always uses a short.
        int objCount;
        if(dis instanceof VersionControlable){
            int version=((VersionControlable)dis).getVersion();
            if(version>=131100 || version==0 )
                objCount=dis.readInt();
            else
                objCount = dis.readShort();
        }else{
            objCount = dis.readShort();
        }
        // object types are stored as ints from version 131097 on (and in version 0)
        boolean intObjectTypes = false;
        if(dis instanceof VersionControlable){
            int version=((VersionControlable)dis).getVersion();
            intObjectTypes = version>=131097 || version==0;
        }
        
        // Each object is a type tag followed by its body; the tag's width was chosen above.
        for(int idx=0;idx<objCount;idx++){
            int objectType;
            if(intObjectTypes)
                objectType = dis.readInt();
            else
                objectType = dis.readShort();
            
            JRObjectResult jro=null;
            
            // With bit 0x1000 clear the factory builds a built-in result that reads its own body.
            // With it set, readUDO reads a user-defined object, and its failures turn into a plain
            // JRObjectResult instead of stopping the read.
            if ((objectType & 0x1000) == 0) {
                jro = createJRObjectResult(objectType, locale, timezone);
                jro.read(dis, dataStream);
            } else {
                jro = readUDO(dis, dataStream);
            }
            // The parent is attached only after the body has been read, so nothing during the
            // child's read sees this page as its parent.
            jro.setParent(this);
            objects.addElement(jro);
        }
    }
    
            /**
             * Always writes the newest layout without a version check: geometry, short-counted
             * level values, then an int object count. read parses this only from a
             * VersionControlable stream reporting version 0 or a version at or above every
             * threshold there. Hashtable key order is not fixed, but read puts entries into a map,
             * so order does not matter.
             */
            public void write(DataOutput dos) throws IOException{
        dos.writeInt(pageArea.x);
        dos.writeInt(pageArea.y);
        dos.writeInt(pageArea.width);
        dos.writeInt(pageArea.height);
        dos.writeInt(printableArea.x);
        dos.writeInt(printableArea.y);
        dos.writeInt(printableArea.width);
        dos.writeInt(printableArea.height);
        dos.writeShort(pageHLevelValues == null ? 0 : pageHLevelValues.size());
        if (pageHLevelValues != null) {
            for (java.util.Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();) {
                String cname = (String)e.nextElement();
                DbValue value = (DbValue)pageHLevelValues.get(cname);
                
                dos.writeUTF(cname);
                DSOtherField.writeDbValue(dos, value);
            }
        }
        
        dos.writeShort(pageFLevelValues == null ? 0 : pageFLevelValues.size());
        if (pageFLevelValues != null) {
            for (java.util.Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();) {
                String cname = (String)e.nextElement();
                DbValue value = (DbValue)pageFLevelValues.get(cname);
                         
                dos.writeUTF(cname);
                DSOtherField.writeDbValue(dos, value);
            }
        }
                         
        // The object count is written as an int, matching the newest branch of read, and each
        // child then writes itself.
        int size = objects.size();
                         
        dos.writeInt(size);
        
        for(int idx=0;idx<size;idx++){
            ((JRObjectResult)objects.elementAt(idx)).write(dos);
        }
    }

    /**
     * @function	calculate the length of this object.
     * @return		length.
     */
            public int length(){
        // Mirrors write field by field, so any change to write must be repeated here. A page with
        // no level values and no objects gives 16 + 16 + 2 + 2 + 4 = 40 bytes.
        int l = 0;
            

        // pageArea
        l += 4;// x
        l += 4;// y
        l += 4;// width
        l += 4;// height

        // printableArea
        l += 4;// x
        l += 4;// y
        l += 4;// width
        l += 4;// height

        // hLevelValues
        l += 2;//short
            

        if(pageHLevelValues!=null)
        {
            for (java.util.Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();) {
                String cname = (String)e.nextElement();
                DbValue value = (DbValue)pageHLevelValues.get(cname);
                
                // Two bytes for the writeUTF length prefix, then the encoded name as UTFLength
                // counts it, then the value as DSOtherField measures it.
                l += 2;//cname length
                l +=JRObjectResult. UTFLength(cname);

                l +=DSOtherField. valueLength(value);
                
            }
        }

        // fLevelValues
        l += 2;//short
        	
        if(pageFLevelValues!=null)
        {
            for (java.util.Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();) {
                String cname = (String)e.nextElement();
                DbValue value = (DbValue)pageFLevelValues.get(cname);
                
                l += 2;
                l +=JRObjectResult. UTFLength(cname);
                l +=DSOtherField. valueLength(value);
            }
        }

        //objects number
        l += 4;//int

        // Adds each child's own length after the 4-byte count.
        for(java.util.Enumeration e = objects.elements(); e.hasMoreElements();){
            JRObjectResult par = (JRObjectResult)e.nextElement();
            l +=par. length();
            
        }
            
        return l;
    }
                
    /////////////////////// static JRObjectResult /////////////////////////////
    public static JRObjectResult createJRObjectResult(int oType,java.util.Locale locale,
                java. util.TimeZone timezone){
        
        // The order of the tests matters because the bit tests overlap: the first branch that
        // matches decides. For example, 257 (0x101) fails the 0x2000, 0x0200 and 0x0020 tests,
        // passes 0x0100 and becomes a DSField. 33 (0x21) passes 0x0020 and becomes a DSSubReport.
        JRObjectResult jro=null;
        // Any type with bit 0x2000 becomes a DSReference, whatever its other bits.
        if((oType&0x2000)==0x2000) jro=new DSReference();
        else if(oType==1048577) jro=new DSForm();
        else if(oType==1048578) jro=new DSOLEObj();
        else if((oType&0x0200)==0x0200) jro=new DSSection();
        else if(oType==44) jro=new DSGroup();
        else if((oType&0x0020)==0x0020){
            // Inside the 0x0020 group only exact values are accepted, and the container kinds get
            // locale and time zone here as well as in the final container step.
            if(oType==33
                    || oType==37||oType==45){
                jro=new DSSubReport();
                ((DSContainer)jro).setLocale(locale);
                ((DSContainer)jro).setTimeZone(timezone);
            }
            else if(oType==34){
                jro=new DSCrossTab();
                ((DSContainer)jro).setLocale(locale);
                ((DSContainer)jro).setTimeZone(timezone);
            }else if(oType==36){
                jro=new DSTextObj();
                ((DSContainer)jro).setLocale(locale);
                ((DSContainer)jro).setTimeZone(timezone);
            }
            else if (oType == 40){
                jro=new DSMap();
                ((DSContainer)jro).setLocale(locale);
                ((DSContainer)jro).setTimeZone(timezone);
            }
            else if (oType == 41){
                jro=new DSArea();
                ((DSContainer)jro).setLocale(locale);
                ((DSContainer)jro).setTimeZone(timezone);
            }
            else if (oType == 393513){
                jro=new DSAreaLabel();
                ((DSAreaLabel)jro).setLocale(locale);
                ((DSAreaLabel)jro).setTimeZone(timezone);
            }
            else if (oType == 393514){
                jro=new DSAreaDBField();
                ((DSAreaDBField)jro).setLocale(locale);
                ((DSAreaDBField)jro).setTimeZone(timezone);
            }else if(oType==262177)
                jro=new DSBody();
            else if(oType==262182)
                jro=new DSSubBody();
            else if(oType==262178)
                jro=new DSParagraph();
            else if(oType==46)
                jro=new DSTabular();
            else if(oType==47)
                jro=new DSTabularCell();
            else if(oType==262179)
                jro=new DSTableObject();
            else if(oType==262180)
                jro=new DSTableCell();
            else if(oType==33554465)
                jro=new DSGMap();
            else if(oType==33554466)
                jro=new DSMarker();
            else if(oType==67108897){
            	jro=new DSGeoMap();
            }
            else if(oType==262181)
                jro=new DSTextBox();
            else if(oType==262183)
                jro=new DSMultiValueContainer();
            else if(oType==262184)
                jro=new DSParameterForm();
            else if(oType==262185)
                jro=new DSNavigateControl();
            else{
                // A value with bit 0x0020 that matches none of the listed types stops creation
                // with a RuntimeException.
                throw new RuntimeException("unKnow object:"+oType);
            }
        }
        else if((oType&0x0100)==0x0100){
            // Every case is cast to DSField after the switch to receive locale and time zone; a
            // value in this group that is not listed throws.
            switch(oType){
                case 257:
                    jro=new DSField();
                    break;
                case 258:
                    jro=new DSDBField();
                    break;
                case 260:
                    jro=new DSSystemField();
                    break;
                case 261:
                    jro=new DSParameterField();
                    break;
                case 263:
                    jro=new DSCTField();
                    break;
                case 264:
                    jro=new DSBarcode();
                    break;
                case 265:
                    jro=new DSLabel();
                    break;
                case 266:
                    jro=new DSOtherField();
                    break;
                case 267:
                    jro=new DSTableField();
                    break;
                case 393473:
                    jro=new DSMapTextField();
                    break;
                default:
                    throw new RuntimeException("Error Object Type:" + oType);
            }
            ((DSField)jro).setLocale(locale);
            ((DSField)jro).setTimeZone(timezone);
        }
        else if((oType&0x0040)==0x0040){
            // In this group an unlisted value falls back to DSChartPlatformChild instead of
            // throwing; 76 and 78 both create DSChartCoordinatePaperChild.
            if(oType==71){
                jro=new DSChartPlatform();
            }else if(oType==72){
                jro=new DSChartCoordinatepaper();
            }else if(oType==76){
                jro=new DSChartCoordinatePaperChild();
            }else if(oType==77){
                jro=new DSChartORGNode();
            }else if(oType==78){
                jro=new DSChartCoordinatePaperChild();
            }else if(oType==79){
                jro=new DSChartHeatMapGroupRect();
            }else{
                jro=new DSChartPlatformChild();
            }
        }
        else if(oType==128||oType==129)
            jro=new DSPicture();
        else if(oType==393238)
            jro=new DSPolyLine();
        else if((oType&0x0010)==0x0010)
            jro=new DSShape();
        else if((oType&0x4001)==0x4001)
            jro=new DSTable();
        else if((oType&0x4002)==0x4002)
            jro=new DSColumn();
        else if((oType&0x10000)==0x10000){
            // An unlisted value with bit 0x10000 falls back to a plain JRObjectResult.
            switch(oType){
                case 65537:
                    jro = new DSInputControlObject();
                    break;
                case 65540:
                	jro = new DSFilterControl();
                	break;
                case 65538:
                    jro = new DSSelectControlObject();
                    break;
                case 65539:
                    jro = new DSGroupControlImg();
                    break;
                case 65541:
                    jro = new DSNavigateButton();
                    break;
                case 65542:
                    jro = new DSSlider();
                    break;
                default:
                    jro= new JRObjectResult();
            }
        }
        else if (oType==524291)
        {
            jro= new DSParagraphText();
        }else if (oType==524294)
            jro = new DSControlSymbol();
        else if((oType&0x1000000)==0x1000000)
            jro= new DSTableRow();
        else if(oType==524294)
            jro= new DSControlSymbol();
        else{
            // Any type that matches no test becomes a generic JRObjectResult, so only the 0x0020
            // and 0x0100 groups reject unknown values.
            jro= new JRObjectResult();
        }
        
        // Every container, whichever branch built it, gets the locale and time zone here, even if
        // a branch already set them.
        if( jro instanceof DSContainer){
            DSContainer con=(DSContainer)jro;
            con.setLocale(locale);
            con.setTimeZone(timezone);
        }
        
        return jro;
    }
    
    /** read a user defined object's result **/
    public static final JRObjectResult readUDO(DataInput dis, DSDataStreamable df) {
        // Reads, in order: a short template index, a flag byte, an optional link block, and an
        // int-prefixed block of properties. The result class is then created by name from the
        // template's "UDOResultName" property.
        JRObjectResult jro = null;
        try {
            short tidx = dis.readShort();
            
            byte flg = dis.readByte();
            
            boolean linkRead = false;
            boolean hasAR = false;
            int link1 = 0, link2 = 0, link3 = 0;
            if (dis instanceof VersionControlable) {
                int version = ((VersionControlable)dis).getVersion();
                // The link block, a boolean and, if it is true, three ints, is present only from
                // this version on or in version 0. When it is absent, setHasLink is never called.
                if (version >= 263184 || (version == 0)){
                    linkRead = true;
                    hasAR = dis.readBoolean();
                    if(hasAR){
                        link1 = dis.readInt();
                        link2 = dis.readInt();
                        link3 = dis.readInt();
                    }
                }
            }
            
            //read property object
            
            int udoLen=dis.readInt();
            // The whole property block is read up front, so the outer stream is past this object
            // whatever readProperties consumes, and readProperties sees only this object's bytes.
            byte[] uContents=readBlock(dis, udoLen);
            
            DSTemplatible udot = df.getTemplate(tidx);
            //get udo's resultClass
            String className = (String)udot.getPropertyByName("UDOResultName").getObject();
            // Needs a public no-argument constructor in the named class; any reflective failure
            // ends in the generic catch below.
            jro = (JRObjectResult)Class.forName(className).newInstance();
            jro.setTemplateIndex(tidx);
            jro.setTemplate(udot);
            jro.flag = flg;
            
            if (linkRead) {
                jro.setHasLink(hasAR);
                if(hasAR){
                    jro.setLink(link1, link2, link3);
                }
            }
            
            DataInput di=new DataInputStream(new ByteArrayInputStream(uContents));
            jro.readProperties(di, df);
            
        }catch(JRInterruptedException e) {
            if(com.mirevo.util.JRLog.isError(2))
                com.mirevo.util.JRLog.error(2,2300080, e);
            throw e;
        }catch(Exception e) {
            if(com.mirevo.util.JRLog.isError(2))
                com.mirevo.util.JRLog.error(2,2300077, e);
            jro = new JRObjectResult();
        }
        
        return jro;
    }
    
    /** read a block of the given length, growing the buffer only as data arrives **/
    private static byte[] readBlock(DataInput dis, int len) throws IOException {
        // A negative length is rejected before any allocation.
        if (len < 0)
            throw new IOException("Invalid block length: " + len);
        // The buffer grows only as bytes arrive, so a large declared length allocates nothing up
        // front. For example, len 20000 reads 8192, 8192 and then 3616 bytes.
        int chunk = Math.min(len, 8192);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            // readFully throws EOFException if the stream ends before n bytes.
            dis.readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
            public void setLocale(java.util.Locale l){
        locale=l;
    }
    
            public java.util.Locale getLocale(){
        return locale;
    }
    
            public void setTimeZone(java.util.TimeZone timezoneP){
        timezone=timezoneP;
    }
    
            public java.util.TimeZone getTimeZone(){
        return timezone;
    }
    
            public void setIgnore(boolean igm){
        ignore=igm;
    }
    
            public boolean isIgnore(){
        return ignore;
    }
    
    /**
     * whether this page be dirty.
     */
            public boolean beDirty(){
        return dirty;
    }
    
            public void setBeDirty(boolean b){
        dirty=b;
    }
    
    /**
     * whether this page or the objects under this page be dirty.
     */
            public boolean isDirty(){
        // Returns true at the first dirty child and false for a page with no children; the page's
        // own dirty field is not looked at.
        boolean dirty=false;
            
        for(java.util.Enumeration e = objects.elements(); e.hasMoreElements();){
            JRObjectResult jro = (JRObjectResult)e.nextElement();
            if(jro.isDirty())
                return true;
        }
        return dirty;
    }

        
    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Translates to the imageable origin but sizes the graphics by the full page width and
        // height. It returns PAGE_EXISTS for every pageIndex, so the caller must limit how many
        // pages it asks for.
        paint(g.create((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY(), (int)pageFormat.getWidth(), (int)pageFormat.getHeight()));
        
        return Printable.PAGE_EXISTS;
    }

    //////////////////////////////////////////////////////////////////////////
    // Painting						//
    //////////////////////////////////////////////////////////////////////////
    java.awt.Rectangle area;
    
    /**
     * Paints in this order of layers: a page background, then the background fills of tables and
     * containers, the retained table, the shape interiors, the containers, the shape outlines, and
     * finally an optional repeated banner. setGeoProperties runs first so that attached shapes
     * have their final bounds and visibility.
     */
    public void paint(Graphics g) {
        Vector v = this.getChildren();
        DSSection ds = null;
        // Only the first DSSection in child order supplies the resolution; a page without one
        // keeps the previous value of res.
        for (int i=0; i<v.size(); i++) {
            if (v.elementAt(i) instanceof DSSection) {
                ds = (DSSection)v.elementAt(i);
                break;
            }
        }
        if(ds != null) {
            res = ds.getResolution();
        }
        
        // area must be set before setGeoProperties, which reads area.height.
        // Graphics.getClipBounds returns null when no clip is set, so paint needs a clipped
        // Graphics.
        area = (Rectangle)g.getClipBounds().clone();
        Communicator comm=dataStream.getCommunicator();
        try {
            // Uses header info 0. If there is no entry, the ArrayIndexOutOfBoundsException is
            // logged and painting goes on without the page fill.
            if (comm.getHeaderInfo(0).background != null) {
                g.setColor(comm.getHeaderInfo(0).background);
                g.fillRect(area.x,area.y,area.width-1,area.height-1);
            }
        } catch(ArrayIndexOutOfBoundsException e) {
            if(com.mirevo.util.JRLog.isError(2))
                com.mirevo.util.JRLog.error(2,2300086, e);
        }
        
        this.setGeoProperties();
        
        try {
            int width = -1;
            
            int objCount = v.size();
            //Painting the Shapes and DSContainer Objects and set the Background for the Shapes and DSContainer Objects.
            Vector shapes = new java.util.Vector();
            Vector conts = new java.util.Vector();
            DSTable tab = null;
            // Walks the children backwards. tab ends up as the first DSTable in list order, and
            // the width of each table met is given to the sections met after it in this walk, that
            // is, the sections stored before it.
            for( int i = objCount; --i >= 0; ) {
                if (v.elementAt(i) instanceof JRVisiableResult) {
                    JRVisiableResult jrObjr = (JRVisiableResult)v.elementAt(i);
                    Rectangle objr = (Rectangle)jrObjr.getBounds().clone();
                    // Invisible results are skipped completely: no fill, and they are never put in
                    // conts.
                    if(jrObjr.getTemplate().getInvisible(jrObjr))
                        continue;
                    java.awt.Color c = jrObjr.getTemplate().getBackground(jrObjr);
                    if (jrObjr instanceof DSTable) {
                        width = objr.width;
                        tab=(DSTable) jrObjr;
                        if (c != null) {
                            g.setColor(c);
                            g.fillRect(objr.x,objr.y,objr.width,objr.height);
                        }
                    } else if (jrObjr instanceof DSContainer) {
                        if(width != -1 && jrObjr instanceof DSSection)
                            ((DSSection)jrObjr).setLineWidth(width);
                        conts.addElement(jrObjr);
                        if (c != null) {
                            g.setColor(c);
                            g.fillRect(objr.x,objr.y,objr.width,objr.height);
                        }
                    }
                    
                } else if (v.elementAt(i) instanceof DSShape) {
                    // Collects children that are DSShape but not JRVisiableResult, in reverse list
                    // order; they are drawn in two later passes.
                    shapes.addElement(v.elementAt(i));
                }
            }
            
            //Painting the table as the table returns the clip area and thus to avoid the conflicts, table is painted in separate graphics.
            if(tab !=null) {
                // Only the single table kept in tab is painted here.
                Rectangle rect = tab.getBounds();
                // Each paint gets its own Graphics translated and clipped to the object's bounds
                // and disposed in finally, so clip or color changes made by the child do not reach
                // the page Graphics.
                Graphics g2 = g.create(rect.x,rect.y,rect.width,rect.height);
                try {
                    tab.paint(g2);
                } finally {
                    g2.dispose();
                }
            }
            
            int shapeCount = shapes.size();
            int contCount = conts.size();
            //Set the Background for the Shapes and Containers if present
            for (int i=0; i<shapeCount; i++) {
                // An interior is painted only when the shape has a background and getInv is true;
                // setGeoProperties sets it false for shapes whose attachment could not be
                // resolved.
                DSShape s = (DSShape)shapes.elementAt(i);
                if (s.getTemplate().getBackground(s) != null && s.getInv()) {
                    Rectangle sr = s.getBounds();
                    Graphics g2 = g.create(sr.x,sr.y,sr.width,sr.height);
                    try {
                        s.paintInterior(g2);
                    } finally {
                        g2.dispose();
                    }
                }
            }
            
            // Containers are drawn after the shape interiors so that they cover them, and the
            // shape outlines come after the containers, on top of them.
            for (int i=0; i<contCount; i++) {
                JRVisiableResult cont = (JRVisiableResult)conts.elementAt(i);
                Rectangle sr = cont.getBounds();
                Graphics g2 = g.create(sr.x,sr.y,sr.width,sr.height);
                try {
                    cont.paint(g2);
                } finally {
                    g2.dispose();
                }
            }
            
            //painting border for the Shapes
            for (int i=0; i<shapeCount; i++) {
                DSShape s = (DSShape)shapes.elementAt(i);
                if(s.getInv()) {
                    Rectangle sr = s.getBounds();
                    Graphics g2 = g.create(sr.x,sr.y,sr.width,sr.height);
                    try {
                        s.paintShape(g2);
                    } finally {
                        g2.dispose();
                    }
                }
            }
        } catch (JRInterruptedException e) {
            if(com.mirevo.util.JRLog.isError(2))
                com.mirevo.util.JRLog.error(2,2300080, e);
            throw e;
        } catch (Exception e) {
            // Any other exception is logged and swallowed: the remaining layers are skipped, but
            // the banner below is still drawn.
            if(com.mirevo.util.JRLog.isError(2))
                com.mirevo.util.JRLog.error(2,2300077, e);
        }
        
        if(dataStream.ie() == 1){
            // The banner starts 2 inches across and 1 inch down, and each pass moves 3 inches
            // right and 2 inches down. The do-while draws at least once; with a clip from 0 to 11
            // inches it draws at 1, 3, 5, 7 and 9 inches.
            int txtX = Unit.convertInchToPixel (2.0);
            int txtY = Unit.convertInchToPixel (1.0);
            do{
                g.setColor(java.awt.Color.cyan);
                java.awt.Font f = FontSets.getFont("*ArialNarrow",Font.PLAIN,20);
                g.setFont(f);
                String str = "JReport Evaluation Copy";
                // Each line is centered on txtX by subtracting half its width as measured by the
                // toolkit font metrics; the next two lines sit 14 and 28 pixels lower.
                int strw=Toolkit.getDefaultToolkit().getFontMetrics(f).stringWidth(str);
                Painter.drawText (g, str,txtX-strw/2,txtY);

                f = FontSets.getFont("*ArialNarrow",Font.PLAIN,12);
                str="To purchase contact " + JResource.getMessage("Sale");
                g.setFont(f);
                strw=Toolkit.getDefaultToolkit().getFontMetrics(f).stringWidth(str);
                Painter.drawText (g, str,txtX-strw/2,txtY+14);

                f = FontSets.getFont("*ArialNarrow",Font.PLAIN,12);
                str=JResource.getMessage("SalePhone")+" / "+JResource.getMessage("homeURL");
                g.setFont(f);
                strw=Toolkit.getDefaultToolkit().getFontMetrics(f).stringWidth(str);
                Painter.drawText (g, str,txtX-strw/2,txtY+28);
                txtY += Unit.convertInchToPixel (2.0);
                txtX += Unit.convertInchToPixel (3.0);
            }while(txtY < g.getClipBounds().y + g.getClipBounds().height);
        }
    }

    public void setLastPage(boolean isLast){
        this.lastPg=isLast;
    }
        
    /**
     * Places the attached shapes between the bottom of the upper sections and the top of the lower
     * sections. It makes one pass in child order and collects sections on the way, so a shape can
     * attach only to a section stored before it; otherwise the shape is hidden.
     */
    protected void setGeoProperties() {
        int minY = 0;
        // Default vertical limits are the top of the page and the last pixel row of the clip.
        int maxHeight = area.height - 1;
        
        java.util.Vector sectionVec = new java.util.Vector();
        for(int i=0, size=objects.size(); i<size; ++i) {
            JRObjectResult jro = (JRObjectResult)objects.elementAt(i);
            int ot=jro.getObjectType();
            if((ot&0x200)==0x200){
                DSSection sec = (DSSection)jro;
                if(sec.getTemplate().getInvisible(sec))
                    continue;
                
                Rectangle rc = sec.getBounds();
                // A visible non-underlay section of type 514 pushes minY down to its bottom edge.
                // Bounds y 0 and height 120 give minY 120.
                if (!sec.getTemplate().getUnderlay(sec) && ot == 514) {
                    minY = Math.max(minY,rc.y+rc.height);
                }
                // A section of type 517 lowers maxHeight to its top edge. A y of 900 with a clip
                // height of 1000 gives 900.
                if (ot == 517) {
                    maxHeight = Math.min(maxHeight,rc.y);
                }
                sectionVec.addElement(sec);
            } else if(ot == 18 || ot == 23 
                    || ot == 22|| ot == 19
                    || ot == 20) {
                // If the invisibility check fails with anything but an interrupt, the failure is
                // logged and the shape is still positioned.
                try{
                    if (jro.getTemplate().getInvisible(jro)) continue;
                }catch(JRInterruptedException e) {
                    if(com.mirevo.util.JRLog.isError(2))
                        com.mirevo.util.JRLog.error(2,2300080, e);
                    throw e;
                }catch(Exception e) {
                    if(com.mirevo.util.JRLog.isError(2))
                        com.mirevo.util.JRLog.error(2,2300077, e);
                }
                DSShape myShape = (DSShape)jro;
                DSTemplatible dst = myShape.getTemplate();
                int startY = 0, startX = 0, endY = 0, endX = 0;
                int topAttachIdx = myShape.getTopAttachIndex();
                int bottomAttachIdx = myShape.getBottomAttachIndex();
                boolean imovable = true;
                // Index -1 means no top attachment, so the shape starts at minY and startX stays
                // 0.
                if (topAttachIdx == -1) {
                    startY = minY;
                } else {
                    // Attach indexes point into this page's objects list, and the target must be a
                    // container already seen in this pass.
                    JRObjectResult jr = getObject(topAttachIdx);
                    if (jr instanceof DSContainer && sectionVec.contains(jr)) {
                        DSContainer cont = (DSContainer)jr;
                        Rectangle contRect = cont.getBounds();
                        startX = contRect.x;
                        // The attach Y is made relative to the container's start position,
                        // converted to pixels at res, clamped to the container's last row and
                        // offset by its top. A value of 250 pixels in a container of height 200 at
                        // y 300 gives 199 + 300 = 499.
                        int sY = dst.getTopAttachPosY(myShape);
                        sY -= cont.getStartYPos();
                        startY = sY;
                        startY = Math.min(Unit.convertUnitToPixel(startY, res), contRect.height - 1);
                        startY += contRect.y;
                    }else{
                        imovable=false;
                    }
                }
                
                // Index -1 means no bottom attachment, so the shape runs to maxHeight.
                if (bottomAttachIdx == -1) {
                    endY = maxHeight;
                } else {
                    JRObjectResult jr = getObject(bottomAttachIdx);
                    if (jr instanceof DSContainer && sectionVec.contains(jr)) {
                        DSContainer cont = (DSContainer)jr;
                        Rectangle contRect = cont.getBounds();
                        endX = contRect.x;
                        int posY = dst.getBottomAttachPosY(myShape);
                        int eY = posY;
                        eY -= cont.getStartYPos();
                        endY = eY;
                        endY = Math.min(Unit.convertUnitToPixel(endY, res), contRect.height - 1);
                        endY += contRect.y;
                        // A bottom attach Y of 0 ends one pixel higher, unless that would make the
                        // shape zero-high against its start.
                        if (posY == 0 && startY != endY) {
                            endY --;
                        }
                    }else{
                        imovable=false;
                    }
                }
                
                int startPosX = 0, startPosY = 0, endPosX = 0, endPosY = 0;
                if(imovable){
                    startPosX = Unit.convertUnitToPixel(dst.getTopAttachPosX(myShape), res);
                    endPosX = Unit.convertUnitToPixel(dst.getBottomAttachPosX(myShape), res);
                    
                    startPosX += startX;
                    endPosX += endX;
                    
                    startPosY = startY;
                    endPosY = endY;
                    
                    // Type 22 takes its two end points as coordinates; the others take inclusive
                    // bounds, so start 10 and end 19 give a size of 10.
                    if (ot == 22) {
                        myShape.setCoordinates(startPosX, startPosY, endPosX, endPosY);
                    } else {
                        myShape.setBounds(startPosX, startPosY, endPosX - startPosX + 1, endPosY - startPosY + 1);
                    }
                    
                }else{
                    // An attachment that could not be resolved hides the shape, and paint then
                    // skips both its interior and its outline.
                    myShape.setInv(false);
                }
            }
        }
    
    }
    
            public int getFirstRIdx(){
        // Returns the first DSSection's record index minus one, or -1 when the page has no
        // section.
        int idx=-1;
        for(int i=0,siz=objects.size();i<siz;i++){
            JRObjectResult jr=(JRObjectResult)objects.elementAt(i);
            if(jr instanceof DSSection){
                idx=((DSSection)jr).getRecordIndex()-1;
                break;
            }
        }
        return idx;
    }

    /**
     * Get the page area
     */
    public Rectangle getPageArea(){
        return pageArea;
    }
    /**
     * Get the printable area
     */
    public Rectangle getPrintableArea(){
        return printableArea;
    }
    /**
     * Set the page area
     */
    public void setPageArea(Rectangle r){
        pageArea = r;
    }
    /**
     * Set the printable area
     */
    public void setPrintableArea(Rectangle r){
        printableArea = r;
    }
    /**
     * Set the page and printable areas from the page declaration
     */
    public void setPageDescription(jet.ie.PageDecl pageDecl){
        // Page area starts at the origin and printable area is the page less its margins. Width
        // 8500 with left and right margins of 500 gives x 500 and width 7500.
        pageArea.x = 0;
        pageArea.y = 0;
        pageArea.width = pageDecl.width;
        pageArea.height = pageDecl.height;
            
        printableArea.x = pageDecl.leftmargin;
        printableArea.y = pageDecl.topmargin;
        printableArea.width = pageDecl.width - pageDecl.rightmargin - pageDecl.leftmargin;
        printableArea.height = pageDecl.height - pageDecl.topmargin - pageDecl.bottommargin;
    }
    /**
     * Searches backwards and depth-first: each child, starting from the last, is checked itself,
     * then its subtree. At the top level only the template index must match; inside containers the
     * object type must also be 45.
     */
    public DSSubReport searchLastSubReport(short t){
        java.util.Vector v=getChildren();
        for(int i=v.size()-1;i>=0;i--){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if(jro.getTemplateIndex()==t){
                return (DSSubReport)jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchLastSubReportIn((DSContainer)jro,t);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
        /**
         * Recursive helper for searchLastSubReport(short): a match here needs object type 45 and
         * the template index, and a nested match is returned before any earlier sibling is
         * checked.
         */
        private DSSubReport searchLastSubReportIn(DSContainer con,short t){
        java.util.Vector v=con.getChildren();
        for(int i=v.size()-1;i>=0;i--){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if(jro.getObjectType()==45 && jro.getTemplateIndex()==t){
                return (DSSubReport) jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchLastSubReportIn((DSContainer)jro,t);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
            /**
             * Searches backwards at every level for a DSSubReport whose template index is t and
             * whose getSubIdx is e2.
             */
            public DSSubReport searchLastSubReport(short t,int e2){
        java.util.Vector v=getChildren();
        for(int i=v.size()-1;i>=0;i--){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if(jro instanceof DSSubReport &&  jro.getTemplateIndex()==t && ((DSSubReport)jro).getSubIdx()==e2){
                return (DSSubReport)jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchLastSubReportIn((DSContainer)jro,t,e2);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
        /**
         * Recursive helper for searchLastSubReport(short,int), using the same DSSubReport,
         * template index and sub-index test at every depth.
         */
        private DSSubReport searchLastSubReportIn(DSContainer con,short t,int e2){
        java.util.Vector v=con.getChildren();
        for(int i=v.size()-1;i>=0;i--){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if( jro instanceof DSSubReport &&  jro.getTemplateIndex()==t && ((DSSubReport)jro).getSubIdx()==e2){
                return (DSSubReport)jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchLastSubReportIn((DSContainer)jro,t,e2);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
            /**
             * Searches forwards: at the top level it matches the template index and then the
             * sub-index; inside containers it also needs object type 45.
             */
            public DSSubReport searchFirstSubReport(short t,int e2){
        Vector v=getChildren();
        int siz=v.size();
        for(int i=0;i<siz;i++){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if( jro.getTemplateIndex()==t && ((DSSubReport)jro).getSubIdx()==e2){
                return (DSSubReport)jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchFirstSubReportIn((DSContainer)jro,t,e2);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
            /**
             * Searches forwards: at the top level the template index alone decides; inside
             * containers type 45 is also needed.
             */
            public DSSubReport searchFirstSubReport(short t){
        java.util.Vector v=getChildren();
        int siz=v.size();
        for(int i=0;i<siz;i++){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if( jro.getTemplateIndex()==t){
                return (DSSubReport)jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchFirstSubReportIn((DSContainer)jro,t);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
        /**
         * Recursive helper for searchFirstSubReport(short,int): the first match in list order
         * wins, and a child's subtree is searched before its later siblings.
         */
        private DSSubReport searchFirstSubReportIn(DSContainer con,short t,int e2){
        java.util.Vector v=con.getChildren();
        int siz=v.size();
        for(int i=0;i<siz;i++){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if(jro.getObjectType()==45 && jro.getTemplateIndex()==t && ((DSSubReport)jro).getSubIdx()==e2){
                return (DSSubReport) jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchFirstSubReportIn((DSContainer)jro,t,e2);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }
    
        /**
         * Recursive helper for searchFirstSubReport(short), using the type 45 and template index
         * test.
         */
        private DSSubReport searchFirstSubReportIn(DSContainer con,short t){
        java.util.Vector v=con.getChildren();
        int siz=v.size();
        for(int i=0;i<siz;i++){
            JRObjectResult jro=(JRObjectResult)v.elementAt(i);
            if(jro.getObjectType()==45 && jro.getTemplateIndex()==t){
                return (DSSubReport) jro;
            }
            if(jro instanceof DSContainer){
                DSSubReport subr=searchFirstSubReportIn((DSContainer)jro,t);
                if(subr!=null)
                    return subr;
            }
        }
        return null;
    }

    public int getAvailableHeight() {
        return availableHeight;
    }

    public void setAvailableHeight(int availableHeight) {
        this.availableHeight = availableHeight;
    }

    public int getAvailableWidth() {
        return availableWidth;
    }

    public void setAvailableWidth(int availableWidth) {
        this.availableWidth = availableWidth;
    }

    public ImgInfo getImgInfo(){
        // Fetches once from the communicator and caches the result; if that returns null, every
        // call fetches again.
        if(null == background){
            background = dataStream.communicator.getImgInfoInMainRpt();
        }
        return background;
    }

    public void setImgInfo(ImgInfo info){
        // Overrides the cached value; passing null makes the next getImgInfo fetch from the
        // communicator again.
        this.background = info;
    }
}
