/*
 * Receives offline and online recognition results, stores each in a shared FuseContext by decoder
 * type, and runs the filter chain until one picks a final result or stops processing. The chosen
 * result's NLU text is shaped by HybridSR.result_type, and a song name may be rewritten via
 * contact matching. The outcome goes to the HybridSRListener as code 206, or as failure 2070.
 * Filters that postpone a decision call back through onStatus, which re-enters the chain.
 * nextSessionID gates each entry point, dropping results from older or already delivered sessions.
 */
package com.eltanix.nlu.fuse;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.eltanix.nlu.HybridSR;
import com.eltanix.nlu.HybridSRListener;
import com.eltanix.nlu.anaylis.NLpHelper;
import com.eltanix.nlu.sr.IBaseSR;
import com.eltanix.nlu.sr.OnlineSocket;
import com.eltanix.nlu.sr.SRListener;
import com.eltanix.nlu.sr.SRResult;
import com.eltanix.nlu.utils.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 该模块负责对所有来源的语音识别结果进行二次处理
 * 核心组件：在其中接入各种类型的滤波器、将各种滤波器整合成完整的处理流程
 * 	对外的主要接口：构造函数、applyAdvanceSR、onStatus、onResult

 */
public class FuseResult implements SRListener, FilterListener{
	private static final String TAG="FuseResult_HybridSR_PASS";
	
	//二次处理结果的types:
	//处理成功
	public static final int FUSE_SUCCESS = 1;
	//处理取消
	public static final int FUSE_HANDLED = 2;
	//滤波器失效
	public static final int FUSE_PASS = 3;
	//云侧的自然语言处理URL
	private static final String URL="http://nlp.example:8080/NLPService/parser?userid=demo&key=YOUR_API_KEY";

	private Context context;
	private HybridSRListener listener;
	/**
	 * filterNum must match the number of filters the constructor installs; array order is the
	 * order in which filters run.
	 */
	private int filterNum = 3;
	private IFuseFilter[] filters = new IFuseFilter[filterNum];
	/**
	 * Results with a session id below this are dropped. applyAdvanceSR sets it to the new session,
	 * and each delivery sets it to that session plus one.
	 */
	private int nextSessionID = -1;
	private FuseContext fuseContext;

	private NLpHelper nlphelper;

	private OnlineListener onlineListener;
	public interface OnlineListener{
		/**
		 * 返回在线识别的结果
		 * @param type - 1 表示在线识别返回
		 * @param reason - 解码器的返回code
		 */
		void onSrOver(int type, int reason);
	}
	private Object deviceid = UUID.randomUUID().toString();
	
	/**
	 * 构造函数
	 */
	public FuseResult(Context context, HybridSRListener callback, int resultnum){

		// Filters run in this order: error handling, then the phone scene rule, then online-first.
		// Each gets this object as callback so a delayed filter can re-run fusion.
		int i=0;
		// 需要的二次处理插件
		filters[i++] = new CommonFuseFilter();
		filters[i++] = new SceneFuseFilter();
		filters[i++] = new OnlineFirstFuseFilter();

		this.context =  context;
		this.listener = callback;
		fuseContext = new FuseContext(resultnum);
		//遍历所有插件的成员变量FilterListener，以供这些接口调用
		for (i =0;i<filterNum;i++){
			if(filters[i] != null)
			filters[i].SetCallback(this);
		}
	}
	
	/**
	 * @param listener - 具体的onlineListener接口
	 */
	public void setOnlineListener(OnlineListener listener) {
		onlineListener = listener;
	}
	
