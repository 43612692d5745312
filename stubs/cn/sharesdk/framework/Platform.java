/*
 * Stand-in for ShareSDK's Platform (third-party SDK, served by no registry): share hands the
 * title and the page's URL to the platform's client app as ACTION_SEND, and reports onComplete
 * when the client takes it, onError when the client is not installed.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;
	private final Context context;
	private final String clientPackage;
	private PlatformActionListener listener;

	Platform(Context context, String clientPackage) {
		this.context = context;
		this.clientPackage = clientPackage;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(clientPackage)
				.setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(Intent.EXTRA_SUBJECT, sp.title)
				.putExtra(Intent.EXTRA_TEXT, sp.url != null ? sp.url : sp.titleUrl);
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			listener.onError(this, ACTION_SHARE, e);
			return;
		}
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** The client takes the title and the URL; the other fields are not sent. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Text, image URL, site, site URL and share type are dropped in this stub, while
		 * ShareSDK's ShareParams keeps them for the platform.
		 */
		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
