package jet.report.paragraph.com;

import java.util.Hashtable;

//This is a paragraph node which save paragraph's text information
public interface ParaTextNode extends ParaNode {

    public String substring(int start, int end);

    public String substring(int start);

    public void appendString(String text);

    /**
     * Unlike appendString, this replaces the whole text of the node.
     */
    public void setNewText(String newText);

    public String getNodeText();

    /**
     * Returns a Hashtable, which rejects null keys and null values.
     */
    public Hashtable getNodeStyles();

    /**
     * recount the start,end index, then set its additional info.
     *
     * @return: the result returns false, it expresses that it is a module of replace field.
     * no style collection
     */
    public boolean correctSEIndex();
}
