/*
 * Wraps a single Play Billing client behind a callback interface that reports every outcome as a
 * (data, code, message) triple posted to the main thread. Each public operation first calls
 * connect, which reuses the shared client when it is ready or else starts one. It then continues
 * in a second method that turns a null client into a setup-error reply. A purchase is answered
 * later: purchase stores the caller's callback in purchaseCallback and launches the flow, and the
 * shared listener takes and clears that callback when Play reports the outcome. Updates that
 * arrive with no caller waiting go to the callback set by setUpdateListener. Products and
 * purchases are shaped into JSON by productJson and receiptObject, and codeOf maps result codes to
 * a small set of error strings.
 */
package uts.sdk.modules.mindwayIap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import billing.AcknowledgeParams
import billing.BasicBillingClient
import app.tasks.BillingCallback
import billing.BillingClientBuilder
import billing.BillingParams
import app.tasks.BillingRequest
import billing.BillingSetupListener
import billing.OneTimePrice
import billing.PricingPhase
import billing.ProductDetails
import billing.ProductDetailsParams
import billing.ProductDetailsResult
import billing.ProductQuery
import billing.PropertyIndex
import billing.PurchaseListener
import billing.ServiceBillingClient
import billing.SubscriptionOffer
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.t_2
import com.google.android.gms.internal.play_billing.x_2
import flow.FlowParams
import okhttp3.a_2
import org.json.JSONArray
import org.json.JSONObject
import params.ProductParams
import pending.PendingPurchasesParams
import update.UpdateParams
import java.util.ArrayList

/** Google Play Billing native layer; every result is delivered to the callback as (json, code, message). */
object PlayBillingNative {
    /**
     * Handler on the main looper, so that replies and the billing flow launch run on the main
     * thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * The single shared client, created lazily by connect and kept across disconnects; it is
     * reused whenever it reports ready.
     */
    private var client: BillingRequest? = null

    // One sink for purchase updates: focused while awaiting a purchase, bound to updates always.
    private var updateCallback: ((String, String, String) -> Unit)? = null
    /**
     * Callback of the purchase in flight. It is set just before the flow launches and cleared
     * either by the listener on the next update or by launchBillingFlow when the launch fails. A
     * second purchase started before the first resolves overwrites it, so only the latest caller
     * gets the listener's reply.
     */
    private var purchaseCallback: ((String, String, String) -> Unit)? = null

    /**
     * Receives every purchase update from the client. It takes and clears purchaseCallback first,
     * so one update answers at most one waiting purchase call.
     */
    private val listener = PurchaseListener { billingResult, purchases ->
        val cb = purchaseCallback
        purchaseCallback = null
        // Code 0 is the success path, codes 1 and 7 get fixed error codes, and any other code goes
        // through codeOf. A non-success update with no waiting caller is dropped.
        when (billingResult.responseCode) {
            0 -> {
                val list = purchases ?: listOf()
                if (cb != null) {
                    val first = list.firstOrNull()
                    // With a caller waiting, only the first purchase answers it: an empty list
                    // gives "unknown", a() of 2 gives "pending" with no receipt, and anything else
                    // gives the receipt JSON.
                    if (first == null) reply(cb, "", "unknown", "empty purchase list")
                    else if (first.a() == 2) reply(cb, "", "pending", "")
                    else reply(cb, receiptJson(first), "", "")
                    // Any further purchases in the same update go to the update listener, whatever
                    // their a() value.
                    for (p in list.drop(1)) updateCallback?.let { reply(it, receiptJson(p), "", "") }
                } else {
                    // With no caller waiting, only purchases whose a() is 1 reach the update
                    // listener; the rest are ignored.
                    for (p in list) if (p.a() == 1) updateCallback?.let { reply(it, receiptJson(p), "", "") }
                }
            }
            1 -> cb?.let { reply(it, "", "cancelled", "") }
            7 -> cb?.let { reply(it, "", "already_owned", billingResult.debugMessage) }
            else -> cb?.let { reply(it, "", codeOf(billingResult), billingResult.debugMessage) }
        }
    }

    /** Map a Play Billing result code to the unified error code. */
    private fun codeOf(result: BillingCallback?): String {
        // A null result, which callers pass when setup produced no result, maps to "unavailable".
        // Example: code 12 gives "network", -1 gives "unavailable" and 5 gives "unknown".
        val rc = result?.responseCode ?: return "unavailable"
        return when (rc) {
            1 -> "cancelled"
            7 -> "already_owned"
            3, 4, -1, -2 -> "unavailable"
            2, 12 -> "network"
            else -> "unknown"
        }
    }

