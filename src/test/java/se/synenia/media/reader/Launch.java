package se.synenia.media.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The program's start under Robolectric (see README): starts the stand-in content server, launches
 * the manifest's MAIN/LAUNCHER activity, or the activity that handles -Dlaunch.uri, lets the main looper settle, shows
 * each activity of the app that the shown one starts, prints the texts of the last one's visible views and writes a
 * screenshot to -Dlaunch.png.
 */
@RunWith(ContentServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {se.synenia.media.reader.replica.screens.ShadowPdfRenderer.class,
        se.synenia.media.reader.replica.screens.ShadowPdfRenderer.ShadowPage.class,
        se.synenia.media.reader.billing.ShadowBillingClientBuilder.class})
public class Launch {

    @Test
    public void launch() throws Exception {
        // An empty launch.uri means the launcher intent; otherwise a VIEW intent, as a tapped link
        // sends.
        String uri = System.getProperty("launch.uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limited to this package, so only the app's own activities resolve.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity handles " + intent);
        }
        // When several activities handle the intent, the first match is used.
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // Both run before the first activity is built, as their docs require.
        ContentServerRunner.bindAudioService();
        ContentServerRunner.mountStorage();
        // Native graphics sets up its JNI classes on first use; doing that here, on the test's
        // thread, keeps the app's cover decodes on worker threads from doing it.
        File jpeg = File.createTempFile("warm", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // An 8x8 JPEG at quality 90 is enough to run the encoder and decoder once.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.graphics.BitmapFactory.decodeFile(jpeg.getPath());
        // The screen has the screenshot's size, so the app lays out (and loads the covers of) what the screenshot shows.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(1080);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(1920);
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(type, intent).setup();
        Activity activity = shown.get();
        // 20 rounds: 5 s of real time and 10 s of looper time.
        settle(20);
        if (Boolean.getBoolean("launch.skipIntro")) {
            // As a user would: Back closes the first start's instructions, then the first title of
            // the title picker is picked.
            activity.onBackPressed();
            settle(4);
            androidx.fragment.app.Fragment picker = ((androidx.fragment.app.FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag("title_picker");
            // With no picker shown, the tap is left out.
            if (picker != null) {
                // The first TextView inside title_list is taken as the first title; a list without
                // one throws NullPointerException.
                firstText(((ViewGroup) picker.getView()).findViewById(R.id.title_list)).performClick();
                settle(12);
            }
        }
        // As the system does: each activity of the app's own that the shown one starts is built and shown in turn.
        for (Intent next; (next = ContentServerRunner.started(activity)) != null
                && next.getComponent().getPackageName().equals(intent.getPackage()); ) {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The old activity pauses before the new one's setup and stops after it, the order the
            // system uses when switching activities.
            ActivityController<? extends Activity> previous = shown.pause();
            shown = Robolectric.buildActivity(type, next).setup();
            previous.stop();
            activity = shown.get();
            settle(20);
        }
        View root = activity.getWindow().getDecorView();
        // As a user would, waits (at most 30 s) until the covers on the screen have come.
        ContentServerRunner.waitUntil(() -> !coverPending(root));
        System.out.println("== " + type.getName() + " against " + System.getProperty("reader.contentUrl"));
        print(root);
        // Measured and laid out again at the bitmap's exact size, so the drawing fills all 1080 x
        // 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(250); // the app's background threads (network, disk) run in real time
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    private static boolean coverPending(View view) {
        // isShown leaves out cells hidden by an ancestor; the screenshot does not show them.
        if (view.getId() == R.id.issue_cell_thumbnail_image && view.isShown()) {
            // A cell without its cover still shows the placeholder drawable.
            return ((ImageView) view).getDrawable().getConstantState()
                    == view.getContext().getDrawable(R.drawable.placeholder_issue).getConstantState();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (coverPending(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static View firstText(View view) {
        if (view instanceof TextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view) {
        // A view that is invisible or gone hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so the output has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
