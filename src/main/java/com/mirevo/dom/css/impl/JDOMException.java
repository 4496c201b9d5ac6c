/*
 * A DOMException that keeps the standard code and takes its message from a fixed table, chosen by
 * index; the callers in this package pass 0 for syntax errors, 1 for index errors, 2 for read-only
 * sheets and 4 for misplaced rules.
 */
package com.mirevo.dom.css.impl;

import org.w3c.dom.DOMException;

/**
 * A DOMException of the CSS object model, with its message picked by index.
 */
public class JDOMException extends DOMException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Messages by index: 0 syntax error, 1 index out of range, 2 read-only sheet, 3 wrong value
	 * type, 4 rule not allowed here.
	 */
	private static final String[] MESSAGES = {
		"Syntax error in the CSS text.",
		"The index is out of range.",
		"The style sheet is read-only.",
		"The value is not of the requested type.",
		"The rule cannot be inserted at this place."
	};

	public JDOMException(short code, int messageIndex)
	{
		// An index outside 0 to 4 gives a null message, but the code is kept as given.
		super(code, messageIndex >= 0 && messageIndex < MESSAGES.length ? MESSAGES[messageIndex] : null);
	}
}
