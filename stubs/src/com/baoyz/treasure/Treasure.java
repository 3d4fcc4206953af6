// Stand-in for Treasure (not served): builds the generated <Interface>__Treasure SharedPreferences store.
package com.baoyz.treasure;

import android.content.Context;

public class Treasure {
    private static Converter.Factory factory;

    public static void setConverterFactory(Converter.Factory f) {
        factory = f;
    }

    public static <T> T get(Context context, Class<T> type) {
        try {
            return type.cast(Class.forName(type.getName() + "__Treasure")
                    .getConstructor(Context.class, Converter.Factory.class).newInstance(context, factory));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
