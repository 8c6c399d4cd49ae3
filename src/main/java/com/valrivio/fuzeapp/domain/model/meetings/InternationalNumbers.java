package com.valrivio.fuzeapp.domain.model.meetings;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** Dial-in numbers of the meetings service by country ISO code; each value is a JSON list of InternationalNumber. */
public class InternationalNumbers {

    @SerializedName("international_numbers")
    private Map<String, JsonElement> mInternationalNumbers;

    public final Map<String, JsonElement> getInternationalNumbers() {
        return mInternationalNumbers;
    }

    /** One dial-in number. */
    public static class InternationalNumber {

        @SerializedName("id")
        private int mId;

        @SerializedName("toll_free")
        private boolean mTollFree;

        public final int getId() {
            return mId;
        }

        public final boolean isTollFree() {
            return mTollFree;
        }
    }
}
