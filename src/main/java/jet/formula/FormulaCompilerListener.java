package jet.formula;

import java.util.Vector;

/*
 - 公式编译完毕后触发的事件监听器
 */

public  interface FormulaCompilerListener{

	/*公式编译完毕后处理过的公式列表*/
	void  translateComplete(Vector vts);
}
