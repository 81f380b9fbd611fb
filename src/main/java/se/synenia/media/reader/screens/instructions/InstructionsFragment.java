/*
 * Shows an onboarding carousel of instruction pages with a dot indicator, previous/next arrows and
 * a dismiss button, plus a welcome overlay on the very first app start. onViewCreated calls
 * setupContent, which builds the pager first so the dot count and page listener exist before the
 * first dot is set and before the arrow handlers move pages. Whether the overlay appears is read
 * from Preferences; its get-started button records the start and fades the dismiss button in.
 * Closing is left to the hosting StartPageActivity.
 */
package se.synenia.media.reader.screens.instructions;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.databinding.ActivityInstructionsBinding;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.widget.DotIndicator;

public class InstructionsFragment extends Fragment {

    /**
     * Set in onCreateView and read by every setup method, so none of them may run before the view
     * is inflated.
     */
    private ActivityInstructionsBinding binding;
    private Button dismissButton;
    private OnBoardingPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;

    private void changeCurrentPage(int position) {
        viewPager.setCurrentItem(position);
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Also made focusable in touch mode, because in touch mode Android gives focus only to views
     * that allow it, so the request would otherwise be ignored.
     */
    private void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void setupContent() {
        setupViewPager();

        dismissButton = binding.dismissButton;

        binding.nextInstruction.setOnClickListener(view -> moveToNextPage());
        binding.previousInstruction.setOnClickListener(view -> moveToPreviousPage());

        // On first start the overlay stays up and the dismiss button keeps its layout state until
        // the get-started handler reveals it; on later starts the overlay is removed and the
        // button shown at full opacity at once.
        if (!Preferences.hasAppStartedBefore()) {
            setupWelcomeView();
        } else {
            binding.welcomeView.getRoot().setVisibility(View.GONE);
            dismissButton.setAlpha(1.0f);
            dismissButton.setVisibility(View.VISIBLE);
        }
        binding.dotIndicator.setCurrentDot(0, false);
        requestFocus(dismissButton);

        dismissButton.setTypeface(Font.LATO.getTypeface(getActivity().getApplicationContext(), FontWeight.REGULAR));
        // The tap closes the screen only when the host is StartPageActivity; under any other
        // activity it does nothing.
        dismissButton.setOnClickListener(view -> {
            if (getActivity() instanceof StartPageActivity) {
                ((StartPageActivity) getActivity()).startRemoveInstructionsFragmentFlow();
            }
        });
    }

    private void setupViewPager() {
        viewPagerAdapter = new OnBoardingPagerAdapter(getChildFragmentManager());
        final DotIndicator dotIndicator = binding.dotIndicator;
        viewPager = binding.viewPager;
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps dots and arrows in step with the page: the previous arrow is hidden on page 0 and
        // the next arrow on the last page, e.g. on index 5 of six pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotIndicator.setCurrentDot(position, true);
                binding.previousInstruction.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                binding.nextInstruction.setVisibility(
                        position == viewPagerAdapter.getCount()-1 ? View.GONE : View.VISIBLE
                );
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
        });

        // One dot per adapter page, so adding a slide needs no change here.
        dotIndicator.setNumberOfDots(viewPagerAdapter.getCount());
    }

    private void setupWelcomeView() {
        final View welcomeView = binding.welcomeView.getRoot();
        final TextView bodyTextView = welcomeView.findViewById(R.id.body_text_view);
        final TextView headerTextView = welcomeView.findViewById(R.id.header_text_view);
        final Button getStartedButton = welcomeView.findViewById(R.id.get_started_button);

        Typeface typeface = Font.LATO.getTypeface(getActivity().getApplicationContext(), FontWeight.REGULAR);
        bodyTextView.setTypeface(typeface);
        headerTextView.setTypeface(typeface);
        headerTextView.setText(getString(se.synenia.media.reader.base.R.string.welcome_view_welcome, getString(R.string.app_name)));

        // Marks the app as started so later launches skip the overlay, then cross-fades: the
        // dismiss button turns visible as its fade-in starts, and the welcome view becomes GONE
        // only once its fade-out ends, so it then stops taking touches.
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setAppStartedBefore(true);
                dismissButton = binding.dismissButton;
                requestFocus(dismissButton);
                dismissButton.animate()
                        .alpha(1.0f)
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                dismissButton.setVisibility(View.VISIBLE);
                                requestFocus(dismissButton);
                            }
                        });
                welcomeView.animate()
                        .alpha(0.0f)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                               welcomeView.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * Focuses the dismiss button and reinstalls the same close handler setupContent sets;
     * dismissButton must already be assigned, so this only works after onViewCreated.
     */
    public void doneButtonClickListener() {
        requestFocus(dismissButton);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof StartPageActivity) {
                    ((StartPageActivity) getActivity()).startRemoveInstructionsFragmentFlow();
                }
            }
        });
    }

    /**
     * Advances one page and wraps from last to first: with six pages, index 5 gives 6, which
     * equals the count and becomes 0. A next index beyond the count leaves the pager where it is.
     */
    public void moveToNextPage() {
        int currentPosition = viewPager.getCurrentItem();
        int numOfPages = viewPagerAdapter.getCount();
        int nextPagePosition = currentPosition + 1;
        if (nextPagePosition >= numOfPages) {
            if (nextPagePosition == numOfPages) {
                nextPagePosition = 0;
            } else {
                return;
            }
        }
        changeCurrentPage(nextPagePosition);
    }

    /**
     * Steps back one page; on page 0 it asks for index numOfPages, which ViewPager clamps to the
     * last page, so with six pages it goes from 0 to 5.
     */
    public void moveToPreviousPage() {
        int currentPosition = viewPager.getCurrentItem();
        int numOfPages = viewPagerAdapter.getCount();
        int previousPosition;
        if (currentPosition > 0) {
            previousPosition = currentPosition - 1;
            changeCurrentPage(previousPosition);
        } else if (currentPosition == 0) {
            previousPosition = numOfPages;
            changeCurrentPage(previousPosition);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a themed clone of the inflater so the layout gets the start-page intro
        // theme whatever the activity's own theme is.
        binding = ActivityInstructionsBinding.inflate(inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_NoActionBar_StartPage_Intro)),
                container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }
}
