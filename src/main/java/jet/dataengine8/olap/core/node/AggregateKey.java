/*
 * Lookup key contract. Each implementation fills only the getters that match its shape and returns
 * -1 or null from the others.
 */
package jet.dataengine8.olap.core.node;

public interface AggregateKey
{
    // 1Levelのキーを取得する。
    public  long getKey();

    // 2Levelの上位キーを取得する。
    public  long getUpperKey();

    // 2Levelの下位キーを取得する。
    public  long getLowerKey();

    // 2Level以外のキーを取得する。
    public long[] getKeys();

    public boolean equals(Object obj);
}
