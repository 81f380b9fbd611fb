/*
 * Base fragment for screens that draw each state S and react to one-off side effects E, with an
 * AutoDispose scope bound to the fragment's lifecycle.
 */
package se.synenia.media.reader.mvi

import android.os.Bundle
import androidx.fragment.app.Fragment
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

abstract class MviFragment<S : Any, E : Any> : Fragment() {

    /**
     * Set in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var scope: AndroidLifecycleScopeProvider

    abstract fun render(state: S)
    abstract fun handleSideEffect(sideEffect: E)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope = AndroidLifecycleScopeProvider.from(this)
    }
}
