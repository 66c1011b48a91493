// Replacement for AndBase's request parameters: text fields and files, sent by AbHttpUtil.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;

public class AbRequestParams {

    final LinkedHashMap<String, String> strings = new LinkedHashMap<String, String>();
    final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        strings.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }
}
