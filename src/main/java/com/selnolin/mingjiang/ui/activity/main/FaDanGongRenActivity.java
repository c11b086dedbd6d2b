/*
 * Builds and submits a worker-hiring order form. It collects a work site, trade, style, headcount,
 * pricing mode (by area or by day), unit price, working-hours type, start and end dates and a
 * requirements text, then posts them to order/pub. The site comes from one of three places: the
 * server's default address, the result of GongDiActivity, or an existing order passed as the
 * "FaDanInfo" extra, which showUI also uses to prefill the form. When city, area, trade and
 * pricing type are all known, getPrice fetches the market valuation that sets the minimum allowed
 * unit price. Text watchers and the pickers share the string fields below and recompute the
 * displayed total through zongJia.
 */
package com.selnolin.mingjiang.ui.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.selnolin.mingjiang.bean.GetPriceBean;
import com.selnolin.mingjiang.bean.GongdiListBean;
import com.selnolin.mingjiang.common.Consts;
import com.selnolin.mingjiang.common.HttpIP;
import com.selnolin.mingjiang.common.SpParam;
import com.selnolin.mingjiang.nohttp.CallServer;
import com.selnolin.mingjiang.nohttp.CustomHttpListener;
import com.selnolin.mingjiang.nohttp.ToastUtil;
import com.selnolin.mingjiang.ui.activity.my.GongDiActivity;
import com.selnolin.mingjiang.ui.dialog.WorkTimeDialog;
import com.selnolin.mingjiang.utils.EventBusUtil;
import com.selnolin.mingjiang.utils.LogUtils;
import com.selnolin.mingjiang.utils.PreferencesUtils;
import com.yanzhenjie.nohttp.NoHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/*
 * 发单找工人
 * */
public class FaDanGongRenActivity extends BaseActivity {

    /**
     * Request code for GongDiActivity, matched in onActivityResult.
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
    private LinearLayout llGongzhong;   //工种
    /**
     * Built on first tap and then reused, so the wheel keeps its last selection between openings.
     */
    private OptionsPickerView gongzhongPickView;
    private LinearLayout llFengge;
    private EditText etNum;
    private LinearLayout llMoneyType;
    private LinearLayout llMoneyMianji;
    private LinearLayout llMoneyDay;
    private LinearLayout llPrice;
    private LinearLayout llTypePingfang;
    private TextView tvTypeDay;
    private TextView tvMoneyRule;
    private LinearLayout llWorkTimeType;
    private TextView tvWorkTime;
    private TextView tvWorktimeShuoming;
    private LinearLayout llStartTime;
    private TextView tvStartTime;
    private LinearLayout llEndTime;
    private TextView tvEndTime;
    private TextView tvFuwuXieyi;
    private TextView tvMoney;
    private TextView tvFabu;

    /**
     * Filled from string-array resources in initView. A picker's zero-based index plus one becomes
     * the code sent to the server, so the resource order defines the codes.
     */
    private ArrayList<String> gongzhongList = new ArrayList<>();
    private OptionsPickerView fenggePickView;
    private ArrayList<String> fenggeList = new ArrayList<>();
    private TextView tvFengge;
    private TextView tvGongzhong;
    private EditText etShigongMianji;
    private EditText etShigongDay;
    private EditText etPrice;
    private EditText etYaoqiu;
    private CheckBox cbBaoming;
    private OptionsPickerView moneytypePickView;
    private ArrayList<String> moneyTypeList = new ArrayList<>();
    /**
     * Created on first need with worktimeListener, which only dismisses it.
     */
    private WorkTimeDialog workTimeDialog;
    private OptionsPickerView worktimePickView;
    private ArrayList<String> workTimeList = new ArrayList<>();
    private TextView tvPingfang;
    private TextView tvPricePingfang;
    private TimePickerView startTimePickView;
    private TimePickerView endTimePickView;

