package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

public interface JDataServiceObjectContainer extends JDataServiceObject
{

	/**
	 * Names are unique within a container. Adding also sets the element's container link.
	 */
	public void addContentElement(JDataServiceObject elm) throws DSException;

	public JDataServiceObject getContentElement(String name);

	public JDataServiceObject removeContentElement(JDataServiceObject elm)
			throws DSException;

	/**
	 * Removes all components from this store and detaches them from it.
	 */
	public void removeAllContentElements() throws DSException;

	/**
	 * Returns an array containing all the elements in this store in the correct
	 * order. The runtime type of the returned array is that of the a parameter.
	 * If a fits in the returned array, it is returned therein. Otherwise, a new
	 * array is allocated with the runtime type of the specified array and the size
	 * of this store.
	 * 
	 * If this store fits in the specified array with room to spare (i.e., the
	 * array has more elements than this store), the element in the array
	 * immediately following the end of the set is set to null.
	 * 
	 * @param p
	 *          an array to be filled.
	 * @return an array containing the elements of this store in the correct order.
	 */
	public JDataServiceObject[] getAllContentElements(JDataServiceObject[] p);

	public JDataServiceObject[] getAllContentElements();

	/**
	 * Returns the keys under which elements are stored, one per element.
	 */
	public String[] getAllContentElementNames();

	public void setAllContentElements(JDataServiceObject[] elms)
			throws DSException;

	/**
	 * Looks up by name, while containsContentElement matches the element object itself.
	 */
	public boolean contains(String name);

	public boolean containsContentElement(JDataServiceObject elm);

	/**
	 * Counts only direct elements, not those inside nested containers.
	 */
	public int size();

}
