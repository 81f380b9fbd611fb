/*
 * newInstance calls init, which keeps the video and uses its hash as the page checksum.
 * onCreateView inflates the binding, enables JavaScript, takes the background color from the
 * reader's display mode and loads the player through loadBitmap. The visible hint and the
 * fragment's pause and resume calls pause or resume the web view. onDestroyView destroys the web
 * view and drops the binding, so any later call to loadBitmap, the hint or pause and resume does
 * nothing.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import se.synenia.domain.model.Video;
import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.databinding.FragmentReaderVimeoSlideshowPageBinding;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;

/**
 * Video slideshow page that plays the video in a web view, from the provider's embed code or
 * else from the video URL.
 */
public class VideoSlideshowFragment extends SlideshowFragment {

    private static final String TAG = VideoSlideshowFragment.class.getSimpleName();

    private Video video = null;
    private FragmentReaderVimeoSlideshowPageBinding binding = null;

    public static VideoSlideshowFragment newInstance(SlideshowAdapter adapter, Video video, Spanned caption) {
        // Any exception while creating or initializing the page is logged and becomes a null
        // return, so callers must check for null.
        try {
            VideoSlideshowFragment f = new VideoSlideshowFragment();
            f.init(adapter, video, caption);
            return f;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        }
    }

    public void init(SlideshowAdapter adapter, Video video, Spanned captionString) {
        // The video's hash becomes the checksum. A null video gives a null checksum, and the page
        // then loads nothing.
        super.init(adapter, video != null ? video.getHash() : null, captionString);
        this.video = video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        binding = FragmentReaderVimeoSlideshowPageBinding.inflate(inflater, container, false);
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The reader's display mode sets the background of both the root and the web view, so the
        // area around the player takes that color.
        ReaderSettingsValues values = ReaderSettingsDialog.getValues(getContext());
        int backgroundColor = values.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, container.getContext());
        binding.getRoot().setBackgroundColor(backgroundColor);
        binding.webView.setBackgroundColor(backgroundColor);

        // This must run after binding is assigned, because loadBitmap returns early while binding
        // is null.
        loadBitmap(false);

        // created is set only now, so the base setUserVisibleHint cannot reach the reader before
        // the views exist. If the page is already visible, the reader is hooked here instead.
        created = true;
        if (visible) {
            initReader();
        }
        return binding.getRoot();
    }

    /**
     * This page has no preview image: it loads the player into the web view instead.
     */
    @Override
    public void loadBitmap(boolean forceSyncLoad) {
        if (binding == null || video == null) {
            return;
        }
        String embedCode = video.getEmbedCode();
        // The embed code is loaded as HTML with the page URL as its base, so relative references
        // resolve against that URL. An empty or null embed code falls back to the video URL, and
        // with neither, nothing is loaded.
        if (embedCode != null && !embedCode.isEmpty()) {
            binding.webView.loadDataWithBaseURL(video.getPageUrl(), embedCode, "text/html", "utf-8", null);
        } else if (video.getVideoUrl() != null) {
            binding.webView.loadUrl(video.getVideoUrl());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page swiped away stops playing.
        if (binding != null) {
            if (isVisibleToUser) {
                binding.webView.onResume();
            } else {
                binding.webView.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (binding != null) {
            binding.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user sees resumes its player, so pages the pager keeps alive stay
        // paused.
        if (binding != null && getUserVisibleHint()) {
            binding.webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            // The web view is destroyed before the base class clears created. Nulling binding
            // makes later hint and lifecycle calls skip the destroyed view.
            binding.webView.destroy();
            binding = null;
        }
        super.onDestroyView();
    }
}
