/*
 * Keeps a single shared view of an offline map data store: it wraps a Datastore, listens to its
 * events, and rebuilds a two-level list of DatastoreInfo entries, each paired with its update
 * task. init must be called first: it stores the listener, registers the event handler and asks
 * the store to refresh. Refresh, progress and state-change events then rebuild the list and notify
 * the listener. The public task methods check the task state where needed and pass item ids on to
 * the Datastore.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.util.Log;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;

import java.util.ArrayList;

public class DatastoreManager {

    /**
     * Private, so the instance held by InstanceHolder is the only one.
     */
    private DatastoreManager() {

    }

    /**
     * Replaces the listener that refreshDatastore notifies; unlike init, it does not register the
     * event handler or request a refresh.
     */
    public void setDatastoreRefreshListener(
            DatastoreRefreshListener datastoreRefreshListener) {
        this.datastoreRefreshListener = datastoreRefreshListener;
    }

    /**
     * Java builds the instance the first time this holder class is used, not when DatastoreManager
     * is loaded.
     */
    public static class InstanceHolder {
        public final static DatastoreManager datastoreManager = new DatastoreManager();
    }

    /**
     * Called once each time datastoreInfos has been fully rebuilt.
     */
    public interface DatastoreRefreshListener {
        void datastoreRefresh();
    }

    private DatastoreRefreshListener datastoreRefreshListener;
    /**
     * These two fields must stay declared above datastore, because field initializers run in order
     * and the Datastore constructor reads both.
     */
    private String appPath = Commons.naviPath;
    private String datastoreUrl = "http://datamobile.offlinemaps.example/map/project/nc/v1/datastore/cn/006000000/";
    /**
     * Holds the top-level items read by the latest refresh.
     */
    private DatastoreItem[] tempDatastoreItems = null;
    private DataUpdateTask[] tempDataUpdateTasks = null;
    /**
     * Only the refreshed, download-progress, install-progress and state-changed events rebuild the
     * list; the others only log.
     */
    private Datastore.EventHandler datastoreEventHandler = new Datastore.EventHandler() {
        @Override
        public void onDatastoreRefreshed() {
            refreshDatastore();
            Log.d("datastoremanager", "onDatastoreRefreshed");
        }
        @Override
        public void onDatastoreRefreshedNoNetwork() {
            Log.d("datastoremanager", "network");
        }
        @Override
        public void onDatastoreRefreshCanceled() {
            Log.d("datastoremanager", "onDatastoreRefreshCanceled");
        }
        @Override
        public void onDatastoreRefreshFailed() {
            Log.d("datastoremanager", "onDatastoreRefreshFailed");
        }
        @Override
        public void onDatastoreDataItemQueryFileListSucceeded(String id) {
            Log.d("datastoremanager", "onDatastoreDataItemQueryFileListSucceeded");
        }
        @Override
        public void onDatastoreDataItemQueryFileListFailed(String id, int errorCode) {
            Log.d("datastoremanager", "onDatastoreDataItemQueryFileListFailed");
        }
        @Override
        public void onDatastoreDownloadingDataItemBegan(String id) {
            Log.d("datastoremanager", "onDatastoreDownloadingDataItemBegan");
        }
        @Override
        public void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress) {
            Log.d("datastoremanager", "onDatastoreDownloadingDataItemProgressUpdated");
            // Each progress tick rebuilds the whole list and notifies the listener, so the view
            // sees the task's current progress.
            refreshDatastore();
        }
        @Override
        public void onDatastoreDownloadingDataItemCompleted(String id) {
            Log.d("datastoremanager", "onDatastoreDownloadingDataItemCompleted");
        }
        @Override
        public void onDatastoreDownloadingDataItemFailed(String id, int errorCode) {
            Log.d("datastoremanager", "onDatastoreDownloadingDataItemFailed");
        }
        @Override
        public void onDatastoreInstallDataItemBegan(String id) {
            Log.d("datastoremanager", "onDatastoreInstallDataItemBegan");
        }
        @Override
        public void onDatastoreInstallDataItemProgressUpdated(String id, float progress) {
            Log.d("datastoremanager", "onDatastoreInstallDataItemProgressUpdated");
            refreshDatastore();
        }
        @Override
        public void onDatastoreInstallDataItemFinished(String id) {
            Log.d("datastoremanager", "onDatastoreInstallDataItemFinished");
        }
        @Override
        public void onDatastoreInstallDataItemFailed(String id, int errorCode) {
            Log.d("datastoremanager", "onDatastoreInstallDataItemFailed");
        }
        @Override
        public void onDataItemStateChanged(String id) {
            Log.d("datastoremanager", "onDataItemStateChanged");
            refreshDatastore();
        }
    };
    private Datastore datastore = new Datastore(datastoreUrl, appPath);
    /**
     * The one list handed out by getDatastoreDatas; each refresh clears and refills it in place.
     */
    private ArrayList<DatastoreInfo> datastoreInfos = new ArrayList<DatastoreInfo>();

    public void init(DatastoreRefreshListener datastoreRefreshListener) {
        // The listener is set before the handler is added and a refresh is requested, so the first
        // refresh event has someone to notify.
        this.datastoreRefreshListener = datastoreRefreshListener;
        datastore.addEventHandler(datastoreEventHandler);
        datastore.setNeedsRefresh();
    }

    /**
     * Rebuilds the list from the store's tree, two levels deep: each root subnode becomes an
     * entry, and an entry with subnodes also gets one child entry per subnode; every entry carries
     * the update task found for its id.
     */
    private void refreshDatastore() {
        // Cleared first, so the list is rebuilt rather than appended to.
        datastoreInfos.clear();
        tempDatastoreItems = datastore.getRoot().getSubnodes();
        for (DatastoreItem item : tempDatastoreItems) {
            DatastoreInfo datastoreInfo = new DatastoreInfo(item);
            datastoreInfo.setDataUpdateTask(datastore
                    .getDataUpdateTaskWithId(item.id));
            if (item.hasSubnodes) {
                ArrayList<DatastoreInfo> cityInfos = new ArrayList<DatastoreInfo>();
                DatastoreItem[] cityItems = item.getSubnodes();
                for (DatastoreItem datastoreItem : cityItems) {
                    DatastoreInfo cityinfo = new DatastoreInfo(datastoreItem);
                    cityinfo.setDataUpdateTask(datastore
                            .getDataUpdateTaskWithId(datastoreItem.id));
                    cityInfos.add(cityinfo);
                }
                datastoreInfo.setCityInfos(cityInfos);
                // Both the wrapped child entries and the raw child items are kept on the parent
                // entry.
                datastoreInfo.setCityItems(cityItems);
            }
            datastoreInfos.add(datastoreInfo);
        }
        // Notified only after the whole list is rebuilt, so the listener never sees a partial
        // tree.
        datastoreRefreshListener.datastoreRefresh();

    }

    /**
     * 断点续传
     */
    public boolean resumeItems(DatastoreInfo datastoreInfo) {
        // Returns true only when the task is paused (state 6) and the store reports that it
        // resumed.
        boolean retryResult = false;
        if (canResume(datastoreInfo)) {
            if (resumuDataItem(datastoreInfo.getItemId()))
                retryResult = true;
        }
        return retryResult;
    }

    private boolean canResume(DatastoreInfo extItem) {
        boolean result = false;
        // A null entry or an entry with no task can never be resumed.
        if (extItem != null && extItem.getDataUpdateTask() != null) {
            switch (extItem.getDataUpdateTaskState()) {
                // paused
                case 6:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * @category 当下载任务失败时，调用此方法对任务进行重试。
     */
    public boolean retryItems(DatastoreInfo datastoreInfo) {
        // Only a failed task (state 7) is retried; retryItemInner always returns true, so the
        // result depends only on that state check.
        boolean retryResult = false;
        if (isFailed(datastoreInfo)) {
            if (retryItemInner(datastoreInfo.getItemId()))
                retryResult = true;
        }
        return retryResult;
    }

    private boolean isFailed(DatastoreInfo extItem) {
        boolean result = false;
        if (extItem != null && extItem.getDataUpdateTask() != null) {
            switch (extItem.getDataUpdateTaskState()) {
                // failed
                case 7:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Always returns true, whatever retryDataItem does.
     */
    private boolean retryItemInner(String key) {
        datastore.retryDataItem(key);
        return true;
    }

    /**
     * @category 下载或升级任务
     */
    public boolean downloadOrUpgradeItem(DatastoreInfo datastoreInfo) {
        // With no task yet, a new one is created and the store's answer is returned; an existing
        // paused task is resumed; any other existing task, for example a failed one in state 7,
        // gives false and needs retryItems instead.
        if (datastoreInfo.getDataUpdateTask() == null) {
            return datastore.createUpdateTaskForItem(datastoreInfo.getItemId());
        } else {
            if (canResume(datastoreInfo)) {
                return resumeItems(datastoreInfo);
            }
        }
        return false;
    }

    /**
     * @category 取消指定数据项的下载任务。
     */
    public void cancleDataItem(String id) {
        datastore.cancelDataItem(id);
    }

    /**
     * @category 给Item创建UpdateTask
     */
    public void createUpdataTaskForItem(String itemId) {
        datastore.createUpdateTaskForItem(itemId);
    }

    /**
     * @category 删除指定数据项。
     */
    public void deleteDataItem(String itemId) {
        datastore.deleteDataItem(itemId);
    }

    /**
     * @category 暂停指定数据项的下载任务。
     */
    public void pauseDataItem(String itemId) {
        datastore.pauseDataItem(itemId);
    }

    /**
     * @category 恢复指定数据项的下载任务.
     */
    private boolean resumuDataItem(String itemId) {
        return datastore.resumeDataItem(itemId);
    }

    /**
     * Returns the live list, not a copy, so its contents change on every refresh.
     */
    public ArrayList<DatastoreInfo> getDatastoreDatas() {
        return datastoreInfos;
    }

}
