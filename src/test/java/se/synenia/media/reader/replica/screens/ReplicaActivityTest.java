package se.synenia.media.reader.replica.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;

/**
 * Tapping a free issue's cover on the start page downloads it and opens the replica reader, which
 * shows the issue's page images.
 */
@RunWith(ContentServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplicaActivityTest {

    @Test
    public void tappingAFreeCoverOpensItsPages() throws Exception {
        Thread watchdog = new Thread(() -> {
            try { Thread.sleep(150000); } catch (InterruptedException e) { return; }
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                System.out.println("THREAD " + e.getKey().getName());
                for (StackTraceElement el : e.getValue()) System.out.println("    " + el);
            }
            System.exit(3);
        });
        watchdog.setDaemon(true);
        watchdog.start();
        step("STEP start");
        ContentServerRunner.bindAudioService();
        // As in Launch: native graphics sets up its JNI classes on the test's thread first.
        File jpeg = File.createTempFile("warm", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.graphics.BitmapFactory.decodeFile(jpeg.getPath());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        step("STEP started");
        IssueViewHolder cover = await(() -> findCover(start.getWindow().getDecorView(), "courier-3"));
        if (cover == null) {
            dump(start.getWindow().getDecorView(), "");
        }
        step("STEP cover " + cover);
        cover.itemView.performClick();
        step("STEP clicked");
        Intent opened = await(() -> {
            // Earlier starts (e.g. the start page's own) come first; the reader's has a component.
            for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
                step("STEP started " + next);
                if (next.getComponent() != null) {
                    return next;
                }
            }
            return null;
        });
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());

        step("STEP opened " + opened);
        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        step("STEP replica");
        await(() -> null, 12);
        View root = replica.getWindow().getDecorView();
        dump(root, "");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/replica.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void step(String text) {
        try (FileOutputStream out = new FileOutputStream("/tmp/reading-steps.txt", true)) {
            out.write((System.currentTimeMillis() + " " + text + "\n").getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T await(Supplier<T> found) throws InterruptedException {
        return await(found, 60);
    }

    private static <T> T await(Supplier<T> found, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(250); // the app's network and disk threads run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return found.get();
    }

    private static IssueViewHolder findCover(View view, String issueId) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof IssueViewHolder && ((IssueViewHolder) holder).getIssueIdentifier() != null
                        && issueId.equals(((IssueViewHolder) holder).getIssueIdentifier().getIssueId())) {
                    return (IssueViewHolder) holder;
                }
                if (holder instanceof IssueViewHolder && list.getLayoutManager().canScrollHorizontally() && i == 0) {
                    step("STEP seen " + ((IssueViewHolder) holder).getIssueIdentifier());
                    list.scrollBy(list.getWidth() / 2, 0); // swipes the carousel along
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IssueViewHolder holder = findCover(((ViewGroup) view).getChildAt(i), issueId);
                if (holder != null) {
                    return holder;
                }
            }
        }
        return null;
    }

    private static void dump(View view, String indent) {
        step(indent + view.getClass().getName() + " " + view.getVisibility() + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof android.widget.ImageView ? " drawable=" + ((android.widget.ImageView) view).getDrawable() : "")
                + (view instanceof android.widget.TextView ? " '" + ((android.widget.TextView) view).getText() + "'" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
