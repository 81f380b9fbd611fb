package se.synenia.media.reader.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class SyneniaReaderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before Koin starts: eager singletons read the context in their constructors.
        instance = this
        startKoin {
            androidContext(this@SyneniaReaderApplication)
        }
    }

    companion object {
        private lateinit var instance: SyneniaReaderApplication
        private var activity: Activity? = null

        @JvmStatic
        fun getInstance(): SyneniaReaderApplication = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getCurrentActivity(): Activity? = activity

        @JvmStatic
        fun setCurrentActivity(currentActivity: Activity?) {
            activity = currentActivity
        }

        val context: Context
            @JvmName("contextProperty") get() = instance

        var currentActivity: Activity?
            @JvmName("currentActivityProperty") get() = activity
            @JvmName("currentActivityProperty") set(value) {
                activity = value
            }
    }
}
