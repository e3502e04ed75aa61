/*
 * Captures a full generic type at runtime, both as a canonical Type and as its raw Class. A
 * subclass written as new a<List<String>>(){} records List<String> through the protected
 * constructor. The static a factories wrap a Type or Class that is already known. The type, raw
 * class and hash are fixed at construction, so instances can serve as map keys.
 */
package com.google.gson.t;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
    
    final Type type;
    final Class<? super T> rawType;
    final int hashCode;

    // Reads the type argument from the anonymous subclass
    protected a() {
        this.type = b(getClass());
        // For List<String> the raw type is List. The cast is unchecked because getRawType returns
        // Class<?>.
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hashCode = type.hashCode();
    }

    static Type b(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        // A raw subclass such as new a(){} has a plain Class superclass with no type argument to
        // read, so construction fails here.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    a(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        // Canonicalizing gives tokens built from a Type the same form as those captured by
        // subclassing, which equals relies on.
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public final Type b() {
        return type;
    }

    public final Class<? super T> a() {
        return rawType;
    }

    public static a<?> a(Type type) {
        return new a(type);
    }

    public static <T> a<T> a(Class<T> type) {
        return new a(type);
    }

    @Override
    public final boolean equals(Object o) {
        // Types are compared structurally, so tokens for the same type built by different routes
        // are equal.
        return (o instanceof a) && $Gson$Types.equals(type, ((a<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
