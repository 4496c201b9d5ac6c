/*
 * Receives drags of four margins named top, left, bottom and right, each as three calls (prepare,
 * drag and over-drag) that carry the margin position and return a boolean.
 */
package guitools.toolkit;

public interface RulerMarginListener {

    public boolean prepareDragTopMargin(int pos) ;
    public boolean dragTopMargin(int pos) ;
    public boolean overDragTopMargin(int pos) ;
    public boolean prepareDragLeftMargin(int pos) ;
    public boolean dragLeftMargin(int pos) ;
    public boolean overDragLeftMargin(int pos) ;
    public boolean prepareDragBottomMargin(int pos) ;
    public boolean dragBottomMargin(int pos) ;
    public boolean overDragBottomMargin(int pos) ;
    public boolean prepareDragRightMargin(int pos) ;
    public boolean dragRightMargin(int pos) ;
    public boolean overDragRightMargin(int pos);
}
