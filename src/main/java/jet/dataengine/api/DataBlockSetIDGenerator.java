package jet.dataengine.api;

/**
 * 获取DataBlockSet id的类
 */
public class DataBlockSetIDGenerator
{
	private int nextId = 1;

	/**
	 * 获得下一次使用的id
	 * @return 下次使用id
	 */
	public synchronized int getNextID()
	{
		return  nextId++;
	}

	/**
	 * 获取当前ID
	 */
	public int getCurrentID()
	{
		// An unsynchronized read of the id the next getNextID call will return; it starts at 1.
		return  nextId;
	}
}
