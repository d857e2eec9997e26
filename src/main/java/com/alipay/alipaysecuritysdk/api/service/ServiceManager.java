package com.alipay.alipaysecuritysdk.api.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    public static final String TYPE_SERVICE_RPC = "rpc";

    private static final Map<String, RPCService> rpcServices = new HashMap<String, RPCService>();

    /**
     * The RPC service of a configuration name, made on first request and kept; null for another
     * type.
     */
    public static synchronized Object getService(String name, String type) {
        if (!TYPE_SERVICE_RPC.equals(type)) {
            return null;
        }
        RPCService service = rpcServices.get(name);
        if (service == null) {
            service = new GatewayRpcService();
            rpcServices.put(name, service);
        }
        return service;
    }
}
