/*
 * Serializable option with a key, code, label, extra text and enabled flag. Static lookups return
 * the flag of the first entry that matches a code or a key.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class OptionEntry implements Serializable {
    public final String key;
    public final String label;
    public final String code;
    public final Boolean enabled;
    public final String extra;

    /**
     * Parameter order differs from field order: key, enabled, code, label, extra.
     */
    public OptionEntry(String key, Boolean enabled, String code, String label, String extra) {
        this.key = key;
        this.enabled = enabled;
        this.code = code;
        this.label = label;
        this.extra = extra;
    }

    /**
     * Scans the list in order and compares each code with num.toString(), so 5 matches "5" but not
     * "05". The first match wins and returns its stored Boolean, which may itself be null. No
     * match, or an empty list, gives FALSE; a null list or a null code throws.
     */
    public static Boolean findEnabledByCode(Integer num, ArrayList arrayList) {
        Boolean bool = Boolean.FALSE;
        for (OptionEntry optionEntry : (ArrayList<OptionEntry>) arrayList) {
            if (optionEntry.code.equals(num.toString())) {
                bool = optionEntry.enabled;
                break;
            }
        }
        return bool;
    }

    /**
     * Same scan, matching the key with exact, case-sensitive equals.
     */
    public static Boolean findEnabledByKey(String str, ArrayList arrayList) {
        Boolean bool = Boolean.FALSE;
        for (OptionEntry optionEntry : (ArrayList<OptionEntry>) arrayList) {
            if (optionEntry.key.equals(str)) {
                bool = optionEntry.enabled;
                break;
            }
        }
        return bool;
    }

    /**
     * Creates an entry with empty code, label and extra.
     */
    public OptionEntry(String key, Boolean enabled) {
        this(key, enabled, "", "", "");
    }
}
