/*
 * Wraps the Play Billing client in RxJava sources so that product lookups, purchase flows and
 * outstanding purchases can be composed as streams. Each callback-based billing call is adapted by
 * a small source class that stores its emitter on subscribe and completes it from the billing
 * callback, dropping results once the emitter is disposed. Every purchase is validated by the
 * backend through ValidatePurchaseSource and only then consumed or acknowledged; purchases found
 * outside a flow are first matched to a configured product. All billing updates reach one shared
 * UpdateListenerDelegate, which a running purchase flow redirects to itself and restores when it
 * ends. The manager is a shared instance that is replaced once its client connection is closed.
 */
package se.synenia.media.reader.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableConverter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Cancellable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import se.synenia.domain.model.AppConfigResult
import se.synenia.domain.model.HttpError
import se.synenia.domain.model.InAppProducts
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.PurchaseValidationParams
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.billing.exception.PurchaseValidationException
import se.synenia.media.reader.billing.model.PendingPurchaseValidation
import se.synenia.media.reader.billing.model.PurchaseResult
import se.synenia.media.reader.billing.model.SubscriptionOffer
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import timber.log.Timber

/**
 * Instances come only from getInstance. Construction subscribes to the default purchase updates,
 * so every new instance starts handling purchases made outside a purchase flow.
 */
class BillingManager private constructor() {

    private val defaultPurchasesUpdatedListener = DefaultPurchasesUpdatedListener()
    /**
     * The billing client always reports to this delegate and never directly to a listener, so the
     * receiver of purchase updates can be swapped without rebuilding the client.
     */
    private val listenerDelegate = UpdateListenerDelegate(defaultPurchasesUpdatedListener)
    /**
     * Built on first access of client; release and isReleased check isInitialized so they never
     * create a client only to close it.
     */
    private val clientDelegate: Lazy<BillingClient> = lazy {
        BillingClient.newBuilder(SyneniaReaderApplication.getContext()).enablePendingPurchases()
            .setListener(listenerDelegate).build()
    }
    internal val client: BillingClient
    get() = clientDelegate.value

    /**
     * Shared by every operation that needs a connection; each one subscribes to it through
     * Completable.create before calling the client.
     */
    private val connectionEnsurer: ConnectionEnsurer by lazy {
        ConnectionEnsurer(client)
    }

    /**
     * Set on subscription to a purchase flow and cleared in doFinally, so it reads false again
     * after success, error or disposal.
     */
    private val purchaseInProgress = AtomicBoolean(false)

    // Purchases made outside the billing flow are validated and then acknowledged or consumed
    private var defaultUpdatesDisposable: Disposable? = Observable
                                                    .create(defaultPurchasesUpdatedListener)
                                                    .observeOn(Schedulers.computation())
                                                    .flatMapCompletable { purchases ->
                                                        AppConfigurationManager.getInstance().observeAppConfiguration
                                                            .map { it.appConfig.inAppProducts }
                                                            .firstOrError()
                                                            .flatMapCompletable { products ->
                                                                Observable.fromIterable(purchases)
                                                                    .concatMapCompletableDelayError { purchase ->
                                                                        val product = products.firstOrNull {
                                                                            // Purchases are matched to configuration by
                                                                            // productName. A purchase with no configured product
                                                                            // is skipped and completes without validation or
                                                                            // acknowledgement.
                                                                            purchase.products.contains(it.productName)
                                                                        } ?: return@concatMapCompletableDelayError Completable.complete()

                                                                        // Validation runs on the io scheduler, and the
                                                                        // consume or acknowledge step starts only after it
                                                                        // completes, so a purchase the backend rejects is
                                                                        // never consumed. concatMapCompletableDelayError
                                                                        // handles the purchases one after another and holds
                                                                        // back errors until all have been tried.
                                                                        Completable.create(
                                                                            ValidatePurchaseSource(buildPurchaseValidationParams(purchase, product)))
                                                                            .subscribeOn(Schedulers.io())
                                                                            .andThen(Completable.create(
                                                                                AcknowledgeOrConsumePurchaseSource(client,
                                                                                                                   product.purchaseType.purchaseTypeToProductType(),
                                                                                                                   purchase)))
                                                                    }
                                                            }
                                                    }
                                                    .subscribe()

