package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

/**
 * Formula実行に使うインタフェース。
 */
public interface IFormulaExecutor {

    /**
     * <!-- jp -->
     * このフォーミュラー表現式に依存される全て物理属性集合を取得します。
     * (関数フォーミュラー表現は除かれる)
     * @param meta 入力メタデータ
     * @return フォーミュラー表現式に依存される全ての物理属性集合
     * @throws DSException
     */
    String[] getDependentAllAttribute(JRelationMetaData meta) throws DSException;

    /**
     * <!-- jp -->
     * 入力メタデータより、このフォーミュラーが必要する属性(アトリビュート)順序を調節します。
     * 
     * @param originInputMeta 元の入力元メタデータ
     * @param targetMeta 結果のメタデータ
     * @throws DSException
     */
    void init(JRelationMetaData originInputMeta, JRelationMetaData targetMeta) throws DSException;
    
    /**
     * <!-- jp -->
     * 与えられた入力データでフォーミュラーを実行します。
     * 
     * @param input 入力データ
     * @param additionTuple フォーミュラー結果用空配列
     * @return Formula実行して得た出力結果レコード
     * @throws DSException
     */
    ITuple execute(ITuple input, AAdditionTuple additionTuple) throws DSException;

    /**
     * Takes no input and returns nothing. Unlike execute, it reads no tuple and declares no
     * DSException.
     */
    void exec();
}
