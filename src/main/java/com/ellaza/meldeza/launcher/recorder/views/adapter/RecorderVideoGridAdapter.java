/*
 * Binds a list of recorder video entries to grid cells. Each cell shows the clip's thumbnail, its
 * type text, its time formatted with a resource pattern, a label when the file also exists
 * locally, and a selection mark. The caller owns both lists: the shown code only reads the data
 * list and the selected list and never changes them, so after editing either one the caller must
 * call notifyDataSetChanged. setSelectVideoOpen switches the selection mark and overlay on or off
 * for every cell at the next redraw.
 */
package com.ellaza.meldeza.launcher.recorder.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.VideoInfo;
import com.galledor.ipcsdk.utils.GalledorUtils;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**记录仪视频GridView适配器**/
public class RecorderVideoGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<VideoInfo> mVideoArrayList;
	
	
	private SimpleDateFormat format;

	/**
	 * Shared by reference with the caller. It must be non-null whenever a non-null item is bound,
	 * because getView calls contains on it without a check.
	 */
	private ArrayList<VideoInfo> selectedVideoInfoList ;
	
	private boolean selectVideoOpen;
	
	public RecorderVideoGridAdapter(Context context,ArrayList<VideoInfo> dataArray,ArrayList<VideoInfo> array){
		this.mContext = context;
		this.mVideoArrayList = dataArray;
		this.mInflater = LayoutInflater.from(context);
		// Built once from a string resource and reused for every cell, so the time pattern can
		// differ per locale without code changes.
		format = new SimpleDateFormat(mContext.getResources().getString(R.string.recorder_time_format_hhmmss));
		this.selectedVideoInfoList = array ;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so the grid never asks getView for a position.
		return mVideoArrayList != null ? mVideoArrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mVideoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(mVideoArrayList == null)
			return null;
		
		VideoGridHolder holder;
		
		if(convertView == null){
			// Inflated without a parent, so layout params on the item layout's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_recorder_video, null);
			
			holder = new VideoGridHolder();
			holder.imv_video_bitmap = (ScaleImageView) convertView.findViewById(R.id.imv_video_bitmap);
			holder.imv_video_select_coverage = (ScaleImageView) convertView.findViewById(R.id.imv_video_select_coverage);
			holder.imv_select_video = (ScaleImageView) convertView.findViewById(R.id.imv_select_video);
			holder.tv_video_storage_location = (ScaleTextView) convertView.findViewById(R.id.tv_video_storage_location);
			holder.tv_video_type = (ScaleTextView) convertView.findViewById(R.id.tv_video_type);
			holder.tv_video_time = (ScaleTextView) convertView.findViewById(R.id.tv_video_time);
			
			convertView.setTag(holder);
		}else{
			holder = (VideoGridHolder) convertView.getTag();
		}
		
		VideoInfo videoInfo = mVideoArrayList.get(position);
		
		// Visibility is set in both branches on every bind because recycled cells keep whatever
		// state their last item left.
		if(selectVideoOpen){
			holder.imv_select_video.setVisibility(View.VISIBLE);
			holder.imv_video_select_coverage.setVisibility(View.VISIBLE);
		}else{
			holder.imv_select_video.setVisibility(View.GONE);
			holder.imv_video_select_coverage.setVisibility(View.GONE);
		}
		if(videoInfo != null){
			
			if(GalledorUtils.isLocalExist(videoInfo.filename)){
				holder.tv_video_storage_location.setVisibility(View.VISIBLE);
				holder.tv_video_storage_location.setText(mContext.getResources().getString(R.string.recorder_local_video));
			}else{
				holder.tv_video_storage_location.setVisibility(View.GONE);
			}
			// The recorder's thumbnail wins even when a local thumbnail path is also set. The
			// local file is decoded only as a fallback, synchronously on this thread.
			if(!TextUtils.isEmpty(videoInfo.thumbUrl)){//先加载记录仪中的图片
				ImageLoader.getInstance().displayImage(videoInfo.thumbUrl, holder.imv_video_bitmap);
			}else if (!TextUtils.isEmpty(videoInfo.localThumbUrl)) {//加载本地缩略图地址
				Bitmap bitmap = getLocalBitmap(videoInfo.localThumbUrl);
				if(bitmap != null){
					holder.imv_video_bitmap.setImageBitmap(bitmap);
				}
			}
			holder.tv_video_type.setText(videoInfo.videoHP);

			// The time field is read as milliseconds since the epoch.
			holder.tv_video_time.setText(format.format(new Date(videoInfo.time)));
			
			// The on or off drawable is chosen on every bind, even while the selection mark is
			// hidden. Membership uses the list's equals-based contains.
			if(selectedVideoInfoList.contains(videoInfo)){
				holder.imv_select_video.setBackground(mContext.getResources().getDrawable(R.drawable.record_select_video_on));
			}else{
				holder.imv_select_video.setBackground(mContext.getResources().getDrawable(R.drawable.record_select_video_off));
			}
		}
		return convertView;
	}
	
	/**
	 * Decodes the whole file at the given path into a bitmap. It returns null when the file is
	 * missing or BitmapFactory cannot decode it, and the finally block closes the stream on every
	 * path.
	 */
	private Bitmap getLocalBitmap(String url) {
		 FileInputStream fis = null;
		 try {
		 	fis = new FileInputStream(url);
		 	return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	    
		 } catch (FileNotFoundException e) {
		 	  e.printStackTrace();
		 	  return null;
		 } finally {
		 	if (fis != null) {
		 		try {
		 			fis.close();
		 		} catch (IOException e) {
		 			e.printStackTrace();
		 		}
		 	}
		 }
    }
	
	/**
	 * Caches the child view lookups and is stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	class VideoGridHolder{
		ScaleImageView imv_video_bitmap;
		ScaleImageView imv_video_select_coverage;
		ScaleImageView imv_select_video;
		ScaleTextView tv_video_storage_location;
		ScaleTextView tv_video_type;
		ScaleTextView tv_video_time;
	}
	

	
	/**
	 * Only stores the flag and does not refresh the grid, so the caller must call
	 * notifyDataSetChanged to show the change.
	 */
	public void setSelectVideoOpen(boolean open){
		this.selectVideoOpen = open;
	}
}
