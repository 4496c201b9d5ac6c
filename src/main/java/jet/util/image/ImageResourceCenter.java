/*
 * A process-wide registry of ImageTables keyed by name, with a reference count per key so that
 * repeated registrations share one table. Registering increments the count and stores the table or
 * merges it into the existing one. Unregistering decrements the count and discards the table only
 * when the last registration goes. Every method is synchronized on the class, which keeps the two
 * maps consistent with each other.
 */
package jet.util.image;

import java.util.Hashtable;

public class ImageResourceCenter {

	/**
	 * Registration count per key; a key is present only while its count is at least 1.
	 */
	private static Hashtable<String, Integer> registrations = new Hashtable<String, Integer>();
	private static Hashtable<String, ImageTable> tables = new Hashtable<String, ImageTable>();
	
	/**
	 * 注册资源表，已有的表则合并
	 * @param key 口令
	 * @param _table 资源表<code>ImageTable</code>
	 */
	public synchronized static void registerImageResources(String key, ImageTable _table){
		Integer counterObj = registrations.get(key);
		
		if(null == counterObj) {
			registrations.put(key, Integer.valueOf(1));
		} else {
			registrations.put(key, Integer.valueOf(counterObj.intValue() + 1));
		}
		
		// A null table still counts as a registration, so it needs a matching unregister.
		if(null != _table) {
			ImageTable oldTable = tables.get(key);
			
			if(null == oldTable) {
				tables.put(key, _table);
			} else {
				oldTable.mergeWith(_table);
			}
		}
	}
	/**
	 * 删除资源
	 * @param key 口令
	 */
	public synchronized static void unregisterImageResources(String key){
		Integer counterObj = registrations.get(key);
		
		if(null == counterObj) {
			return;
		}
		
		// This is the last registration. Example: after two registers and one unregister the count
		// is 1, so this call removes both map entries and clears the table.
		if(1 == counterObj.intValue()) {
			registrations.remove(key);
			
			ImageTable table = tables.remove(key);
			
			if(null != table) {
				table.clear();
				table = null;
			}
		} else {
			registrations.put(key, Integer.valueOf(counterObj.intValue() - 1));
		}
	}

	/**
	 * 获取图像资源
	 * @param key 口令
	 * @return <code>ImageTable</code>
	 */
	public synchronized static ImageTable getRegisteredImageResources(String key){
		ImageTable result = tables.get(key);
		// A missing key yields a new table that is not stored, so later registrations do not see
		// it.
		if(null == result){
			result = new ImageTable();
		}
		return result;
	}

}
