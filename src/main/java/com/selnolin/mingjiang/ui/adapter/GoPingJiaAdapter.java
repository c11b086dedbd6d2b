/*
 * Builds one review-form row per GoPingJiaBean, with an avatar, a name, a favorite button, a star
 * picker and a text field. Star and text edits are written back into the bean itself, so the beans
 * in the list handed to the adapter carry the user's input. The favorite button posts to
 * userinfo/addfavorite with the user id from preferences, the bean id and the adapter's type. It
 * flips if_collect only when the server answers with code 1. setData replaces the type, the local
 * list and the base class's mDatas together.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.GoPingJiaBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.nohttp.ToastUtil;
import com.selnolin.mingjiang.ui.views.CircleImageView;
import com.selnolin.mingjiang.ui.views.RatingBar;
import com.selnolin.mingjiang.utils.GlideUtils;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoPingJiaAdapter extends CommonAdapter<GoPingJiaBean> {
    private Context mContext;
    /**
     * Holds the most recent favorite request. Each tap on a favorite button replaces it with a new
     * one.
     */
    public Request<String> mRequest;
    private List<GoPingJiaBean> mList = new ArrayList<>();
    /**
     * Sent as the type parameter of every favorite request. The constructor and setData set it.
     */
    private int type;
    public GoPingJiaAdapter(Context context, int layoutId, List<GoPingJiaBean> datas,int type) {
        super(context, layoutId, datas);
        mContext = context;
        this.type = type;
        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<GoPingJiaBean> mList,int type) {
        this.type = type;
        this.mList = mList;
        // mDatas is the base adapter's backing list, so after this assignment convert receives
        // items from the new list. The RecyclerView still has to be notified before rows redraw.
        mDatas = mList;
    }

    @Override
    protected void convert(ViewHolder holder, final GoPingJiaBean dataBean, int position) {
        CircleImageView ivHead = holder.getView(R.id.civ_pingjia_head);
        GlideUtils.loadImageViewUser(mContext, dataBean.logo, ivHead);

        holder.setText(R.id.tv_name, dataBean.name);

        // if_collect 0 means the item is not yet a favorite. Any other value is shown as
        // collected.
        if (dataBean.if_collect == 0) {
            holder.setText(R.id.tv_collect, "收藏");
            holder.setBackgroundRes(R.id.tv_collect, R.drawable.bg_theme_5);
        } else {
            holder.setText(R.id.tv_collect, "已收藏");
            holder.setBackgroundRes(R.id.tv_collect, R.drawable.bg_6c_5);
        }

        RatingBar ratingBar = holder.getView(R.id.rating);
        // The stars and the field show this bean's score and text; a recycled row held another's.
        ratingBar.setStar(dataBean.score);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The int cast truncates, so a rating of 3.5 is stored as 3.
                dataBean.score = (int)ratingCount;
                LogUtils.e("评论分数：" + dataBean.score);
            }
        });

        EditText et_content = holder.getView(R.id.et_pingjia);
        // The whole field text is copied into the bean on each change, so content holds the text
        // as of the last edit. The watcher of the row's earlier bean is removed first.
        et_content.removeTextChangedListener((TextWatcher) et_content.getTag());
        et_content.setText(dataBean.content);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // charSequence is the field's whole text after the change, so this assignment
                // replaces the content instead of appending to it.
                dataBean.content = charSequence.toString();
                LogUtils.e("评论内容：" + dataBean.content);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // The tag keeps this watcher so the next bind of the same field can find and remove it.
        // Without that, older watchers would keep writing into the beans of earlier rows.
        et_content.setTag(watcher);
        et_content.addTextChangedListener(watcher);

        holder.setOnClickListener(R.id.tv_collect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mRequest = NoHttp.createStringRequest(HttpIP.IP + "userinfo/addfavorite", Consts.POST);
                    mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
                    mRequest.add("object_id", String.valueOf(dataBean.id));//被收藏的id
                    mRequest.add("type", String.valueOf(type));
                    // Status 1 is sent while if_collect is 0 and status 2 otherwise. On success
                    // the flag flips to match, so the next tap sends the opposite status.
                    if (dataBean.if_collect == 0) {
                        mRequest.add("status", "1");
                    } else {
                        mRequest.add("status", "2");
                    }

                    // The bean and the button change only after a response with code "1". With any
                    // other code, or if an exception is caught, the row stays as it was.
                    CallServer.getRequestInstance().add(mContext, 0, mRequest,
                            new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                                @Override
                                public void doWork(EmptyBean bean, String code) {
                                    try {
                                        if (TextUtils.equals("1", code)) {
                                            if (dataBean.if_collect == 0) {
                                                dataBean.if_collect = 1;
                                                holder.setText(R.id.tv_collect, "已收藏");
                                                ToastUtil.showToast(mContext, "收藏成功");
                                                holder.setBackgroundRes(R.id.tv_collect, R.drawable.bg_6c_5);
                                            } else {
                                                dataBean.if_collect = 0;
                                                holder.setText(R.id.tv_collect, "收藏");
                                                ToastUtil.showToast(mContext, "取消收藏");
                                                holder.setBackgroundRes(R.id.tv_collect, R.drawable.bg_theme_5);
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onFinally(JSONObject resObj, String code, boolean isSuccess) {
                                    super.onFinally(resObj, code, isSuccess);
                                }
                            }, true, false);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
