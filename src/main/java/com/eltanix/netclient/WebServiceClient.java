/*
 * Fetches news, stock and weather data as JSON over HTTP GET, and uploads a file as a multipart
 * POST, for the speech components. Each query builds an "apikey...&device_id=<mac>&..." string,
 * encrypts it with RSAUtils, and passes it to getContent. getContent resolves the server host once
 * into a shared static address, then requests the IP literal. postContent streams an ArgBuilder
 * form-part header, the raw file bytes and a closing boundary as one body. The device MAC from
 * getMac is cached in static state and reused by both paths.
 */
package com.eltanix.netclient;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.eltanix.nlu.HybridSR;
import com.eltanix.nlu.sr.SharedConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class WebServiceClient {
	private static String dataSourceServer = "http://api.service.example/QianYuSrv/";
	
	private static String uploadServer = "http://api.service.example/QianYuSrv/uploader?aaa=1";
	
	/**
	 * Prefix of every query string; getMac's result is appended directly after "device_id=".
	 */
	private static String id = "apikey=YOUR_API_KEY&device_id=";
	
	private static String projectName = SharedConstants.VALUE_PARAM_ELTANIX_APP_ID;
	
	private static String appID = SharedConstants.VALUE_PARAM_ELTANIX_APP_ID;
	
	/**
	 * Cached only after a real MAC is read; stays null while the fallback is in use.
	 */
	private static String mac;
	
	/**
	 * Shared by all getContent calls: resolved on the first call and never cleared afterwards, so
	 * a later change in the host's IP is not picked up.
	 */
	private static InetAddress address;
	
	/**
	 * Installed only on getContent's client. It stops at the third execution and retries a dropped
	 * response. It gives up on an SSL handshake failure. For other IO errors it retries requests
	 * without a body (such as HttpGet) and not ones that enclose an entity.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// Do not retry if over max retry count
			if (executionCount >= 3) {
				return false;
			}
			// Retry if the server dropped connection on us
			if (exception instanceof NoHttpResponseException) {
				return true;
			}
			// Do not retry on SSL handshake exception
			if (exception instanceof SSLHandshakeException) {
				return false;
			}
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
			if (!idempotent) {
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Null or empty names are ignored, so the current value (initially the shared app ID constant)
	 * is kept; the value is sent as the "projectName" upload header.
	 */
	public static void setProjectName(String n) {
		if (n != null && !n.isEmpty()) {
			projectName = n;
		}
	}
	
	/**
	 * Same null/empty guard; the value becomes the aId field of the upload's form header.
	 */
	public static void setAPPID(String appid) {
		if (appid != null && !appid.isEmpty()) {
			appID = appid;
		}
	}
	
	/**
	 * Tries the application context, then WifiManager, then its connection info, then the MAC, and
	 * returns the fixed fallback as soon as any step yields null or throws.
	 */
	public static String getMac() {
		if (mac != null) {
			return mac;
		}
		// The fallback is returned but not cached, so a later call can still pick up the real address
		String defaultMac = "00:11:22:33:44:55";
		try {
			if (HybridSR.context == null) {
				return defaultMac;
			}
			
			WifiManager wm = (WifiManager)HybridSR.context.getSystemService(Context.WIFI_SERVICE);
			if (wm == null) {
				return defaultMac;
			}
			
			WifiInfo wifiInfo = wm.getConnectionInfo();
			if (wifiInfo == null) {
				return defaultMac;
			}
			
			String macAddr = wifiInfo.getMacAddress();
			if (macAddr == null) {
				return defaultMac;
			}
			
			// Caching here means the system service is queried at most until the first success.
			mac = macAddr;
			return mac;
		} catch (Throwable t) {
			return defaultMac;
		}
	}
	
	/**
	 * 
	 * @param timeOutInSeconds
	 * @return [0] 数据响应内容，原始的json格式数据
	 * 		   [1] 数据序列号，由于是异步的请求，所以将序列号也向上传递，用以确定时序关系
	 */
	public static String[] getNews(int timeOutInSeconds, int sequence) {
		// Unlike the stock and weather calls, an encryption or request exception here is logged
		// and null is returned explicitly.
		String raw = id + getMac() + "&title=热门新闻";
		String[] content = null;
		try {
			String ciphertext = RSAUtils.encodeByPublicKey(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE" +
					"7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om" +
					"+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO" +
					"3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", raw);
			
			content = getContent(dataSourceServer + "news?args=" + ciphertext 
					, timeOutInSeconds, sequence);
			
			return content;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns null if encryption throws. Otherwise it returns getContent's result, which is itself
	 * null only when the host cannot be resolved.
	 */
	public static String[] getStockInfo(String name, int timeOutInSeconds, int sequence) {
		String raw = id + getMac() + "&name=" + name;
		String[] content = null;
		try {
			String ciphertext = RSAUtils.encodeByPublicKey(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE" +
					"7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om" +
					"+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO" +
					"3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", raw);
			
			content = getContent(dataSourceServer + "stock?args=" + ciphertext
					, timeOutInSeconds, sequence);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;	
	}
	
	/**
	 * The city name is appended unescaped into the plaintext before encryption, so any '&' in it
	 * adds an extra field to the query.
	 */
	public static String[] getWeatherInfo(String cityName, int timeOutInSeconds, int sequence) {
		String raw = id + getMac() + "&city=" + cityName;
		String[] content = null;
		try {
			String ciphertext = RSAUtils.encodeByPublicKey(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE" +
					"7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om" +
					"+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO" +
					"3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", raw);
			
			content = getContent(dataSourceServer + "weather?args=" + ciphertext
					, timeOutInSeconds, sequence);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * Returns null only if the host never resolves. Otherwise it returns {body, sequence}, where
	 * body is the response text for HTTP 200 and "" for any other status or exception.
	 */
	private static String[] getContent(String url, int timeOutInSeconds, int sequence) {
		
		// DNS runs on a ThreadPool worker while this thread waits on a local lock. The wait ends
		// on notify or after 5000 ms, and address is checked afterwards either way.
		if (address == null) {
			final String requestUri = url;
			final Object lock = new Object();
			// Resolve the host once on a worker thread, waiting at most 5 seconds
			ThreadPool.run(new Runnable() {				
				@Override
				public void run() {
					try {
						String domain = requestUri.substring(7);
						if (domain.indexOf("/") > 0) {
							domain = domain.substring(0, domain.indexOf("/"));
						}
						WebServiceClient.address = InetAddress.getByName(domain);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} finally {
						// Notifying in finally wakes the waiting caller even when resolution
						// fails, so it does not always sit out the full 5 seconds.
						synchronized (lock) {
							lock.notify();
						}
					}
				}
			});
			
			synchronized (lock) {
				try {
					lock.wait(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
			
			if (address == null) {
				return null;
			}
		}
		// The request then goes to the IP literal, and the Host header carries that IP rather than
		// the name.
		url = url.replace("api.service.example", address.getHostAddress());
		
		String jsonData = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The timeout is split evenly between connecting and reading: timeOutInSeconds 10 gives
		// 5000 ms for each.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOutInSeconds * 1000 / 2);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOutInSeconds * 1000 / 2);
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
		httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,false);
		
		httpClient.setHttpRequestRetryHandler(requestRetryHandler);
		
	    HttpGet request = new HttpGet(url);  
        try {
            HttpResponse response = httpClient.execute(request);  
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	jsonData = EntityUtils.toString(response.getEntity(),"utf-8");
            }			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A fresh client is built per call, so its connection manager is shut down here to
			// release sockets whatever the outcome.
			httpClient.getConnectionManager().shutdown();
		}
		// The sequence is returned as text next to the body so an asynchronous caller can order
		// replies.
		return new String[]{jsonData, "" + sequence};
	}
	
	/**
	 * Returns true only when the server answers HTTP 200. Encryption failure, a missing file or
	 * any request exception returns false.
	 */
	public static boolean postContent(String filename) {
		String key = null;
		try {
			// The apikey header value is the encrypted "key-<current millis>" string, so it
			// differs on every upload.
			key = RSAUtils.encodeByPublicKey(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE" +
					"7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om" +
					"+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO" +
					"3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB",
					"YOUR_API_KEY-" + System.currentTimeMillis());
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}
		
		// 设置数据边界
		String boundaryStr = "----------V2ymHFg03ehbqgZCaKO6jy";
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(uploadServer); 
		
		httppost.addHeader("Connection", "Keep-Alive");
		// The body's part header starts with "--" plus this boundary, and endStr closes the body
		// with the same boundary plus "--"; all three must match.
		httppost.addHeader("Content-Type", "multipart/form-data;boundary=" + boundaryStr);
		httppost.addHeader("apikey", key);
		httppost.addHeader("projectName", WebServiceClient.projectName);
		
		// Only these five fields are set; every other part-header field keeps ArgBuilder's
		// default.
		String paramStr = ArgBuilder.create()
				.setFilename(filename)
				.setOpcode("upload_zht_data")
				.setuId(WebServiceClient.getMac())
				.setContentId("v1.1.8")
				.setaId(WebServiceClient.appID)
				.build();
		
		// 最后必须加结尾的边界
		String endStr = "\r\n--" + boundaryStr + "--\r\n";
		
		// getBytes() uses the platform default charset, which decides how non-ASCII file names
		// appear in the header.
		InputStream paramStream = new ByteArrayInputStream(paramStr.getBytes());  // 换行符不可少
		InputStream fileStream;
		try {
			fileStream = new FileInputStream(new File(filename));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		InputStream endStream = new ByteArrayInputStream(endStr.getBytes());   // 换行符不可少
		// Chaining the streams sends header, file and trailer in order without loading the file
		// into memory.
		SequenceInputStream sisTemp = new SequenceInputStream(paramStream, fileStream);
		SequenceInputStream sis = new SequenceInputStream(sisTemp, endStream);
		
		// 利用SequenceInputStream产生最后的字节流
		InputStreamEntity inputStreamEntity = new InputStreamEntity(sis, -1);
		// The entity length of -1 marks the size as unknown, so HttpClient does not need the file
		// length up front.
		httppost.setEntity(inputStreamEntity);
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the file stream needs closing; the other two streams wrap in-memory byte
			// arrays.
			try {
				fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpclient.getConnectionManager().shutdown();
		}
		return false;		
	}
	
	/**
	 * Builds the header of the single multipart form part: the boundary delimiter line, one
	 * Content-Disposition line with seventeen quoted fields, then the blank line that separates it
	 * from the file bytes.
	 */
	private static class ArgBuilder {
		/**
		 * The seventeen %s slots are filled positionally by build(), so adding a field means
		 * changing both this string and that argument list in the same order.
		 */
		private static final String format = 
				"------------V2ymHFg03ehbqgZCaKO6jy\r\n"
				+ "Content-Disposition: form-data;name=\"%s\";opcode=\"%s\";sessionid=\"%s\";filename=\"%s\";"
				+ "type=\"%s\";time=\"%s\";reqid=\"%s\";latitude=\"%s\";location=\"%s\";language=\"%s\";"
				+ "uId=\"%s\";kId=\"%s\";aId=\"%s\";engineid=\"%s\";grammarname=\"%s\";"
				+ "contentId=\"%s\";srsr=\"%s\";\r\n\r\n";
		
		private String name = "file";
		private String opcode = "upload_audio_file";
		private String sessionid = "1";
		private String filename = "aaa.txt";
		private String type = "audio";
		/**
		 * The timestamp is taken when the builder is created, not when build() runs.
		 */
		private String time = System.currentTimeMillis()+"";
		private String repid = "1";
		private String latitude = "0";
		private String location = "0";
		private String language = "chinese";
		private String uId = "1";
		private String kId = "1";
		private String aId = SharedConstants.VALUE_PARAM_ELTANIX_APP_ID;
		private String engineid = "1";
		private String grammarname = "1";
		private String contentId = "1";
		private String srsr = "1";
		
		public static ArgBuilder create() {
			return new ArgBuilder();
		}
		
		private static final String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
		
		/**
		 * Arguments must follow the format's slot order; repid fills the reqid slot.
		 */
		public String build() {
			return String.format(format, name, opcode, sessionid, filename, type, time, repid, 
					latitude, location, language, uId, kId, aId, engineid, grammarname, contentId, srsr);
		}

		public ArgBuilder setName(String name) {
			this.name = name;
			return this;
		}

		public ArgBuilder setOpcode(String opcode) {
			this.opcode = opcode;
			return this;
		}

		public ArgBuilder setSessionid(String sessionid) {
			this.sessionid = sessionid;
			return this;
		}

		public ArgBuilder setFilename(String filename) {
			this.filename = filename;
			return this;
		}

		public ArgBuilder setType(String type) {
			this.type = type;
			return this;
		}

		/**
		 * The value is written into the form header under the name reqid.
		 */
		public ArgBuilder setRepid(String repid) {
			this.repid = repid;
			return this;
		}

		public ArgBuilder setLatitude(String latitude) {
			this.latitude = latitude;
			return this;
		}

		public ArgBuilder setLocation(String location) {
			this.location = location;
			return this;
		}

		public ArgBuilder setLanguage(String language) {
			this.language = language;
			return this;
		}

		public ArgBuilder setuId(String uId) {
			this.uId = uId;
			return this;
		}

		public ArgBuilder setkId(String kId) {
			this.kId = kId;
			return this;
		}

		public ArgBuilder setaId(String aId) {
			this.aId = aId;
			return this;
		}

		public ArgBuilder setEngineid(String engineid) {
			this.engineid = engineid;
			return this;
		}

		public ArgBuilder setGrammarname(String grammarname) {
			this.grammarname = grammarname;
			return this;
		}

		public ArgBuilder setContentId(String contentId) {
			this.contentId = contentId;
			return this;
		}

		public ArgBuilder setSrsr(String srsr) {
			this.srsr = srsr;
			return this;
		}
	}

}
