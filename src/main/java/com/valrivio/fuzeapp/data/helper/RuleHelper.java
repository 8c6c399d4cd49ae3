package com.valrivio.fuzeapp.data.helper;

import com.valrivio.fuzeapp.data.preference.SettingManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The account's dialing rules from the Citadel options: number rewrites ("replace": a list of
 * {"match": regex, "with": replacement}) and the lists of number patterns that may not be called
 * ("blacklist"), may be called through the PBX only ("pbxOnly") or through the carrier only
 * ("carrierOnly"). A pattern must match the whole number.
 */
public final class RuleHelper {

    private RuleHelper() {
    }

    /**
     * Applies the first replace rule whose pattern matches the number.
     *
     * @return the rewritten number, the number itself when no rule matches, or null when the
     * matching rule is broken or leaves no number
     */
    public static String doReplaceRule(String number) {
        JsonArray rules = rules("replace");
        for (JsonElement element : rules) {
            JsonObject rule = element.getAsJsonObject();
            Pattern pattern = null;
            try {
                pattern = Pattern.compile(rule.get("match").getAsString());
                if (pattern.matcher(number).matches()) {
                    String replaced = pattern.matcher(number).replaceAll(rule.get("with").getAsString());
                    return replaced.isEmpty() ? null : replaced;
                }
            } catch (RuntimeException e) {
                if (pattern != null) {
                    return null;
                }
            }
        }
        return number;
    }

    public static boolean isBlacklisted(String number) {
        return matchesAny("blacklist", number);
    }

    public static boolean isPbxOnly(String number) {
        return matchesAny("pbxOnly", number);
    }

    public static boolean isCarrierOnly(String number) {
        return matchesAny("carrierOnly", number);
    }

    private static boolean matchesAny(String list, String number) {
        for (JsonElement pattern : rules(list)) {
            try {
                if (Pattern.matches(pattern.getAsString(), number)) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                // A broken pattern matches nothing.
            }
        }
        return false;
    }

    private static JsonArray rules(String name) {
        JsonElement rules = SettingManager.getInstance().getCitadelAccountConfig().getDialRules().get(name);
        return rules != null && rules.isJsonArray() ? rules.getAsJsonArray() : new JsonArray();
    }
}
