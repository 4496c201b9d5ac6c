/*
 * Splits a set of bursting schemas into ordered queues. Schemas are first grouped by identical
 * bursting data set names. Each group is wrapped as Schema objects, and logically equal ones are
 * merged into Entity objects, which are sorted by bursting key length. The entities are then
 * chained greedily, so that each entity follows one it covers. Every chain becomes one
 * BurstingSchemaQueue, filled with the entities' schemas in chain order.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * 输入：将要执行Bursting的所有schema；输出：BurstingSchemaQueue数组。
 */
public class BurstingSchemaOptimized
{
	public static BurstingSchemaQueue[] optimize(BurstingSchema[] schemas)
	{
		// Null or empty input returns an empty array, never null.
		if (schemas == null || schemas.length == 0)
		{
			return new BurstingSchemaQueue[0];
		}
		// Holds one inner List per distinct data set; the first schema in each inner list is the
		// representative that later schemas are compared against.
		List list = new ArrayList(schemas.length);
		for (int i = 0; i < schemas.length; i++)
		{
			boolean needNew = true;
			for (int j = 0, len = list.size(); j < len; j++)
			{
				List sl = (List) list.get(j);
				// Data set names are compared element by element, in order and case-sensitively,
				// so {"a","b"} and {"b","a"} form separate groups.
				if (BurstingSchemaQueue.isEqualBurstingDataSet(schemas[i], (BurstingSchema) sl.get(0)))
				{
					needNew = false;
					sl.add(schemas[i]);
					break;
				}
			}
			if (needNew)
			{
				List sl = new ArrayList(schemas.length);
				sl.add(schemas[i]);
				list.add(sl);
			}
		}

		List queueList = new ArrayList(schemas.length);
		for (int i = 0, len = list.size(); i < len; i++)
		{
			List l = (List) list.get(i);
			Schema[] ss = new Schema[l.size()];
			for (int j = 0; j < ss.length; j++)
			{
				ss[j] = new Schema((BurstingSchema) l.get(j));
			}
			// Each returned List is one chain of Entity objects, and each chain becomes one queue
			// in the result.
			List[] sss = optimize(ss);
			for (int j = 0; j < sss.length; j++)
			{
				queueList.add(sss[j]);
			}
		}
		//将上一步得到的List转换为BurstingSchemaQueue[]
		BurstingSchemaQueue[] ss = new BurstingSchemaQueue[queueList.size()];
		for (int i = 0; i < ss.length; i++)
		{
			ss[i] = new BurstingSchemaQueue();
			List l = (List) queueList.get(i);//Entity
			for (int j = 0, lenj = l.size(); j < lenj; j++)
			{
				// Schemas go into the queue in chain order, and within an entity in insertion
				// order, which is the order addBurstingSchema's assertions expect.
				Entity e = (Entity) l.get(j);
				Schema[] eaes = e.getSchemas();
				for (int w = 0; w < eaes.length; w++)
				{
					ss[i].addBurstingSchema(eaes[w].getBurstingSchema());
				}
			}
		}

		return ss;
	}

	static List[] optimize(Schema[] schemas)
	{
		Entity[] entities = groupEntities(schemas);
		// coverChains starts from the last index because it recurses down to entity 0 and builds
		// the chains on the way back up.
		return coverChains(entities, entities.length - 1);
	}

	/**
	 * Builds chains for entities[0..c]. For sorted entities A, B, C: c=0 gives [[A]]; at c=1, if
	 * B.isCover(A) the result is [[A,B]], otherwise [[A],[B]]. Recursion depth equals the entity
	 * count.
	 */
	private static List[] coverChains(Entity[] entities, int c)
	{
		// Reached only when entities is empty; the public optimize never passes an empty group.
		if (c < 0)
		{
			return new ArrayList[0];
		}
		if (c == 0)
		{
			ArrayList[] lists = new ArrayList[] { new ArrayList(5) };
			lists[0].add(entities[0]);
			return lists;
		}
		else
		{
			List[] lists = coverChains(entities, c - 1);
			int len = lists.length;
			for (int j = 0; j < len; j++)
			{
				List list = lists[j];

				// Only the last entity of each chain is tested, and the first chain that matches
				// takes the entity.
				if (entities[c].isCover((Entity) list.get(list.size() - 1)))
				{
					list.add(entities[c]);
					return lists;
				}
			}

			// If no chain accepts the entity, it starts a new chain appended after the existing
			// ones.
			List[] nl = new ArrayList[lists.length + 1];
			System.arraycopy(lists, 0, nl, 0, lists.length);
			nl[lists.length] = new ArrayList(5);
			nl[lists.length].add(entities[c]);
			return nl;
		}
	}

	// groups logically equal schemas into entities, sorted by bursting key length
	private static Entity[] groupEntities(Schema[] schemas)
	{
		// Each schema joins the first entity whose representative reports isLogicEquals; otherwise
		// it starts a new entity.
		List list = new ArrayList(schemas.length);
		for (int i = 0; i < schemas.length; i++)
		{
			boolean needNew = true;
			for (int j = 0, len = list.size(); j < len; j++)
			{
				Entity l = (Entity) list.get(j);
				if (l.isLogicEquals(schemas[i]))
				{
					needNew = false;
					l.add(schemas[i]);
					break;
				}
			}
			if (needNew)
			{
				list.add(new Entity(schemas[i]));
			}
		}

		Entity[] rs = new Entity[list.size()];
		list.toArray(rs);
		// Sorts by ascending bursting key length through compareTo; Arrays.sort on objects is
		// stable, so entities of equal length keep their first-seen order.
		Arrays.sort(rs);
		return rs;
	}

	/**
	 * Groups logically equal schemas. The first schema is the representative used for equality,
	 * ordering and cover tests.
	 */
	static class Entity implements Comparable
	{
		Entity(Schema s)
		{
			schema = s;
			schemas.add(s);
		}

		Schema[] getSchemas()
		{
			Schema[] s = new Schema[schemas.size()];
			schemas.toArray(s);
			return s;
		}

		private Schema schema;
		private ArrayList schemas = new ArrayList(3);

		void add(Schema s)
		{
			schemas.add(s);
		}

		boolean isLogicEquals(Schema s)
		{
			return schema.isLogicEquals(s);
		}

		public int compareTo(Object o)
		{
			// Subtraction of the two key lengths: negative when this entity's key is shorter.
			return schema.getBurstingKeyLength() - ((Entity) o).getGroupByLength();
		}

		int getGroupByLength()
		{
			return schema.getBurstingKeyLength();
		}

		boolean isCover(Entity b)
		{
			return schema.isCover(b.schema);
		}

		public String toString()
		{
			return schema.toString();
		}

	}
}
