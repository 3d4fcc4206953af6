// Stand-in for RxHttp (not served): POST with the params as one JSON object.
package rxhttp.wrapper.param;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RxHttpJsonParam extends RxHttp<RxHttpJsonParam> {
    RxHttpJsonParam(String url) {
        super(url);
    }

    @Override
    Request.Builder request() {
        return new Request.Builder().url(url)
                .post(RequestBody.create(JSON.toJSONString(params), MediaType.get("application/json; charset=utf-8")));
    }
}
