/*
 * Base exception that can walk its own cause chain. getThrowables lists this exception followed by
 * each cause in chain order. getMessages maps that list to messages, and logTrace writes them to a
 * BLogger.
 */
package jet;

import com.mirevo.util.BLogger;

import java.util.ArrayList;

public class JException extends Exception {
	
	public static final class LogLevel{
		public static final int OFF = 0;
		public static final int FATAL = 1;
		public static final int ERROR = 2;
		public static final int WARN = 3;	
	}
    
    public JException(){};
    
	public JException(String msg, Throwable cause) {
		super(msg, cause);
	}
	public JException(String msg) {
		super(msg);
	}
	public JException(Throwable cause) {
		super(cause);
	}
	
	public void logTrace(int level, BLogger blog, boolean log_trace){
		Object[] obj = getThrowables();
		String msg = null, last_msg = null;
		Throwable err;
		
		// With log_trace the outermost throwable is logged once with its stack trace and the loop
		// stops. Otherwise each message is logged without a trace, skipping repeats of the
		// previous one: "A","A","B" logs "A","B".
		for (int i=0; i < obj.length; i++){
			err = (Throwable) obj[i];
			
			if (log_trace){
				blog.getLog().error(err.getMessage(), err, level);
				break;
			}
			
			msg = err.getMessage();
			
			if ((last_msg==null) || (!last_msg.equals(msg)))
				blog.getLog().error(msg, null, level);
			
			last_msg = msg;
		}
	}
	
	public Object[] getThrowables(){
		ArrayList th = new ArrayList();
		Throwable obj = this;
		
		th.add(obj);
		
		do{
			obj = obj.getCause();
			
			if (obj!=null)
				th.add(obj);
		} while (obj!=null);

		return th.toArray();
	}
	
	/**
	 * @return Returns the error messages from the stack of exceptions having last occured error first.
	 */
	public String[] getMessages(){
		// Element 0 is this exception's own message, followed by each cause's message in chain
		// order.
		Object[] th = getThrowables();
		String[] msg = new String[th.length];
		
		for (int i = 0; i < th.length; i++ )
			msg[i] = ((Throwable)th[i]).getMessage();
		
		return msg;
	}
}
