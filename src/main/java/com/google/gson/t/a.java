package com.google.gson.t;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
    
    final Type b_3;
    final Class<? super T> a_4;
    final int c;

    // Reads the type argument from the anonymous subclass
    protected a() {
        this.b_3 = b(getClass());
        this.a_4 = (Class<? super T>) $Gson$Types.getRawType(b_3);
        this.c = b_3.hashCode();
    }

    static Type b(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    a(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        this.b_3 = $Gson$Types.canonicalize(type);
        this.a_4 = (Class<? super T>) $Gson$Types.getRawType(this.b_3);
        this.c = this.b_3.hashCode();
    }

    public final Type b() {
        return b_3;
    }

    public final Class<? super T> a() {
        return a_4;
    }

    public static a<?> a(Type type) {
        return new a(type);
    }

    public static <T> a<T> a(Class<T> type) {
        return new a(type);
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof a) && $Gson$Types.equals(b_3, ((a<?>) o).b_3);
    }

    @Override
    public final int hashCode() {
        return c;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(b_3);
    }
}
