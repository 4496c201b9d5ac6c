/*
 * Entry point that builds a component tree from a binary DLG stream and a text PROP stream. open
 * reads the PROP entries for the given dialog name and, if any exist, hands them with the DLG
 * stream to Reader, which returns the JGUIReg. A missing input or a failed build becomes a
 * GUIError. speedUp is separate: it scans a text resource and maps each key prefix (the text
 * before the first underscore) to the byte offset where its run of lines starts.
 */
package dalvania;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

/**
* 读取JGUI序列化的界面资源包.
* <br> 此类为读取JGUI序列化资源包DLG文件及PROP文件，并根据资源生成组件(JGUIReg)的主要执行类。
* <br> 关于JGUI请参考{@link JGUIReg JGUIReg}中相关说明
*/

public class JGUIReader {
	private static JRLogger LOGGER = JRLogger.getLogger(JGUIReader.class.getName());
	/**
	* JGUI文件后缀名
	*/
	public static final String FILEEXT = ".jdl";
	/**
	* 生成组件的默认资源表示(资源包位于 : "resource/dialog/")。
	*/
	public static final String DEF_FILEPATH = "resource/dialog/";

	/**
	* 给定DLG资源包的URL，以生成索引Hashtable,以加快读取速度。
	* @param gui_url DLG资源包的URL
	*
	* @return 生成的Hashtable索引（读取错误时，返回NULL）
	*/
	public static Hashtable speedUp(URL gui_url) {
		Hashtable speedup = null;
		try {
			InputStream input = gui_url.openStream();
			if (input != null) {
				try {
				speedup = new Hashtable();
				BufferedReader speedup_reader =
					new BufferedReader(new InputStreamReader(input, Resource.ENCONDING));
				// Offsets count each line plus the platform line separator in Resource.ENCONDING,
				// so they match the file's real bytes only when the file uses that separator and
				// encoding.
				String ls = System.getProperty("line.separator");
				String prev = "";
				long pos = 0;

				// The position is updated after the loop body, so a stored offset is the byte
				// count of all earlier lines; with lines "a_x=1" and "b_y=2" and a one-byte
				// separator, "a" maps to 0 and "b" to 6.
				for (String line = speedup_reader.readLine(); line != null;
					pos += (line + ls).getBytes(Resource.ENCONDING).length,
					line = speedup_reader.readLine()) {
					// Empty lines and comment lines are not indexed but still count toward the
					// offset.
					if (line.length() > 0 && line.charAt(0) != '#') {
						int sep_pos = line.indexOf('_');
						// A line that starts with an underscore or has none is not indexed.
						if (sep_pos > 0) {
							String cur = line.substring(0, sep_pos);
							// An entry is stored only when the prefix differs from the previous
							// indexed line; if a prefix appears again after another one, its later
							// start overwrites the earlier one.
							if (!cur.equals(prev)) {
								prev = cur;
								speedup.put(prev, new Long(pos));
							}
						}
					}
				}
				} finally {
					input.close();
				}
			}
		} catch (IOException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("", e);
			}
			// Any read error discards the partial index; a null stream from openStream also leaves
			// the result null.
			speedup = null;
		}
		return speedup;
	}

	/**
	* 给定DLG资源包文件流及PROP配置文件流，生成JGUIReg。 <br>
	* 根据PROP配置文件中以name为前缀的属性，及可选的组件父容器，读取DLG配置资源，生成JGUIReg对象。
	*
	* @param gui_input DLG资源包文件流
	* @param prop_input PROP配置文件流
	* @param name PROP配置文件中的属性前缀
	* @param rootComp 父容器
	*
	* @return 返回生成的JGUIReg (无法生成时抛出GUIError)
	*/
	public static JGUIReg open(
		InputStream gui_input,
		InputStream prop_input,
		String name,
		Container rootComp) {
		JGUIReg dialog = null;
		String msg = null;
		if ((gui_input != null) && (prop_input != null)) {
			Hashtable prop_table = PropTable.readProp(name, prop_input);
			if (prop_table != null) {
				dialog = Reader.readDialog(gui_input, rootComp, prop_table);
			} else {
				msg = JResource.getDebug(2090000, name);
			}
		} else {
			if (gui_input == null) {
				msg = JResource.getDebug(2090001);
			}
			// When both inputs are null, this assignment comes last, so the PROP-stream message is
			// the one reported.
			if (prop_input == null) {
				msg = JResource.getDebug(2090002);
			}
		}
		// The reason is appended to a common prefix; the default text is used when Reader returned
		// no dialog and no specific reason was set.
		if (dialog == null)
			throw new GUIError(JResource.getDebug(2090003) + ((msg != null) ? msg : JResource.getDebug(2090004)));
		return dialog;
	}
}
