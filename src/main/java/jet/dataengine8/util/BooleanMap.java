/*
 * Stores int keys and boolean values in two parallel vectors where equal indices form one pair;
 * every lookup scans the keys linearly.
 */
package jet.dataengine8.util;

import jet.util.IntVector;

public class BooleanMap{
	IntVector keyVector;
	BooleanVector valueVector;
	public BooleanMap(){
		keyVector = new IntVector();
		valueVector = new BooleanVector();
	}
	/**
	 * No check for an existing key, so a repeated key adds a second pair and lookups see only the
	 * first.
	 */
	public void putRelation(int key,boolean value){
		keyVector.addElement(key);
		valueVector.addElement(value);
	}
	/**
	 * A missing key returns false, the same as a stored false; use containsKey to tell the two
	 * apart.
	 */
	public boolean getRelation(int key){
		int index = keyVector.indexOf(key);
		if( index == -1 ){
			return false;
		}
		return valueVector.elementAt(index);
	}
	public boolean contains( boolean value ){
		return valueVector.contains(value);
	}
	public boolean containsKey(int key){
		return keyVector.contains(key);
	}
	public BooleanVector valueVector(){
		return this.valueVector;
	}
	public IntVector keyVector(){
		return this.keyVector;
	}
	public void removeByKey(int key){
		int index = this.keyVector.indexOf(key);
		if( index > -1 ){
			this.keyVector.removeElementAt(index);
			this.valueVector.removeElementAt(index);
		}
	}
	/**
	 * Searches again from the start after each removal, because removal shifts later pairs down by
	 * one index.
	 */
	public void removeByValue(boolean value){
		int index = this.valueVector.indexOf(value);
		while( index > -1 ){
			this.keyVector.removeElementAt(index);
			this.valueVector.removeElementAt(index);
			index = this.valueVector.indexOf(value);
		}
	}
}
