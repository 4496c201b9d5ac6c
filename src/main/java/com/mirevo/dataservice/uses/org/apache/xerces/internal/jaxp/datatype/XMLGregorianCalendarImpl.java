/*
 * Parses XML Schema date and time text into XMLGregorianCalendar values, using one DatatypeFactory
 * that is created on first use and shared by all later calls.
 */
package com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reads XML Schema date and time values (xs:dateTime, xs:date, xs:time ...)
 * through the javax.xml.datatype factory of the platform.
 */
public class XMLGregorianCalendarImpl
{
	private static DatatypeFactory factory;

	private XMLGregorianCalendarImpl()
	{
	}

	/**
	 * Synchronized so that concurrent first calls create only one factory. A configuration failure
	 * becomes an unchecked IllegalStateException that keeps the cause, and because factory then
	 * stays null, the next call tries again.
	 */
	private static synchronized DatatypeFactory getFactory()
	{
		if (factory == null)
		{
			try
			{
				factory = DatatypeFactory.newInstance();
			}
			catch (DatatypeConfigurationException e)
			{
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return factory;
	}

	/**
	 * @param lexicalRepresentation the value as XML Schema writes it, e.g.
	 *        2024-05-01T10:30:00+02:00
	 * @return the value; its time zone is DatatypeConstants.FIELD_UNDEFINED
	 *         when the text gives none
	 * @throws IllegalArgumentException when the text is no such value
	 */
	public static XMLGregorianCalendar parse(String lexicalRepresentation)
	{
		// The lock is held only while the factory is fetched; the parse itself runs outside it.
		return getFactory().newXMLGregorianCalendar(lexicalRepresentation);
	}
}
