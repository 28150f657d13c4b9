package io.dcloud.uniapp.extapi

/**
 * What an asynchronous API hands its complete callback: at least a message.
 */
interface AsyncApiResult {
    var errMsg: String
}
