/*
 * Fills one tree row from its DatastoreInfo: the item name, description, size text, a status label
 * on the download button, and the button's icon, colors and touch handling. getDataOwner() picks
 * one of three presentations (0, 1 or 2), and the item's state predicates pick the styling within
 * each. Owners 1 and 2 share status wording and clickability rules, while only owner 1 restyles
 * the button background.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfda.android.launcher.R;

public class CityItemParent extends TreeItem<DatastoreInfo> {

	/**
	 * Returning false means the listener never consumes the event, so touches still reach the
	 * button's normal click handling.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	@Override
	public int initLayoutId() {
		return R.layout.item_datastore_childh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder) {
		// When there is no data the whole bind is skipped and nothing in the row is changed.
		DatastoreInfo datastoreInfo = getData();

		if (datastoreInfo != null) {
			int itemState = datastoreInfo.getDataStoreState();
			int taskState = datastoreInfo.getDataUpdateTaskState();
			// Holds a string resource id for the button text; 0 means no label was chosen, and
			// then the button text is left as it was.
			int statusStr = 0;
			long showSize = DatastoreUIUtil.getVisibleFriendlySize(datastoreInfo);
			System.out.print(showSize);
			TextView tv_download = (TextView) holder.getView(R.id.btn_download);
			holder.setText(R.id.tv_content, datastoreInfo.getItemName());
			// Owner 0 uses the downloaded-list wording, and owners 1 and 2 both use the city-list
			// wording; any other owner value leaves statusStr at 0.
			if (getDataOwner() == 0) {
				statusStr = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(itemState, taskState);
			} else if (getDataOwner() == 1) {
				statusStr = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(itemState, taskState);
			} else if (getDataOwner() == 2) {
				statusStr = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(itemState, taskState);
			}

			if (statusStr != 0) {
				tv_download.setText(statusStr);
			}

			holder.setText(R.id.tv_datastore_message, datastoreInfo.getDescription());
			holder.setText(R.id.datastore_item_size, DatastoreUIUtil.getFriendlySize(showSize));
			System.out.print(DatastoreUIUtil.getFriendlySize(showSize) + " ");
			// This chain stops at the first match, and the order matters: isDownLoading is true
			// for any task state above 0, so failed (7) and paused (6) items must be caught before
			// it or they would get the downloading styling.
			if (datastoreInfo.isDownLoadedAndUpdate()) {// end finsh
				holder.setTextColor(R.id.btn_download, LayouteUtils.getColorById(R.color.FC18));

				// Clearing all compound drawables removes an icon left from an earlier bind, such
				// as the pause icon set in the downloading branch.
				tv_download.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else if (datastoreInfo.isFailed()) {// failed retry
				if (getDataOwner() == 0) {
					holder.setTextColor(R.id.btn_download, LayouteUtils.getColorById(R.color.BC31));

				} else if (getDataOwner() == 1 || getDataOwner() == 2) {
					tv_download.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

				}
			} else if (datastoreInfo.isPaused()) {// pause
				if (getDataOwner() == 0) {
					tv_download.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

				} else if (getDataOwner() == 1) {

				} else if (getDataOwner() == 2) {

				}
			} else if (datastoreInfo.isNeedUpdate()) {// update

			} else if (datastoreInfo.isDownLoading()) {// downLoading
				if (getDataOwner() == 0) {

					holder.setTextColor(R.id.btn_download, LayouteUtils.getColorById(R.color.FC30));

					// The four arguments are left, top, right and bottom, so the pause icon is
					// drawn on the right of the button text.
					tv_download.setCompoundDrawablesWithIntrinsicBounds(null, null,
							LayouteUtils.getDrawable(R.drawable.ic_datastore_pause_land), null);

				} else if (getDataOwner() == 1) {

				} else if (getDataOwner() == 2) {

				}
			} else {// init
				if (getDataOwner() == 0) {
					tv_download.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else if (getDataOwner() == 1) {

				} else if (getDataOwner() == 2) {

				}
			}

			// Only for owner 1, items that can still be acted on (update pending or never
			// downloaded) get one background and text color, and every other state gets the second
			// pair.
			if (getDataOwner() == 1) {
				if (datastoreInfo.isNeedUpdate() || datastoreInfo.isNotDownLoaded()) {
					tv_download.setBackground(LayouteUtils.getDrawable(R.drawable.navi_btn_downdata_bg));
					tv_download.setTextColor(LayouteUtils.getColorById(R.color.data_white));
				} else {
					tv_download.setBackground(LayouteUtils.getDrawable(R.drawable.nav_ic_download_g));
					tv_download.setTextColor(LayouteUtils.getColorById(R.color.grep));
				}
			}

			// Owner 0 rows are always clickable, and only fully installed items lose the touch
			// listener; owners 1 and 2 are clickable only while an update is pending or nothing is
			// downloaded.
			if (getDataOwner() == 0) {
				holder.getView(R.id.data_store_con_layout).setClickable(true);

				if (datastoreInfo.isDownLoadedAndUpdate()) {// 已经下载并且不需要更新
					holder.setOnTouchListener(R.id.btn_download, null);
				} else {
					holder.setOnTouchListener(R.id.btn_download, touchListener);
				}
			} else if (getDataOwner() == 1) {
				if (datastoreInfo.isNeedUpdate() || datastoreInfo.isNotDownLoaded()) {
					holder.getView(R.id.data_store_con_layout).setClickable(true);

				} else {
					holder.getView(R.id.data_store_con_layout).setClickable(false);
				}
			} else if (getDataOwner() == 2) {
				if (datastoreInfo.isNeedUpdate() || datastoreInfo.isNotDownLoaded()) {
					holder.getView(R.id.data_store_con_layout).setClickable(true);

				} else {
					holder.getView(R.id.data_store_con_layout).setClickable(false);
				}
			}

		}
	}
}
