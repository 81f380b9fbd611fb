/*
 * Builds and runs the app's settings screen, where each row is either a toggle, a status label or
 * a link to another screen, dialog or external page. onCreateView inflates the binding and
 * onViewCreated calls the setup methods in turn, each styling one row and wiring its click
 * handler. Rows that change at runtime are refreshed from event-bus callbacks (onEventMainThread),
 * from Rx streams for billing, app config, consent status and TTS voice, and from storage queries
 * run in the background and posted back to the main thread through Dispatch. The binding is shared
 * by all these paths, so it must be set in onCreateView before any of them runs. The TTS
 * subscription lives from onResume to onPause, and the other streams are bound to the lifecycle
 * through AutoDispose.
 */
package se.synenia.media.reader.screens.settings

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView

import com.bumptech.glide.Glide

import java.util.HashMap

import kotlin.math.roundToInt

import se.synenia.domain.model.AppConfigResult
import se.synenia.domain.model.AppConfigSettings
import se.synenia.domain.model.SupportCodeResponse
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.Config
import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.ui.contract.Font
import se.synenia.media.reader.base.ui.contract.FontWeight
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.databinding.FragmentSettingsBinding
import se.synenia.media.reader.databinding.ItemSettingsBinding
import se.synenia.media.reader.event.NotificationStatusChangedEvent
import se.synenia.media.reader.event.UserInfoUpdatedEvent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.fragment.TopBarLabelFragment
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.pushmessages.PushDispatcherInstanceHolder
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.ttsmanager.TtsConfig
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.DebugUtil
import se.synenia.media.reader.utils.DeviceUtils
import se.synenia.media.reader.utils.IssueInfoUtil
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.media.reader.utils.ViewUtils
import se.synenia.tts.Voice

import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import timber.log.Timber
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.functions.Functions
import autodispose2.AutoDispose
import io.reactivex.rxjava3.disposables.Disposable
import androidx.browser.customtabs.CustomTabsIntent
import unnamed.TtsVoiceEvents

class SettingsFragment : TopBarLabelFragment() {

    /**
     * Kept in a field so that onDestroyView removes the same listener instance that onCreateView
     * added.
     */
    private var onScrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Set by the host; it receives the scroll host's scrollY, but only while this fragment is
     * resumed.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    /**
     * Shared by every row and dialog label. Both typefaces are resolved once, when the fragment
     * instance is constructed.
     */
    private val latoRegular: Typeface = Font.LATO.getTypeface(context, FontWeight.REGULAR)
    private val latoBold: Typeface = Font.LATO.getTypeface(context, FontWeight.BOLD)
    /**
     * Voice-change subscription opened in onResume; onPause and onDestroy dispose it and reset it
     * to null, so a second disposal attempt is skipped.
     */
    private var ttsDisposable: Disposable? = null
    /**
     * lateinit: reading it before onCreateView throws UninitializedPropertyAccessException.
     * Callbacks posted through Dispatch read it later, after the method that posted them has
     * returned.
     */
    lateinit var binding: FragmentSettingsBinding

    /**
     * Used here only to tell whether any title is set for offline download, which decides the
     * on/off text in toggleAutomaticDownloadsStatus.
     */
    private val automaticDownloadManager: AutomaticDownloadManager = AutomaticDownloadManagerImpl(
        AutomaticDownloadPreferenceStorage()
    )

    /**
     * A silent event only refreshes the automatic-download status. Any other event moves the
     * switch to event.isActivated, still gated by the permission check in
     * setNotificationSwitchChecked.
     */
    fun onEventMainThread(event: NotificationStatusChangedEvent) {
        if (event.isSilent) {
            toggleAutomaticDownloadsStatus()
        } else {
            setNotificationSwitchChecked(event.isActivated)
        }
    }
    /**
     * Runs on every resume, so the cache size and both status labels show changes made on other
     * screens. The TTS stream is subscribed again here because onPause disposed the previous
     * subscription.
     */
    @SuppressLint("AutoDispose")
    override fun onResume() {
        super.onResume()
        setupDownloadState()
        toggleAutomaticDownloadsStatus()
        toggleAutomaticDeleteStatus()
        // Voice changes are handled on the main thread because updateTtsVoice writes to views.
        // Errors go to RxJava's handler for missing onError, and completion is ignored.
        ttsDisposable = TtsVoiceEvents.getInstance().voiceChanges
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ voiceEvent -> updateTtsVoice(voiceEvent.voice) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        subscribeForCmpStatusChanges()
    }

