/*
 * Data engine exception with two construction paths. Key-based constructors pass 100000+key to
 * JRException as the code and keep the key as the part message key. Message-based constructors
 * pass code 0 and record the error type, level, stop flag and message. They also push the message
 * onto a message stack, which may be shared with the caller. getDetailMsg drains that stack.
 */
package jet.dataengine.api;

import java.util.Stack;

import jet.JRException;
import jet.dataengine.util.DSLog;

public class DSException extends JRException
{
	protected int key;// part 错误代码默认放成part message key
	protected static final DSLog log = DSLog.getDSLog(DSException.class.getName());
	
	public DSException(int key, Object arg[], Throwable cause)
	{
		// For example, key 2096 becomes code 102096.
		super(100000 + key, arg, cause);
		this.key = key;
		// On this path the message, error type and level stay null and stop stays false.
		messageStack = new Stack();
	}
	
	public DSException(int key, Object arg[])
	{
		this(key, arg, null);
	}
	
	public DSException(int key, Throwable cause)
	{
		this(key, null, cause);
	}
	
	public DSException(int key)
	{
		this(key, null, null);
	}
	
	public int getPartMessKey()
	{
		return key;
	}
	
	private DSException(Throwable t)
	{
		super(t);
	}
	
	private ErrorType Error;
	/**
	 * Holds the ExceptionLevel from the full constructor; no getter exposes it.
	 */
	private ExceptionLevel ErrorShowUser;

	//if set, processing should stop
	private boolean stop;
	private String message;
	private Stack messageStack;

	/**
	 * Type-safe enum with private constructor; instances are the shared constants, so compare by
	 * identity.
	 */
	public static final class ErrorType
	{
		public static final ErrorType ErrorShowUser = new ErrorType("ErrorShowUser");
		public static final ErrorType ErrorInner = new ErrorType("ErrorInner");
		private String name;
		private ErrorType(String s)
		{
			name = s;
		}

		public String toString()
		{
			return name;
		}
	}

	public static final class ExceptionLevel
	{
		public static final ExceptionLevel Warning = new ExceptionLevel("Warning");
		public static final ExceptionLevel Error = new ExceptionLevel("Error");
		public static final ExceptionLevel Fatal = new ExceptionLevel("Fatal");
		private String name;

		private ExceptionLevel(String s)
		{
			name = s;
		}

		public String toString()
		{
			return name;
		}
	}

	public DSException()
	{
		this(ErrorType.ErrorShowUser,ExceptionLevel.Error,"Unknown Message.",null,false,null);
	}

	public DSException(String msg)
	{
		this(ErrorType.ErrorShowUser,ExceptionLevel.Error,msg,null,false,null);
	}

	public DSException(String msg,Stack msgStack)
	{
		this(ErrorType.ErrorShowUser,ExceptionLevel.Error,msg,null,false, msgStack);
	}
	
	public DSException(String mainMsg,String subMsg)
	{
		this(ErrorType.ErrorShowUser,ExceptionLevel.Error,mainMsg,subMsg,false, null);
	}

	public DSException(String mainMsg,String subMsg,Stack msgStack)
	{
		this(ErrorType.ErrorShowUser,ExceptionLevel.Error,mainMsg,subMsg,false, msgStack);
	}

	public DSException(ErrorType errorType,ExceptionLevel exceptionLevel,String mainMsg,String subMsg,boolean pStop,Stack msgStack)
	{
		super(0);
		Error = errorType;
		ErrorShowUser = exceptionLevel;
		stop = pStop;
		message = mainMsg;
		// For example, "Load failed" and "disk" become "Load failed: disk".
		if(subMsg != null)
		{
			message += ": "+ subMsg;
		}
		messageStack = msgStack;
		if (msgStack == null)
		{
			messageStack = new Stack();
		}
		else
		{
			messageStack = msgStack;
		}
		// When the caller passes a stack, it is mutated. That lets messages from successive
		// exceptions accumulate in one stack.
		messageStack.add(this.message);
	}
	
	public Stack getMessageStack()
	{
	   return messageStack;
	}
	

	public ErrorType getErrorType()
	{
		return Error;
	}
	
	/**
	 * Whether processing should stop
	 */
	public boolean needStop()
	{
		return stop;
	}

	/**
	 * Get all messages of the stack, one per line, emptying the stack
	 */
	public String getDetailMsg()
	{
		StringBuffer sb = new StringBuffer(1024);
		// Pops in LIFO order, so the latest message comes first; a second call returns an empty
		// string.
		while (!messageStack.isEmpty())
		{
			sb.append((String) messageStack.pop());
			sb.append("\n");
		}
		return sb.toString();

	}
}
