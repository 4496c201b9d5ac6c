/*
 * Hyperlink value holding a target string, an integer type and an optional tooltip. Its binary
 * form is an int type, the UTF target, then a flag, followed by the tooltip only when the flag is
 * true. load reads exactly that layout, and skip consumes it.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.export.excel.api.HyperLink;

public class Link implements HyperLink {
  private String linkStr;
  private int type;
  private String tooltip;

  public Link(String link, int type) {
    linkStr = link;
    this.type = type;
  }

  /**
   * Package-private constructor that leaves every field unset until load fills it.
   */
  Link() {}

  public void setTooltip(String toolTip) {
    tooltip = toolTip;
  }

  public String getLinkStr() {
    return linkStr;
  }

  public int getType() {
    return type;
  }

  void dump(DataOutput dos) throws IOException {
    dos.writeInt(type);
    dos.writeUTF(linkStr);
    if (tooltip != null) {
      dos.writeBoolean(true);
      dos.writeUTF(tooltip);
    } else
      dos.writeBoolean(false);
  }

  void load(DataInput dis) throws IOException {
    type = dis.readInt();
    linkStr = dis.readUTF();
    if (dis.readBoolean())
      tooltip = dis.readUTF();
  }

  static void skip(DataInput dis) throws IOException {
    /* int type = */dis.readInt();
    /* String link = */dis.readUTF();
    if (dis.readBoolean())
      /* String tooltip = */dis.readUTF();
  }

  public String getLinkString() {
    return linkStr;
  }

  public String getToolTip() {
    return tooltip;
  }
}
