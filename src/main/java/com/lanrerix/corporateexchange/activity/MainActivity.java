/*
 * Runs a single-WebView browser that opens a bundled start page and adds a toolbar for back,
 * forward, home, QR scanning, sharing, copying the address and switching between the default and a
 * desktop user agent. onCreate calls initView, initData and initListener in that order, because
 * the settings and listeners act on the views that initView finds. The WebViewClient keeps
 * countPager, a count of pages since the start page, and the toolbar back button and hardware back
 * key both check it. Each finished page's title goes into mTitles under its URL, and the share
 * methods read it back through getCurrentTitle. Toolbar and share-dialog clicks all go through one
 * onClick, and share outcomes return through the PlatformActionListener callbacks.
 */
package com.lanrerix.corporateexchange.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ui.DialogShareLogo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanrerix.corporateexchange.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener,
		PlatformActionListener {
	/**
	 * Request code passed to startActivityForResult in startZxing and matched again in
	 * onActivityResult.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;
	private ImageView mBack;
	private ImageView mAdvance;
	private ImageView mMenu;
	private ImageView mQcode;
	private ImageView mShare;
	private ImageView mFuncion;
	private ImageView mIphone;
	private ImageView mComputer;
	private ClipboardManager mClipboard;
	private WebView wv;
	/**
	 * Set to 1 whenever the start page begins loading and raised by one on every other page start,
	 * so 1 means the start page is showing and back navigation is refused.
	 */
	private int countPager;
	/**
	 * Compared by exact string equality in onPageStarted, so it must match the URL the WebView
	 * reports for the start page.
	 */
	private String indexUrl = "file:///android_asset/farenhui.html";
	private String logo = "file:///android_asset/logo.html";
	private String shareIconUrl = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/share.png";
	private String farenhuiLogoUrl = "http://www.corp-portal.example/images/logo.jpg";
	/**
	 * Created on the first share click and reused afterwards, so its button listeners are attached
	 * only once.
	 */
	private DialogShareLogo dialogLogo;
	/**
	 * Page titles keyed by URL, filled in onPageFinished; a URL that has not finished loading yet
	 * maps to nothing and yields null.
	 */
	HashMap<String, String> mTitles;
	private ProgressBar mPb;
	/**
	 * Captured before any override so the phone button can restore the WebView's own user agent
	 * after desktop mode.
	 */
	private String defaultUserAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// The translucent status bar flag is only applied on KitKat and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		wv = findViewById(R.id.wv);
		mPb = findViewById(R.id.pb);
		mBack = findViewById(R.id.iv_back);
		mAdvance = findViewById(R.id.iv_advance);
		mMenu = findViewById(R.id.iv_menu);
		mQcode = findViewById(R.id.iv_qcode);
		mShare = findViewById(R.id.iv_share);
		mFuncion = findViewById(R.id.iv_funcion);
		mIphone = findViewById(R.id.iv_iphone);
		mComputer = findViewById(R.id.iv_computer);
	}

	/**
	 * 初始化WebView组件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// ShareSDK is initialised here, before any ShareSDK.getPlatform call in the share methods
		// can run.
		ShareSDK.initSDK(this);
				
		WebSettings webSettings = wv.getSettings();
		// 支持js 不支持的话网站打开本地资源空白的
		webSettings.setJavaScriptEnabled(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 允许js弹出窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持手势缩放
		webSettings.setSupportZoom(true);
		// 显示手势缩放工具
		webSettings.setBuiltInZoomControls(true);
		// 不显示屏幕缩放控件
		webSettings.setDisplayZoomControls(false);
		defaultUserAgent = wv.getSettings().getUserAgentString();//获取默认userAgent
		/**
		 * js调用Android代码
		 */
		wv.addJavascriptInterface(new JsObject(), "zxing");
		// The zxing interface is registered before this first load so the start page's scripts can
		// call it. The clipboard and title map are created right after, before any page callback
		// reaches the main thread.
		wv.loadUrl(indexUrl);
		mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		mTitles = new HashMap<String, String>();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		mBack.setOnClickListener(this);
		mAdvance.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mQcode.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mFuncion.setOnClickListener(this);
		mIphone.setOnClickListener(this);
		mComputer.setOnClickListener(this);
		wv.setWebViewClient(new WebViewClient() {
			// Returning true cancels navigation to any scheme other than http or https, such as a
			// tel: link, without handing it elsewhere. Returning false lets the WebView load the
			// page itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 非http/https链接不在WebView中加载
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Example: start page gives 1, tapping a link gives 2, a second link gives 3, and
				// two back presses bring it to 1, where further back is refused.
				if (indexUrl.equals(url)) {
					countPager = 1;
				} else {
					countPager++;
				}
				// The page stays hidden behind the progress bar until onPageFinished swaps them
				// back.
				mPb.setVisibility(View.VISIBLE);
				wv.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.e("TAG", "错误码：" + errorCode);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPb.setVisibility(View.INVISIBLE);
				wv.setVisibility(View.VISIBLE);
				// The title is stored under wv.getUrl(), so after a redirect it is keyed by the
				// final URL and not the one that was requested.
				saveTitle();
			}
		});
		wv.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back only moves when a page beyond the start page is showing, keeping the counter
			// from dropping below 1.
			if (countPager > 1) {
				wv.goBack();
				countPager--;
			}
			break;
		case R.id.iv_advance:
			wv.goForward();
			countPager++;
			break;
		case R.id.iv_menu:
			wv.loadUrl(indexUrl);
			break;
		case R.id.iv_qcode:
			startZxing();
			break;
		case R.id.iv_share:
			showShareDialog();
			break;
		case R.id.iv_funcion:
			copyCurrentUrl();
			break;
		case R.id.iv_iphone:
			mIphone.setImageResource(R.drawable.iphone_select);
			mComputer.setImageResource(R.drawable.computer);
			// Changing the user agent has no effect until the page is fetched again, so reload
			// follows. The no-cache mode from initData makes the server see the new agent.
			wv.getSettings().setUserAgentString(defaultUserAgent);
			wv.reload();
			break;
		case R.id.iv_computer:
			mIphone.setImageResource(R.drawable.iphone);
			mComputer.setImageResource(R.drawable.computer_select);
			// 对应Platform userAgent
			wv.getSettings().setUserAgentString("Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0)");
			wv.reload();
			break;
		case R.id.iv_dialog_wechat_friend:
			// Each share button first closes the bottom dialog, then shows a notice before the
			// platform client opens.
			dialogLogo.dismiss();
			Toast.makeText(getApplicationContext(), "正在打开微信客户端……", Toast.LENGTH_LONG).show();
			showWechatMomentsShare();
			break;
		case R.id.iv_dialog_wechat:
			dialogLogo.dismiss();
			Toast.makeText(getApplicationContext(), "正在打开微信客户端……", Toast.LENGTH_LONG).show();
			showWeChatShare();
			break;
		case R.id.iv_dialog_qq:
			dialogLogo.dismiss();
			Toast.makeText(getApplicationContext(), "正在打开QQ客户端……", Toast.LENGTH_SHORT).show();
			showQQShare();
			break;
		case R.id.iv_dialog_qzone:
			dialogLogo.dismiss();
			Toast.makeText(getApplicationContext(), "正在打开QQ客户端……", Toast.LENGTH_SHORT).show();
			showQZoneShare();
			break;
		case R.id.bt_cancel:
			dialogLogo.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出Dialog
	 */
	private void showShareDialog() {
		// On first use the dialog is built and anchored to the bottom, tapping outside closes it,
		// and its buttons are routed to this activity's onClick. Later calls only show the
		// existing dialog again.
		if (dialogLogo == null) {
			dialogLogo = new DialogShareLogo(this, R.style.Dialog_Fullscreen);
			dialogLogo.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
			dialogLogo.getWindow().setGravity(Gravity.BOTTOM);
			dialogLogo.show();
			Button btnCancel = dialogLogo.findViewById(R.id.bt_cancel);
			ImageView qq = dialogLogo.findViewById(R.id.iv_dialog_qq);
			ImageView qZone= dialogLogo.findViewById(R.id.iv_dialog_qzone);
			ImageView weChatFriend= dialogLogo.findViewById(R.id.iv_dialog_wechat_friend);
			ImageView weChat= dialogLogo.findViewById(R.id.iv_dialog_wechat);
			btnCancel.setOnClickListener(this);
			qq.setOnClickListener(this);
			qZone.setOnClickListener(this);
			weChatFriend.setOnClickListener(this);
			weChat.setOnClickListener(this);
		} else {
			dialogLogo.show();
		}
	}

	/**
	 * 启动二维码扫描
	 */
	private void startZxing() {
		Intent intent = new Intent(MainActivity.this,
				com.zxing.activity.CaptureActivity.class);
		// The scanner's answer returns to onActivityResult under SCANNING_REQUEST_CODE.
		startActivityForResult(intent, SCANNING_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// Only a successful scan is used, and its text comes from the "result" extra.
			// isNetworkUrl lets only http and https through, so a scanned plain word is ignored
			// and a scanned web address is loaded.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String resultUrl = bundle.getString("result");
				// 非http/https链接不在WebView中加载
				if (URLUtil.isNetworkUrl(resultUrl)) {
					wv.loadUrl(resultUrl);
				}
			}
			break;
		}
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bm
	 * @return 保存成功返回true
	 */
	protected boolean saveFile(Bitmap bm) {
		try {
			File myCaptureFile = new File(shareIconUrl);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 获取Assets下的分享图片
	 */
	private Bitmap getAssetsImg() {
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("share.png");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			inputStream.close();

			// 将输出流转化为byte数组即可得到原始图片的二进制数据了
			return BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
					baos.toByteArray().length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * js调用Android代码********************************************************************************start
	 */
	private class JsObject {
		/**
		 * JavascriptInterface methods are called on a WebView background thread, not the UI
		 * thread. That is why the loading methods below hand their loadUrl calls to the WebView's
		 * thread through wv.post.
		 */
		@JavascriptInterface
		public void startZxingMethod() {
			startZxing();
		}

		/**
		 * 使用百度
		 */
		@JavascriptInterface
		public void openBaidu() {
			wv.post(new Runnable() {

				@Override
				public void run() {
					wv.loadUrl("https://www.baidu.com/");
				}
			});

		}

		/**
		 * 使用360导航
		 */
		@JavascriptInterface
		public void open360() {
			wv.post(new Runnable() {

				@Override
				public void run() {
					wv.loadUrl("https://hao.360.cn/index.html");
				}
			});

		}
	}

	/**
	 * js调用Android代码********************************************************************************end
	 */
	/**
	 * 复制当前网址到剪贴板
	 */
	private void copyCurrentUrl() {
		// The URL is copied as plain text under the label "text", and a custom centred toast
		// layout confirms the copy.
		ClipData clip = ClipData.newPlainText("text", wv.getUrl());
		mClipboard.setPrimaryClip(clip);
		View layout = View.inflate(this, R.layout.custom_toast, null);
		// 土丝显示
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * 分享**************************************************************************************
	 * start
	 */
	private void share() {
		// 在自动分享网络之前，最好设置下这个参数
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(getCurrentTitle());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(wv.getUrl());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(getCurrentTitle());
		// 静音
		oks.setSilent(true);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/share.png");// 确保SDcard下面存在此张图片
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(wv.getUrl());
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(getCurrentTitle());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getCurrentTitle());
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(wv.getUrl());

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 获取当前网页的标题
	 */
	private String getCurrentTitle() {
		// Returns null when the current URL has not finished loading yet, and the share parameters
		// then receive a null title.
		return mTitles.get(wv.getUrl());
	}

	/**
	 * 保存标题
	 */
	private void saveTitle() {
		Log.e("TAG", wv.getUrl() + "^^^^^" + wv.getUrl());
		// A later load of the same URL overwrites its earlier title, so the map keeps one entry
		// per URL.
		mTitles.put(wv.getUrl(), wv.getTitle());
	}

	/**
	 * 分享*************************************************************************************end
	 */
	// 监听后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the WebView has history and countPager is above 1. On
		// the start page it falls through to the default handling, which leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack() && countPager > 1) {
			wv.goBack();
			countPager--;
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * 分享*****************************************shareSDK集成***************************************
	 */
	/**
	 * QQ分享
	 */
	private void showQQShare() {
		// QQ gets the title, a link on the title, the same text and a remote logo image. Results
		// come back through this activity's onCancel, onComplete and onError.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getCurrentTitle());
		sp.setTitleUrl(wv.getUrl()); // 标题的超链接
		sp.setText(getCurrentTitle());
		sp.setImageUrl(farenhuiLogoUrl);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}

	/**
	 * QZONE分享
	 */
	private void showQZoneShare() {
		// QZone takes the same fields as QQ plus a site name and site URL, both filled from the
		// current title and address.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getCurrentTitle());
		sp.setTitleUrl(wv.getUrl()); // 标题的超链接
		sp.setText(getCurrentTitle());
		sp.setImageUrl(farenhuiLogoUrl);
		sp.setSite(getCurrentTitle());
		sp.setSiteUrl(wv.getUrl());
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	/**
	 * 微信分享
	 */
	private void showWeChatShare() {
		// SHARE_WEBPAGE sends a link card, so WeChat reads the link from setUrl rather than the
		// setTitleUrl used for QQ.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getCurrentTitle());
		sp.setUrl(wv.getUrl());
		sp.setText(getCurrentTitle());
		sp.setImageUrl(farenhuiLogoUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wechat.share(sp);
	}

	/**
	 * 微信朋友圈分享
	 */
	private void showWechatMomentsShare() {
		// Builds the same link card as the WeChat chat share but targets the Moments platform.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getCurrentTitle());
		sp.setUrl(wv.getUrl());
		sp.setText(getCurrentTitle());
		sp.setImageUrl(farenhuiLogoUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform wechatMoments = ShareSDK
				.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		wechatMoments.share(sp);
	}

	/**
	 * All four share methods register this activity as their listener, so these three callbacks
	 * report the outcome of any platform with a short toast.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.e("tag", "分享被取消");
		Toast.makeText(getApplicationContext(), "分享被取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.e("tag", "分享完成");
		Toast.makeText(getApplicationContext(), "分享完成", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("tag", "分享失败");
		Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享********************************************************shareSDK集成*************************
	 * end
	 */

	/**
	 * WebChromeClient 处理网页！！！！！！！！！！！！
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Replaces the WebView's plain alert with a dialog titled with the app name. It cannot
			// be cancelled, so the ok button is the only way out, and its result.confirm()
			// releases the page's waiting script. Returning true tells the WebView the alert has
			// been handled.
			AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}
	}
}
