/*
 * Holds an org-chart node as a text box plus a record ID and a fixed-length array of line-path
 * coordinates. The stream always carries exactly COORDS_NUMBER floats after the record ID.
 * paintForORGImage draws through a viewer container, offset by the parent coordinate paper's
 * position.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.thinviewer.JReportChartORGNode;
import jet.thinviewer.JReportContainer;

public class DSChartORGNode extends DSTextBox {
	private Record synRecord = null;

	private String recID = "";
	/**
	 * Expected to hold COORDS_NUMBER values; readProperties always allocates that size.
	 */
	private float[] linePath;
	
	public static final int COORDS_NUMBER = 12;
	
	
	public DSChartORGNode(){
	}

	/**
	 * for load from ds
	 */
	protected void readProperties(DataInput din, DSDataStreamable table) throws IOException, JRStopEngineException {
		super.readProperties(din, table);
		this.recID = din.readUTF();
		linePath = new float[COORDS_NUMBER];
		for(int i = 0; i < COORDS_NUMBER; i++) {
			linePath[i] = din.readFloat();
		}
	}
	
	protected void writeProperties(DataOutput dout) throws IOException {
		super.writeProperties( dout );
		dout.writeUTF(this.recID);
		// A missing or short array is padded with -1, so the reader always finds COORDS_NUMBER
		// floats.
		for(int i = 0; i < COORDS_NUMBER; i++) {
			if(linePath != null && i < linePath.length){
				dout.writeFloat(linePath[i]);
			} else {
				dout.writeFloat(-1);
			}
		}
	}

	protected int propLength() {
		// The record ID costs 2 bytes plus its encoded length, then 4 bytes per float: 12 × 4 = 48
		// bytes.
		int total = super.propLength() + 2 + UTFLength(this.recID);
		for(int i = 0; i < COORDS_NUMBER; i++) {
			total += 4;// float
		}
		return total;
	}

	public Object copyObject() {
		return dup(new DSChartORGNode());
	}
	
	public DSTextBox dup(DSChartORGNode dup) {
		super.dup(dup);
		dup.setRecID(recID);
		// The path is cloned so the copy's coordinates can change independently.
		dup.setLinePath(linePath == null ? null : linePath.clone());

		return dup;
	}
	
	public void paintForORGImage( Graphics g ) {
		JReportContainer drawContainer = new JReportChartORGNode();
		drawContainer.setProperty(this);
		drawContainer.setBounds(this.getBounds());	
		drawContainer.createChildren(this);
		Rectangle vBounds = this.getBounds();
		// Requires the parent to be a DSChartCoordinatepaper. Its position is converted to pixels
		// at this node's resolution and added to the node's bounds to place the clipped graphics.
		DSChartCoordinatepaper dscp = (DSChartCoordinatepaper)parent;
		int plotx = Unit.convertUnitToPixel(dscp.getX(), this.getResolution());
		int ploty = Unit.convertUnitToPixel(dscp.getY(), this.getResolution());
		drawContainer.paint(g.create(vBounds.x + plotx, vBounds.y + ploty, vBounds.width, vBounds.height));
	}
	
	public void setLocation( float x, float y )
	{
		// The casts truncate toward zero; for example, 3.9 becomes 3.
		this.x = (int) x;
		this.y = (int) y;
	}
	
	public void paint(Graphics g) {	
		super.paint(g);
	}
	
	public String getRecID() {
		return this.recID;
	}
	
	public void setRecID(String recID) {
		this.recID = recID;
	}

	public Record getSynRecord() {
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
	
	public void setLinePath(float[] linePath) {
		this.linePath = linePath;
	}
	
	public float[] getLinePath() {
		return linePath;
	}
}
