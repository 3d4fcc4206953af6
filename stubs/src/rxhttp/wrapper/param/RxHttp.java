// Stand-in for RxHttp (not served): request builders that run on OkHttp and answer RxJava2 Observables.
package rxhttp.wrapper.param;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class RxHttp<P extends RxHttp<P>> {
    private static final OkHttpClient client = new OkHttpClient();
    private static Consumer<RxHttp<?>> onParamAssembly;
    protected final String url;
    protected final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    RxHttp(String url) {
        this.url = url;
    }

    public static void setOnParamAssembly(Consumer<RxHttp<?>> c) {
        onParamAssembly = c;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(url);
    }

    public P addAll(Map<String, ?> map) {
        if (map != null) params.putAll(map);
        return (P) this;
    }

    public P addHeader(String key, String value) {
        if (value != null) headers.put(key, value);
        return (P) this;
    }

    abstract Request.Builder request();

    private Response execute() throws Exception {
        if (onParamAssembly != null) onParamAssembly.accept(this);
        Request.Builder b = request();
        for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
        Response r = client.newCall(b.build()).execute();
        // A non-2xx reply fails with a plain IOException here, unlike RxHttp, which raises its
        // HttpStatusCodeException carrying the status code.
        if (!r.isSuccessful()) {
            r.close();
            throw new IOException("HTTP " + r.code() + " " + url);
        }
        return r;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response r = execute()) {
                // The body is always parsed with fastjson here, unlike RxHttp, which parses
                // through its configured converter.
                return JSON.parseObject(r.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            File parent = new File(destPath).getParentFile();
            if (parent != null) parent.mkdirs();
            try (Response r = execute(); InputStream in = r.body().byteStream();
                 OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return destPath;
        }).subscribeOn(Schedulers.io());
    }
}
