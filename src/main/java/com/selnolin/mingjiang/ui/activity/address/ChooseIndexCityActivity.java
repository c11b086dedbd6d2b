/*
 * Shows the city names from Consts.ktCityNameList in an alphabetically indexed list and returns
 * the picked name to the caller. Pinyin is initialised with a city dictionary before data is
 * loaded so Chinese city names get the right index letters. Data is loaded synchronously from
 * initView, which is why initData is empty. A tap sends result code 2 with the name under "city"
 * and closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.CityEntity;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.ui.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class ChooseIndexCityActivity extends BaseActivity {
    private ImageView ivBack;
    private IndexableLayout indexableLayout;
    private CityAdapter adapter;

    private Bundle bundle;
    private List<CityEntity> mCityList;

    private SimpleHeaderAdapter mHotCityAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);

        bundle = getBundle();
        changeTitle("选择城市");

        mCityList = new ArrayList<>();

        // A one-column grid behaves like a plain vertical list.
        indexableLayout.setLayoutManager(new GridLayoutManager(this, 1));
        // The city lexicon makes Pinyin resolve multi-reading characters the way they are read in
        // place names, which decides each city's index letter; it must run before setDatas groups
        // the entries.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);

        adapter = new CityAdapter(this);
        indexableLayout.setAdapter(adapter);

        // Must follow setAdapter, because initDatas hands the entities straight to this adapter.
        initDatas();

        // 索引提示显示在屏幕中央
        indexableLayout.setOverlayStyle_Center();

        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                Intent intent = new Intent();
                intent.putExtra("city", entity.getName());
                // The caller is expected to check result code 2 and read the chosen name from the
                // "city" extra.
                setResult(2, intent);
                finish();
            }
        });

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * 循环导入数据
     */
    private void initDatas() {
        // Each name becomes an entity holding only its name; a duplicate name simply appears twice
        // in the list.
        for (String s : Consts.ktCityNameList) {
            CityEntity cityEntity = new CityEntity();
            cityEntity.setName(s);
            mCityList.add(cityEntity);
        }

        // The adapter sorts and groups entries into index sections itself; nothing more is needed
        // once it finishes, so the callback is empty.
        adapter.setDatas(mCityList, new IndexableAdapter.IndexCallback<CityEntity>() {
            @Override
            public void onFinished(List<EntityWrapper<CityEntity>> datas) {

            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon uses this listener; leaving that way sets no result.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
