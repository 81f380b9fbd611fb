/*
 * Shows one on-boarding page: a title, a description and an optional image, each given as an
 * Android resource ID. createInstance packs the three IDs into the fragment arguments. onCreate
 * reads them back and prefers a saved instance state over the arguments. onSaveInstanceState
 * writes the same three keys, so either bundle is read the same way. onCreateView inflates the
 * binding and setup fills it, always applying the Lato regular typeface to both text views.
 */
package se.synenia.media.reader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.databinding.PageLayoutInstructionsBinding;

/**
 * Fragment for displaying on-boarding instructions.
 * <p>
 * To create an instance use {@link #createInstance(int, int, int)}
 * </p>
 */
public class OnBoardingPageFragment extends Fragment {

    /**
     * These bundle keys are shared by createInstance, onCreate and onSaveInstanceState, so all
     * three must keep using the same key strings.
     */
    private static final String RESOURCE_ID_TITLE = "title_resource_id";
    private static final String RESOURCE_ID_DESCRIPTION = "description_resource_id";
    private static final String RESOURCE_ID_IMAGE = "image_resource_id";
    /**
     * Marks an ID that was never set; setup skips the text, or the image, for such an ID.
     */
    private static final int RESOURCE_ID_NONE = -1;

    private int titleResourceId = RESOURCE_ID_NONE;
    private int imageResourceId = RESOURCE_ID_NONE;
    private int descriptionResourceId = RESOURCE_ID_NONE;

    /**
     * The framework needs an empty public constructor to recreate the fragment, so the data
     * travels in the arguments bundle instead.
     */
    public OnBoardingPageFragment() { }

    /**
     * Create instance of {@link OnBoardingPageFragment} with strings and drawable
     * resource type.
     * @param titleResourceId String resource ID.
     * @param imageResourceId Drawable resource ID.
     * @param descriptionResourceId String resource ID.
     * @return Instance of {@link OnBoardingPageFragment}
     */
    public static OnBoardingPageFragment createInstance(
            final int titleResourceId, final int imageResourceId, final int descriptionResourceId
    ) {
        OnBoardingPageFragment fragment = new OnBoardingPageFragment();

        // The 3 is only the initial capacity, matching the three IDs stored below.
        Bundle args = new Bundle(3); // number of arguments.
        args.putInt(RESOURCE_ID_TITLE, titleResourceId);
        args.putInt(RESOURCE_ID_DESCRIPTION, descriptionResourceId);
        args.putInt(RESOURCE_ID_IMAGE, imageResourceId);
        fragment.setArguments(args);

        return fragment;
    }

    private void setup(PageLayoutInstructionsBinding binding) {

        Context context = binding.getRoot().getContext();

        binding.titleTextView.setTypeface(Font.LATO.getTypeface(context, FontWeight.REGULAR));
        binding.descriptionTextView.setTypeface(Font.LATO.getTypeface(context, FontWeight.REGULAR));

        // Text is set only when both the title and the description IDs are set. The image is
        // optional on top of that, and an unset image leaves the image view untouched.
        if (titleResourceId != RESOURCE_ID_NONE && descriptionResourceId != RESOURCE_ID_NONE) {
            binding.titleTextView.setText(context.getString(titleResourceId));
            binding.descriptionTextView.setText(context.getString(descriptionResourceId));
            if (imageResourceId != RESOURCE_ID_NONE) {
                binding.imageView.setImageResource(imageResourceId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state takes precedence over the arguments; it holds the same keys because
        // onSaveInstanceState writes them.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        // Both bundles are null when the fragment was built with the empty constructor and given
        // no arguments; the fields then keep RESOURCE_ID_NONE.
        if (savedInstanceState != null) {
            titleResourceId = savedInstanceState.getInt(RESOURCE_ID_TITLE);
            descriptionResourceId = savedInstanceState.getInt(RESOURCE_ID_DESCRIPTION);
            imageResourceId = savedInstanceState.getInt(RESOURCE_ID_IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned root to the
        // container itself.
        PageLayoutInstructionsBinding binding = PageLayoutInstructionsBinding
                .inflate(inflater, container, false);
        setup(binding);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(RESOURCE_ID_TITLE, titleResourceId);
        outState.putInt(RESOURCE_ID_DESCRIPTION, descriptionResourceId);
        outState.putInt(RESOURCE_ID_IMAGE, imageResourceId);
    }
}
