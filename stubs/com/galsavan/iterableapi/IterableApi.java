// Stand-in for the messaging SDK's entry point IterableApi (com.galsavan.iterableapi, not served). It keeps
// the key, config and user it is given and registers push under the config's integration name; there is no
// messaging server behind it. App links run as the SDK runs them: an "action://<name>" link is the custom
// action <name> for the custom action handler, any other link an "openUrl" action for the URL handler.
package com.galsavan.iterableapi;

import android.content.Context;
import android.net.Uri;

public class IterableApi {
    private static IterableApi sharedInstance = new IterableApi();
    private static final String CUSTOM_ACTION_SCHEME = "action://";

    private String apiKey;
    private IterableConfig config;
    private IterableInAppManager inAppManager;
    private String email;
    private String userId;
    private String pushIntegrationName;

    public static IterableApi getInstance() {
        return sharedInstance;
    }

    public static void initialize(Context context, String apiKey, IterableConfig config) {
        sharedInstance = new IterableApi();
        sharedInstance.apiKey = apiKey;
        sharedInstance.config = config;
        sharedInstance.inAppManager = new IterableInAppManager();
    }

    public IterableInAppManager getInAppManager() {
        return inAppManager;
    }

    public void setEmail(String email) {
        this.email = email;
        this.userId = null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.email = null;
    }

    public void registerForPush() {
        pushIntegrationName = config.pushIntegrationName;
    }

    public void disablePush() {
        pushIntegrationName = null;
    }

    public boolean handleAppLink(String link) {
        if (link.startsWith(CUSTOM_ACTION_SCHEME)) {
            IterableAction action = new IterableAction(link.substring(CUSTOM_ACTION_SCHEME.length()));
            return config.customActionHandler != null
                    && config.customActionHandler.handleIterableCustomAction(action, new IterableActionContext(action, "APP_LINK"));
        }
        IterableAction action = new IterableAction("openUrl");
        return config.urlHandler != null
                && config.urlHandler.handleIterableURL(Uri.parse(link), new IterableActionContext(action, "APP_LINK"));
    }

    // read back by the tests
    public String getApiKey() {
        return apiKey;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushIntegrationName() {
        return pushIntegrationName;
    }
}