    /**
     * "1" means priced per square metre and "2" per day. Empty means no type chosen yet, and in
     * that case zongJia leaves the total at 0.
     */
    private String moneytype = "";
    /**
     * Minimum unit price from the last successful valuation. It stays 0 until getPrice succeeds,
     * so before then any positive price passes the check in onClick.
     */
    private int lowPrice;
    /**
     * "1" is the first working-hours entry. Any other value makes zongJia add the 1.5 surcharge.
     */
    private String worktime = "1";
    /**
     * Null until a site is set by initData, showUI or onActivityResult. onClick refuses to publish
     * while it is empty.
     */
    private String addressid;
    private String gongzhong;
    private String fengge;
    private String num;
    private String range;
    private String day;
    private String price;
    private String yaoqiu;
    /**
     * Server-computed total of a prefilled order, shown as-is instead of the locally computed one.
     */
    private String allPrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fadan_gongren;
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
        llGongzhong = (LinearLayout) findViewById(R.id.ll_gongzhong);
        tvGongzhong = (TextView) findViewById(R.id.tv_gongzhong);
        llFengge = (LinearLayout) findViewById(R.id.ll_fengge);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);

        etNum = (EditText) findViewById(R.id.et_num);
        llMoneyType = (LinearLayout) findViewById(R.id.ll_money_type);
        tvMoneyType = (TextView) findViewById(R.id.tv_money_type);
        llMoneyMianji = (LinearLayout) findViewById(R.id.ll_money_mianji);
        etShigongMianji = (EditText) findViewById(R.id.et_shigong_mianji);
        tvPingfang = (TextView) findViewById(R.id.tv_pingfang);
        llMoneyDay = (LinearLayout) findViewById(R.id.ll_money_day);
        etShigongDay = (EditText) findViewById(R.id.et_shigong_day);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        etPrice = (EditText) findViewById(R.id.et_price);
        llTypePingfang = (LinearLayout) findViewById(R.id.ll_type_pingfang);
        tvPricePingfang = (TextView) findViewById(R.id.tv_price_pingfang);
        tvTypeDay = (TextView) findViewById(R.id.tv_type_day);
        tvMoneyRule = (TextView) findViewById(R.id.tv_money_rule);
        llWorkTimeType = (LinearLayout) findViewById(R.id.ll_work_time_type);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        //  工期说明
        tvWorktimeShuoming = (TextView) findViewById(R.id.tv_worktime_shuoming);
        llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        llEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        etYaoqiu = (EditText) findViewById(R.id.et_yaoqiu);
        cbBaoming = (CheckBox) findViewById(R.id.cb_baoming);
        tvFuwuXieyi = (TextView) findViewById(R.id.tv_fuwu_xieyi);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvFabu = (TextView) findViewById(R.id.tv_fabu);

        changeTitle("发布订单");
        // Prefilling waits for the first layout pass so that all views found above exist and are
        // measured before showUI writes into them.
        ivBack.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // removeOnGlobalLayoutListener needs API 16, hence the annotation.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once so the prefill runs only once and not on every later
                        // layout pass, which would overwrite the user's edits.
                        ivBack.getViewTreeObserver().removeOnGlobalLayoutListener(this);      //移除监听
                        if (getIntent().getSerializableExtra("FaDanInfo") != null) {
                            fadanBean = (FaDanInfoBean.DataBean) getIntent().getSerializableExtra("FaDanInfo");
                            showUI(fadanBean);
                        }
                    }
                }
        );

        // The four lists must be filled before any picker is built, because each picker copies its
        // list in setPicker.
        String[] gongzhong = getResources().getStringArray(R.array.gongzhong);
        gongzhongList.addAll(Arrays.asList(gongzhong));

        String[] fengge = getResources().getStringArray(R.array.fengge);
        fenggeList.addAll(Arrays.asList(fengge));

        String[] moneytype = getResources().getStringArray(R.array.moneytype);
        moneyTypeList.addAll(Arrays.asList(moneytype));

        String[] worktime = getResources().getStringArray(R.array.worktime);
        workTimeList.addAll(Arrays.asList(worktime));

        // Attaches the total-recalculating, leading-zero-stripping watcher to each numeric input
        // that feeds zongJia.
        setRegion(etNum);
        setRegion(etPrice);
        setRegion(etShigongMianji);
        setRegion(etShigongDay);

        // All taps go to onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        rlChooseGongdi.setOnClickListener(this);
        tvAddGongdi.setOnClickListener(this);
        llGongzhong.setOnClickListener(this);
        llFengge.setOnClickListener(this);
        llMoneyType.setOnClickListener(this);
        llWorkTimeType.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        tvFuwuXieyi.setOnClickListener(this);
        tvFabu.setOnClickListener(this);
    }

    /**
     * Order passed in via the intent, set only inside the layout callback above.
     */
    private FaDanInfoBean.DataBean fadanBean;

    /**
     * Copies an existing order into the fields and views. Each setText on a watched EditText
     * triggers zongJia, so the explicit total at the end must come last to win. Start and end
     * dates are not restored, so they must be picked again before publishing.
     */
    private void showUI(FaDanInfoBean.DataBean bean) {
        llNoGongdi.setVisibility(View.GONE);
        llGongdi.setVisibility(View.VISIBLE);

        // Site id, city and area are taken from the order itself, so getPrice can run without
        // choosing a site.
        addressid = String.valueOf(bean.getWork_address_id());
        city = bean.getWork_address_city();
        area = bean.getWork_address_area();
        gongzhong = String.valueOf(bean.getWork_type());
        tvGongzhong.setText(bean.getWork_type_txt());
        tvXiaoqu.setText(bean.getWork_address_name());
        tvAddress.setText(bean.getWork_address_detail());
        tvFangwuMianji.setText(bean.getWork_address_range() + "m²");
        tvArea.setText(bean.getWork_address_prov() + city + area);
        tvPhone.setText(bean.getWork_address_mobile());

        // Mirrors initMoneyTypePicker: "1" shows the area input and per-m² labels, and anything
        // else shows the day input.
        moneytype = String.valueOf(bean.getPrice_type());
        if (moneytype.equals("1")) {
            llTypePingfang.setVisibility(View.VISIBLE);
            tvTypeDay.setVisibility(View.GONE);

            llMoneyMianji.setVisibility(View.VISIBLE);
            llMoneyDay.setVisibility(View.GONE);
            tvMoneyType.setText("元/m²");

            range = String.valueOf(bean.getWork_range());
            etShigongMianji.setText(range);
        } else {
            llTypePingfang.setVisibility(View.GONE);
            tvTypeDay.setVisibility(View.VISIBLE);

            llMoneyMianji.setVisibility(View.GONE);
            llMoneyDay.setVisibility(View.VISIBLE);
            tvMoneyType.setText("元/天");

            day = String.valueOf(bean.getWork_day());
            etShigongDay.setText(day);
        }

        fengge = bean.getWork_style();
        tvFengge.setText(fengge);
        num = String.valueOf(bean.getNum());
        etNum.setText(num);

        llPrice.setVisibility(View.VISIBLE);
        // Drops any decimal part, e.g. "120.00" becomes "120", because onClick and zongJia parse
        // the price as an int.
        price = bean.getSingle_price();
        if (price.contains(".")) {
            price = price.substring(0, price.indexOf("."));
        }
        // Same four-field guard used wherever the valuation may change. The request is
        // asynchronous, so lowPrice arrives later.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(gongzhong)
                && !TextUtils.isEmpty(moneytype)) {
            getPrice();
        }
        // This triggers zongJia while worktime still holds its previous value. The total shown at
        // this moment is therefore replaced below.
        etPrice.setText(price);


        worktime = String.valueOf(bean.getWork_time());
        tvWorkTime.setText(bean.getWork_time_txt());

        // Same truncation as the unit price, e.g. "4500.5" shows as "4500元", overriding what the
        // watchers computed.
        allPrice = bean.getTotal_price();
        if (bean.getTotal_price().contains(".")) {
            allPrice = bean.getTotal_price().substring(0, bean.getTotal_price().indexOf("."));
        }
        tvMoney.setText(allPrice + "元");
        yaoqiu = bean.getWork_detail();
        etYaoqiu.setText(yaoqiu);
    }

    @Override
    public void initData() {
        // Fetches the default site only when no order was passed in. fadanBean is assigned later,
        // in the layout callback set up in initView, so the intent is asked.
        if (getIntent().getSerializableExtra("FaDanInfo") == null) {
            try {
                // Asks for the user's default site, keyed by the stored user id.
                mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/get_defaultaddress", Consts.POST);
                mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
                CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<GetMorenGongdiBean>(mContext, true, GetMorenGongdiBean.class) {
                    @Override
                    public void doWork(GetMorenGongdiBean getMorenGongdiBean, String code) {
                        try {
                            if (TextUtils.equals("1", code)) {
                                // is_default 0 means no default site exists, so the "add site"
                                // panel is shown instead of the site card.
                                if (getMorenGongdiBean.getData().getIs_default() == 0) {
                                    llNoGongdi.setVisibility(View.VISIBLE);
                                    llGongdi.setVisibility(View.GONE);
                                } else {
                                    llNoGongdi.setVisibility(View.GONE);
                                    llGongdi.setVisibility(View.VISIBLE);

                                    // Keeps city and area so a later trade or pricing-type choice
                                    // can request a valuation. No valuation is requested here.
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
                    public void onFinally(JSONObject json, String code, boolean isSuccess) {
                        super.onFinally(json, code, isSuccess);
                    }
                }, true, true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both navigation taps and the publish button, whose branch validates before
        // calling fabu.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_choose_gongdi:
            case R.id.tv_add_gongdi:
                // Both the site card and the "add site" link open the same chooser. The answer
                // comes back through onActivityResult with resultCode 2.
                Intent intent = new Intent(mContext, GongDiActivity.class);
                intent.putExtra("FUNCTION", "1");
                startActivityForResult(intent, CHOOSE_GONGDI);
                break;
            case R.id.ll_gongzhong:
                initGongZhongPicker();
                break;
            case R.id.ll_fengge:
                initFengGePicker();
                break;
            case R.id.ll_money_type:
                initMoneyTypePicker();
                break;
            case R.id.ll_work_time_type:
                initWorlTimePicker();
                break;
            case R.id.ll_start_time:
                initStartTimePicker();
                break;
            case R.id.ll_end_time:
                initEndTimePicker();
                break;
            case R.id.tv_fuwu_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "发单方电子协议");
                bundle.putString("TYPE", "6");
                startBundleActivity(WebActivity.class, bundle);
                break;
            case R.id.tv_fabu:
                // Snapshots the inputs into the shared fields that fabu sends. Style (fengge) is
                // not validated here.
                num = etNum.getText().toString().trim();
                range = etShigongMianji.getText().toString().trim();
                day = etShigongDay.getText().toString().trim();
                price = etPrice.getText().toString().trim();
                yaoqiu = etYaoqiu.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure with a toast:
                // agreement, site, headcount, trade, pricing type, area or days, price, hours,
                // dates and requirements.
                if (!cbBaoming.isChecked()) {
                    showToast("请勾选服务协议");
                    return;
                }
                if (TextUtils.isEmpty(addressid)) {
                    ToastUtil.showToast(mContext, "请选择工地");
                    return;
                }
                // A value like "00" cannot reach here, because the watcher strips leading zeros,
                // so comparing with "0" catches a zero count.
                if (TextUtils.isEmpty(num) || num.equals("0")) {
                    showToast("请输入所需人数");
                    return;
                }
                if (TextUtils.isEmpty(gongzhong)) {
                    ToastUtil.showToast(mContext, "请选择所需工种");
                    return;
                }
                if (TextUtils.isEmpty(moneytype)) {
                    ToastUtil.showToast(mContext, "请选择计价类型");
                    return;
                }
                // Only the quantity matching the pricing type is required. The other one is still
                // sent by fabu, possibly empty.
                if (moneytype.equals("1")) {
                    if (TextUtils.isEmpty(range) || range.equals("0")) {
                        ToastUtil.showToast(mContext, "请输入施工面积");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(day) || day.equals("0")) {
                        ToastUtil.showToast(mContext, "请输入施工天数");
                        return;
                    }
                }
                if (TextUtils.isEmpty(price) || price.equals("0")) {
                    ToastUtil.showToast(mContext, "请输入单价");
                    return;
                    //  单价不能低于最低价
                } else if (Integer.valueOf(price) < lowPrice) {
                    ToastUtil.showToast(mContext, "单价不能低于市场最低价");
                    return;
                }
                if (TextUtils.isEmpty(worktime)) {
                    ToastUtil.showToast(mContext, "请选择工作时间");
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
                // A strict comparison, so start and end on the same day is allowed. Both dates are
                // set only by the pickers, together with their strings checked above.
                if (startDate.getTime() > endDate.getTime()) {
                    ToastUtil.showToast(mContext, "开工时间不能大于完工时间");
                    return;
                }
                if (TextUtils.isEmpty(yaoqiu)) {
                    ToastUtil.showToast(mContext, "请填写详细要求");
                    return;
                }

                // All checks passed; the fields now hold trimmed, validated values.
                fabu();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode 2 carries the chosen site under "GongDiInfo". A null extra leaves the
        // current site untouched.
        if (resultCode == 2 && requestCode == CHOOSE_GONGDI) {      //  选择工地返回
            // resultCode 2 carries the chosen site under "GongDiInfo"; other result codes are
            // ignored.
            dataBean = (GongdiListBean.DataBean) intent.getSerializableExtra("GongDiInfo");

            if (dataBean != null) {
                llNoGongdi.setVisibility(View.GONE);
                llGongdi.setVisibility(View.VISIBLE);

                addressid = String.valueOf(dataBean.getId());
                city = dataBean.getCity();
                area = dataBean.getArea();

                tvXiaoqu.setText(dataBean.getAddname());
                tvAddress.setText(dataBean.getAddress());
                tvFangwuMianji.setText(dataBean.getRange() + "m²");
                tvArea.setText(dataBean.getProv() + dataBean.getCity() + dataBean.getArea());
                tvPhone.setText(dataBean.getMobile());

                // A new site can change city and area, so the valuation is refreshed once trade
                // and pricing type are also known.
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(gongzhong)
                        && !TextUtils.isEmpty(moneytype)) {
                    getPrice();
                }
            }
        }
    }

    private GongdiListBean.DataBean dataBean;
    private String city;
    private String area;

    /**
     * Last computed total in yuan, truncated to a whole number.
     */
    private int zongJia;

    /**
     * Recomputes the total from the live inputs. Per area: price × area. Per day: price × days ×
     * headcount. A working-hours value other than "1" multiplies the result by 1.5. Any missing
     * input, or an empty pricing type, yields 0.
     */
    private void zongJia() {
        zongJia = 0;
        price = etPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(price)) {
            // Headcount is ignored in area pricing, so 5 workers on 100 m² cost the same as 1.
            if (moneytype.equals("1")) {
                range = etShigongMianji.getText().toString().trim();
                if (!TextUtils.isEmpty(range)) {
                    zongJia = Integer.parseInt(price) * Integer.parseInt(range);

                    // Example: price 50 × area 100 = 5000; with worktime "2" this becomes 7500.
                    if (!worktime.equals("1")) {
                        zongJia = (int) (zongJia * 1.5);
                    }
                } else {
                    zongJia = 0;
                }
            } else if (moneytype.equals("2")) {
                day = etShigongDay.getText().toString().trim();
                num = etNum.getText().toString().trim();
                if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(num)) {
                    // Example: price 300 × 5 days × 2 workers = 3000; with the surcharge,
                    // (int)(4500.0) = 4500. The cast truncates, so 333 × 1 × 1 with the surcharge
                    // gives 499.
                    zongJia = Integer.parseInt(price) * Integer.parseInt(day) * Integer.parseInt(num);

                    if (!worktime.equals("1")) {
                        zongJia = (int) (zongJia * 1.5);
                    }
                } else {
                    zongJia = 0;
                }
            }
        }

        // Written on every call, so clearing any input immediately shows 0元.
        tvMoney.setText(zongJia + "元");
    }

    /*
     * 输入框监听
     * */
    public void setRegion(EditText editText) {
        // Runs zongJia on every change and strips one leading zero afterwards. The replace edits
        // the same Editable and fires the watcher again, so "007" becomes "07" and then "7".
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Called from onTextChanged, before the zero strip, which is harmless
                        // because parseInt("05") is 5.
                        zongJia();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        int length = s.toString().length();
                        LogUtils.e("s.toString:" + s.toString());
                        // A lone "0" is kept, since length must exceed 1; onClick rejects it
                        // separately.
                        if (length > 1 && str.startsWith("0")) {
                            s.replace(0, 1, "");
                        }
                    }
                });
    }

    private void fabu() {
        try {
            // Publishes the order from the fields snapshotted in onClick. Both work_range and
            // work_day are sent whatever the pricing type.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/pub", Consts.POST);
            mRequest.add("uid", PreferencesUtils.getString(mContext, SpParam.USER_ID));
            // Fixed values: type "1" and work_budget "0" are sent on every order from this screen.
            mRequest.add("type", "1");
            mRequest.add("addressid", addressid);
            mRequest.add("work_type", gongzhong);
            mRequest.add("work_style", fengge);
            mRequest.add("num", num);
            mRequest.add("price_type", moneytype);
            mRequest.add("work_range", range);
            mRequest.add("work_day", day);
            mRequest.add("single_price", price);
            mRequest.add("work_time", worktime);
            mRequest.add("work_budget", "0");
            mRequest.add("start_time", startTime);
            mRequest.add("end_time", endTime);
            mRequest.add("work_detail", yaoqiu);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(mContext, true, EmptyBean.class) {
                @Override
                public void doWork(EmptyBean emptyBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            ToastUtil.showToast(mContext, "发布成功");
                            // Posts Event 6 on the event bus so other screens can react to the new
                            // order, then closes this one.
                            EventBusUtil.sendEvent(new Event<>(6));
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    // Shows the server's "msg" for any result code other than "1"; success is
                    // handled in doWork.
                    if (!code.equals("1")) {
                        showToast(json.optString("msg"));
                    }
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /*
     * 根据工地选择信息获取市场价
     * */
    private void getPrice() {
        try {
            // Market valuation for this trade, pricing type, city and area. Callers check that all
            // four are non-empty first.
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "order/get_valuation", Consts.POST);
            mRequest.add("work_type", gongzhong);
            mRequest.add("type", moneytype);
            mRequest.add("city", city);
            mRequest.add("area", area);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<GetPriceBean>(mContext, true, GetPriceBean.class) {
                @Override
                public void doWork(GetPriceBean getPriceBean, String code) {
                    try {
                        if (TextUtils.equals("1", code)) {
                            // lowprice must parse as an int. If it does not, the exception is
                            // caught and both lowPrice and the rule text keep their previous
                            // values.
                            lowPrice = Integer.valueOf(getPriceBean.getData().getLowprice());
                            LogUtils.e("走这了");
                            String s = getPriceBean.getData().getPrice();
                            // Drops the decimal part for display only, e.g. "95.50" shows as "95".
                            if (s.contains(".")) {
                                s = s.substring(0, s.indexOf("."));
                            }
                            // The rule text shows the market price and the floor enforced in
                            // onClick.
                            tvMoneyRule.setText("注：市场价为" + s + "元，不能低于" + lowPrice + "元");
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinally(JSONObject json, String code, boolean isSuccess) {
                    if (!code.equals("1")) {
                        ToastUtil.showToast(mContext, json.optString("msg"));
                    }
                }
            }, true, true);
        } catch (Exception e) {
        }
    }

    /*
     *
     * PickView 选择
     * */
    private void initGongZhongPicker() {
        // Built lazily once and then only shown, so the selection listener is bound to this
        // activity instance.
        if (gongzhongPickView == null) {
            gongzhongPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Trade code is the index plus one, e.g. the third entry gives "3". A new
                    // trade can change the valuation, hence the guarded getPrice below.
                    gongzhong = String.valueOf(options1 + 1);
                    tvGongzhong.setText(gongzhongList.get(options1));

                    if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(gongzhong)
                            && !TextUtils.isEmpty(moneytype)) {
                        getPrice();
                    }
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
            // setPicker copies the list entries into the wheel, so gongzhongList must already be
            // filled by initView.
            gongzhongPickView.setPicker(gongzhongList);
        }

        gongzhongPickView.show();
    }

    private void initFengGePicker() {
        // Style is stored as its display text rather than an index code, and it does not affect
        // pricing.
        if (fenggePickView == null) {
            fenggePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The chosen text is both shown and sent as work_style.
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
            fenggePickView.setPicker(fenggeList);
        }

        fenggePickView.show();
    }

    /*
     * 计价类型
     * */
    private TextView tvMoneyType;

    private void initMoneyTypePicker() {
        if (moneytypePickView == null) {
            // Pricing-type picker: index 0 gives "1" (per area) and index 1 gives "2" (per day).
            moneytypePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Recomputes the total only when the type actually changes, since a different
                    // formula applies.
                    if (!TextUtils.isEmpty(moneytype)) {
                        if (!moneytype.equals(String.valueOf(options1 + 1))) {
                            moneytype = String.valueOf(options1 + 1);
                            zongJia = 0;
                            zongJia();
                        }
                    } else {
                        moneytype = String.valueOf(options1 + 1);
                        zongJia = 0;
                        zongJia();
                    }
                    // Shows the unit label and reveals the price row, hidden until a type is first
                    // chosen.
                    tvMoneyType.setText(moneyTypeList.get(options1));
                    llPrice.setVisibility(View.VISIBLE);
                    // Shows the area input for per-area pricing and the day input otherwise. The
                    // hidden field keeps its text and is still sent by fabu.
                    if (options1 == 0) {
                        llTypePingfang.setVisibility(View.VISIBLE);
                        tvTypeDay.setVisibility(View.GONE);

                        llMoneyMianji.setVisibility(View.VISIBLE);
                        llMoneyDay.setVisibility(View.GONE);
                    } else {
                        llTypePingfang.setVisibility(View.GONE);
                        tvTypeDay.setVisibility(View.VISIBLE);

                        llMoneyMianji.setVisibility(View.GONE);
                        llMoneyDay.setVisibility(View.VISIBLE);
                    }

                    // The valuation depends on the pricing type, so it is refreshed whenever all
                    // four inputs are known.
                    if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(gongzhong)
                            && !TextUtils.isEmpty(moneytype)) {
                        getPrice();
                    }
                }
            })
                    .setTitleText("选择计价类型")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            moneytypePickView.setPicker(moneyTypeList);
        }

        moneytypePickView.show();
    }

    /*
     * 工作时间typePicker
     * */
    private void initWorlTimePicker() {
        // Working-hours picker. Its value drives the 1.5 surcharge in zongJia.
        if (worktimePickView == null) {
            worktimePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The second entry (index 1) also opens an explanatory dialog. The choice is
                    // applied either way.
                    if (options1 == 1) {
                        if (workTimeDialog == null) {
                            workTimeDialog = new WorkTimeDialog(mContext, R.style.Dialog, worktimeListener);
                            workTimeDialog.setCanceledOnTouchOutside(false);
                        }
                        workTimeDialog.show();
                    }
                    // Example: the second entry sets worktime "2", so the total is recomputed with
                    // the surcharge.
                    worktime = String.valueOf(options1 + 1);
                    tvWorkTime.setText(workTimeList.get(options1));
                    zongJia();
                }
            })
                    .setTitleText("选择工作时间")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(getResources().getColor(R.color.text_333))
                    .setContentTextSize(16)
                    .setSubmitColor(getResources().getColor(R.color.theme))
                    .setSubCalSize(16)
                    .setCancelColor(getResources().getColor(R.color.text_999))
                    .setTextColorOut(getResources().getColor(R.color.text_999))
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            worktimePickView.setPicker(workTimeList);
        }

        worktimePickView.show();
    }

    /**
     * Dialog button handler; btn_know only closes the dialog.
     */
    private View.OnClickListener worktimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_know:

                    if (workTimeDialog != null) {
                        workTimeDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Chosen start date as yyyy-MM-dd. Empty until picked, which blocks publishing.
     */
    private String startTime = "";

    private void initStartTimePicker() {       //Dialog 模式下，在底部弹出
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // Upper bound of the range is ten years ahead. Day 0 of January rolls back in a lenient
        // Calendar to 31 December of the previous year.
        int year = selectedDate.get(Calendar.YEAR) + 10;
        Calendar endDate = Calendar.getInstance();
        // This local endDate is only the range limit and does not touch the endDate field compared
        // in onClick.
        endDate.set(year, 0, 0);


        // The range and the initial date are fixed when the picker is first built; later calls
        // only show it again.
        if (startTimePickView == null) {
            //时间选择器
            startTimePickView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Kept as a Date so onClick can compare it with endDate; the formatted string
                    // is what fabu sends.
                    startDate = date;

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    startTime = dateFormat.format(startDate);
                    tvStartTime.setText(startTime);

                    // Dismissed explicitly after selection, since the picker runs in dialog mode.
                    startTimePickView.dismiss();
                }
            })
                    .setTitleText("开工时间")
                    .setDate(Calendar.getInstance())
                    .setRangDate(Calendar.getInstance(), endDate)
                    .setType(new boolean[]{true, true, true, false, false, false}) //是否显示 "年月日时分秒"，false 表示不显示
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

            // In dialog mode the picker is moved to the bottom of the screen, full width, with the
            // slide animation. getDialog may be null, hence the checks.
            Dialog mDialog = startTimePickView.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                startTimePickView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                }
            }
        }

        startTimePickView.show();
    }

    /**
     * Chosen end date as yyyy-MM-dd, set only by the end picker.
     */
    private String endTime = "";

    private void initEndTimePicker() {       //Dialog 模式下，在底部弹出
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        int year = selectedDate.get(Calendar.YEAR) + 10;
        Calendar rangeEndDate = Calendar.getInstance();
        // Same ten-year bound as the start picker, named differently so it does not shadow the
        // endDate field that onTimeSelect assigns.
        rangeEndDate.set(year, 0, 0);


        if (endTimePickView == null) {
            //时间选择器
            endTimePickView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The end picker can also reach back only to today, but it does not check the
                    // start date; that comparison happens in onClick.
                    endDate = date;

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    endTime = dateFormat.format(endDate);
                    tvEndTime.setText(endTime);

                    endTimePickView.dismiss();
                }
            })
                    .setTitleText("完工时间")
                    .setDate(Calendar.getInstance())
                    .setRangDate(Calendar.getInstance(), rangeEndDate)
                    .setType(new boolean[]{true, true, true, false, false, false}) //是否显示 "年月日时分秒"，false 表示不显示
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

            Dialog mDialog = endTimePickView.getDialog();
            if (mDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                endTimePickView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                }
            }
        }

        endTimePickView.show();
    }

    /**
     * Both stay null until their pickers fire. onClick compares them only after their strings have
     * been checked as non-empty.
     */
    private Date startDate;
    private Date endDate;
}
