/*
 * Builds each command the launcher sends to the head unit with JsonStringUtils and reads it back
 * with org.json. The extData helper asserts the envelope (moduleName WeLink, version 0, platform
 * android) and the method name, then returns command.extData for the test's own field checks, so a
 * wrong method fails before any field is read. The tests run under a plain Application, so the
 * launcher's own application class is not created.
 */
package com.ellaza.meldeza.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ellaza.meldeza.launcher.model.NaviGuidInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: commands to the head unit. Each one is parsed back the way the car (and MainActivity
 * .onDataReceive for the car's own commands) reads them: envelope, command.method, extData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonStringUtilsTest {

    /** Checks the envelope and the method, returns extData. */
    private static JSONObject extData(String json, String method) throws Exception {
        JSONObject obj = new JSONObject(json);
        assertEquals("WeLink", obj.getString("moduleName"));
        assertEquals(0, obj.getInt("version"));
        assertEquals("android", obj.getString("platform"));
        JSONObject command = obj.getJSONObject("command");
        assertEquals(method, command.getString("method"));
        // getJSONObject throws if extData is missing, so every command here must carry an extData
        // object, even those whose fields are never checked.
        return command.getJSONObject("extData");
    }

    @Test
    public void tabSwitchTellsTheCarWhichTabIsShownLikeItsOwnOnHuChannel() throws Exception {
        JSONObject ext = extData(JsonStringUtils.onMuChannel(4), "onMuChannel");
        // Read with getString and then parsed, so the check holds whether the value is written as
        // the number 4 or the text "4".
        assertEquals(4, Integer.parseInt(ext.getString("pressDownKey")));
    }

    @Test
    public void appStateCommandsCarryTheMethodTheCallerNames() throws Exception {
        // toCarIsLimit and toMICAddressJson use the caller's argument as the method name, so only
        // the envelope and the method are checked.
        extData(JsonStringUtils.toCarIsLimit("onLimitWelink"), "onLimitWelink");
        extData(JsonStringUtils.toCarIsLimit("onResumeWelink"), "onResumeWelink");
        extData(JsonStringUtils.toMICAddressJson("onApplyMic"), "onApplyMic");
        // toExitWelink(false) must carry exitCar false.
        assertFalse(extData(JsonStringUtils.toExitWelink(false), "onExitWelink").getBoolean("exitCar"));
        // The passed text "true" must come back as "true" under isDelete.
        assertEquals("true", extData(JsonStringUtils.toDeleteLocation("true"), "onDeleteLocation").getString("isDelete"));
    }

    @Test
    public void navigationGuidanceReachesTheCarWithItsValues() throws Exception {
        assertEquals(1, extData(JsonStringUtils.toNaviState(1), "onNaviState").getInt("naviState"));
        extData(JsonStringUtils.toStopNaviToCar(), "onStopNavi");

        // The order of the nine arguments matters: each lands in its own field, checked below from
        // speedLimit 60 to remainTime 01:02:05.
        JSONObject tbt = extData(JsonStringUtils.toTurnByTurn(60, 47, 76.0, "Main Rd", 3, "Ring Rd", 120, 5400, "01:02:05"),
                "onTurnByTurn");
        assertEquals(60, tbt.getInt("speedLimit"));
        assertEquals(47, tbt.getInt("currentSpeed"));
        // The double is compared with zero tolerance, so 76.0 must pass through unchanged.
        assertEquals(76.0, tbt.getDouble("nextProgress"), 0.0);
        assertEquals("Main Rd", tbt.getString("currentRoadName"));
        assertEquals(3, tbt.getInt("turnIcon"));
        assertEquals("Ring Rd", tbt.getString("roadName"));
        assertEquals(120, tbt.getInt("roadDistance"));
        assertEquals(5400, tbt.getInt("remainDistance"));
        assertEquals("01:02:05", tbt.getString("remainTime"));

        NaviGuidInfo ngi = new NaviGuidInfo();
        ngi.setName("Main Rd");
        ngi.setNextName("Ring Rd");
        ngi.setIcon(3);
        ngi.setDistanceToTurn(120);
        ngi.setIntRemainDistance(5400);
        // remainTime is kept as text, so "3725" is sent as given, not turned into a clock time.
        ngi.setRemainTime("3725");
        ngi.setLimitSpeed(60);
        // toGuiDataToCar renames fields: nextName becomes nextRoadName and distanceToTurn becomes
        // turnDistance.
        JSONObject guide = extData(JsonStringUtils.toGuiDataToCar(ngi), "onNaviGuide");
        assertEquals("Ring Rd", guide.getString("nextRoadName"));
        assertEquals(120, guide.getInt("turnDistance"));
        assertEquals("3725", guide.getString("remainTime"));
    }

    @Test
    public void audioCommandsMirrorTheCarsAnswers() throws Exception {
        // VoiceSourceRequestManager sends type + 1 and reads pcmState back from onMuSendPcm
        assertEquals(2, extData(JsonStringUtils.toPcmRequest(2), "onRequestPcm").getInt("pcmState"));
        // Each audio command carries its argument back under its own key: 1 as muMuteState, then
        // mediaType 2 with mediaState 1, soundType 0.
        assertEquals(1, extData(JsonStringUtils.toCarChangeMuteState(1), "onMuMuteState").getInt("muMuteState"));
        JSONObject media = extData(JsonStringUtils.toMediaState(2, 1), "onMediaState");
        assertEquals(2, media.getInt("mediaType"));
        assertEquals(1, media.getInt("mediaState"));
        assertEquals(0, extData(JsonStringUtils.toCarStopPlayPCM(0), "onStopPlayPcm").getInt("soundType"));
        // A progress of 95000 is read back as a long, together with playMode 1.
        JSONObject id3 = extData(JsonStringUtils.getID3ProgressData(95000L, 1), "onID3Progress");
        assertEquals(95000L, id3.getLong("progress"));
        assertEquals(1, id3.getInt("playMode"));
    }
}
