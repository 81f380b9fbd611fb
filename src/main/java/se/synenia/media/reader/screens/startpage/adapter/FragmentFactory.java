/*
 * Declares a single factory method, create(), that returns a Fragment.
 */
package se.synenia.media.reader.screens.startpage.adapter;

import androidx.fragment.app.Fragment;

interface FragmentFactory {
    Fragment create();
}
