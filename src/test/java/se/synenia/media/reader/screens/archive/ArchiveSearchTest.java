/*
 * Exercises the archive tab through its views against the test content server. Each test launches
 * the start page and reads the first hit count. It then searches, filters or taps, and waitForHits
 * polls for a count different from the last one, so every step waits for the list to change before
 * checking it. Rows are found by scrolling the list position by position and idling the main
 * looper so their holders are bound. The counts asserted depend on the server's fixed content and
 * on which titles are preselected.
 */
package se.synenia.media.reader.screens.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.screens.adapter.viewholder.ArticleViewHolder;
import se.synenia.media.reader.screens.adapter.viewholder.IssueViewHolder;
import se.synenia.media.reader.screens.adapter.viewholder.ReplicaViewHolder;

/**
 * The archive tab lists the server's issues with a hit count; a full-text search narrows the list
 * to the articles and pages whose text matches, announces the count to the screen reader, and a
 * hit opens its article or its page; browsing by title and date lists those issues, newest first,
 * and downloads one.
 */
@RunWith(ContentServerRunner.class)
public class ArchiveSearchTest {

    @Test
    public void searchNarrowsTheArchive() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        // With no previous count, the first count shown is accepted.
        String all = waitForHits(decor, null);

        EditText search = decor.findViewById(R.id.searchView);
        search.setText("roses");
        // Fires the same action as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String found = waitForHits(decor, all);

