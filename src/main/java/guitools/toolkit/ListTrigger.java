package guitools.toolkit;

/** 
 * リストNotifier実現するようしない
 */
public interface ListTrigger extends ChoiceTrigger {

    /**
	 * 品目を除去する。
     * @param index 選択を外したい品目のインデックス
	 */
	void deselect(int index);

    /**
	 * 品目を除去する。
     * @param item 選択を外したい品目のストリング情報
	 */
	void deselect(String item);

	/**
	 * 品目が選択されたか答えて。
     * @param index 調べる品目のインデックス
     * @return 品目が選択されたらtrue
	 */
    boolean isIndexSelected(int index);

	/**
	 * 選択された品目のインデックスを得る。
     * @return 選択された品目のインデックス
     */
	int[] getSelectedIndexes();
}
