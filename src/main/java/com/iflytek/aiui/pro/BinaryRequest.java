/*
 * Assembles a binary platform request and the parts of its HTTP exchange. buildPacket joins four
 * sections in fixed order: header, platform section (signature, version, platform info), raw
 * payload and encrypted payload. Variable-length fields carry a two-byte big-endian length from
 * lengthPrefix. getBody prefers rawBody, then the packet, then encoded auth parameters. buildUrl
 * appends auth parameters only when a packet can be built. A packet needs both a Context and an
 * SdkInfo, so an instance made with the no-arg constructor never yields one.
 */
package com.iflytek.aiui.pro;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 对平台Binary请求进行封装
 */
public class BinaryRequest {
	public int connectTimeout = 20000;
	public int readTimeout = 20000;
	public Proxy proxy = null;
	/**
	 * Written into the platform section through getVersion, which subclasses may override.
	 */
	private String version = "2.1";
	String url = "";
	private byte[] rawBody = null;
    Map<String, String> params = null;
    /**
     * Starts empty on purpose: an empty map makes getAuthParams generate signed parameters, while
     * a map given to setAuthParams is used as is.
     */
    Map<String, String> authParams = new HashMap<String, String>();
    String platformInfo = "";
    protected Context appContext;
    protected SdkInfo sdkInfo;

    /**
     * Only tested for null: while it is null, the raw payload section is the single byte 0 even if
     * payloadBytes is set.
     */
    byte[] keyBytes;
    byte[] payloadBytes;

    public BinaryRequest() {
    }
    
    public BinaryRequest(Context context, SdkInfo sdkInfo) {
        appContext = context;
        this.sdkInfo = sdkInfo;
    }
    
