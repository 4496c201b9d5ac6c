/*
 * Holds BitKeys in a list of 2048-slot blocks, so index i lives in block i>>11 at slot i & 0x7ff,
 * and a block must exist through increaseCapacity before append writes into it. Externalization
 * carries only size, while writeData and readData stream a chosen index range of keys, and
 * readData first creates any missing or cleared blocks.
 */
package jet.dataengine8.olap.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class BitKeyArray implements Externalizable{
	private static final long serialVersionUID = 62019791021L;
	ArrayList keys = new ArrayList(); 
	int size = 0;
	
	// keys are stored in blocks of 2048 entries
	public void append(int i, BitKey key)
	{
		// Example: i = 5000 gives block 2 and slot 904.
		int block = i>>11;
		BitKey[] b = (BitKey[]) keys.get(block);
		b[i & 0x7ff] = key;
	}
	
	public void increaseCapacity()
	{
		keys.add(new BitKey[2048]);
	}
	
	public ArrayList getKeys()
	{
		return keys;
	}
	
	public BitKey getKey(int i)
	{
		return ((BitKey[]) keys.get(i>>11))[i & 0x7ff];
	}
	
	public void clearValueBlock(int block)
	{
		// A cleared block makes getKey on its indexes fail until readData creates the block again.
		keys.set(block, null);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(size); //该数组的实际长度
	}
	
	public void writeData(ObjectOutput out, int startIndex, int count) throws IOException
	{
		for(int i=startIndex; i<startIndex + count; i++){
			out.writeObject(getKey(i));
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		size = in.readInt();
	}
	
	public void readData(ObjectInput in, int startIndex, int count) throws IOException, ClassNotFoundException 
	{
		int start = startIndex>>11;
		// The end block comes from startIndex+count, one past the last index, so a range ending
		// exactly on a block boundary also allocates the following block.
		int end = (startIndex+count)>>11;
		for(int i=start; i<=end; i++){
			if(i>=keys.size()){
				this.increaseCapacity();
			}
			if(keys.get(i) == null)
				keys.set(i, new BitKey[2048]);
		}
		
		for(int i=startIndex; i<startIndex+count; i++)
			this.append(i, (BitKey) in.readObject());
	}

}
