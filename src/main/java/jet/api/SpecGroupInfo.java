/*
 * Holds the specified-field descriptions of a group, together with whether an "others" group is
 * kept and what it is called. info holds the entries and length counts them. The constructors and
 * setSpecifieldDes store a given array as is, while add copies into a new array one slot larger on
 * each call.
 */
package jet.api;

public class SpecGroupInfo {
    boolean includeOther;
    String othersName;
    SpecifieldDes[] info;
    int length;

    public SpecGroupInfo(SpecifieldDes tmpSpecifieldDes, boolean isOthersIncluded, String othersName) {
        includeOther = isOthersIncluded;
        this.othersName = othersName;
        // length starts at 0, so this makes a one-slot array and sets length to 1.
        info = new SpecifieldDes[++length];
        info[0] = tmpSpecifieldDes;
    }

    public SpecGroupInfo(SpecifieldDes[] tmpSpecifieldDes, boolean isOthersIncluded, String othersName) {
        includeOther = isOthersIncluded;
        this.othersName = othersName;
        info = tmpSpecifieldDes;
        length = tmpSpecifieldDes == null ? 0 : tmpSpecifieldDes.length;
    }


    public boolean getIncludeOther() {
        return includeOther;
    }
    public void setIncludeOther(boolean isIncludeOther) {
        includeOther = isIncludeOther;
    }
    public String getOthersName() {
        return othersName;
    }
    public void setOthersName(String sOthersOName) {
        othersName = sOthersOName;
    }
    /**
     * Returns the internal array itself, not a copy.
     */
    public SpecifieldDes[] getSpecifieldDes() {
        return info;
    }
    public void setSpecifieldDes(SpecifieldDes[] tmpSpecifieldDes) {
        info = tmpSpecifieldDes;
        length = tmpSpecifieldDes == null ? 0 : tmpSpecifieldDes.length;
    }
    public void add(SpecifieldDes tmpSpecifieldDes) {
        // Grows by exactly one slot per call, e.g. two entries become a three-slot array; a null
        // info is treated as empty.
        SpecifieldDes[] tmpSD = new SpecifieldDes[length + 1];
        if (info != null)
            System.arraycopy(info, 0, tmpSD, 0, length);
        tmpSD[length ++] = tmpSpecifieldDes;
        info = tmpSD;
    }
    public String toString() {
        String s = ", SpecGroupInfo[";
        // Walks info.length, which the constructors, add and setSpecifieldDes keep equal to
        // length.
        for(int i = 0; i < info.length; i ++)
            s += info[i].toString();
        s += (", IncludeOther:" + includeOther);
        s += (", OthersName:" + othersName);
        s += "]\n";
        return s;
    }
}
