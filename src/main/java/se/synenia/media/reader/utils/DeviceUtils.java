package se.synenia.media.reader.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DeviceUtils {
	private static final String STABLE_PACKAGE = "com.android.chrome";
	private static final String BETA_PACKAGE = "com.chrome.beta";
	private static final String DEV_PACKAGE = "com.chrome.dev";
	private static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";
	private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

	private static final int DP_LIMIT_SMALL_TABLET = 600;

	private static final int MATCH_DISABLED_COMPONENTS;
	static {
		// 512 is the PackageManager MATCH_DISABLED_COMPONENTS flag, so disabled apps come back and
		// are filtered below.
		MATCH_DISABLED_COMPONENTS = 512;
	}

	/**
	 * Contains information about a device's browser support for Custom Tabs.
	 */
	public static final class CustomTabSupport {
		public final String supportingPackage;
		public final String browserPackage;

		public CustomTabSupport(String supportingPackage,
				String browserPackage) {
			this.supportingPackage = supportingPackage;
			this.browserPackage = browserPackage;
		}
	}

	/**
	 * Finds the browser to use for Custom Tabs, along with the current browser.
	 */
	public static CustomTabSupport getCustomTabsSupport(Context context) {
		final int matchMode = MATCH_DISABLED_COMPONENTS;
		PackageManager pm = context.getPackageManager();
		// An empty https URI with the BROWSABLE category matches apps that register as web
		// browsers.
		Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts(
				"https", "", null)).addCategory(Intent.CATEGORY_BROWSABLE);
		List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(
				activityIntent, matchMode);
		ArrayList<ResolveInfo> enabledList = new ArrayList<ResolveInfo>();
		// Filter away the disabled ones
		for (ResolveInfo w : resolvedActivityList) {
			if (w.activityInfo.isEnabled()) {
				enabledList.add(w);
			}
		}
		if (enabledList.isEmpty()) {
			// No enabled browser: both fields null, so callers must handle a null browserPackage.
			Timber.d("");
			return new CustomTabSupport(null, null);
		}

		// The first enabled browser is treated as the current browser
		final String currentBrowserPackage = enabledList.get(0).activityInfo.packageName;

		ArrayList<String> capableBrowsers = new ArrayList<String>();
		for (ResolveInfo app : enabledList) {
			if (checkCustomTabsSupport(pm, app.activityInfo.packageName, matchMode)) {
				capableBrowsers.add(app.activityInfo.packageName);
			}
		}
		// If no browsers support custom tabs, return default
		if (capableBrowsers.isEmpty()) {
			// A null supportingPackage means no Custom Tabs; the current browser is still
			// reported.
			return new CustomTabSupport(null, currentBrowserPackage);
		}

		// Prefer Chrome stable, then beta, dev and local builds
		if (capableBrowsers.contains(STABLE_PACKAGE)) {
			return new CustomTabSupport(STABLE_PACKAGE, currentBrowserPackage);
		} else if (capableBrowsers.contains(BETA_PACKAGE)) {
			return new CustomTabSupport(BETA_PACKAGE, currentBrowserPackage);
		} else if (capableBrowsers.contains(DEV_PACKAGE)) {
			return new CustomTabSupport(DEV_PACKAGE, currentBrowserPackage);
		} else if (capableBrowsers.contains(LOCAL_PACKAGE)) {
			return new CustomTabSupport(LOCAL_PACKAGE, currentBrowserPackage);
		} else {
			// Otherwise use the first browser that supports Custom Tabs
			return new CustomTabSupport(capableBrowsers.get(0), currentBrowserPackage);
		}
	}

	private static boolean checkCustomTabsSupport(PackageManager pm,
			String packageName, int matchMode) {
		// A package supports Custom Tabs when it exports a service for the Custom Tabs connection
		// action.
		return pm
				.resolveService(
						new Intent(ACTION_CUSTOM_TABS_CONNECTION)
								.setPackage(packageName), matchMode) != null;
	}

	/**
	 * Returns if this device has a smaller screen than what is generally deemed
	 * a small tablet.
	 */
	public static boolean deviceHasSmallScreen(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		// 600dp smallest width is the usual small-tablet threshold, so the result doesn't change
		// with rotation.
		return configuration.smallestScreenWidthDp < DP_LIMIT_SMALL_TABLET;
	}

	private static ComponentName getActivityComponent(ResolveInfo info) {
		if (info == null) {
			return null;
		}
		ActivityInfo activityInfo = info.activityInfo;
		return new ComponentName(activityInfo.packageName, activityInfo.name);
	}
}
