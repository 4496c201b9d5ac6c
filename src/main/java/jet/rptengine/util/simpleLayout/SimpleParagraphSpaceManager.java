/*
 * Holds a layout area's width and height, and exposes the width that line layout uses as its
 * available line width.
 */
package jet.rptengine.util.simpleLayout;

public class SimpleParagraphSpaceManager
{
    private int usedSpaceWidth ;
    private int spaceHeight ;
    public SimpleParagraphSpaceManager(int width,int height)
    {
      this.usedSpaceWidth=width;
      this.spaceHeight =height;

    }

    public int getUsedSpaceWidth()
    {
      return  usedSpaceWidth;
    }
}
