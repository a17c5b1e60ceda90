package com.dorretec.android.share;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Reads the host app's R.styleable by name, so the SDK's views can take XML attributes without
 * knowing the app's R class at compile time.
 */
public class ParcelHelper {
    public String packageName;

    /**
     * An empty package name means the context's own package.
     */
    public ParcelHelper(String packageName, Context context) {
        this.packageName = packageName == null || "".equals(packageName) ? context.getPackageName() : packageName;
    }

    /**
     * R.styleable.&lt;styleableName&gt;, the attribute ids.
     */
    public int[] getStyleableArray(String styleableName) {
        return (int[]) field(styleableName);
    }

    /**
     * R.styleable.&lt;styleableName&gt;_&lt;attr&gt;, the attribute's index in that array.
     */
    public int getStyleableId(String styleableName, String attr) {
        return (Integer) field(styleableName + "_" + attr);
    }

    private Object field(String name) {
        try {
            Field field = Class.forName(packageName + ".R$styleable").getField(name);
            return field.get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("no styleable " + name + " in " + packageName, e);
        }
    }
}