	/**
	 * 判断本次识别中解码器是否需要跳过
	 * 
	 * @param sr - 解码器实例
	 * @param type - 用于区分本地离线解码器（0）和在线解码器（1）
	 * @param sceneid - 现用场景
	 * @param sessionid - 本次识别的sessionID
	 * @return 1表示跳过(BYPASS)，2表示通过(GOTHROUGH)
	 */
	public int applyAdvanceSR(IBaseSR sr, int type, String sceneid, int sessionid) {
		nextSessionID = sessionid;
		fuseContext.init();
		// Starting a session resets the context and moves the gate to this session. Returns 1 when
		// type equals the decoder's own type (0 or 1), or for an online decoder without network;
		// otherwise returns 2.
		if (type == 0 && sr.getType() == 0) return 1;
		if (type == 1 && sr.getType() == 1) return 1;
		if (sr.getType() == 1) {
			if (!NetUtils.checkNetwork(context)) {
				Log.d(TAG, "network is not avaliable  online CONST_SR_BYPASS");
				return 1;
			}
		}
		Log.d(TAG, "online and offline all CONST_SR_GOTHROUGH");
		return 2;
	}

	/**
	 * 提供给上层的调用接口
	 * 	将状态转发给上层监听器
	 */
	@Override
	public void onStatus(long uMsg, long wParam, String lParam) {
		// Forwards decoder status unchanged to the upper listener; nothing happens when no
		// listener is set.
		if (listener != null) {
			Log.d(TAG, ">>>>>>>>>>>>> send out  status uMsg=" + uMsg + " lParam:" + lParam);
			listener.onResult(uMsg,wParam,lParam);
		}
	}
	
