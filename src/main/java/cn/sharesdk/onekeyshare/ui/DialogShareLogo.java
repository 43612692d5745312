/*
 * A themed dialog whose body is always the dialog_share layout, set as soon as it is constructed.
 */
package cn.sharesdk.onekeyshare.ui;

import android.app.Dialog;
import android.content.Context;

import com.lanrerix.corporateexchange.R;

/**
 * 分享面板：朋友圈、微信、QQ、QQ空间和取消
 */
public class DialogShareLogo extends Dialog {

	public DialogShareLogo(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_share);
	}
}
