package jet.util.nls;

import java.util.Locale;
import java.util.Map;

/**
 * DefaultNLSMapImpl reads type 2 entries through getFormat and every other type through getText.
 */
public interface NLSBundle extends NLSResource {
	NLSValue getText(int type, String key);
	/**
	 * pointSize is in points, the same unit setFont uses.
	 */
	NLSFontValue getFont(String fontName, double pointSize);
	NLSValue getFormat(String key);
	Map<String,String> getReplaceMapping(int type);
	
	boolean isEmpty();
	
	/** 结构化XML时KEY值字符串连接符 */
	String KEY_CONCAT_CHAR = "_";
	/** 结构化XML时VALUE值字符串连接符*/
	String VALUE_CONCAT_CHAR = ",";
	/**
	 * The type values match those passed to getText.
	 */
	void setText(int type, String key, String text);
	void setFormat(String key, String text);
	/**
	 * 为字体设置新的[显示]字体名和[显示]字号.
	 *
	 * @param fontName 字体名
	 * @param pointSize 字号（单位：point）
	 * @param newName 设置在新NLS表中的字体名
	 * @param newSize 设置在新NLS表中的字号（单位：point）
	 */
	void setFont(String fontName, double pointSize, String newName, double newSize);
	/**
	 * 设置replaceMapping
	 * @param mapping 要设置的映射关系
	 */
	void setReplaceMapping(int type, Map<String,String> mapping, boolean overwrite);
	void setReplaceMapping(int type, Map<String,String> map);
	/**
	 * 清除replaceMapping
	 */
	void clearReplaceMapping(int type);
	/**
	 * 返回语言资源文件 (.rpti) 对应语言<code>Locale</code>对象。
	 */
	Locale getLocale();
	
	/**
	 * 深拷贝当前对象。
	 */
	NLSBundle duplicate();
	/**
	 * 根据值查找对应的KEY
	 */
	String searchKeyByValue(String value);

}
