/*
 * Adapter for a chat-style RecyclerView of Dialogue items. getItemViewType maps each Dialogue.Type
 * to one of three view-type constants, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills whichever holder it receives. Request rows get the text and a user
 * picture loaded through MainApplication.mImageCache. Response rows get the text and a
 * channel-dependent icon, and baike rows get the text, the icon and a picture read from the item's
 * JSON expand data. Configs.isCache is shared static state that changes how later request rows
 * load the picture.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.ReleaseChannel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecyclerAdapter extends RecyclerView.Adapter {

    public static final int MESSAGE_TYPE_REQUEST = 100;
    public static final int MESSAGE_TYPE_RESPONSE = 101;
    public static final int MESSAGE_TYPE_BAIKE = 102;
    /**
     * setData replaces this reference with the caller's list itself, without copying.
     */
    private List<Dialogue> dialogues = new ArrayList<>();
    private Context mContext;

    public RecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<Dialogue> dialogues) {
        this.dialogues = dialogues;
        // A full refresh, since the whole list may differ.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dialogues.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case MESSAGE_TYPE_REQUEST:
                View requestView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_request_message, viewGroup, false);
                holder = new RequestHolderView(requestView);
                break;
            case MESSAGE_TYPE_RESPONSE:
                View responseView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_response_message, viewGroup, false);
                holder = new ResponseHolderView(responseView);
                break;
            case MESSAGE_TYPE_BAIKE:
                View baikeView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_baike_message, viewGroup, false);
                holder = new BaikeHolderView(baikeView);
                break;
            // Any other view type, including the fallback from getItemViewType, gets the response
            // layout and holder.
            default:
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_response_message, viewGroup, false);
                holder = new ResponseHolderView(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Dialogue mDialogue = dialogues.get(position);
        if (viewHolder instanceof RequestHolderView) {
            ((RequestHolderView) viewHolder).txt_right_message.setText(mDialogue.getMessage());
            try {
                // The auth token is URL-encoded as UTF-8 so it can travel as a query parameter. An
                // encoding failure or anything thrown by the image cache falls into the catch,
                // which shows the default picture.
                String headerImage = "https://service.example/ssoapi/user/queryPic?token=" + URLEncoder.encode(Configs.X_Auth_Token, "UTF-8");
                // While Configs.isCache is false, a request row uses setDrawable and then sets the
                // flag. Later binds use setDrawableCache for as long as the flag stays set.
                if (Configs.isCache) {
                    MainApplication.mImageCache.setDrawableCache(headerImage, ((RequestHolderView) viewHolder).iv_right_img, R.drawable.iv_user_logout, 80, 80);
                } else {
                    MainApplication.mImageCache.setDrawable(headerImage, ((RequestHolderView) viewHolder).iv_right_img, R.drawable.iv_user_logout, 80, 80);
                    Configs.isCache = true;
                }
            } catch (Exception e) {
                ((RequestHolderView) viewHolder).iv_right_img.setImageResource(R.drawable.iv_user_logout);
            }
        } else if (viewHolder instanceof ResponseHolderView) {
            ((ResponseHolderView) viewHolder).txt_left_message.setText(mDialogue.getMessage());
            setLeftImage(((ResponseHolderView) viewHolder).ivLeftImage);

        } else if (viewHolder instanceof BaikeHolderView) {
            ((BaikeHolderView) viewHolder).txt_baike_message.setText(mDialogue.getMessage());
            setLeftImage(((BaikeHolderView) viewHolder).ivLeftImage);
            ((BaikeHolderView) viewHolder).img_baike.setImageResource(R.drawable.voice_baike_pic);
            ((BaikeHolderView) viewHolder).img_baike.setVisibility(View.VISIBLE);
            // The default picture set just above stays visible when expand is empty or fails to
            // parse, so a recycled row doesn't keep an earlier item's picture.
            try {
                if (!TextUtils.isEmpty(mDialogue.getExpand())) {
                    Log.e("message", "百科的数据图片====" + mDialogue.getExpand());
                    JSONObject jsonObject = new JSONObject(mDialogue.getExpand());
                    // Expects expand shaped like {"result":[{"img":"…"}]}. Only the first result
                    // is read, and a missing or empty result array throws JSONException.
                    JSONObject item = jsonObject.getJSONArray("result").getJSONObject(0);
                    if (!item.isNull("img")) {
                        String picUrl = item.getString("img");
                        // A null or empty "img" hides the picture. When getExpand is empty,
                        // the default picture is shown.
                        if (!TextUtils.isEmpty(picUrl)) {
                            ((BaikeHolderView) viewHolder).img_baike.setVisibility(View.VISIBLE);
                            // Requested at 120 x 120, while request-row pictures use 80 x 80.
                            MainApplication.mImageCache.setDrawableCache(picUrl, ((BaikeHolderView) viewHolder).img_baike, R.drawable.voice_baike_pic,120,120);
                        }else{
                            ((BaikeHolderView) viewHolder).img_baike.setVisibility(View.GONE);

                        }

                    }else{
                        ((BaikeHolderView) viewHolder).img_baike.setVisibility(View.GONE);

                    }
                }
            } catch (Exception e) {
                // A JSON error leaves the text, the icon and the default picture already bound in
                // place.
                e.printStackTrace();
            }
        } else {
            ((ResponseHolderView) viewHolder).txt_left_message.setText(mDialogue.getMessage());

        }

    }



    /**
     * Picks the response and baike avatar from the release channel: one icon when isAp31Channel is
     * true, another otherwise.
     */
    private void setLeftImage(ImageView leftImageView) {
        if (ReleaseChannel.isAp31Channel()) {
            leftImageView.setImageResource(R.drawable.icon_push_launcher_saic);
        } else {
            leftImageView.setImageResource(R.drawable.icon_push_launcher);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Dialogue mDialogue = dialogues.get(position);
        Dialogue.Type type = mDialogue.getType();
        // Types other than REQUEST, RESPONSE and BAIKE, including null, fall back to the base
        // adapter's view type 0. onCreateViewHolder's default branch turns that into a response
        // row.
        return Dialogue.Type.REQUEST == type ? MESSAGE_TYPE_REQUEST : Dialogue.Type.RESPONSE == type ? MESSAGE_TYPE_RESPONSE : Dialogue.Type.BAIKE == type ? MESSAGE_TYPE_BAIKE : super.getItemViewType(position);
    }

    /**
     * Holds the views of a request row, looked up once when the holder is created.
     */
    private class RequestHolderView extends RecyclerView.ViewHolder {

        private TextView txt_right_message;
        private ImageView iv_right_img;

        public RequestHolderView(View view) {
            super(view);
            txt_right_message = (TextView) view.findViewById(R.id.txt_right_message);
            iv_right_img = (ImageView) view.findViewById(R.id.iv_right_img);
        }
    }

    private class ResponseHolderView extends RecyclerView.ViewHolder {

        private TextView txt_left_message;
        private ImageView ivLeftImage;

        public ResponseHolderView(View view) {
            super(view);
            txt_left_message = (TextView) view.findViewById(R.id.txt_left_message);
            ivLeftImage = (ImageView) view.findViewById(R.id.iv_left_img);
        }
    }

    private class BaikeHolderView extends RecyclerView.ViewHolder {

        private TextView txt_baike_message;
        /**
         * ivLeftImage uses the id iv_left_img, which the response layout also uses.
         */
        private ImageView img_baike,ivLeftImage;

        public BaikeHolderView(View view) {
            super(view);
            txt_baike_message = (TextView) view.findViewById(R.id.txt_baike_message);
            img_baike = (ImageView) view.findViewById(R.id.img_baike);
            ivLeftImage = (ImageView) view.findViewById(R.id.iv_left_img);
        }
    }

}
