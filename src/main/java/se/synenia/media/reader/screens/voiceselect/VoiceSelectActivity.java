/*
 * Hosts the voice selection screen: it sets the activity layout and places a new
 * VoiceSelectFragment in its content container through one committed transaction.
 */
package se.synenia.media.reader.screens.voiceselect;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;

public class VoiceSelectActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_select);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if(fragmentManager == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.content, new VoiceSelectFragment(), null);
        fragmentTransaction.commit();
    }
}
