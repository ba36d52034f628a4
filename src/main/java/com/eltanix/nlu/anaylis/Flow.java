/*
 * Runs a voice-dialogue loop that reads text through ToyInterfaces, classifies it with the shared
 * Analyzer, and handles navigation requests. mainFlow reads each utterance with scene "0000" and
 * passes a NAVI result to navigationFlow. That method re-asks for a missing destination, searches
 * for it, then either confirms a single hit or asks the user to pick one from a numbered list.
 * Each follow-up turn is analysed with its own scene id, and every branch requires status "0"
 * before reading other fields.
 */
package com.eltanix.nlu.anaylis;

import java.util.List;
import java.util.Map;

public class Flow {

    private Analyzer analyzer = Analyzer.getInstance();

    /**
     * Counts the first request, so at most two re-prompts follow.
     */
    private final int maxTry = 3;

    public Flow() {

    }

    /**
     * 主流程，接受语音输入，根据意图进入对应流程
     */
    public void mainFlow() {
        while(true) {
            String text = ToyInterfaces.nextText();
            Map<String, String> result = analyzer.analyze(text, "", "0000");
            // A non-zero status means no usable intent: the user hears an apology and the loop
            // waits for the next utterance.
            if(!result.get("status").equals("0")) {
                ToyInterfaces.say("未能理解您的意图");
                continue;
            }
            if(result.get("focus").equals("NAVI")) {
                navigationFlow(result);
            }
            else {
                System.out.println("暂时不支持该流程");
            }
        }
    }

    /**
     * NAVI的处理流程
     * @param result 语义理解的结果(status==0)
     */
    public void navigationFlow(Map<String, String> result) {
        System.out.println(result);
        int cnt = 1;

        //目的地
        String destination = result.get("destination");
        // cnt starts at 1: two failed re-prompts make it 3, ending the loop. A CANCEL focus aborts
        // the flow, and other focuses count as failed attempts.
        while(destination == null && cnt < maxTry) {
            ToyInterfaces.say("没听清目的地，请说目的地");
            String text = ToyInterfaces.nextText();
            Map<String, String> nRes = analyzer.analyze(text, "", "0101");
            if(nRes.get("status").equals("0")) {
                String focus = nRes.get("focus");
                if(focus.equals("NAVI_dest")) {
                    destination = nRes.get("destination");
                    break;
                }
                else if(focus.equals("CANCEL")) {
                    ToyInterfaces.say("已取消");
                    return ;
                }
            }
            cnt++;
        }
        // A destination found on a re-prompt breaks out before cnt++, so cnt stays below maxTry
        // and the flow continues.
        if(cnt >= maxTry) {
            ToyInterfaces.say("抱歉，实在没听清目的地，无法导航");
            return;
        }

        ToyInterfaces.show("正在查询" + destination);
        // The number of results picks the branch: none, a single result that needs confirmation,
        // or several to choose from.
        List<String> destList = ToyInterfaces.searchPOI(destination);
        if(destList.size() == 0) {
            ToyInterfaces.say("未找到该目的地");
        }
        else if(destList.size() == 1) {
            ToyInterfaces.say("是否确认导航到" + destList.get(0));
            String text = ToyInterfaces.nextText();
            Map<String, String> nRes = analyzer.analyze(text, "", "3000");
            if(nRes.get("status").equals("0")) {
                if(nRes.get("focus").equals("CONFIRM")) {
                    // Only confirm values "0" and "1" produce a reply; any other value, or a focus
                    // other than CONFIRM, ends the flow silently.
                    String confirm = nRes.get("confirm");
                    if(confirm.equals("0")) {
                        ToyInterfaces.say("取消导航");
                    }
                    else if(confirm.equals("1")) {
                        ToyInterfaces.say("开始导航到" + destList.get(0));
                    }
                }
            }
            else {
                ToyInterfaces.say("无法理解，已取消");
            }
        }
        else {
            ToyInterfaces.say("查找到以下地点，请选择第几个");
            String options = "";
            for(int i = 0; i < destList.size(); i++) {
                options += (i+1) + ": " + destList.get(i) + "\t\t";
            }
            ToyInterfaces.show(options);
            String text = ToyInterfaces.nextText();
            Map<String, String> nRes = analyzer.analyze(text, "", "3100");
            if(nRes.get("status").equals("0")) {
                String focus = nRes.get("focus");
                if(focus.equals("CHOICE")) {
                    // Options are shown from 1, so choice n maps to destList index n-1. Values
                    // below 1 or above the list size are refused.
                    int idx = Integer.parseInt(nRes.get("choice"));
                    if(idx < 1 || idx > destList.size()) {
                        ToyInterfaces.say("没有这个选项");
                    }
                    else {
                        ToyInterfaces.say("开始导航到" + destList.get(idx - 1));
                    }
                }
                else if(focus.equals("CANCEL")){
                    ToyInterfaces.say("已取消");
                }
            }
            else {
                ToyInterfaces.say("无法理解，已取消");
            }
        }

    }


    public static void main(String[] args) {
        Flow flow = new Flow();
        flow.mainFlow();
    }
}
