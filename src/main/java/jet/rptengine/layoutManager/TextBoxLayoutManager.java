/*
 * Flow layout manager for text boxes that holds a group tree, stored by set_groupTree and returned
 * by getGroupTree; finish and breaking do nothing, and isUpdateable returns false.
 */
package jet.rptengine.layoutManager;

import jet.dataengine.api.Group;
import jet.exception.UserException;

public class TextBoxLayoutManager extends BasicFlowLayoutManager {

    private int index = 0;

    private Group groupTree;

    public TextBoxLayoutManager() {

    }

    public void set_groupTree(Group grouptree) {
        this.groupTree = grouptree;
    }

    public boolean isUpdateable() {
        return false;
    }

    @Override
    public void finish() {
    }

    public void breaking() throws UserException {
    }

    @Override
    public Group getGroupTree() {
        return this.groupTree;
    }
}
