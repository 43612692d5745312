/*
 * Exercises MainActivity under Robolectric: before every test a fresh activity is set up, its
 * WebView and that view's shadow are kept, and the page-load callbacks are replayed. Tests then
 * press bar buttons, send keys and call bridge methods and client callbacks directly. They check
 * what the shadow recorded (last URL, history moves, reloads) along with dialogs, toasts, the
 * clipboard and started intents. Nothing renders or reaches the network, so load pushes history
 * entries by hand and the main looper is idled to run posted work.
 */
package com.lanrerix.corporateexchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrerix.corporateexchange.R;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The asset page the activity opens on launch; the menu button also returns to it.
	 */
	private static final String HOME = "file:///android_asset/farenhui.html";
	/**
	 * A second page outside the app; the shadow records it but never fetches it.
	 */
	private static final String PAGE = "https://www.corp-portal.example/news";
	private MainActivity activity;
	private WebView wv;
	/**
	 * Shadow of wv: it records URLs passed to loadUrl, a history list and counts of goBack and
	 * reload calls, which the tests read instead of a rendered page.
	 */
	private ShadowWebView web;

	/**
	 * setup() takes the activity through create, start and resume; the replayed start and finish
	 * callbacks then leave it as if the home page had finished loading.
	 */
	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		wv = activity.findViewById(R.id.wv);
		web = shadowOf(wv);
		web.performSuccessfulPageLoadClientCallbacks();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * loadUrl only records the URL in the shadow, so the entry is pushed onto the shadow's history
	 * by hand for getUrl, canGoBack and goBack to see it; idling then runs anything the activity
	 * posted in response.
	 */
	private void load(String url) {
		wv.loadUrl(url);
		web.pushEntryToHistory(url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchLoadsHomePageWithBridge() {
		assertEquals(HOME, web.getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertNotNull(web.getJavascriptInterface("zxing"));
	}

	@Test
	public void homePageBridgeOpensSitesAndScanner() throws Exception {
		Object bridge = web.getJavascriptInterface("zxing");
		for (String[] call : new String[][] { { "openBaidu", "https://www.baidu.com/" },
				{ "open360", "https://hao.360.cn/index.html" } }) {
			// getMethod finds only public methods; setAccessible is set as well in case the
			// bridge's class itself is not public to this package.
			Method method = bridge.getClass().getMethod(call[0]);
			method.setAccessible(true);
			method.invoke(bridge);
			// Idling lets a loadUrl that the bridge posted to the main thread run before the URL
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(call[1], web.getLastLoadedUrl());
		}
		Method scan = bridge.getClass().getMethod("startZxingMethod");
		scan.setAccessible(true);
		scan.invoke(bridge);
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void barAndBackKeyNavigateByPageCount() {
		// Trace: with one page, Back does nothing (0 goBack); after PAGE, Back returns to HOME
		// (1), and a second Back at HOME stays at 1; Forward returns to PAGE; the Back key goes
		// back again (2) and reports it handled. After the menu reloads HOME, a Back press calls
		// no goBack (still 2) and finishes the activity.
		load(HOME);
		click(R.id.iv_back);
		assertEquals(0, web.getGoBackInvocations());
		load(PAGE);
		click(R.id.iv_back);
		assertEquals(HOME, wv.getUrl());
		click(R.id.iv_back);
		assertEquals(1, web.getGoBackInvocations());
		click(R.id.iv_advance);
		assertEquals(PAGE, wv.getUrl());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(HOME, wv.getUrl());
		load(PAGE);
		click(R.id.iv_menu);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HOME, web.getLastLoadedUrl());
		// Both halves are sent because the platform's default Back handling acts on the key up
		// that follows a tracked key down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void copyPutsAddressOnClipboardAndShowsToast() {
		load(PAGE);
		// The copy button puts the loaded page's address on the clipboard as the first item of the
		// new clip.
		click(R.id.iv_funcion);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("网址已复制", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void phoneAndDesktopSwapUserAgentAndIcons() {
		// Kept before any switch so the test can check that choosing the phone restores exactly
		// the starting agent.
		String phone = wv.getSettings().getUserAgentString();
		ImageView iphone = activity.findViewById(R.id.iv_iphone);
		ImageView computer = activity.findViewById(R.id.iv_computer);
		click(R.id.iv_computer);
		assertTrue(wv.getSettings().getUserAgentString().contains("Windows NT"));
		assertEquals(R.drawable.iphone, shadowOf(iphone.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.computer_select, shadowOf(computer.getDrawable()).getCreatedFromResId());
		click(R.id.iv_iphone);
		assertEquals(phone, wv.getSettings().getUserAgentString());
		assertEquals(R.drawable.iphone_select, shadowOf(iphone.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.computer, shadowOf(computer.getDrawable()).getCreatedFromResId());
		// The two clicks together give exactly two reloads, one per switch of agent.
		assertEquals(2, web.getReloadInvocations());
	}

	@Test
	public void pageAlertShowsDialogAndConfirms() {
		// A one-element array so the anonymous receiver can record the result, since captured
		// locals must be effectively final.
		final boolean[] confirmed = { false };
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = r.getResult();
			}
		});
		// Returning true tells the WebView that the app shows the alert itself and will settle the
		// JsResult.
		assertTrue(web.getWebChromeClient().onJsAlert(wv, HOME, "hello", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Corporate Exchange", shadowOf(dialog).getTitle().toString());
		assertEquals("hello", shadowOf(dialog).getMessage().toString());
		// The positive button confirms the JsResult, which hands true to the receiver; idling lets
		// posted dialog work finish before the flag is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
	}

	@Test
	public void pageLoadingShowsProgressAndKeepsTitle() {
		WebViewClient client = web.getWebViewClient();
		// A tel: link is taken by the app (true), so the WebView does not load it, while a web
		// page is left to the WebView (false).
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:10086"));
		assertFalse(client.shouldOverrideUrlLoading(wv, PAGE));
		View pb = activity.findViewById(R.id.pb);
		// The shadow never fires client callbacks on its own, so they are called by hand after
		// loadUrl has given wv a current URL.
		wv.loadUrl(PAGE);
		client.onPageStarted(wv, PAGE, null);
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertEquals(View.INVISIBLE, wv.getVisibility());
		client.onPageFinished(wv, PAGE);
		assertEquals(View.INVISIBLE, pb.getVisibility());
		assertEquals(View.VISIBLE, wv.getVisibility());
		// The finish callback files the page's title in mTitles under its URL.
		assertEquals(wv.getTitle(), activity.mTitles.get(PAGE));
	}

	@Test
	public void scanLoadsWebLinkAndCancelOrLocalTextLoadsNothing() {
		ShadowActivity shadow = shadowOf(activity);
		click(R.id.iv_qcode);
		Intent scan = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A cancel carries no data and must leave the home page as the last load.
		shadow.receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals(HOME, web.getLastLoadedUrl());
		// A javascript: link and a local file path are both refused, so the last load stays HOME.
		for (String text : new String[] { "javascript:zxing.startZxingMethod()", "file:///sdcard/share.png" }) {
			// The scanned text travels in the extra "result", the key CaptureActivity sets.
			shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
			assertEquals(HOME, web.getLastLoadedUrl());
		}
		shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", PAGE));
		assertEquals(PAGE, web.getLastLoadedUrl());
	}

	@Test
	public void shareSendsPageToInstalledClientOnly() {
		Application app = RuntimeEnvironment.getApplication();
		// Only a WeChat package is installed, so the WeChat share can reach a client and the QQ
		// share cannot.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		load(PAGE);
		click(R.id.iv_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		for (int id : new int[] { R.id.iv_dialog_wechat_friend, R.id.iv_dialog_qq, R.id.iv_dialog_qzone }) {
			assertNotNull(dialog.findViewById(id));
		}
		dialog.findViewById(R.id.iv_dialog_wechat).performClick();
		assertFalse(dialog.isShowing());
		// Read from the application's shadow rather than the activity's, because Platform starts
		// the send from the application context that ShareSDK keeps.
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
		click(R.id.iv_share);
		// The dialog captured first is clicked again; QQ's client package is missing, so the error
		// path runs, nothing starts and the failure toast shows.
		dialog.findViewById(R.id.iv_dialog_qq).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		click(R.id.iv_share);
		// Cancel only dismisses the dialog and starts nothing.
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
