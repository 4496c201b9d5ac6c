/*
 * Record source contract: reset, and fetch returning a DbRecordable.
 */
package jet.util;

public interface DbDatasourceable
{
	void reset();
	
	DbRecordable fetch();
}
