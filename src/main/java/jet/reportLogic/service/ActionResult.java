/*
 * Holds an operation code and a data-level bit set for one named object, and folds a later result
 * for the same object and class into it.
 */
package jet.reportLogic.service;

public abstract class ActionResult
{
	protected int operation;

	protected int dataLevel;

	public abstract String getObjectName();

	public int getOperation()
	{
		return operation;
	}

	public int getDataLevel()
	{
		return dataLevel;
	}

	public void merge(ActionResult cur_result)
	{
		if(!cur_result.getClass().getName().equals(this.getClass().getName()))
			return;

		String cur_result_obj = cur_result.getObjectName();

		if (this.getObjectName().equals(cur_result_obj))
		{
			// Operation 2 outranks all, then 1, both returning before levels merge; otherwise
			// levels are OR'd, so 1 and 4 give 5.
			if (this.operation == 2
					|| cur_result.getOperation() == 2)
			{
				this.operation = 2;
				return;
			}
			else if (this.operation == 1
					|| cur_result.getOperation() == 1)
			{
				this.operation = 1;
				return;
			}
			else if ((this.operation == 4)
					&& (cur_result.getOperation() == 3))
			{
				this.operation = 3;
			}

			this.dataLevel = this.dataLevel | cur_result.getDataLevel(); 
		}
	}
}
