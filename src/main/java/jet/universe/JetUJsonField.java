/*
 * A field variant for JSON data that adds an ElementName property and sorts its properties into
 * named groups for display. Both constructors set the same edit flags, so objects from either
 * constructor behave alike. One static group table is built once and returned by every instance.
 */
package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUJsonField extends JetUField
{
    public JetString elementName = new JetString(this, "ElementName");
  /**
   * elementName and columnType get edit flag 0 and colName gets 3; the other constructor repeats
   * these three calls and must stay in step with this one.
   */
  public JetUJsonField() {
    elementName.setEditFlag(0);
    columnType.setEditFlag(0);
    colName.setEditFlag(3);
  }

  public JetUJsonField(String strName, String strDesc, DbColDesc coldesc) {
    // Name, description and column descriptor go to JetUField first; the flags are applied after
    // the inherited fields exist.
    super(strName, strDesc, coldesc);
    elementName.setEditFlag(0);
    columnType.setEditFlag(0);
    colName.setEditFlag(3);
  }


  /**
   * Maps each group name to a Vector of property names, eight groups in total.
   */
  private static final HashVector grpDesc = new HashVector(7);
  static {
    String grpName = null;
    Vector grpItems = null;

    // "General" puts ElementName next to the column and type properties, so the JSON element shows
    // up with the column data it feeds.
    grpName = "General";
    grpItems = new Vector(11);
    grpItems.add("Name");
    grpItems.add("Description");
    grpItems.add("GUIField");
    grpItems.add("DisplayWidth");
    grpItems.add("ElementName");
    grpItems.add("ColumnType");
    grpItems.add("SQLType");
    grpItems.add("Precision");
    grpItems.add("Scale");
    grpItems.add("Nullable");
    grpItems.add("Currency");
    grpItems.add("Array");
    grpDesc.put(grpName , grpItems);

    grpName = "TextFormat";
    grpItems = new Vector(11);
    grpItems.add("FontFace");
    grpItems.add("FontSize");
    grpItems.add("Bold");
    grpItems.add("Italic");
    grpItems.add("StrikeOut");
    grpItems.add("Underline");
    grpItems.add("Format");
    grpItems.add("AutoFit");
    grpItems.add("WordWrap");
    grpItems.add("VerticalAlignment");
    grpItems.add("HorizontalAlignment");
    grpDesc.put(grpName , grpItems);

    grpName = "Padding";
    grpItems = new Vector(4);
    grpItems.add("padding-top");
    grpItems.add("padding-bottom");
    grpItems.add("padding-left");
    grpItems.add("padding-right");
    grpDesc.put(grpName , grpItems);

    grpName = "Geometry";
    grpItems = new Vector(2);
    grpItems.add("Width");
    grpItems.add("Height");
    grpDesc.put(grpName , grpItems);

    grpName = "Color";
    grpItems = new Vector(2);
    grpItems.add("Background");
    grpItems.add("Foreground");
    grpDesc.put(grpName , grpItems);

    grpName = "Border";
    grpItems = new Vector(8);
    grpItems.add("BorderWidth");
    grpItems.add("TopLine");
    grpItems.add("BottomLine");
    grpItems.add("LeftLine");
    grpItems.add("RightLine");
    grpItems.add("Shadow");
    grpItems.add("BorderColor");
    grpItems.add("ShadowColor");
    grpDesc.put(grpName , grpItems);

    grpName = "Pattern";
    grpItems = new Vector(2);
    grpItems.add("PatternColor");
    grpItems.add("PatternStyle");
    grpDesc.put(grpName , grpItems);

    // DataMappingFile is the only property in "Others".
    grpName = "Others";
    grpItems = new Vector(1);
    grpItems.add("DataMappingFile");
    grpDesc.put(grpName , grpItems);

  }

  /**
   * Returns the shared static table, so a change made through one instance is seen by all of them.
   */
  public HashVector getPropGrpsDesc() {
    return grpDesc;
  }

  public String getInstancePrefix() {
    return "UJsonField";
  }
}
