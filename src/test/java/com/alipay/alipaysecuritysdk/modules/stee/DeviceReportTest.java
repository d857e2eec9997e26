/*
 * Sends device data and config data through SdkUtils to a gateway stub on localhost. The stub is
 * started before each test and its URL is registered as the "alipayMaster" configuration in the
 * static GlobalConfig map. Each send runs through offMainThread on a single worker thread, and the
 * test waits for its result. The tests check the returned DeviceRpcResponse and the log written on
 * failure.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer gateway;

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the stub bind any free port; the URL is then built from the port actually
        // bound, with a trailing slash.
        gateway = GatewayStub.start(0);
        configure("alipayMaster", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
    }

    @After
    public void stopGateway() {
        gateway.stop(0);
    }

    /**
     * Replaces the entry for that name in GlobalConfig.configurations, which is static and so
     * outlives the test.
     */
    private static void configure(String name, String url) {
        Configuration config = new Configuration();
        config.gateway = url;
        GlobalConfig.configurations.put(name, config);
    }

    /**
     * A new executor per call, shut down in finally. An ExecutionException reaches the test still
     * wrapped.
     */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Copies the given entries into the request's dataMap, so later changes to the caller's map do
     * not affect a request already sent.
     */
    private DeviceRpcResponse send(String name, Map<String, String> data) throws Exception {
        DeviceRpcRequest request = new DeviceRpcRequest();
        request.dataMap.putAll(data);
        return offMainThread(() -> SdkUtils.sendDeviceData(context, name, request));
    }

    @Test
    public void deviceDataGetsAnApdid() throws Exception {
        Map<String, String> info = new DefaultDeviceInfoProvider().getSimpleDeviceInfo(context);
        DeviceRpcResponse first = send("alipayMaster", info);
        assertTrue(first.success);
        // The apdid is 64 characters. The same info gives the same apdid but a new apdidToken on
        // each call.
        assertEquals(64, first.apdid.length());
        DeviceRpcResponse again = send("alipayMaster", info);
        assertEquals(first.apdid, again.apdid);
        assertNotEquals(first.apdidToken, again.apdidToken);

        // Changing one entry such as AE10 changes the apdid; an empty map is answered with success
        // false.
        info.put("AE10", "another model");
        assertNotEquals(first.apdid, send("alipayMaster", info).apdid);
        info.clear();
        assertFalse(send("alipayMaster", info).success);
    }

    @Test
    public void configDataIsAccepted() throws Exception {
        DeviceConfigRequest request = new DeviceConfigRequest();
        // The edge switches JSON is sent as the single config entry, and the stub accepts it.
        request.dataMap.put("edge_switches", SdkUtils.getEdgeSwitchesJson());
        assertTrue(offMainThread(() -> SdkUtils.sendConfigData(context, "alipayMaster", request)).success);
    }

    @Test
    public void noGatewayGivesNull() throws Exception {
        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        configure("offline", "http://127.0.0.1:" + closedPort + "/");
        ShadowLog.clear();
        // A refused connection gives null rather than an exception, and the first log under
        // SEC_SDK-apdid says so.
        assertNull(send("offline", new DefaultDeviceInfoProvider().getSimpleDeviceInfo(context)));
        assertEquals("send device data error", ShadowLog.getLogsForTag("SEC_SDK-apdid").get(0).msg);
    }
}
