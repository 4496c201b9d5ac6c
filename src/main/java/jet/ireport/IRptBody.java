/*
 * A report body: a data container that also lists the data sets it uses.
 */
package jet.ireport;

import java.util.List;

public interface IRptBody extends IDataContainer{
	List getUsedDataSet();	
}
