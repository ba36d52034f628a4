/*
 * Wraps one response from a semantic parse: answer, input, intention and responde are kept as
 * given, while detail holds JSON object text that most getters read a single key from. Each such
 * getter parses detail again on every call, so reading several fields parses the same text several
 * times. A getter falls back to "" or 0 when detail is null or not valid JSON, when the key is
 * absent, or when its value is JSON null, because every exception is caught. getNewsContent works
 * differently: it classifies a keyword passed to it and never reads detail.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 搜狗语义返回的数据对象
 */
public class SougouBean {
    private String answer;
    /**
     * The JSON object text that the key getters parse; changing it through setDetail changes what
     * each of them returns on its next call.
     */
    private String detail;
    private String input;//语义识别的文本
    /**
     * responde and answer are stored as set; no getter here derives anything from them.
     */
    private String responde;
    private String intention;

    public String getAnswer() {
        return answer;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    public String getIntention() {
        return intention;
    }
    public void setIntention(String intention) {
        this.intention = intention;
    }
    public String getInput() {
        return input;
    }
    public void setInput(String input) {
        this.input = input;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getResponde() {
        return responde;
    }
    public void setResponde(String responde) {
        this.responde = responde;
    }

    @Override
    public String toString() {
        // Prints the five stored fields; values the getters derive from detail appear only inside
        // the raw detail text.
        return "SougouBean{" +
                "answer='" + answer + '\'' +
                ", intention='" + intention + '\'' +
                ", input='" + input + '\'' +
                ", detail='" + detail + '\'' +
                ", responde='" + responde + '\'' +
                '}';
    }

    public String getCmd() {
        // Starts as "", which is also what a present but empty cmd value returns.
        String cmd = "";
        try {
            JSONObject json = new JSONObject(detail);
            if (json != null && !json.isNull("cmd")) {
                // getString turns non-string values into text, so {"cmd":1} yields "1", while a
                // missing cmd leaves "".
                cmd = json.getString("cmd");
            }
        } catch (Exception e) {}

        return cmd;
    }

    /**
     * 音乐指令
     * @return
     */
    public String getMusicCmd() {
        String music_cmd = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("music_cmd")){
                // Reads the music_cmd key; a detail that parses but lacks that key still returns
                // an empty string.
                music_cmd = json.getString("music_cmd");
            }
        } catch (Exception e) {}

        return music_cmd;
    }

    /**
     * 动作指令
     *
     * @return
     */
    public String getAction() {
        String action = "";
        try {
            JSONObject json = new JSONObject(detail);
            if (json != null && !json.isNull("action")) {
                action = json.getString("action");
            }
        } catch (Exception e) {
        }

        return action;
    }

