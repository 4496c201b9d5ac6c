/*
 * Exception used only to carry a message and call stack into trace logs.
 */
package jet.dataservice.impl;

class CallTrace extends Exception {
    public  CallTrace(String msg){
        super(msg);
    }
}
