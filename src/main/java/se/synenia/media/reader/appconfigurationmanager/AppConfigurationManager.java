package se.synenia.media.reader.appconfigurationmanager;

import android.content.Context;
import android.content.SharedPreferences;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.utils.RepositoryFactory;

import unnamed.BehaviorSubject;
import unnamed.BooleanFlow;
import unnamed.Consumers;
import unnamed.EmitterFlow;
import unnamed.ErrorLogger;
import unnamed.FlowEmitterSource;
import unnamed.FlowOperator;
import unnamed.MainScheduler;
import unnamed.ResultFlow;
import unnamed.RxSchedulers;
import unnamed.SubjectFlow;
import unnamed.SwitchingConsumer;
import unnamed.ValueFlow;

/**
 * Process-wide singleton; the subject replays the latest successful config to every new observer
 * of observeAppConfiguration.
 */
public class AppConfigurationManager {

	private final BehaviorSubject<AppConfigResult.Success> appConfigurationSubject = BehaviorSubject.create();
	public static final String PREF_CACHE = "Cache";
	public static final String KEY_APP_CONFIG_UPDATED_AT = "AppConfig_UpdatedAt";
	public static final String KEY_APP_CONFIG_UPDATED_AT_VERSION_CODE = "AppConfig_UpdatedAtVersionCode";

	private final SharedPreferences preferences;

	public final BooleanFlow<Boolean> favoritesEnabledStream;

	private static AppConfigurationManager instance;

	public final BooleanFlow<AppConfigResult.Success> observeAppConfiguration;

	private AppConfigurationManager() {
		this.observeAppConfiguration = new SubjectFlow(appConfigurationSubject).subscribeOn(RxSchedulers.IO);
		// Derived from the same subject, so it emits once per successful config; a config without
		// a favorites section maps to false.
		this.favoritesEnabledStream = this.observeAppConfiguration.map(AppConfigurationManager::favoritesTitlesEnabled).subscribeOn(RxSchedulers.IO);
		// Reads and writes the "Cache" preferences file, which holds the config timestamp that
		// setCacheAsStale resets.
		this.preferences = SyneniaReaderApplication.getContext().getSharedPreferences(PREF_CACHE, Context.MODE_PRIVATE);
	}

	private static Boolean favoritesTitlesEnabled(AppConfigResult.Success successResult) {
		if (successResult.getAppConfig().favorites != null) {
			return successResult.getAppConfig().favorites.getTitlesEnabled();
		}
		return false;
	}

	/**
	 * Synchronized so concurrent first callers cannot create two instances with separate subjects.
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
	public BooleanFlow<AppConfigResult> requestAppConfiguration(boolean override) {
		// Runs the repository call when subscribed; only success results reach the shared subject,
		// while errors go only to this caller.
		final FlowEmitterSource<AppConfigResult> source = emitter -> {
			final DataResult<AppConfig> appConfig = RepositoryFactory.INSTANCE.obtainRepo().requestAppConfiguration(override);
			final AppConfigResult result;
			if (appConfig.indicatesSuccess()) {
				result = new AppConfigResult.Success(appConfig.getData(), appConfig.getData().fetchedOnline, override);
				// The caller gets the result before other observers are notified through the
				// subject.
				emitter.emit(result);
				appConfigurationSubject.onNext((AppConfigResult.Success) result);
			} else {
				ErrorLogger.logError(new Object[0]);
				result = new AppConfigResult.Error(appConfig.error, true, override);
				emitter.emit(result);
			}
			emitter.complete();
		};
		final ValueFlow requested = new EmitterFlow(source, 1).runOn(RxSchedulers.IO);
		final ResultFlow observed = new FlowOperator(requested, new SwitchingConsumer(1), Consumers.NO_OP_CONSUMER, Consumers.NO_OP_ACTION)
				.subscribeOn(MainScheduler.get());
		return new FlowOperator(observed, new SwitchingConsumer(2), Consumers.NO_OP_CONSUMER, Consumers.NO_OP_ACTION);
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
		// Writing 0 as the update time makes the cached config look as old as possible, so later
		// requests can treat it as needing a refresh.
		preferences.edit().putLong(KEY_APP_CONFIG_UPDATED_AT, 0).apply();
	}
}
