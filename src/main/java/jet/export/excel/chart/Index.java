/*
 * Pairs a sub-report index with a template index; equal when both match, hashed by their sum, so
 * (1, 2) and (2, 1) share a hash yet differ.
 */
package jet.export.excel.chart;

class Index
{
    int subIndex, tempIndex;

    Index(int sub, int temp)
    {
        subIndex = sub;
        tempIndex = temp;
    }

    public int hashCode()
    {
        return subIndex + tempIndex;
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof Index) {
            return sameIndex((Index)obj);
        } else {
            return false;
        }
    }

    private boolean sameIndex(Index index1)
    {
        if (subIndex != index1.subIndex) {
            return false;
        } else {
            return tempIndex == index1.tempIndex;
        }
    }
}
