/*
 * Collects many small interface implementations and static helpers in one class. The type helpers
 * build a type from a constructor, arguments, annotations and nullability, choosing a member scope
 * by declaration kind. Other helpers wire lifecycle events and SQLite access for activities, and
 * one creates the shared repository once. The remaining callbacks return their input, a constant
 * or nothing. createTypeFromDescriptor and the general path of createType end in
 * createTypeWithScope, which wraps the built type in AnnotatedType only when annotations are
 * present. createLazy hands the LOGGER instance to each VerifiedValue it makes.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.widget.NestedScrollView;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.account.service.UserDataProvider;
import se.synenia.media.reader.database.RepositoryIssueCacheProvider;
import se.synenia.media.reader.utils.ReaderAnalyticsProvider;
import se.synenia.media.reader.utils.RepositoryAppVariantConfigurationProvider;
import se.synenia.media.reader.utils.RepositoryCacheProvider;
import se.synenia.media.reader.utils.RepositoryEventBusProvider;
import se.synenia.media.reader.utils.RepositoryPackageInfoProvider;
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider;
import se.synenia.media.reader.utils.RepositoryTitleStorageUtilsProvider;

public class Helpers implements ValueConverter, SummarySource, RequestAuthenticator, IntTransform, VisibilityErrorReporter, ScrollViewHook, FailureListener, ModuleBuilder, DirectionCheck, IndexedConsumer, CompletionHook, ErrorReporter, FlagSource, HierarchyErrorReporter, InputHelper, EditorHelper, SpanHelper, KeyHelper, DbOpenHelperFactory
{
	public static Helpers cached;
	public static final Helpers LOGGER;
	public static final Helpers DEFAULT;
	public static final Helpers SHARED;
	public static final Helpers COMMON;
	public static final Helpers STANDARD;
	public static final Helpers BASIC;
	public static final Helpers PLAIN;
	public static final Helpers SIMPLE;
	public static final Helpers NEUTRAL;
	public static final Helpers GENERIC;
	public static final Helpers PRIMARY;
	public static final Helpers SECONDARY;
	public static final Helpers TERTIARY;
	public static final Helpers MAIN;
	public static final Helpers GLOBAL;
	public static final Helpers STATIC;
	public static final Helpers STATELESS;
	public static final Helpers NO_OP;
	public static final Helpers IDENTITY;
	public static final Helpers PASSTHROUGH;
	public static final Helpers FALLBACK;
	public static final Helpers RESERVE;
	public static final Helpers SPARE;

	/**
	 * Every constant is a fresh, stateless Helpers, so they differ only by identity.
	 */
	static
	{
		LOGGER = new Helpers();
		DEFAULT = new Helpers();
		SHARED = new Helpers();
		COMMON = new Helpers();
		STANDARD = new Helpers();
		BASIC = new Helpers();
		PLAIN = new Helpers();
		SIMPLE = new Helpers();
		NEUTRAL = new Helpers();
		GENERIC = new Helpers();
		PRIMARY = new Helpers();
		SECONDARY = new Helpers();
		TERTIARY = new Helpers();
		MAIN = new Helpers();
		GLOBAL = new Helpers();
		STATIC = new Helpers();
		STATELESS = new Helpers();
		NO_OP = new Helpers();
		IDENTITY = new Helpers();
		PASSTHROUGH = new Helpers();
		FALLBACK = new Helpers();
		RESERVE = new Helpers();
		SPARE = new Helpers();
	}

	/**
	 * Takes a command, extras and a receiver but keeps none of them.
	 */
	public Helpers(final String command, final Bundle extras, final ResultReceiver receiver)
	{
	}

	/**
	 * Returns the declaration's own default type only when nothing would change it: no
	 * annotations, no arguments, not nullable, and a declaration to ask. Otherwise it picks a
	 * member scope by declaration kind and builds a new type.
	 */
	public static BasicType createType(final TypeAnnotations annotations, final TypeCtor constructor, final List arguments, final boolean nullable)
	{
		cl5.j((Object)annotations, "annotations");
		cl5.j((Object)constructor, "constructor");
		cl5.j((Object)arguments, "arguments");
		BasicType type;
		if (annotations.isEmpty() && arguments.isEmpty() && !nullable && constructor.getDeclaration() != null)
		{
			final ClassifierDecl declaration = constructor.getDeclaration();
			cl5.h((Object)declaration);
			type = declaration.getDefaultType();
			cl5.i(type, "constructor.declarationDescriptor!!.defaultType");
		}
		else
		{
			final ClassifierDecl declaration = constructor.getDeclaration();
			Scope scope;
			if (declaration instanceof TypeParamDecl)
			{
				// A type parameter reuses the member scope of its default type.
				scope = ((TypeParamDecl)declaration).getDefaultType().getMemberScope();
			}
			else if (declaration instanceof ClassDecl)
			{
				// The refiner comes from the declaration's module and is used only for
				// ModuleAwareClassDecl declarations.
				final TypeRefiner refiner = DescriptorUtil.refinerOf(DescriptorUtil.moduleOf(declaration));
				final boolean empty = arguments.isEmpty();
				ModuleAwareClassDecl moduleAware = null;
				if (empty)
				{
					final ClassDecl classDecl = (ClassDecl)declaration;
					cl5.j((Object)classDecl, "<this>");
					if (classDecl instanceof ModuleAwareClassDecl)
					{
						moduleAware = (ModuleAwareClassDecl)classDecl;
					}
					if (moduleAware == null)
					{
						scope = classDecl.getUnsubstitutedScope();
						cl5.i(scope, "this.unsubstitutedMemberScope");
					}
					else
					{
						scope = moduleAware.unsubstitutedScopeFor(refiner);
					}
				}
				else
				{
					final ClassDecl classDecl = (ClassDecl)declaration;
					// With arguments, the scope is built from a substitution made from the
					// constructor and these arguments.
					final Substitution substitution = CtorSubstitution.FACTORY.create(constructor, arguments);
					cl5.j((Object)classDecl, "<this>");
					if (classDecl instanceof ModuleAwareClassDecl)
					{
						moduleAware = (ModuleAwareClassDecl)classDecl;
					}
					if (moduleAware == null)
					{
						scope = classDecl.getScope(substitution);
						cl5.i(scope, "this.getMemberScope(\n   \u2026ubstitution\n            )");
					}
					else
					{
						scope = moduleAware.scopeFor(substitution, refiner);
					}
				}
			}
			else if (declaration instanceof TypeAliasDecl)
			{
				scope = ErrorScopes.createErrorScope(cl5.l0(((TypeAliasDecl)declaration).getName(), "Scope for abbreviation: "), true);
			}
			else
			{
				// A null declaration also reaches this point, so only an IntersectionCtor avoids
				// the IllegalStateException.
				if (!(constructor instanceof IntersectionCtor))
				{
					throw new IllegalStateException("Unsupported classifier: " + declaration + " for constructor: " + constructor);
				}
				scope = IntersectionScopes.create(((IntersectionCtor)constructor).types, "member scope for intersection type");
			}
			// The RefinedTypeFactory captures the same arguments, annotations, constructor and
			// nullability.
			type = createTypeWithScope(annotations, constructor, arguments, nullable, scope, new RefinedTypeFactory(arguments, annotations, constructor, nullable));
		}
		return type;
	}

	public static final BasicType createTypeWithScope(final TypeAnnotations annotations, final TypeCtor constructor, final List arguments, final boolean nullable, final Scope memberScope, final OneArgFunction refinedFactory)
	{
		cl5.j((Object)annotations, "annotations");
		cl5.j((Object)constructor, "constructor");
		cl5.j((Object)arguments, "arguments");
		cl5.j((Object)memberScope, "memberScope");
		final BasicType type = new BasicTypeImpl(constructor, arguments, nullable, memberScope, refinedFactory);
		// Annotations live on the AnnotatedType wrapper, not on BasicTypeImpl; with an empty set
		// the bare type is returned.
		if (!annotations.isEmpty())
		{
			return new AnnotatedType(type, annotations);
		}
		return type;
	}

	public static final BasicType createTypeWithLazyScope(final List arguments, final TypeAnnotations annotations, final Scope memberScope, final TypeCtor constructor, final boolean nullable)
	{
		cl5.j((Object)annotations, "annotations");
		cl5.j((Object)constructor, "constructor");
		cl5.j((Object)arguments, "arguments");
		cl5.j((Object)memberScope, "memberScope");
		// Works like createTypeWithScope, but the parameter order differs (arguments come first)
		// and the factory is a LazyScopeTypeFactory built from the given scope.
		final BasicType type = new BasicTypeImpl(constructor, arguments, nullable, memberScope, new LazyScopeTypeFactory(arguments, annotations, memberScope, constructor, nullable));
		if (!annotations.isEmpty()) {
			return new AnnotatedType(type, annotations);
		}
		return type;
	}

	/**
	 * Every VerifiedValue made here shares the LOGGER instance.
	 */
	public static VerifiedValue createLazy(final Object value, final CheckMode verificationMode)
	{
		final Helpers logger = Helpers.LOGGER;
		cl5.j(value, "<this>");
		cl5.j((Object)verificationMode, "verificationMode");
		return new VerifiedValue(value, verificationMode, logger);
	}

	/**
	 * Each call makes a new StateController for the owner.
	 */
	public static StateController createFactory(final StateOwner owner)
	{
		cl5.j((Object)owner, "owner");
		return new StateController(owner);
	}

	public static void dispatchLifecycleEvent(final Activity activity, final LifecycleEvent event)
	{
		cl5.j((Object)activity, "activity");
		cl5.j((Object)event, "event");
		Object lifecycle;
		// An activity that is not a LifecycleProvider, or whose lifecycle is not a
		// LifecycleRegistry, gets no event and no error.
		if (activity instanceof LifecycleProvider)
		{
			lifecycle = ((LifecycleProvider)activity).getLifecycle();
		}
		else
		{
			lifecycle = null;
		}
		if (lifecycle instanceof androidx.lifecycle.LifecycleRegistry)
		{
			((androidx.lifecycle.LifecycleRegistry)lifecycle).e(event);
		}
	}

	public static final ResolvedType createFlexibleType(final BasicType lowerBound, final BasicType upperBound)
	{
		cl5.j((Object)lowerBound, "lowerBound");
		cl5.j((Object)upperBound, "upperBound");
		Object type;
		// When cl5.d accepts the two bounds, lowerBound itself is returned instead of a
		// FlexibleRangeType.
		if (cl5.d((Object)lowerBound, (Object)upperBound))
		{
			type = lowerBound;
		}
		else
		{
			type = new FlexibleRangeType(lowerBound, upperBound);
		}
		return (ResolvedType)type;
	}

	public static String buildTriggerName(final String tableName, final String triggerType)
	{
		cl5.j((Object)tableName, "tableName");
		cl5.j((Object)triggerType, "triggerType");
		// For example, tableName issues and triggerType INSERT give
		// `room_table_modification_trigger_issues_INSERT`, backquoted so it can be used as an
		// SQLite identifier.
		return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`";
	}

	public static SqliteDbWrapper getDatabaseHolder(final RefHolder refHolder, final SQLiteDatabase sqLiteDatabase)
	{
		cl5.j((Object)refHolder, "refHolder");
		cl5.j((Object)sqLiteDatabase, "sqLiteDatabase");
		SqliteDbWrapper wrapper;
		// The wrapper stored in refHolder is reused only while cl5.d accepts its database against
		// sqLiteDatabase; otherwise a new wrapper replaces it, so refHolder always ends up holding
		// the returned wrapper.
		if ((wrapper = (SqliteDbWrapper)refHolder.value) == null || !cl5.d(wrapper.database, (Object)sqLiteDatabase))
		{
			wrapper = new SqliteDbWrapper(sqLiteDatabase);
			refHolder.value = wrapper;
		}
		return wrapper;
	}

	public static void ensureLifecycleFragment(final Activity activity)
	{
		cl5.j((Object)activity, "activity");
		// The callback registration depends only on the SDK level and is not guarded by the tag
		// check below.
		if (Build.VERSION.SDK_INT >= 29)
		{
			LifecycleCallbacksImpl.Companion.getClass();
			activity.registerActivityLifecycleCallbacks(new LifecycleCallbacksImpl());
		}
		final FragmentManager fragmentManager = activity.getFragmentManager();
		// The tag lookup keeps one report fragment per activity; executePendingTransactions
		// commits the add at once, so a later call finds the fragment.
		if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null)
		{
			fragmentManager.beginTransaction().add(new LifecycleReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
			fragmentManager.executePendingTransactions();
		}
	}

	public static final BasicType createTypeFromDescriptor(final TypeAnnotations annotations, final ClassDecl descriptor, final List arguments)
	{
		cl5.j((Object)descriptor, "descriptor");
		cl5.j((Object)arguments, "arguments");
		final TypeCtor constructor = descriptor.getTypeCtor();
		cl5.i(constructor, "descriptor.typeConstructor");
		// Passes nullable false, so with no annotations and no arguments createType returns the
		// declaration's default type.
		return createType(annotations, constructor, arguments, false);
	}

	/**
	 * Casts ProviderHolder's value to LongFlagGroupImpl, then returns the static long flag's
	 * value, boxed.
	 */
	@Override
	public Object read()
	{
		final List entries = FlagIndex.entries;
		((LongFlagGroupImpl) ProviderHolder.INSTANCE.get()).getClass();
		return ((Long) LongFlagGroupImpl.flag.value()).longValue();
	}

	/**
	 * Returns the value unchanged.
	 */
	@Override
	public int transform(final int value)
	{
		return value;
	}

	/**
	 * Ignores spec and always returns the shared EmptyModule.
	 */
	@Override
	public BuiltModule build(final BuildSpec spec)
	{
		return EmptyModule.INSTANCE;
	}

	/**
	 * Logs the exception through String.format into the asset pack log; nothing is rethrown.
	 */
	@Override
	public void onFailure(final Exception ex)
	{
		AssetPackLogging.LOG.error(String.format("Could not sync active asset packs. %s", new Object[] { ex }), new Object[0]);
	}

	/**
	 * A plain cast, so null passes through and any other type throws ClassCastException.
	 */
	@Override
	public Object convert(final Object o)
	{
		final ConvertedItem item = (ConvertedItem)o;
		return item;
	}

	/**
	 * Always throws IllegalStateException naming the descriptor.
	 */
	@Override
	public void onCannotInferVisibility(final MemberDecl descriptor)
	{
		cl5.j((Object)descriptor, "descriptor");
		throw new IllegalStateException(cl5.l0((Object)descriptor, "Cannot infer visibility for "));
	}

	/**
	 * Builds a PlatformDbOpenHelper from the config's context, name, callback, no-backup setting
	 * and data-loss-on-recovery setting.
	 */
	@Override
	public DbOpenHelper create(final HelperConfig config)
	{
		return new PlatformDbOpenHelper(config.context, config.name, config.callback, config.useNoBackupDirectory, config.allowDataLossOnRecovery);
	}

	/**
	 * Always throws, naming the class and the unresolved classes in list.
	 */
	@Override
	public void onIncompleteHierarchy(final HierarchyClassDecl descriptor, final ArrayList list)
	{
		cl5.j((Object)descriptor, "descriptor");
		throw new IllegalStateException("Incomplete hierarchy for class " + descriptor.getName() + ", unresolved classes " + list);
	}

	// Returns 0 for right-to-left, 1 for left-to-right, 2 when no strong character was found
	@Override
	public int checkDirection(final CharSequence text, final int count)
	{
		// Scanning stops at the first strong character, and count must not exceed text.length() or
		// charAt throws.
		int result = 2;
		for (int i = 0; i < count && result == 2; i++)
		{
			final byte directionality = Character.getDirectionality(text.charAt(i));
			final DirectionHeuristic heuristic = DirectionHeuristics.DEFAULT;
			// Directionality codes follow Character: 0 is left-to-right, 1 and 2 are
			// right-to-left, 14 and 15 are left-to-right embedding and override, and 16 and 17 are
			// right-to-left embedding and override. For example, in "1 A" the digit and the space
			// are weak and keep the result at 2, then A sets it to 1.
			if (directionality != 0)
			{
				if (directionality == 1 || directionality == 2)
				{
					result = 0;
					continue;
				}
				switch (directionality)
				{
					case 14:
					case 15:
						break;
					case 16:
					case 17:
						result = 0;
						continue;
					default:
						result = 2;
						continue;
				}
			}
			// Reached for codes 0, 14 and 15.
			result = 1;
		}
		return result;
	}

	/**
	 * Always returns null, whatever the route or response.
	 */
	@Override
	public HttpRequest authenticate(final RouteInfo route, final HttpResponse response)
	{
		cl5.j((Object)response, "response");
		return null;
	}

	@Override
	public void onComplete()
	{
	}

	@Override
	public void onScrollViewChanged(final NestedScrollView nestedScrollView)
	{
	}

	/**
	 * Casts the preference to EditTextPreference, so any other Preference type throws
	 * ClassCastException.
	 */
	@Override
	public CharSequence provideSummary(final Preference preference)
	{
		((EditTextPreference)preference).getClass();
		CharSequence string;
		final CharSequence text = ((EditTextPreference)preference).getText();
		// Empty text gives the not_set string; otherwise the stored text is returned.
		if (TextUtils.isEmpty(text))
		{
			string = ((EditTextPreference)preference).a.getString(PreferenceStrings.not_set);
		}
		else
		{
			string = text;
		}
		return string;
	}

	@Override
	public void accept(final int index, final Object o)
	{
	}

	/**
	 * Returns the shared ReaderRepository.instance, creating it on the first call; after that the
	 * provider arguments are ignored. The null check is repeated inside the lock on this Helpers
	 * object, so two callers using the same instance cannot both construct it.
	 */
	public ReaderRepository getOrCreate(final UserDataProvider userDataProvider, final ReaderAnalyticsProvider readerAnalyticsProvider, final RepositoryAppVariantConfigurationProvider repositoryAppVariantConfigurationProvider, final RepositoryCacheProvider repositoryCacheProvider, final RepositoryEventBusProvider repositoryEventBusProvider, final RepositoryIssueCacheProvider repositoryIssueCacheProvider, final RepositoryPackageInfoProvider repositoryPackageInfoProvider, final RepositoryOptions options, final RepositoryStorageUtilsProvider repositoryStorageUtilsProvider, final RepositoryTitleStorageUtilsProvider repositoryTitleStorageUtilsProvider, final RepositoryScheduler scheduler) {
        Object repository = ReaderRepository.instance;
        if (repository == null) {
            synchronized (this) {
                repository = ReaderRepository.instance;
                if (repository == null) {
                    // The constructor takes the providers in a different order from this method's
                    // parameters.
                    repository = new ReaderRepository(repositoryIssueCacheProvider, repositoryStorageUtilsProvider, readerAnalyticsProvider, repositoryEventBusProvider, repositoryPackageInfoProvider, repositoryCacheProvider, options, userDataProvider, scheduler, repositoryTitleStorageUtilsProvider, repositoryAppVariantConfigurationProvider);
                    ReaderRepository.instance = (ReaderRepository)repository;
                }
            }
        }
        return (ReaderRepository)repository;
    }

    /**
     * The editor hooks from here on are pass-throughs: listeners and input connections come back
     * unchanged, handleSpannable reports false, and initialize, setEnabled and update do nothing.
     */
    public KeyListener wrapKeyListener(final KeyListener keyListener) {
        return keyListener;
    }

    public void initialize() {
    }

    public boolean handleSpannable(final Spannable spannable) {
        return false;
    }

    public InputConnection wrapInputConnection(final InputConnection inputConnection, final EditorInfo editorInfo) {
        return inputConnection;
    }

    public void setEnabled(final boolean enabled) {
    }

    public void update() {
    }

    public Helpers() {
    }
}
