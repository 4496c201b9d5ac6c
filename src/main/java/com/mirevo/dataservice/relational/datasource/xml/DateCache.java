/*
 * Caches parsed dates by their source string in a fixed-size ring: put fills slots in order and,
 * once every slot is used, overwrites from slot 0 onward, while getValue scans only the filled
 * slots.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.util.Date;

public class DateCache
{
	private int capacity = 100;

	private Date[] values;

	private String[] keys;

	private int nextIndex = 0;

	private int count = 0;


	DateCache()
	{
		this.values = new Date[this.capacity];
		this.keys = new String[this.capacity];
	}


	DateCache(int capacity)
	{
		this.capacity = capacity;
		this.values = new Date[capacity];
		this.keys = new String[capacity];
	}


	public void put(String key, Object value)
	{
		this.check();

		this.keys[this.nextIndex] = key;
		this.values[this.nextIndex] = (Date) value;

		this.nextIndex++;
		this.count++;
	}


	private void check()
	{
		// The wrap happens when the next put arrives; with capacity 100, the 101st put reuses slot
		// 0, and count is pinned so size() stays at capacity.
		if (this.nextIndex == this.capacity)
		{
			this.count = this.capacity;
			this.nextIndex = 0;
		}
	}


	public int size()
	{
		if (this.count < this.capacity)
		{
			return this.count;
		}
		else
		{
			return this.capacity;
		}
	}


	public Date getValue(String key)
	{
		int size = this.size();

		for (int i = 0; i < size; i++)
		{
			// Keys are not deduplicated, so the lowest slot holding the key wins.
			if (key.equals(this.keys[i]))
			{
				return this.values[i];
			}
		}

		return null;
	}

}
