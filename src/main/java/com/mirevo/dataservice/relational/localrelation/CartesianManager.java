package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.cartesian.CartesianRelationData;

import jet.dataengine.api.DSException;

/**
 * Manager for a cross join. The product relation is built once in the constructor, and every
 * execute call returns that same object.
 */
public class CartesianManager extends LocalRelationManager
{

   private CartesianRelationData relationData;


   /**
    * constructor for CartesianManager.
    * 
    * @param name String
    * @param left IRelationData
    * @param right IRelationData
    * @param metaData JRelationMetaData
    * @param env IExpressionExecutorEnv
    * @exception DSException If error happens.
    */
   public CartesianManager(String name, IRelationData left, IRelationData right, JRelationMetaData metaData,
         IExpressionExecutorEnv env) throws DSException
   {
      relationData = new CartesianRelationData(name, left, right, metaData, env);
      // Cancel events go to the relation data, which then refuses new tuples, row ids and
      // metadata.
      registerCancelListener(relationData);
   }


   /**
    * Get data against which the query is executed
    * 
    * @return IRelationData
    * @throws DSException If error happens
    */
   public IRelationData execute() throws DSException
   {
      return relationData;
   }

}
