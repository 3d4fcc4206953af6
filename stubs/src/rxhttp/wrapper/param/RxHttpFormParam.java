// Stand-in for RxHttp (not served): POST as url-encoded form, or multipart when a file is added.
package rxhttp.wrapper.param;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RxHttpFormParam extends RxHttp<RxHttpFormParam> {
    private final Map<String, File> files = new LinkedHashMap<>();

    RxHttpFormParam(String url) {
        super(url);
    }

    public RxHttpFormParam add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RxHttpFormParam addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    Request.Builder request() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet())
                f.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            body = f.build();
        } else {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet())
                m.addFormDataPart(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            // Every file part is sent as application/octet-stream, whereas RxHttp guesses the type
            // from the file name.
            for (Map.Entry<String, File> e : files.entrySet())
                m.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(e.getValue(), MediaType.get("application/octet-stream")));
            body = m.build();
        }
        return new Request.Builder().url(url).post(body);
    }
}
