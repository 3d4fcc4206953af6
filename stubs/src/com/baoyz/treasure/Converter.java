// Stand-in for Treasure (not served): value converter used by the generated *__Treasure stores.
package com.baoyz.treasure;

import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value);

    abstract class Factory {
        public abstract <T> Converter<String, T> toType(Type type);

        public abstract <T> Converter<T, String> fromType(Type type);
    }
}
