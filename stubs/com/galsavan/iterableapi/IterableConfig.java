// Stand-in for the messaging SDK's IterableConfig and its Builder (com.galsavan.iterableapi, not served).
package com.galsavan.iterableapi;

public class IterableConfig {
    public final String pushIntegrationName;
    public final IterableUrlHandler urlHandler;
    public final IterableCustomActionHandler customActionHandler;
    public final int logLevel;

    private IterableConfig(Builder builder) {
        pushIntegrationName = builder.pushIntegrationName;
        urlHandler = builder.urlHandler;
        customActionHandler = builder.customActionHandler;
        logLevel = builder.logLevel;
    }

    public static class Builder {
        private String pushIntegrationName;
        private IterableUrlHandler urlHandler;
        private IterableCustomActionHandler customActionHandler;
        private int logLevel;

        public Builder setPushIntegrationName(String pushIntegrationName) {
            this.pushIntegrationName = pushIntegrationName;
            return this;
        }

        public Builder setUrlHandler(IterableUrlHandler urlHandler) {
            this.urlHandler = urlHandler;
            return this;
        }

        public Builder setCustomActionHandler(IterableCustomActionHandler customActionHandler) {
            this.customActionHandler = customActionHandler;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public IterableConfig build() {
            return new IterableConfig(this);
        }
    }
}
