package com.solvilix.tools.logger.http.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@linkplain Converter.Factory converter} which uses Gson to
 * convert to and from JSON. This converter assumes that it can handle all types.
 * Instances are created by {@linkplain #create(Gson) providing a Gson instance}.
 */
public final class GsonConverterFactory2 extends Converter.Factory {
  private final Gson gson;
  /**
   * Create an instance using {@code gson} for conversion. Encoding to JSON
   * uses UTF-8.
   */
  public static GsonConverterFactory2 create(Gson gson) {
    return new GsonConverterFactory2(gson);
  }

  private GsonConverterFactory2(Gson gson) {
    // Fails at construction rather than on the first request.
    if (gson == null) {
      throw new NullPointerException("gson == null");
    }
    this.gson = gson;
  }

  /**
   * Called for every response type, so all responses, BayResponse included, are parsed with the
   * Gson passed to create.
   */
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }
}