	/**
	 * 调用各插件处理结果
	 * 	有插件处理成功时，把最终结果发给上层
	 */
	public void callFuseProcess(int sessionId) {
		IFuseFilter filter;
		int ret;
		//如果已经有了新的识别则不继续处理
		if (sessionId < nextSessionID) {
			Log.d(TAG,"callFuseProcess , we have got result["+nextSessionID +"], so drop this result["+sessionId+"]");
			return;
		}
		// FUSE_PASS moves on to the next filter. FUSE_SUCCESS delivers the result from the chosen
		// slot. FUSE_HANDLED stops without delivering. If every filter passes, nothing is sent.
		for (int i = 0; i < filterNum; i++) {
			filter = filters[i];
			if(filter == null) continue;
			ret = filter.Fuse(fuseContext);
			if (ret == FUSE_SUCCESS) {
				SRResult result = fuseContext.getFinal();
				if (listener != null)
				{
					// Only a result with non-empty text, non-null NLU text and error 0 is
					// delivered as 206; anything else goes out as 2070 with a retry prompt.
					if (result.getNluText() != null && result.getText() != null && !result.getText().isEmpty() && result.getError() == 0) {
						// json converts the XML NLU text to JSON, keeping the XML text if parsing
						// throws. plain replaces it with the raw text. cloud_json replaces it with
						// the cloud NLP reply, which may be null or a failure message.
						if (HybridSR.result_type.equals("json")) {
							try {
								JSONObject xmlJSONObj = XML.toJSONObject(result.getNluText());
								result.setNluText(xmlJSONObj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (HybridSR.result_type.equals("plain")) {
							result.setNluText(result.getText());
						} else if (HybridSR.result_type.equals("cloud_json")) {
							result.setNluText(getNLPJsonResult(result.getText()));
						}
						// The song name is the text between the first <song> and </song> tags. For
						// example, <song>abc</song> passes abc to contact matching with argument
						// 2, and every occurrence of abc is replaced if the match changed it.
						if (result.getNluText() != null && result.getNluText().contains("<song>")) {
							// 用联系人匹配修正歌名
							String song = result.getNluText().substring(result.getNluText().indexOf("<song>") + "<song>".length(), result.getNluText().indexOf("</song>"));
							String aftsong = OnlineSocket.contactMatch.update(song, 2);
							if (!song.equals(aftsong)) {
								result.setNluText(result.getNluText().replace(song, aftsong));
							}
						}
						Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>send out a Result"+ " type:"+ result.getDecoderType() + " text:" + result.getNluText());
						// cloud_json leaves the NLU text null when there is no network or the 200
						// response cannot be read; that case is sent as failure 2070.
						if (result.getNluText() == null) {
							Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>send out a Result_FAILED type" + result.getDecoderType());
							result.setNluText("没听清，请重说");
							listener.onResult(2070L, result.getSessionID(),result.getNluText());
						} else {
						// Every literal "null" substring is stripped from the delivered text.
						listener.onResult(206L, result.getSessionID(),result.getNluText().replace("null", ""));
						}
					}
					else
					{
						Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>send out a Result_FAILED type" + result.getDecoderType());
						result.setNluText("没听清，请重说");
						listener.onResult(2070L, result.getSessionID(),result.getNluText());
					}
				}
				// Moving the gate past this session drops any later decoder result or delayed
				// filter callback for it.
				nextSessionID = result.getSessionID() + 1;
				Log.d(TAG,"change sessionID to " + nextSessionID);
				return;
			}
			if(ret == FUSE_HANDLED) {
				Log.d(TAG,"fuse handled so break ,i="+i);
				return;
			}
		}
	}
	
	/**
	 * 调用结果处理过程，保存处理结果到fuseContext中的成员变量results[]
	 * 然后调用各插件处理
	 */
	@Override
	public void onResult(SRResult srResult) {

		Log.d("FuseResult_HybridSR_PASS_FUSE", "onResult=" + srResult.getText() + " type=" + srResult.getDecoderType() + " sessionID:" + srResult.getSessionID() + ",error:" + srResult.getError());
		//在线识别给一个解码器结束的callback
		if (srResult.getDecoderType() == 1) {
			onlineListener.onSrOver(1,srResult.getError());
		}	
		//两个解码器都需要对结果进行处理
		{
			if (srResult.getSessionID() < nextSessionID) {
				Log.d(TAG,"onResult, we have got result["+ nextSessionID +"], so drop this result["+srResult.getSessionID() +"]");
				return;
			}
			{
					// NLP本地文本化处理
					nLPProcess(srResult);
			}
			//保存结果
			fuseContext.setResult(srResult.getDecoderType(), srResult);
			Log.d(TAG,"will to callFuseProcess");
			callFuseProcess(srResult.getSessionID());
		}
	}
	
	/**
	 * 如果识别结果为NULL，但是文字还是有内容的，把相应内容考出来
	 */
	private int nLPProcess(SRResult srResult) {
		// Fills NLU text from raw text only when the decoder gave none; returns 0 in that case,
		// otherwise -1.
		int error = -1;
		if (srResult.getNluText() == null && srResult.getText() != null) {
			srResult.setNluText(srResult.getText());
			error = 0;
		}
		return error;
	}

	public void setNLP(NLpHelper nlphelper) {
		this.nlphelper = nlphelper;
	}

	@Override
	public void onStatus(int msgid, Bundle bundle, int sessionId) {
		Log.d("FuseResult_HybridSR_PASS_FUSE", "onStatus = " + msgid + " sessionId=" + sessionId);
		// Only FILTER_CALL_FUSE re-runs the chain, and only for a current session. For example, a
		// timer for session 4 firing after session 4 was delivered (gate 5) is dropped.
		if (msgid == FILTER_CALL_FUSE) {
			if (sessionId < nextSessionID) {
				Log.d(TAG," onStatus, we have got result["+ nextSessionID +"], so drop this result["+sessionId +"]");
			} 
			else
			{
				callFuseProcess(sessionId);
			}
		}
	}
	

	/**
	 * 云侧自然语音处理，用于语意理解处理服务
	 * 把文本组成JSON，POST给服务器的自然语言处理接口
	 */
	public String getNLPJsonResult(String para){
		// Returns null without network or when a 200 body cannot be read; returns "Cloud NLP
		// failed", plus the HTTP status when a response exists, on other failures; otherwise
		// returns the indented response body.
		if (!NetUtils.checkNetwork(context)) {
			return null;
		}
		
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter("charset", "UTF-8");
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Connect and read timeouts of 10 seconds each bound how long this blocking call can take.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		// POST回传输入文本方式
		HttpPost httpPost = new HttpPost(URL);
	    
		httpPost.addHeader("Content-Type", "application/json");
		httpPost.addHeader("Accept-Encoding","UTF-8");
		httpPost.addHeader("charset", "UTF-8");
		
		JSONObject json = new JSONObject();

	    try{
			// Every body field is fixed except time, which is the current millis, and text, which
			// is the recognized text passed in.
			json.put("id", "YOUR_CLIENT_ID");

			json.put("sessionId", "1");
					
			json.put("currentLocationAvailable", 0);
			json.put("province", "北京市");
			json.put("city", "北京市");
			json.put("district", "海淀区");
			
			json.put("time",System.currentTimeMillis()+"");
			json.put("location", "114.298659,30.566144");
			json.put("follow_up", "0");
			json.put("requestType", "audio");
			json.put("text", para);
			json.put("confidence", 1.0);
			json.put("batteryPercent", "0");
			json.put("powerSavingMode", "0");
			
			Log.d(TAG + "location=", " sendto NLP Server json="+ json.toString());
			// If building the body throws, the exception is printed and the POST is still sent
			// without an entity.
			StringEntity se=new StringEntity(json.toString(), HTTP.UTF_8);
			httpPost.setEntity(se);
			
	    }catch(JSONException e){
	    	e.printStackTrace();
        }catch(UnsupportedEncodingException e){
        	e.printStackTrace();
        }
		
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpPost);
		} catch (ClientProtocolException e3) {
			e3.printStackTrace();
		} catch (IOException e3) {
			e3.printStackTrace();
		}
		
		if(null != httpResponse && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)	{
			//response 200
			HttpEntity resEntity = httpResponse.getEntity();
			String strResult = "";
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(resEntity.getContent()));
				String l = "";
				// Lines are joined without their line breaks before formatting.
				while(true){
					l = br.readLine();
					if (l == null)
						break;
					strResult=strResult+l;
				}
				br.close();

				strResult = format(strResult);
				return strResult;

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down after reading the body, whether or not
				// reading succeeded.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		} else {
			//response is not 200
			String nlpresult = "Cloud NLP failed";
			if (httpResponse != null){
				Log.d(TAG,"httpResponse.getStatusLine().getStatusCode()="+httpResponse.getStatusLine().getStatusCode());
				nlpresult = nlpresult + " http status="+ String.valueOf(httpResponse.getStatusLine().getStatusCode());
			}else {
				Log.d(TAG,"httpResponse =null");
			}
			httpClient.getConnectionManager().shutdown();
			return nlpresult;
		}
	}

