/*
 * Contract for one laid-out paragraph line: its elements and two height measures.
 */
package jet.rptengine.util.simpleLayout.paragraphLayout;

import java.util.Vector;

public interface ParagraphSimpleLine
{
  public abstract int getLineHeight();
  public abstract int getMaxLineHeight();
  public abstract Vector getElements();
  }
