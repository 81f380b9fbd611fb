/*
 * Forwards view attach and detach callbacks to a target object, with the behaviour chosen by an
 * integer kind fixed at construction. Kinds 0 and 1 do nothing on attach; on detach they
 * unregister a global layout listener and then remove this listener from the view. Kind 2 resumes
 * or pauses a held work request. Kind 3 adds or removes an accessibility listener for a SearchBar,
 * and any other kind does the same for a SearchViewHost.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.search.SearchBar;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
   /**
    * Selects the branch in both callbacks, and the target is cast to the type that branch expects,
    * so a kind paired with the wrong target fails with ClassCastException.
    */
   public final int kind;
   public final Object target;

   public AttachStateListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
         case 1:
            break;
         case 2:
            ((WorkRequestHolder)target).resumeMyRequest();
            break;
         case 3:
            SearchBar searchBar = (SearchBar)target;
            AccessibilityCompat.addListener(searchBar.G0, searchBar.H0);
            break;
         default:
            SearchViewHost host = (SearchViewHost)target;
            // On attach the listener is added only when both fields are set and the host is
            // attached, so a host that is not yet wired up gets nothing registered.
            if (host.accessibilityListener != null && host.accessibilityManager != null && Experimental.isAttachedToWindow(host)) {
               AccessibilityCompat.addListener(host.accessibilityManager, host.accessibilityListener);
            }
      }

   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            LayoutListener layoutListener = (LayoutListener)target;
            ViewTreeObserver observer = layoutListener.treeObserver;
            if (observer != null) {
               // A dead observer cannot be unregistered from; use the view's current one.
               if (!observer.isAlive()) {
                  layoutListener.treeObserver = view.getViewTreeObserver();
               }

               layoutListener.treeObserver.removeGlobalOnLayoutListener(layoutListener.globalLayoutListener);
            }

            // Removing itself means kind 0 acts only on the first detach; later attach and detach
            // cycles no longer reach this listener.
            view.removeOnAttachStateChangeListener(this);
            break;
         case 1:
            OtherLayoutListener otherListener = (OtherLayoutListener)target;
            ViewTreeObserver otherObserver = otherListener.treeObserver;
            if (otherObserver != null) {
               // Same handling as kind 0: a dead observer is replaced with the view's current one
               // before the layout listener is removed from it.
               if (!otherObserver.isAlive()) {
                  otherListener.treeObserver = view.getViewTreeObserver();
               }

               otherListener.treeObserver.removeGlobalOnLayoutListener(otherListener.globalLayoutListener);
            }

            view.removeOnAttachStateChangeListener(this);
            break;
         case 2:
            ((WorkRequestHolder)target).pauseMyRequest();
            break;
         case 3:
            SearchBar searchBar = (SearchBar)target;
            AccessibilityCompat.removeListener(searchBar.G0, searchBar.H0);
            break;
         default:
            // Unlike attach, detach does not check the attached state; it removes the listener
            // whenever both the listener and the manager are non-null.
            SearchViewHost host = (SearchViewHost)target;
            AccessibilityListener listener = host.accessibilityListener;
            if (listener != null) {
               AccessibilityManager manager = host.accessibilityManager;
               if (manager != null) {
                  AccessibilityCompat.removeListener(manager, listener);
               }
            }
      }

   }
}
