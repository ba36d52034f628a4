package com.ellaza.meldeza.launcher.view.offlineMapPage;

/**
 * A province or city of the offline-map download status: its data id, name and the data item.
 */
public class ProvinceBean extends BaseItemData {
    private String id;
    private String name;
    private DatastoreInfo info;

    public ProvinceBean() {
    }

    public ProvinceBean(DatastoreInfo info) {
        this.info = info;
        this.id = info.getItemId();
        this.name = info.getItemName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DatastoreInfo getInfo() {
        return info;
    }

    public void setInfo(DatastoreInfo info) {
        this.info = info;
    }
}
