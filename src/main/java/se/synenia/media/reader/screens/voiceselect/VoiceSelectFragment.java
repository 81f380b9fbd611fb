/*
 * Shows the text-to-speech voices and lets the user pick one. The view model is created in
 * onCreate. The layout, the top bar color, the back button and the list adapter are set up in
 * onViewCreated. onResume subscribes to the view model's voice list and the adapter's click
 * stream, both bound to the lifecycle scope. Each voice list gets a header row at the front before
 * it reaches the adapter, and a tapped voice id goes back to the view model.
 */
package se.synenia.media.reader.screens.voiceselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.screens.voiceselect.adapter.VoiceSelectAdapter;
import se.synenia.media.reader.screens.voiceselect.adapter.model.HeaderDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;
import se.synenia.media.reader.utils.Preferences;

import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import androidx.lifecycle.ViewModelProvider;

public class VoiceSelectFragment extends BaseFragment {
    private VoiceSelectViewModel viewModel;
    private VoiceSelectAdapter voiceSelectAdapter;
    private View topBar;

    // Entry points used by the click and subscription callbacks.
    public static void onBackClick(VoiceSelectFragment fragment, View view) {
        fragment.onBackButtonClicked(view);
    }

    public static void onVoiceClick(VoiceSelectFragment fragment, String id) {
        fragment.onVoiceSelected(id);
    }

    public static void onVoicesUpdated(VoiceSelectFragment fragment, List list) {
        fragment.updateVoices(list);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both streams are bound to the lifecycle scope and observed on the scheduler from
        // AndroidSchedulers before they reach the UI.
        Observable voices = viewModel.voiceStream.observeOn(AndroidSchedulers.mainThread());
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(lifecycleScopeProvider)
                                    .apply(voices)).subscribe(list -> onVoicesUpdated(this, (List) list));

        // Clicks carry the voice id, which is the voice's name as set by the view model.
        Observable voiceClicks = voiceSelectAdapter.voiceClickedStream.observeOn(AndroidSchedulers.mainThread());
        ((ObservableSubscribeProxy) AutoDispose.autoDisposable(lifecycleScopeProvider)
                                    .apply(voiceClicks)).subscribe(id -> onVoiceClick(this, (String) id));
    }

    private void setupTopBar() {
        // The bar color comes from Preferences and is applied once, when the view is created.
        topBar.setBackgroundColor(Preferences.getTopbarColor());
    }

    private void onBackButtonClicked(View view) {
        // Back closes the whole host activity, not just this fragment.
        requireActivity().finish();
    }

    private void onVoiceSelected(String id) {
        viewModel.selectVoice(id);
    }

    private void updateVoices(List<VoiceSelectDisplayObject> voices) {
        // Inserts into the list it receives, so that list must be mutable. The view model builds a
        // fresh ArrayList for each emission, so headers do not pile up.
        voices.add(0, new HeaderDisplayObject(getString(R.string.choose_which_voice_to_use_for_speech_synthesis)));
        voiceSelectAdapter.setItems(voices);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(VoiceSelectViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(se.synenia.media.reader.R.layout.fragment_select_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = view.findViewById(se.synenia.media.reader.R.id.top_bar);
        setupTopBar();

        view.findViewById(se.synenia.media.reader.R.id.back_button).setOnClickListener(view1 -> onBackClick(this, view1));

        RecyclerView voiceSelectList = view.findViewById(se.synenia.media.reader.R.id.voice_list);
        // A new adapter is made for each view, before onResume subscribes to its click stream.
        voiceSelectAdapter = new VoiceSelectAdapter();
        voiceSelectList.setAdapter(voiceSelectAdapter);
    }
}
