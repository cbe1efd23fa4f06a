/*
 * Callback contract delivering either a response string or an error string.
 */
package com.lorsavel.bichopix.dao;

public interface ApiCallback {
    void onSuccess(String  response);
    void onFailure(String error);
}
