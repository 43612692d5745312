/*
 * Starts the app the way the launcher would and saves a screenshot: it resolves the package's
 * launch intent to an Activity class, runs it through setup, draws the decor view into a bitmap
 * and writes it as PNG. It asserts nothing and fails only if a step throws.
 */
package com.lanrerix.corporateexchange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动应用：像Android一样按启动Intent打开界面，把窗口画到target/launch.png
 * (mvn -B test -Dtest=AppLauncher)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which makes the next line throw.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		View window = activity.getWindow().getDecorView();
		// The sides are nonzero only because setup() has laid the window out; createBitmap throws
		// on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; the target folder must already
		// exist or the stream cannot open.
		String png = "target/launch.png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WebView wv = activity.findViewById(R.id.wv);
		System.out.println("Page loaded: " + shadowOf(wv).getLastLoadedUrl());
		System.out.println("Screen: " + new File(png).getAbsolutePath());
	}
}
