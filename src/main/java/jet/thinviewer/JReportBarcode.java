/*
 * Renders a barcode field. setProperty copies the data-stream barcode's named properties into a
 * new BarcodeConstraints object. paint sizes the field from its Width and Height properties,
 * measures the barcode, and draws it at a point chosen by the alignment. setProperty must run
 * before paint, because paint uses both dsBarcode and barcodebean. The PDF-export flag is true by
 * default and is handed to the barcode just before it is drawn.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.datastream.DSBarcode;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField {
    DSBarcode dsBarcode = null;
    BarcodeConstraints barcodebean = null;
    boolean isExPDF = true;

    ////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////
    public JReportBarcode() {
    }

    ////////////////////////////////////////////////////////////////////////
    // PropertySetable interface
    ////////////////////////////////////////////////////////////////////////
    public void setProperty(PropertySetable obj) {
        super.setProperty(obj);
        // The cast requires the property source to be a DSBarcode. The bean is rebuilt on every
        // call, so settings from an earlier call do not carry over.
        dsBarcode = (DSBarcode) obj;
        barcodebean = new BarcodeConstraints();
        configureBarcode();
    }

    /**
     * Each property value is cast to Number or Boolean as shown, so a property holding another
     * type, or no value, fails here rather than at paint time.
     */
    private void configureBarcode() {
        barcodebean.setBarOrientation(((Number) dsBarcode.getPropertyByName("Orientation").getObject()).intValue());
        barcodebean.setBarHRFont(getFont());
        barcodebean.setBar128Type(((Number) dsBarcode.getPropertyByName("Bar128Type").getObject()).intValue());
        barcodebean.setBarCheckEnable(((Boolean) dsBarcode.getPropertyByName("CheckEnable").getObject()).booleanValue());
        barcodebean.setBarNarrowWidth(((Number) dsBarcode.getPropertyByName("NarrowWidth").getObject()).shortValue());
        // When UseDefaultMessage is true, the fixed Message property is encoded; otherwise the
        // field's data value is encoded through toString.
        if (((Boolean) dsBarcode.getPropertyByName("UseDefaultMessage").getObject()).booleanValue())
            barcodebean.setBarMessage((String) dsBarcode.getPropertyByName("Message").getObject());
        else barcodebean.setBarMessage(dsBarcode.getValue().toString());
        barcodebean.setBarQuietZone(((Number) dsBarcode.getPropertyByName("QuietZone").getObject()).shortValue());
        barcodebean.setBarRatio(((Number) dsBarcode.getPropertyByName("Ratio").getObject()).floatValue());
        barcodebean.setBarScaleMode(((Number) dsBarcode.getPropertyByName("ScaleMode").getObject()).intValue());
        barcodebean.setBarSupplement((String) dsBarcode.getPropertyByName("Supplement").getObject());
        barcodebean.setBarSymbology(((Number) dsBarcode.getPropertyByName("Symbology").getObject()).intValue());
        barcodebean.setBarHeight(((Number) dsBarcode.getPropertyByName("BarHeight").getObject()).shortValue());
        barcodebean.setBarHRDisplay(((Boolean) dsBarcode.getPropertyByName("HRDisplay").getObject()).booleanValue());
        // With no Background colour the barcode is drawn transparent; with no Foreground colour it
        // falls back to black.
        Color backcolor = getColorPropertyByName(dsBarcode, "Background");
        if (backcolor == null) {
            barcodebean.setBarTransparent(true);
        } else {
            barcodebean.setBackground(backcolor);
            barcodebean.setBarTransparent(false);
        }
        backcolor = getColorPropertyByName(dsBarcode, "Foreground");
        if (backcolor != null)
            barcodebean.setForeground(backcolor);
        else barcodebean.setForeground(Color.black);
        // The inherited text is emptied, so the encoded content lives only in the bean's message.
        text = "";
    }

    ////////////////////////////////////////////////////////////////////////
    // paint & helper method
    ////////////////////////////////////////////////////////////////////////
    public void paint(Graphics g) {
        Dimension demensionSize = new Dimension();
        // The Width and Height properties, converted to pixels, replace the component's current
        // width and height further down, while its x and y are kept.
        demensionSize.width = Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Width"));
        demensionSize.height = Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Height"));
        Dimension barcodeSize = null;
        // The bean's unit is the resolution plus 4; for example, a resolution of 96 gives 100.0.
        barcodebean.setUnit(((float) this.resolution) + 4.0f);
        // calculateWidth measures the barcode against g. An interruption is logged and rethrown so
        // rendering stops. Any other failure returns before anything is drawn, including the
        // background from super.paint.
        try {
            barcodebean.calculateWidth(g);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "JRInterruptedException", e);
            }
            throw e;
        } catch (Exception e) {
            return;
        }
        // Read only after calculateWidth, which the preferred size depends on.
        barcodeSize = barcodebean.getPreferredSize();
        Rectangle bounds = super.getBounds();
        super.setBounds(bounds.x, bounds.y, demensionSize.width, demensionSize.height);
        super.paint(g);
        int xPos = 0;
        int yPos = 0;
        // Alignments 1-3 are the top row, 4-6 the middle row and 7-9 the bottom row, each left,
        // centre and right; 10-12 are left at top, middle and bottom. The point sits half the
        // barcode's size in from the chosen edge, or at the field's centre. For example, align 5
        // on a 200x100 field gives (100,50). Any other value leaves (0,0).
        switch (this.align) {
            case 1:
                xPos = barcodeSize.width / 2;
                yPos = barcodeSize.height / 2;
                break;
            case 2:
                xPos = demensionSize.width / 2;
                yPos = barcodeSize.height / 2;
                break;
            case 3:
                xPos = demensionSize.width - barcodeSize.width / 2;
                yPos = barcodeSize.height / 2;
                break;
            case 4:
                xPos = barcodeSize.width / 2;
                yPos = demensionSize.height / 2;
                break;
            case 5:
                xPos = demensionSize.width / 2;
                yPos = demensionSize.height / 2;
                break;
            case 6:
                xPos = demensionSize.width - barcodeSize.width / 2;
                yPos = demensionSize.height / 2;
                break;
            case 7:
                xPos = barcodeSize.width / 2;
                yPos = demensionSize.height - barcodeSize.height / 2;
                break;
            case 8:
                xPos = demensionSize.width / 2;
                yPos = demensionSize.height - barcodeSize.height / 2;
                break;
            case 9:
                xPos = demensionSize.width - barcodeSize.width / 2;
                yPos = demensionSize.height - barcodeSize.height / 2;
                break;
            case 10:
                xPos = barcodeSize.width / 2;
                yPos = barcodeSize.height / 2;
                break;
            case 11:
                xPos = barcodeSize.width / 2;
                yPos = demensionSize.height / 2;
                break;
            case 12:
                xPos = barcodeSize.width / 2;
                yPos = demensionSize.height - barcodeSize.height / 2;
                break;
        }
        barcodebean.setIsExportToPDF(this.isExPDF);
        // The translation is undone right after painting, so later drawing on g keeps the original
        // origin.
        g.translate(xPos, yPos);
        barcodebean.paint(g);
        g.translate(-xPos, -yPos);
    }//end paint




    public void setIsExportToPDF(boolean isExPDF) {
    	this.isExPDF = isExPDF;
    }

}
