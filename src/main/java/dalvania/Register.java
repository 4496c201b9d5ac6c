/*
 * Contract for reading one component from a DLG stream and placing it within the given parent.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
* 读取JGUI资源包的DLG文件,生成相应组件对象(私有包内接口)。
* <br> 
*
* @see JGUIReader
*/
interface Register {
	Component readComp(Container parent, DataInputStream in) throws IOException;
}
