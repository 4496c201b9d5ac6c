package jet.api;

/**
 * A list of UnionInfo entries kept in QueryInfo's storage.
 */
public class UnionInfos extends QueryInfo
{
    /**
     * UnionInfos's constructor
     */
    public UnionInfos()
    {
        super();
    }

    /**
     * UnionInfos's constructor
     *
     * @param size
     */
    public UnionInfos(int size)
    {
        super(size);
    }

    /**
     * @param unionInfo
     */
    public void addUnionInfo(UnionInfo unionInfo)
    {
        super.add(unionInfo);
    }

    /**
     * @param unionInfo
     * @param index
     * @return boolean
     */
    public boolean insertUnionInfo(UnionInfo unionInfo, int index)
    {
        return super.insert(unionInfo, index);
    }

    /**
     * @param index
     * @return UnionInfo
     */
    public UnionInfo getUnionInfo(int index)
    {
        // The stored element is cast. An element of another type throws ClassCastException.
        return (UnionInfo)getInfo(index);
    }

    /**
     * returns array of UnionInfo instance
     *
     * @return array of UnionInfo instance
     */
    public UnionInfo[] getUnionInfos()
    {
        // Copies into a typed array. A stored element that is not a UnionInfo makes arraycopy
        // throw ArrayStoreException.
        Object[] temp = getInfos();
        UnionInfo[] unionInfos = new UnionInfo[temp.length];
        System.arraycopy(temp, 0, unionInfos, 0, unionInfos.length);
        return unionInfos;
    }
}