        assertNotEquals(all, found);
        // Accepts "1 hit" or a nonzero count such as "12 hits", but rejects "0 hits" and "1 hits".
        assertTrue(found, found.matches("[1-9]\\d* hits?"));
        List<String> shown = ContentServerRunner.texts(decor);
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.toLowerCase().contains("roses")));
    }

    @Test
    public void hitsOpenTheirArticleAndPage() throws InterruptedException {
        AccessibilityManager accessibility = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The shadow then records the accessibility events the app sends, including the hit-count
        // announcement.
        shadowOf(accessibility).setEnabled(true); // a screen reader is on
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        archiveTab(activity).performClick();
        String all = waitForHits(decor, null);
        search(decor, "weekend");
        // Two Courier articles hold the word; the Courier is read as pages, so each has a page hit too.
        assertEquals("4 hits", waitForHits(decor, all));
        // The wait accepts any event with the text; the assert then requires it to be an
        // announcement.
        ContentServerRunner.waitUntil(() -> shadowOf(accessibility).getSentAccessibilityEvents().stream()
                .anyMatch(event -> event.getText().toString().contains("4 hits")));
        assertTrue(shadowOf(accessibility).getSentAccessibilityEvents().stream()
                .filter(event -> event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT)
                .anyMatch(event -> event.getText().toString().contains("4 hits")));

        // Clicking an article hit starts the replica screen with the article's id.
        row(decor, ArticleViewHolder.class, "New tram line reaches the harbour").performClick();
        Intent article = startedActivity(activity);
        assertEquals(ReplicaActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1301, article.getIntExtra("article_id", -1));

        row(decor, ReplicaViewHolder.class, "fall by the weekend").performClick();
        Intent page = startedActivity(activity);
        assertEquals(ReplicaActivity.class.getName(), page.getComponent().getClassName());
        // A page hit carries the page number and the search boxes, and no article id, which tells
        // it apart from the article hit.
        assertEquals(1, page.getIntExtra("page_number", -1));
        assertTrue(page.hasExtra("search_boxes"));
        assertFalse(page.hasExtra("article_id"));
    }

    @Test
    public void aWordInNoArticleFindsNothing() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        archiveTab(activity).performClick();
        String all = waitForHits(decor, null);
        search(decor, "zebra");
        assertEquals("0 hits", waitForHits(decor, all));
        // Only laid-out rows are checked, so no hit, page or issue row may be shown at all.
        assertTrue(holders(decor, RecyclerView.ViewHolder.class).stream()
                .noneMatch(holder -> holder instanceof ArticleViewHolder || holder instanceof ReplicaViewHolder || holder instanceof IssueViewHolder));
    }

    @Test
    public void browseOneTitleByDateAndDownload() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        archiveTab(activity).performClick();
        String all = waitForHits(decor, null);

        // Titles: only Garden Monthly (the Courier is preselected with it, Weekend Extra is not).
        filterChip(decor, "Titles").performClick();
        DialogFragment titles = awaitDialog(activity, "archive_titles");
        // The title list loads after the sheet opens, so the test waits for the Courier's box.
        ContentServerRunner.waitUntil(() -> checkBox(titles.requireView(), "Morning Courier") != null);
        CheckBox courier = checkBox(titles.requireView(), "Morning Courier");
        assertTrue(courier.isChecked());
        courier.performClick();
        // The selection takes effect when the sheet is dismissed, which must change the count from
        // the unfiltered one.
        titles.requireDialog().cancel(); // tapped outside the sheet
        String garden = waitForHits(decor, all);
        assertEquals("3 hits", garden);

        // From: 40 days ago.
        filterChip(decor, "From").performClick();
        DialogFragment from = awaitDialog(activity, "archive_from_date");
        // DatePicker months are zero-based, hence the minus one; 40 days back covers issues dated
        // 3 and 33 days ago.
        org.joda.time.LocalDate start = new org.joda.time.LocalDate().minusDays(40);
        from.requireView().<DatePicker>findViewById(R.id.date_picker)
                .updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        from.requireView().findViewById(R.id.save_button).performClick();
        assertEquals("2 hits", waitForHits(decor, garden));
        java.time.LocalDate today = java.time.LocalDate.now();
        List<RecyclerView.ViewHolder> issues = issueRows(decor);
        // The rows must appear newest first, titled with the issue's date.
        assertEquals(List.of("Garden Monthly " + today.minusDays(3), "Garden Monthly " + today.minusDays(33)),
                issues.stream().map(holder -> ((TextView) holder.itemView.findViewById(R.id.issue_name)).getText().toString())
                        .collect(Collectors.toList()));

        // Downloading the older one shows its progress, then the downloaded state.
        int position = issues.get(1).getBindingAdapterPosition();
        RecyclerView list = decor.findViewById(R.id.archive_items_list);
        View download = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.download_button);
        String notDownloaded = download.getContentDescription().toString();
        download.performClick();
        boolean progressShown = false;
        // At most 1500 frames; each sleeps 10 ms of real time and advances the main looper 20 ms.
        // Progress counts as shown if the bar or spinner was visible in any frame. The loop stops
        // once the button is visible again with a different description.
        for (int i = 0; i < 1500; i++) { // looks at the row every frame while the download runs
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            progressShown |= row.findViewById(R.id.download_progress_bar).getVisibility() == View.VISIBLE
                    || row.findViewById(R.id.download_spinner).getVisibility() == View.VISIBLE;
            View button = row.findViewById(R.id.download_button);
            if (button.getVisibility() == View.VISIBLE && !notDownloaded.contentEquals(button.getContentDescription())) {
                break;
            }
        }
        View button = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.download_button);
        assertTrue(progressShown);
        // The downloaded state is read from the description alone; for example, "Download issue"
        // must become "Delete issue".
        assertEquals(notDownloaded.replace("Download", "Delete"), button.getContentDescription().toString());
    }

    @Test
    public void searchCoversThePreselectedTitlesUntilAnotherIsChosen() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        archiveTab(activity).performClick();
        String all = waitForHits(decor, null);
        search(decor, "harbour");
        // Weekend Extra is not preselected in the archive, so its article on the harbour is not searched.
        String courier = waitForHits(decor, all);
        // Six hits from the preselected titles; adding Weekend Extra must raise the count to
        // eight.
        assertEquals("6 hits", courier);
        assertFalse(ContentServerRunner.texts(decor.findViewById(R.id.archive_items_list)).toString().contains("Weekend Extra"));

        filterChip(decor, "Titles").performClick();
        DialogFragment titles = awaitDialog(activity, "archive_titles");
        ContentServerRunner.waitUntil(() -> checkBox(titles.requireView(), "Weekend Extra") != null);
        checkBox(titles.requireView(), "Weekend Extra").performClick();
        titles.requireDialog().cancel();
        assertEquals("8 hits", waitForHits(decor, courier));
        // row throws AssertionError when no matching hit exists, so this call is itself the check.
        row(decor, ArticleViewHolder.class, "A weekend on the outer islands");
    }

    private static View archiveTab(StartPageActivity activity) throws InterruptedException {
        // The navigation view's first child holds the item views; the wait lets them be added
        // before item 1 is taken.
        ViewGroup tabs = (ViewGroup) activity.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() > 1);
        return tabs.getChildAt(1);
    }

    private static void search(View decor, String text) {
        EditText search = decor.findViewById(R.id.searchView);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Drains the started intents in order and skips any without a component, returning the first
     * explicit one. The result sits in an array because the lambda can only capture an effectively
     * final variable.
     */
    private static Intent startedActivity(StartPageActivity activity) throws InterruptedException {
        Intent[] opened = {null};
        ContentServerRunner.waitUntil(() -> {
            for (Intent next; opened[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened[0] = next.getComponent() != null ? next : null;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    /**
     * Dialogs are looked up in the child fragment manager of each added top-level fragment, and a
     * later match replaces an earlier one. The wait also requires the dialog's view to exist, so
     * that requireView works on the result.
     */
    private static DialogFragment awaitDialog(StartPageActivity activity, String tag) throws InterruptedException {
        DialogFragment[] found = {null};
        ContentServerRunner.waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                Fragment child = fragment.isAdded() ? fragment.getChildFragmentManager().findFragmentByTag(tag) : null;
                found[0] = child != null ? (DialogFragment) child : found[0];
            }
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    /**
     * Matches any text in the chip that starts with the label, and clicks its text view rather
     * than the chip's root.
     */
    private static View filterChip(View decor, String label) {
        RecyclerView chips = decor.findViewById(R.id.filter_list);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (ContentServerRunner.texts(chips.getChildAt(i)).stream().anyMatch(text -> text.startsWith(label))) {
                return chips.getChildAt(i).findViewById(R.id.filter_text);
            }
        }
        throw new AssertionError(label + " not in " + ContentServerRunner.texts(chips));
    }

    /**
     * Depth-first search. A box matches when its parent's texts include the label, so a label held
     * in a sibling view still identifies it. The first match is returned, or null when none is
     * found.
     */
    private static CheckBox checkBox(View view, String text) {
        if (view instanceof CheckBox && ContentServerRunner.texts(view.getParent() instanceof View ? (View) view.getParent() : view).contains(text)) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tappable cell of the hit that shows the text, scrolled into view. */
    private static View row(View decor, Class<? extends RecyclerView.ViewHolder> type, String text) {
        RecyclerView list = decor.findViewById(R.id.archive_items_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (type.isInstance(holder) && ContentServerRunner.texts(holder.itemView).stream().anyMatch(shown -> shown.contains(text))) {
                return ((ViewGroup) holder.itemView).getChildAt(0);
            }
        }
        throw new AssertionError(text + " not in " + ContentServerRunner.texts(list));
    }

    /** The issue rows of the list in its order, each scrolled into view in turn. */
    private static List<RecyclerView.ViewHolder> issueRows(View decor) {
        RecyclerView list = decor.findViewById(R.id.archive_items_list);
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (list.findViewHolderForAdapterPosition(i) instanceof IssueViewHolder) {
                rows.add(list.findViewHolderForAdapterPosition(i));
            }
        }
        return rows;
    }

    /**
     * Reads only attached children without scrolling, so rows outside the laid-out part of the
     * list are not seen.
     */
    private static <T extends RecyclerView.ViewHolder> List<T> holders(View decor, Class<T> type) {
        RecyclerView list = decor.findViewById(R.id.archive_items_list);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(holder)) {
                found.add(type.cast(holder));
            }
        }
        return found;
    }

    /** Waits for a hit count other than {@code previous} and returns it. */
    private static String waitForHits(View decor, String previous) throws InterruptedException {
        String[] hits = {null};
        ContentServerRunner.waitUntil(() -> {
            hits[0] = ContentServerRunner.texts(decor).stream().filter(text -> text.matches("\\d+ hits?"))
                    .findFirst().orElse(null);
            return hits[0] != null && !hits[0].equals(previous);
        });
        return hits[0];
    }
}
