/*
 * Collects a truck-dispatch form from the user, checks it and posts it to the server, then either
 * returns to the main screen or goes on to grab an order. onCreate wires the click handlers, puts
 * today's date on both date buttons, reads an optional grabId extra and calls initSpinner.
 * initSpinner fills five option lists, and each spinner keeps its current choice in its own map
 * field. The two address icons open MyAddressActivity, and onActivityResult stores the chosen
 * start and end beans. A submit click runs the field checks in order, then sendCar posts the form;
 * when the server returns a vehicle id, grapOrder runs only if grabId was supplied.
 */
package com.dalvirex.xydlogistics.sendcar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvirex.xydlogistics.MainActivity;
import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.base.BaseRequestCallBack;
import com.dalvirex.xydlogistics.base.BaseRequestParams;
import com.dalvirex.xydlogistics.bean.MyAddressResultBean;
import com.dalvirex.xydlogistics.bean.SendGoodsResultBean;
import com.dalvirex.xydlogistics.foundgoods.FoundGoodsActivity;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.dalvirex.xydlogistics.utils.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认发车信息页面
 */
public class GoSendCarActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.car_carnum)//车牌号
    private EditText car_carnum;
    @ViewInject(R.id.car_enddate)//结束时间
    private Button car_enddate;
    @ViewInject(R.id.car_startdate)//发车时间
    private Button car_startdate;
    @ViewInject(R.id.car_endarea)//目的地
    private TextView car_endarea;
    @ViewInject(R.id.car_startarea)//出发地
    private TextView car_startarea;
    @ViewInject(R.id.car_carshaft)//轮州
    private Spinner car_carshaft;
    @ViewInject(R.id.address_edit_end)//选择目的地地址
    private ImageView address_edit_end;
    @ViewInject(R.id.address_edit_start)//选择出发地地址
    private ImageView address_edit_start;
    @ViewInject(R.id.iv_common_call)//电话
    private ImageView iv_common_call;
    @ViewInject(R.id.car_long)//车长
    private Spinner car_long;
    @ViewInject(R.id.car_carmodel)//车型
    private Spinner car_carmodel;
    @ViewInject(R.id.car_carriagetype)//厢型
    private Spinner car_carriagetype;
    @ViewInject(R.id.car_remark_spinner)//备注spinner
    private Spinner car_remark_spinner;
    @ViewInject(R.id.car_remark)//备注等
    private TextView car_remark;
    @ViewInject(R.id.car_fee)//意向车费
    private EditText car_fee;
    @ViewInject(R.id.car_weight)//承载重量
    private TextView car_weight;
    @ViewInject(R.id.car_volume)//承载体积
    private TextView car_volume;
    @ViewInject(R.id.car_weighttypet)//t单位
    private Button car_weighttypet;
    @ViewInject(R.id.car_weighttypekg)//kg单位
    private Button car_weighttypekg;

    @ViewInject(R.id.carinfo_sendcar_submit)//发车按钮
    private Button carinfo_sendcar_submit;

    /**
     * Created in onCreate from this activity; none of the methods here read it.
     */
    private LayoutInflater mInflater;//布局膨胀器
    private Calendar calendar = null;
    /**
     * Date-only pattern used to put today's date on both date buttons in onCreate, e.g.
     * "2024-05-01" style text with no time part.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatall = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Chosen start address. Set only in onActivityResult, and only when its id differs from the
     * end address; sendCar reads its id as "starting".
     */
    MyAddressResultBean.MyAddressBean addressBean1;
    /**
     * Chosen end address. Kept the same way as addressBean1, but against the start address;
     * sendCar reads its id as "end".
     */
    MyAddressResultBean.MyAddressBean addressBean2;
    /**
     * Weight unit appended to the weight text in sendCar; the two unit buttons switch it between
     * "t" and "kg".
     */
    private String wunit = "t";//默认单位是吨
    //车长数据
    private CarInfoAdapter carlongAdapter;
    /**
     * Options for the length spinner, filled by initCarData. Each entry is a one-key map whose
     * "value" is both the shown text and the value sent.
     */
    private List<Map<String,String>> carlongList = new ArrayList<Map<String, String>>();
    /**
     * Current length choice. initCarData replaces it with the first list entry, and the spinner
     * listener replaces it on every selection, so sendCar reads whatever was picked last.
     */
    private Map<String,String> carlongMap = new HashMap<String, String>();
    //车轮州数据
    private CarInfoAdapter lunzhouAdapter;
    private List<Map<String,String>> lunzhouList = new ArrayList<Map<String, String>>();
    /**
     * Current axle choice. It starts as the first entry of lunzhouList and is sent as
     * truck_lunzhou.
     */
    private Map<String,String> lunzhouMap = new HashMap<String, String>();

    //车厢形数据
    private CarInfoAdapter xiangxingAdapter;
    private List<Map<String,String>> xiangxingList = new ArrayList<Map<String, String>>();
    /**
     * Current box-type choice. Its first entry has an empty "value", so truck_xiang is sent empty
     * unless the user picks another row.
     */
    private Map<String,String> xiangxingMap = new HashMap<String, String>();

    //车型
    private CarInfoAdapter chexingAdapter;
    private List<Map<String,String>> chexingList = new ArrayList<Map<String, String>>();
    /**
     * Current vehicle-model choice, sent as truck_type; it starts as the "不限" entry.
     */
    private Map<String,String> chexinggMap = new HashMap<String, String>();

    //备注
    private CarInfoAdapter remarkAdapter;
    private List<Map<String,String>> remarkList = new ArrayList<Map<String, String>>();
    /**
     * Current remark choice. The remark spinner listener also copies its value into car_remark,
     * which is the field that is checked and sent.
     */
    private Map<String,String> remarkMap = new HashMap<String, String>();
    private String grabId;//抢单的订单id，发车成功后用于抢单

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.carinfo_edit_activity);
        setTitleWithBack("发车信息");
        mInflater = LayoutInflater.from(this);
        carinfo_sendcar_submit.setOnClickListener(this);//发车按钮

        car_startdate.setOnClickListener(this);
        car_enddate.setOnClickListener(this);
        car_weighttypekg.setOnClickListener(this);
        car_weighttypet.setOnClickListener(this);
        // Both dates start as today, so Tools.compareTo at submit time gets two equal dates unless
        // the user changes one.
        car_startdate.setText(format.format(new Date()));
        car_enddate.setText(format.format(new Date()));
        // grabId stays null when the activity starts with no extras. sendCar then treats the send
        // as a plain dispatch and skips grapOrder.
        if(getIntent().getExtras() != null){
            grabId = getIntent().getExtras().getString("grabId");
        }
        iv_common_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the service number from shared preferences each time the icon is tapped,
                // so a number saved later is still picked up.
                final String servicephone = SharedDataUtil.getSharedStringData(getDefineContext(),"servicephone");
                // The call dialog appears only when the stored number is not empty; otherwise the
                // tap does nothing.
                if(!"".equals(servicephone)){
                    new AlertDialog.Builder(GoSendCarActivity.this)
                            .setTitle("提示")
                            .setMessage("是否拨打客服电话?")
                            .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_CALL dials at once instead of opening the dialer. On
                                    // Android this needs the CALL_PHONE permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:"+ servicephone));
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("取消",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        address_edit_start.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The "fromType" extra of 1 marks a start-address pick. The request code passed to
                // startActivityForResult is 1 as well.
                Intent toMyAddressActivity = new Intent(getDefineContext(),MyAddressActivity.class);
                toMyAddressActivity.putExtra("fromType",1);
                startActivityForResult(toMyAddressActivity,1);
            }
        });
        address_edit_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start picker, but with fromType 2 and request code 2 for the end
                // address.
                Intent toMyAddressActivity = new Intent(getDefineContext(),MyAddressActivity.class);
                toMyAddressActivity.putExtra("fromType",2);
                startActivityForResult(toMyAddressActivity,2);
            }
        });
        // initSpinner must run after the views are bound, because it sets adapters and listeners
        // on the injected spinners.
        initSpinner();

    }
    /**
     * Routes a picked address to the start or end slot. The branch is chosen by resultCode, not
     * requestCode, so it relies on MyAddressActivity returning 1 for a start pick and 2 for an end
     * pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LLog.v(requestCode+"-"+resultCode+":");
        // A resultCode other than 1 or 2 matches no case, so the pick is ignored and both beans
        // stay as they were.
        switch (resultCode){
            case 1://出发地
                if(data != null && data.getSerializableExtra("addressBean") != null){
                    if(data.getSerializableExtra("addressBean") != null){
                        MyAddressResultBean.MyAddressBean addressBean = (MyAddressResultBean.MyAddressBean) data.getSerializableExtra("addressBean");
                        if(addressBean != null){
                            // Rejects a start address with the same id as the current end address.
                            // The old start bean and its text are kept, so the pair can never hold
                            // one id twice.
                            if(addressBean2 != null && addressBean2.getId().equals(addressBean.getId())){
                                ToastUtils.showToastInThread(getDefineContext(), "出发地和目的地不能相同");
                            }else{
                                addressBean1 = addressBean;
                                // The shown text joins province, city, region and street with no
                                // separator. The submit check relies on this text being non-empty
                                // after a pick.
                                car_startarea.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getRegion() + addressBean.getAddress());
                            }


                        }
                    }
                }
                break;

            case 2://目的地
                if(data != null && data.getSerializableExtra("addressBean") != null){
                    if(data.getSerializableExtra("addressBean") != null){
                        MyAddressResultBean.MyAddressBean addressBean = (MyAddressResultBean.MyAddressBean) data.getSerializableExtra("addressBean");
                        if(addressBean != null) {
                            // Mirror of the start-address check. Here the new end address is
                            // compared against addressBean1.
                            if (addressBean1 != null && addressBean1.getId().equals(addressBean.getId())) {
                                ToastUtils.showToastInThread(getDefineContext(), "出发地和目的地不能相同");
                            }else{
                                addressBean2 = addressBean;

                                car_endarea.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getRegion() + addressBean.getAddress());

                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Each spinner is built the same way: an adapter over its list, then a listener that copies
     * the selected map into that spinner's field. initCarData must run first, because it fills the
     * lists and sets each field to the first entry.
     */
    private void initSpinner() {
/*
车长
 */
        //初始化车长数据
        initCarData();
        carlongAdapter = new CarInfoAdapter(this,1, carlongList);
        car_long.setAdapter(carlongAdapter);//spinner和适配器关联
        //设置监听事件
        car_long.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's Map from getItem, so the cast matches
                // what CarInfoAdapter stores.
                carlongMap = (Map<String, String>) parent.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The list was already full when the adapter was built, so this refresh makes no change to
        // the rows.
        carlongAdapter.notifyDataSetChanged();
/*
轮州
 */
        //初始化车州数据
        lunzhouAdapter = new CarInfoAdapter(this,2, lunzhouList);
        car_carshaft.setAdapter(lunzhouAdapter);//spinner和适配器关联
        //设置监听事件
        car_carshaft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lunzhouMap = (Map<String, String>) parent.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        lunzhouAdapter.notifyDataSetChanged();
/*
厢型
 */
        //初始化箱型数据
        xiangxingAdapter = new CarInfoAdapter(this,3, xiangxingList);
        car_carriagetype.setAdapter(xiangxingAdapter);//spinner和适配器关联
        //设置监听事件
        car_carriagetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                xiangxingMap = (Map<String, String>) parent.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        xiangxingAdapter.notifyDataSetChanged();
/*
车型
 */
        //初始化车型数据
        chexingAdapter = new CarInfoAdapter(this,3, chexingList);
        car_carmodel.setAdapter(chexingAdapter);//spinner和适配器关联
        //设置监听事件
        car_carmodel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chexinggMap = (Map<String, String>) parent.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        chexingAdapter.notifyDataSetChanged();
/*
备注数据
 */
        remarkAdapter = new CarInfoAdapter(this,4, remarkList);
        car_remark_spinner.setAdapter(remarkAdapter);//spinner和适配器关联
        //设置监听事件
        car_remark_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                remarkMap = (Map<String, String>) parent.getItemAtPosition(position);
                //点击其他，再弹窗
                if("其他".equals(remarkMap.get("value"))){
                    car_remark.setText("");
                    car_remark.performClick();
                }else{
                    car_remark.setText(remarkMap.get("value"));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        remarkAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the date buttons, the unit toggle and the submit button for this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.car_startdate://起始时间
                // Tools.showDataTimePicker receives the tapped button, so the picked value can go
                // back into that button's text, which is what sendCar sends.
                Tools.showDataTimePicker(this,(Button)view);
                break;
            case R.id.car_enddate://结束时间
                Tools.showDataTimePicker(this,(Button) view);
                break;
            case R.id.car_weighttypet://单位设置
                // The unit buttons act as a pair: the tapped one gets the pressed background and
                // the other is reset, so only one shows as selected. wunit follows the tapped one.
                view.setBackgroundResource(R.drawable.roundbg_press);
                car_weighttypekg.setBackgroundResource(R.drawable.roundbg_normal);
                wunit = "t";
                break;
            case R.id.car_weighttypekg:
                view.setBackgroundResource(R.drawable.roundbg_press);
                car_weighttypet.setBackgroundResource(R.drawable.roundbg_normal);
                wunit = "kg";
                break;
            // The checks run in a fixed order, and each failing check shows its message and breaks
            // out of the switch. The user therefore sees only the first problem, and sendCar is
            // reached only when all pass. Volume is not checked, so it may be sent empty.
            case R.id.carinfo_sendcar_submit://发车信息
                if(car_startarea.getText().toString().equals("")){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"出发地不能为空");
                    break;
                }
                if(car_endarea.getText().toString().equals("")){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"目的地不能为空");
                    break;
                }
                if(car_weight.getText().toString().equals("")){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"请填写承载重量");
                    break;
                }
                if(car_remark.getText().toString().equals("")){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"请填写备注信息");
                    break;
                }
                if(car_carnum.getText().toString().equals("")){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"请填写车牌号");
                    break;
                }
                if(car_fee.getText().toString().equals("")){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"请填写意向车费");
                    break;
                }
                // Runs last, on the two button texts. A false result from Tools.compareTo blocks
                // the send with the end-before-start message.
                if(!Tools.compareTo(car_startdate.getText().toString(),car_enddate.getText().toString())){
                    ToastUtils.showToastInThread(GoSendCarActivity.this,"发车时间的结束时间不能小于开始时间");
                    break;
                }
                //提交发车信息到后台
                sendCar();
                break;
        }
    }

    /**
     * 提交发车信息并且获取发车成功的车辆id
     */
    private void sendCar(){
        Map<String,Object> paramsMap =new HashMap<String, Object>();
        // uid comes from shared preferences, so it is whatever the app stored under "uid" when
        // this runs.
        paramsMap.put("uid", SharedDataUtil.getSharedStringData(getDefineContext(),"uid"));
        paramsMap.put("starting",addressBean1.getId());
        paramsMap.put("end",addressBean2.getId());
        paramsMap.put("start_time",car_startdate.getText().toString());
        paramsMap.put("end_time",car_enddate.getText().toString());
        paramsMap.put("truck_num",car_carnum.getText().toString());
        paramsMap.put("truck_tiji",car_volume.getText().toString());
        // The unit is joined straight onto the text: weight "20" with wunit "t" is sent as "20t",
        // and "500" with "kg" as "500kg".
        paramsMap.put("truck_zaizhong",car_weight.getText().toString() + wunit);
        paramsMap.put("truck_type",chexinggMap.get("value"));
        paramsMap.put("truck_length",carlongMap.get("value"));
        paramsMap.put("truck_lunzhou",lunzhouMap.get("value"));
        paramsMap.put("truck_xiang",xiangxingMap.get("value"));
        paramsMap.put("truck_pay",car_fee.getText().toString());
        paramsMap.put("remark",car_remark.getText().toString());
        HttpUtils http = new HttpUtils();
        // Each send makes its own HttpUtils with a 2000 ms timeout; no client is reused between
        // calls.
        http.configTimeout(2000);
        http.send(HttpRequest.HttpMethod.POST, Urls.SERVER_URL+"/cheyuan_add", new BaseRequestParams(this, paramsMap), new BaseRequestCallBack<String>(this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                try{
                    SendGoodsResultBean basebean = Tools.getInstance().getGson().fromJson(responseInfo.result,SendGoodsResultBean.class);
                    // Only an errorCode of exactly "ok" counts as success. Any other code shows
                    // the server's msg.
                    if("ok".equals(basebean.getErrorCode())){
                        // If the code is "ok" but the result map is null or empty, neither branch
                        // runs, so the user sees no message.
                        if(basebean.getResult() != null && basebean.getResult().size() > 0){
                            Map<String,String> goodsMap = basebean.getResult();
                            // A vehicle id ("cheid") that is missing or empty counts as a failed
                            // send, even when errorCode is "ok".
                            if(goodsMap.get("cheid") != null && !goodsMap.get("cheid").equals("")){
                                // With a grabId, the new vehicle id goes straight to grapOrder and
                                // no "发车成功" message is shown. Without one, the user returns to
                                // MainActivity with the back stack cleared.
                                if(grabId != null && !"".equals(grabId)){
                                    //如果是抢单入口过来的，则直接就抢单
                                    grapOrder(goodsMap.get("cheid"));
                                }else{
                                    ToastUtils.showToastInThread(getDefineContext(),"发车成功");
                                    Intent toMainActivity = new Intent(getDefineContext(),MainActivity.class);
                                    baseStartActivityWithClearStack(toMainActivity);
                                }
                            }else{
                                ToastUtils.showToastInThread(getDefineContext(),"服务器返回失败");
                            }

                        }
                    }else{
                        ToastUtils.showToastInThread(getDefineContext(),basebean.getMsg());
                    }
                }catch (Exception e){
                    LLog.e(getDefineContext(),e);
                }
            }
        });
    }

    /**
     * 抢单
     */
    private void grapOrder(String carId){
        Map<String,Object> paramsMap =new HashMap<String, Object>();
        paramsMap.put("uid",SharedDataUtil.getSharedStringData(getDefineContext(),"uid"));
        paramsMap.put("rid",
                grabId);
        paramsMap.put("mid", carId);
        HttpUtils http = new HttpUtils();
        http.configTimeout(2000);
        String url = Urls.SERVER_URL+"/rob";
        http.send(HttpRequest.HttpMethod.POST, url,new BaseRequestParams(this, paramsMap), new BaseRequestCallBack<String>(this) {
            // Passes through to BaseRequestCallBack with nothing added.
            @Override
            public void onStart() {
                super.onStart();
            }

            // Failures are left to BaseRequestCallBack. This override adds nothing, so no extra
            // message appears here.
            @Override
            public void onFailure(HttpException e, String responseInfo) {
                super.onFailure(e, responseInfo);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                try {
                    SendGoodsResultBean baseBean = Tools.getInstance().getGson().fromJson(responseInfo.result, SendGoodsResultBean.class);
                    // Success needs errorCode "ok" and a non-null result; unlike sendCar, an empty
                    // map still counts. The user then goes to FoundGoodsActivity with the back
                    // stack cleared.
                    if("ok".equals(baseBean.getErrorCode())){
                        Map<String,String> result = baseBean.getResult();
                        if(result != null){
                            ToastUtils.showToastInThread(getDefineContext(),"抢货成功，请等待系统分配");
                            Intent toFoundGoodsActivity = new Intent(getDefineContext(),FoundGoodsActivity.class);
                            baseStartActivityWithClearStack(toFoundGoodsActivity);

                        }
                    }else{
                        ToastUtils.showToastInThread(getDefineContext(),baseBean.getMsg());
                    }
                }catch (Exception e){
                    LLog.e(getDefineContext(),e);
                }
            }
        });
    }

    /**
     * Fills the five option lists in display order. The first entry of each list is also assigned
     * to its selection field, so every field starts on the same entry the spinner shows at
     * position 0. Calling it again would add every option a second time.
     */
    private void initCarData(){
        // A new map is assigned to the field here, so the field and carlongList[0] are the same
        // object; the first row and the default selection agree.
        carlongMap = new HashMap<String,String>();
        carlongMap.put("value","不限");
        carlongList.add(carlongMap);
        Map<String,String> carlongMap2 = new HashMap<String,String>();
        carlongMap2.put("value","6.2米");
        carlongList.add(carlongMap2);
        Map<String,String> carlongMap3 = new HashMap<String,String>();
        carlongMap3.put("value","6.8米");
        carlongList.add(carlongMap3);
        Map<String,String> carlongMap4 = new HashMap<String,String>();
        carlongMap4.put("value","8.6米");
        carlongList.add(carlongMap4);
        Map<String,String> carlongMap5 = new HashMap<String,String>();
        carlongMap5.put("value","9.6米");
        carlongList.add(carlongMap5);
        Map<String,String> carlongMap6 = new HashMap<String,String>();
        carlongMap6.put("value","12.5米");
        carlongList.add(carlongMap6);
        Map<String,String> carlongMap7 = new HashMap<String,String>();
        carlongMap7.put("value","13米");
        carlongList.add(carlongMap7);
        Map<String,String> carlongMap8 = new HashMap<String,String>();
        carlongMap8.put("value","16米");
        carlongList.add(carlongMap8);
        Map<String,String> carlongMap9 = new HashMap<String,String>();
        carlongMap9.put("value","17.5米");
        carlongList.add(carlongMap9);
        Map<String,String> carlongMap10 = new HashMap<String,String>();
        carlongMap10.put("value","6米以下");
        carlongList.add(carlongMap10);
        Map<String,String> carlongMap11 = new HashMap<String,String>();
        carlongMap11.put("value","6-9米");
        carlongList.add(carlongMap11);
        Map<String,String> carlongMap12 = new HashMap<String,String>();
        carlongMap12.put("value","9-11米");
        carlongList.add(carlongMap12);
        Map<String,String> carlongMap13 = new HashMap<String,String>();
        carlongMap13.put("value","11-15米");
        carlongList.add(carlongMap13);
        Map<String,String> carlongMap14 = new HashMap<String,String>();
        carlongMap14.put("value","15-18米");
        carlongList.add(carlongMap14);
        Map<String,String> carlongMap15 = new HashMap<String,String>();
        carlongMap15.put("value","18米以上");
        carlongList.add(carlongMap15);

        //轮州
        lunzhouMap = new HashMap<String,String>();
        lunzhouMap.put("value","不限");
        lunzhouList.add(lunzhouMap);
        Map<String,String> lunzhouMap2 = new HashMap<String,String>();
        lunzhouMap2.put("value","单桥");
        lunzhouList.add(lunzhouMap2);
        Map<String,String> lunzhouMap3 = new HashMap<String,String>();
        lunzhouMap3.put("value","双桥");
        lunzhouList.add(lunzhouMap3);
        Map<String,String> lunzhouMap4 = new HashMap<String,String>();
        lunzhouMap4.put("value","四桥");
        lunzhouList.add(lunzhouMap4);
        Map<String,String> lunzhouMap5 = new HashMap<String,String>();
        lunzhouMap5.put("value","五桥");
        lunzhouList.add(lunzhouMap5);
        Map<String,String> lunzhouMap6 = new HashMap<String,String>();
        lunzhouMap6.put("value","六桥");
        lunzhouList.add(lunzhouMap6);
        Map<String,String> lunzhouMap7 = new HashMap<String,String>();
        lunzhouMap7.put("value","前四后四");
        lunzhouList.add(lunzhouMap7);
        Map<String,String> lunzhouMap8 = new HashMap<String,String>();
        lunzhouMap8.put("value","前四后六");
        lunzhouList.add(lunzhouMap8);
        Map<String,String> lunzhouMap9 = new HashMap<String,String>();
        lunzhouMap9.put("value","前四后八");
        lunzhouList.add(lunzhouMap9);
        Map<String,String> lunzhouMap10 = new HashMap<String,String>();
        lunzhouMap10.put("value","半挂一拖二");
        lunzhouList.add(lunzhouMap10);
        Map<String,String> lunzhouMap11 = new HashMap<String,String>();
        lunzhouMap11.put("value","半挂一拖三");
        lunzhouList.add(lunzhouMap11);
        Map<String,String> lunzhouMap12 = new HashMap<String,String>();
        lunzhouMap12.put("value","半挂二拖二");
        lunzhouList.add(lunzhouMap12);
        Map<String,String> lunzhouMap13 = new HashMap<String,String>();
        lunzhouMap13.put("value","半挂二拖三");
        lunzhouList.add(lunzhouMap13);
        Map<String,String> lunzhouMap14 = new HashMap<String,String>();
        lunzhouMap14.put("value","前四后十");
        lunzhouList.add(lunzhouMap14);
        Map<String,String> lunzhouMap15 = new HashMap<String,String>();
        lunzhouMap15.put("value","后八轮");
        lunzhouList.add(lunzhouMap15);
        Map<String,String> lunzhouMap16 = new HashMap<String,String>();
        lunzhouMap16.put("value","五轮车");
        lunzhouList.add(lunzhouMap16);
        Map<String,String> lunzhouMap17 = new HashMap<String,String>();
        lunzhouMap17.put("value","前四后四半挂");
        lunzhouList.add(lunzhouMap17);
        Map<String,String> lunzhouMap18 = new HashMap<String,String>();
        lunzhouMap18.put("value","半挂");
        lunzhouList.add(lunzhouMap18);
        Map<String,String> lunzhouMap19 = new HashMap<String,String>();
        lunzhouMap19.put("value","全挂");
        lunzhouList.add(lunzhouMap19);

        //厢型
        xiangxingMap = new HashMap<String,String>();
        // The empty first entry makes the box-type spinner start blank, and an empty truck_xiang
        // is sent unless the user chooses another row.
        xiangxingMap.put("value","");
        xiangxingList.add(xiangxingMap);
        Map<String,String> xiangxingMap0 = new HashMap<String,String>();
        xiangxingMap0.put("value","不限");
        xiangxingList.add(xiangxingMap0);
        Map<String,String> xiangxingMap1 = new HashMap<String,String>();
        xiangxingMap1.put("value","高栏");
        xiangxingList.add(xiangxingMap1);
        Map<String,String> xiangxingMap2 = new HashMap<String,String>();
        xiangxingMap2.put("value","平板");
        xiangxingList.add(xiangxingMap2);
        Map<String,String> xiangxingMap3 = new HashMap<String,String>();
        xiangxingMap3.put("value","高低平板");
        xiangxingList.add(xiangxingMap3);
        Map<String,String> xiangxingMap4 = new HashMap<String,String>();
        xiangxingMap4.put("value","集装箱");
        xiangxingList.add(xiangxingMap4);
        Map<String,String> xiangxingMap5 = new HashMap<String,String>();
        xiangxingMap5.put("value","普通");
        xiangxingList.add(xiangxingMap5);
        Map<String,String> xiangxingMap6 = new HashMap<String,String>();
        xiangxingMap6.put("value","厢式");
        xiangxingList.add(xiangxingMap6);
        Map<String,String> xiangxingMap7 = new HashMap<String,String>();
        xiangxingMap7.put("value","封闭");
        xiangxingList.add(xiangxingMap7);
        Map<String,String> xiangxingMap8 = new HashMap<String,String>();
        xiangxingMap8.put("value","罐式");
        xiangxingList.add(xiangxingMap8);
        Map<String,String> xiangxingMap9 = new HashMap<String,String>();
        xiangxingMap9.put("value","自卸");
        xiangxingList.add(xiangxingMap9);
        Map<String,String> xiangxingMap10 = new HashMap<String,String>();
        xiangxingMap10.put("value","笼子车");
        xiangxingList.add(xiangxingMap10);
        Map<String,String> xiangxingMap11 = new HashMap<String,String>();
        xiangxingMap11.put("value","开顶厢");
        xiangxingList.add(xiangxingMap11);

        //车型
        chexinggMap = new HashMap<String,String>();
        chexinggMap.put("value","不限");
        chexingList.add(chexinggMap);
        Map<String,String> chexinggMap1 = new HashMap<String,String>();
        chexinggMap1.put("value","集装车");
        chexingList.add(chexinggMap1);
        Map<String,String> chexinggMap2 = new HashMap<String,String>();
        chexinggMap2.put("value","平板车");
        chexingList.add(chexinggMap2);
        Map<String,String> chexinggMap3 = new HashMap<String,String>();
        chexinggMap3.put("value","高栏车");
        chexingList.add(chexinggMap3);
        Map<String,String> chexinggMap4 = new HashMap<String,String>();
        chexinggMap4.put("value","冷藏车");
        chexingList.add(chexinggMap4);
        Map<String,String> chexinggMap5 = new HashMap<String,String>();
        chexinggMap5.put("value","单桥车");
        chexingList.add(chexinggMap5);
        Map<String,String> chexinggMap6 = new HashMap<String,String>();
        chexinggMap6.put("value","双桥车");
        chexingList.add(chexinggMap6);
        Map<String,String> chexinggMap7 = new HashMap<String,String>();
        chexinggMap7.put("value","封闭车");
        chexingList.add(chexinggMap7);
        Map<String,String> chexinggMap8 = new HashMap<String,String>();
        chexinggMap8.put("value","特种车");
        chexingList.add(chexinggMap8);
        Map<String,String> chexinggMap9 = new HashMap<String,String>();
        chexinggMap9.put("value","商品运输车");
        chexingList.add(chexinggMap9);
        Map<String,String> chexinggMap10 = new HashMap<String,String>();
        chexinggMap10.put("value","危险品车");
        chexingList.add(chexinggMap10);
        Map<String,String> chexinggMap11 = new HashMap<String,String>();
        chexinggMap11.put("value","挂车");
        chexingList.add(chexinggMap11);
        Map<String,String> chexinggMap12 = new HashMap<String,String>();
        chexinggMap12.put("value","爬车");
        chexingList.add(chexinggMap12);
        Map<String,String> chexinggMap13 = new HashMap<String,String>();
        chexinggMap13.put("value","可拼车");
        chexingList.add(chexinggMap13);
        Map<String,String> chexinggMap14 = new HashMap<String,String>();
        chexinggMap14.put("value","半挂车");
        chexingList.add(chexinggMap14);

        //备注
        remarkMap = new HashMap<String,String>();
        // The empty first entry leaves car_remark blank on start, so the remark check blocks
        // submission until a remark is picked or typed.
        remarkMap.put("value","");
        remarkList.add(remarkMap);
        Map<String,String> remarkMap2 = new HashMap<String,String>();
        remarkMap2.put("value","时间最快");
        remarkList.add(remarkMap2);
        Map<String,String> remarkMap3 = new HashMap<String,String>();
        remarkMap3.put("value","价格最高");
        remarkList.add(remarkMap3);
        Map<String,String> remarkMap4 = new HashMap<String,String>();
        // The "其他" text here must match the string tested in the remark listener, or picking it
        // would copy the word into car_remark instead of clearing the field.
        remarkMap4.put("value","其他");
        remarkList.add(remarkMap4);
    }
    /**
     * 自定义数据适配器
     *
     */
    class CarInfoAdapter extends BaseAdapter{
        private List<Map<String,String>> myList;
        private Context context;
        /**
         * Stored and passed to each row view, but rows are drawn the same way for every type.
         */
        private int type;//1车长，2车轮州，3车厢型/车型，4备注
        public CarInfoAdapter(Context context,int type,List<Map<String,String>> myList){
            this.context = context;
            this.myList = myList;
            this.type = type;
        }

        @Override
        public int getCount() {
            // getMyList swaps a null list for an empty one, so a null list gives a count of 0
            // instead of an exception.
            return getMyList().size();
        }

        @Override
        public Map<String,String> getItem(int position) {
            // Returns the map object held in the list, not a copy. The selection fields therefore
            // point at the same objects as the list.
            return getMyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            Map<String,String> currbean = getMyList().get(position);
            return new MyAdapterView(context,type,currbean);
        }

        class MyAdapterView extends LinearLayout {

            public MyAdapterView(Context context,int type,Map<String,String> currbean) {
                super(context);
                setOrientation(LinearLayout.HORIZONTAL);

                // A map with no "value" key gives null, and the TextView then shows nothing.
                String itemName = currbean.get("value");


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are 1 left and right and 10 top and bottom, in pixels, giving each
                // spinner row some vertical padding.
                params.setMargins(1, 10, 1, 10);

                TextView name = new TextView(context);
                name.setText(itemName);
                addView(name, params);

            }

        }

        public List<Map<String,String>> getMyList() {
            // A null list gives a new empty list on each call. Changes made to that returned list
            // are not kept.
            return myList==null? new ArrayList<Map<String, String>>() : myList;
        }

        /**
         * Replaces the backing list. The spinner only redraws after notifyDataSetChanged is
         * called.
         */
        public void setMyList(List<Map<String,String>> myList) {
            this.myList = myList;
        }
    }
}
