/*
 * Callbacks a view offers for progress display, a response string, an error message and an offline
 * state.
 */
package com.pribezo.xh.qy.view;

import org.json.JSONException;

public interface MvpView {

    void showProgress();

    void hideProgress();

    void onSuccess(String response) throws JSONException;

    void onError(String error);

    void offline();
}
