/*
 * Collects three sets of parameter names for a link: names that need a value provided, names that
 * receive a value, and names that return one. Each list is created on its first add, keeps
 * insertion order and ignores repeats. The getters hand back copies, or null when nothing was
 * added.
 */
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.List;

public class SubLinkParamInfo
{
    private ArrayList provideValueParamNames;
    private ArrayList receiveValueParamNames;
    private ArrayList returnValueParamNames;

    /**
     * Stores a param name which needs a value to be provided, ignoring
     * duplicates
     */
    public void addProvideValueParamName(String paramName)
    {
        // The list stays null until the first name arrives, so an instance that is never used
        // allocates nothing.
        if (provideValueParamNames == null)
            provideValueParamNames = new ArrayList();
        // contains compares with equals, so the same name added twice is stored once; a null name
        // is also stored at most once.
        if (!provideValueParamNames.contains(paramName))
            provideValueParamNames.add(paramName);
    }

    /**
     * Stores a param name which receives a value, ignoring duplicates
     */
    public void addReceiveValueParamName(String paramName)
    {
        if (receiveValueParamNames == null)
            receiveValueParamNames = new ArrayList();
        if (!receiveValueParamNames.contains(paramName))
            receiveValueParamNames.add(paramName);
    }

    /**
     * Stores a param name which returns a value, ignoring duplicates
     */
    public void addReturnValueParamName(String paramName)
    {
        if (returnValueParamNames == null)
            returnValueParamNames = new ArrayList();
        if (!returnValueParamNames.contains(paramName))
            returnValueParamNames.add(paramName);
    }

    public List getProvideValueParamNames()
    {
        // Returns null rather than an empty list when no name was added. A non-null result is a
        // fresh copy, so a caller that edits it leaves the stored names unchanged.
        return (provideValueParamNames == null || provideValueParamNames.isEmpty())
            ? null
            : new ArrayList(provideValueParamNames);
    }

    public List getReceiveValueParamNames()
    {
        return (receiveValueParamNames == null || receiveValueParamNames.isEmpty())
            ? null
            : new ArrayList(receiveValueParamNames);
    }

    public List getReturnValueParamNames()
    {
        return (returnValueParamNames == null || returnValueParamNames.isEmpty())
            ? null
            : new ArrayList(returnValueParamNames);
    }
}
