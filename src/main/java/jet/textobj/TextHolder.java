/*
 * Abstract holder for a character object with a start position and size; all line-metric getters
 * default to zero.
 */
package jet.textobj;

abstract public class TextHolder extends Holder {
  public Obj chr;
  public int startPos;
  public int chrSize;
  public int getBaseline() {return 0;}
  public int getUnderlineWidth() {return 0;}
  public int getStrikeline() {return 0;}
  public int getStrikelineWidth() {return 0;}
  public int getSelfStrikeline() {return 0;}
}
