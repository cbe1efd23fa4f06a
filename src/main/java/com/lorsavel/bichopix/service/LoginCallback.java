/*
 * Receives a login result: a LoginResponse, or an error message.
 */
package com.lorsavel.bichopix.service;

public interface LoginCallback {
    void onSuccess(LoginResponse response);
    void onError(String message);
}
