package com.talradex.internal;

// Base of the SDK's build configuration singleton.
public abstract class BuildConfigBase {
}
