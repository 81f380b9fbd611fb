/*
 * Routes media session traffic inside the test process. The Session shadow records sessions as
 * their callback is set and passes new metadata on to controllers of the same token. The
 * Controller shadow records every controller it builds. The Controls shadow turns each transport
 * call into a call on the callback stub of every recorded session whose token equals the
 * controller's. The two static lists are the shared state, and each is locked on itself. A control
 * reaches a session only after that session's setCallback has run.
 */
package se.synenia.media.reader.audio;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * On a device the system's media session service hands a controller's transport controls to the
 * session's callback; Robolectric has no such service and drops them. These shadows route them
 * in process, through the session's own callback binder, as the service does.
 */
public final class ShadowSessionRouting {

    /**
     * Sessions in the order their first setCallback ran; a session is listed once however often
     * its callback is replaced.
     */
    private static final List<MediaSession> SESSIONS = new ArrayList<>();
    /**
     * Every controller built under the Controller shadow; setMetadata scans this list for
     * controllers with an equal token.
     */
    private static final List<MediaController> CONTROLLERS = new ArrayList<>();

    private ShadowSessionRouting() {
    }

    /** Keeps each session that has a callback, so that controllers of its token reach it. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        /**
         * Records the session first, so a control sent from inside the real setCallback already
         * finds it.
         */
        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            synchronized (SESSIONS) {
                if (!SESSIONS.contains(session)) {
                    SESSIONS.add(session);
                }
            }
            // The @Direct reflector runs the real MediaSession.setCallback, not this shadow again,
            // so the session keeps its normal callback state.
            reflector(SessionReflector.class, session).setCallback(callback, handler);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // The real method runs first, so the session holds the new metadata before any
            // controller hears of it.
            reflector(SessionReflector.class, session).setMetadata(metadata);
            synchronized (CONTROLLERS) {
                for (MediaController controller : CONTROLLERS) {
                    // Tokens are compared with equals, so controllers built from a token of this
                    // session match even when they are separate objects.
                    if (session.getSessionToken().equals(controller.getSessionToken())) {
                        ((ShadowMediaController) Shadow.extract(controller)).executeOnMetadataChanged(metadata);
                    }
                }
            }
        }
    }

    /** Keeps each controller, so that its session's metadata reaches it. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            // The parent shadow sets the controller up from its token before the controller
            // becomes visible to setMetadata.
            super.__constructor__(context, token);
            synchronized (CONTROLLERS) {
                CONTROLLERS.add(controller);
            }
        }
    }

    /**
     * Calls through this interface reach MediaSession's real methods, skipping the Session shadow.
     */
    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    /** Sends each control to the session of the controller's token, as the system does. */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void stop() {
            send("onStop");
        }

        @Implementation
        protected void seekTo(long position) {
            send("onSeekTo", position);
        }

        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) {
            send("onPlayFromUri", uri, extras);
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send("onCustomAction", action, args);
        }

        /**
         * Builds the stub's argument list and invokes every public stub method whose name matches
         * and whose parameter count equals that list's length. For example, seekTo(5000) gives
         * name "onSeekTo" and the list [package name, pid, uid, 5000] of length 4. If no recorded
         * session has the controller's token, the control is dropped.
         */
        private void send(String name, Object... args) {
            // TransportControls is an inner class of MediaController, and this field holds its
            // enclosing controller, whose token picks the session.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            Object[] call = new Object[args.length + 3];
            // The first three slots name the caller as the calling package, process id and user
            // id; this process stands in for the caller.
            call[0] = RuntimeEnvironment.getApplication().getPackageName();
            call[1] = Process.myPid();
            call[2] = Process.myUid();
            // The control's own arguments follow the three caller slots in their original order.
            System.arraycopy(args, 0, call, 3, args.length);
            synchronized (SESSIONS) {
                for (MediaSession session : SESSIONS) {
                    if (session.getSessionToken().equals(controller.getSessionToken())) {
                        // The callback stub is what the session exposes to its controllers; going
                        // through it keeps the session's own dispatch to the callback's handler.
                        Object callbacks = ReflectionHelpers.getField(session, "mCbStub");
                        for (Method method : callbacks.getClass().getMethods()) {
                            // Matching is by name and parameter count only, so every overload of
                            // that name with that count is invoked.
                            if (method.getName().equals(name) && method.getParameterCount() == call.length) {
                                try {
                                    // A reflection failure, or an exception thrown by the stub,
                                    // surfaces as an IllegalStateException in the test.
                                    method.invoke(callbacks, call);
                                } catch (ReflectiveOperationException e) {
                                    throw new IllegalStateException(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
