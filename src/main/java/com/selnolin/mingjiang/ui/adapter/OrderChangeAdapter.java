/*
 * Lays out an order's change history as a timeline, one row per operation. Each row hides its
 * connector line when it is last, and shows the extra fields its op type calls for. Rows with
 * payments also fill a nested three-column grid driven by InfoAdapter. The grid list and its
 * adapter are built anew in every convert and kept in mInfoList and infoAdapter. Those fields
 * therefore always refer to the row bound most recently. setData must be used to swap the data,
 * because it updates both the list convert measures against and the list the base adapter shows.
 */
package com.selnolin.mingjiang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.bean.OrderChangeListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderChangeAdapter extends CommonAdapter<OrderChangeListBean.DataBean.ListBean> {

    private List<OrderChangeListBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Payment entries for the row being bound; replaced by a fresh list on each convert call.
     */
    private List<OrderChangeListBean.DataBean.ListBean.OpPaymentBean> mInfoList;
    /**
     * Grid adapter of the row bound last; reassigned on each convert call.
     */
    private InfoAdapter infoAdapter;

    public OrderChangeAdapter(Context context, int layoutId, List<OrderChangeListBean.DataBean.ListBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;

        mList.clear();
        mList.addAll(datas);
    }

    public void setData(List<OrderChangeListBean.DataBean.ListBean> list) {
        this.mList = list;
        mDatas = list;
    }

    @Override
    protected void convert(final ViewHolder holder, final OrderChangeListBean.DataBean.ListBean dataBean, int position) {
        holder.setText(R.id.tv_order_type, dataBean.getOp_title());
        holder.setText(R.id.tv_order_time, dataBean.getOp_time());
        holder.setText(R.id.tv_order_desc, dataBean.getOp_desc());
        // Relies on mList having the same length as the shown items. For example, with 4
        // operations only position 3 hides iv_line.
        if (position == mList.size() - 1) {
            holder.setVisible(R.id.iv_line, false);
        } else {
            holder.setVisible(R.id.iv_line, true);
        }

        // A new layout manager and adapter are attached on every bind, so a recycled row never
        // shows the previous row's payments.
        RecyclerView infoView = (RecyclerView) holder.getView(R.id.rv_info);
        mInfoList = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        infoView.setLayoutManager(manager);
        // Created from the still-empty mInfoList, so the grid starts with no cells. The cases
        // below fill it and then call setData and notifyDataSetChanged.
        infoAdapter = new InfoAdapter(mContext, R.layout.item_order_change_item, mInfoList);
        infoView.setAdapter(infoAdapter);

        // The extra views are hidden first, and each case shows and fills its own. Op types not
        // listed here, such as 3, show none of them.
        holder.setVisible(R.id.tv_order_allmoney, false);
        holder.setVisible(R.id.tv_order_caozuo, false);
        holder.setVisible(R.id.tv_order_yuanyin, false);
        holder.setVisible(R.id.ll_kouchu_jindu, false);
        switch (dataBean.getOp_type()) {
            case 1:
                holder.setVisible(R.id.tv_order_allmoney, true);
                holder.setText(R.id.tv_order_allmoney, "订单总金额：" + dataBean.getOrder_price());
                break;
            case 2:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                holder.setVisible(R.id.ll_kouchu_jindu, true);
                // Operator user type 2 gets one label for the payment block and any other type
                // gets the other.
                if (dataBean.getOp_user_type() == 2){
                    holder.setText(R.id.tv_order_kouchu_jindu, "扣除：");
                } else {
                    holder.setText(R.id.tv_order_kouchu_jindu, "进度款：");
                }

                // The reward list is converted into payment beans, copying the user name and
                // putting the reward into price. For example, two rewards give a two-cell grid.
                mInfoList.clear();
                for (int i = 0; i < dataBean.getReward_list().size(); i++) {
                    OrderChangeListBean.DataBean.ListBean.OpPaymentBean bean = new OrderChangeListBean.DataBean.ListBean.OpPaymentBean();
                    bean.setUser_name(dataBean.getReward_list().get(i).getUser_name());
                    bean.setPrice(dataBean.getReward_list().get(i).getReward());
                    mInfoList.add(bean);
                }
                infoAdapter.setData(mInfoList);
                infoAdapter.notifyDataSetChanged();
                break;
            case 4:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                holder.setVisible(R.id.tv_order_yuanyin, true);
                holder.setText(R.id.tv_order_yuanyin, "原因 ： " + dataBean.getOp_cause());
                holder.setVisible(R.id.ll_kouchu_jindu, true);

                mInfoList.clear();
                // Types 4, 9 and 10 show the operation's payment list as given, with no
                // conversion.
                mInfoList.addAll(dataBean.getOp_payment());
                infoAdapter.setData(mInfoList);
                infoAdapter.notifyDataSetChanged();
                break;
            case 5:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                break;
            case 6:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                break;
            case 7:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                break;
            case 8:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                holder.setVisible(R.id.tv_order_yuanyin, true);
                holder.setText(R.id.tv_order_yuanyin, "原因 ： " + dataBean.getOp_cause());
                break;
            case 9:
                holder.setVisible(R.id.tv_order_caozuo, true);
                holder.setText(R.id.tv_order_caozuo, "操作人 ： " + dataBean.getOp_username());
                holder.setVisible(R.id.tv_order_yuanyin, true);
                holder.setText(R.id.tv_order_yuanyin, "原因 ： " + dataBean.getOp_cause());
                holder.setVisible(R.id.ll_kouchu_jindu, true);

                mInfoList.clear();
                mInfoList.addAll(dataBean.getOp_payment());
                infoAdapter.setData(mInfoList);
                infoAdapter.notifyDataSetChanged();
                break;
            case 10:
                holder.setVisible(R.id.ll_kouchu_jindu, true);

                mInfoList.clear();
                mInfoList.addAll(dataBean.getOp_payment());
                infoAdapter.setData(mInfoList);
                infoAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Binds one payment cell in the nested grid, showing the user name and price. setData points
     * both its own mList and the base list mDatas at the new list, so notifyDataSetChanged then
     * redraws from it.
     */
    class InfoAdapter extends CommonAdapter<OrderChangeListBean.DataBean.ListBean.OpPaymentBean> {

        private List<OrderChangeListBean.DataBean.ListBean.OpPaymentBean> mList = new ArrayList<>();
        private Context mContext;

        public InfoAdapter(Context context, int layoutId, List<OrderChangeListBean.DataBean.ListBean.OpPaymentBean> datas) {
            super(context, layoutId, datas);
            this.mContext = context;
            mList.clear();
            mList.addAll(datas);
        }

        public void setData(List<OrderChangeListBean.DataBean.ListBean.OpPaymentBean> list) {
            this.mList = list;
            mDatas = list;
        }

        @Override
        protected void convert(ViewHolder holder, OrderChangeListBean.DataBean.ListBean.OpPaymentBean infoBean, int position) {
            holder.setText(R.id.tv_name, infoBean.getUser_name());
            holder.setText(R.id.tv_content, infoBean.getPrice());
        }
    }

}
