/*
 * Lets Retrofit send enums, primitives and their wrappers, String and Void as request bodies.
 * Retrofit asks each registered factory for a converter for a parameter's type. This factory
 * answers only for those types, and each converter wraps the value's string form in a text/plain
 * body. For any other type it returns null, so Retrofit moves on to the next factory. create()
 * hands out one shared instance, which is enough because the factory keeps no per-request state.
 */
package com.solvilix.base.http.converts;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 支持基本类型的 {@link Converter.Factory}. <p>
 *
 * 假设你的接口为: <p>
 * <pre class="code"><code class="java">
 * public interface MyService {
 *     &#064;POST("user/{id}")
 *     Call&lt;User&gt; getUser(&#064;Path("id") int id, &#064;Query("name") String name);
 * }
 * </code></pre><p>
 *
 * 支持枚举, 基本类型及其包装类, String 和 Void 类型的请求体, 其他类型返回 null
 */
public class PrimitiveConverterFactory extends Converter.Factory {

    /**
     * MediaType of text
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");
    /**
     * Built on the first create() call and reused after that.
     */
    private static PrimitiveConverterFactory sInstance;

    /**
     * 获取一个 {@link PrimitiveConverterFactory} 实例
     */
    public static Converter.Factory create() {
        // Lazy creation: the first call builds the factory, and every later call returns that same
        // object.
        if (sInstance == null) sInstance = new PrimitiveConverterFactory();
        return sInstance;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The Class check is needed because a type can also be a parameterized or generic type.
        // The body text comes from value.toString(), so a constant ACTIVE sends "ACTIVE" unless
        // the enum overrides toString().
        if (type instanceof Class && ((Class<?>) type).isEnum()) {
            return new Converter<Enum, RequestBody>() {

                @Override
                public RequestBody convert(Enum value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, value.toString());
                }
            };
        }
        // Each check accepts both the primitive and its wrapper, so an int or an Integer parameter
        // both land here. The value arrives boxed, and a null would throw NullPointerException
        // when it is unboxed.
        if (Integer.class.equals(type) || int.class.equals(type)) {
            return new Converter<Integer, RequestBody>() {

                @Override
                public RequestBody convert(Integer value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Integer.toString(value));
                }
            };
        }
        if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            return new Converter<Boolean, RequestBody>() {

                @Override
                public RequestBody convert(Boolean value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Boolean.toString(value));
                }
            };
        }
        if (Byte.class.equals(type) || byte.class.equals(type)) {
            return new Converter<Byte, RequestBody>() {

                @Override
                public RequestBody convert(Byte value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Byte.toString(value));
                }
            };
        }
        if (Character.class.equals(type) || char.class.equals(type)) {
            return new Converter<Character, RequestBody>() {

                @Override
                public RequestBody convert(Character value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Character.toString(value));
                }
            };
        }
        if (Long.class.equals(type) || long.class.equals(type)) {
            return new Converter<Long, RequestBody>() {

                @Override
                public RequestBody convert(Long value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Long.toString(value));
                }
            };
        }
        // The body uses Java's float text form, for example 1.5f becomes "1.5" and 1e10f becomes
        // "1.0E10"; Double behaves the same way.
        if (Float.class.equals(type) || float.class.equals(type)) {
            return new Converter<Float, RequestBody>() {

                @Override
                public RequestBody convert(Float value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Float.toString(value));
                }
            };
        }
        if (Double.class.equals(type) || double.class.equals(type)) {
            return new Converter<Double, RequestBody>() {

                @Override
                public RequestBody convert(Double value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Double.toString(value));
                }
            };
        }
        if (Short.class.equals(type) || short.class.equals(type)) {
            return new Converter<Short, RequestBody>() {

                @Override
                public RequestBody convert(Short value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, Short.toString(value));
                }
            };
        }
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {

                @Override
                public RequestBody convert(String value) throws IOException {
                    // The string is sent unchanged as text/plain.
                    return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        if (Void.class.equals(type) || void.class.equals(type)) {
            return new Converter<Void, RequestBody>() {

                @Override
                public RequestBody convert(Void value) throws IOException {
                    // No body is built for a Void parameter; the converter returns null.
                    return null;
                }
            };
        }
        // Returning null tells Retrofit this factory does not handle the type, so it tries the
        // remaining factories.
        return null;
    }
}
