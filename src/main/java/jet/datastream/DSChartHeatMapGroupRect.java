/*
 * Represents one rectangle of a heat-map chart. Rectangles nest inside each other and can also
 * hold field children, forming a tree through the container's parent and children links. Painting
 * fills the rectangle with its fill pattern and then recurses into nested rectangles. Sums are
 * computed bottom-up and cached, while group names and group values are gathered top-down by
 * walking to the root. Only the group key, fill pattern, hint strings and border flags are
 * streamed, so readProperties, writeProperties and propLength must keep the same field order and
 * byte counts.
 */
package jet.datastream;

import chart.graphics.ChartFillPattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.thinviewer.JReportField;
import jet.util.JFieldValueNLSManager;

public class DSChartHeatMapGroupRect extends DSContainer {
	/**
	 * Built on the first call to getSynRecord and kept afterwards.
	 */
	private Record synRecord = null;
	private String groupKey = "";
	/**
	 * Only meaningful once sumComputed is true; getGroupSum replaces the initial -1 before it ever
	 * returns it.
	 */
	private double sumValue = -1;
	private Color background = null;
	private boolean sumComputed = false;
	private String groupName = "";
	private double colorSum = -1;
	private DbValue groupDbValue = null;
	private Vector hintValueList = null;
	private Vector otherValue = null;
	private String fillPattern = "";
	/**
	 * Holds four Boolean flags in up, left, right, down order once getIsDrawBroderList has filled
	 * it.
	 */
	private Vector borderList = new Vector();
	private Record usedRecord = null;
	private String displayGroupName = "";
	JFieldValueNLSManager nlsManager = null;
	private String nlsPrefix = "";

	public DSChartHeatMapGroupRect() {

	}
	
	public void paintForImage(Graphics g) {
		int vx = 0;
		int vy = 0;
        int vwidth = 0;
        int vheight = 0;
        // Bounds are the parent's offset plus this rectangle's offset, converted from report units
        // to pixels. Nested rectangles are therefore placed relative to their direct parent only.
        vx = Unit.convertUnitToPixel(((DSContainer)this.getParent()).getX() + this.getX());
        vy = Unit.convertUnitToPixel(((DSContainer)this.getParent()).getY() + this.getY());;
        vwidth = Unit.convertUnitToPixel(this.getWidth());
        vheight = Unit.convertUnitToPixel(this.getHeight());
        Rectangle bounds = new Rectangle(vx, vy, vwidth, vheight);
        Graphics2D g2 = null;
        try {
            g2 = (Graphics2D)g;
        } catch(ClassCastException cce) {
            g2 = (Graphics2D)(new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_4BYTE_ABGR)).getGraphics();
        }
        ChartFillPattern dashPattern = JetChartPropertyValues.mapFillPattern(this.fillPattern);
        dashPattern.fill(g2, bounds);
        