	/**
	 * 把NLP处理后返回的字符串做了缩进或者分行处理
	 */
	private static String format(String jsonStr) {
		// Adds a newline after each {, [ and comma, and before each } or ]. A line gets one tab
		// per nesting level, added when its first character is appended. Characters inside quoted
		// strings are handled the same way. For example, {"a":1,"b":[2]} becomes: {, tab "a":1,
		// tab "b":[, two tabs 2, tab ], }.
		int level = 0;
		StringBuffer jsonForMatStr = new StringBuffer();
		for(int i=0;i<jsonStr.length();i++){
			char c = jsonStr.charAt(i);
			if(level>0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length()-1)){
				jsonForMatStr.append(getLevelStr(level));
			}
			switch (c) {
				case '{':
				case '[':
					jsonForMatStr.append(c+"\n");
					level++;
					break;
				case ',':
					jsonForMatStr.append(c+"\n");
					break;
				case '}':
				case ']':
					jsonForMatStr.append("\n");
					level--;
					jsonForMatStr.append(getLevelStr(level));
					jsonForMatStr.append(c);
					break;
				default:
					jsonForMatStr.append(c);
				break;
			}
		}
		return jsonForMatStr.toString();
	}

	/**
	 * 用于上面方法的缩进
	 */
	private static String getLevelStr(int level){
		// Builds level tab characters; zero or a negative level gives an empty string.
		StringBuffer levelStr = new StringBuffer();
		for(int levelI = 0;levelI<level ; levelI++){
			levelStr.append("\t");
		}
		return levelStr.toString();
	}
}
