/*
 * Ordered list of BurstingSchemas for one bursting run. addBurstingSchema appends a schema after
 * assert checks, which run only when assertions are enabled. The checks require that the new
 * schema has the same data set names as the first queued one. They also require that every key
 * column of the last queued schema appears in the new one. The static helpers read key column
 * names and compare data set names, and the optimizer also uses them for grouping.
 */
package jet.dataengine.api;

import java.util.ArrayList;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

/**
 * 执行Bursting处理时的schema队列
 * 同一个BurstingSchemaQueue内的所有BurstingSchema都应该使用相同的BurstingDataSet，
 * 而且前一个BurstingSchema的bursting key列应该是其后一个BurstingSchema的bursting key列的子集。
 */
public class BurstingSchemaQueue
{
	/**
	 * 向队列尾部追加BurstingSchema
	 * @param schema 整个报表的bursting需求spec。bursting输出结果的详细度须按顺序递增
	 */
	public void addBurstingSchema(BurstingSchema schema)
	{
		check(schema);
		schemas.add(schema);
	}

	private void check(BurstingSchema schema)
	{
		// The first schema is accepted without checks.
		if(schemas.isEmpty())
		{
			return;
		}

		BurstingSchema bs = (BurstingSchema)schemas.get(0);
		assert isEqualBurstingDataSet(bs, schema) :	"Different BurstingDataSet can not put in one BurstingSchemaQueue";

		BurstingSchema lastbs = (BurstingSchema)schemas.get(schemas.size() - 1);
		// Only the immediately preceding schema is compared, so the subset rule is enforced
		// between neighbours.
		assert isKeySubset(lastbs, schema);
	}

	private boolean isKeySubset(BurstingSchema l, BurstingSchema c)
	{
		String[] les = getBurstingKey(l);
		String[] ces = getBurstingKey(c);
		// Case-insensitive containment: l={"Region"} and c={"region","city"} gives true. An empty
		// key on l always gives true.
		for (int i = 0; i < les.length; i++)
		{
			boolean finded = false;
			for (int j = 0; j < ces.length; j++)
			{
				if (les[i].equalsIgnoreCase(ces[j]))
				{
					finded = true;
				}
			}
			if (!finded)
			{
				return false;
			}
		}
		return true;
	}

	public BurstingSchema[] getBurstingSchemaQueue()
	{
		BurstingSchema[] s = new BurstingSchema[schemas.size()];
		schemas.toArray(s);
		return s;
	}

	/**
	 * 返回此 bursting 的key names
	 */
	public static String[] getBurstingKey(BurstingSchema schema)
	{
		RecipientMappingIdentifier[] recipientKeyList = schema.getBurstingRecipientSchema().getRecipientMappingIdentifiers();
		String[] recipentKeys = new String[recipientKeyList.length];
		for (int i = 0; i < recipientKeyList.length; i++)
		{
			recipentKeys[i] = recipientKeyList[i].getBurstingKeyColumn();
		}
		return recipentKeys;
	}

	/**
	 * 返回两个BurstingSchema是否使用相同的BurstingDataSet
	 */
	public static boolean isEqualBurstingDataSet(BurstingSchema schema1, BurstingSchema schema2)
	{
		String[] bs = schema1.getBurstingDataSetNames();
		String[] lbs = schema2.getBurstingDataSetNames();
		if(bs.length != lbs.length)
		{
			return false;
		}
		// Requires the same length, the same order and exact case; {"a","b"} and {"b","a"} are not
		// equal.
		for(int i = 0; i < lbs.length; ++i)
		{
			if(!bs[i].equals(lbs[i]))
			{
				return false;
			}
		}
		return true;
	}

	private ArrayList schemas = new ArrayList();
}
