/*
 * Custom media paper that also holds a display name, starts with value -1, and always answers
 * false from isWell.
 */
package jet.export.print;

import jet.bean.CustomMediaPaper;

class CustomerPaper extends CustomMediaPaper
{

    private String paperName;

    CustomerPaper()
    {
        value = -1;
    }

    void setPaperName(String name)
    {
        paperName = name;
    }

    String getPaperName()
    {
        return paperName;
    }

    public boolean isWell()
    {
        return false;
    }
}
