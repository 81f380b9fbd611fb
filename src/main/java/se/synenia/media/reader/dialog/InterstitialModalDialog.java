/*
 * Shows an advertisement in a modal dialog around a WebView. newInstance stores the title id, ad
 * id and slide direction as arguments, and onCreate dismisses the dialog when they are incomplete.
 * onViewCreated configures the WebView and title. onResume fetches the first ad from AdsManager
 * and loads its script wrapped in a minimal HTML page. After the first page finishes, further
 * navigations go to BrowserActivity, and a horizontal swipe of more than 200 pixels closes the
 * dialog.
 */
package se.synenia.media.reader.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BrowserActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.ads.AdsManager;
import se.synenia.media.reader.base.ui.dialog.ModalDialog;
import se.synenia.media.reader.utils.SnackBarHelper;

import io.reactivex.rxjava3.core.Maybe;
import autodispose2.MaybeSubscribeProxy;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import timber.log.Timber;

public class InterstitialModalDialog extends ModalDialog {

  public static final String TAG = InterstitialModalDialog.class.getSimpleName();

  /**
   * Stays true until the first page finishes. While it is true, the WebView loads navigations
   * itself.
   */
  private boolean isOriginalPage = true;

  public static final String ARG_INTERSTITIAL_AD_ID = "ad_id";
  public static final String ARG_INTERSTITIAL_AD_TITLE_ID = "title_id";
  public static final String ARG_FROM_RIGHT = "from_right";

  private String interstitialAdId;
  private int titleId;
  private WebView webView;
  /**
   * endSwipeX is cleared on each press, so only a completed press and release pair is ever
   * compared.
   */
  private Float startSwipeX, endSwipeX;

  private AdsManager adsManager = SyneniaReaderApplication.getInstance().getAdsManager();

  private static void handleResumeError(Throwable throwable) {
    Timber.d("");
  }

