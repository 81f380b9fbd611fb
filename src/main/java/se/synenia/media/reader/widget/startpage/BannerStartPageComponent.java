/*
 * Shows a start page banner image whose click action depends on the type of the configured target:
 * open an issue, open a link, start login, launch or install an app, or nothing. create inflates a
 * placeholder layout with a device- and orientation-specific drawable, and setupContent adds the
 * banner ImageView and calls setContent. setContent wires the click handler, accessibility text
 * and visibility, then loads the matching image with Glide and hides the placeholder once it is
 * ready. The constructor registers on the event bus: orientation changes rerun setContent, token
 * updates recompute visibility, and invalidate unregisters and detaches the view.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.startpage.BannerImage;
import se.synenia.domain.model.startpage.banner.BannerParams;
import se.synenia.domain.model.startpage.banner.BannerTarget;
import se.synenia.domain.model.startpage.banner.BannerTargetApp;
import se.synenia.domain.model.startpage.banner.BannerTargetEmpty;
import se.synenia.domain.model.startpage.banner.BannerTargetGone;
import se.synenia.domain.model.startpage.banner.BannerTargetIssue;
import se.synenia.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.domain.model.startpage.banner.BannerTargetLogin;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.StartPageComponentPlaceholderViewBinding;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.imageloader.StartPageMediaModel;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.usermanager.UserManager;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class BannerStartPageComponent extends StartPageProgressComponent {
	private static final String TAG = "BannerStartPageComponent";
	private final BannerParams params;
	private ImageView bannerView = null;
	/**
	 * Set by setContent and read by updateVisibility; null until content has been set once.
	 */
	private BannerTarget target = null;
	/**
	 * Null until create runs; setContent returns early while it or startPageView is unset.
	 */
	private Context context = null;
	private StartPageView startPageView = null;
	private StartPageComponentPlaceholderViewBinding viewBinding = null;
	private final String startPageChecksum;
	private final UserManager userManager = UserManager.INSTANCE;

	/**
	 * Picks one of four drawables from the isTablet resource and orientation; any orientation
	 * other than landscape, including undefined, gets the portrait variant.
	 */
	private Drawable getPlaceHolder() {
		int placeholderDrawableId;
		Resources resources = context.getResources();
		boolean isTablet = resources.getBoolean(R.bool.isTablet);
		int orientation = resources.getConfiguration().orientation;

		if (isTablet) {
			placeholderDrawableId = orientation == Configuration.ORIENTATION_LANDSCAPE
				? se.synenia.media.reader.R.drawable.banner_component_tablet_landscape
				: se.synenia.media.reader.R.drawable.banner_component_tablet_portrait;
		} else {
			placeholderDrawableId = orientation == Configuration.ORIENTATION_LANDSCAPE
				? se.synenia.media.reader.R.drawable.banner_component_phone_landscape
				: se.synenia.media.reader.R.drawable.banner_component_phone_portrait;
		}

		return ContextCompat.getDrawable(context, placeholderDrawableId);
	}

	/**
	 * Launches the installed app, adding NEW_TASK so the start works when the context is not an
	 * Activity; otherwise opens the app's store listing restricted to the store package.
	 */
	private boolean launchOrDownloadApp(String appId) {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(appId);

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		Intent gotoPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
		gotoPlayStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
		gotoPlayStoreIntent.setPackage("com.android.vending");

		try {
			context.startActivity(gotoPlayStoreIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			Timber.e("", appId);
			// When no store activity exists, the error is shown and the method falls through to
			// return false.
			Toast.makeText(context, R.string.an_error_occurred, Toast.LENGTH_LONG).show();
		}

		return false;
	}

	public void onEventMainThread(OrientationChangedEvent orientationChangedEvent) {
		// Rebuilding on rotation lets getBannerImage pick the image for the new size class.
		setContent();
	}

	public void onEventMainThread(UserTokenUpdatedEvent userTokenUpdatedEvent) {
		updateVisibility();
	}

	/**
	 * Registration happens before any view exists; both event handlers cope with that through the
	 * null checks in setContent and updateVisibility.
	 */
	public BannerStartPageComponent(String startPageChecksum, BannerParams params) {
		this.startPageChecksum = startPageChecksum;
		this.params = params;
		registerOnEventBus();
	}

	/**
	 * Returns the first image whose sizeClass matches the screen, otherwise the last image with no
	 * sizeClass, otherwise null; e.g. images [null, "phone-landscape"] on a phone in portrait
	 * yield the null one.
	 */
	private BannerImage getBannerImage() {
		BannerImage bannerImage = null;
		String screenConfig = getScreenConfig(context);

		for (BannerImage image : params.images) {
			String configName = image.sizeClass;

			if (configName == null) {
				bannerImage = image;
			}

			if (screenConfig.equals(configName)) {
				return image;
			}
		}

		return bannerImage;
	}

	/**
	 * Any orientation that is not portrait maps to the landscape name.
	 */
	private String getScreenConfig(Context context) {
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		int deviceOrientation = conf.orientation;
		boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);

		if (isTablet) {
			if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
				return "tablet-portrait";
			} else {
				return "tablet-landscape";
			}
		} else {
			if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
				return "phone-portrait";
			} else {
				return "phone-landscape";
			}
		}
	}

	private void openApp(final BannerTarget target, final View view) {
		String appId = ((BannerTargetApp) target).data.appId;

		// A null or empty app id shows an error toast instead of attempting a launch.
		if (appId != null && !TextUtils.isEmpty(appId)) {
			launchOrDownloadApp(appId);
		} else {
			Toast.makeText(context, R.string.an_error_occurred, Toast.LENGTH_LONG).show();
		}
	}

	private static void openIssue(BannerTargetIssue target, final View view) {
		IssueIdentifier issueIdentifier = target.getIssueIdentifier();

		// Without an issue id, the cached issues of the title are collected walking the sorted
		// date list from its end backwards, so index 0 comes from the date at the end of that
		// list.
		if (issueIdentifier.getIssueId() == null) {
			ArrayList<Integer> titleId = new ArrayList<>();
			titleId.add(issueIdentifier.getTitleId());
			LocalDate[] publicationDateList = IssueInfoCache.getSortedPublicationDateList(titleId);
			ArrayList<IssueInfo> issuesByDate = new ArrayList<>();

			for (int i = publicationDateList.length - 1; i > -1; i--) {
				IssueInfoCache.getIssuesByPublicationDate(titleId, publicationDateList[i], issuesByDate);
			}

			// If nothing is cached, the identifier without an issue id is opened as is.
			if (!issuesByDate.isEmpty()) {
				issueIdentifier = issuesByDate.get(0).getIdentifier();
			}
		}

		IssueDownloadService.forIssue(issueIdentifier).open();

		// After opening, the issue is marked read in the cache.
		IssueInfoCache.getWriter(issueIdentifier).setRead(true).commit();
	}

	private void openLink(final BannerTargetLink target, final View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(target.data.url));
		try {
			// A URL with no matching activity shows an error toast instead of crashing.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.an_error_occurred, Toast.LENGTH_LONG).show();
		}
	}

	private void loginOrNotify(final View view) {
		// Starts login only when logged out; a logged-in user gets a toast.
		if (!userManager.isLoggedIn()) {
			AuthorityFactory.getAuthority().login();
		} else {
			Toast.makeText(startPageView.getContext(), context.getString(R.string.toast_already_logged_in), Toast.LENGTH_LONG).show();
		}
	}

	private void setContent() {
		if (context == null) {
			return;
		}

		if (startPageView == null) {
			return;
		}

		// Targets of other types, including BannerTargetGone, leave the click listener untouched.
		BannerTarget target = params.target;

		if (target instanceof BannerTargetIssue) {
			setContentIssue(target);
		} else if (target instanceof BannerTargetLink) {
			setContentLink(target);
		} else if (target instanceof BannerTargetLogin) {
			setContentLogin(target);
		} else if (target instanceof BannerTargetApp) {
			setContentApp(target);
		} else if (target instanceof BannerTargetEmpty) {
			setContentEmpty(target);
		}

		// Must be stored before updateVisibility, which reads the field rather than the local.
		this.target = target;

		updateVisibility();

		BannerImage bannerImage = getBannerImage();
		StartPageMediaModel mediaModel;
		String bannerSource;

		if (bannerImage == null) {
			// Without a matching image the whole component is removed and unregistered.
			invalidate();
		} else {
			bannerSource = bannerImage.source;
			mediaModel = new StartPageMediaModel(startPageChecksum, bannerSource);
			Glide.with(context)
				.load(mediaModel)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Returning false lets Glide handle the failure itself; the placeholder
						// stays visible.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// Returning false lets Glide still set the drawable into bannerView after
						// the placeholder is hidden.
						hidePlaceholder();
						return false;
					}
				})
				.into(bannerView);
		}
	}

	private void setContentApp(final BannerTarget target) {
		View view = bannerView;
		String altText = this.params.altText;
		// Each setContent variant uses altText when present, otherwise a default description for
		// its target type.
		view.setContentDescription(altText != null ? altText : bannerView.getContext().getString(R.string.download_app));
		bannerView.setOnClickListener(v -> openApp(target, v));
	}

	private void setContentEmpty(final BannerTarget target) {
		bannerView.setOnClickListener(null);
	}

	private void setContentIssue(final BannerTarget target) {
		BannerTargetIssue targetIssue = (BannerTargetIssue) target;
		View view = bannerView;
		String altText = this.params.altText;
		// For issues the fallback description is the issue id, which may itself be null.
		view.setContentDescription(altText != null ? altText : targetIssue.getIssueIdentifier().getIssueId());
		bannerView.setOnClickListener(v -> openIssue(targetIssue, v));
	}

	private void setContentLink(final BannerTarget target) {
		BannerTargetLink targetLink = (BannerTargetLink) target;
		View view = bannerView;
		String altText = this.params.altText;
		view.setContentDescription(altText != null ? altText : bannerView.getContext().getString(R.string.link));
		bannerView.setOnClickListener(v -> openLink(targetLink, v));
	}

	private void setContentLogin(final BannerTarget target) {
		View view = bannerView;
		String altText = this.params.altText;
		view.setContentDescription(altText != null ? altText : bannerView.getContext().getString(R.string.action_login));
		bannerView.setOnClickListener(v -> loginOrNotify(v));
	}

	private void updateVisibility() {
		if (viewBinding == null) {
			return;
		}

		// Hides the component for a gone target, or for a login target once the user is logged in;
		// every other case makes it visible again.
		if (target instanceof BannerTargetGone || (target instanceof BannerTargetLogin && userManager.isLoggedIn())) {
			viewBinding.getRoot().setVisibility(View.GONE);
		} else {
			viewBinding.getRoot().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View create(Context context, ViewGroup container, StartPageView startPageView, Bundle savedInstanceState, String entryId) {
		this.context = context;
		this.startPageView = startPageView;

		// Inflated without attaching; the caller adds the returned root, and setupContent needs
		// viewBinding to exist.
		viewBinding = StartPageComponentPlaceholderViewBinding.inflate(LayoutInflater.from(context), container, false);
		viewBinding.placeholderImageview.setImageDrawable(getPlaceHolder());
		setupContent();

		return viewBinding.getRoot();
	}

	@Override
	public void hidePlaceholder() {
		if (viewBinding == null) {
			return;
		}

		ImageView placeholder = viewBinding.placeholderImageview;

		// Clears the drawable so the placeholder image is released, and does so only the first
		// time.
		if (placeholder.getVisibility() != View.GONE) {
			placeholder.setImageDrawable(null);
			placeholder.setVisibility(View.GONE);
		}
	}

	@Override
	public void invalidate() {
		// Unregisters from the bus, removes all children and detaches the root from its parent;
		// does nothing before create.
		if (viewBinding != null) {
			unRegisterOnEventBus();
			viewBinding.getRoot().removeAllViews();
			ViewGroup parent = (ViewGroup) viewBinding.getRoot().getParent();
			if (parent != null) {
				parent.removeView(viewBinding.getRoot());
			}
		}
	}

	@Override
	public void onDestroyEntry() {
		// Assumes setupContent has already created bannerView.
		bannerView.setImageBitmap(null);
	}

	@Override
	public void onDestroyView() {
		invalidate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, String entryId) {
	}

	@Override
	public void setupContent() {
		bannerView = new ImageView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		bannerView.setLayoutParams(layoutParams);
		bannerView.setAdjustViewBounds(true);
		// Index 0 places the banner ahead of the inflated placeholder in child order.
		viewBinding.getRoot().addView(bannerView, 0);
		setContent();
	}

	@Override
	public boolean shouldAddToScrollView() {
		return true;
	}
}
