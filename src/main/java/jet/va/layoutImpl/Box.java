/*
 * Holds a mutable rectangle as four public int fields that callers may change directly after
 * construction; toString prints all four.
 */
package jet.va.layoutImpl;

/**
 * The box text is laid out in: its place and size in report units.
 */
public class Box
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Box(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String toString()
    {
        return "Box[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
    }
}
