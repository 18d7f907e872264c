/** Stand-in for okhttp.rx.JsonConvert (renamed okrx demo converter, library not served): parses the body with fastjson into the type argument of the anonymous subclass. */
package okhttp.rx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.http.okgo.convert.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Used as {@code new JsonConvert<JsonResponse<Bean>>() {}}: the anonymous subclass keeps the full
 * type (JsonResponse&lt;Bean&gt;, JsonResponse&lt;List&lt;Bean&gt;&gt;, ...) for the parser.
 */
public abstract class JsonConvert<T> implements Converter<T> {

    private final Type type;

    protected JsonConvert() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("JsonConvert needs a type argument: new JsonConvert<X>() {}");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty response body");
        String text = body.string();
        if (carriesVoid(type)) {
            // JsonResponse<Void>: whatever the server puts in "data" is dropped
            JSONObject object = JSON.parseObject(text);
            if (object == null) return null;
            object.remove("data");
            return JSON.parseObject(object.toJSONString(), type);
        }
        return JSON.parseObject(text, type);
    }

    private static boolean carriesVoid(Type type) {
        if (!(type instanceof ParameterizedType)) return false;
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        return args.length == 1 && args[0] == Void.class;
    }
}
