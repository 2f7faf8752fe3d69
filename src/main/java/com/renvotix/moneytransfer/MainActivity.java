/*
 * Starts the Cordova app: after CordovaActivity's own setup, it loads the page named by launchUrl.
 */
package com.renvotix.moneytransfer;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
