package jet.api;

/**
 * A query name together with its unionAll flag.
 */
public class UnionInfo
{
    String queryName;
    boolean unionAll;

    /**
     * UnionInfo's constructor
     */
    public UnionInfo()
    {
    }

    /**
     * UnionInfo's constructor
     *
     * @param queryName
     * @param unionAll
     */
    public UnionInfo(String queryName, boolean unionAll)
    {
        this.queryName = queryName;
        this.unionAll = unionAll;
    }

    /**
     * Returns the queryName.
     *
     * @return String
     */
    public String getQueryName()
    {
        return queryName;
    }

    /**
     * Returns the unionAll.
     *
     * @return boolean
     */
    public boolean getUnionStatus()
    {
        // Returns the unionAll flag.
        return unionAll;
    }

    /**
     * Sets the queryName.
     *
     * @param queryName
     *            The queryName to set
     */
    public void setQueryName(String queryName)
    {
        this.queryName = queryName;
    }

    /**
     * Sets the unionAll.
     *
     * @param unionAll
     *            The unionAll to set
     */
    public void setUnionStatus(boolean unionAll)
    {
        this.unionAll = unionAll;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        // Query names are compared ignoring case, and the unionAll flags must also match.
        if (o == this)
            return true;
        if (o instanceof UnionInfo)
        {
            UnionInfo other = (UnionInfo)o;
            return other.queryName.equalsIgnoreCase(queryName) && other.unionAll == unionAll;
        }

        return false;
    }
}
