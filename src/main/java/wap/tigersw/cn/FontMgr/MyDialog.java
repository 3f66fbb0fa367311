/*
 * A Dialog subclass that only passes its context up to Dialog.
 */
package wap.tigersw.cn.FontMgr;

import android.app.Dialog;
import android.content.Context;

class MyDialog extends Dialog{

	public MyDialog(Context context) {
		super(context);
	}

}
