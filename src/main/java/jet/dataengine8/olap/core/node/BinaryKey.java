/*
 * Int-array key. Equality treats missing trailing elements as zeros, so [5] equals [5, 0]. The
 * hash adds 31 times each element, so zero elements leave it unchanged and it stays consistent
 * with that equality. Factory builds a one-element key. Serialization writes the int array as one
 * object and reads it back the same way.
 */
package jet.dataengine8.olap.core.node;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Comparator;

public class BinaryKey implements Comparator, Externalizable {
	
	static public abstract class Factory {
		static public BinaryKey makeBinaryKey(int key) {
			BinaryKey k = new BinaryKey(1);
			k.setValue(new int[] {key});
			return k;
		}		
	}
	
	private int[] value;

	/**
	 * Externalizable deserialization needs a public no-arg constructor. value stays null until
	 * readExternal or setValue runs.
	 */
	public BinaryKey() {
	}

	public BinaryKey(int size) {
		value = new int[size];
	}
	
	/**
	 * Maps the mask's bits, lowest first, onto the set bits of each value, and clears any set bit
	 * that draws a 0 or finds the mask used up. The mask string m is consumed across all values,
	 * not reset for each one. Example: mask 0b101 and vals {0b11} give value 1 (low bit kept, next
	 * bit drawn as 0), and "1" is left for the next value. Once m is empty, each later value
	 * becomes 0.
	 */
	public BinaryKey(int mask, int[] vals) {
		value = new int[vals.length];
		String m = Integer.toBinaryString(mask);
		
		for (int i=0; i<vals.length; i++) {
			char[] c = Integer.toBinaryString(vals[i]).toCharArray();
			String mm = "";
			for (int j=c.length-1; j>=0; j--) {
				if (c[j]=='1' && m.length()>0) {
					mm=m.substring(m.length()-1, m.length())+mm;
					m=m.substring(0, m.length()-1);
				}
				else mm = "0"+mm;
				if (m.equals("")) break;
			}
			value[i] = vals[i] & Integer.parseInt(mm, 2);
		}
	}

	public int[] getValue() {
		return value;
	}

	public void setValue(int[] value) {
		this.value = value;
	}
	
	public int hashCode() {
		int k=31;
		int h = 0;
		
		for (int i=0; i<value.length; i++) {
			h += k*value[i];
		}
		return h;
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof BinaryKey)) return false;
		
		BinaryKey k = (BinaryKey)o;
		int l = Math.min(value.length, k.value.length);
		for (int i=0; i<l; i++) 
			if (value[i] != k.value[i])	return false;
		
		if (value.length > k.value.length) {
			for (int i=l; i<value.length; i++)
				if (value[i] != 0) return false;
		}
		else if (k.value.length > value.length) {
			for (int i=l; i<k.value.length; i++)
				if (k.value[i] != 0) return false;
		}
		return true;
	}

	/* (非 Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		return 0;
	}
	
	/**
	 * Copies the array, unlike setValue and the getter, which share it.
	 */
	public BinaryKey copy() {
		BinaryKey k = new BinaryKey(0);
		k.value = new int[value.length];
		for (int i=0; i<value.length; i++)
			k.value[i] = value[i];
		return k;
	}

	/* (非 Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(value);
	}

	/* (非 Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		value = (int[])in.readObject();
	}
	
}
