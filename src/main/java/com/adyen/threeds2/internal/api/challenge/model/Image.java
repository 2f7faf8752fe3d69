package com.adyen.threeds2.internal.api.challenge.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import decoder.state.IndexHolder;

import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.deviceinfo.parameter.build.Radio;
import com.adyen.threeds2.internal.deviceinfo.parameter.settings.system.MuteStreamsAffected;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.jose.jwa.contentencryption.ContentEncryptionKey;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.ResultCode;

import java.util.Objects;

import kotlinx.serialization.json.JsonObject;

public final class Image implements Parcelable {
    private static long stringKey;
    private static char[] encodedChars;

    private String medium;
    private String high;
    private String extraHigh;

    static {
        initStringData();
    }

    private Image(final JsonObject jsonObject) throws ThreeDS2ChallengeException {

        medium = JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.ISSUER_IMAGE_MEDIUM).getOrThrow();
        high = JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.ISSUER_IMAGE_HIGH).getOrThrow();
        extraHigh = JsonObjectExtensionsKt.getOptString(jsonObject, MessageField.ISSUER_IMAGE_EXTRA_HIGH).getOrThrow();
        if (medium == null && high == null && extraHigh == null) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            char seed = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 32757);
            int length = KeyEvent.normalizeMetaState(0) + 24;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int offset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 26;
            Object[] result = new Object[1];
            decryptString(seed, length, offset, result);
            String message = ((String) result[0]).intern();
            throw new ThreeDS2ChallengeException(message, ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_ISSUER_IMAGE_NO_DENSITY_PRESENT);
        }
    }

    // Decodes a slice of the encoded character table into a string, stored in out[0].
    private static void decryptString(char seed, int length, int offset, Object[] out) {
        IndexHolder counter = new IndexHolder();
        long[] decoded = new long[length];
        counter.index = 0;
        while (counter.index < length) {
            int position = counter.index;
            decoded[position] = Radio.Companion.decodeChar(((MuteStreamsAffected.Companion) null).widen(encodedChars[offset + position]),
                    counter.index, stringKey, seed);
            ContentEncryptionKey.incrementIndex(counter, counter);
        }
        char[] chars = new char[length];
        counter.index = 0;
        while (counter.index < length) {
            int position = counter.index;
            chars[position] = (char) (int) decoded[position];
            ContentEncryptionKey.incrementIndex(counter, counter);
        }
        out[0] = new String(chars);
    }

    private static String readNullableString(final Parcel in) {
        String value = in.readString();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    private static void writeNullableString(final Parcel dest, final String value) {
        if (value != null) {
            dest.writeString(value);
            return;
        }
        dest.writeString(null);
    }

    public static Image parse(final JsonObject parentJsonObject,
                              final MessageField key) throws ThreeDS2ChallengeException {
        final JsonObject jsonObject;

        jsonObject = JsonObjectExtensionsKt.getOptJsonObject(parentJsonObject, key).getOrThrow();
        if (jsonObject == null) {
            return null;
        }

        try {
            return new Image(jsonObject);
        } catch (final ThreeDS2ChallengeException e) {
            StringBuilder builder = new StringBuilder();
            char seed = (char) TextUtils.indexOf("", "");
            int length = Color.blue(0) + 25;
            int offset = ExpandableListView.getPackedPositionType(0L);
            Object[] result = new Object[1];
            decryptString(seed, length, offset, result);
            String message = builder.append(((String) result[0]).intern()).append(key.getIdentifier()).toString();
            throw new ThreeDS2ChallengeException(message, ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_INVALID_FORMAT, key);
        }
    }

    public String getMedium() {
        return medium;
    }

    public String getHigh() {
        return high;
    }

    public String getExtraHigh() {
        return extraHigh;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Image image = (Image) o;
        return Objects.equals(medium, image.medium) &&
                Objects.equals(high, image.high) &&
                Objects.equals(extraHigh, image.extraHigh);
    }

    @Override
    public int hashCode() {
        int result = (medium != null ? medium.hashCode() : 0) * 31;
        result = (result + (high != null ? high.hashCode() : 0)) * 31;
        return result + (extraHigh != null ? extraHigh.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeNullableString(dest, medium);
        writeNullableString(dest, high);
        writeNullableString(dest, extraHigh);
    }

    protected Image(final Parcel in) {
        medium = readNullableString(in);
        high = readNullableString(in);
        extraHigh = readNullableString(in);
    }

    static void initStringData() {
        stringKey = -1693258601177319250L;
        encodedChars = new char[]{};
    }

    public void clear() {

        medium = null;
        high = null;
        extraHigh = null;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
