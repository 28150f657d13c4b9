package io.dcloud.uniapp.extapi

/**
 * What an asynchronous API hands its success callback.
 */
interface AsyncApiSuccessResult : AsyncApiResult