    /** Connect (reusing one client), then invoke `onReady(billingClient, null)` or `onReady(null, failure)`. */
    private fun connect(ctx: Context, onReady: (BillingRequest?, BillingCallback?) -> Unit) {
        val existing = client
        // A ready client is handed back synchronously, so onReady runs on the caller's thread with
        // no setup round trip.
        if (existing != null && (existing as ServiceBillingClient).isReady()) {
            onReady(existing, null)
            return
        }
        // A client that exists but is not ready is restarted rather than rebuilt. A new one is
        // built only when none is stored.
        val created: BillingRequest = existing ?: run {
            // Builds the client with the purchase listener and pending purchases enabled.
            val applicationContext = ctx.applicationContext
            val builder = BillingClientBuilder(applicationContext)
            builder.listener = listener
            builder.pendingPurchases = PendingPurchasesParams()
            // These returns are non-local and leave connect itself, not just the run block, so no
            // client is stored and no connection is started.
            if (applicationContext == null) {
                a_2.q("Please provide a valid Context.")
                return
            }
            if (builder.listener == null) {
                a_2.q("Please provide a valid listener for purchases updates.")
                return
            }
            if (builder.pendingPurchases == null) {
                a_2.q("Pending purchases for one-time products must be supported.")
                return
            }
            val purchasesListener = builder.listener as PurchaseListener?
            val pendingPurchases = builder.pendingPurchases as PendingPurchasesParams
            if (purchasesListener != null) {
                // prefersBasicClient chooses which of the two client classes is built, each given
                // the same pending purchases settings, context and builder.
                if (builder.prefersBasicClient()) BasicBillingClient(pendingPurchases, applicationContext, purchasesListener, builder)
                else ServiceBillingClient(pendingPurchases, applicationContext, purchasesListener, builder)
            } else {
                if (builder.prefersBasicClient()) BasicBillingClient(pendingPurchases, applicationContext, builder)
                else ServiceBillingClient(pendingPurchases, applicationContext, builder)
            }
        }
        // The client is stored before the connection finishes. An operation called meanwhile sees
        // a client that is not ready and calls startConnection on it again instead of building
        // another.
        client = created
        created.startConnection(object : BillingSetupListener {
            override fun onBillingSetupFinished(billingResult: BillingCallback) {
                // Setup code 0 hands over the client. Any other code passes the result on, so the
                // caller can reply with codeOf and its debug message.
                if (billingResult.responseCode == 0) onReady(created, null) else onReady(null, billingResult)
            }

            // Nothing is reset here; the stored client stays, and the next connect finds it not
            // ready and restarts it.
            override fun onBillingServiceDisconnected() { /* next operation reconnects */ }
        })
    }

    /** Query product details for the given ids and product type. */
    fun queryProducts(ctx: Context, idsJson: String, productType: String, cb: (String, String, String) -> Unit) {
        val ids = parseIds(idsJson)
        // Malformed JSON and an empty array both reply with an empty items list without touching
        // the billing client.
        if (ids.isEmpty()) {
            reply(cb, "{\"items\":[]}", "", "")
            return
        }
        connect(ctx, { billingClient, setUpResult ->
            queryProductsInternal(cb, ids, productType, billingClient, setUpResult)
        })
    }

    /**
     * Continues queryProducts after connect. A null client means setup failed, and the reply
     * carries the setup result's code, or "unavailable" when there is no result.
     */
    private fun queryProductsInternal(callback: (String, String, String) -> Unit, ids: List<String>, productType: String, billingClient: BillingRequest?, setUpResult: BillingCallback?): Unit {
        if (billingClient == null) {
            reply(callback, "", codeOf(setUpResult), setUpResult?.debugMessage ?: "billing unavailable")
            return
        }
        // Every id is queried with the same product type, so one call cannot mix one-time products
        // and subscriptions.
        val queryList = ids.map { id ->
            val p = ProductQuery()
            p.productId = id
            p.productType = billingTypeOf(productType)
            p.build()
        }
        // The query is the list of products itself.
        if (queryList.isEmpty()) {
            a_2.q("Product list must be set to a non empty list.")
            return
        }
        billingClient.queryProductDetailsAsync(queryList) { billingResult, productDetailsResult ->
            onProductsQueried(callback, productType, billingResult, productDetailsResult)
        }
    }

