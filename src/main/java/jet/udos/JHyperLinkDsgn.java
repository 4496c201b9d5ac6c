/*
 * Shows a report template's hyperlink object in an editing view: properties of a JRObjectTemplate
 * peer are copied onto the inherited HyperLinkField, and the editing behaviour required by
 * EditablePeer (marks, z-order, coordinate mapping, paint board) is forwarded to one EPeerImpl
 * created with this component. setRptPeer loads the peer and makes it the EPeerImpl's owner, and
 * propertiesChanged reloads everything from the stored peer and repaints. The mouse listener
 * methods do nothing. getReportPath climbs the peer's container chain to find the path of an
 * enclosing report set.
 */
package jet.udos;

import guitools.toolkit.EPeerImpl;
import guitools.toolkit.Editable;
import guitools.toolkit.EditablePeer;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReportSet;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class JHyperLinkDsgn extends HyperLinkField implements JRObjectEditor,EditablePeer,MouseListener {

	/**
	 * Delegate for every EditablePeer call below; it is built with this component and gets the
	 * peer as its owner in setRptPeer.
	 */
	EPeerImpl impl = new EPeerImpl(this);
	public JHyperLinkDsgn() {
  }

  /**
   * Template the view was last loaded from; null until setReportPeer or setRptPeer runs, and
   * reused by propertiesChanged.
   */
  JRObjectTemplate peer;

  /**
   * Lets interruption propagate but drops any other exception, so a missing property or a wrong
   * type stops the load partway: properties applied before it stay applied and the rest keep their
   * old values.
   */
  public void setReportPeer(JRObjectTemplate peer) {
  	try {
  		setRptPeer(peer);
  	}
  	catch (JRInterruptedException jre) {
  		throw jre;
  	} 
  	catch(Exception e){
  	}

  }

  /**
   * Applies the peer's properties one by one, owner and bounds first. Every property except
   * wordWrap is dereferenced without a null check, so an absent one throws at that point.
   */
  public void setRptPeer(JRObjectTemplate peer) {
    this.peer = peer;
    impl.setOwner(this.peer);
    setBounds(peer.getBound());
    setURL((String)peer.getPropertyByName("URL").getObject());
    setEnabled( ( (Boolean) peer.getPropertyByName("enabled").getObject()).booleanValue());
    setForeground( (Color) peer.getPropertyByName("foreground").getObject());
    // wordWrap is optional; when the template lacks it, the current wrap setting is left as it is.
    Propertiable prop = peer.getPropertyByName("wordWrap");
    if(prop != null)
    	setWordwrap( ( (Boolean) prop.getObject()).booleanValue());
    setBackground( (Color) peer.getPropertyByName("background").getObject());

    String fontFace = (String) peer.getPropertyByName("fontFace").getObject();
    // Bold and italic are OR-ed into PLAIN, so both true gives BOLD|ITALIC.
    int fontstyle = Font.PLAIN;
    if ( ( (Boolean) peer.getPropertyByName("fontBold").getObject()).booleanValue()) {
      fontstyle |= Font.BOLD;
    }
    if ( ( (Boolean) peer.getPropertyByName("fontItalic").getObject()).booleanValue()) {
      fontstyle |= Font.ITALIC;
    }
    // The stored font size is in report units and is converted to pixels before the font is looked
    // up through FontSets.
    setFont(FontSets.getFont(fontFace, fontstyle, Unit.convertUnitToPixel( ( (Integer) peer.getPropertyByName("fontSize").getObject()).intValue())));

    setAutoFit( ( (Boolean) peer.getPropertyByName("autoFit").getObject()).booleanValue());
    setEnableHyperlinkOnPDF( ( (Boolean) peer.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue());
    setEnableHyperlinkOnExcel( ( (Boolean) peer.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue());
    setEnableHyperlinkOnHTML( ( (Boolean) peer.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue());
    // toString() is called on the property object; a null displayImage value yields no image.
    Object displayImage = peer.getPropertyByName("displayImage").getObject();
    setDisplayImage(getImage(displayImage == null ? null : displayImage.toString()));
    setName( (String) peer.getPropertyByName("name").getObject());
    setToolTipText( (String) peer.getPropertyByName("toolTipText").getObject());
    // Horizontal and vertical alignment are stored as two integer properties, found by name
    // through their constant IDs, and combined into one alignment value by
    // RenderUtil.parseAlignment.
    setAlignment(RenderUtil.parseAlignment( ( (Integer) peer.getPropertyByName(PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT)).getObject()).intValue(),
                                            ( (Integer) peer.getPropertyByName(PropertyNameConstant.getNameByID(PropertyNameConstant.VERTICALALIGNMENT)).getObject()).intValue()));
    setDisplayValue( (String) peer.getPropertyByName("displayValue").getObject());
  }

  public JRObjectTemplate getReportPeer() {
    return peer;
  }

   	public boolean setupPopupMenu(PopupMenu eMnu) {
  		return true;
  	}

public void paint(Graphics g){
	super.paint(g);
	paintMarks(g);
}

/**
 * The paint board is handed to the delegate before the native peer is created, and is cleared only
 * after super.removeNotify, so the delegate has it while the component is attached.
 */
public void addNotify(){
	impl.setTPB(impl.getPaintBoard());
	super.addNotify();
}

public void removeNotify(){
	super.removeNotify();
	impl.setTPB(null);
}

public void mouseClicked(MouseEvent e){
}

public void mousePressed(MouseEvent e) {
}

public void mouseReleased(MouseEvent e){
}

public void mouseEntered(MouseEvent e){
}

public void mouseExited(MouseEvent e) {
	
}

public void updateEditableBounds(){
	impl.updateEditableBounds();
}

public void paintExterior(Graphics g,int cursorType,int ctrls,int index){
	impl.paintExterior(g, cursorType, ctrls, index);
}

public Editable getEditable(){
	return impl.getEditable();
}

public void setEditable(Editable e){
	impl.setEditable(e);
}

public boolean canBeEdited(){
	return impl.canBeEdited();
}

public Cursor getEditorCursor(int a){
	return impl.getEditorCursor(a);
}

public int getEdCtrls(){
	return impl.getEdCtrls();
}

public int getCurPosMarks(){
	return impl.getCurPosMarks();
}

public void setCurPosMarks(int atmp){
	impl.setCurPosMarks(atmp);
}

public int inBlackBlock(int a,int b,int c){
	return impl.inBlackBlock(a, b, c);
}

public void paintMarks(Graphics g){
	impl.paintMarks(g);
}

public boolean canBeEditedContent(){
	return impl.canBeEditedContent();
}

public Object getOwner(){
	return impl.getOwner();
}

public boolean canBeSelected(){
	return impl.canBeSelected() ;
}

/**
 * Any property edit reloads every value from the stored peer, not only the changed one, and then
 * repaints.
 */
public void propertiesChanged(PropertyAtomicDoAction evt){
	setReportPeer(peer) ;
	this.repaint() ;
}

public int getStatus(){
	return impl.getStatus();
}

public void setStatus(int status){
	impl.setStatus(status);
}

public boolean canBeMultiSelect(){
	return impl.canBeMultiSelect();
}

public void mapToBoard(Point p){
	impl.mapToBoard(p);
}

public void bringToTop(){
	impl.bringToTop();
}

public Rectangle mapToBoard(int a,int b,int c,int d){
	return impl.mapToBoard(a, b, c, d);
}

public void mapToBoard(Rectangle r){
	impl.mapToBoard(r);
}

public void repaintImage(){
	impl.repaintImage();
}

public void repaintImage(int a,int b,int c,int d){
	impl.repaintImage(a, b, c, d);
}

public boolean isFront(){
	return impl.isFront();
}

public void backward(){
	impl.backward();
}

public Point mapLocToBoard(){
	return impl.mapLocToBoard() ;
}

public void toZOrderPos(int newPos){
	impl.toZOrderPos(newPos);
}

public TPaintBoard getPaintBoard(){
	return impl.getPaintBoard();
}

public void setEraser(boolean bl){
	impl.setEraser(bl);
}

public Rectangle mapBoundsToBoard(){
	return impl.mapBoundsToBoard() ;
}

public void toBack(){
	impl.toBack();
}

public void toFront(){
	impl.toFront();
}

public void forward(){
	impl.forward();
}

public boolean hasEraser(){
	return impl.hasEraser();
}

public Point mapToComp(int x,int y){
	return impl.mapToComp(x, y);
}

public void mapToComp(Point p){
	impl.mapToComp(p);
}

public Rectangle mapToComp(int x,int y,int w,int h){
	return impl.mapToComp(x, y, w, h);
}

public void mapToComp(Rectangle r){
	impl.mapToComp(r);
}

public boolean isBack(){
	return impl.isBack();
}

public Point mapToBoard(int x,int y){
	return impl.mapToBoard(x, y);
}

  /**
   * Treats the string as a file path. A null path or a read failure gives null, and ImageIO.read
   * also returns null when no installed reader accepts the file.
   */
  Image getImage(String imgRes) {
    BufferedImage img = null;
    if (imgRes != null) {
      File file = new File(imgRes);
      try {
        img = ImageIO.read(file);
      }
      catch (IOException e) {
        img = null;
      }
    }
    return img;
  }
  
	/**
	 * Returns the path of the nearest JetRptReportSet above the peer. It returns an empty string
	 * when the chain ends or reaches a container that is not a JetObject, and also when the peer
	 * itself is not a JetObject, because that cast exception is dropped.
	 */
	public String getReportPath() {
		JetObject obj = null;
		String path = "";
		try {
			obj = (JetObject) peer;
			JetContainable container = obj.getParent();// walk up from the peer's parent

			while (true) {
				if (container == null) {
					break;
				}
				if((container instanceof JetObject))
					obj = (JetObject) container;
				else
					break;
				container = obj.getParent();
				// The type check comes after moving upward, so the peer itself is never tested.
				// For a chain of peer, section and report set, the section is passed over and the
				// report set's path is returned.
				if (obj instanceof JetRptReportSet) {
					path = ((JetRptReportSet) obj).getPath();
					break;
				}
			}
		}
		catch (Exception ce) {
		}

		return path;
	}
  
}
