/*
 * Turns a map of NLU result fields into an XML reply string. The reply is assembled from static
 * string fields: mapToXml resets them and fills rawtext and focus, makeXMLByFocus picks a branch
 * by the focus value and overwrites operation and slots (sometimes through the parse*ForMap
 * helpers), and finishXML joins every piece in a fixed order. Because the pieces live in static
 * fields shared by all calls, each call relies on mapToXml resetting them first, and concurrent
 * calls would write to the same fields.
 */
package com.eltanix.nlu.utils;

import android.text.TextUtils;
import android.util.Log;

import com.eltanix.nlu.anaylis.ChineseFingureUtils;

import java.util.Map;

public class Map2XML {
	private static final String TAG = "Map2XML_HiSpeech";
	private static final String prolog = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
	private static final String root_start = "<eltanix>\n";
	private static final String root_end = "</pachira>\n";
	private static final String status = "<status> 0 </status>";
	private static final String version = "<version> 0.1 </version>";
	/**
	 * The fields from here down are rewritten on every call, while the final constants above are
	 * appended unchanged.
	 */
	private static String rawtext = "<rawtext>  </rawtext>";
	private static String focus = "<focus>  </focus>";
	private static String operation = "<operation>  </operation>";
	private static String slots = "<slots>  </slots>";
	private static String message = "<message> ok </message>";
	private static String dt = "<dt> 0 </dt>";

	/**
	 * Entry point; it always returns a complete document, even for a null map or a missing focus,
	 * in which case the message element says error.
	 */
	public static String mapToXml(Map<String, String> map) {
		Log.d(TAG, "map= " + map);
		// Resetting is required because otherwise values from the previous call would leak into
		// this one; the operation and slots defaults end in a newline since finishXML appends them
		// without wrapper.
		rawtext = "<rawtext>  </rawtext>";
		focus = "<focus>  </focus>";
		operation = "<operation>  </operation>\n";
		slots = "<slots>  </slots>\n";
		// The message starts as error and only becomes ok once a non-empty focus is found below.
		message = "<message> error </message>";
		// Example: decoderType "1" yields <dt>1</dt>; a null map or an absent key yields
		// <dt>null</dt> through string concatenation.
		dt = "<dt>" + (map != null ? map.get("decoderType") : null) + "</dt>";
		StringBuilder sb = new StringBuilder();

		if (map == null) {
			return finishXML(sb);
		}

		// strip the NLU markers from the raw text
		String rawText = map.get("rawtext");
		// The uppercase two-letter markers are removed before lowercasing, so they match only
		// uppercase text, while the longer markers are matched after lowercasing. Trace:
		// "M_Hello_M" becomes "Hello_M", then "Hello", then "hello".
		if (rawText != null) rawText = rawText.replace("M_", "").replace("_M", "").replace("S_", "").replace("_S", "").replace("N_", "").replace("_N", "").replace("A_", "").replace("_A", "").toLowerCase()
				.replace("_starts_", "").replace("_ends_", "")
				.replace("_startm_", "").replace("_endm_", "")
				.replace("_starta_", "").replace("_enda_", "");
		// A missing rawtext key leaves the text "null" inside the element.
		rawtext = "<rawtext> " + rawText + " </rawtext>";

		String focus_str = map.get("focus");

		// With no usable focus the reply carries empty focus, operation and slots elements and the
		// error message.
		if (focus_str == null || focus_str.isEmpty()) {
			return finishXML(sb);
		}

		focus = "<focus> " + focus_str + " </focus>";
		message = "<message> ok </message>";

		return makeXMLByFocus(map, sb, focus_str);
	}

