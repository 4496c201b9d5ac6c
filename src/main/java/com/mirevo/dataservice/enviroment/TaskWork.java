package com.mirevo.dataservice.enviroment;

import java.util.LinkedList;
import java.util.List;

public abstract class TaskWork implements Runnable {
    private LinkedList exceptions=new LinkedList();

    /**
     * Override this method to indicate if the task has enough resource,
     * the default is <code>true</code>.
     * <p>
     * A worker thread waits until this method returns true before
     * running the task.
     * 
     * @return  true if the task has enough resource.
     */
    public boolean haveEnoughResource() {
        // While this returns false, the pool worker holding the task stays parked until another
        // worker finishes a task.
        return true;
    }
    
    /**
     * Add an exception to this task.
     * 
     * @param ex an exception
     */
    public void addException(Exception ex) {
        exceptions.add(ex);
    }
    
    /**
     * Get exception list of this task.
     * @return  exception list
     */
    public List getExceptions() {
        // Returns the live list, not a copy, so changes made by the caller show up in this task.
        return exceptions;
    }
    
    /**
     * Implementing this method will allow performing error recovery after the task is
     * executed.
     * <p>
     * The default implement of this method will do nothing.
     */
    public void processException() {
    }
}