    /**
     * Fills a dialog layout that contains title_label and message_label, with the title in bold
     * and the message in regular weight. Both dialog_error and dialog_alert layouts are passed
     * here.
     */
    private fun setAlertText(view: View, title: String, message: String) {
        val titleLabel = view.findViewById<TextView>(se.synenia.media.reader.R.id.title_label)
        val messageLabel = view.findViewById<TextView>(se.synenia.media.reader.R.id.message_label)
        titleLabel.typeface = latoBold
        titleLabel.text = title
        messageLabel.typeface = latoRegular
        messageLabel.text = message
    }

    /**
     * Resolves both string resources and forwards them to the String overload.
     */
    private fun setAlertText(view: View, title: Int, message: Int) {
        setAlertText(view, getString(title), getString(message))
    }

    /**
     * Login state and account deletion are refreshed together because the deletion row's
     * visibility also depends on UserManager.isLoggedIn().
     */
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") event: UserInfoUpdatedEvent?) {
        Dispatch.async.main {
            setupLoginState()
            setupAccountDeletion()
        }
    }

    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") event: UserTokenUpdatedEvent?) {
        Dispatch.async.main { setupLoginState() }
    }

    /**
     * Returns false when the fragment is detached. Below API 33 no runtime notification permission
     * exists, so the result is true. From 33 on, it is true only when POST_NOTIFICATIONS is
     * granted (0 is PERMISSION_GRANTED).
     */
    private fun areNotificationsPermitted(): Boolean {
        val context = this.context ?: return false

        return Build.VERSION.SDK_INT < 33 ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == 0
    }

    /**
     * The layout is inflated with no parent. The binding is kept in a local as well as the
     * property, so the scroll lambda captures this exact instance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(LayoutInflater.from(context))
        this.binding = binding
        // Reports the vertical offset on every scroll change. For example, scrolling to 240 px
        // while resumed calls onScrolled(240); while paused, nothing is reported.
        onScrollListener = ViewTreeObserver.OnScrollChangedListener {
            val scrollPosition = binding.settingItemsScrollHost.scrollY
            onContentScrolledListener?.let {
                if(isResumed) {
                    it.onScrolled(scrollPosition)
                }
            }
        }
        binding.settingItemsScrollHost.viewTreeObserver.addOnScrollChangedListener(onScrollListener!!)
        return binding.root
    }

    /**
     * onPause normally runs first and clears the field, so here this is usually a no-op. The null
     * check guards against disposing twice.
     */
    override fun onDestroy(){
        super.onDestroy()
        if (ttsDisposable != null && !ttsDisposable!!.isDisposed()) {
            ttsDisposable!!.dispose()
            ttsDisposable = null
        }
    }

    /**
     * Removes the listener that onCreateView added to the scroll host's ViewTreeObserver.
     */
    override fun onDestroyView(){
        super.onDestroyView()
        onScrollListener?.let{
            binding.settingItemsScrollHost.viewTreeObserver.removeOnScrollChangedListener(it)
        }
    }

    /**
     * Stops voice updates while the screen is not in the foreground; onResume opens a new
     * subscription.
     */
    override fun onPause() {
        super.onPause()
        if (ttsDisposable != null && !ttsDisposable!!.isDisposed()) {
            ttsDisposable!!.dispose()
            ttsDisposable = null
        }
    }

    /**
     * Runs after onCreateView, so binding is ready. setupLoginButton runs before setupLoginState
     * so that a hidden login button is decided before its texts are filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.settingsTopBar.setBackgroundColor(Preferences.getTopbarColor())
        // `as StartPageActivity?` accepts a null activity, but throws if the host is some other
        // activity type.
        val activity = getActivity() as StartPageActivity?

        binding.titleLabel.text = getFragmentLabel(R.string.tab_title_settings)
        setupLoginButton(activity)
        setupLoginState()
        setupHeaderTexts()
        setupManageSubscriptions()
        setupAccountDeletion()
        setupNotificationSwitch()
        setupTts()
        setupAutoDownloadButton()
        setupAutoDeleteButton()
        setupClearCacheButton()
        setupDownloadState()
        setupInstructionsButton()
        setupRateAppButton()
        setupPolicyButton()
        setupCmpButton()
        setupLicensesButton()
        setupErrorCodeButton()
        setupVersionLabel()

    }

    /**
     * Tints the switch with the accent colour when checked. A ColorStateList picks the first
     * matching state set, so the empty set, which matches everything, must stay last as the
     * unchecked fallback.
     */
    private fun setupNotificationSwitch() {
        binding.notificationSwitch.typeface = latoRegular

        val accentColor = DisplayMode.NORMAL.getColor(DisplayMode.ColorType.accentColor, binding.root.context)

        val thumbDrawable: Drawable = binding.notificationSwitch.thumbDrawable
        DrawableCompat.setTintList(
            thumbDrawable,
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),  // unchecked
                intArrayOf(accentColor, Color.WHITE)
            )
        )

        val trackDrawable: Drawable = binding.notificationSwitch.trackDrawable
        DrawableCompat.setTintList(
            trackDrawable, ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),  // unchecked
                intArrayOf(adjustAlpha(accentColor, 0.85f), Color.rgb(176, 175, 175))
            )
        )
        // The starting state comes from the stored preference, which setNotificationSwitchChecked
        // then combines with the permission check.
        setNotificationSwitchChecked(Preferences.notificationsActivated())
    }

    /**
     * The shown state is the requested state AND the permission result. For example, if the
     * preference is on but POST_NOTIFICATIONS is denied on API 33, the switch shows off.
     */
    private fun setNotificationSwitchChecked(isChecked: Boolean) {
        val isChecked = isChecked && areNotificationsPermitted()
        Dispatch.async.main {
            val notificationSwitch = binding.notificationSwitch
            // Detach the listener so that setting the state does not toggle push registration
            notificationSwitch.setOnCheckedChangeListener(null)
            notificationSwitch.isChecked = isChecked
            // Only user toggles reach this listener, because it is attached after isChecked is
            // set. On API 33+ without permission, it explains how to grant it and flips the switch
            // back to off. That flip fires this listener again with false, which runs the
            // unregister branch.
            notificationSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked1: Boolean ->
                if (isChecked1) {
                    if (Build.VERSION.SDK_INT >= 33 && !areNotificationsPermitted()) {
                        displayNotificationPermissionExplanationDialog()
                        notificationSwitch.isChecked = false
                    } else {
                        enablePrenlyPushMessages()
                    }
                } else {
                    // Turning the switch off unregisters from push messages through the dispatcher
                    // built on the shared repository.
                    PushDispatcherInstanceHolder.pushMessagesDispatcher(RepositoryFactory.obtainRepo())
                        .unRegisterForPushMessages()
                }
            }
        }
    }

    /**
     * The row is added with its label and click handler, but its visibility follows the billing
     * stream. It is shown only when that stream reports that the app has subscriptions.
     */
    private fun setupManageSubscriptions() {
        val manageSubscriptions = binding.manageSubscriptions
        setupSimpleSettingsButton(
            manageSubscriptions,
            R.string.settings_manage_subscriptions
        )
        manageSubscriptions.root.setOnClickListener {
            manageSubscriptionsClicked()
        }

        // The subscription is tied to the fragment lifecycle through AutoDispose. On error, the
        // row keeps its current visibility and only a log entry is written.
        BillingManager.getInstance()
            .appHasSubscriptions()
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
            .subscribe({ appHasSubscriptions ->
                manageSubscriptions.root.setVisibility(if (appHasSubscriptions) View.VISIBLE else View.GONE)
            }, { Timber.e("") })
    }


    /**
     * Opens the store's subscription management page with a generic VIEW intent; it does nothing
     * when the fragment is detached.
     */
    private fun manageSubscriptionsClicked() {
        activity?.let {
            it.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
            )
        }
    }

    /**
     * The row is visible only when the user is logged in and the app config carries an
     * accountDeleteUrl. Each config emission re-evaluates this.
     */
    private fun setupAccountDeletion() {
        val deleteAccount = binding.deleteAccount
        setupSimpleSettingsButton(deleteAccount, R.string.settings_delete_account)

        // Only successful config results reach this stream, and only their settings block is used.
        AppConfigurationManager.getInstance().observeAppConfiguration
            .map { obj: AppConfigResult.Success -> obj.appConfig.settings }
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
            .subscribe({ result: AppConfigSettings ->
                val showAccountDeletion =
                    UserManager.isLoggedIn() && result.accountDeleteUrl != null
                deleteAccount.root.setVisibility(if (showAccountDeletion) View.VISIBLE else View.GONE)

                // The click handler is attached only when a URL exists, so the URL can be passed
                // to deleteAccountClicked with `!!`.
                if (result.accountDeleteUrl != null) {
                    deleteAccount.root.setOnClickListener {
                        deleteAccountClicked(
                            result.accountDeleteUrl!!
                        )
                    }
                }
            },
                { Timber.e("") })
    }

    /**
     * The emitted status value is ignored: visibility is recomputed from
     * ConsentManagementModuleHolder.isCmpEnabled on each emission. The view is written only when
     * the value actually changes.
     */
    private fun subscribeForCmpStatusChanges() {
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(lifecycleScopeProvider))
            .subscribe { _: ConsentManagementModule.CmpModuleStatus ->
                val visibility = if (ConsentManagementModuleHolder.isCmpEnabled) View.VISIBLE else View.GONE
                if (binding.cmpSettingsButton.root.visibility != visibility) {
                    binding.cmpSettingsButton.root.visibility = visibility
                }
            }
    }

    /**
     * The parameter named binding shadows the fragment's binding property, so inside this method
     * it refers to the single row. The status text is hidden for plain link rows.
     */
    private fun setupSimpleSettingsButton(binding: ItemSettingsBinding, string: Int) {
        binding.text.text = getString(string)
        binding.text.typeface = latoRegular
        binding.status.visibility = View.GONE
    }

    private fun setupPolicyButton() {
        val policyButton = binding.policyButton

        policyButton.text.setText(R.string.settings_policy)
        policyButton.text.typeface = latoRegular
        policyButton.status.visibility = View.GONE

        policyButton.root.setOnClickListener {
            showPrivacyPolicy()
        }
    }

    /**
     * Opens the privacy policy in a Custom Tab when some installed package supports one, and
     * otherwise falls back to a plain VIEW intent. Any exception, including a missing browser, is
     * only logged.
     */
    private fun showPrivacyPolicy() {
        try {
            val context = this.context ?: return
            // Custom tab in the top bar colour with slide animations
            val builder = CustomTabsIntent.Builder()
            // Alpha forced to opaque
            builder.setToolbarColor(Preferences.getTopbarColor() or 0xff000000.toInt())
            builder.setUrlBarHidingEnabled(true)
            builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
            builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right)
            val customTabsIntent = builder.build()
            val customTabsSupport = DeviceUtils.getCustomTabsSupport(context)
            val supportingPackage = customTabsSupport.supportingPackage
            // setPackage pins the tab to the package that reported Custom Tabs support, so no
            // chooser appears.
            if (supportingPackage != null) {
                (customTabsIntent.intent as Intent).setPackage(supportingPackage)
                customTabsIntent.launchUrl(context, Uri.parse(Config.privacyPolicyUrl))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Config.privacyPolicyUrl)))
            }
        } catch (e: Exception) {
            Timber.e("")
        }
    }

    /**
     * This row also hides its arrow. The click does something only when the host is
     * StartPageActivity, which shows the instructions.
     */
    private fun setupInstructionsButton() {
        val showInstructionsButton = binding.showInstructionsButton

        showInstructionsButton.text.typeface = latoRegular
        showInstructionsButton.text.setText(R.string.settings_show_instructions)
        showInstructionsButton.status.visibility = View.GONE
        showInstructionsButton.arrow.visibility = View.GONE

        showInstructionsButton.root.setOnClickListener {
            val activity = getActivity()
            if (activity is StartPageActivity) {
                activity.showInstructionsFragment()
            }
        }
    }

    /**
     * The confirmation dialog is built with the clicked view's context.
     */
    private fun setupClearCacheButton() {
        binding.deleteDownloadsText.typeface = latoRegular
        binding.cacheSizeText.typeface = latoRegular
        binding.deleteDownloadsButton.setOnClickListener { v -> showClearCacheAlert(v.context) }
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the web store page is
     * opened instead. When the fragment is detached, the package name is empty.
     */
    private fun setupRateAppButton() {
        val rateAppButton = binding.rateAppButton
        rateAppButton.text.typeface = latoRegular
        rateAppButton.text.setText(R.string.settings_rate_app)
        rateAppButton.status.visibility = View.GONE
        rateAppButton.root.setOnClickListener {
            var appPackage = activity?.packageName ?: ""
            try {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackage")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackage")))
            }
        }
    }

    /**
     * Opens the licenses screen with the same slide transition that the other sub-screens use.
     */
    private fun setupLicensesButton() {
        val licencesButton = binding.licencesButton
        licencesButton.text.setText(R.string.settings_licences)
        licencesButton.text.typeface = latoRegular
        licencesButton.status.visibility = View.GONE
        licencesButton.root.setOnClickListener {
            startActivity(Intent(context, LicensesActivity::class.java))
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Sets the initial visibility; later changes come through subscribeForCmpStatusChanges, which
     * is subscribed in onResume.
     */
    private fun setupCmpButton() {
        val cmpSettingsButton = binding.cmpSettingsButton
        cmpSettingsButton.text.setText(R.string.settings_cmp)
        cmpSettingsButton.text.typeface = latoRegular
        cmpSettingsButton.status.visibility = View.GONE
        cmpSettingsButton.root.setOnClickListener {
            showCmpSettings()
        }
        cmpSettingsButton.root.setVisibility(if (ConsentManagementModuleHolder.isCmpEnabled) View.VISIBLE else View.GONE)
    }

    /**
     * When logged in, the row shows the logout text, the user's first name and a red text colour.
     * Otherwise it shows the login text, an empty name and the platform's tab indicator colour.
     * Colour resources are resolved with the text view's context.
     */
    private fun setupLoginState() {
        val textView = binding.loginButton.findViewById<TextView>(se.synenia.media.reader.R.id.login_text)
        val userNameView = binding.loginButton.findViewById<TextView>(se.synenia.media.reader.R.id.user_name_text)

        val context: Context?
        val textColor: Int
        if (UserManager.isLoggedIn()) {
            textView.text = getString(R.string.action_logout)
            val user = Preferences.getUser()
            userNameView.text = user.firstname
            context = textView.context
            textColor = se.synenia.media.reader.R.color.delete_red
        } else {
            textView.text = getString(R.string.action_login)
            userNameView.text = ""
            context = textView.context
            textColor = android.R.color.tab_indicator_text
        }
        val color: Int = ContextCompat.getColor(context, textColor)
        textView.setTextColor(color)
    }

    /**
     * The button opens a confirmation dialog; the support code is requested only after the user
     * confirms.
     */
    private fun setupErrorCodeButton() {
        binding.copyErrorButton.typeface = latoRegular
        binding.copyErrorButton.setOnClickListener {
            showSendDeviceInfoAlert()
        }
    }

    /**
     * Fills the version format string with versionName and versionCode. Tapping the label opens
     * debug settings, but only while a context exists.
     */
    private fun setupVersionLabel() {
        val versionLabel = binding.versionText
        versionLabel.typeface = latoRegular

        val versionString = String.format(
            getString(R.string.version),
            FlavorConfigHolder.flavorConfig.versionName,
            FlavorConfigHolder.flavorConfig.versionCode
        )
        versionLabel.text = versionString

        versionLabel.setOnClickListener {
            if (context != null) {
                DebugUtil().openDebugSettings(context)
            }
        }
    }

    /**
     * Scales only the alpha channel and rounds to the nearest integer, keeping RGB as is. For
     * example, alpha 200 with factor 0.85 gives 170.
     */
    private fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Glide's memory cache is cleared on the calling (main) thread, while its disk cache must be
     * cleared off the main thread, hence the split. The size label is recomputed once deletion
     * finishes.
     */
    private fun clearCache() {
        val context: Context? = getContext()
        if (context != null) {
            Glide.get((context)).clearMemory()
        }
        Dispatch.async.bg {
            // updateIssueInfosDeleted queues its own background task, so this call returns before
            // that task's issue flags are written.
            updateIssueInfosDeleted()
            StorageUtils.deleteAllTitlesOnDisk()
            context?.let { Glide.get(it).clearDiskCache() }
            Dispatch.async.main { setupDownloadState() }
        }
    }

    /**
     * Computing the storage size touches the disk, so it runs in the background, and only the
     * finished string is posted back to set the label.
     */
    private fun setupDownloadState() {
        Dispatch.async.bg {
            val diskSize: String = StorageUtils.getIssuesStorageSizeInFormat()
            Dispatch.async.main {
                binding.cacheSizeText.text = diskSize
            }
        }
    }

    private fun setupHeaderTexts() {
        binding.downloadsText.typeface = latoBold
        binding.supportText.typeface = latoBold
    }

    /**
     * The label is always set. When the variant clears issues, the row is hidden and gets no click
     * handler or typefaces.
     */
    private fun setupAutoDownloadButton() {
        val automaticDownloadContainer = binding.automaticDownloadButton.root
        val automaticDownloadsButtonText =binding.automaticDownloadButton.text
        automaticDownloadsButtonText.setText(R.string.settings_automatic_downloads)
        if (ApplicationVariantConfiguration.shouldClearIssues) {
            automaticDownloadContainer.visibility = View.GONE
        } else {
            val automaticDownloadStatus =
                binding.automaticDownloadButton.status
            automaticDownloadStatus.typeface = latoRegular
            automaticDownloadsButtonText.typeface = latoRegular
            automaticDownloadContainer.setOnClickListener {
                startActivity(Intent(context, AutomaticDownloadsActivity::class.java))
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * Follows the same rule as the automatic-download row: hidden with no handler when the variant
     * clears issues.
     */
    private fun setupAutoDeleteButton() {
        val automaticDeleteContainer = binding.automaticDeleteButton.root
        val automaticDeleteButtonText = binding.automaticDeleteButton.text
        automaticDeleteButtonText.setText(R.string.settings_automatic_delete)
        if (ApplicationVariantConfiguration.shouldClearIssues) {
            automaticDeleteContainer.visibility = View.GONE
        } else {
            val automaticDeleteStatus = binding.automaticDeleteButton.status
            automaticDeleteStatus.typeface = latoRegular
            automaticDeleteButtonText.typeface = latoRegular
            automaticDeleteContainer.setOnClickListener {
                val intent = Intent(context, AutomaticDeleteActivity::class.java)
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * The login row exists only when the host activity's app config enables login. Otherwise it is
     * hidden and has no click handler.
     */
    private fun setupLoginButton(activity: StartPageActivity?) {
        if (activity != null && activity.persistentData.appConfig.appHasLogin) {
            binding.loginText.typeface = latoRegular
            binding.userNameText.typeface = latoRegular
            binding.loginButton.setOnClickListener { loginClicked() }
        } else {
            binding.loginButton.visibility = View.GONE
        }
    }

    /**
     * Logging out asks for confirmation first, while logging in starts at once through the current
     * authority.
     */
    private fun loginClicked() {
        if (UserManager.isLoggedIn()) {
            showLogoutAlert()
        } else {
            AuthorityFactory.getAuthority().login()
        }
    }

    /**
     * The consent dialog needs the host activity, so nothing happens when detached; failures are
     * logged.
     */
    private fun showCmpSettings() {
        try {
            activity?.let { it1 -> ConsentManagementModuleHolder.displayCmpSettingsDialog(it1) }
        } catch (e: Exception) {
            Timber.e("")
        }
    }

    /**
     * The whole TTS block is hidden unless the voice-select page is enabled. The status text of
     * the voice row is filled later by updateTtsVoice.
     */
    private fun setupTts() {
        val holderTts = binding.holderTts
        binding.voiceButton.text.setText(R.string.tts_voice)
        binding.voiceButton.root.setOnClickListener {
            startActivity(Intent(context, VoiceSelectActivity::class.java))
        }
        holderTts.visibility = if (TtsConfig.isVoiceSelectPageEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * A null voice shows the generic voice-button text instead of a voice name.
     */
    private fun updateTtsVoice(voice: Voice?) {
        if (voice != null) {
            binding.voiceButton.status.text = voice.name
        } else {
            binding.voiceButton.status.setText(R.string.tts_voice_button)
        }
    }

    /**
     * Nothing is shown when detached. The buttons are looked up in the custom view after show();
     * Yes logs out through the authority and then closes the dialog.
     */
    private fun showLogoutAlert() {
        val context: Context = this.context ?: return

        val view: View = layoutInflater.inflate(se.synenia.media.reader.R.layout.dialog_error, null)
        setAlertText(view, R.string.action_logout, R.string.dialog_logout)

        val builder = AlertDialog.Builder(context)
        builder.setView(view)

        val alert = builder.show()

        val noButton = view.findViewById<Button>(se.synenia.media.reader.R.id.cancel_button)
        noButton.text = getText(R.string.button_no)
        noButton.setOnClickListener { alert.dismiss() }

        val yesButton = view.findViewById<Button>(se.synenia.media.reader.R.id.ok_button)
        yesButton.text = getText(R.string.button_yes)
        yesButton.setOnClickListener {
            AuthorityFactory.getAuthority().logout()
            alert.dismiss()
        }
    }

    /**
     * For each cached title, it goes through a copy of its issue list. Each issue still marked
     * offline has its offline, media, text and download-date fields cleared, and the change is
     * committed through its writer. The issue manager then syncs its downloaded set.
     */
    private fun updateIssueInfosDeleted() {
        Dispatch.async.bg {
            val titles = TitleCache.getTitles()
            for (titleId in titles.keys) {
                for (info in IssueInfoCache.getIssueListCopy(titleId)) {
                    if (info.isAvailableOffline) {
                        with(IssueInfoUtil) { info.getWriter() }.setAvailableOffline(false).setMediaDownloaded(false)
                            .setTextDownloaded(false).setDownloadedDate(null).commit()
                    }
                }
            }
            PrenlyIssueManager.getInstance().syncDownloadedIssues()
        }
    }

    /**
     * Shows on when at least one title is set for automatic download, and off when the list is
     * empty.
     */
    private fun toggleAutomaticDownloadsStatus() {
        Dispatch.async.main {
            val status: String =
                if (automaticDownloadManager.getOfflineTitles().isEmpty()) {
                    getString(R.string.status_off)
                } else {
                    getString(R.string.status_on)
                }
            binding.automaticDownloadButton.status.text = status
        }
    }

    /**
     * An auto-delete value of -1 means off, and any other value, such as 7, means on. The update
     * is skipped when the variant clears issues, because the row is hidden then.
     */
    private fun toggleAutomaticDeleteStatus() {
        if (!ApplicationVariantConfiguration.shouldClearIssues) {
            val status: String = if (Preferences.getAutoDeleteDays() == -1) {
                getString(R.string.status_off)
            } else {
                getString(R.string.status_on)
            }
            binding.automaticDeleteButton.status.text = status
        }
    }

    /**
     * Opens the account-deletion URL from the app config with a VIEW intent, while an activity is
     * attached.
     */
    internal fun deleteAccountClicked(accountDeleteUrl: String) {
        (activity)?.let {
            it.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(accountDeleteUrl)
                )
            )
        }
    }

    /**
     * OK starts clearCache, which works asynchronously, and closes the dialog. The content
     * description gives screen readers a more specific label than the button text.
     */
    private fun showClearCacheAlert(context: Context) {
        val view = layoutInflater.inflate(se.synenia.media.reader.R.layout.dialog_error, null)
        setAlertText(view, R.string.settings_delete_downloads, R.string.delete_cache_instructions)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val alert = builder.show()

        view.findViewById<View>(se.synenia.media.reader.R.id.cancel_button)
            .setOnClickListener{ alert.dismiss() }
        val okButton = view.findViewById<View>(se.synenia.media.reader.R.id.ok_button)
        okButton.setOnClickListener{
            clearCache()
            alert.dismiss()
        }
        okButton.contentDescription = getString(R.string.ok_delete_downloads)
    }

    /**
     * After confirmation, the dialog is dismissed and device and app details are sent to request a
     * support code, all in the background. On success, the code is shown on the main thread. On a
     * failed result or any exception, an error snackbar is shown.
     */
    private fun showSendDeviceInfoAlert() {
        val context = this.context ?: return
        val view = layoutInflater.inflate(se.synenia.media.reader.R.layout.dialog_error, null)
        setAlertText(view, R.string.settings_copy_error, R.string.error_code_instructions)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val alert = builder.show()

        view.findViewById<View>(se.synenia.media.reader.R.id.cancel_button)
            .setOnClickListener { alert.dismiss() }

        view.findViewById<View>(se.synenia.media.reader.R.id.ok_button)
            .setOnClickListener {
                Dispatch.async.bg {
                    try {
                        alert.dismiss()
                        val parameters: MutableMap<String, Any?> = HashMap()
                        parameters["device_os"] = "Android"
                        parameters["device_model"] = Build.MODEL
                        parameters["device_manufacturer"] = Build.MANUFACTURER
                        parameters["app_name"] = FlavorConfigHolder.flavorConfig.appName
                        parameters["app_variant"] = FlavorConfigHolder.flavorConfig.appVariant
                        parameters["system_version"] = Build.VERSION.RELEASE
                        parameters["app_version"] = FlavorConfigHolder.flavorConfig.versionName
                        parameters["version_code"] = FlavorConfigHolder.flavorConfig.versionCode
                        // The user id sent is the device UUID, not an account identifier, so the
                        // request also works when no one is logged in.
                        parameters["user_id"] = SyneniaReaderApplication.deviceUuidString
                        val repo = RepositoryFactory.obtainRepo()
                        val result: DataResult<SupportCodeResponse> = repo.requestSupportCode(parameters)
                        if (result.indicatesSuccess()) {
                            Dispatch.async.main { showErrorCodeAlert(result.data?.code ?: "") }
                        } else {
                            Timber.e("")
                            SnackBarHelper.showSnackBar(getString(R.string.an_error_occurred))
                        }
                    } catch (e: Exception) {
                        Timber.e("")
                        SnackBarHelper.showSnackBar(getString(R.string.an_error_occurred))
                    }
                }
            }
    }

    /**
     * Opens the system notification settings for this app's package. FLAG_ACTIVITY_NEW_TASK starts
     * it in its own task.
     */
    private fun goToNotificationsSettings() {
        val intent = Intent()
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
        startActivity(intent)
    }

    /**
     * requireActivity throws if the fragment is detached. The negative button only closes the
     * dialog, leaving the switch off.
     */
    private fun displayNotificationPermissionExplanationDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(getString(R.string.notifications_permission_settings_dialog_message))
        builder.setPositiveButton(
            getString(R.string.notifications_permission_settings_dialog_go_to_setting_button_label)
        ) { _, _ -> goToNotificationsSettings() }
        builder.setNegativeButton(R.string.action_login_cancel) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Registers for push messages through the dispatcher built on the shared repository; it
     * mirrors the unregister call in the switch listener.
     */
    private fun enablePrenlyPushMessages() {
        PushDispatcherInstanceHolder.pushMessagesDispatcher(RepositoryFactory.obtainRepo())
            .registerForPushMessages()
    }

    /**
     * The code is shown as the dialog title with an empty message, at 10 sp converted to pixels.
     * It is copied to the clipboard as soon as the dialog opens, and the confirmation snackbar
     * appears on OK only if that copy succeeded.
     */
    private fun showErrorCodeAlert(errorCode: String) {
        val context = this.context ?: return
        val view = layoutInflater.inflate(se.synenia.media.reader.R.layout.dialog_alert, null)
        setAlertText(view, errorCode, "")
        view.findViewById<TextView>(se.synenia.media.reader.R.id.title_label).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.spToPx(10.0).toFloat())
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val alert = builder.show()
        val success = saveStringToClipboard(errorCode)
        view.findViewById<View>(se.synenia.media.reader.R.id.ok_button).setOnClickListener {
            alert.dismiss()
            if (success) {
                SnackBarHelper.showSnackBar(getString(R.string.error_code_saved))
            }
        }
    }

    /**
     * Returns false when the fragment is detached or no clipboard service is available, and true
     * once the clip is set.
     */
    private fun saveStringToClipboard(string: String): Boolean {
        val context = this.context ?: return false
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (clipboardManager == null) return false
        val clip = ClipData.newPlainText(getString(R.string.error_code), string)
        clipboardManager.setPrimaryClip(clip)
        return true
    }

    companion object {
        /**
         * The label is stored with setLabelParam; onViewCreated later passes a resource to
         * getFragmentLabel to build the top-bar title.
         */
        fun newInstance(fragmentLabel: String?): SettingsFragment {
            val fragment = SettingsFragment()
            fragment.setLabelParam(fragmentLabel)
            return fragment
        }
    }

}
