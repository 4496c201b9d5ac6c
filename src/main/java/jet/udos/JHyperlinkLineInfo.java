/*
 * A plain mutable holder of one hyperlink text line and where it starts. The setters do no checks,
 * and the fields start as null and 0.
 */
package jet.udos;

/**
 * One line of the text of a hyperlink result and the place it starts at, in report units
 * relative to the result.
 */
public class JHyperlinkLineInfo {
    private String line;
    private int x;
    private int y;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
