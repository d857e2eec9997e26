/*
 * Holds the six strings stored for one device profile. The constructor sets them in the order its
 * parameters list them, and every field stays public and can be changed afterwards.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

/**
 * The device profile stored for an apdid key.
 */
public class ApdidModel {

    public String apdid;
    public String deviceInfoHash;
    public String timestamp;
    public String tid;
    public String utdid;
    public String apdidToken;

    public ApdidModel(String apdid, String deviceInfoHash, String timestamp, String tid, String utdid, String apdidToken) {
        this.apdid = apdid;
        this.deviceInfoHash = deviceInfoHash;
        this.timestamp = timestamp;
        this.tid = tid;
        this.utdid = utdid;
        this.apdidToken = apdidToken;
    }
}
