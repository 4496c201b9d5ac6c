/*
 * Holds the layout properties of one VCT body cell: its x/y grid index, size, background, four
 * paddings and vertical alignment. The background can be a plain color, a gradient or a texture,
 * with a transparency. The constructor registers every property with this object and, through
 * configure, marks all but the two indexes as auto-valued from the start. getIndecialMap extends
 * the parent's name-to-slot map with these property names, numbered after the parent's entries,
 * and keeps the result in a static cache.
 */
package jet.report.vct;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JetRptTemplatible;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptVCTBody extends JetRptTemplatible{
    protected JetNumber xIndex;
    protected JetNumber yIndex;

    protected JetUnitNumber width;
    protected JetUnitNumber height;

    protected JetNumber bgType;
    protected JetColor bgColor;
    JetGradientGroundProperties bgGradient;
    JetTextureGroundProperties bgTexture;
    protected JetNumber bgTransparency;

    protected JetUnitNumber paddings[] = new JetUnitNumber[4];
    protected JetEnumeration vAlignment;

    public JetRptVCTBody(){
       // Both indexes start at 0 and skip configure: all change-bys are turned off, no auto value
       // is enabled, and setXYIndex is the method here that writes them.
       xIndex = new JetNumber(this, "XIndex", 0);
       xIndex.enableAllChangeBys(false);
       yIndex = new JetNumber(this, "YIndex", 0);
       yIndex.enableAllChangeBys(false);
       width = new JetUnitNumber(this, "Width");
       // configure(p, false, true, true) turns off all change-bys, enables auto value and, because
       // both later flags are true, switches the property to auto value at once.
       configure(width, false, true, true);
       height = new JetUnitNumber(this, "Height");
       configure(height, false, true, true);
       bgColor = new JetColor(this, "Background", Color.WHITE, true);
       configure(bgColor, false, true, true);

       bgTransparency = new JetNumber(this,"BGTransparency", 0);
       configure(bgTransparency, false, true, true);

       bgType = new JetNumber(this,"BackgroundType", 1);
       configure(bgType, false, true, true);

       bgColor = new JetColor(this, "Background", Color.WHITE, true);
       configure(bgColor, false, true, true);

       // The gradient and texture groups share the "BG" prefix. Each of their sub-properties is
       // configured one by one, so each is auto-valued like the plain background fields.
       bgGradient = new JetGradientGroundProperties(this, "BG");
       configure(bgGradient.style, false, true, true);
       configure(bgGradient.startClr, false, true, true);
       configure(bgGradient.endClr, false, true, true);
       configure(bgGradient.startX, false, true, true);
       configure(bgGradient.startY, false, true, true);
       configure(bgGradient.endX, false, true, true);
       configure(bgGradient.endY, false, true, true);

       bgTexture = new JetTextureGroundProperties(this, "BG");
       configure(bgTexture.style, false, true, true);
       configure(bgTexture.background, false, true, true);
       configure(bgTexture.foreground, false, true, true);
       
       bgTransparency = new JetNumber(this,"BGTransparency", 0);
       configure(bgTransparency, false, true, true);

       // Paddings go top, right, bottom, left. Top and bottom default to 0.01 inch and left and
       // right to 0.03 inch, each converted by ValueToUnit before it is stored.
       paddings[0] = new JetUnitNumber(this, "padding-top");
       paddings[0].setUnitValue(ValueToUnit.convertInchToUnit(0.01));
       configure(paddings[0], false, true, true);

       paddings[1] = new JetUnitNumber(this, "padding-right");
       paddings[1].setUnitValue(ValueToUnit.convertInchToUnit(0.03));
       configure(paddings[1], false, true, true);

       paddings[2] = new JetUnitNumber(this, "padding-bottom");
       paddings[2].setUnitValue(ValueToUnit.convertInchToUnit(0.01));
       configure(paddings[2], false, true, true);

       paddings[3] = new JetUnitNumber(this, "padding-left");
       paddings[3].setUnitValue(ValueToUnit.convertInchToUnit(0.03));
       configure(paddings[3], false, true, true);

       vAlignment = new JetEnumeration(this, "VerticalAlignment", 6);
       vAlignment.set(Integer.valueOf(2));
       configure(vAlignment, false, true, true);
    }

    /**
     * Applies one flag pattern to a property. Change-bys follow canPersistentBrwEdit, and auto
     * value is enabled according to canAutoValue. The property is switched to auto value only when
     * canAutoValue and defaultAsAutoValue are both true; otherwise its current auto-value state is
     * left as it is.
     */
    private final void configure(JetProperty p, boolean canPersistentBrwEdit,
                                 boolean canAutoValue,
                                 boolean defaultAsAutoValue) {
      p.enableAllChangeBys(canPersistentBrwEdit);
      p.setEnableAutoValue(canAutoValue);
      if (canAutoValue && defaultAsAutoValue) {
        p.setAsAutoValue(true);
      }
    }

    /**
     * Static, so the map is built once and then shared by every instance of this class.
     */
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
      if (indecialMapCache == null) {
        // The second null test inside the lock stops two threads that both saw null from each
        // building the map.
        synchronized (getClass()) {
          if (indecialMapCache == null) {
            HashMap result = new HashMap();
            HashMap parentIds = super.getIndecialMap();
            result.putAll(parentIds);
            // New names are numbered from the parent's size. With a parent map of 20 entries,
            // XIndex gets 20, YIndex 21, Width 22 and so on.
            int idx = parentIds.size();
            result.put("XIndex", idx++);
            result.put("YIndex", idx++);
            result.put("Width", idx++);
            result.put("Height", idx++);
            result.put("BackgroundType", idx++);
            result.put("Background", idx++);
            JetGradientGroundProperties.fillIndecialMap("BG", result);
            // The texture helper's return value becomes the next free index, and BGTransparency
            // and the remaining names continue from it.
            idx = JetTextureGroundProperties.fillIndecialMap("BG", result);
            result.put("BGTransparency", idx++);
            result.put("padding-top", idx++);
            result.put("padding-right", idx++);
            result.put("padding-bottom", idx++);
            result.put("padding-left", idx++);
            result.put("VerticalAlignment", idx++);
            indecialMapCache = result;
          }
        }
      }
      return indecialMapCache;
    }
    /**
     * canBeBrowse always answers false, and getPropGrpsDesc returns an empty group list, so bodies
     * describe no property groups.
     */
    public final boolean canBeBrowse(){return false;}
    public HashVector getPropGrpsDesc(){
      return new HashVector(0);
    }

    public String getInstancePrefix(){
      return "VCTBody";
    }

    public int getObjectType() {
      return 327698;
    }

    public int getXIndex(){
      return this.xIndex.get();
    }

    public int getYIndex(){
      return this.yIndex.get();
    }
    /**
     * Sets both grid indexes together with no range check, so negative values are stored as given.
     */
    public void setXYIndex(int xIndex, int yIndex){
      this.xIndex.set(xIndex);
      this.yIndex.set(yIndex);
    }
}
