/*
 * Holds a parameter value as one or more raw user input strings, each wrapped in a UserInputImpl,
 * with an optional locale and time zone. The list is created on the first addUserInput, and
 * getUserInputValue reports a missing or empty list as null rather than as an empty array.
 */
package jet.rptservice.impl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import jet.parameter.UserInput;
import jet.util.ParameterValueDesc;

public class ParameterValueDescImpl implements ParameterValueDesc {
	private Locale locale;
	private TimeZone timeZone;	
	/**
	 * Never assigned in this class, so getTimeBaseline returns null.
	 */
	private Timestamp timeBaseline;	
	private ArrayList userInputs;
	
	/**
	 * Gives a one-element list; locale and time zone stay null.
	 */
	public ParameterValueDescImpl(String userInput){
		this.addUserInput(new UserInputImpl(userInput));
	}
	
	/**
	 * The array must not be null; an empty array leaves userInputs null, so getUserInputValue
	 * returns null.
	 */
	public ParameterValueDescImpl(String[] userInputs){
		for ( int i = 0; i < userInputs.length; i++) {
			this.addUserInput(new UserInputImpl(userInputs[i]));
		}
	}
	
	public ParameterValueDescImpl(String userInput,Locale locale,TimeZone tz){
		this.addUserInput(new UserInputImpl(userInput));
		this.locale = locale;
		this.timeZone = tz;
	}
	
	public ParameterValueDescImpl(String[] userInputs,Locale locale,TimeZone tz){
		for ( int i = 0; i < userInputs.length; i++) {
			this.addUserInput(new UserInputImpl(userInputs[i]));
		}
		this.locale = locale;
		this.timeZone = tz;
	}
		
	/* (non-Javadoc)
	 * @see jet.util.ParameterValueDesc#getUserInputValue()
	 */
	public UserInput[] getUserInputValue() {
		if(userInputs==null || userInputs.isEmpty())
			return null;
		// A new array is built on each call, in the order the inputs were added.
		return (UserInput[]) userInputs.toArray(new UserInput[0]); 
	}
	
	/* (non-Javadoc)
	 * @see jet.util.ParameterValueDesc#getTimeBaseline()
	 */
	public Timestamp getTimeBaseline() {
		return timeBaseline;
	}
	
	public void addUserInput(UserInput userInput){
		if(userInputs==null){
			userInputs = new ArrayList();
		}
		userInputs.add(userInput);
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		UserInput[] inputs = this.getUserInputValue();

		sb.append("userInputValues:");
		// For two inputs the text is "userInputValues:", then one indented line per input, then
		// baseline, locale and time zone on one line.
		if(inputs==null){
			sb.append(" null\n");
		}else{
			sb.append("\n");
			for (int i = 0; i < inputs.length; i++) {
				sb.append("  ").append(inputs[i]).append("\n");
			}
		}
		sb.append("timeBaseline: ").append(getTimeBaseline());
		sb.append(" Locale: ").append(getLocale());
		sb.append(" TimeZone: ").append(getTimeZone());
		return sb.toString();
	}

	public Locale getLocale() {
		return locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
