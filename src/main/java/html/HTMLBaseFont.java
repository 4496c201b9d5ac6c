/*
 * A BASEFONT node with token 399 whose properties are replaced with face TimesRoman and size 3, in
 * both constructors.
 */
package html;

import java.util.Hashtable;

//
// BASEFONT タグに対応させたフォント。
// 基準のフォント指定
//
public class HTMLBaseFont extends HTMLFont {

    public HTMLBaseFont() {
        token = 399;
        properties = new Hashtable<>();
        properties.put("face", "TimesRoman");
        properties.put("size", "3");
    }

    public HTMLBaseFont(HTMLNode p) {
        super(null, 399, p);
        properties = new Hashtable<>();
        properties.put("face", "TimesRoman");
        properties.put("size", "3");
    }

}