    /**
     * 歌手名
     * @return
     */
    public String getMusician() {
        String musician = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("musician")){
                musician  = json.getString("musician");
            }
        } catch (Exception e) {}


        return musician;
    }

    /**
     * 歌曲名
     * @return
     */
    public String getMusic() {
        String music = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("music")){
                music  = json.getString("music");
            }
        } catch (Exception e) {}

        return music;
    }

    /**
     * 关键词
     * @return
     */
    public String getKeyword() {
        String keyword = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("keyword")){
                // Reads the same keyword key as getNEWKeyword, so both return equal results for
                // the same detail.
                keyword  = json.getString("keyword");
            }
        } catch (Exception e) {}

        return keyword;
    }

    /**
     * 音乐风格
     * @return
     */
    public String getStyle() {
        String style = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("style")){
                style  = json.getString("style");
            }
        } catch (Exception e) {}

        return style;
    }
    /**乐器
     * @return
     */
    public String getInstrument() {
        String instrument = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("instrument")){
                instrument  = json.getString("instrument");
            }
        } catch (Exception e) {}

        return instrument;
    }
    /**
     * 场景
     * @return
     */
    public String getScene() {
        String scene = "";
        try {
            JSONObject json = new JSONObject(detail);
            // Like the other music getters, this reads scene only from the top level of detail,
            // never from a nested object.
            if(json != null && !json.isNull("scene")){
                scene  = json.getString("scene");
            }
        } catch (Exception e) {}

        return scene;
    }
    /**
     * 语种
     * @return
     */
    public String getLanguage() {
        String language = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("language")){
                language  = json.getString("language");
            }
        } catch (Exception e) {}

        return language;
    }

    /**
     * 当前想听的音乐的情绪
     * @return
     */
    public String getMood() {
        String mood = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("mood")){
                mood  = json.getString("mood");
            }
        } catch (Exception e) {}

        return mood;
    }

    /**
     * 榜单类型
     * @return
     */
    public String getToptype(){
        String top_type = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("top_type")){
                // The JSON key is top_type, with an underscore, unlike the method name.
                top_type  = json.getString("top_type");
            }
        } catch (Exception e) {}

        return top_type;
    }
    public String getKey(){
        String key = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("key")){
                key  = json.getString("key");
            }
        } catch (Exception e) {}

        return key;
    }
    /**
     * 数据来源
     * @return
     */
    public String getSource(){
        String source  = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("source")){
                source  = json.getString("source");
            }
        } catch (Exception e) {}
        return source;
    }
    /**选项
     * @return
     */
    public int getOption(){
        // Starts at 0, so a missing option and an explicit option of 0 look the same to callers.
        int option = 0;

        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("option")){
                // getInt accepts numbers and numeric strings; if option is an object, as
                // getPoiOption and getPoiType expect, this throws and the result is 0.
                option  = json.getInt("option");
            }
        } catch (Exception e) {}
        return option;
    }

    /**
     * 电话号码
     * @return
     */
    public String getTelnumber() {
        String  number = "";
        try  {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("number")){
                // The JSON key is number, not telnumber; a numeric value such as 12345 comes back
                // as the string "12345".
                number  = json.getString("number");
            }
        } catch (Exception e) {}

        return number ;
    }
    /**姓名
     * @return
     */
    public String getName(){
        String name = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("name")){
                name  = json.getString("name");
            }
        } catch (Exception e) {}
        return name;
    }

    /**
     * 系统设置所提到的项目
     @return
     */
    public String getItem(){
        String item = "";
        try {
            JSONObject json = new JSONObject(detail);
            // getItem and getConfig read separate keys, item and config, from the same detail.
            if(json != null && !json.isNull("item")){
                item  = json.getString("item");
            }
        } catch (Exception e) {}

        return item;
    }
    /**
     * 配置动作
     @return
     */
    public String getConfig(){
        String config = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("config")){
                config  = json.getString("config");
            }
        } catch (Exception e) {}

        return config;
    }
    /**
     * 视频类型
     * @return
     */
    public String getVideoType(){
        String video_type = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("video_type")){
                // The JSON key is video_type, with an underscore.
                video_type  = json.getString("video_type");
            }
        } catch (Exception e) {}

        return video_type;
    }
    /**热线号码
     * @return
     */
    public String getTelhotline(){
        String hotline  = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("hotline")){
                // The JSON key is hotline; getTelnumber reads a separate number key, so one detail
                // can carry both.
                hotline   = json.getString("hotline");
            }
        } catch (Exception e) {}

        return hotline ;
    }

    /**
     * 地点名称
     * @return
     */
    public String getPlace() {
        String place = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("place")){
                // place and arrival are separate keys: getPlace ignores arrival, and getArrive
                // ignores place.
                place  = json.getString("place");
            }
        } catch (Exception e) {}

        return place;
    }

    /**
     * 目的地
     * @return
     */
    public String getArrive() {
        String arrival = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("arrival")){
                // The JSON key is arrival, not arrive.
                arrival  = json.getString("arrival");
            }
        } catch (Exception e) {}

        return arrival;
    }


    /**
     * 电话拨号的类型
     * @return
     */
    public String getCalltype() {
        String call_type = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("call_type")){
                call_type  = json.getString("call_type");
            }
        } catch (Exception e) {}

        return call_type;
    }


    /**
     * 播放模式
     * @return
     */
    public String getMode() {
        String mode = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("mode")){
                mode  = json.getString("mode");
            }
        } catch (Exception e) {}

        return mode;
    }


    /**
     * 语义识别事件
     * @return
     */
    public String getEvent() {
        String event = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("event")){
                // The JSON key is event, and no other getter here reads it.
                event  = json.getString("event");
            }
        } catch (Exception e) {}

        return event;
    }

    public String getType() {
        String type = "";
        try {
            JSONObject json = new JSONObject(detail);
            if(json != null && !json.isNull("type")){
                // Reads the top-level type key, which getFMContentType also falls back to and
                // which getPoiType reads only inside an option entry.
                type  = json.getString("type");
            }
        } catch (Exception e) {}

        return type;
    }

    /**
     * 新闻内容类型
     * @return
     */
    public String getNewsContentType() {
        String news_content_type = "";
        try {
            JSONObject json = new JSONObject(detail);
            // Logs the whole parsed detail under the tag "message" on every call; a detail that
            // fails to parse skips the log.
            Log.i("message","detai==="+json.toString());
            if(json != null && !json.isNull("news_type")){
                // The key read is news_type, not type, so the result can differ from getType on
                // the same detail.
                news_content_type  = json.getString("news_type");
            }
        } catch (Exception e) {}

        return news_content_type;
    }

    /**
     * 广播内容类型，依次取name、byartist、type
     * @return
     */
    public String getFMContentType() {
        String fm_type = "";
        try {
            JSONObject json = new JSONObject(detail);
            Log.i("message","detai==="+json.toString());
            if (json != null) {
                // Takes the first non-null of name, byartist and type, in that order:
                // {"byartist":"A","type":"B"} returns "A", and {} returns "".
                if (!json.isNull("name")) {
                    // Because the chain stops at the first non-null key, a present name hides
                    // byartist and type even when name is an empty string.
                    fm_type  = json.getString("name");
                } else if (!json.isNull("byartist")) {
                    fm_type  = json.getString("byartist");
                } else if (!json.isNull("type")) {
                    fm_type  = json.getString("type");
                }

            }
        } catch (Exception e) {}

        return fm_type;
    }





    /**
     * poi相关搜索类型
     *
     * @return
     */
    public String getPoiOption() {
        String type = "";
        try {
            JSONObject json = new JSONObject(detail);
            // Unlike getOption, this expects option to be an object whose keys name the search
            // type.
            if (json != null && !json.isNull("option")) {
                // getJSONObject throws if option is a number or a string, which leaves the result
                // as "".
                JSONObject poi = json.getJSONObject("option");
                Iterator<String> it = poi.keys();
                // Only the first key is taken, in the object's iteration order; an empty option
                // object returns "".
                if (it.hasNext()) {
                    type = it.next();
                }
            }
        } catch (Exception e) {}

        return type;
    }

    /**
     * poi相关搜索类型
     *
     * @return
     */
    public String getPoiType(String typeName) {
        String type = "";
        try{
            JSONObject json = new JSONObject(detail);
            if (json != null && !json.isNull("option")) {
                JSONObject option = json.getJSONObject("option");
                // Navigates option, then the entry named typeName, then that entry's type key:
                // with {"option":{"a":{"type":"b"}}}, getPoiType("a") returns "b". A missing type
                // key throws inside the entry and gives "".
                if(option != null && !option.isNull(typeName)){
                    JSONObject poi = option.getJSONObject(typeName);
                    type = poi.getString("type");
                }
            }
        }catch (Exception e){

        }
        return type;
    }
    public String getNEWKeyword() {
        String keyword = "";
        try {
            JSONObject json = new JSONObject(detail);
            if (json != null && !json.isNull("keyword")) {
                keyword = json.getString("keyword");
            }
        } catch (Exception e) {
        }

        return keyword;

    }
    /**
     * 修饰型语义
     * @return
     */
    public String getNewAttribute() {
        String attribute = "";
        try {
            JSONObject json = new JSONObject(detail);
            if (json != null && !json.isNull("attribute")) {
                attribute = json.getString("attribute");
            }
        } catch (Exception e) {
        }

        return attribute;
    }


    /**
     * Does not use detail: it checks the keyword for substrings in a fixed order and returns the
     * first category matched, or "" when none match. A null keyword throws NullPointerException,
     * because nothing here catches it.
     */
    public String getNewsContent(String keyword) {
        String newsContent = "";
        // Order decides ties: "本地体育" contains both a local word and a sports word, and returns
        // "体育" because the sports check comes earlier.
        if (keyword.contains("娱乐")) {
            newsContent  = "娱乐";
        } else if (keyword.contains("奥运会") || keyword.contains("世锦赛") || keyword.contains("全运会") || keyword.contains("运动会") || keyword.contains("锦标赛") || keyword.contains("公开赛") || keyword.contains("体育")) {
            // Reached when any of seven event or sports words appears, so an event name alone is
            // enough to return this category.
            newsContent  = "体育";

        } else if (keyword.contains("当地") || keyword.contains("本地")) {
            // Both 当地 and 本地 return 本地.
            newsContent  = "本地";

        } else if (keyword.contains("房地产") || keyword.contains("地产") || keyword.contains("房产")) {
            newsContent  = "房产";
        } else if (keyword.contains("社会")) {
            newsContent  = "社会";

        } else if (keyword.contains("财经")) {
            newsContent  = "财经";

        } else if (keyword.contains("时尚") || keyword.contains("时装")) {
            newsContent  = "时尚";

        } else if (keyword.contains("汽车") || keyword.contains("车展")) {
            newsContent  = "汽车";

        }
        return newsContent;
    }
}
