/*
 * Drives the first start of StartPageActivity through its instructions and title picker, and
 * checks the "Your paper" carousel before and after a title is picked. Before any pick the
 * carousel holds only courier issues. Picking "Weekend Extra" must remove the picker, fill the
 * carousel with weekend-1 and weekend-2, and leave a SelectedTitle with id 2 in TitleManagerImpl.
 * A second launch must show the same covers with no picker. The views fill in over time, so each
 * state is polled with ContentServerRunner.waitUntil. find() and covers() read the views directly
 * instead of going through the screen's own code.
 */
package se.synenia.media.reader.screens.usertitlepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;

/**
 * The title picker of the first start: the title picked is the user's paper, and the start page's
 * carousel of the user's preferred title shows that title's issues instead of its configured one.
 */
@RunWith(ContentServerRunner.class)
public class TitlePickerTest {

    @Test
    public void pickedTitleFillsTheStartPagesOwnCarouselAndIsKept() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        ContentServerRunner.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("instructions") != null);
        // Back is pressed while the instructions show, and the title picker is only waited for
        // after that.
        activity.onBackPressed();
        ContentServerRunner.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("title_picker") != null);
        // Before any pick the carousel is polled until it has courier-1, and the next line
        // requires every cover in it to be a courier issue.
        ContentServerRunner.waitUntil(() -> covers(activity, "Your paper").contains("courier-1"));
        assertTrue(covers(activity, "Your paper").toString(), covers(activity, "Your paper").stream().allMatch(id -> id.startsWith("courier-")));

        View picker = activity.getSupportFragmentManager().findFragmentByTag("title_picker").requireView();
        RecyclerView titles = picker.findViewById(R.id.title_list);
        // The picker's list fills after its view exists, so the row is polled for by its text.
        ContentServerRunner.waitUntil(() -> find(titles, "Weekend Extra") != null);
        find(titles, "Weekend Extra").performClick();
        // Both conditions are polled together, so the asserts below run only once the carousel has
        // refreshed and the picker is gone.
        ContentServerRunner.waitUntil(() -> covers(activity, "Your paper").contains("weekend-1")
                && activity.getSupportFragmentManager().findFragmentByTag("title_picker") == null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("title_picker"));
        assertEquals(List.of("weekend-1", "weekend-2"), covers(activity, "Your paper"));
        // Any selection that is not a SelectedTitle turns into -1, so it fails against the
        // expected id 2 and does not throw a cast error.
        assertEquals(2, se.synenia.media.reader.titlemanager.TitleManagerImpl.getInstance().getUserTitle() instanceof
                se.synenia.media.reader.titlemanager.model.UserTitleSelection.SelectedTitle
                ? ((se.synenia.media.reader.titlemanager.model.UserTitleSelection.SelectedTitle) se.synenia.media.reader.titlemanager.TitleManagerImpl.getInstance().getUserTitle()).titleId : -1);

        // A later start keeps the choice: no picker, and the carousel still shows the title picked.
        StartPageActivity again = ContentServerRunner.launchStartPageAgain();
        // The fresh activity's carousel is polled before the exact list and the missing picker are
        // checked.
        ContentServerRunner.waitUntil(() -> covers(again, "Your paper").contains("weekend-1"));
        assertEquals(List.of("weekend-1", "weekend-2"), covers(again, "Your paper"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("title_picker"));
    }

    /** The issue ids of the covers in the start page component under the header. */
    private static List<String> covers(StartPageActivity activity, String header) {
        // An empty result lets waitUntil simply try again on its next poll.
        List<String> ids = new ArrayList<>();
        ViewGroup scroll = activity.findViewById(R.id.scrollView);
        if (scroll == null) {
            return ids; // the start page is not laid out yet
        }
        // Scrolls down by the full height of the scroll view's content so that components further
        // down get built.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // components load as they scroll into view
        View component = find(activity.getWindow().getDecorView(), header);
        // Climbs from the header's TextView through its parents until one contains a RecyclerView;
        // a missing header leaves component null and the result empty.
        while (component != null && ContentServerRunner.find(component, RecyclerView.class) == null) {
            component = (View) component.getParent();
        }
        RecyclerView list = component == null ? null : ContentServerRunner.find(component, RecyclerView.class);
        // Only the children the RecyclerView has at this moment are read, in child order; holders
        // with no issue identifier are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof IssueViewHolder && ((IssueViewHolder) holder).getIssueIdentifier() != null) {
                ids.add(((IssueViewHolder) holder).getIssueIdentifier().getIssueId());
            }
        }
        return ids;
    }

    private static View find(View view, String text) {
        // Searches depth-first and returns the first TextView, in child order, whose text has
        // exactly these characters, or null. contentEquals compares the characters of any
        // CharSequence, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
