package se.synenia.media.reader.replica.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
        // As in Launch: native graphics sets up its JNI classes on the test's thread first.
        File jpeg = File.createTempFile("warm", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.graphics.BitmapFactory.decodeFile(jpeg.getPath());
        StartPageActivity start = ContentServerRunner.launchStartPage();
        IssueViewHolder cover = await(() -> findCover(start.getWindow().getDecorView(), "courier-3"));
        cover.itemView.performClick();
        Intent opened = await(() -> {
            // Earlier starts (e.g. the start page's own) come first; the reader's has a component.
            for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
            return null;
        });
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());

        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        await(() -> null, 12);
        View root = replica.getWindow().getDecorView();
        java.util.List<View> pages = new java.util.ArrayList<>();
        collect(root, se.synenia.media.reader.replica.ReplicaPageView.class, pages);
        assertTrue(pages.toString(), pages.stream().anyMatch(page -> page.getWidth() > 0
                && ((se.synenia.media.reader.replica.ReplicaPageView) page).mediaAvailable()));
    }

    private static void collect(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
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
}