    /**
     * Reflects the flag set by initiatePurchaseFlow; it is true only while a flow subscription is
     * active.
     */
    val isPurchaseInProgress: Boolean get() = purchaseInProgress.get()

    /**
     * Checks only the first emitted app configuration. It returns true when any active configured
     * product maps to the subscription type, for example one with purchaseType "subscription".
     */
    fun appHasSubscriptions(): Single<Boolean> {
        return AppConfigurationManager.getInstance().observeAppConfiguration
            .map { config ->
                config.appConfig.inAppProducts.any { product ->
                    product.active && product.purchaseType.purchaseTypeToProductType() == BillingClient.SkuType.SUBS
                }
            }
            .firstOrError()
            .subscribeOn(Schedulers.computation())
    }

    /**
     * The offerToken is passed to the billing flow only when it is non-null. The returned Single
     * succeeds with the first PurchaseResult that has passed both validation and consumption or
     * acknowledgement. It fails if the flow, the validation or the acknowledgement fails.
     */
    fun initiatePurchaseFlow(activity: Activity, issueIdentifier: IssueIdentifier?,
                             product: ProductDetails, offerToken: String?): Single<PurchaseResult> {
        // The connection step runs on the io scheduler before the billing flow is launched on the
        // main thread.
        return Completable
            .create(connectionEnsurer)
            .subscribeOn(Schedulers.io())
            .andThen(
                Single
                    .create(LaunchBillingFlowSource(client, listenerDelegate, activity, product,
                                                    offerToken))
                    .subscribeOn(AndroidSchedulers.mainThread())
            )
            .flattenAsObservable { it }
            .concatMapSingleDelayError { purchase ->
                // The purchase is validated by the backend before it is acknowledged or consumed
                val validateCompletable = Completable.create(
                    ValidatePurchaseSource(buildPurchaseValidationParams(purchase, product, issueIdentifier)))
                    .subscribeOn(Schedulers.io())

                // Here the choice between consuming and acknowledging uses the ProductDetails type
                // directly, whereas the other paths convert the configured purchaseType.
                val ackCompletable = Completable.create(AcknowledgeOrConsumePurchaseSource(
                    this.client, product.productType, purchase))

                // Each purchase maps to a PurchaseResult only after both steps complete. Errors
                // from one purchase are delayed until the others have been processed.
                validateCompletable
                    .andThen(ackCompletable)
                    .andThen(Single.just(PurchaseResult(product, purchase, issueIdentifier)))
            }
            .filter { result -> result.product.productId == product.productId }
            .firstOrError()
            .doOnSubscribe {
                purchaseInProgress.set(true)
            }
            .doFinally {
                purchaseInProgress.set(false)
            }
    }

