/*
 * Draws a percentage bar on an AWT canvas. The canvas has a bordered white track and a fill
 * proportional to percent, with the value centred as text. setPercent repaints at once through
 * getGraphics, so updates show without waiting for the AWT repaint queue. The static drawString is
 * shared text placement that callers can also use directly.
 */
package jet.client.api.misc;

import guitools.GuiUtil;
import guitools.UIResource;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class ProgressBar extends Canvas{
  int percent = 0;

  public ProgressBar() {
    setBackground(UIResource.getColor("Window Background"));
    setForeground(UIResource.getColor("Window Foreground"));
  }

  /**
   * Synchronized so that concurrent callers update percent one at a time. getGraphics returns null
   * until the canvas is displayable, and then only the value is stored.
   */
  public synchronized void setPercent(int percent) {
    this.percent = percent;
    Graphics g = getGraphics();
    if( g != null )
      paint(g);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    GuiUtil.draw3DRect(0,0,d.width,d.height,false,g);
    g.setColor(Color.white);
    g.fillRect(2,2,d.width-4,d.height-4);
    g.setColor(SystemColor.activeCaption);
    // The fill spans percent/100 of the inner width. For example, width 104 and percent 50 give
    // 50*100/100 = 50 pixels.
    g.fillRect(2,2,percent*(d.width-4)/100,d.height -4);
    // At 48 or above the fill reaches about the centred label, so the caption text colour is used
    // for contrast. Below that the text takes the bar colour on white.
    if (percent >= 48)  // 1/2
      g.setColor(SystemColor.activeCaptionText);
    else
      g.setColor(SystemColor.activeCaption);
    drawString(String.valueOf(percent)+" %",0,0,d.width,d.height,true,g);
  }

  /**
   * Places s inside the box (x, y, w, h), centred or right-aligned. The left offset is clamped to
   * 0 when the text is wider than the box.
   */
  static public void drawString(String s, int x, int y, int w, int h,boolean centre,Graphics g) {
    if (s == null) return;
    FontMetrics fm = g.getFontMetrics();
    int sw = fm.stringWidth(s);
    int sh = fm.getHeight();
    sh -= 3;

    int ox=0,oy=0;
    if( centre )
      ox = (w-sw)/2;
    else
      ox = w -sw;
    if( ox <0) ox = 0;

    // For h=20 and font height 16 (sh=13), oy=(20-13)/2+1=4, so the baseline is y+16-1=y+15. When
    // h is smaller than sh, the baseline is y+h-1 instead.
    oy = (h-sh)/2+1;
    g.drawString(s,ox+x,y+(h < sh ? h : h -oy) -1);
  }

}
