/*
 * Performs one blocking RPC over HTTP. It serializes the call arguments and this thread's extra
 * parameters into a form-encoded body, posts it to the configured endpoint through a shared
 * dispatcher, and returns the raw response bytes. Failures while building the request or waiting
 * for the response become an RpcException with a numeric code. The two thread-locals carry state
 * to and from RpcInvocationHandler: paramsHolder supplies extra parameters for the next call, and
 * resultHolder keeps the decoded result for the handler to return.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class RpcCaller {

    public static final ThreadLocal<Object> resultHolder = new ThreadLocal<Object>();

    public static final ThreadLocal<Map<String, Object>> paramsHolder = new ThreadLocal<Map<String, Object>>();

    /**
     * Source of request ids; RpcInvocationHandler increments it once per call, so the ids from one
     * caller start at 1 and do not repeat.
     */
    public AtomicInteger idCounter;

    public RpcConfig config;

    public RpcCaller(RpcConfig config) {
        this.config = config;
        this.idCounter = new AtomicInteger();

    }

    public final byte[] call(Method method, Object[] params, String operationType, int id,
                             boolean noResult) throws RpcException {

        // Extra parameters set on this thread before the call; stays null if none were set.
        Map<String, Object> extParam = null;
        if (paramsHolder.get() != null) {
            extParam = paramsHolder.get();
        }

        byte[] postParams;

        try {
            // Parameters to JSON
            Map<String, String> param = new HashMap<String, String>();
            String extString;
            extString = SdkUtils.toJson(extParam);
            String json;
            // A call with no arguments sends an empty JSON array instead of null.
            if (params == null) {
                json = "[]";
            } else {
            	
                json = SdkUtils.toJson(params);
            }

            param.put("extParam", extString);
            param.put("operationType", operationType);
            param.put("id", id + "");
            param.put("requestData", json);
            // Post form
            json = SdkUtils.buildUrlQuery(param);
            Log.i("JsonSerializer", "request length = " + json.length());
            postParams = json.getBytes();
        } catch (Exception e) {
            // Any failure while building the body is reported as code 9, with the arguments and
            // the cause's message.
            throw new RpcException(Integer.valueOf(9), "request  =" + params + ":" + (e == null ? ""
                    : e.getMessage()), e);
        }

        // Request
        RpcEnvironment env = (RpcEnvironment) this.config.serviceConfig;
        // serviceConfig must be an RpcEnvironment, because its endpoint supplies the URL and the
        // extra headers.
        HttpRequest request = new HttpRequest(env.endpoint.url);
        request.body = postParams;
        request.addParameter("id", String.valueOf(id));
        request.addParameter("operationType", operationType);
        request.addParameter("gzip", String.valueOf(false));
        // Each request gets a fresh random UUID header, added before the endpoint's own headers.
        HttpHeader header = new HttpHeader("uuid", UUID.randomUUID().toString());
        request.headers.add(header);

        List<HttpHeader> headers = env.endpoint.headers;
        if (headers != null && !headers.isEmpty()) {
            for (HttpHeader endpointHeader : headers) {
                request.headers.add(endpointHeader);
            }
        }

        Log.i("HttpCaller", "threadid = " + Thread.currentThread().getId() + "; " + request.toString());

        HttpResponse response;
        try {
            Context applicationContext = env.contextHolder.context.getApplicationContext();
            // Lazily create the shared dispatcher
            HttpDispatcher dispatcher = HttpDispatcher.instance;
            // The dispatcher is created once and shared. The second read under the class lock
            // stops two threads that both saw null from each building one, and it is built with
            // the application context.
            if (dispatcher == null) {
                synchronized (HttpDispatcher.class) {
                    dispatcher = HttpDispatcher.instance;
                    if (dispatcher == null) {
                        HttpDispatcher.instance = dispatcher = new HttpDispatcher(applicationContext);
                    }
                }
            }
            // get() blocks this thread until the dispatcher completes the request, which is why
            // the handler refuses calls from the main thread.
            response = dispatcher.submit(request).get();
            if (response == null) {
            	throw new RpcException(Integer.valueOf(9), "response is null");
            }
        } catch (InterruptedException e) {
            // Interruption and cancellation are both reported as code 13.
            throw new RpcException(Integer.valueOf(13), "", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof RpcFailure) {
                int error = ((RpcFailure) cause).code;
                // Failure codes are remapped before rethrowing: 1 to 7 each shift up by one, 8
                // becomes 15 and 9 becomes 16. Any other code, such as 12, passes through
                // unchanged.
                switch (error) {
                    case 1:
                        error = 2;
                        break;
                    case 2:
                        error = 3;
                        break;
                    case 3:
                        error = 4;
                        break;
                    case 4:
                        error = 5;
                        break;
                    case 5:
                        error = 6;
                        break;
                    case 6:
                        error = 7;
                        break;
                    case 7:
                        error = 8;
                        break;
                    case 8:
                        error = 15;
                        break;
                    case 9:
                        error = 16;
                        break;
                    default:
                        break;
                }
                throw new RpcException(Integer.valueOf(error), ((RpcFailure) cause).message);
            } else {
                // Any execution failure that is not an RpcFailure is reported as code 9.
                throw new RpcException(Integer.valueOf(9), "", e);
            }
        } catch (CancellationException e) {
            throw new RpcException(Integer.valueOf(13), "", e);
        }

        // Process result
        paramsHolder.set(null);
        return response.body;
    }
}
