/*
 * Reads and writes string values in one Android SharedPreferences file, opened in private mode
 * under a name fixed at construction. Instances come only from the two static newInstance
 * factories. When no name is given, the no-argument factory derives one by running decode with a
 * seed, and the constructor does the same when given null. decode depends on decodeKey, which the
 * static initializer sets. Static counters shared by every instance are rewritten on each call.
 */
package com.adyen.threeds2.internal.persistence;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import atd.codec.DecodeCursor;

import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.HapticFeedbackEnabled;
import com.adyen.threeds2.internal.deviceinfo.parameter.webview.WebViewUserAgent;

/**
 * Data manager implementing shared preferences management
 */
public final class PreferencesManager implements PersistenceManager {
    /**
     * decodeCounter and decodeState change only inside decode. callCounter and callState change in
     * the factories, accessors and static block. Each holds a sum % 128.
     */
    private static int decodeCounter;
    private static int decodeState = 1;
    private static long decodeKey;
    private static int callCounter;
    private static int callState;
    /**
     * Name of the SharedPreferences file opened on every getValue and setValue call.
     */
    private final String prefsName;

    static {
        callState = 1;
        // The static initializer runs before any factory or constructor, so decodeKey is set
        // before decode is first called.
        initDecodeKey();
        ViewConfiguration.getJumpTapTimeout();
        int next = callCounter + 91;
        callState = next % 128;
        int parity = next % 2;
    }

    private PreferencesManager(String name) {
        if (name == null) {
            float complexToFloat = TypedValue.complexToFloat(0);
            // TypedValue.complexToFloat(0) is 0.0f, so the sign term is 0 and the seed is 29327.
            // That is the same seed and input that newInstance() passes to decode.
            int seed = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 29327;
            Object[] result = new Object[1];
            decode("",
                    seed, result);
            // intern() returns the pooled String, so equal names share one object.
            name = ((String) result[0]).intern();
        }
        this.prefsName = name;
    }

    /**
     * Decodes an encoded string with the given seed and stores the result in {@code result[0]}.
     */
    private static void decode(String encoded, int seed, Object[] result) {
        Object chars = encoded;
        if (encoded != null) {
            int next = decodeCounter + 113;
            decodeState = next % 128;
            if ((next % 2 == 0 ? 1 : 0) == 1) {
                encoded.toCharArray();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            chars = encoded.toCharArray();
        }
        char[] input = (char[]) chars;
        // The cursor carries the seed and the index. Both passes advance only through advance, so
        // each loop ends only once advance has moved index to input.length.
        DecodeCursor cursor = new DecodeCursor();
        cursor.seed = seed;
        int length = input.length;
        long[] mixed = new long[length];
        cursor.index = 0;
        while (true) {
            int index = cursor.index;
            if (index >= input.length) {
                break;
            }
            // Each character is mixed into a long and XORed with decodeKey ^ 0xd47e510bbefc6a78L,
            // so the key set in the static block enters every element.
            mixed[index] = HapticFeedbackEnabled.Companion.scramble(input[index],
                    cursor, cursor) ^ (decodeKey ^ 0xd47e510bbefc6a78L);
            WebViewUserAgent.Companion.advance(cursor, cursor);
            int step = decodeState + 103;
            decodeCounter = step % 128;
            int stepParity = step % 2;
        }
        char[] output = new char[length];
        // The first pass left the index at input.length, so it is reset here. The cast to char
        // keeps the low 16 bits of each long.
        cursor.index = 0;
        while (true) {
            int index = cursor.index;
            if ((index < input.length ? 2 : 77) == 77) {
                break;
            }
            int step = decodeCounter + 67;
            decodeState = step % 128;
            int stepParity = step % 2;
            output[index] = (char) (int) mixed[index];
            WebViewUserAgent.Companion.advance(cursor, cursor);
        }
        // decode returns nothing; the caller passes a one-element array and reads the text from
        // slot 0.
        result[0] = new String(output);
    }

    /**
     * Factory method that creates a PreferencesManager with the default shared preferences context name.
     *
     * @return an instance of this manager
     */
    public static PreferencesManager newInstance() {
        int next = callCounter + 51;
        callState = next % 128;
        int parity = next % 2;
        // Drawable.resolveOpacity(0, 0) returns 0 because both arguments are equal, so the seed is
        // 29327.
        int seed = Drawable.resolveOpacity(0, 0) + 29327;
        Object[] result = new Object[1];
        decode("",
                seed, result);
        PreferencesManager newInstance = newInstance(((String) result[0]).intern());
        int after = callCounter + 95;
        callState = after % 128;
        int afterParity = after % 2;
        return newInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getValue(Context context, String key) {
        int next = callState + 63;
        callCounter = next % 128;
        if (next % 2 != 0) {}
        // getString(key, null) yields null when the key is absent.
        String value = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getString(key, null);
        int after = callCounter + 15;
        callState = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 1) {
            try {
                int unused = 62 / 0;
                return value;
            } catch (Throwable e) {
                throw e;
            }
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setValue(Context context, String key, String value) {
        int next = callCounter + 23;
        callState = next % 128;
        int parity = next % 2;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no disk error reaches the caller. A null value removes the key.
        context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        int after = callState + 111;
        callCounter = after % 128;
        if ((after % 2 == 0 ? 1 : 0) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Factory method to obtain a PreferencesManager instance with a custom shared preferences context name.
     *
     * @param name the given context name
     * @return an instance of this manager
     */
    public static PreferencesManager newInstance(String name) {
        // The only constructor call; both factories end here.
        PreferencesManager preferencesManager = new PreferencesManager(name);
        int next = callState + 89;
        callCounter = next % 128;
        int parity = next % 2;
        return preferencesManager;
    }

    static void initDecodeKey() {
        decodeKey = 6681870878618695910L;
    }
}
