/*
 * Holds the CSS properties allowed for one selector in a hashtable keyed by integer property ID.
 * Code in the package fills it by appending properties, and a second property with the same ID
 * replaces the first. Callers look a property up by ID, or by name translated to an ID through
 * PropertyKeyWord. They can also list all properties or only those not marked deprecated. Each
 * Property carries its ID, type, deprecation mark and an optional list of mapped names, and
 * compares and hashes on its ID alone.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p> Class CSSRegulation provide information for jfChart to parse and analyst CSS settings
 */
public class CSSRegulationV8 {
	
	private static final int VALUE = 2;
	
	public final int selectorID;
	
	private Hashtable properties;
	
	CSSRegulationV8(int selectorID) {
		this.selectorID = selectorID;
		properties = new Hashtable();
	}
	
	/**
	 * The new property is returned so the caller can go on to set its mapping list.
	 */
	Property appendProperty(int propertyID, int propertyType) {
		Property p = new Property(propertyID, propertyType);
		properties.put( propertyID, p);
		return p;
	}
	
	Property appendProperty(int propertyID, int propertyType, boolean deprecated) {
		Property p = new Property(propertyID, propertyType, deprecated);
		properties.put( propertyID, p);
		return p;
	}
	
	/**
	 * The key is taken from the property's own ID, so getProperty and getPropertyByName find it
	 * under that ID.
	 */
	void appendProperty(Property p) {
		int id = p.getPropertyID();
		properties.put( id, p);
	}
	
	public int getSelectorID() {
		return selectorID;
	}
	
	public String getSelectorName() {
		return SelectorKeyWord.getSelectorName(selectorID);
	}
	
	public Property getProperty(int propertyID) {
		return (Property)properties.get(propertyID);
	}
	
	/**
	 * Returns null when no property was appended under the ID that the name translates to.
	 */
	public Property getPropertyByName(String propertyName) {
		int id = PropertyKeyWord.getPropertyID(propertyName);
		return (Property)properties.get(id);
	}
	
	/**
	 * A new Vector is built on each call, so changing it leaves the table untouched. Its order
	 * follows hashtable iteration, not ID order.
	 */
	public Vector getAllProperties() {
		return new Vector(properties.values());
	}
	
	public Vector getRecommendProperties() {
		Iterator itr = properties.values().iterator();
		Vector result = new Vector(properties.size());
		while (itr.hasNext()) {
			Property p = (Property) itr.next();
			if (!p.isDeprecated()) {
				result.add(p);
			}
		}
		return result;
	}

	/**
	 * Equality, hashing and ordering use only propertyID, so two properties with the same ID but
	 * different types count as equal.
	 */
	public static class Property implements Comparable {
		private final int propertyID;
		private final int propertyType;
		
		private final boolean deprecated;
		private List advanceMappingTo;

		protected Property(int propertyID, int propertyType) {
			this(propertyID, propertyType, false);
		}

		Property(int propertyID, int propertyType, boolean deprecated) {
			this.propertyID = propertyID;
			this.propertyType = propertyType;
			this.deprecated = deprecated;
		}
		
		/**
		 * Replaces any earlier list. A call with no names leaves an empty list rather than null.
		 */
		void setAdvanceMappingTo(String... nameList) {
			advanceMappingTo = new Vector(nameList.length);
			for (int i = 0; i < nameList.length; i++) {
				advanceMappingTo.add(nameList[i]);
			}
		}
		
		/**
		 * @return ID of this property
		 */
		public int getPropertyID() {
			return propertyID;
		}
		
		
		/**
		 * @return type of this property.
		 */
		public int getPropertyType() {
			return propertyType;
		}
		
		/**
		 * @return true if the property is marked as deprecated
		 */
		public boolean isDeprecated() {
			return deprecated;
		}
		
		/**
		 * @return the name of the property.
		 */
		public String getPropertyName() {
			return PropertyKeyWord.getPropertyName(propertyID);
		}
		
		/**
		 * @return the list of names this property is mapped to, or null if none was set.
		 */
		public List getAdvanceMappingTo() {
			return advanceMappingTo;
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof Property) {
				return propertyID == ((Property)obj).propertyID;
			}
			return false;
		}
		
		public int hashCode() {
			return propertyID;
		}
		
		/**
		 * Ordering is by subtraction: IDs 3 and 7 give -4, so lower IDs sort first.
		 */
		public int compareTo(CSSRegulationV8.Property p) {
			return this.propertyID - p.propertyID;
		}

		public String toString() {
			return PropertyKeyWord.getPropertyName(propertyID)  + "(" +
				"type=" + this.propertyType + ",deprecated= " + deprecated + ")" ;
		}

		/**
		 * Bridge for the raw Comparable interface. An argument that is not a Property throws
		 * ClassCastException.
		 */
		@Override
		public int compareTo(Object o) {
			return this.compareTo((Property) o);
		}
	}

}
