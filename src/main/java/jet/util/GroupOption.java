/*
 * Holds a sort key and sort order plus an optional branch name; the fields are public and mutable,
 * and branchName stays null unless the three-argument constructor or the setter supplies it.
 */
package jet.util;

public class GroupOption {
    public String sortBy;

    public int sortOrder;

    public String branchName = null;

    public GroupOption(String sortBy, int sortOrder) {
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
    }

    public GroupOption(String sortBy, int sortOrder, String branchName) {
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
        this.branchName = branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchName() {
        return branchName;
    }

}
