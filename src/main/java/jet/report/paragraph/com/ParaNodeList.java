/*
 * Declares a list of ParaNode objects used both as a stack through push, pop and peek and as an
 * indexed list with insert, removal, search and backup.
 */
package jet.report.paragraph.com;

public interface ParaNodeList {

    public ParaNode pop();

    public ParaNode peek();

    public void push(ParaNode Node);

    public ParaNode item(int index);

    public void insert(int index, ParaNode Node);

    public void removeAt(int index);

    public void remove(ParaNode Node);

    public int size();

    public void clear();

    public boolean isEmpty();

    public ParaNodeList backup();

    public int indexOf(ParaNode node);
}
