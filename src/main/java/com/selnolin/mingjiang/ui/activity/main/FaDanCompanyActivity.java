/*
 * Collects the details of a new order and publishes it with a POST to "order/pub". The work site
 * comes from one of three places: an order passed in as the "FaDanInfo" extra (shown by showUI),
 * the user's default site (fetched by initData only when no order was passed), or a site chosen in
 * GongDiActivity (onActivityResult). The string fields shared by these paths hold exactly what
 * fabu sends. For the same field, whichever path runs last wins. onClick checks the inputs in a
 * fixed order and calls fabu only when every check passes; a successful publish posts event 6 and
 * closes the screen.
 */
package com.selnolin.mingjiang.ui.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selnolin.mingjiang.R;
import com.selnolin.mingjiang.base.BaseActivity;
import com.selnolin.mingjiang.bean.EmptyBean;
import com.selnolin.mingjiang.bean.Event;
import com.selnolin.mingjiang.bean.FaDanInfoBean;
import com.selnolin.mingjiang.bean.GetMorenGongdiBean;
import com.selnolin.mingjiang.bean.GongdiListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.nohttp.ToastUtil;
import com.selnolin.mingjiang.ui.activity.my.GongDiActivity;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 功能：发布公头订单-公司版
 */

public class FaDanCompanyActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult when opening the site list; onActivityResult
     * only reads the result when this code comes back with result code 2.
     */
    private static final int CHOOSE_GONGDI = 1;
    private ImageView ivBack;
    private RelativeLayout rlChooseGongdi;
    private LinearLayout llGongdi;
    private TextView tvXiaoqu;
    private TextView tvAddress;
    private TextView tvFangwuMianji;
    private TextView tvArea;
    private TextView tvPhone;
    private LinearLayout llNoGongdi;
    private TextView tvAddGongdi;
    private LinearLayout llFengge;
    private TextView tvFengge;
    private EditText etYuSuanMoney;
    private LinearLayout llStartTime;
    private TextView tvStartTime;
    private LinearLayout llEndTime;
    private TextView tvEndTime;
    private EditText etYaoqiu;
    private CheckBox cbBaoming;
    private TextView tvFuwuXieyi;
    private TextView tvMoney;
    private TextView tvFabu;

    /**
     * Form values sent by fabu. The budget and requirements are re-read from their EditTexts on
     * each publish click; the style, dates and site fields are set only by pickers, showUI,
     * initData or onActivityResult.
     */
    private String yusuan;// 工程预算
    private String endTime;// 结束时间
    private String yaoqiu;// 要求备注
    private String fengge;// 装修风格
    private String startTime;// 开工时间
    private String addressid;//地址id
    private String city;//城市
    private String area;//区域
    /**
     * Order type sent as "type". It is read from the bundle's "TYPE" key and then replaced by the
     * passed-in order's own type when one is present.
     */
    private String type;

    /**
     * Style names from the fengge array resource; the style picker's first option index is used
     * directly as an index into this list.
     */
    private ArrayList<String> fenggeList = new ArrayList<>();
    /**
     * The dates stay null until their pickers are used. onClick compares them only after it has
     * checked that startTime and endTime are non-empty, and each pair is set together, so the
     * comparison never sees a null date.
     */
    private Date endDate;
    private Date startDate;
    /**
     * Each picker is built on its first use and then kept and reused for later clicks.
     */
    private OptionsPickerView fenggePickView;
    private TimePickerView startTimePickView;
    private TimePickerView endTimePickView;
    /**
     * Non-null only when an order was passed in as an extra; its presence also stops initData from
     * fetching the default site.
     */
    private FaDanInfoBean.DataBean fadanBean;
    private Bundle bundle;
    /**
     * Last site returned by GongDiActivity. Only its id, city and area are copied into the fields
     * that are sent.
     */
    private GongdiListBean.DataBean dataBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fadan_gongtou_company;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlChooseGongdi = (RelativeLayout) findViewById(R.id.rl_choose_gongdi);
        llGongdi = (LinearLayout) findViewById(R.id.ll_gongdi);
        tvXiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvFangwuMianji = (TextView) findViewById(R.id.tv_fangwu_mianji);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llNoGongdi = (LinearLayout) findViewById(R.id.ll_no_gongdi);
        tvAddGongdi = (TextView) findViewById(R.id.tv_add_gongdi);
        llFengge = (LinearLayout) findViewById(R.id.ll_fengge);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);
        etYuSuanMoney = (EditText) findViewById(R.id.et_yusuan_money);
        llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        llEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        etYaoqiu = (EditText) findViewById(R.id.et_yaoqiu);
        cbBaoming = (CheckBox) findViewById(R.id.cb_baoming);
        tvFuwuXieyi = (TextView) findViewById(R.id.tv_fuwu_xieyi);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvFabu = (TextView) findViewById(R.id.tv_fabu);

        // The bundle type is read first so that a passed-in order can override it a few lines
        // below.
        if (getBundle() != null) {
            this.bundle = getBundle();
            type = this.bundle.getString("TYPE");
        }

        String[] fengges = getResources().getStringArray(R.array.fengge);
        fenggeList.addAll(Arrays.asList(fengges));

        changeTitle("发布订单");

        // Prefills the form from an existing order. The start and end dates are not part of
        // showUI, so the user must still pick both before publishing.
        if (getIntent().getSerializableExtra("FaDanInfo") != null) {
            fadanBean = (FaDanInfoBean.DataBean) getIntent().getSerializableExtra("FaDanInfo");
            type = String.valueOf(fadanBean.getType());
            showUI(fadanBean);
        }

        // The watcher is attached after showUI. That is why showUI sets the money label itself
        // instead of relying on onTextChanged.
        setRegion(etYuSuanMoney);

        ivBack.setOnClickListener(this);
        rlChooseGongdi.setOnClickListener(this);
        tvAddGongdi.setOnClickListener(this);
        llFengge.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        tvFuwuXieyi.setOnClickListener(this);
        tvFabu.setOnClickListener(this);
    }

    /**
     * Copies a passed-in order into the site card and form fields and shows the card in place of
     * the no-site prompt.
     */
    private void showUI(FaDanInfoBean.DataBean dataBean) {
        llNoGongdi.setVisibility(View.GONE);
        llGongdi.setVisibility(View.VISIBLE);

        addressid = String.valueOf(dataBean.getWork_address_id());
        city = dataBean.getWork_address_city();
        area = dataBean.getWork_address_area();
        tvXiaoqu.setText(dataBean.getWork_address_name());
        tvAddress.setText(dataBean.getWork_address_detail());
        tvFangwuMianji.setText(dataBean.getWork_address_range() + "m²");
        tvArea.setText(dataBean.getWork_address_prov() + city + area);
        tvPhone.setText(dataBean.getWork_address_mobile());

        fengge = dataBean.getWork_style();
        yusuan = dataBean.getWork_budget();
        // Drops any fractional part so the EditText holds a whole number, e.g. "1500.00" becomes
        // "1500".
        if (yusuan.contains(".")) {
            yusuan = yusuan.substring(0, yusuan.indexOf("."));
        }

        etYuSuanMoney.setText(yusuan);
        tvFengge.setText(fengge);
        tvMoney.setText(yusuan + "元");

        yaoqiu = dataBean.getWork_detail();
        etYaoqiu.setText(yaoqiu);
    }

    @Override
    public void initData() {
        // An order passed in keeps its own site, so the default site is fetched only without one.
        if (fadanBean != null) {
            return;
        }
        // Asks the server for the user's default site, identified by the stored user id.
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/get_defaultaddress", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));

            // doWork only acts on response code "1"; other codes leave both site panels as they
            // are in the layout.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<GetMorenGongdiBean>(mContext, true, GetMorenGongdiBean.class) {
                @Override
                public void doWork(GetMorenGongdiBean getMorenGongdiBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {

                            // is_default 0 shows the add-site prompt; any other value fills the
                            // fields. Any exception here leaves the screen as it was.
                            if (getMorenGongdiBean.getData().getIs_default() == 0) {
                                llNoGongdi.setVisibility(View.VISIBLE);
                                llGongdi.setVisibility(View.GONE);
                            } else {
                                llNoGongdi.setVisibility(View.GONE);
                                llGongdi.setVisibility(View.VISIBLE);

                                // The same fields are filled as in showUI and onActivityResult, so
                                // fabu sends this id unless the user later picks another site.
                                addressid = String.valueOf(getMorenGongdiBean.getData().getId());
                                city = getMorenGongdiBean.getData().getCity();
                                area = getMorenGongdiBean.getData().getArea();
                                tvXiaoqu.setText(getMorenGongdiBean.getData().getAddname());
                                tvAddress.setText(getMorenGongdiBean.getData().getAddress());
                                tvFangwuMianji.setText(getMorenGongdiBean.getData().getRange() + "m²");
                                tvArea.setText(getMorenGongdiBean.getData().getProv() + getMorenGongdiBean.getData().getCity() + getMorenGongdiBean.getData().getArea());
                                tvPhone.setText(getMorenGongdiBean.getData().getMobile());
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors the budget into the money label on every edit and strips leading zeros.
     */
    public void setRegion(EditText editText) {
        //同步显示预算金额，并去掉开头多余的 0
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label shows the raw text before afterTextChanged trims it. The trim's own
                // edit fires this callback again with the shortened text, so the label ends up
                // showing the trimmed value.
                tvMoney.setText(s.toString() + "元");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                // Removes one leading '0' per pass. Each replace re-enters the watcher, so "007"
                // becomes "07" and then "7". A lone "0" stays because the length check fails;
                // onClick then rejects it as a budget.
                if (s.toString().length() > 1 && temp.startsWith("0")) {
                    s.replace(0, 1, "");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and result code 2 must match. A null site extra leaves the current
        // selection unchanged.
        if (resultCode == 2 && requestCode == CHOOSE_GONGDI) {
            dataBean = (GongdiListBean.DataBean) data.getSerializableExtra("GongDiInfo");
            if (dataBean != null) {
                llNoGongdi.setVisibility(View.GONE);
                llGongdi.setVisibility(View.VISIBLE);

                // Replaces any site from showUI or initData; the card text and the fields that are
                // sent stay in step.
                addressid = String.valueOf(dataBean.getId());
                city = dataBean.getCity();
                area = dataBean.getArea();
                tvXiaoqu.setText(dataBean.getAddname());
                tvAddress.setText(dataBean.getAddress());
                tvFangwuMianji.setText(dataBean.getRange() + "m²");
                tvArea.setText(dataBean.getProv() + dataBean.getCity() + dataBean.getArea());
                tvPhone.setText(dataBean.getMobile());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // The site card and the add-site prompt open the same list with "FUNCTION" set to "1";
            // the chosen site returns through onActivityResult.
            case R.id.rl_choose_gongdi:
            case R.id.tv_add_gongdi:
                Intent intent = new Intent(mContext, GongDiActivity.class);
                intent.putExtra("FUNCTION", "1");
                startActivityForResult(intent, CHOOSE_GONGDI);
                break;

            case R.id.ll_fengge:
                initFengGePicker();
                break;

            case R.id.ll_start_time:
                initStartTimePicker();
                break;

            case R.id.ll_end_time:
                initEndTimePicker();
                break;

            // Checks run in a fixed order: agreement, style, budget, start date, end date, date
            // order, requirements. The first failure shows a toast and stops, so only one message
            // appears per tap.
            case R.id.tv_fabu:
                //是否输入了所有必填内容
                yusuan = etYuSuanMoney.getText().toString().trim();
                yaoqiu = etYaoqiu.getText().toString().trim();

                //判断是否已经同意服务协议
                if (!cbBaoming.isChecked()) {
                    showToast("请勾选服务协议");
                    return;
                }

                if (TextUtils.isEmpty(fengge)) {
                    ToastUtil.showToast(mContext, "请选择装修风格");
                    return;
                }

                // An empty budget and "0" are both refused. Other values pass as typed, because
                // the EditText has already stripped leading zeros.
                if (TextUtils.isEmpty(yusuan) || yusuan.equals("0")) {
                    ToastUtil.showToast(mContext, "请输入工程预算款");
                    return;
                }

                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showToast(mContext, "请选择开工时间");
                    return;
                }

                if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.showToast(mContext, "请选择完工时间");
                    return;
                }

                // The same day for start and end passes; only a start later than the end is
                // refused.
                if (startDate.getTime() > endDate.getTime()) {
                    ToastUtil.showToast(mContext, "开工时间不能大于完工时间");
                    return;
                }

                if (TextUtils.isEmpty(yaoqiu)) {
                    ToastUtil.showToast(mContext, "请填写详细要求");
                    return;
                }

                fabu();
                break;

            // Opens the agreement page in WebActivity with TYPE "6", using a local bundle separate
            // from the bundle field.
            case R.id.tv_fuwu_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "发单方电子协议");
                bundle.putString("TYPE", "6");
                startBundleActivity(WebActivity.class, bundle);
                break;
        }
    }

    /**
     * Sends the form fields collected above along with the user id. The count, price, range, day
     * and time parameters go as the constant "0" and work_type as an empty string.
     */
    private void fabu() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/pub", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            mRequest.add("type", type);
            mRequest.add("addressid", addressid);
            mRequest.add("work_type", "");
            mRequest.add("work_style", fengge);
            mRequest.add("num", "0");
            mRequest.add("price_type", "0");
            mRequest.add("work_range", "0");
            mRequest.add("work_day", "0");
            mRequest.add("single_price", "0");
            mRequest.add("work_time", "0");
            mRequest.add("work_budget", yusuan);
            mRequest.add("start_time", startTime);
            mRequest.add("end_time", endTime);
            mRequest.add("work_detail", yaoqiu);

            // On code "1" it shows a success toast, posts event 6 for listeners registered with
            // EventBusUtil and finishes. Any other code leaves the screen open with the form
            // intact.
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean bean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            ToastUtil.showToast(mContext, "发布成功");
                            EventBusUtil.sendEvent(new Event<>(6));
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFinally(JSONObject jsonObject, String code, boolean isSuccess) {
                    super.onFinally(jsonObject, code, isSuccess);
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /**
     * Single-column picker over fenggeList. The selection updates both the fengge field and its
     * label; cancelling leaves the previous style in place.
     */
    private void initFengGePicker() {
        if (fenggePickView == null) {
            fenggePickView = new OptionsPickerBuilder(FaDanCompanyActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    fengge = fenggeList.get(options1);
                    tvFengge.setText(fengge);
                }
            })

                    .setTitleText("选择工种")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            // The options list is set once, at build time; later changes to fenggeList would not
            // reach the picker.
            fenggePickView.setPicker(fenggeList);
        }

        fenggePickView.show();
    }

    /**
     * Date-only picker for the start day. Dates earlier than the moment the picker is first built
     * cannot be chosen.
     */
    private void initStartTimePicker() {
        Calendar endCalendar = Calendar.getInstance();
        // Calendar is lenient by default, so day 0 of January rolls back to the last day of
        // December of the previous year. The upper bound is therefore the end of the ninth year
        // from now. This bound is used only when the picker is built.
        endCalendar.set(endCalendar.get(Calendar.YEAR) + 10, 0, 0);

        if (startTimePickView == null) {
            startTimePickView = new TimePickerBuilder(FaDanCompanyActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The raw Date is kept for the order check in onClick. The "yyyy-MM-dd" string
                    // is what is sent as start_time and shown on screen.
                    startDate = date;
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    startTime = format.format(startDate);
                    tvStartTime.setText(startTime);
                    startTimePickView.dismiss();
                }
            })

                    .setTitleText("开工时间")
                    .setDate(Calendar.getInstance())
                    .setRangDate(Calendar.getInstance(), endCalendar)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .isDialog(true)
                    .build();

            // When the picker runs as a dialog, its content is stretched to full width, pinned to
            // the bottom and given the slide animation; the null checks skip this if no dialog or
            // window exists.
            Dialog mDialog = startTimePickView.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                startTimePickView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                }
            }
        }

        startTimePickView.show();
    }

    /**
     * Same as the start picker but for the end day. It also accepts any date from the moment it is
     * first built up to the same upper bound, so onClick is what enforces end-after-start.
     */
    private void initEndTimePicker() {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(endCalendar.get(Calendar.YEAR) + 10, 0, 0);

        if (endTimePickView == null) {
            endTimePickView = new TimePickerBuilder(FaDanCompanyActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // endDate feeds the order check in onClick, and endTime is sent as end_time.
                    endDate = date;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    endTime = format.format(endDate);
                    tvEndTime.setText(endTime);
                    endTimePickView.dismiss();
                }
            })

                    .setTitleText("完工时间")
                    .setDate(Calendar.getInstance())
                    .setRangDate(Calendar.getInstance(), endCalendar)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .isDialog(true)
                    .build();

            // Gives the end-date dialog the same bottom, full-width layout and slide animation as
            // the start-date dialog.
            Dialog mDialog = endTimePickView.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                endTimePickView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                }
            }
        }

        endTimePickView.show();
    }
}
