/*
 * Callback that receives a picked country's name, id, dialing code and rules.
 */
package unnamed;

import java.util.HashMap;

public interface CountryResultListener2 {
    void onResult(String currentName, String currentId, String currentCode, HashMap<String, String> countryRules);
}
