/*
 * One bursting unit: an id, a key record, its recipients, one DataBlock per data set and the
 * schema name. Units form a chain through next. A consumer blocks in getNext until a producer
 * calls setNext. close closes every data block.
 */
package jet.dataengine.api;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;

public class DataBlockSet
{
	DSLog log = DSLog.getDSLog(DataBlockSet.class.getName());
	private final int id;
	private final JRecord key;
	private final Recipient[] recipients;
	private final DataBlock[] dataBlocks;
	private volatile DataBlockSet next;
	private String burstingSchemaName;

	public DataBlockSet getNext() throws DSException
	{
		synchronized (this)
		{
			// The loop re-checks after each wakeup; an interrupt is turned into DSException key 0.
			while (next == null)
			{
				try
				{
					this.wait();
				}
				catch (InterruptedException e)
				{
					throw new DSException(0);
				}
			}
		}
		return next;
	}

	public void setNext(DataBlockSet next)
	{
		synchronized (this)
		{
			this.next = next;
			// notifyAll wakes every thread waiting in getNext on this object.
			notifyAll();
		}
	}

	public DataBlockSet(int id, JRecord key, Recipient[] recipients, DataBlock[] dataBlockes, String burstingSchemaName)
	{
		this.id = id;
		this.key = key;
		this.recipients = recipients;
		this.dataBlocks = dataBlockes;
		this.burstingSchemaName = burstingSchemaName;
	}

	public DataBlock[] getDataBlocks()
	{
		return dataBlocks;
	}

	public int getId()
	{
		return id;
	}

	public JRecord getKey()
	{
		return key;
	}

	public String getKeyStr()
	{
		StringBuffer sb = new StringBuffer();
		DbValue[] vals = key.getValueArray();
		// Values are joined with '_': 7 and East give "7_East", and an empty key gives "".
		for(int i = 0; i < vals.length; i++)
		{
			sb.append(vals[i].toString());
			if(i < vals.length - 1)
			{
				sb.append('_');
			}
		}
		return sb.toString();
	}

	public Recipient[] getRecipients()
	{
		return recipients;
	}

	/**
	 * 释放资源，清理磁盘空间等
	 */
	public void close()
	{
		log.debug("realease DataBlockSet id = ["+this.id+"]");
		for(int i = 0 ; i<dataBlocks.length; i++)
		{
			dataBlocks[i].close();
		}
	}

	public String getBurstingSchemaName()
	{
		return burstingSchemaName;
	}
	

}
