/*
 * Tests drive the article reader's read-aloud controls, with Robolectric's shadow of the platform
 * TextToSpeech standing in for the device engine. openArticle walks from the start page through a
 * tap on the replica to the article reader, and engine() waits for the TextToSpeech the app
 * creates and reports it initialized. A test must call engine() after the app has built its engine
 * and before it expects speech or a voice list. Helpers walk view trees and dialog fragments to
 * find marked text, radio buttons and settings views. Before each test, the shared TtsManager
 * loses its service and native image decoding is warmed.
 */
package se.synenia.media.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.screens.settings.AutomaticDeleteTest;
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity;
import unnamed.TtsManager;

/**
 * Reading an article aloud: from the start page, a free issue's replica, then its first article's
 * box opens the article reader, whose navigation bar drives the device's speech engine.
 */
@RunWith(ContentServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadAloudTest {

    @Before
    public void warmGraphics() throws Exception {
        // As in ReplicaActivityTest: native graphics sets up its JNI classes on the test's thread first.
        File jpeg = File.createTempFile("warm", ".jpg");
        // An 8x8 bitmap is written as a JPEG and then decoded back, so that both the encoder and
        // the decoder run once on this thread before any app thread decodes an image.
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.graphics.BitmapFactory.decodeFile(jpeg.getPath());
        // Each test is a new start of the program: the process-wide TTS manager has no service yet.
        TtsManager.getInstance().service = null;
    }

    /**
     * Three phases run on one reader: the first sentence is spoken and marked, pause stops the
     * engine with no further utterances, and play followed by forward moves speech on to the
     * second article's headline.
     */
    @Test
    public void playSpeaksAndHighlightsTheFirstSentencePauseStopsItForwardSpeaksTheNextArticle() throws Exception {
        ArticleReaderActivity reader = openArticle();
        ShadowTextToSpeech engine = engine();
        reader.findViewById(R.id.play_button).performClick();
        assertEquals("New tram line reaches the harbour", engine.getLastSpokenText());
        // The mark is posted to the main thread before the engine reports the sentence done.
        View root = reader.getWindow().getDecorView();
        // Main-looper tasks run one at a time, stopping as soon as a mark appears, the looper goes
        // idle, or 500 tasks have run, so the check sees the mark before later queued tasks run.
        for (int i = 0; i < 500 && highlighted(root) == null && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("New tram line reaches the harbour", highlighted(root));

        reader.findViewById(R.id.pause_button).performClick();
        assertTrue(engine.isStopped());
        // The utterance count is taken, then half a second of real time passes and the looper is
        // drained; an unchanged count shows that nothing resumed speech after the pause.
        int spoken = engine.getSpokenTextList().size();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(spoken, engine.getSpokenTextList().size());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.play_button).getVisibility());

        reader.findViewById(R.id.play_button).performClick();
        reader.findViewById(R.id.forward_button).performClick();
        ContentServerRunner.waitUntil(() -> engine.getSpokenTextList().contains("Bakery chain opens its tenth shop"));
        assertTrue(engine.getSpokenTextList().toString(), engine.getSpokenTextList().contains("Bakery chain opens its tenth shop"));
    }

    /**
     * Speech runs through the first article's last sentence and into the next article, whose
     * headline must come after that sentence in the spoken list; the pager then shows the second
     * article.
     */
    @Test
    public void theEndOfTheArticleGoesOnToTheNextOne() throws Exception {
        ArticleReaderActivity reader = openArticle();
        ShadowTextToSpeech engine = engine();
        reader.findViewById(R.id.play_button).performClick();
        // The host's engine reports each utterance done, as a device's does when it has spoken it.
        ContentServerRunner.waitUntil(() -> engine.getSpokenTextList().contains("Twelve bakers were hired this spring."));
        List<String> spoken = engine.getSpokenTextList();
        assertTrue(spoken.toString(), spoken.contains("Tickets are free for the opening weekend."));
        assertTrue(spoken.toString(), spoken.indexOf("Bakery chain opens its tenth shop") > spoken.indexOf("Tickets are free for the opening weekend."));
        // Pager items count from 0, so item 1 is the second article.
        assertEquals(1, ((se.synenia.media.reader.widget.ReaderPager) reader.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aFasterSpeedReachesTheEngine() throws Exception {
        ArticleReaderActivity reader = openArticle();
        engine();
        // The bundle is fetched once and read again after the speed pick, so the later assertion
        // holds only if the speed change updates this same bundle in place.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        // TextToSpeech stores the rate as the speech rate times 100, so 100 is 1x speed and 200,
        // expected after the pick, is 2x.
        assertEquals(100, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        reader.findViewById(R.id.tts_speed_indicator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The speed list is a ListPopupWindow held in the activity's private ttsSpeedSelector
        // field; it draws in its own popup window rather than in the activity's view tree, so it
        // is reached by reflection.
        ListView speeds = ((androidx.appcompat.widget.ListPopupWindow) ReflectionHelpers.getField(reader, "ttsSpeedSelector")).getListView();
        // The top row, 2x.
        speeds.performItemClick(speeds.getChildAt(0), 0, 0);
        assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void readAloudSwitchedOffHidesThePlayControl() throws Exception {
        // commit() writes synchronously, so the switch preference is already on when the reader
        // and its font settings read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tts_enabled", true).commit();
        ArticleReaderActivity reader = openArticle();
        engine();
        reader.findViewById(R.id.font_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The font settings open as a dialog fragment, so the switch is looked up through find
        // rather than in the activity's own views.
        androidx.appcompat.widget.SwitchCompat ttsSwitch = find(reader, R.id.tts_switch);
        assertNotNull(ttsSwitch);
        assertTrue(ttsSwitch.isChecked());
        ttsSwitch.performClick();
        ContentServerRunner.waitUntil(() -> !reader.findViewById(R.id.play_button).isShown());
        assertFalse(reader.findViewById(R.id.play_button).isShown());
    }

    @Test
    public void theVoiceScreenListsTheEnginesVoiceAndKeepsTheChosenOne() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        engine();
        // The voice screen is opened through the start page's settings, using the helper from
        // AutomaticDeleteTest; engine() runs first so the screen can list the engine's voices.
        VoiceSelectActivity screen = AutomaticDeleteTest.openFromSettings(start, R.id.voice_button, VoiceSelectActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.voice_list);
        // The platform engine offers one voice, named after the device's default engine; the host lists none.
        ContentServerRunner.waitUntil(() -> radio(list, "Standard") != null);
        // The only voice starts out checked, stays checked after it is clicked again, and its name
        // then shows on the start page's voice button.
        assertTrue(radio(list, "Standard").isChecked());
        radio(list, "Standard").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio(list, "Standard").isChecked());
        assertTrue(ContentServerRunner.texts(start.findViewById(R.id.voice_button)).contains("Standard"));
    }

    @Test
    public void withoutAnEngineTheVoiceButtonShowsHowToGetOne() throws Exception {
        // A device without a speech engine: the platform reports that the engine failed to start.
        ContentServerRunner.waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // engine() is not called here; the app's engine gets ERROR instead, before the article
        // opens, so the reader starts with a failed engine.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        ArticleReaderActivity reader = openArticle();
        reader.findViewById(R.id.font_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(find(reader, R.id.tts_switch).isEnabled());
        find(reader, R.id.tts_voice_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment modal = reader.getSupportFragmentManager().findFragmentByTag("TtsModalDialog");
        assertNotNull(modal);
        modal.requireView().findViewById(R.id.settings_button).performClick();
        Intent next;
        // Started intents that name a component are skipped until one without a component appears;
        // the speech-settings intent carries only an action.
        while ((next = shadowOf(reader).getNextStartedActivity()) != null && next.getComponent() != null) { }
        assertEquals("com.android.settings.TTS_SETTINGS", next.getAction());
    }

    /**
     * Depth-first search for the first RadioButton whose text equals the given text, or null if
     * there is none; contentEquals compares character content, so styled text still matches.
     */
    private static RadioButton radio(View view, String text) {
        if (view instanceof RadioButton && text.contentEquals(((RadioButton) view).getText())) {
            return (RadioButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's engine, once it reports itself ready. */
    private static ShadowTextToSpeech engine() throws InterruptedException {
        // Waits until the app has created its TextToSpeech, reports SUCCESS to that instance's
        // listener, then idles the main looper so the app's init handling runs before the test
        // drives it.
        ContentServerRunner.waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    /**
     * Opens courier-3 from the start page, lets the replica load, then taps at (160, 200), the
     * point that ReplicaActivityTest taps to open an article box, and builds the article reader
     * from the intent that tap starts.
     */
    private static ArticleReaderActivity openArticle() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        Intent opened = ContentServerRunner.tapCover(start, "courier-3");
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        // The condition never holds, so this spends the helper's full waiting time letting the
        // replica download and lay out its pages before the tap.
        ContentServerRunner.waitUntil(() -> false);
        View decor = replica.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 200, 0));
        // The main looper's clock moves 50 ms between press and release, so the gesture has a real
        // duration and tasks posted on the press run before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 200, 0));
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // capture only effectively final locals.
        Intent[] article = new Intent[1];
        ContentServerRunner.waitUntil(() -> (article[0] = shadowOf(replica).getNextStartedActivity()) != null
                && article[0].getComponent() != null);
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, article[0]).setup().get();
        // The reader counts as ready once the first article's headline shows anywhere in its
        // window.
        ContentServerRunner.waitUntil(() -> highlightable(reader.getWindow().getDecorView()));
        return reader;
    }

    private static boolean highlightable(View view) {
        return ContentServerRunner.texts(view).contains("New tram line reaches the harbour");
    }

    /** The text the reader marks in its text views, or null. */
    private static String highlighted(View view) {
        // Only the first BackgroundColorSpan of the first spanned TextView found depth-first is
        // returned; the inner loop returns on its first pass.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (BackgroundColorSpan mark : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
                return text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString();
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = highlighted(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only dialog fragments with a live dialog are searched, in the fragment manager's order; the
     * result is null when none holds the id, and the unchecked cast fails at the caller's
     * assignment if the view has another type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ArticleReaderActivity reader, int id) {
        for (androidx.fragment.app.Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View found = ((androidx.fragment.app.DialogFragment) f).getDialog().findViewById(id);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }
}
