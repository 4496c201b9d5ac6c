/*
 * Callback interface that a host implements so text objects can report changes and reach its AWT
 * facilities. It covers notices for the caret, fields, properties, size and background, repaint
 * and refresh requests, and access to Graphics, Toolkit and the cursor. rtfDestChanged passes the
 * host a replacement RtfDest.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;

public interface TextobjContainer {
  public void markChanged(boolean posted);
  public void caretMoved(Caret caret);
  public void fieldChanged(FieldDest srcDest);
  public void fieldChanged(FieldDest dest,
    Obj srcAttObj, String srcAttName);
  public void propChanged(String prop);
  public void statusChanged(int oldSplitAttr, int dropAttr);
  public void sizeChanged(int width, int ascent);

  public void textChanged();

  public void notifyAction();
  public void needRefresh();
  public void needResize();
  public void repaintImage();
  public void repaintImage(int x, int y, int width, int height);
  public Graphics getGraphics();
  public void setCursor(Cursor cursor);
  public void backgroundChanged(Color bgColor, String bgImgName);
  public void paint();
  public void repaint();
  public Toolkit getToolkit();
  public void fieldRemoved(FieldDest field);
  public void fieldAdded(FieldDest field);
  public void rtfDestChanged(RtfDest newDest);
  public void refreshBackImage();
}
