/*
 * Pairs a BurstingSchema with its key list, taken from BurstingSchemaQueue.getBurstingKey, and
 * compares schemas by key set alone, ignoring order. isCover tells whether another schema's keys
 * are a strict subset, and isLogicEquals tells whether the two key sets are the same size with
 * matching members.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * 表示一个Bursting Schema
 *
 */
class Schema
{
	private final String[] keys;
	
	private BurstingSchema burstingSchema;
	
	/**
	 * 构造方法
	 */
	Schema(BurstingSchema bs)
	{
		this.burstingSchema = bs;
		this.keys = BurstingSchemaQueue.getBurstingKey(bs);
	}
	/**
	 * 得到相应的 BurstingSchema
	 * @return bursting Schema
	 */
	BurstingSchema getBurstingSchema()
	{
		return burstingSchema;
	}
	/**
	 * 取得key的长度
	 */
	int getBurstingKeyLength()
	{
		return keys.length;
	}
	
	/**
	 * 判断是否被包含（是否为子分信）
	 * <P>
	 * 主分信的key必须被所有子分信包含
	 * 
	 * @return 当 another 能作为 this 的子分信时，返回true
	 */
	boolean isCover(Schema another)
	{
		// Only a schema with strictly more keys can cover another, so equal-length sets never do.
		if (this.keys.length <= another.getBurstingKeyLength())
			return false;

		// Example: [a,b,c] covers [b,a] but not [a,d], because d is absent.
		for (int i = 0, n = another.keys.length; i < n; i++)
		{
			boolean contained = false;
			for (int j = 0, m = this.keys.length; j < m; j++)
			{
				if (another.keys[i].equals(this.keys[j]))
				{
					contained = true;
					break;
				}
			}
			if (!contained)
				return false;
		}
		return true;
	}
	/**
	 * 判断两个schema的逻辑关系（只看key）
	 * <P>
	 * 这里不考虑顺序，即 [a,b] 和 [b,a] 逻辑上相等
	 */
	boolean isLogicEquals(Schema another)
	{
		// The sets need the same count, and each key here must be found in the other by equals, in
		// any position.
		if (this.keys.length != another.getBurstingKeyLength())
			return false;
		for (int i = 0, n = this.keys.length; i < n; i++)
		{
			boolean contained = false;
			for (int j = 0; j < n; j++)
			{
				if (this.keys[i].equals(another.keys[j]))
				{
					contained = true;
					break;
				}
			}
			if (!contained)
				return false;
		}
		return true;
	}
	/**
	 * 只输出 key 的列表
	 */
	@Override
	public String toString()
	{
		switch (this.keys.length)
		{
		case 0:
			return "[]";
		case 1:
			StringBuffer buf = new StringBuffer();
			buf.append('[');
			buf.append(keys[0]);
			buf.append(']');
			return buf.toString();
		// Keys are joined with ", ", so two keys print as [a, b].
		default:
			buf = new StringBuffer();
			buf.append('[');
			buf.append(keys[0]);
			for (int i = 1; i < keys.length; i++)
				buf.append(", ").append(keys[i]);
			buf.append(']');
			return buf.toString();
		}
	}
}
