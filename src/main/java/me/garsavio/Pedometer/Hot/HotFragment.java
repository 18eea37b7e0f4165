/*
 * initView finds the list and its empty view, then starts a HotModel load. When the model reports
 * status 3, the loaded HotData is kept in hotData and its titles fill the list. A tap then opens
 * that item's url and title in CommonWebViewActivity. Any status other than 1 or 3 puts the
 * load-failed text into the empty view.
 */
package me.garsavio.Pedometer.Hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.jzn.R;

/**
 * The hot tab: the server's hot news as a list; an item opens its page.
 */
public class HotFragment extends PFragment {
    private ListView mList;
    private TextView mEmpty;
    /**
     * Set only when status 3 arrives, and item clicks read it. List positions match its news
     * indices because the titles are added in the same order.
     */
    private HotData hotData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mList = (ListView) view.findViewById(R.id.hot_lv_news);
        mEmpty = (TextView) view.findViewById(R.id.hot_tv_empty);
        // The empty view shows while the list has no adapter or no items. That covers the time
        // before the load ends and a reply without news.
        mList.setEmptyView(mEmpty);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                HotData.HotNews news = hotData.news.get(position);
                NV.open(getActivity(), CommonWebViewActivity.class, "url", news.url, "title", news.title);
            }
        });
        HotModel model = new HotModel(getActivity().getApplication());
        model.setOnModelStatusChangedListener(new CYModel.OnModelStatusChangedListener() {
            @Override
            public void onModelStatusChanged(CYModel cyModel, int status) {
                if (status == 3) {
                    hotData = (HotData) cyModel.getData();
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.cell_hot_news, R.id.hot_tv_title);
                    if (hotData.news != null) {
                        for (HotData.HotNews news : hotData.news) {
                            adapter.add(news.title);
                        }
                    }
                    mList.setAdapter(adapter);
                } else if (status != 1) {
                    // A failure changes only the empty view's text; an adapter set earlier stays
                    // in place.
                    mEmpty.setText(R.string.hot_load_failed);
                }
            }
        });
        model.loadData();
    }
}
