/*
 * Holds a download status string with the list of ProvinceBean entries under it, extending
 * BaseItemData.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import java.util.ArrayList;
import java.util.List;

/*
 * 下载状态的数据bean
 *
* */
public class DownloadStatusBean extends BaseItemData {

    /**
     * Starts as an empty list, so getCitys returns non-null unless setCitys is passed null; the
     * setter keeps the given reference.
     */
    private List<ProvinceBean> citys = new ArrayList<>();
    private String downloadStatus;

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public List<ProvinceBean> getCitys() {
        return citys;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setCitys(List<ProvinceBean> citys) {
        this.citys = citys;
    }
}