  private void setupContent() {
    TextView titleTextView = getView().findViewById(R.id.title_label_interstitial);
    // This field is the one that onResume and loadAd use, so setupContent must run before an ad
    // arrives.
    webView = getView().findViewById(R.id.web_view_interstitial);

    titleTextView.setText(getString(se.synenia.media.reader.base.R.string.advertisement));
    // false, which is also what an absent key yields, selects the left-to-right animation; true
    // selects the right-to-left one.
    if (!getArguments().getBoolean(ARG_FROM_RIGHT)) {
      getDialog().getWindow().getAttributes().windowAnimations =
          se.synenia.media.reader.base.R.style.DialogAnimationFromLeftToRight;
    } else {
      getDialog().getWindow().getAttributes().windowAnimations =
          se.synenia.media.reader.base.R.style.DialogAnimationFromRightToLeft;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() == null) {
      dismiss();
    } else {
      interstitialAdId = getArguments().getString(ARG_INTERSTITIAL_AD_ID);
      titleId = getArguments().getInt(ARG_INTERSTITIAL_AD_TITLE_ID, -1);

      // Only complete arguments reach return and keep the dialog open. A null ad id, or a title id
      // of -1, logs and falls through to dismiss.
      if (interstitialAdId == null) Timber.e("");
      else if (titleId == -1) Timber.e("");
      else return;
      dismiss();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // firstElement takes one ad at most. Delivery is on the main thread because loadAd touches the
    // WebView, and AutoDispose ends the subscription with the dialog's scope.
    Maybe maybeInterstitialAd =
        adsManager.interstitialAd(titleId, interstitialAdId).firstElement().observeOn(AndroidSchedulers.mainThread());

    ((MaybeSubscribeProxy) AutoDispose.autoDisposable(scope).apply(maybeInterstitialAd))
        .subscribe(ad -> loadAd((InterstitialAd) ad),
            throwable -> handleResumeError((Throwable) throwable), () -> {
          // Completing without an ad closes the dialog unless the WebView already has a URL.
          if (webView.getUrl() == null) {
            dismiss();
          }
        });
  }

  private void loadAd(@NonNull InterstitialAd interstitialAd) {
    int orientation = getResources().getConfiguration().orientation;
    String portrait = interstitialAd.getScriptPortrait();
    String landscape = interstitialAd.getScriptLandscape();
    // In portrait, the portrait script is used unless it is null, in which case the landscape one
    // is used. In other orientations, landscape is used when it is non-null, otherwise portrait.
    // For example, in landscape with a null landscape script, the portrait script loads.
    String script =
        (orientation == Configuration.ORIENTATION_PORTRAIT ? portrait == null : landscape != null)
            ? landscape
            : portrait;

    webView.loadData(wrap(script), "text/html", "UTF-8");
  }

  private String wrap(String html) {
    // Adds a device-width viewport and zero body margin and padding so the ad markup fills the
    // WebView.
    return "<!DOCTYPE html>" + "<html>" + "<head>"
        + "<meta charset=\"utf-8\"/>"
        + "<meta http-equiv=\"content-Type\" content=\"text/html; charset=UTF-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
        + "<style>" + "* "
        + "{-webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; } "
        + "body " + "{ display: block; margin: 0; padding: 0; }" + "</style>" + "</head>" + "<body>"
        + html + "</body>" + "</html>";
  }

  public static InterstitialModalDialog newInstance(int titleId, String interstitialAdId,
      boolean slideFromRight) {
    Bundle bundle = new Bundle();
    bundle.putInt(InterstitialModalDialog.ARG_INTERSTITIAL_AD_TITLE_ID, titleId);
    bundle.putString(InterstitialModalDialog.ARG_INTERSTITIAL_AD_ID, interstitialAdId);
    bundle.putBoolean(ARG_FROM_RIGHT, slideFromRight);
    InterstitialModalDialog dialog = new InterstitialModalDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dialog_interstitial, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    setupWebView();
    setupContent();
  }

  @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
  private void setupWebView() {
    WebView webView = getView().findViewById(R.id.web_view_interstitial);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setLoadWithOverviewMode(false);
    webView.getSettings().setUseWideViewPort(true);
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new WebViewClient() {
      @SuppressWarnings("deprecation")
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideLoading(url);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return request != null && request.getUrl() != null
            && shouldOverrideLoading(request.getUrl().toString());
      }

      private boolean shouldOverrideLoading(String url) {
        // Once past the first page, the URL goes to BrowserActivity under extra_url, and returning
        // true stops the WebView from navigating.
        if (!isOriginalPage) {
          Intent browser = new Intent(getContext(), BrowserActivity.class);
          browser.putExtra("extra_url", url);
          startActivity(browser);
          return true;
        }
        return false;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
          // The flag flips only when a dialog window exists, and the window is then stretched to
          // full screen.
          isOriginalPage = false;
          dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        SnackBarHelper.showSnackBar(
            getString(se.synenia.media.reader.base.R.string.toastmsg_request_failed));
      }
    });
    webView.setOnTouchListener((view1, motionEvent) -> {
      // Only press and release are tracked; other actions return false so the WebView still
      // receives them.
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          startSwipeX = motionEvent.getX();
          endSwipeX = null;
          break;
        case MotionEvent.ACTION_UP:
          endSwipeX = motionEvent.getX();
          break;
        default:
          return false;
      }
      if (endSwipeX != null) {
        // A pair of 500 then 250 gives a distance of 250 and dismisses the dialog. A pair of 500
        // then 400 gives 100 and passes through.
        if (startSwipeX - endSwipeX > 200 || startSwipeX - endSwipeX < -200) {
          startSwipeX = null;
          endSwipeX = null;
          getDialog().dismiss();
          return true;
        }
      }
      return false;
    });
  }

  @Override
  public String getDialogTag() {
    return TAG;
  }
}