    /**
     * Processes purchases the store still holds: in-app purchases not yet consumed, and
     * subscriptions. Each is validated and then consumed or acknowledged. With no configured
     * products it completes at once without querying the store.
     */
    fun processOutstandingPurchases(): Completable {
        return AppConfigurationManager.getInstance().observeAppConfiguration
            .map { it.appConfig.inAppProducts }
            .firstOrError()
            .flatMapCompletable { products ->
                if (products.isEmpty()) {
                    return@flatMapCompletable Completable.complete()
                }

                // A failed query, including unsupported subscriptions, becomes an empty list, so
                // one purchase type can still be processed when the other fails.
                val unconsumedInApp = Single.create(
                    QueryNonConsumedPurchasesSource(client)
                ).onErrorReturnItem(emptyList())
                val subs = Single.create(
                    QuerySubscriptionsSource(client)
                ).onErrorReturnItem(emptyList())

                // The two queries run in order after the connection step, and their results are
                // merged into one list. Only purchases in the PURCHASED state go on, so pending
                // ones are skipped.
                return@flatMapCompletable Completable
                    .create(connectionEnsurer)
                    .andThen(
                        Single
                            .concatArray(unconsumedInApp, subs)
                            .collectInto(ArrayList<Purchase>()) { all, purchases -> all.addAll(purchases) }
                            .map { purchases ->
                                purchases.filter { purchase ->
                                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                                }
                            }
                    )
                    .flattenAsObservable { it }
                    .concatMapCompletableDelayError { purchase ->
                        val product = products.firstOrNull {
                            // Uses the same productName matching as the default updates path;
                            // unmatched purchases complete without being touched.
                            purchase.products.contains(it.productName)
                        } ?: return@concatMapCompletableDelayError Completable.complete()

                        // For in-app purchases the resource ID comes from any pending validation
                        // stored for this purchase token, since no issue is known on this path.
                        val validateCompletable = Completable.create(
                            ValidatePurchaseSource(buildPurchaseValidationParams(purchase, product)))
                            .subscribeOn(Schedulers.io())

                        val ackCompletable = Completable.create(
                            AcknowledgeOrConsumePurchaseSource(client, product.purchaseType.purchaseTypeToProductType(),
                                                               purchase))

                        // Errors are delayed, so one failing purchase does not stop later ones;
                        // the returned Completable fails only after all have been tried.
                        validateCompletable.andThen(ackCompletable)
                    }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Looks up store details for the active in-app products configured for the issue's title. When
     * none are configured it returns an empty list without connecting to the store.
     */
    fun queryAvailableConsumableDetails(issueIdentifier: IssueIdentifier): Single<List<ProductDetails>> {
        return AppConfigurationManager.getInstance().observeAppConfiguration
            .to(ConfigActiveTitleProductIdsConverter(BillingClient.SkuType.INAPP, issueIdentifier))
            .flatMap { productIds ->
                if (productIds.isEmpty()) {
                    return@flatMap Single.just(emptyList<ProductDetails>())
                }

                return@flatMap Completable
                    .create(connectionEnsurer)
                    .andThen(
                        Single.create(
                            QueryProductDetailsSource(client, BillingClient.SkuType.INAPP, productIds)))

            }
    }

    /**
     * Works like queryAvailableConsumableDetails but for subscriptions. Products whose store
     * details carry no subscription offers are dropped before SubscriptionOffersMapper turns the
     * rest into offers.
     */
    fun queryAvailableSubscriptionDetails(issueIdentifier: IssueIdentifier):
        Single<List<SubscriptionOffer>> {
        return AppConfigurationManager.getInstance().observeAppConfiguration
            .to(ConfigActiveTitleProductIdsConverter(BillingClient.SkuType.SUBS, issueIdentifier))
            .flatMap { productIds ->
                if (productIds.isEmpty()) {
                    return@flatMap Single.just(emptyList<SubscriptionOffer>())
                }

                return@flatMap Completable
                    .create(connectionEnsurer)
                    .andThen(
                        Single.create(
                            QueryProductDetailsSource(client, BillingClient.SkuType.SUBS, productIds)))
                    .map { products ->
                        products.filter { !it.subscriptionOfferDetails.isNullOrEmpty() }
                    }
                    .map(SubscriptionOffersMapper)
            }
    }

    /**
     * Ends the connection only when a client was built and is still open. Closing it marks this
     * instance as released, so the next getInstance call builds a new manager. The default updates
     * subscription is disposed in the same branch, so it stays active if the client was never
     * built.
     */
    fun release() {
        if (clientDelegate.isInitialized() && client.connectionState !=
            BillingClient.ConnectionState.CLOSED) {
            Timber.d("Releasing billing client")
            client.endConnection()
            defaultUpdatesDisposable?.dispose()
        }
    }

    /**
     * The issue ID is sent as the resource ID only for in-app products; subscriptions and a null
     * issueIdentifier give a null resource ID.
     */
    private fun buildPurchaseValidationParams(purchase: Purchase, product: ProductDetails, issueIdentifier: IssueIdentifier?): PurchaseValidationParams {
        return buildPurchaseValidationParams(purchase, if (product.productType == BillingClient.SkuType.INAPP) issueIdentifier?.issueId else null)
    }

    /**
     * Used where no issue is known; the resource ID is recovered from stored pending validations.
     */
    internal fun buildPurchaseValidationParams(purchase: Purchase, product: InAppProducts): PurchaseValidationParams {
        return buildPurchaseValidationParams(purchase, resolvePendingValidationResourceId(
            purchase.purchaseToken, product.purchaseType.purchaseTypeToProductType())
        )
    }

    private fun buildPurchaseValidationParams(purchase: Purchase, resourceId: String?): PurchaseValidationParams {
        return PurchaseValidationParams(purchase.packageName, purchase.purchaseToken,
                                        purchase.products, resourceId)
    }

    /**
     * Returns null for subscriptions, and also for in-app purchases with no stored entry for this
     * token. If several entries match, the first one wins.
     */
    private fun resolvePendingValidationResourceId(purchaseToken: String,
                                                   productType: String): String? {
        if (productType != BillingClient.SkuType.INAPP) {
            return null
        }

        return Preferences.getPendingPurchaseValidations().find {
            it.purchaseToken == purchaseToken
        }?.resourceId
    }

    /**
     * Forwards every billing update to whichever listener is currently set, starting with the
     * shared default listener.
     */
    class UpdateListenerDelegate(defaultListener: PurchasesUpdatedListener) :
        PurchasesUpdatedListener {

        /**
         * Held atomically so swapListener can replace the listener and return the previous one in
         * a single step.
         */
        private val listener: AtomicReference<PurchasesUpdatedListener?> =
            AtomicReference(defaultListener)

        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
        ) {
            Timber.d("Purchases update:[%s] purchases:[%s]", billingResult, purchases?.size)

            // An exception from the current listener is logged and swallowed, so it never
            // propagates back into the billing client callback.
            try {
                listener.get()?.onPurchasesUpdated(billingResult, purchases)
            } catch (e: Exception) {
                Timber.wtf(e)
            }
        }

        /**
         * Returns the previous listener so the caller can restore it later. Passing null silences
         * updates until another swap.
         */
        fun swapListener(listener: PurchasesUpdatedListener?): PurchasesUpdatedListener? {
            return this.listener.getAndSet(listener)
        }

    }

    /**
     * Bridges updates made outside a purchase flow into the Observable created by the manager.
     * Only one emitter is kept, so a later subscriber replaces an earlier one.
     */
    class DefaultPurchasesUpdatedListener : PurchasesUpdatedListener,
        ObservableOnSubscribe<List<Purchase>> {

        private var emitter: ObservableEmitter<List<Purchase>>? = null

        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
        ) {
            Timber.d("Default purchases update:[%s] purchases:[%s]", billingResult, purchases?.size)

            // Updates are dropped while there is no live subscriber, or when the result is not OK.
            val e = emitter.validOrNull() ?: return

            if (!billingResult.isOK()) {
                return
            }

            // Only purchases in state 1 are emitted, and a list left empty after filtering is not
            // emitted at all.
            purchases?.filter {
                it.purchaseState == 1
            }?.takeIf {
                it.isNotEmpty()
            }?.let {
                e.onNext(it)
            }
        }

        /**
         * Called when the manager subscribes at construction. Nothing clears the emitter
         * afterwards; validOrNull handles a disposed one.
         */
        override fun subscribe(e: ObservableEmitter<List<Purchase>>) {
            emitter = e
        }

    }

