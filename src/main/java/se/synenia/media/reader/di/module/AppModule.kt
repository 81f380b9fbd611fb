/*
 * Root Koin module. It pulls in the legacy, consent-management and repository modules, scans the
 * reader package for annotated components, and supplies a touch dispatcher scoped to
 * ReplicaActivity.
 */
package se.synenia.media.reader.di.module

import android.content.Context

import org.koin.core.annotation.ComponentScan
import org.koin.core.annotation.Module
import org.koin.core.annotation.Scope

import se.synenia.media.reader.R
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.touch_dispatcher.DefaultReceiverFilter
import se.synenia.media.reader.touch_dispatcher.StandardAction
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher

import se.synenia.repository.di.module.RepositoryKoinModule

@Module(
    includes = [
        LegacyModule::class,
        MainCmpKoinModule::class,
        RepositoryKoinModule::class
    ]
)
@ComponentScan("se.synenia.media.reader")
class AppModule {

    /**
     * One dispatcher per ReplicaActivity scope. Views without their own rule get ACCEPT, the
     * close, zoom and overview views get STEAL_FROM_PARENTS, and the next and previous page views
     * get IGNORE.
     */
    @Scope(ReplicaActivity::class)
    fun replicaActivityTouchEventDispatcher(context: Context): TouchEventDispatcher =
        DefaultReceiverFilter(StandardAction.ACCEPT)
            .also { defaultFilter ->
                defaultFilter.actionForIds(
                    StandardAction.STEAL_FROM_PARENTS,
                    R.id.close_button,
                    R.id.zoom_view,
                    R.id.replica_overview_button
                )
                defaultFilter.actionForIds(StandardAction.IGNORE, R.id.nextPageView, R.id.prevPageView)
            }
            .let { filter -> TouchEventDispatcher(context, filter) }
}
