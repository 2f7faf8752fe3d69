// Stand-in for the messaging SDK's IterableUrlHandler (com.galsavan.iterableapi, not served).
package com.galsavan.iterableapi;

import android.net.Uri;

public interface IterableUrlHandler {
    boolean handleIterableURL(Uri uri, IterableActionContext actionContext);
}