    /**
     * Adapts consuming or acknowledging one purchase into a Completable. In-app products are
     * consumed, while subscriptions are only acknowledged.
     */
    class AcknowledgeOrConsumePurchaseSource(
        private val client: BillingClient,
        private val productType: String,
        private val purchase: Purchase
    ) : AcknowledgePurchaseResponseListener,
        ConsumeResponseListener, CompletableOnSubscribe {

        private var emitter: CompletableEmitter? = null

        override fun subscribe(e: CompletableEmitter) {
            // An already acknowledged purchase completes immediately without calling the client.
            if (purchase.isAcknowledged) {
                e.onComplete()
                return
            }
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                e.onError(IllegalStateException("Cannot acknowledge purchase in state[${purchase.purchaseState}]"))
                return
            }
            // The emitter is stored before the asynchronous call so the callback can reach it; it
            // stays null on the early exits above.
            emitter = e

            if (productType == BillingClient.SkuType.INAPP) {
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                client.consumeAsync(params, this)
            } else if (productType == BillingClient.SkuType.SUBS) {
                val params = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                client.acknowledgePurchase(params, this)
            } else {
                // Any type other than INAPP or SUBS fails without calling the client.
                e.onError(UnsupportedOperationException("Product type not handled: $productType"))
            }
        }

        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            Timber.d("Consumed billingResult:[%s]", billingResult)

