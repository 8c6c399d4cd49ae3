package com.valrivio.fuzeapp.util;

/**
 * The outcome of an asynchronous operation that carries no result.
 */
public interface SuccessFailureCallback {

    void onSuccess();

    void onFailure();
}
