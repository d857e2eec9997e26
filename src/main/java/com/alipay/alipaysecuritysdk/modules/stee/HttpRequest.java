package com.alipay.alipaysecuritysdk.modules.stee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A POST to url: the parameters go into the query string, the body is sent as a form.
 */
public class HttpRequest {

    public String url;

    public byte[] body;

    public List<HttpHeader> headers = new ArrayList<HttpHeader>();

    public Map<String, String> parameters = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    @Override
    public String toString() {
        return "HttpRequest{url=" + url + ", parameters=" + parameters + ", headers=" + headers + "}";
    }
}