	/**
	 * Branches compare focus exactly and case-sensitively; an unmatched focus keeps the default
	 * operation and slots but the message is already ok. Several branches rename the focus: REDIAL
	 * and PHONE_name become PHONE, NAVI_dest becomes NAVI, and CANCEL, CONFIRM and CHOICE become
	 * COMMAND.
	 */
	private static String makeXMLByFocus(Map<String, String> map, StringBuilder sb, String focus_str) {
		//打电话
		if (focus_str.equals("REDIAL")) {
			// This focus string carries its own indentation and newline, and finishXML still
			// passes it through wrapper.
			focus = "  <focus> PHONE </focus>\n";
			operation = operationWrapper("redial");

		} else if(focus_str.equals("PHONE") || focus_str.equals("PHONE_name")) {
			if (focus_str.equals("PHONE_name"))
				focus = "<focus> PHONE </focus>";
			String value = map.get("tab");
			// A tab key takes precedence over name and phone; one specific tab value maps to
			// calllog and any other value to addresslist.
			if (value != null) {
				operation = operationWrapper("open");
				slots = "  <slots>\n    <type>" + (value.equals("通话记录") ? "calllog" : "addresslist") + "</type>\n  </slots>\n";
				return finishXML(sb);
			}
			operation = operationWrapper("call");
			String name = map.get("name");
			// A numeric name is moved into the phone key so it is emitted as a number; this writes
			// into the caller's map, so the map must support put.
			if (ChineseFingureUtils.isNum(name))
			{
				map.put("phone", name);
				name = null;
			}	
			// Name wins over phone; if neither is present, slots keeps its empty default.
			if (name != null) {
				slots = "  <slots>\n    <name>" + name + "</name>\n  </slots>\n"	;
			} else {
				String phone = map.get("phone");
				if (phone != null)
					slots = "  <slots>\n    <number>" + phone + "</number>\n  </slots>\n" ;
			}

			//发信息
		} else if(focus_str.equals("MESSAGE") ) {
			String action = map.get("action");
			// Only the exact action "read" reads; any other or missing action sends.
			if (action != null && action.equals("read")) {
				operation = operationWrapper("read");
			} else {
				operation = operationWrapper("send");
				String name = map.get("name");
				String content = map.get("content");
				if (ChineseFingureUtils.isNum(name))
				{
					map.put("phone", name);
					name = null;
				}	
				// Slots are built up piece by piece, so a send with no name, phone or content
				// yields an empty slots block.
				slots = "  <slots>\n";
				if(name != null) {
					slots += ("    <name>" + name + "</name>\n");	
				} else {
					String phone = map.get("phone");
					if (phone != null)
						slots += ("    <number>" + phone + "</number>\n");
				}
				if (content != null) {
					slots += ("    <content>" + content + "</content>\n");
				}
				slots += "  </slots>\n";
			}

			//导航
		} 	else if(focus_str.equals("NAVI") || focus_str.equals("NAVI_dest")){
			focus = "<focus> NAVI </focus>";
			// The helper stores a bare word in operation, which is wrapped here.
			parseNaviForMap(map);
			operation = operationWrapper(operation);	

		}
         else if(focus_str.equals("POI") ){
			parsePoiForMap(map);	
			operation = operationWrapper(operation);	
			//空调
		} //{"action":"open"}
		else if(focus_str.equals("AC") ){
			parseAcForMap(map);	
			// parseAcForMap leaves operation untouched when no key matches; it then still holds
			// the wrapped default beginning with "<", and this check stops it being wrapped twice.
			if (!operation.startsWith("<")) operation = operationWrapper(operation);	

			//收音机
		} else if(focus_str.equals("RADIO")) {
			String action = map.get("action");
			// RADIO handles "change" first, then a fixed set of actions emitted as a type slot,
			// and otherwise falls back to modulation or station name.
			if("change".equals(action)) {
				operation = operationWrapper("change");
			} else if ("open".equals(action) || "up".equals(action) || "down".equals(action) || "play".equals(action) || "close".equals(action)) {
				operation = operationWrapper("action");
				String type = action;
				slots = "  <slots>\n    <type>" + type + "</type>\n" + "  </slots>\n";
			} else {
				String modulation = map.get("modulation");
				String name = map.get("name");
				String frequency = map.get("frequency");
				// FM or AM, each given in English or as a Chinese label, emits the frequency; with
				// neither a modulation nor a name, the defaults remain.
				if ("FM".equals(modulation) || "调频".equals(modulation)) {
					operation = operationWrapper("module");
					String type = "FM";
					slots = "  <slots>\n    <type>" + type + "</type>\n" + "    <frequency>" + frequency + "</frequency>\n" + "  </slots>\n";
				} else if ("AM".equals(modulation) || "调幅".equals(modulation)) {
					operation = operationWrapper("module");
					String type = "AM";
					slots = "  <slots>\n    <type>" + type + "</type>\n" + "    <frequency>" + frequency + "</frequency>\n" + "  </slots>\n";
				} else if (name != null) {
					operation = operationWrapper("query");
					slots = "  <slots>\n    <name>" + name + "</name>\n" + "  </slots>\n";
				}
			}
		} else if(focus_str.equals("MUSIC")) {
			String action = map.get("action");
			// Each storage-specific action maps to open or play with a fixed storage name in the
			// slot.
			if ("open".equals(action)) {
				operation = operationWrapper("open");
				String name = "音乐";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("close".equals(action)) {
				operation = operationWrapper("close");
				String name = "音乐";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("play".equals(action)) {
				operation = operationWrapper("play");
				String name = "音乐";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("openipod".equals(action)) {
				operation = operationWrapper("open");
				String name = "ipod";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("playipod".equals(action)) {
				operation = operationWrapper("play");
				String name = "ipod";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("openusb".equals(action)) {
				operation = operationWrapper("open");
				String name = "usb";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("playusb".equals(action)) {
				operation = operationWrapper("play");
				String name = "usb";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("opensdcard".equals(action)) {
				operation = operationWrapper("open");
				String name = "sdcard";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("playsdcard".equals(action)) {
				operation = operationWrapper("play");
				String name = "sdcard";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("openBluetooth".equals(action)) {
				operation = operationWrapper("open");
				String name = "蓝牙";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("playBluetooth".equals(action)) {
				operation = operationWrapper("play");
				String name = "蓝牙";
				slots = "  <slots>\n    <storage>" + name + "</storage>\n" + "  </slots>\n";
			} else if ("up".equals(action)) {
				operation = operationWrapper("mode");
				String name = "last";;
				slots = "  <slots>\n    <type>" + name + "</type>\n" + "  </slots>\n";
			} else if ("down".equals(action)) {
				operation = operationWrapper("mode");
				String name = "next";;
				slots = "  <slots>\n    <type>" + name + "</type>\n" + "  </slots>\n";
			} else if (!TextUtils.isEmpty(action)) {
				operation = operationWrapper(action);
			} else {
				// Without an action, a mode key wins; otherwise singer and song are used, and if
				// only one is present the other shows as "null".
				String mode = map.get("mode");
				if (mode != null) {
					operation = operationWrapper("mode");
					String name = mode;
					slots = "  <slots>\n    <type>" + name + "</type>\n" + "  </slots>\n";
				} else {		
					String singer = map.get("singer");
					String song = map.get("song");
					if ((singer == null) && (song == null)) {

					} else {
						operation = operationWrapper("play");
						slots = "  <slots>\n    <song>" + song + "</song>\n" + "    <artist>" + singer + "</artist>\n" + "  </slots>\n";
					}
				}
			}
		} else if(focus_str.equals("STOCK")) {
			// <operation> query </operation> <slots> <name> 苹果 </name> </slots>
			operation = operationWrapper("query");
			String name = map.get("name");
			// A missing name yields the text "null" in the slot.
			slots = "  <slots>\n    <name>" + name + "</name>\n" + "  </slots>\n";

		} else if(focus_str.equals("NEWS")) {
			// <operation> read </operation> <slots> <type> hot </type> </slots>
			operation = operationWrapper("read");
			String type = "hot";
			slots = "  <slots>\n    <type>" + type + "</type>\n" + "  </slots>\n";
		} else if(focus_str.equals("WEATHER")) {
			// <operation> query </operation> <slots> <date> 今天 </date> <city> 北京 </city> </slots>
			operation = operationWrapper("query");
			String date = map.get("date");
			String city = map.get("city");
			// Date and city are emitted even when absent, as "null".
			slots = "  <slots>\n    <date>" + date + "</date>\n" + "    <city>" + city + "</city>\n" + "  </slots>\n";
		} else if(focus_str.equals("APP")) {
			// <operation> action </operation> <slots> <type> run </type> <name> iReader </name> </slots>
			operation = operationWrapper("action");
			String type = map.get("action");
			// The A_ and _A markers are stripped from the app name, as they were from rawtext.
			String name = map.get("name").replace("A_", "").replace("_A", "");
			slots = "  <slots>\n    <type>" + type + "</type>\n" + "    <name>" + name + "</name>\n" + "  </slots>\n";
		} else if(focus_str.equals("CANCEL")) {	
			focus = "<focus> COMMAND </focus>";
			operation = operationWrapper("cancel");
			// The slots block holds the literal text "null".
			slots = "  <slots>\nnull  </slots>\n";	
		} else if(focus_str.equals("CONFIRM")) {
			focus = "<focus> COMMAND </focus>";
			operation = operationWrapper("confirm");
			// Only the string "1" becomes yes; any other value, including a missing one, becomes
			// no.
			String confirm = "1".equals(map.get("confirm"))?"yes":"no";
			slots = "  <slots>\n    <type>" + confirm + "</type>\n" + "  </slots>\n";	
		} else if(focus_str.equals("CHOICE")) {
			focus = "<focus> COMMAND </focus>";
			operation = operationWrapper("choice");
			slots = "  <slots>\n    <index>" + map.get("choice") + "</index>\n" + "  </slots>\n";
		} else if(focus_str.equals("ACTION")) {
			focus = "<focus> ACTION </focus>";
			operation = operationWrapper("confirm");
			// The confirm value is passed through raw here, unlike the CONFIRM branch.
			slots = "  <slots>\n    <type>" + map.get("confirm") + "</type>\n" + "  </slots>\n";
		} else if(focus_str.equals("HELP")) {
			//{"focus":"HELP","action":"open","mode":"news"}
			operation = operationWrapper("action");
			String type = map.get("mode");
			// "new" is normalised to "news"; other modes pass through unchanged.
			if ("new".equals(type)) type = "news";
			slots = "  <slots>\n    <type>" + type + "</type>\n" + "  </slots>\n";

			//沿途
		} else if (focus_str.equals("ALONG")) {
			parseAlongForMap(map);
			// parseAlongForMap sets no operation when neither region nor query is present, so the
			// default is kept already wrapped.
			if (!operation.startsWith("<")) operation = operationWrapper(operation);	
		}  else if (focus_str.equals("SEARCH")) {
			operation = operationWrapper("region");
			String region = map.get("region");
			slots = "  <slots>\n";
			String detail = NaviTools.getDetailAddress(region);
			// The detail address is appended only when it is non-empty, leaving an empty slots
			// block otherwise.
			if(!"".equals(detail)) {
				slots += detail;
			}
			slots += ("  </slots>\n");
		}  else if (focus_str.equals("SOUND")) {
			String action = map.get("action");
			// The action is used as the operation verbatim; a missing action produces
			// <operation>null</operation>.
			operation = operationWrapper(action);	
		} else {
			// 未处理的情形
		}
		
		return finishXML(sb);
	}

	/**
	 * rawtext, focus, message, version, status and dt get indentation and a newline from wrapper,
	 * while operation and slots are appended as stored, so they must carry their own formatting.
	 */
	private static String finishXML(StringBuilder sb) {
		sb.append(prolog);
		sb.append(root_start);
		sb.append(wrapper(rawtext));
		sb.append(wrapper(focus));
		sb.append(operation);
		sb.append(slots);
		sb.append(wrapper(message));
		sb.append(wrapper(version));
		sb.append(wrapper(status));
		sb.append(wrapper(dt));
		sb.append(root_end);

		return sb.toString();
	}

    /**
     * Adds two-space indentation and a trailing newline around the operation tag.
     */
    private static String operationWrapper(String op) {
		return "  <operation>" + op + "</operation>\n";
	}
    /**
     * Indents a pre-built element by two spaces and ends it with a newline.
     */
    private static String wrapper(String raw) {
    	return "  " + raw + "\n";
    }
    
    /*
     * {
    	"focus":"POI",
    	"query":"加油站",
    	"region":"奥体"
    }
     */
    private static void parsePoiForMap(Map<String, String> map) {
    	// POI always uses the query operation; name and region are added only when non-empty, and
    	// the region wraps whatever detail NaviTools returns.
    	operation="query";
    	slots = "  <slots>\n";
    	String query = map.get("query");
    	if(query!=null && !"" .equals(query)) {
    		slots += ("    <name>" + query + "</name>\n");
    	}
    	String region = map.get("region");
    	if(region!=null && !"" .equals(region)) {
			slots += "    <region>";
			String detail = NaviTools.getDetailAddress(region);
			if(!"".equals(detail)) {
				slots += detail;
			}
			slots += "    </region>";
    	}
    	slots += "  </slots>\n" ;

    }
    /**
     * ALONG checks region before query, so when both are present the operation ends as query while
     * the slots hold both the region detail and the name.
     */
    private static void parseAlongForMap(Map<String, String> map) {
    	/*
    	 * <operation>query</operation>
      <slots>
        <name>肯德基</name>
      </slots>
    	 */
    	slots = "  <slots>\n";
    	String region = map.get("region");
    	
    	if(region!=null && !"" .equals(region)) {
        	operation="region";
			String detail = NaviTools.getDetailAddress(region);
			if(!"".equals(detail)) {
				slots += detail;
			}
    	}
    	String query = map.get("query");
    	if(query!=null && !"" .equals(query)) {
        	operation="query";
    		slots += ("    <name>" + query + "</name>\n");
    	}

	    slots += ("  </slots>\n");
    }

    private static void parseNaviForMap(Map<String, String> map) {
		// Any non-null action gives an action operation with that value as the type; otherwise a
		// route is built, and an origin or destination is dropped whenever getDetailAddress
		// returns an empty string.
		if (map.get("action") != null) {
			operation = "action";
			//<operation>action</operation> <slots><type>cancel</type></slots>
			slots = "<slots>\n\t<type>" + map.get("action") + "</type>\n</slots>";
		} else {
			operation = "route";
			slots = "  <slots>\n";
			String origin = NaviTools.getDetailAddress(map.get("origin"));
			if(!"".equals(origin)) {
				slots += ("   <origin>\n" +origin+"\n    </origin>\n");
			}
			String destination = NaviTools.getDetailAddress(map.get("destination"));
			if(!"".equals(destination)) {
				slots += ("   <destination>\n" +destination+"\n    </destination>\n");
			}
			slots += ("  </slots>\n");
		}
    }

    private static void parseAcForMap(Map<String, String> map) {

    	// Keys are tested in this order and the first one present wins, so a map holding both
    	// action and temperature yields the action slot. containsKey matches even a key mapped to
    	// null, which then shows as "null".
    	if (map.containsKey("action")) {
    		operation = "action";
    		slots = "<slots><type>" + map.get("action") + "</type></slots>";		
		} else if (map.containsKey("temperature")) {
			operation = "temperature";
			slots = "<slots><number>" + map.get("temperature") + "</number></slots>";
		} else if (map.containsKey("temperature_up")) {
			operation = "temperature";
			slots = "<slots><up>" + map.get("temperature_up") + "</up></slots>";
		} else if (map.containsKey("temperature_down")) {
			operation = "temperature";
			slots = "<slots><down>" + map.get("temperature_down") + "</down></slots>";
		} else if (map.containsKey("temperature_level")) {
			operation = "temperature";
			slots = "<slots><level>" + map.get("temperature_level") + "</level></slots>";
		} else if (map.containsKey("speed")) {
    		operation = "speed";
    		slots = "<slots><number>" + map.get("speed") + "</number></slots>";
    	} else if (map.containsKey("speed_up")) {
    		operation = "speed";
    		slots = "<slots><up>" + map.get("speed_up") + "</up></slots>";		
		} else if (map.containsKey("speed_down")) {
			operation = "speed";
			slots = "<slots><down>" + map.get("speed_down") + "</down></slots>";
		} else if (map.containsKey("speed_level")) {
			operation = "speed";
			slots = "<slots><level>" + map.get("speed_level") + "</level></slots>";
		} else if (map.containsKey("mode")) {
    		operation = "mode";	//模式
    		slots = "<slots><type>" + map.get("mode") + "</type></slots>";		
    	}

    }

}
