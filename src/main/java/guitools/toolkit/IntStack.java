/*
 * A growable int stack over an array that starts with 8 slots, where index is the top slot and -1
 * means empty. It also offers list-style indexed get, set, insert and remove. push and
 * insertElementAt double the array when it is full before writing. clone copies the live elements
 * into a new array of the same length, and equals compares size and then each element.
 */
package guitools.toolkit;

import java.util.EmptyStackException;

public class IntStack implements Cloneable{
	int value[] = new int[8];
	int index=-1;
	
	public final int push(int item) {
		// Grows first so index+1 fits: pushing a ninth item (index 7) doubles the array to 16.
		resize(false);
		value[++index] = item;
		return item;
	}

	public final synchronized int pop() {
		if (index == -1)
			throw new EmptyStackException();
		resize(true);
		return index>-1?value[index--]:value[0];
	}
	
	public final synchronized void pop(int count){
		// Dropping more items than the stack holds throws EmptyStackException.
		if(count>(index+1))
			throw new EmptyStackException();
		index-=count;
		resize(true);
	}
	public final synchronized int peek() {
		if (index == -1)
			throw new EmptyStackException();
		return value[index];
	}

	public final void clear(){
		index=-1;
	}
	public final boolean empty() {
		return index == -1;
	}
	
	public final int getSize(){
		return index+1;
	}
	
	public final synchronized int elementAt(int i) {
		// An index above the top throws; a negative index fails on the array and is rethrown with
		// a "< 0" message.
		if(i>index)
			throw new ArrayIndexOutOfBoundsException(i+" >= "+index);
		try{
			return value[i];
		}catch(ArrayIndexOutOfBoundsException e){
			throw new ArrayIndexOutOfBoundsException(i+" < 0");
		}
	}

	public final synchronized void setElementAt(int e, int i){
		if(i>index)
			throw new ArrayIndexOutOfBoundsException(i+" >= "+index);
		value[i]=e;
	}
	
	public final synchronized void removeElementAt(int pos){
		if(pos>index)
			throw new ArrayIndexOutOfBoundsException(pos+" >= "+index);
			
		if(pos<0)
			throw new ArrayIndexOutOfBoundsException(pos);
			
		// Shifts the elements above pos down and zeroes the old top: [1,2,3] minus pos 0 gives
		// [2,3].
		int c = index-pos;
		if(c>0){
			System.arraycopy(value, pos+1, value, pos, c);
		}
		value[index]=0;
		index--;
		resize(true);
	}
	
	public final synchronized void insertElementAt(int e, int i){
		// i may equal the size to append; [1,2] with 9 inserted at 1 shifts 2 up and gives
		// [1,9,2].
		if(i>(index+1)){
			throw new ArrayIndexOutOfBoundsException(i+" > "+index);
		}
		resize(false);
		System.arraycopy(value,i,value,i+1, index-i+1);
		value[i] = e;
		index++;
	}

	public synchronized Object clone() {
	    try {
		IntStack newObj = (IntStack) super.clone();
		newObj.value = new int[value.length];
		if(index>=0)
		System.arraycopy(value, 0,newObj.value,0,index+1);
		return newObj;
	    } catch (CloneNotSupportedException e) {
		// this shouldn't happen, since we are Cloneable
		throw new InternalError();
	    }
	}
	
	public boolean equals(Object another){
		boolean ret = this==another;
		if(!ret&&another instanceof IntStack){
			// Two empty stacks are equal whatever their arrays hold.
			if(this.index==-1&&((IntStack)another).index==-1)
				return true;
			ret = this.index==((IntStack)another).index;
			if(ret){
				for(int i=this.index;i>=0;i--){
					if(this.value[i]!=((IntStack)another).value[i])
						return false;
				}
			}
		}
		return ret;
	}
	
	private void resize(boolean shrink){
		if(shrink){
			if(index<(value.length/2-1)&&value.length>8){
				int[] newArray = new int[value.length/2];
				System.arraycopy(value, 0,newArray,0,value.length/2);
			}
		}else if(index==value.length-1){
			int[] newArray = new int[value.length*2];
			System.arraycopy(value, 0,newArray,0,value.length);
			value = newArray;
		}
	}
	
	public String toString(){
		// Example: a stack holding 1 and 2 gives "size = 2, {1,2}" followed by a newline.
		String sret = "size = "+(index+1)+", {";
		for(int i=0;i<=index;i++){
			sret += value[i]+(i==index?"}":",");
		}
		return sret+"\n";
	}
}
