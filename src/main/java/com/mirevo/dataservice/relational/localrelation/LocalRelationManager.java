package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;

/**
 * Base for managers that produce relation data. It holds at most one cancel listener and forwards
 * cancel events to it.
 */
public abstract class LocalRelationManager implements JCancelListener
{
   protected JCancelListener cancelListener;

   /**
    * Join type codes tested by the helpers below. They are compared as plain ints, so callers must
    * pass exactly these constants.
    */
   public static final int THETAJOIN = 0;

   public static final int LEFTOUTJOIN = 1;

   public static final int RIGHTOUTJOIN = 2;

   public static final int FULLOUTERJOIN = 3;


   /**
    * execute
    * 
    * @return IRelationData
    * @exception DSException If error happens
    */
   abstract public IRelationData execute() throws DSException;


   /**
    * isThetaJoin.
    * 
    * @param joinType int
    * @return boolean
    */
   public static boolean isThetaJoin(int joinType)
   {
      return joinType == THETAJOIN;
   }


   /**
    * isLeftOutJoin.
    * 
    * @param joinType int
    * @return boolean
    */
   public static boolean isLeftOutJoin(int joinType)
   {
      return joinType == LEFTOUTJOIN;
   }


   /**
    * isRightOutJoin.
    * 
    * @param joinType int
    * @return boolean
    */
   public static boolean isRightOutJoin(int joinType)
   {
      return joinType == RIGHTOUTJOIN;
   }


   /**
    * isFullOutJoin
    * 
    * @param joinType int
    * @return boolean
    */
   public static boolean isFullOutJoin(int joinType)
   {
      return joinType == FULLOUTERJOIN;
   }


   /**
    * cancel
    * 
    * @param event CancelEvent
    * @exception DSException If error happens
    */
   public void cancel(CancelEvent event) throws DSException
   {
      // With no listener registered, cancel does nothing.
      if (cancelListener != null)
      {
         cancelListener.cancel(event);
      }
   }


   /**
    * registerCancelListener
    * 
    * @param listener JCancelListener
    */
   protected void registerCancelListener(JCancelListener listener)
   {
      // This replaces any earlier listener, so only the latest one receives cancel events.
      this.cancelListener = listener;
   }
}
