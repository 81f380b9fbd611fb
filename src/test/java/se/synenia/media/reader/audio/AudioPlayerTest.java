/*
 * Plays an article's recorded audio from the start page and from the article reader. It follows
 * the shared player state through AudioService, the media notification and the mini player.
 * state() reads the player updates of PlayerStateHolder, notification() finds the posted
 * notification by the article's title, and shown() finds the first visible view with a given id.
 * play() combines these, so each start-page test begins from a notification already showing.
 */
package se.synenia.media.reader.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import se.synenia.media.audio.service.AudioService;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.tts.TtsService;

/**
 * An article's recorded audio: the start page's articles component shows a play button for the
 * stand-in's article with audio (courier-3's tram line); tapping it plays the audio through
 * AudioService, with the mini player and the media notification.
 */
@RunWith(ContentServerRunner.class)
@Config(shadows = {ShadowSessionRouting.Session.class, ShadowSessionRouting.Controller.class, ShadowSessionRouting.Controls.class})
public class AudioPlayerTest {

    // The article title is matched against the notification's title and the mini player's name
    // field.
    private static final String ARTICLE = "New tram line reaches the harbour";

    @Before
    public void deviceMediaPlayer() {
        // A device's player reads the stand-in's 2 s WAV; Robolectric's knows a source only when told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void playOnTheStartPageShowsTheMiniPlayerAndTheNotification() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        Notification notification = play(start);
        assertNotNull(notification);

        // The first service started through the application must be AudioService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        assertEquals(PlaybackState.Playing, state());
        // The 2000 comes from the media info provider set in @Before.
        assertEquals(2000, TtsService.getAudioDuration());
        View player = start.findViewById(R.id.audio_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(ARTICLE, ((TextView) player.findViewById(R.id.article_name)).getText().toString());

        assertEquals(ARTICLE, notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification has four actions. The one at index 1 toggles playback and reads "Pause"
        // while playing.
        assertEquals(4, notification.actions.length);
        assertEquals("Pause", notification.actions[1].title.toString());
    }

    @Test
    public void notificationPausesSkipsMoveThePlayerAndCloseStopsTheService() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        Notification playing = play(start);
        View player = start.findViewById(R.id.audio_player);
        SeekBar seekBar = player.findViewById(R.id.audio_player_seekbar);

        // Sending the action's PendingIntent does what a tap on the notification button would.
        playing.actions[1].actionIntent.send();
        ContentServerRunner.waitUntil(() -> state() == PlaybackState.Paused);
        assertEquals(PlaybackState.Paused, state());
        // The notification is rebuilt on pause, so it is looked up again rather than read from the
        // old object.
        assertEquals("Play", notification().actions[1].title.toString());

        // 15 s forward stops at the 2 s clip's end, 15 s back at its start.
        player.findViewById(R.id.audio_player_maxi_skip_forward).performClick();
        // A 15 s jump from near the start is clamped to the clip's 2000 ms end.
        ContentServerRunner.waitUntil(() -> TtsService.getCurrentAudioPosition() == 2000);
        assertEquals(2000, TtsService.getCurrentAudioPosition());
        player.findViewById(R.id.audio_player_maxi_skip_back).performClick();
        ContentServerRunner.waitUntil(() -> TtsService.getCurrentAudioPosition() == 0);
        assertEquals(0, TtsService.getCurrentAudioPosition());

        // The mini player's control plays on, and the seek bar follows the player's second ticks.
        player.findViewById(R.id.control_button).performClick();
        // The seek bar counts whole seconds: 2000 ms gives a max of 2. A progress above 0 shows
        // that a tick arrived after playback resumed from 0.
        ContentServerRunner.waitUntil(() -> seekBar.getMax() == 2 && seekBar.getProgress() > 0);
        assertEquals(PlaybackState.Playing, state());
        assertEquals(2, seekBar.getMax());
        assertTrue(seekBar.getProgress() > 0);
        player.findViewById(R.id.control_button).performClick();
        ContentServerRunner.waitUntil(() -> state() == PlaybackState.Paused);
        assertEquals(PlaybackState.Paused, state());

        // Close must remove the notification, make the state inactive, hide the player and have
        // the service stop itself.
        player.findViewById(R.id.audio_close_button).performClick();
        ContentServerRunner.waitUntil(() -> notification() == null);
        assertNull(notification());
        assertFalse(state().getActive());
        assertEquals(View.GONE, player.getVisibility());
        // isStoppedBySelf is true only when the service called stopSelf, not when a client stopped
        // it.
        assertTrue(shadowOf(ContentServerRunner.audioService()).isStoppedBySelf());
    }

    @Test
    public void playInTheArticleReaderShowsItsMiniPlayer() throws Exception {
        // From the start: a link to the article opens the page reader, which opens the article reader.
        ContentServerRunner.bindAudioService();
        ContentServerRunner.mountStorage();
        // Read aloud, on by default, hides the article's audio control: this user switched it off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tts_enabled", false).commit();
        // setPackage resolves the link to this app only.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("air.se.examplemedia.daily://open/p/courier/courier-3/a/tram/1/courier-3/1301"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, link).setup().get();
        // The start page hands the link on to the page reader, whose intent nextReader returns.
        ReplicaActivity page = Robolectric.buildActivity(ReplicaActivity.class, ContentServerRunner.nextReader(start)).setup().get();
        Intent[] opened = new Intent[1];
        // The first activity the page reader starts is taken as the article reader.
        ContentServerRunner.waitUntil(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened[0]).setup().get();
        View decor = reader.getWindow().getDecorView();
        View[] play = new View[1];
        // The control is found only once it is actually visible.
        ContentServerRunner.waitUntil(() -> (play[0] = shown(decor, R.id.audio_play_pause)) != null);

        play[0].performClick();
        ContentServerRunner.waitUntil(() -> notification() != null);
        assertNotNull(notification());
        assertEquals(PlaybackState.Playing, state());
        View player = reader.findViewById(R.id.audio_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(ARTICLE, ((TextView) player.findViewById(R.id.article_name)).getText().toString());
        // The play button turns activated while its article plays.
        ContentServerRunner.waitUntil(() -> play[0].isActivated());
        assertTrue(play[0].isActivated());
        // A seek bar width above 0 shows the mini player was laid out.
        assertTrue(player.findViewById(R.id.audio_player_seekbar).getWidth() > 0);

        // A tap on the mini player opens the full player with its controls.
        View mini = player.findViewById(R.id.audio_player_background);
        int[] at = new int[2];
        mini.getLocationInWindow(at);
        // Taps the centre of the mini player in window coordinates. For example, at (0, 1800) with
        // size 1080 x 120, the tap lands at (540, 1860).
        ContentServerRunner.tap(reader, at[0] + mini.getWidth() / 2f, at[1] + mini.getHeight() / 2f);
        View skipForward = player.findViewById(R.id.audio_player_maxi_skip_forward);
        ContentServerRunner.waitUntil(skipForward::isShown);
        // The MotionLayout must have moved to its portrait maximised state.
        assertEquals(R.id.audio_player_portrait_maximized, ((MotionLayout) player).getCurrentState());
        assertTrue(skipForward.isShown());
    }

    /** Taps play on the article with audio and returns the media notification once it shows. */
    static Notification play(StartPageActivity start) throws InterruptedException {
        View decor = start.getWindow().getDecorView();
        View[] play = new View[1];
        // On the start page the play control has a different id from the reader's
        // audio_play_pause.
        ContentServerRunner.waitUntil(() -> (play[0] = shown(decor, R.id.play_pause_button)) != null);
        play[0].performClick();
        ContentServerRunner.waitUntil(() -> notification() != null);
        return notification();
    }

    // Returns null when no notification carries the article's title, which lets the close test
    // wait for removal.
    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Other notifications may be posted, so they are filtered by title.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (ARTICLE.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    static PlaybackState state() {
        // blockingFirst blocks the calling thread until the updates give a value, then returns
        // that value's state. Tests poll it through waitUntil.
        return PlayerStateHolder.INSTANCE.getPlayerUpdates().blockingFirst().getState();
    }

    private static View shown(View view, int id) {
        // isShown also requires every ancestor to be visible. The search is depth-first and
        // returns the first match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
