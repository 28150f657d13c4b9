package uts.sdk.modules.mindwayIap

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import billing.ProductDetails
import billing.ServiceBillingClient
import com.android.billingclient.api.Purchase
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "mindway-iap" as script calls it, on the Play Billing stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IapTest {
    private lateinit var activity: Activity

    @Before
    fun host() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestHost.install(activity = activity)
        // The store offers one coin pack; nothing is bought.
        ServiceBillingClient.offeredProducts["inapp"] = mutableListOf(ProductDetails(
            """{"productId":"coins_100","type":"inapp","title":"100 coins",
               "oneTimePurchaseOfferDetails":{"formattedPrice":"$0.99","priceAmountMicros":990000,"priceCurrencyCode":"USD"}}"""))
    }

    @After
    fun store() {
        ServiceBillingClient.offeredProducts.clear()
        ServiceBillingClient.ownedPurchases.clear()
    }

    /** Calls method id with the callback last and gives the (data, code, message) it was answered with. */
    private fun call(id: Int, vararg args: Any?): List<Any?> {
        var answer: List<Any?>? = null
        UTSBridge.invokeUTSMethod("mindway-iap", id, arrayOf(*args, UTSCallback({ a -> answer = a.toList(); null })))
        shadowOf(Looper.getMainLooper()).idle()
        return answer!!
    }

    /** Test code only: the user has paid for coins_100 (state 4 makes the payment pending). */
    private fun paid(purchaseState: Int = 0) {
        ServiceBillingClient.ownedPurchases["inapp"] = mutableListOf(Purchase(
            """{"orderId":"GPA.1","productId":"coins_100","purchaseToken":"tok-1","purchaseState":$purchaseState,"acknowledged":false}""", "sig"))
    }

    @Test
    fun unpaidStoreGrantsNothing() {
        val products = JSONObject(call(1, UTSArray("coins_100"), "inapp")[0] as String).getJSONArray("items")
        assertEquals(990000L, products.getJSONObject(0).getLong("priceMicros"))
        assertEquals("$0.99", products.getJSONObject(0).getString("displayPrice"))

        assertEquals(listOf("", "cancelled"), call(2, "coins_100", "", "", "inapp").take(2))
        assertEquals("""{"items":[]}""", call(3)[0])
        assertEquals("""{"items":[]}""", call(4)[0])
    }

    @Test
    fun productTheStoreDoesNotOfferFailsWithItsCode() {
        assertEquals(listOf("", "unavailable", "product not found: gems_5"), call(2, "gems_5", "", "", "inapp"))
    }

    @Test
    fun completedPurchaseGivesReceiptAndFinishConsumesIt() {
        paid()
        val receipt = JSONObject(call(2, "coins_100", "acct", "", "inapp")[0] as String)
        assertEquals("coins_100", receipt.getString("productId"))
        assertEquals("GPA.1", receipt.getString("transactionId"))
        assertEquals("tok-1", receipt.getString("purchaseToken"))
        assertEquals(1, JSONObject(call(4)[0] as String).getJSONArray("items").length())

        assertEquals(listOf(true, "", ""), call(5, "tok-1", "coins_100", "inapp"))
        assertEquals("""{"items":[]}""", call(4)[0])
        // Finishing it again: the store no longer holds it (ITEM_NOT_OWNED, reported as "unknown").
        assertEquals(listOf(false, "unknown"), call(5, "tok-1", "coins_100", "inapp").take(2))
    }

    @Test
    fun pendingPaymentIsNoReceipt() {
        paid(purchaseState = 4)
        assertEquals(listOf("", "pending", ""), call(2, "coins_100", "", "", "inapp"))
        assertEquals("""{"items":[]}""", call(4)[0])
    }

    @Test
    fun subscriptionManagementOpensThePlayPage() {
        UTSBridge.invokeUTSMethod("mindway-iap", 6, arrayOf("pro_monthly"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/account/subscriptions?sku=pro_monthly&package=" + activity.packageName, intent.dataString)
        assertFalse(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK == 0)
    }
}
