/*
 * Talks to the order-ahead API in three blocking steps. proposeOrder sends the cart and tip and
 * parses the priced ProposedOrder; completeOrder places that order by uuid and returns its URL;
 * getOrder reads that URL into an OrderInfo. Every answer goes through check, which turns any
 * non-OK ApiError into an OrderAheadException. OrderAheadCache carries a priced order from one
 * screen to the next in a map shared across the process.
 */
package com.meldelia.levelup.data.orderahead

import android.content.Context
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration
import com.meldelia.levelup.core.net.ApiError
import com.meldelia.levelup.core.net.ApiErrorType
import com.meldelia.levelup.core.net.ApiRequest
import com.meldelia.levelup.core.net.HttpMethod
import com.meldelia.levelup.core.net.JsonBody
import com.meldelia.levelup.core.net.api.ApiDataSource
import com.meldelia.levelup.core.net.request.factory.OrderAheadRequestFactory
import com.meldelia.levelup.core.util.IsoDateUtils
import com.meldelia.levelup.ui.screen.order.OrderInfo
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderTipState
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/** An order priced by the API and not yet placed: its lines and amounts, in cents. */
data class ProposedOrder(
    val uuid: String,
    val lines: List<Line>,
    val subtotal: Long,
    val tip: Long,
    val fee: Long,
    val discount: Long,
    val total: Long
) {
    data class Line(val name: String, val quantity: Int, val amount: Long)
}

/** An answer of the order-ahead API other than OK. */
class OrderAheadException(val error: ApiError) :
    Exception(error.errors.firstOrNull()?.message ?: error.type.name)

/**
 * The priced orders, by key, for the life of the process: the review-order screen puts the order it priced and
 * the processing screen takes it by the key.
 */
class OrderAheadCache {
    fun put(key: String, order: ProposedOrder) {
        orders[key] = order
    }

    /**
     * A null key reads as no order without touching the map, which accepts no null keys.
     */
    fun get(key: String?): ProposedOrder? = key?.let { orders[it] }

    /**
     * The map lives in the companion object, so every OrderAheadCache instance reads and writes
     * the same entries; nothing here removes an entry, so a key keeps its order until another put
     * replaces it.
     */
    private companion object {
        val orders = ConcurrentHashMap<String, ProposedOrder>()
    }
}

/**
 * The order-ahead orders on the API: POST v15/order_ahead/locations/{id}/proposed_orders prices the cart,
 * POST v15/order_ahead/proposed_orders/{uuid}/complete places a priced order (charged to the user's default
 * card) and answers its URL, where the order's status is read. Blocking.
 */
class OrderAheadDataSource(context: Context, private val dataSource: ApiDataSource) {

    /**
     * Only the application context is kept, so the data source holds no activity.
     */
    private val context = context.applicationContext

    fun proposeOrder(
        configuration: OrderAheadConfiguration,
        items: List<OrderAheadCartItem>,
        tip: ReviewOrderTipState
    ): ProposedOrder {
        // JSONObject.put with a null value removes the key, so a missing special-instructions
        // text, ready time or delivery address id is left out of the body.
        val order = JSONObject()
            .put("items", JSONArray(items.map {
                JSONObject().put("menu_item_id", it.menuItemId).put("quantity", it.quantity)
                    .put("option_ids", JSONArray(it.optionIds))
            }))
            .put("special_instructions", configuration.specialInstructions)
            .put("ready_at", configuration.readyTime?.let { IsoDateUtils.formatIsoDatetime(Date(it)) })
            .put("delivery_address_id", configuration.deliveryAddressId as Any?)
        // Each tip choice sets at most one key. A percent sends tip_percent; fixed dollars and a
        // custom tip both send tip_amount, the custom one using its defaultCustomTip; None sends
        // no tip key.
        when (tip) {
            is ReviewOrderTipState.Percent -> order.put("tip_percent", tip.percent)
            is ReviewOrderTipState.Dollars -> order.put("tip_amount", tip.amount)
            is ReviewOrderTipState.Custom -> order.put("tip_amount", tip.defaultCustomTip)
            ReviewOrderTipState.None -> Unit
        }
        // The order is sent wrapped under "proposed_order", and the answer is read from the same
        // key; a missing key or field throws JSONException.
        val answer = send(HttpMethod.POST, "order_ahead/locations/${configuration.cartLocationId}/proposed_orders",
            JSONObject().put("proposed_order", order)).getJSONObject("proposed_order")
        // Lines keep the order of the answer's items array, and each is read as name, quantity and
        // amount.
        val lines = answer.getJSONArray("items")
        return ProposedOrder(answer.getString("uuid"),
            (0 until lines.length()).map { lines.getJSONObject(it) }
                .map { ProposedOrder.Line(it.getString("name"), it.getInt("quantity"), it.getLong("amount")) },
            answer.getLong("subtotal_amount"), answer.getLong("tip_amount"),
            answer.getLong("fee_amount"), answer.getLong("discount_amount"), answer.getLong("total_amount"))
    }

    /** @return the URL of the placed order. */
    fun completeOrder(uuid: String): String =
        send(HttpMethod.POST, "order_ahead/proposed_orders/$uuid/complete", JSONObject())
            .getJSONObject("order").getString("url")

    /**
     * Fetches the order at the URL that completeOrder returned, through a request made by
     * OrderAheadRequestFactory rather than the versioned endpoint path that send builds.
     */
    fun getOrder(url: String): OrderInfo {
        val order = check(dataSource.send(OrderAheadRequestFactory(context, dataSource.cacheRetriever)
            .create(url, null, null))).getJSONObject("order")
        // order_number and error_message read as an empty string when absent. A missing or
        // JSON-null ready_at gives a null date, and any other text must parse as ISO 8601 or
        // ParseException escapes.
        return OrderInfo(url, order.optString("order_number"), order.getString("state"),
            if (order.isNull("ready_at")) null else IsoDateUtils.parseIsoDatetime(order.getString("ready_at")),
            order.getLong("total_amount"), order.optString("error_message"))
    }

    private fun send(method: HttpMethod, endpoint: String, body: JSONObject) = check(dataSource.send(
        ApiRequest(context, method, "v15", endpoint, null, JsonBody(body), dataSource.cacheRetriever)))

    private fun check(answer: ApiError): JSONObject {
        if (answer.type != ApiErrorType.OK) {
            throw OrderAheadException(answer)
        }
        // On OK, the answer's data must hold a JSON object; other text throws JSONException.
        return JSONObject(answer.data)
    }
}
