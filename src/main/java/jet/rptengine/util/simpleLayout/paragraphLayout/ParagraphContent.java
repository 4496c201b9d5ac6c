/*
 * Contract for a positioned element placed on a paragraph line: its size, position and report
 * template.
 */
package jet.rptengine.util.simpleLayout.paragraphLayout;

import jet.report.JetRptObject;

public interface ParagraphContent
{
  public abstract int getWidth();
  public abstract int getHeight();
  public abstract int getX();
  public abstract int getY();
  public JetRptObject getTemplate();
}
