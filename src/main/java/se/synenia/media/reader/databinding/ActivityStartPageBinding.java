/*
 * Binds the start page layout, rooted at a StartPageActivityRootLayout, to typed fields. inflate
 * produces the view tree, and bind resolves each child by ID in order, stopping at the first one
 * missing and reporting its resource name in a NullPointerException. The child with the
 * no_app_config_view ID is not stored as a view; it is handed to NoAppconfigErrorViewBinding.bind,
 * and callers reach it through that nested binding. mainContainer is the root itself.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.widget.startpage.StartPageActivityRootLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityStartPageBinding implements ViewBinding {
  private final StartPageActivityRootLayout rootView;

  public final AudioPlayerView audioPlayer;

  public final FrameLayout instructionsContainer;

  public final StartPageActivityRootLayout mainContainer;

  /**
   * A nested binding built from the child view with the no_app_config_view ID, not that raw view.
   */
  public final NoAppconfigErrorViewBinding noAppConfigView;

  public final View splashScreen;

  public final BottomNavigationView tabBar;

  public final ViewPager2 viewPager;

  private ActivityStartPageBinding(StartPageActivityRootLayout rootView,
      AudioPlayerView audioPlayer, FrameLayout instructionsContainer,
      StartPageActivityRootLayout mainContainer,
      NoAppconfigErrorViewBinding noAppConfigView, View splashScreen,
      BottomNavigationView tabBar, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.instructionsContainer = instructionsContainer;
    this.mainContainer = mainContainer;
    this.noAppConfigView = noAppConfigView;
    this.splashScreen = splashScreen;
    this.tabBar = tabBar;
    this.viewPager = viewPager;
  }

  @Override
  public StartPageActivityRootLayout getRoot() {
    return rootView;
  }

  public static ActivityStartPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityStartPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root rather than parent is returned for bind;
    // attaching, when asked, happens in addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityStartPageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.audio_player;
      AudioPlayerView audioPlayer = (AudioPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.instructions_container;
      FrameLayout instructionsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (instructionsContainer == null) {
        break missingId;
      }

      // The root doubles as mainContainer; a root of another type fails with ClassCastException
      // here, before the remaining lookups run.
      StartPageActivityRootLayout mainContainer = (StartPageActivityRootLayout) rootView;

      id = R.id.no_app_config_view;
      // Found as a plain View and null-checked first, so the nested bind below receives only an
      // existing view.
      View noAppConfigView = ViewBindings.findChildViewById(rootView, id);
      if (noAppConfigView == null) {
        break missingId;
      }
      // Its result, not the raw view, is what goes into the noAppConfigView field; it runs before
      // splash_screen, tab_bar and view_pager are looked up.
      NoAppconfigErrorViewBinding binding_noAppConfigView = NoAppconfigErrorViewBinding.bind(noAppConfigView);

      id = R.id.splash_screen;
      View splashScreen = ViewBindings.findChildViewById(rootView, id);
      if (splashScreen == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      BottomNavigationView tabBar = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityStartPageBinding((StartPageActivityRootLayout) rootView, audioPlayer,
          instructionsContainer, mainContainer, binding_noAppConfigView, splashScreen, tabBar,
          viewPager);
    }
    // id still names the failed lookup, for example R.id.tab_bar when every earlier view was
    // present but no child has that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
