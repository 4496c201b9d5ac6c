/*
 * Defines a table-of-contents report object with font, colour, root label and external title
 * properties, all created in initControls and locked against changes from other objects.
 * getIndecialMap appends its property indices after the parent's, and getPropGrpsDesc reshapes the
 * parent's property groups for the editor; both build their result once and keep it in a static
 * cache shared by every instance.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

public class JetRptTOC extends JRObjectTemplate {
  public JetColor fontColor;
  public JetFont fontName;
  public JetUnitNumber fontSize;
  public JetBoolean bold;
  public JetBoolean italic;
  public JetBoolean strikeout;
  public JetBoolean underline;
  public JetString rootLabel;
  private JetString externalTitle;

   /**
    * Registers this object as type 42 after its controls exist.
    */
   public JetRptTOC(){
      initControls();
      setObjectType(42);
   }
   
   public String getInstancePrefix(){
      return "TOC";
   }
   
   public String getPrefix(){
      return JResource.getMessage("TOC");
   }
   
   private static HashMap indecialMapCache = null;
   /**
    * Indices continue after the parent's: with 30 inherited entries Underline gets 30 and FontSize
    * gets 38, in the order written below rather than alphabetical order.
    */
   public HashMap getIndecialMap(){
      if(this.indecialMapCache == null){
           synchronized(getClass()){
              if(this.indecialMapCache == null){
                   HashMap indecialMap = new HashMap();
                   HashMap superIndecialMap = super.getIndecialMap();
                   indecialMap.putAll(superIndecialMap);

                   int offset = superIndecialMap.size();
                   indecialMap.put("Underline", offset ++);
                   indecialMap.put("Italic", offset ++);
                   indecialMap.put("RootLabel", offset ++);
                   indecialMap.put("ExternalTitle", offset ++);
                   indecialMap.put("StrikeOut", offset ++);
                   indecialMap.put("Bold", offset ++);
                   indecialMap.put("Foreground", offset ++);
                   indecialMap.put("FontFace", offset ++);
                   indecialMap.put("FontSize", offset ++);

                   indecialMapCache = indecialMap;
              }
           }
      }
      return indecialMapCache;
   }

   private void initControls() {
      fontColor = new JetColor(this, "Foreground", Color.black);
      fontName = new JetFont(this, "FontFace", "Arial");
      // The default font size is 0.12 inch converted to the current unit; the root label defaults
      // to "Report".
      fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(0.12));
      bold = new JetBoolean(this, "Bold", false);
      italic = new JetBoolean(this, "Italic", false);
      strikeout = new JetBoolean(this, "StrikeOut", false);
      underline = new JetBoolean(this, "Underline", false);
      rootLabel = new JetString(this, "RootLabel", "Report");

      externalTitle = new JetString(this, "ExternalTitle");

      // Locks every TOC-specific property and the inherited external attributes against changes
      // from other objects.
      rootLabel.setCanChangeByOthers(false);
      fontColor.setCanChangeByOthers(false);
      Class.setCanChangeByOthers(false);
      fontName.setCanChangeByOthers(false);
      fontSize.setCanChangeByOthers(false);
      bold.setCanChangeByOthers(false);
      italic.setCanChangeByOthers(false);
      strikeout.setCanChangeByOthers(false);
      underline.setCanChangeByOthers(false);
      externalTitle.setCanChangeByOthers(false);
      externalCSSClassValue.setCanChangeByOthers(false);
      externalID.setCanChangeByOthers(false);
      externalStyle.setCanChangeByOthers(false);
      lang.setCanChangeByOthers(false);
   }

   private void initBackColor(){
   		backColor.setCanChangeByOthers(false);
   }

   private static HashVector propGrpsDescCache = null;

   /**
    * Return PropertyGroups description, or null when not editable.
    * @return HashVector
    */
   public HashVector getPropGrpsDesc(){
      // Returns null when the object is not editable; otherwise the first call builds the groups
      // and later calls return the shared cache.
      if(bEditable){
          if(propGrpsDescCache != null) return propGrpsDescCache;
          propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
          if(propGrpsDescCache == null) {
              propGrpsDescCache = new HashVector();
          }

          // Adds the text colour to the inherited Color group, then creates a Font group with the
          // six font properties.
          List l = (List) propGrpsDescCache.get("Color");
          l.add("Foreground");

          String groupName = "Font";
          List grp = new Vector(6);
          propGrpsDescCache.put(groupName, grp);

          grp.add("FontFace");
          grp.add("FontSize");
          grp.add("Bold");
          grp.add("Italic");
          grp.add("StrikeOut");
          grp.add("Underline");
          
	      // ExternalTitle joins Accessibility, and the remove and put move that group after Font.
	      String Accessibili = "Accessibility";
	      List grp4Acc = (List)propGrpsDescCache.get(Accessibili);
	      grp4Acc.add("ExternalTitle");
	      propGrpsDescCache.remove(Accessibili);
	      propGrpsDescCache.put(Accessibili, grp4Acc);

          // RootLabel gets its own General group.
          String generalName = "General";
          List grp4G = new Vector(1);
          grp4G.add("RootLabel");
          propGrpsDescCache.put(generalName, grp4G);
          
          // Drops the Geometry, Others and Excel groups, so the editor shows none of their
          // inherited properties for a TOC.
          propGrpsDescCache.remove("Geometry");
          propGrpsDescCache.remove("Others");
          propGrpsDescCache.remove("Excel");
          
          return propGrpsDescCache;
      } else {
          return null;
      }

   }  
}