    /**
     * Encode payloadBytes unencrypted, only if keyBytes is set
     */
    private byte[] encodeRawPayload() {
        // The lone 0 byte stands in for an absent section, so the packet keeps its four-section
        // order.
        byte[] ret = new byte[] { 0 };
        if (null == keyBytes) {
            return ret;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            os.write(new byte[] { 1 }); // type
            // If keyBytes is set but payloadBytes is null, lengthPrefix throws, the catch logs it
            // and the section falls back to {0}.
            os.write(lengthPrefix(payloadBytes)); // lengthHigh & lengthLow
            os.write(payloadBytes); // content
            ret = os.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Encrypt payloadBytes
     */
    private byte[] encodeEncryptedPayload() {
        byte[] ret = new byte[] { 0 };
        if (null == payloadBytes) {
            return ret;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            // The layout matches the raw section (tag 1, length, content), but the content is the
            // encrypted bytes; an encryption failure leaves the {0} fallback.
            byte[] encryptBytes = CryptoUtil.encrypt(appContext, payloadBytes);
            os.write(new byte[] { 1 }); // type
            os.write(lengthPrefix(encryptBytes)); // lengthHigh & lengthLow
            os.write(encryptBytes); // content
            ret = os.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取参数
     */
    public Map<String, String> getParams() {
        return params;
    }

    public final void setConnectTimeout(int connectTimeout){
    	this.connectTimeout = connectTimeout;
    }
    
    
    /**
     * 设置服务器地址（host）
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    public final void setProxy(Proxy proxy){
    	this.proxy = proxy;
    }
    
    /**
     * 设置请求参数信息
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 设置原始body内容
     */
    public void setRawBody(byte[] raw) {
        this.rawBody = raw;
    }

	public String getUrl() {
        return url;
    }

    public final void setReadTimeout(int readTimeout){
    	this.readTimeout = readTimeout;
    }
    
    /**
     * 设置鉴权参数
     */
    public void setAuthParams(Map<String, String> authParams) {
        this.authParams = authParams;
    }

    /**
     * 字节流长度转化：高字节 + 低字节
     */
    protected byte[] lengthPrefix(byte[] bytes) {
        int length = bytes.length;
        byte[] out = new byte[2];
        // Splits the length into high and low bytes, so 300 becomes 1 and 44; only lengths up to
        // 65535 survive exactly, because higher bits are lost in the byte casts.
        out[0] = (byte) (length / 256);
        out[1] = (byte) (length % 256);
        return out;
    }

    /**
     * 设置平台信息
     */
    public void setPlatformInfo(String v) {
        this.platformInfo = v;
    }
    
    /**
     * 设置用于编码的原始数据
     */
    public void setPayloadBytes(byte[] b) {
        // Cloning means later changes to the caller's array do not alter the payload; a null
        // argument throws.
        payloadBytes = (byte[]) b.clone();
    }
    
    /**
     * 设置版本号
     */
    public void setVersion(String v) {
        this.version = v;
    }
    
    /**
     * CloudPlatform服务器的连接Url，参数都已经签名。以便在HTTP协议中使用GET命令时能够直接生效。
     */
    String buildUrl() {
        // The packet is built only to test that it is non-empty; a missing context or sdkInfo, or
        // any failure while building, returns the bare URL.
        byte[] packet = buildPacket();

        if (null == packet || 0 == packet.length) {
            return getUrl();
        }

        // Returns null only when the field was set to null, or when it is empty and no context is
        // present; in both cases the bare URL is returned.
        Map<String, String> authParams = getAuthParams();

        if (null == authParams) {
            return getUrl();
        }

        String authParamsString = QueryEncoder.encode(authParams);

        StringBuffer ret = new StringBuffer();

        ret.append(getUrl()).append("?").append(authParamsString);

        return ret.toString();
    }

    /**
     * 请求的body内容，用于HTTP协议中的POST命令。
     */
    byte[] getBody() {
        byte[] ret = null;

        // A non-empty rawBody wins over everything else and is returned without any encoding.
        if (null != rawBody && rawBody.length > 0) {
            return rawBody;
        }

        ret = buildPacket();

        if (null != ret && ret.length > 0) {
            return ret;
        }

        // Reached only when no packet could be built; if the encoded auth string is empty, the
        // null or empty packet is returned.
        Map<String, String> authParams = getAuthParams();
        String authParamsString = QueryEncoder.encode(authParams);

        if (TextUtils.isEmpty(authParamsString)) {
            return ret;
        }

        ret = EncodeUtil.toBytes(authParamsString);

        return ret;
    }

    /**
     * 获取鉴权参数
     */
    public Map<String, String> getAuthParams() {
        // A null or non-empty map is returned unchanged. The generated map is never stored, so
        // each call (buildUrl and getBody alike) gets a fresh timestamp and signature.
        if (null == authParams || !authParams.isEmpty()) {
            return authParams;
        }

        if (null == appContext) {
            return null;
        }

        String key = AppInfoUtil.getAppKey(appContext);
        String ts = CryptoUtil.generateTimestamp();
        // The signature covers the timestamp and the string "key=" followed by the app key.
        String sigContent = CryptoUtil.sign(appContext, ts, "key=" + key);

        Map<String, String> ret = new HashMap<String, String>();
        ret.put("ts", ts);
        ret.put("key", key);
        ret.put("scode", sigContent);

        return ret;
    }

    /**
     * 编码请求参数
     */
    public byte[] buildPacket() {
        byte[] ret = null;

        // Both are needed: the platform section reads sdkInfo, and the signature and encryption
        // read appContext.
        if (null == appContext || null == sdkInfo) {
            return ret;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            // If any section throws, the catch leaves ret null, which callers treat the same as no
            // packet.
            os.write(buildHeader()); // header
            os.write(buildPlatformSection()); // platformSection
            os.write(encodeRawPayload());
            os.write(encodeEncryptedPayload());
            ret = os.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 构造Binary协议头
     */
    protected byte[] buildHeader() {
        byte[] ret = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        
        try {
        	// The magic string is followed by major version 1 and minor version 0.
        	os.write(EncodeUtil.toBytes("PANDORA$")); // magic
        	os.write(new byte[] { 0x01 }); // MajorVersion
        	os.write(new byte[] { 0x00 }); // MinorVersion
        	ret = os.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * 构造平台信息编码
     */
    protected byte[] buildPlatformSection() {
        byte[] ret = new byte[] { 0 };
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            // A failure here, including a null signature reaching lengthPrefix, leaves the {0}
            // fallback for the whole section.
            byte[] sig = CryptoUtil.getSignature(appContext);
            byte[] sigsize = lengthPrefix(sig);
			byte[] versionBytes;
			byte[] platforminfoBytes;
			
			os.write(new byte[] { 3 }); //platform
            os.write(sigsize); //sigkeyLength
            os.write(sig); //sigkey

            versionBytes = EncodeUtil.toBytes(getVersion());
            if (null != versionBytes && versionBytes.length > 0) {
            	os.write(lengthPrefix(versionBytes)); //versionLength 
            	os.write(versionBytes); //version
            } else {
            	// An empty version is still written as the length 00 00, so the field is always
            	// present.
            	os.write(new byte[] { 0x00, 0x00 }); //versionLength = 0
            }
            
            if (TextUtils.isEmpty(platformInfo)) {
                // The default is stored in the field, so later calls reuse it even if sdkInfo
                // changes; null values appear as "null" in the formatted text.
                platformInfo = String.format(
                        "platform=Android&sdkversion=%s&product=%s", 
                        sdkInfo.sdkVersion, sdkInfo.product);
            }

            platforminfoBytes = EncodeUtil.toBytes(platformInfo);
            if (null != platforminfoBytes && platforminfoBytes.length > 0) {
            	os.write(lengthPrefix(platforminfoBytes)); //platformInfoLength
            	os.write(platforminfoBytes); //platformInfo
            } else {
            	os.write(new byte[] { 0x00, 0x00 }); //platformInfoLength
            }

            ret = os.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 版本号
     */
    protected String getVersion() {
        return version;
    }
}
