/*
 * Declares the operations a group breaker offers on a record: order value, last order value, group
 * name, other name, discard test.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public interface GroupBreaker {
    public DbValue execOrderValue(Record rec);
    public DbValue getLastOrderValue();
    public DbValue execGroupName(Record rec);
    public String otherName();
    public boolean isDiscard(Record rec);
}
