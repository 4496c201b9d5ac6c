package jet.report.paragraph.com;

//This is a paragraph node which save paragraph's style information
//For TrunkNode, it can join LeafNode and TrunkLeaf
public interface ParaStyleNode extends ParaTrunkNode {

    public NStyle setStyle(NStyle nstyle);

    public NStyle setStyleValue(NStyleValue styleValue);

    /**
     * The type, name and value of the node's style can also be read directly through the methods
     * below.
     */
    public NStyle getStyle();

    public int getStyleType();

    public String getStyleName();

    public NStyleValue getStyleValue();

    public String getStyleStringValue();
}
