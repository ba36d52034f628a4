/*
 * Shows a bar of news channels and a list of the chosen channel's titles. The channel list is
 * fetched only while none is held. Its answer fills the bar and at once asks for the news of
 * channelIndex. The news answer refills both the beans and the title rows that back the adapter.
 * channelIndex can come from the opening FilterObj tag or from voice data, and loadNews pulls it
 * back into range before it is used. A tapped row opens page 10019 with a copy of the current news
 * list.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.meldeza.launcher.bean.NewsBean;
import com.ellaza.meldeza.launcher.provider.ChannelProvider;
import com.fgfda.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 10001, news: the news service's channels as buttons and the chosen channel's news as a
 * list; a news item opens page 10019 (FilterObj key = news id, tag = the list). Data it takes:
 * 23/24 a channel position (from voice), others reload.
 */
public class NewMainPage extends BasePage implements OnProviderListener {
    private final ChannelProvider provider;
    private final LinearLayout channelBar;
    private final ListView listView;
    private final TextView emptyView;
    /**
     * Each entry is an {id, name} pair from NewsJson.channels: the id is parsed as the channel
     * number for the news request, and the name labels the button.
     */
    private final List<String[]> channels = new ArrayList<>();
    /**
     * news and rows stay parallel (rows[i] is the title of news[i]), so a list position can index
     * news directly in openNews.
     */
    private final ArrayList<NewsBean> news = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /**
     * It may be set out of range by the page's opener or by voice; loadNews resets it before use.
     */
    private int channelIndex;

    public NewMainPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        provider = new ChannelProvider(context);
        provider.setOnProviderListener(this);
        channelBar = (LinearLayout) view.findViewById(R.id.news_channels);
        listView = (ListView) view.findViewById(R.id.news_list);
        emptyView = (TextView) view.findViewById(R.id.news_empty);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openNews(position);
            }
        });
        view.findViewById(R.id.news_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public int getMyViewPosition() {
        return 10001;
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        FilterObj filter = getFilterObj();
        // Only an Integer tag is taken as a channel position; any other tag keeps the last
        // channel.
        if (filter != null && filter.getTag() instanceof Integer) {
            channelIndex = (Integer) filter.getTag();
        }
        // Channels are fetched once per page instance; later appearances only reload the news of
        // the current channel.
        if (channels.isEmpty()) {
            request(provider.getCustomChannelList());
        } else {
            loadNews();
        }
    }

    @Override
    public void onReceiveData(int position, int what, Object obj) {
        // Any other what value, or a 23/24 without an Integer, only reloads with the current
        // channel.
        if ((what == 23 || what == 24) && obj instanceof Integer) {
            channelIndex = (Integer) obj;
        }
        if (channels.isEmpty()) {
            request(provider.getCustomChannelList());
        } else {
            loadNews();
        }
    }

    /** The provider has already sent the request; the page shows that it waits for it. */
    private void request(MyHttpHandler handler) {
        emptyView.setText(R.string.m_loading);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void loadNews() {
        // Out-of-range values fall back to the first channel: with 5 channels, an index of 7 or -1
        // becomes 0.
        if (channelIndex < 0 || channelIndex >= channels.size()) {
            channelIndex = 0;
        }
        if (!channels.isEmpty()) {
            try {
                // The channel id is a string from the answer; an id that is not a number shows the
                // no-network text instead of a request.
                request(provider.getTodayNewsList(Integer.parseInt(channels.get(channelIndex)[0]),
                        ChannelProvider.REQUEST_GET_TODAYNEWS));
            } catch (NumberFormatException e) {
                emptyView.setText(R.string.m_no_network);
            }
        }
    }

    private void openNews(int position) {
        FilterObj obj = new FilterObj();
        // The position is valid for news because rows and news are rebuilt together in
        // onProviderResponse.
        obj.setKey(news.get(position).getNewsId());
        obj.setPosition(position);
        // A copy is passed so that a later news reload here does not change the list the content
        // page is walking through.
        obj.setTag(new ArrayList<>(news));
        mAif.showPage(getMyViewPosition(), 10019, obj, true, null, null);
    }

    public List<String> getRows() {
        return rows;
    }

    @Override
    public void onReadResponse(int actionId, int code) {
    }

    @Override
    public void onProviderResponse(int actionId, int code, ProviderResult result) {
        // A response code other than 1, a missing result or a missing body keeps the old channels
        // and news and only shows the no-network text.
        if (result == null || result.getResponseCode() != 1 || result.getResponseStr() == null) {
            emptyView.setText(R.string.m_no_network);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (actionId == ChannelProvider.REQUEST_GET_CHANNEL) {
            channels.clear();
            // The channels are replaced, not merged, so a refetch cannot add duplicate buttons.
            channels.addAll(NewsJson.channels(result.getResponseStr()));
            showChannels();
            // The channel answer chains straight into the first news request, clamping the current
            // index against the new channel count.
            loadNews();
        } else if (actionId == ChannelProvider.REQUEST_GET_TODAYNEWS) {
            news.clear();
            news.addAll(NewsJson.news(result.getResponseStr()));
            rows.clear();
            for (NewsBean b : news) {
                rows.add(b.getTitle());
            }
            adapter.notifyDataSetChanged();
            // The empty view stays visible when the answer held no news, which also leaves the
            // loading text in place.
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showChannels() {
        channelBar.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            // Each button captures its own index, so a tap selects that channel even after later
            // buttons are made.
            final int index = i;
            Button b = new Button(mContext);
            b.setText(channels.get(i)[1]);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelIndex = index;
                    loadNews();
                }
            });
            channelBar.addView(b);
        }
    }
}
