/*
 * Declares the root of a paragraph node tree, adding a position-aware indexOf.
 */
package jet.report.paragraph.com;

public interface ParaRootNode extends ParaTrunkNode {

    public int indexOf(ParaNode ln, int position);

}
