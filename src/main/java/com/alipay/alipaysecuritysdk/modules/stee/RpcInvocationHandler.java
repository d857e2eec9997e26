/*
 * Dynamic-proxy handler that turns a call on a service interface into an RPC. It reads the
 * operation type from the RpcOperation annotation, takes a fresh id from the caller's counter,
 * sends the call through RpcCaller.call, and decodes the bytes into the method's generic return
 * type.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class RpcInvocationHandler implements InvocationHandler {
    public Class<?> serviceType;
    public RpcCaller caller;

    public RpcInvocationHandler(RpcServiceConfig config, Class<?> serviceType, RpcCaller caller) {
        this.serviceType = serviceType;
        this.caller = caller;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] params) throws RpcException {

        // RpcCaller waits for the HTTP response, so main-thread calls are refused before any work
        // is done.
        boolean inMainThread = Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
        if (inMainThread) {
            throw new IllegalThreadStateException("can't in main thread call rpc .");
        }

        String opType = null;
        boolean noResult;
        Type returnType;

        RpcOperation opAno = method.getAnnotation(RpcOperation.class);
        noResult = method.getAnnotation(RpcNoResult.class) != null;

        returnType = method.getGenericReturnType();

        // Clear response holder
        RpcCaller.resultHolder.set(null);
        RpcCaller.paramsHolder.set(null);
        if (opType == null) {
            if (opAno != null) {
                opType = opAno.value();
            } else {
                throw new IllegalStateException("OperationType must be set.");
            }
        }

        int id = caller.idCounter.incrementAndGet();
        Object ret;
        try {
            byte[] response = caller.call(method, params, opType, id, noResult);
            ret = new ResponseDecoder(returnType, response).decode();
            // For void methods nothing is stored, so the holder cleared above makes the call
            // return null.
            if (returnType != Void.TYPE) {
                RpcCaller.resultHolder.set(ret);
            }
        } catch (RpcException e) {
            throw e;
        }
        return RpcCaller.resultHolder.get();
    }

}
