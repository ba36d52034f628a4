/*
 * Presents nearby-place categories and turns a tap into a nearby search. The constructor applies
 * the language setting, then initView wires each tile to onClick. onClick logs a statistics event
 * and hands a fixed keyword to sendTypeToNavi. That method starts a navigation timing event, asks
 * OutCallNaviManager to search using this page's position 10002, and sends a channel message
 * through WLMuManager. goBack returns to the previous page and ends a timing event; it runs on the
 * back button, the back key, Configs.IS_LIMIT on appear, and a true value on channel 56 while this
 * page is current.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.muapi.WLMuManager;

@SuppressLint("HandlerLeak")
public class AroundPage extends BasePage implements OnClickListener {

    private View view;

    private Context context;

    private ActivityInterface aif;

    /**
     * These keywords go unchanged to the nearby search, so editing one changes what is searched
     * for that tile.
     */
    private String gasStr = "加油站";

    private String bankStr = "银行";

    private String foodStr = "餐饮美食";

    private String hospitalStr = "医疗卫生";

    private String chargingpileStr = "充电桩";

    private String hotelStr = "宾馆住宿";

    private String toiletStr = "卫生间";

    private String parkStr = "停车场";

    private String sisStr = "4s店";

    /**
     * handleMessage does nothing beyond the default; the handler only posts the delayed goBack in
     * viewDidAppear, on the looper of the thread that builds the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public AroundPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.context = context;
        this.view = view;
        this.aif = aif;
        // Called before initView, which reads string resources for the hospital tile's label.
        Tools.setViewLanguage(context, Configs.isZh);
        initView();
    }

    private void initView() {

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        // 加油站
        view.findViewById(R.id.id_gas).setOnClickListener(this);
        // 银行
        view.findViewById(R.id.id_bank).setOnClickListener(this);
        // 美食
        view.findViewById(R.id.id_food).setOnClickListener(this);
        // 宾馆
        view.findViewById(R.id.id_hotel).setOnClickListener(this);
        // 停车场
        view.findViewById(R.id.id_park).setOnClickListener(this);
        // 4s店
        view.findViewById(R.id.id_sis).setOnClickListener(this);
        // 卫生间
        view.findViewById(R.id.id_toilet).setOnClickListener(this);

        // One tile has two roles: with charging support it shows the charging-pile text and icon,
        // otherwise the hospital ones. onClick repeats the same check so the keyword matches the
        // label.
        TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        ImageView iv_hospital = (ImageView) view.findViewById(R.id.id_hospital);
        iv_hospital.setOnClickListener(this);
        // 支持充电时显示充电桩，否则显示医院
        if (GlobalConfig.isChargeSupport()) {
            tv_hospital.setText(R.string.chargingpile);
            iv_hospital.setImageResource(R.drawable.ic_charging_02);
        } else {
            tv_hospital.setText(R.string.hospotal);
            iv_hospital.setImageResource(R.drawable.more_icon_hospital);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            goBack();
            break;
        // 加油站
        case R.id.id_gas:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_GasStation");
            sendTypeToNavi(gasStr);
            break;
        // 停车场
        case R.id.id_park:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_PakingLot");
            sendTypeToNavi(parkStr);
            break;
        // 宾馆
        case R.id.id_hotel:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_Hotel");
            sendTypeToNavi(hotelStr);
            break;
        // 餐饮
        case R.id.id_food:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_Restaurant");
            sendTypeToNavi(foodStr);
            break;

        // 医院或者充电桩
        case R.id.id_hospital:
            // The statistics event keeps the hospital name in both modes; only the keyword depends
            // on GlobalConfig.isChargeSupport(), which is read again at click time.
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_Hospital");
            if (GlobalConfig.isChargeSupport()) {
                sendTypeToNavi(chargingpileStr);
            } else {
                sendTypeToNavi(hospitalStr);
            }
            break;
        // 4s店
        case R.id.id_sis:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_4S");
            sendTypeToNavi(sisStr);
            break;
        // 银行
        case R.id.id_bank:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_Bank");
            sendTypeToNavi(bankStr);
            break;
        // 卫生间
        case R.id.id_toilet:
            StatisticsManager.onEvent_View_OnClick(context,
                    "Launcher_More_Perimeter_BathRoom");
            sendTypeToNavi(toiletStr);
            break;
        default:
            break;
        }
    }

    /**
     * Every category tap ends here. The timing event is started with true, the search is given
     * getMyViewPosition() (10002), and onMuChannel(2) is sent only after the search call.
     */
    private void sendTypeToNavi(String typeName) {
        StatisticsManager.onEvent_ModuleTime(context,
                "Module_Navigation_Time", true, System.currentTimeMillis());
        OutCallNaviManager.nearBySerach(context, getMyViewPosition(), typeName);
        // 通知车机切换通道
        WLMuManager.getInstance(context).sendData(JsonStringUtils.onMuChannel(2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all key events are consumed here, but only the back key
        // leaves the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    /**
     * The single exit path shared by the back button, the back key, the IS_LIMIT timer and the
     * channel-56 signal; it ends the timing event with false.
     */
    @Override
    public void goBack() {
        aif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(context,
                "Module_DynamicNearby_Time", false, System.currentTimeMillis());
    }

    @Override
    public void viewWillDisappear(int previousViewPosition) {
        super.viewWillDisappear(previousViewPosition);

    }

    @Override
    public void viewDidAppear(int previousViewPosition) {
        // After the parent's handling, the page reports its position 10002 to MainActivity; the
        // cast requires context to be a MainActivity.
        super.viewDidAppear(previousViewPosition);
        ((MainActivity) context).sendMuChannelByViewPos(10002);
        // When IS_LIMIT is set, the page leaves itself 200 ms after appearing.
        if (Configs.IS_LIMIT) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getMyViewPosition() {
        // Must match the value sent in viewDidAppear and compared in onReceiveData.
        return 10002;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int dataType, int channel, Object data) {
        super.onReceiveData(dataType, channel, data);
        // The position check ignores the signal while another page is current. data is cast to
        // Boolean on this channel; true triggers goBack, and false leaves the page open.
        if (channel == 56
                && aif.getCurrentPagePosition() == getMyViewPosition()) {
            boolean isLimit = (Boolean) data;
            if (isLimit) {
                goBack();
            }
        }
    }
}
