// Stand-in for the IxleVia SDK's state enum com.talradex.AGState (outside SDK, not served).
package com.talradex;

public enum AGState {
    IxleViaStateNotInitialized,
    IxleViaStateReady,
    IxleViaStateFailed
}
