/*
 * Keeps a single shared holder of the app configuration and publishes every successful fetch to
 * subscribers. Each subscription to requestAppConfiguration runs one repository request on an IO
 * thread and emits exactly one Success or Error before completing. Only a Success is also pushed
 * into the shared subject, so observeAppConfiguration and favoritesEnabledStream replay the latest
 * good configuration to late subscribers. fetchOffline reads the locally stored configuration
 * without touching that subject.
 */
package se.synenia.media.reader.appconfigurationmanager;

import android.content.Context;
import android.content.SharedPreferences;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.utils.RepositoryFactory;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AppConfigurationManager {

	/**
	 * Holds only successful results and replays the most recent one to each new subscriber; it
	 * starts empty, so observers see nothing until a request succeeds.
	 */
	private final BehaviorSubject<AppConfigResult.Success> appConfigurationSubject = BehaviorSubject.create();
	public static final String PREF_CACHE = "Cache";
	public static final String KEY_APP_CONFIG_UPDATED_AT = "AppConfig_UpdatedAt";
	public static final String KEY_APP_CONFIG_UPDATED_AT_VERSION_CODE = "AppConfig_UpdatedAtVersionCode";

	private final SharedPreferences preferences;

	public final Observable<Boolean> favoritesEnabledStream;

	private static AppConfigurationManager instance;

	public final Observable<AppConfigResult.Success> observeAppConfiguration;

	private AppConfigurationManager() {
		// hide() stops subscribers from casting the stream back to the subject and emitting into
		// it themselves.
		this.observeAppConfiguration = appConfigurationSubject.hide().subscribeOn(Schedulers.io());
		// Each published configuration maps to its favorites titles flag, or to false when the
		// configuration has no favorites section.
		this.favoritesEnabledStream = this.observeAppConfiguration.map(AppConfigurationManager::favoritesTitlesEnabled).subscribeOn(Schedulers.io());
		// Same preferences file and key that setCacheAsStale writes.
		this.preferences = SyneniaReaderApplication.getContext().getSharedPreferences(PREF_CACHE, Context.MODE_PRIVATE);
	}

	private static Boolean favoritesTitlesEnabled(AppConfigResult.Success successResult) {
		if (successResult.getAppConfig().favorites != null) {
			return successResult.getAppConfig().favorites.getTitlesEnabled();
		}
		return false;
	}

	/**
	 * Lazy creation; synchronized so concurrent first calls still build just one instance.
	 */
	public synchronized static AppConfigurationManager getInstance() {
		if (instance == null) {
			instance = new AppConfigurationManager();
		}
		return instance;
	}

	/**
	 * Requests the app configuration from the repository.
	 * A successful result is also published to {@link #observeAppConfiguration}.
	 *
	 * @return stream emitting a success or an error result
	 */
	public Observable<AppConfigResult> requestAppConfiguration(boolean override) {
		// Runs once per subscription, so every subscriber triggers its own repository request.
		final ObservableOnSubscribe<AppConfigResult> source = emitter -> {
			final DataResult<AppConfig> appConfig = RepositoryFactory.INSTANCE.obtainRepo().requestAppConfiguration(override);
			final AppConfigResult result;
			if (appConfig.indicatesSuccess()) {
				result = new AppConfigResult.Success(appConfig.getData(), appConfig.getData().fetchedOnline, override);
				emitter.onNext(result);
				appConfigurationSubject.onNext((AppConfigResult.Success) result);
			} else {
				Timber.e("");
				result = new AppConfigResult.Error(appConfig.error, true, override);
				emitter.onNext(result);
			}
			// Both branches emit exactly one result before completing; an exception thrown by the
			// repository call reaches subscribers as onError rather than as an Error result.
			emitter.onComplete();
		};
		final Observable requested = Observable.create(source).subscribeOn(Schedulers.io());
		final Observable observed = requested
				.subscribeOn(AndroidSchedulers.mainThread());
		return observed;
	}

	/**
	 * Returns the app configuration stored locally (cache).
	 *
	 * @return the locally stored AppConfig
	 */
	public AppConfig fetchOffline() {
		return RepositoryFactory.INSTANCE.obtainRepo().locallyStoredAppConfiguration();
	}

	public void setCacheAsStale() {
		// Overwrites the stored update time with 0; the update manager's migration calls this when
		// the stored migration version is below 1.
		preferences.edit().putLong(KEY_APP_CONFIG_UPDATED_AT, 0).apply();
	}
}
