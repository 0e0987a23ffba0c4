package com.alritra.framework.util;

import android.text.TextUtils;

public class Validator {

    public static boolean isValidString(String str) {
        return !TextUtils.isEmpty(str);
    }
}
