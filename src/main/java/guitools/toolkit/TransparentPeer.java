package guitools.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component that is painted on a <code>TPaintBoard</code>, with its
 * z-order and coordinate mapping to the board.
 */
public interface TransparentPeer {
  boolean hasEraser();

  void setEraser(boolean b);

  void repaintImage();

  void repaintImage(int x, int y, int w, int h);

  TPaintBoard getPaintBoard();

  void bringToTop();

  boolean isFront();

  boolean isBack();

  void toZOrderPos(int pos);

  void toFront();

  void  toBack();

  void  forward();

  void  backward();

  /**
   * The Point and Rectangle overloads change their argument in place; the others return new
   * values.
   */
  Point mapToBoard(int x, int y);

  void mapToBoard(Point pos);

  Rectangle mapToBoard(int x, int y, int w, int h);

  void mapToBoard(Rectangle dst);

  Point mapLocToBoard();

  Rectangle mapBoundsToBoard();

  Point mapToComp(int x, int y);

  void mapToComp(Point pos);

  Rectangle mapToComp(int x, int y, int w, int h);

  void mapToComp(Rectangle dst);

}
