/*
 * Shows an article's images and videos as a swipeable full-screen slideshow with a close button.
 * startActivity stores the arguments in a static field and then launches the activity, and
 * onCreate reads them back. onCreate tints the close button from the current reader display
 * settings and fills the pager with a SlideshowAdapter. While reading mode is on, the Reader runs
 * between onResume and onPause. Going back stops it and posts a MediaButtonEvent.
 */
package se.synenia.media.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.media.reader.R;
import se.synenia.media.reader.avg.AvgImageView;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.event.MediaButtonEvent;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.widget.ImageZoomViewPager;


public class SlideshowActivity extends FragmentActivity {

    /**
     * Parameters are handed over through this static field, not the Intent, so onCreate reads
     * whatever the last startActivity call stored. It is null in a process the system restarted.
     */
    private static SlideshowActivityParams sParams;

    /**
     * Copied from the params in onCreate. It decides whether onResume starts the reader and
     * whether going back stops it and posts the event.
     */
    private boolean reading;
    private Reader reader = null;

    // Entry point for the close button's click listener.
    public static void handleCloseClick(SlideshowActivity activity, View view) {
        activity.onCloseClick(view);
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    public static void startActivity(Context context, Issue issue, Article article, List<DocumentFragment>
            documentFragments, boolean reading, int startItem) {
        // Must be set before the activity starts; without it onCreate finishes at once.
        sParams = new SlideshowActivityParams(issue, article, documentFragments, reading, startItem);
        context.startActivity(new Intent(context, SlideshowActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (reading) {
            // Runs after the activity has begun finishing, so reading stops even though onPause
            // will also stop it.
            reader.stopReading();
            EventBus.getDefault().postSticky(new MediaButtonEvent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sParams == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_slideshow);
        AvgImageView closeButton = (AvgImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(view -> handleCloseClick(this, view));
        ReaderSettingsValues values = ReaderSettingsDialog.getValues(this);
        // Both colours come from the same display mode, so the button matches the reader's current
        // theme.
        closeButton.setColor(values.getDisplayMode().getColor(DisplayMode.ColorType.foregroundColor, this));
        int bgColor = values.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, this);
        // Keeps the background colour's RGB but sets its alpha to 192 of 255, about three quarters
        // opaque. It is multiplied over the button background, so the button stays readable over
        // slide images.
        closeButton.getBackground().setColorFilter(ColorUtils.setAlpha(bgColor, 192), PorterDuff.Mode.MULTIPLY);

        Issue issue = sParams.getIssue();
        Article article = sParams.getArticle();
        reading = sParams.isReading();
        // One Reader serves the whole activity. It is shared with the adapter, and onPause and
        // onResume drive it.
        reader = new Reader(this);
        // The adapter keeps only the media items from the document fragments, so pager positions
        // count those items alone.
        SlideshowAdapter adapter = new SlideshowAdapter(getSupportFragmentManager(), issue.getIdentifier(), article,
                sParams.getDocumentFragments(), reader, closeButton);
        ViewPager viewPager = (ImageZoomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Position 2 here selects the third media item the adapter kept, which may be a later
        // entry in the original fragment list.
        viewPager.setCurrentItem(sParams.getStartItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reading always stops on pause, whether or not reading mode is on.
        reader.stopReading();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (reading) {
            reader.startReading();
        }

    }

}
