/*
 * Holds the option array Gson reads from "options" and looks up the entry for a given Mode; each
 * WardenOption pairs a mode with an option id and an origin name.
 */
package com.valrivio.fuzeapp.domain.model.warden;

import com.valrivio.fuzeapp.domain.type.warden.Mode;
import com.valrivio.fuzeapp.domain.type.warden.OriginName;

import com.google.gson.annotations.SerializedName;

public class WardenOptions {

    @SerializedName("options")
    private WardenOption[] wardenOptionsValue;

    /**
     * Returns the first entry whose mode is the same constant as the argument. Returns null when
     * the array is absent or no entry matches.
     */
    public final WardenOption getWardenOption(Mode mode) {
        if (wardenOptionsValue != null) {
            for (WardenOption wardenOption : wardenOptionsValue) {
                if (wardenOption.getMode() == mode) {
                    return wardenOption;
                }
            }
        }
        return null;
    }

    public class WardenOption {

        private Mode mode;
        private long optionId;
        private OriginName originName;

        public final Mode getMode() {
            return mode;
        }

        public final long getOptionId() {
            return optionId;
        }

        public final OriginName getOriginName() {
            return originName;
        }

        public final void setMode(Mode mode) {
            this.mode = mode;
        }

        public final void setOptionId(long optionId) {
            this.optionId = optionId;
        }

        public final void setOriginName(OriginName originName) {
            this.originName = originName;
        }

    }
}