            processResult(billingResult)
        }

        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            Timber.d("Acknowledged billingResult:[%s]", billingResult)

            processResult(billingResult)
        }

        /**
         * Shared by both callbacks; a result that arrives after disposal is dropped.
         */
        private fun processResult(billingResult: BillingResult) {
            val e = emitter.validOrNull() ?: return

            if (billingResult.isOK()) {
                e.onComplete()
            } else {
                e.onError(billingResult.asException())
            }
        }
    }

    /**
     * Launches the billing flow for one product and turns the resulting update into a Single of
     * the relevant purchases. While subscribed, it replaces the delegate's listener with itself,
     * so updates from the flow reach this source rather than the default listener.
     */
    class LaunchBillingFlowSource(private val client: BillingClient,
                                  private val listenerDelegate: UpdateListenerDelegate,
                                  private val activity: Activity, private
                                  val product: ProductDetails,
                                  private val offerToken: String?) : PurchasesUpdatedListener,
        SingleOnSubscribe<List<Purchase>>, Cancellable {
        /**
         * The listener that was active before this flow. It is restored on cancel and receives the
         * purchases that do not belong to this flow.
         */
        private var defaultListener: PurchasesUpdatedListener? = null
        private var emitter: SingleEmitter<List<Purchase>>? = null

        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
        ) {
            Timber.d("Purchases update:[%s] purchases:[%s]", billingResult, purchases?.size)

            // The emitter may be null or disposed, in which case the result is not delivered; on
            // an OK result the unrelated purchases below are still forwarded.
            val e = emitter.validOrNull()

            if (!billingResult.isOK()) {
                e?.onError(billingResult.asException())
                return
            }

            if (purchases.isNullOrEmpty()) {
                e?.onError(IllegalStateException("No purchases received in Billing flow"))
                return
            }

            // Relevant purchases are those in state 1 whose products include this flow's product
            // ID. For example, an update with this product purchased and another product listed
            // yields one purchase for the Single and one forwarded to the previous listener.
            val partitioned = purchases.partition {
                it.purchaseState == 1 &&
                    it.products.contains(product.productId)
            }

            // If no relevant purchase is present, the Single fails even though the billing result
            // was OK.
            partitioned.first.takeIf {
                it.isNotEmpty()
            }?.let {
                e?.onSuccess(it)
            } ?: e?.onError(IllegalStateException("No relevant purchases received in Billing flow"))

            // Forwarded after the Single has ended, so the default path can still handle purchases
            // not tied to this flow.
            partitioned.second.takeIf {
                it.isNotEmpty()
            }?.let {
                try {
                    defaultListener?.onPurchasesUpdated(billingResult, it.toMutableList())
                } catch (ignored: Exception) {
                    Timber.wtf(ignored)
                }
            }
        }

        override fun subscribe(e: SingleEmitter<List<Purchase>>) {
            emitter = e
            // The swap happens before the flow launches, so no update from this flow can reach the
            // default listener first.
            defaultListener = listenerDelegate.swapListener(this)

            // The cancellable runs when the emitter is disposed, which RxJava also does after
            // onSuccess or onError, so the previous listener comes back once the flow ends.
            e.setCancellable(this)

            val productDetailsParamsList: kotlin.collections.List<ProductDetailsParams> =
                listOf(
                    ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .apply {
                            offerToken?.let {
                                setOfferToken(it)
                            }
                        }
                        .build()
                )
            val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                productDetailsParamsList)
                .build()

            // A non-OK launch result is thrown. Single.create turns an exception thrown in
            // subscribe into onError, which also disposes the emitter and restores the listener.
            client.launchBillingFlow(activity, billingFlowParams)
                .also {
                    if (!it.isOK()) {
                        throw it.asException()
                    }
                }
        }

        override fun cancel() {
            listenerDelegate.swapListener(defaultListener)
        }
    }

    /**
     * Requests store details for the given product IDs, all with the same product type, and emits
     * the list unchanged on an OK result.
     */
    class QueryProductDetailsSource(private val client: BillingClient, private
        val productType: String, private val productIds: List<String>) : ProductDetailsResponseListener,
        SingleOnSubscribe<List<ProductDetails>> {

        private var emitter: SingleEmitter<List<ProductDetails>>? = null

        override fun onProductDetailsResponse(billingResult: BillingResult,
                                              productDetailsList: MutableList<ProductDetails>) {
            Timber.d("Billing response:[%s] products:[%s]", billingResult,
                     productDetailsList.toString())

            val e = emitter.validOrNull() ?: return

            if (!billingResult.isOK()) {
                e.onError(billingResult.asException())
                return
            }

            e.onSuccess(productDetailsList)
        }

        override fun subscribe(e: SingleEmitter<List<ProductDetails>>) {
            emitter = e

            val productList: MutableList<QueryProductDetailsParams.Product> = productIds
                .map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(productType)
                        .setProductId(productId)
                        .build()
                }.toMutableList()

            client.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build(),
                this
            )
        }
    }

    /**
     * Base for querying the purchases the store currently holds for one product type; the
     * subclasses fix the type.
     */
    abstract class QueryPurchasesSource(val client: BillingClient, private
        val productType: String) : PurchasesResponseListener, SingleOnSubscribe<List<Purchase>> {

        private var emitter: SingleEmitter<List<Purchase>>? = null

        override fun onQueryPurchasesResponse(billingResult: BillingResult,
                                              purchases: MutableList<Purchase>) {
            Timber.d("Billing response:[%s] purchases:[%d]", billingResult,
                     purchases.size)

            val e = emitter.validOrNull() ?: return

            if (!billingResult.isOK()) {
                e.onError(billingResult.asException())
                return
            }

            e.onSuccess(purchases)
        }

        override fun subscribe(e: SingleEmitter<List<Purchase>>) {
            emitter = e

            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build(),
                this
            )
        }
    }

    class QuerySubscriptionsSource(client: BillingClient) : QueryPurchasesSource(client,
                                                                               BillingClient.SkuType.SUBS) {
        /**
         * Fails before any query when the store does not support subscriptions;
         * processOutstandingPurchases turns that failure into an empty list.
         */
        override fun subscribe(e: SingleEmitter<List<Purchase>>) {
            val result = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (result.isOK()) {
                super.subscribe(e)
            } else {
                e.onError(result.asException())
            }
        }
    }

    class QueryNonConsumedPurchasesSource(client: BillingClient) : QueryPurchasesSource(client,
                                                                                       BillingClient.SkuType.INAPP)

    /**
     * Reduces the first emitted app configuration to the names of products that are active, of the
     * given type and configured for the issue's title. The result may be empty.
     */
    class ConfigActiveTitleProductIdsConverter(private val productType: String,
                                               private val issueIdentifier: IssueIdentifier)
        : ObservableConverter<AppConfigResult.Success, Single<List<String>>> {

        override fun apply(upstream: Observable<AppConfigResult.Success>): Single<List<String>> {
            return upstream.map { appConfigResult ->
                appConfigResult.appConfig.inAppProducts
                    .filter { product ->
                        product.active && (productType == product.purchaseType.purchaseTypeToProductType()) && product.titleIds.contains(issueIdentifier.titleId)
                    }
                    .map { product ->
                        product.productName
                    }
            }.firstOrError()
        }

    }

    companion object {

        const val MANAGE_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"

        /**
         * Holds the current manager; it is null until first use.
         */
        private val instanceHolder = AtomicReference<BillingManager?>(null)
        @JvmStatic
        fun getInstance(): BillingManager {
            var manager = instanceHolder.get()
            while (manager.isReleased()) {
                val newManager = BillingManager()
                if (instanceHolder.compareAndSet(manager, newManager)) {
                    return newManager
                }

                manager = instanceHolder.get()
            }

            return manager!!
        }

        /**
         * A manager whose client was never built counts as live; only a built client in the CLOSED
         * state marks it as released.
         */
        private fun BillingManager?.isReleased(): Boolean =
            this == null || (clientDelegate.isInitialized() && this.client.connectionState == BillingClient.ConnectionState.CLOSED)

        /**
         * Each validOrNull returns the emitter only when it is non-null and not disposed, so
         * callbacks that arrive late do nothing.
         */
        private fun CompletableEmitter?.validOrNull(): CompletableEmitter? = this.takeIf { it?.isDisposed == false }

        private fun <T : Any> ObservableEmitter<T>?.validOrNull(): ObservableEmitter<T>? =
            this.takeIf { it?.isDisposed == false }

        private fun <T : Any> SingleEmitter<T>?.validOrNull(): SingleEmitter<T>? =
            this.takeIf { it?.isDisposed == false }

        /**
         * Maps the configuration's purchaseType: only "subscription" becomes SUBS, and every other
         * value, including unknown ones, is treated as INAPP.
         */
        fun String.purchaseTypeToProductType(): String {
            return when(this) {
                "subscription" -> BillingClient.SkuType.SUBS
                else -> BillingClient.SkuType.INAPP
            }
        }
    }

    /**
     * Validates one purchase with the backend through the request handler and records whether an
     * in-app validation must be retried later.
     */
    class ValidatePurchaseSource(private val params: PurchaseValidationParams) :
        CompletableOnSubscribe, Runnable {

        private var emitter: CompletableEmitter? = null

        override fun run() {
            val s = emitter.validOrNull() ?: return

            // A non-null resource ID marks an in-app validation, which is the only kind ever
            // stored for retry.
            val isInApp = params.resourceId != null
            // The resource ID is kept for a later retry unless the validation outcome is final
            var retry = isInApp

            try {
                val response = RepositoryFactory.obtainRepo()
                    .validatePurchase(params)

                if (response.indicatesSuccess()) {
                    s.onComplete()
                    retry = false
                } else {
                    s.onError(PurchaseValidationException("Failed to validate purchase: ${response.error}", response.error))
                    // A PurchaseValidationFailedError is treated as final, so its pending entry is
                    // removed; any other error response keeps it for retry. For example, an in-app
                    // purchase with a resource ID that gets a different error response is saved,
                    // while the same purchase rejected with PurchaseValidationFailedError is
                    // removed.
                    retry = response.error !is HttpError.PurchaseValidationFailedError
                }
            } catch (e: Exception) {
                // An exception leaves retry as set from isInApp, so in-app validations are saved
                // for retry.
                s.onError(PurchaseValidationException("Failed to validate purchase: ${e.message}", e))
            } finally {
                // Runs on every outcome once validation starts, so the stored entries follow the
                // latest result for this purchase token.
                if (retry) {
                    saveRetryResourceId()
                } else {
                    removeRetryResourceId()
                }
            }
        }

        override fun subscribe(e: CompletableEmitter) {
            emitter = e

            // Validation runs when the request handler executes this Runnable, not inside
            // subscribe.
            ApiRequestHandler.postRequest(this)
        }

        /**
         * Does nothing for subscriptions, whose resource ID is null.
         */
        private fun saveRetryResourceId() {
            params.resourceId?.let {
                try {
                    Preferences.addPendingPurchaseValidations(
                        PendingPurchaseValidation(params.purchaseToken, it))
                } catch (ignored: Exception) {
                    // Storing the pending validation is best effort
                }
            }
        }

        private fun removeRetryResourceId() {
            params.resourceId?.let {
                try {
                    Preferences.removePendingPurchaseValidations(
                        PendingPurchaseValidation(params.purchaseToken, it))
                } catch (ignored: Exception) {
                    // Removing the pending validation is best effort
                }
            }
        }

    }
}