    private fun onProductsQueried(callback: (String, String, String) -> Unit, productType: String, billingResult: BillingCallback, productDetailsResult: ProductDetailsResult) {
        val details = productDetailsResult.productDetailsList
        // A failed query replies with the mapped code. On success, each returned product becomes
        // one items entry in list order; ids that Play does not return are simply absent.
        if (billingResult.responseCode != 0) {
            reply(callback, "", codeOf(billingResult), billingResult.debugMessage)
            return
        }
        val items = JSONArray()
        for (d in details) items.put(productJson(d, productType))
        reply(callback, JSONObject().put("items", items).toString(), "", "")
    }

    /** Any product type other than "inapp" is queried as a subscription. */
    private fun billingTypeOf(productType: String): String =
        if (productType == "inapp") "inapp" else "subs"

    /** Parse a JSON array of product ids; malformed input yields an empty list. */
    private fun parseIds(json: String): List<String> {
        // Example: "[\"a\",\"b\"]" gives [a, b], while "{}" is not an array and gives an empty
        // list.
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { index -> array.getString(index) }
        } catch (error: Exception) {
            listOf()
        }
    }

    /** The first subscription offer without offer tags and offer id, else the first offer. */
    private fun baseOffer(details: ProductDetails): SubscriptionOffer? {
        val offers = details.subscriptionOffers ?: return null
        // Example: for offers [tagged offer, untagged offer with null offerId], the second is
        // returned. If every offer has tags or an id, the first offer is used. A product without
        // subscription offers gives null.
        return offers.firstOrNull { it.offerTags.isEmpty() && it.offerId == null } ?: offers.firstOrNull()
    }

    /** One-time products are priced from their one-time offer; subscriptions from the last
     * pricing phase of the base offer. */
    private fun productJson(d: ProductDetails, productType: String): JSONObject {
        // Both branches emit the same eight keys, so consumers can read either type the same way.
        // A missing price becomes empty strings and 0 micros.
        if (productType == "inapp") {
            val oneTime: OneTimePrice? = d.oneTimePrice()
            return JSONObject()
                .put("productId", d.productId)
                .put("title", d.title)
                .put("displayPrice", oneTime?.formattedPrice ?: "")
                .put("priceMicros", oneTime?.priceMicros ?: 0L)
                .put("currency", oneTime?.currencyCode ?: "")
                .put("period", "")
                .put("offerToken", "")
                .put("type", "inapp")
        }
        val pricing = baseOffer(d)
        // Only the last phase's price and period are reported; any earlier phases in the list are
        // not exposed.
        val phase: PricingPhase? = pricing?.pricingPhases?.phaseList?.lastOrNull()
        return JSONObject()
            .put("productId", d.productId)
            .put("title", d.title)
            .put("displayPrice", phase?.formattedPrice ?: "")
            .put("priceMicros", phase?.priceMicros ?: 0L)
            .put("currency", phase?.currencyCode ?: "")
            .put("period", phase?.billingPeriod ?: "")
            .put("offerToken", pricing?.offerToken ?: "")
            .put("type", "subs")
    }

    /** Launch the purchase sheet; the result is delivered via [listener]. */
    fun purchase(activity: Activity, productId: String, accountToken: String, offerToken: String, productType: String, cb: (String, String, String) -> Unit) {
        // The success reply comes later through the listener, not from this call chain. Only a
        // failed setup, product lookup or launch replies directly.
        connect(activity, { billingClient, setUpResult ->
            onPurchaseReady(cb, productId, productType, offerToken, accountToken, activity, billingClient, setUpResult)
        })
    }

    /**
     * Looks up the single product again so that its current details and offers feed the flow
     * parameters, then hands the launch to the main thread.
     */
    fun onPurchaseReady(callback: (String, String, String) -> Unit, productId: String, productType: String, offerToken: String, accountToken: String, activity: Activity, billingClient: BillingRequest?, setUpResult: BillingCallback?): Unit {
        if (billingClient == null) {
            reply(callback, "", codeOf(setUpResult), setUpResult?.debugMessage ?: "billing unavailable")
            return
        }
        val q = ProductQuery()
        q.productId = productId
        q.productType = billingTypeOf(productType)
        val query = q.build()
        billingClient.queryProductDetailsAsync(listOf(query)) { billingResult, productDetailsResult ->
            val first = productDetailsResult.productDetailsList.firstOrNull()
            // A failed query and an unknown id both reply "unavailable" with the id in the
            // message, not the mapped code.
            if (billingResult.responseCode != 0 || first == null) {
                reply(callback, "", "unavailable", "product not found: $productId")
                return@queryProductDetailsAsync
            }
            var token = offerToken
            // Subscriptions use the caller's offer token or fall back to the base offer's token.
            // One-time purchases clear it, so a caller-supplied token is ignored for them.
            if (productType != "inapp") {
                if (token.isEmpty()) token = baseOffer(first)?.offerToken ?: ""
            } else {
                token = ""
            }
            val productParams = ProductParams(3, false)
            productParams.productDetails = first
            val oneTime = first.oneTimePrice()
            // The one-time offer token is applied first and is overwritten below when a non-empty
            // subscription token exists.
            oneTime?.offerToken?.let { productParams.offerToken = it }
            if (token.isNotEmpty()) {
                if (TextUtils.isEmpty(token)) {
                    a_2.q("offerToken can not be empty")
                    return@queryProductDetailsAsync
                }
                productParams.offerToken = token
            }
            val flowParams = PropertyIndex()
            flowParams.subscriptionUpdate = UpdateParams()
            flowParams.productDetailsParamsList = ArrayList(listOf(ProductDetailsParams(productParams)))
            // An empty account token leaves accountId unset.
            if (accountToken.isNotEmpty()) flowParams.accountId = accountToken
            // Registered before the launch is posted, so the listener can find the caller when the
            // update arrives. It is cleared again if the launch fails.
            purchaseCallback = callback
            // Posted to the main handler so the purchase sheet is started from the main thread.
            main.post({
                launchBillingFlow(billingClient, activity, flowParams, callback)
            })
        }
    }

    /**
     * Converts the PropertyIndex into FlowParams and starts the flow. Only a failed launch replies
     * here; a successful launch leaves the reply to the listener.
     */
    fun launchBillingFlow(billingClient: BillingRequest, activity: Activity, flowParams: PropertyIndex, callback: (String, String, String) -> Unit): Unit {
        val detailsParamsList = flowParams.productDetailsParamsList
        if (detailsParamsList == null || detailsParamsList.isEmpty()) {
            a_2.q("Details of the products must be provided.")
            return
        }
        for (productDetailsParams in detailsParamsList) {
            if (productDetailsParams == null) {
                a_2.q("ProductDetailsParams cannot be null.")
                return
            }
        }
        // Fixed values describing a single-product flow with no previous purchase and no external
        // transaction id.
        val singleProduct = true
        val oldSkuToken: String? = null
        val oldSkuPurchaseId: String? = null
        val oldExternalTransactionId: String? = null
        val p = FlowParams()
        // hasPackageName is true when the first product's JSON carries a non-empty packageName.
        p.hasPackageName = singleProduct && !flowParams.productDetailsParamsList[0].productDetails.json.optString("packageName").isEmpty()
        p.accountId = flowParams.accountId
        val isOldSkuPurchaseInfoSet = !(TextUtils.isEmpty(oldSkuToken) && TextUtils.isEmpty(oldSkuPurchaseId))
        if (isOldSkuPurchaseInfoSet && !TextUtils.isEmpty(oldExternalTransactionId)) {
            a_2.q("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            return
        }
        p.updateParams = UpdateParams()
        p.extraParams = ArrayList()
        val pList = flowParams.productDetailsParamsList
        // A non-null list is passed through t_2.p; otherwise x_2.f is used.
        val t = if (pList != null) {
            t_2.p(pList)
        } else {
            x_2.f
        }
        p.productDetailsList = t
        val billingResult = billingClient.launchBillingFlow(activity, p)
        // A non-zero launch code clears purchaseCallback before replying, so a later unrelated
        // update is not taken as this purchase's answer.
        if (billingResult.responseCode != 0) {
            purchaseCallback = null
            reply(callback, "", codeOf(billingResult), billingResult.debugMessage)
        }
    }

    /** Purchased subscriptions, optionally only the unacknowledged ones, as receipts. */
    fun queryOwned(ctx: Context, onlyUnacknowledged: Boolean, cb: (String, String, String) -> Unit) {
        // Only subscriptions are queried here; one-time products are never included.
        connect(ctx, { billingClient, setUpResult ->
            onPurchasesQueriedOwned(
                cb,
                onlyUnacknowledged,
                billingClient,
                setUpResult
            )
        })
    }

    private fun onPurchasesQueriedOwned(callback: (String, String, String) -> Unit, onlyUnacknowledged: Boolean, billingClient: BillingRequest?, setUpResult: BillingCallback?): Unit {
        if (billingClient == null) {
            reply(callback, "", codeOf(setUpResult), setUpResult?.debugMessage ?: "billing unavailable")
            return
        }
        billingClient.queryPurchasesAsync(
            BillingParams(2)
                .also { purchasesParams -> purchasesParams.value = "subs" }
                .build(),
            { queryResult, purchases ->
                if (queryResult.responseCode != 0) {
                    reply(callback, "", codeOf(queryResult), queryResult.debugMessage)
                    return@queryPurchasesAsync
                }
                val items = JSONArray()
                for (p in purchases) {
                    // Only purchases whose a() is 1 are reported. With onlyUnacknowledged set, a
                    // purchase whose JSON lacks "acknowledged" counts as acknowledged and is
                    // skipped.
                    if (p.a() != 1) continue
                    if (onlyUnacknowledged && p.c.optBoolean(
                            "acknowledged",
                            true
                        )
                    ) continue
                    items.put(receiptObject(p))
                }
                reply(callback, JSONObject().put("items", items).toString(), "", "")
            }
        )
    }

    /** Acknowledge a purchase by its token. */
    fun acknowledge(ctx: Context, purchaseToken: String, cb: (String, String, String) -> Unit) {
        // Acknowledgement runs after connect through acknowledgeWith, which turns a failed setup
        // into an error reply.
        connect(ctx, { billingClient, setUpResult -> acknowledgeWith(cb, purchaseToken, billingClient, setUpResult) })
    }

    fun acknowledgeWith(cb: (String, String, String) -> Unit, purchaseToken: String, billingClient: BillingRequest?, setUpResult: BillingCallback?) {
        if (billingClient == null) {
            reply(
                cb,
                "",
                codeOf(setUpResult),
                setUpResult?.debugMessage ?: "billing unavailable"
            )
            return
        }
        if (purchaseToken == null) {
            a_2.q("Purchase token must be set")
            return
        }
        val acknowledgeParams = AcknowledgeParams()
        acknowledgeParams.purchaseToken = purchaseToken
        // The result goes through onFinishResult, so success replies with all three strings empty.
        billingClient.acknowledgePurchase(acknowledgeParams, { acknowledgeResult -> onFinishResult(cb, acknowledgeResult) })
    }

    /** Consume a purchase by its token. */
    fun consume(ctx: Context, purchaseToken: String, cb: (String, String, String) -> Unit) {
        // Consumption runs after connect through consumeWith, which turns a failed setup into an
        // error reply.
        connect(ctx, { billingClient, setUpResult -> consumeWith(cb, purchaseToken, billingClient, setUpResult) })
    }

    fun consumeWith(cb: (String, String, String) -> Unit, purchaseToken: String, billingClient: BillingRequest?, setUpResult: BillingCallback?) {
        if (billingClient == null) {
            reply(
                cb,
                "",
                codeOf(setUpResult),
                setUpResult?.debugMessage ?: "billing unavailable"
            )
            return
        }
        if (purchaseToken == null) {
            a_2.q("Purchase token must be set")
            return
        }
        val consumeParams = BillingParams(1)
        consumeParams.value = purchaseToken
        // The token passed back is unused; only the result code decides the reply.
        billingClient.consumeAsync(consumeParams, { consumeResult, token -> onFinishResult(cb, consumeResult) })
    }

    /** The answer to an acknowledge or a consume: success replies with empty data and an empty code. */
    fun onFinishResult(cb: (String, String, String) -> Unit, result: BillingCallback) {
        // Example: code 0 replies ("", "", ""), and code 2 replies ("", "network", debug message).
        if (result.responseCode == 0) reply(cb, "", "", "") else reply(
            cb,
            "",
            codeOf(result),
            result.debugMessage
        )
    }

    /** Unacknowledged purchased subscriptions plus all purchased one-time products. */
    fun queryPendingAll(ctx: Context, cb: (String, String, String) -> Unit) {
        // Two queries run in sequence, subscriptions first and one-time products second. The first
        // failure replies on its own, and the items list is sent only when both succeed.
        connect(ctx) { billingClient, setUpResult ->
            if (billingClient == null) {
                reply(
                    cb,
                    "",
                    codeOf(setUpResult),
                    setUpResult?.debugMessage ?: "billing unavailable"
                )
                return@connect
            }
            billingClient.queryPurchasesAsync(
                BillingParams(2).also { purchasesParams ->
                    purchasesParams.value = "subs"
                }.build(),
                { subsResult, subsList ->
                    onPendingAllReady(
                        cb,
                        billingClient,
                        subsResult,
                        subsList
                    )
                }
            )
        }
    }

    private fun onPendingAllReady(callback: (String, String, String) -> Unit, billingClient: BillingRequest, subsResult: BillingCallback, subsList: List<Purchase>): Unit {
        // A failed subscription query ends the chain here, and the one-time query is never issued.
        if (subsResult.responseCode != 0) {
            reply(callback, "", codeOf(subsResult), subsResult.debugMessage)
            return
        }
        billingClient.queryPurchasesAsync(
            BillingParams(2).also { purchasesParams ->
                purchasesParams.value = "inapp"
            }.build(),
            { inappResult, inappList ->
                onPendingMerged(callback, subsList, inappResult, inappList)
            }
        )
    }

    private fun onPendingMerged(callback: (String, String, String) -> Unit, subsList: List<Purchase>, inappResult: BillingCallback, inappList: List<Purchase>) {
        // Subscriptions are filtered only after both lists have arrived, so the reply holds both
        // kinds in one array, subscriptions first.
        if (inappResult.responseCode != 0) {
            reply(callback, "", codeOf(inappResult), inappResult.debugMessage)
            return
        }
        val items = JSONArray()
        // A subscription is kept only when its a() is 1 and its JSON has acknowledged set to
        // false; a missing key counts as acknowledged. Every one-time product whose a() is 1 is
        // kept, whatever its acknowledgement state.
        for (p in subsList) if (p.a() == 1 && !p.c.optBoolean(
                "acknowledged",
                true
            )
        ) items.put(receiptObject(p))
        for (p in inappList) if (p.a() == 1) items.put(receiptObject(p))
        reply(callback, JSONObject().put("items", items).toString(), "", "")
    }

    /** Open the Play subscription management page for the product. */
    fun openManage(activity: Activity, productId: String) {
        // The product id is URL-encoded; the package name is appended as is.
        val url = "https://play.google.com/store/account/subscriptions?sku=" +
            Uri.encode(productId) + "&package=" + activity.packageName
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /** Always reports billing as available. */
    fun available(ctx: Context): Boolean = true

    /**
     * Replaces any earlier update listener, since only one is held. Until one is set, updates that
     * arrive with no caller waiting are dropped.
     */
    fun setUpdateListener(cb: (String, String, String) -> Unit) {
        updateCallback = cb
    }

    /** Shape a native Purchase into the unified receipt JSON string. */
    private fun receiptJson(p: Purchase): String = receiptObject(p).toString()

    private fun receiptObject(p: Purchase): JSONObject {
        val json = p.c
        val ids = ArrayList<String>()
        // A "productIds" array takes precedence over a single "productId", and only the first id
        // is reported; with neither key, productId is empty.
        if (json.has("productIds")) {
            json.optJSONArray("productIds")?.let { array ->
                for (index in 0 until array.length()) ids.add(array.optString(index))
            }
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"))
        }
        val productId = ids.firstOrNull() ?: ""
        // An empty or missing orderId becomes null, and then an empty transactionId.
        val transactionId: String? = json.optString("orderId").ifEmpty { null }
        // "token" is read first, with "purchaseToken" as the fallback; both output keys get the
        // same value.
        val purchaseToken = json.optString("token", json.optString("purchaseToken"))
        // The account binding set through the purchase flow params.
        val accountToken = json.optString("obfuscatedAccountId")
        val profileToken = json.optString("obfuscatedProfileId")
        val accountIds: BillingParams? =
            if (accountToken != null || profileToken != null) {
                BillingParams(accountToken, 0)
            } else {
                null
            }
        // "pending" is true only when the JSON has acknowledged set to false.
        // originalTransactionId is always empty for this store.
        return JSONObject()
            .put("store", "google")
            .put("productId", productId)
            .put("transactionId", transactionId ?: "")
            .put("originalTransactionId", "")
            .put("token", purchaseToken)
            .put("purchaseToken", purchaseToken)
            .put("accountToken", accountIds?.value ?: "")
            .put("pending", !json.optBoolean("acknowledged", true))
    }

    /** Deliver (json, code, message) to the callback on the main thread. */
    private fun reply(callback: (String, String, String) -> Unit, data: String, errorCode: String, errorMessage: String) {
        // The reply is posted even when already on the main thread, so a callback never runs
        // inside its caller's stack. For example, queryProducts with "[]" still answers
        // asynchronously.
        main.post({
            callback(
                data,
                errorCode,
                errorMessage
            )
        })
    }
}
