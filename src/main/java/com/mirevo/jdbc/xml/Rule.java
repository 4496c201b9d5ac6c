/*
 * Base of Record and Column, holding the element name each one reports.
 */
package com.mirevo.jdbc.xml;

abstract class Rule {
	String element;

}