        // Nested rectangles repaint with the original g, so each computes its own bounds and
        // fallback. Field children are drawn by a viewer JReportField set up from the data-stream
        // field.
        int length = getChildren().size();
        for(int i = 0; i < length; i++) {
			JRObjectResult jro = (JRObjectResult)getChildren().get(i);
        	if(jro instanceof DSChartHeatMapGroupRect){
        		((DSChartHeatMapGroupRect)jro).paintForImage(g);
        	}else if(jro instanceof DSField){
        		JReportField jrs = new JReportField();
        		jrs.setProperty(jro);
				jrs.paint(g2);

        	}
        }
        
	}
	
	/**
	 * for load from ds
	 */
	protected void readProperties( DataInput din, DSDataStreamable table )
			throws IOException, JRStopEngineException
	{
		// Read order must match writeProperties exactly: superclass data, group key, fill pattern,
		// hint count and strings, then border count and flags.
		super.readProperties( din, table );
		this.groupKey = din.readUTF();
		this.fillPattern = din.readUTF();
		
		int size = din.readInt();
		// A zero count leaves the existing list as it is, so a fresh object keeps a null hint list
		// and an empty borderList.
		if(size > 0){
			hintValueList = new Vector();
			for(int i = 0 ; i < size ; i++){
				hintValueList.add(din.readUTF());
			}
		}
		int size2 = din.readInt();
		if(size2 > 0){
			borderList = new Vector();
			for(int i = 0 ; i < size2 ; i++){
				borderList.add(Boolean.valueOf(din.readBoolean()));
			}
		}
	}
	
	protected void writeProperties( DataOutput dout )
			throws IOException
	{
		super.writeProperties( dout );
		dout.writeUTF( this.groupKey);
		dout.writeUTF( this.fillPattern);
		// Null and empty lists are both written as a count of 0, which readProperties reads back
		// as no entries.
		if(this.hintValueList!=null && this.hintValueList.size() > 0){
			int size = this.hintValueList.size();
			dout.writeInt(size);
			for(int i = 0 ; i < size ; i++){
				dout.writeUTF((String)this.hintValueList.get(i));
			}
		}else{
			dout.writeInt(0);
		}
		if(this.borderList!=null && this.borderList.size() > 0){
			int size = this.borderList.size();
			dout.writeInt(size);
			for(int i = 0 ; i < size ; i++){
				dout.writeBoolean(((Boolean)this.borderList.get(i)).booleanValue());
			}
		}else{
			dout.writeInt(0);
		}
	}

	protected int propLength()
	{
		// Each writeUTF string costs a 2-byte length prefix plus its encoded bytes, and each list
		// costs a 4-byte count plus its entries. For example, two border flags add 4 + 1 + 1 = 6
		// bytes, while an empty or null list adds just 4.
		int total = super.propLength() + 2 + UTFLength( this.groupKey ) + 2 + UTFLength( this.fillPattern  );
		if(this.hintValueList!=null && this.hintValueList.size() > 0){
			int size = this.hintValueList.size();
			total += 4;
			for(int i = 0 ; i < size ; i++){
				total += (2 + UTFLength((String)this.hintValueList.get(i)));
			}
		}else{
			total += 4;//int
		}
		if(this.borderList!=null && this.borderList.size() > 0){
			int size = this.borderList.size();
			total += 4;//int
			// writeBoolean writes one byte per flag.
			for(int i = 0 ; i < size ; i++){
				total += 1;
			}
		}else{
			total += 4;//int
		}
		return total;
	}

	public Object copyObject() {
		return dup(new DSChartHeatMapGroupRect());
	}
	
	/**
	 * Values are assigned directly, so the copy shares the same hintValueList Vector and DbValue
	 * object as the source. borderList, background, otherValue, usedRecord and the cached record
	 * are not copied.
	 */
	public DSChartHeatMapGroupRect dup(DSChartHeatMapGroupRect dup) {
		super.dup(dup);
		dup.groupKey = this.groupKey;
		dup.sumValue = this.sumValue;
		dup.fillPattern = this.fillPattern;
		dup.sumComputed = this.sumComputed;
		dup.groupName = this.groupName;
		dup.colorSum = this.colorSum;
		dup.groupDbValue = this.groupDbValue;
		dup.hintValueList = this.hintValueList;
		return dup;
	}

	/**
	 * Marks the sum as computed, so getGroupSum returns this value without visiting children. A
	 * leaf rectangle needs this call to contribute anything.
	 */
	public void setSumValue(double sumValue) {
		this.sumValue = sumValue;
		sumComputed = true;
	}

	/**
	 * Recursively adds the sums of nested rectangles and caches the total; non-rectangle children
	 * are ignored. For example, children with sums 3 and 5 give 8. A rectangle with no nested
	 * rectangles and no setSumValue call gives 0.
	 */
	public double getGroupSum(){
		if(sumComputed){
			return sumValue;
		}else{
			this.sumValue = 0;
			for(int i = 0, size = this.getChildren().size(); i < size; i++) {
				JRObjectResult jro = (JRObjectResult)this.getChildren().get(i);
				if(jro instanceof DSChartHeatMapGroupRect){
					this.sumValue += ((DSChartHeatMapGroupRect)jro).getGroupSum();
				}
			}
			sumComputed = true;
			return sumValue;
		}
	}
	
	public void setBackground(Color c){
		this.background = c;
	}
	
	
	public void setBackgroundForFillPattern(String c){
		this.fillPattern = c;
	}
	
	public void setGroupName(String c){
		this.groupName = c;
	}

	/**
	 * Recurses to the topmost enclosing rectangle first, so names come out root first. For
	 * example, root "A" holding "B" holding "C" yields [A, B, C] when called on C.
	 */
	public Vector getGroupNameList(){
		Vector list = new Vector();
		if(getParent() instanceof DSChartHeatMapGroupRect){
			list = ((DSChartHeatMapGroupRect)getParent()).getGroupNameList();
			list.add(this.groupName);
		}else{
			list.add(this.groupName);
		}
		return list;
	}
	
	public String getGroupName(){
		return this.groupName;
	}
	
	public double getColorSum(){
		return this.colorSum;
	}
	
	public void setColorSum(double colorSum){
		this.colorSum = colorSum;
	}
	
	public Color getBackgroupColor(){
		return this.background;
	}
	
	public String getBackgroupStringColor(){
		return this.fillPattern;
	}
	
	public ChartFillPattern getBackgroupFillPattern(){
		// An empty pattern yields null instead of a mapped pattern.
		if(this.fillPattern.equals(""))
			return null;
		else
			return JetChartPropertyValues.mapFillPattern(fillPattern);
	}
	
	public void setGroupDbValue(DbValue groupDbValue){
		this.groupDbValue = groupDbValue;
	}
	public DbValue getGroupDbValue(){
		return groupDbValue;
	}
	
	public void setOtherValue(Vector otherValue){
		this.otherValue = otherValue;
	}
	public Vector getOtherValue(){
		return otherValue;
	}
	/**
	 * Order differs by level. At the topmost rectangle, the other values come before its group
	 * value; at nested levels, the group value comes before its other values. For example, a root
	 * with value r and others [o1] and a child with value c and others [o2] yield [o1, r, c, o2]
	 * for the child.
	 */
	public Vector getGroupDbValueList(){
		Vector list = new Vector();
		if(getParent() instanceof DSChartHeatMapGroupRect){
			list = ((DSChartHeatMapGroupRect)getParent()).getGroupDbValueList();
			list.add(this.groupDbValue);
			if(this.otherValue != null && this.otherValue.size() > 0)
				for(int i = 0 ; i < this.otherValue.size();i++)
					list.add(this.otherValue.get(i));			
		}else {
			if(this.otherValue != null && this.otherValue.size() > 0)
				for(int i = 0 ; i < this.otherValue.size();i++)
					list.add(this.otherValue.get(i));

			list.add(this.groupDbValue);
		}
		return list;
	}
	/**
	 * A null or empty list is filled in place with four false flags (up, left, right, down) and
	 * kept, so later calls return the same Vector.
	 */
	public Vector getIsDrawBroderList(){
		if(this.borderList == null){
			this.borderList = new Vector();
		}
		if(this.borderList.size() == 0){
			boolean upYes = false;
			boolean leftYes = false;
			boolean rightYes = false;
			boolean downYes = false;
			this.borderList.add(Boolean.valueOf(upYes));
			this.borderList.add(Boolean.valueOf(leftYes));
			this.borderList.add(Boolean.valueOf(rightYes));
			this.borderList.add(Boolean.valueOf(downYes));
			
		}
		return this.borderList;
	}
	public Record getSynRecord() {
		// Returns null when there are no component-level values; otherwise the record is created
		// once and reused.
		if(synRecord == null && this.componentLevelValues!=null && this.componentLevelValues.size() != 0){
			synRecord = new RecordWithoutBuffer(this.componentLevelValues);
		}
		return synRecord;
	}
	
	public Record getSynRecord2() {
		return getSynRecord();
	}
	
	public JRecord getRecord(){
		return (JRecord)getSynRecord();
	}
	
	public void setHintValueList(Vector hintValueList){
		this.hintValueList = hintValueList;
	}
	public Vector getHintValueList(){
		return this.hintValueList;
	}
	public void dealDefaultBounds(){
		
	}

	public void setIsDrawBroderList(Vector list) {
		this.borderList = list;
	}
	
	/**
	 * Uses the resolution of the nearest chart platform, or of the nearest object with type code
	 * 262177, above this rectangle. Falls back to the Unit default when neither is found.
	 */
	public int getResolution(){
		JRObjectResult p = findParentDataStream(this);
		if(p != null){
			if (p instanceof DSChartPlatform)
				return p.getResolution();
			else if(p.getObjectType()== 262177){
				return ((DSBody)p).getDataStream().getCommunicator().getResolution();
			}
		}
		return Unit.getResolution();
	}
	
    private JRObjectResult findParentDataStream(JRObjectResult obj) {
		// The search starts with obj itself and stops at the first match while climbing through
		// parents.
		for(JRObjectResult p = obj; p != null; p = (JRObjectResult) p.getParent()) {
			if (p.getObjectType() == 262177) {
				return p;
			} else if (p instanceof DSChartPlatform) {
				return p;
			} else if(!(p instanceof JRObjectResult)){
				return null;
			}			
		}
		return null;
	}
	public void setUsedRecord(JRecord usedRecord) {
		this.usedRecord = usedRecord;
	}
	
	public Record getUsedRecord() {
		return this.usedRecord;
	}
	public String getDisplayGroupName() {
		return displayGroupName;
	}
	public void setDisplayGroupName(String displayGroupName) {
		this.displayGroupName = displayGroupName;
	}
	
	public void setCatalogNLSManager(JFieldValueNLSManager nlsManager){
		this.nlsManager = nlsManager;
	}
	
	public void setCatalogPrefix(String prefix){
		this.nlsPrefix = prefix;
	}
	
	public JFieldValueNLSManager getCatalogNLSManager(){
		return this.nlsManager;
	}
	
	public String getNLSPrefix(){
		return this.nlsPrefix;
	}
}
