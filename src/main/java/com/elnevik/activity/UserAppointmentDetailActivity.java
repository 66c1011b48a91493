/*
 * Shows the full record of one appointment, identified by the tnid passed in through the intent.
 * onCreate reads tnid before initView because the detail URL is built from it. A single GET
 * request is parsed into a UserAppointmentDetail. Its fields fill the text views, the status hides
 * or keeps the progress area, and the appraisal state picks one of three layouts for the review
 * section. The progress and review buttons open their own screens and pass the same tnid in the
 * same bundle shape this screen expects.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.info.SendMsgInfo;
import com.elnevik.info.UserAppointmentDetail;
import com.elnevik.model.Model;
import com.elnevik.utils.JsonUtil;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAppointmentDetailActivity extends Activity  {


    private ImageView ivClose,ivstart;
    private LoadingDialog loadingDialog;
    private RequestQueue requestQueue;
    private Button btn_progress,btn_reviews;
    private TextView tv_status_label,tv_appointment_no,tv_cdate,tv_service_item_str,tv_actual_time,tv_pcd_caption, tv_address,
                     tv_content,tv_contact,tv_phone,tv_is_appraise_label,tv_appraise_start,tv_appraise_content,
                     tv_progress,appraise_title;
    /**
     * Appointment id shared by the detail URL and the bundles sent to the progress and review
     * screens.
     */
    private String tnid;
    private LinearLayout tv_showprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_appointment_detail);
        loadingDialog = new LoadingDialog(this,getString(R.string.layout_loading_name1), 0);
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        // Callers must pass a Bundle under the extra "value" that holds "tnid". The click handler
        // below builds exactly that shape for the screens it opens.
        tnid= getIntent().getBundleExtra("value").getString("tnid");
        initView();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private void initView(){
        ivClose = (ImageView)findViewById(R.id.ivClose);
        ivstart = (ImageView)findViewById(R.id.ivstart);
        btn_progress = (Button)findViewById(R.id.btn_progress);
        btn_reviews = (Button)findViewById(R.id.btn_reviews);
        tv_status_label =(TextView)findViewById(R.id.tv_status_label);
        tv_appointment_no =(TextView)findViewById(R.id.tv_appointment_no);
        tv_cdate =(TextView)findViewById(R.id.tv_cdate);
        tv_service_item_str =(TextView)findViewById(R.id.tv_service_item_str);
        tv_actual_time =(TextView)findViewById(R.id.tv_actual_time);
        tv_pcd_caption =(TextView)findViewById(R.id.tv_pcd_caption);
        tv_address =(TextView)findViewById(R.id.tv_address);
        tv_content =(TextView)findViewById(R.id.tv_content);
        tv_contact =(TextView)findViewById(cn.smssdk.R.id.tv_contact);
        tv_phone =(TextView)findViewById(cn.smssdk.R.id.tv_phone);
        tv_appraise_content =(TextView)findViewById(R.id.tv_appraise_content);
        tv_appraise_start =(TextView)findViewById(R.id.tv_appraise_start);
        tv_showprogress =(LinearLayout)findViewById(R.id.showprogress);
        appraise_title = (TextView)findViewById(R.id.appraise_title);




        tv_is_appraise_label =(TextView)findViewById(R.id.tv_is_appraise_label);
        tv_progress =(TextView)findViewById(R.id.tv_progress);
        // Listeners are attached before the request is sent. A later setClickable(false) on
        // btn_reviews therefore overrides the clickability that setOnClickListener turns on.
        MyOnclickListener mOnclickListener = new MyOnclickListener();
        ivClose.setOnClickListener(mOnclickListener);
        btn_progress.setOnClickListener(mOnclickListener);
        btn_reviews.setOnClickListener(mOnclickListener);

        // The tnid_parm placeholder in the endpoint is replaced with this appointment's id.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MyUtils.getUidTokenUrl(Model.URL_BASE+Model.APPOINTMENT_DETAIL).replaceAll("tnid_parm", tnid), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SendMsgInfo info = JsonUtil.jsonToBean(response.toString(), SendMsgInfo.class);
                        System.out.println("MEMBER_CENTER="+response);
                        try {
                            // Any status other than "1" shows the server's msg. A JSONException
                            // from a missing key is only printed, leaving the layout's defaults on
                            // screen.
                            if(response.getString("status").equals("1")){
                                String data = response.getString("data");
                                // An empty data string skips every update, so the screen keeps its
                                // layout texts and visibilities.
                                if(!data.equals("")){
                                    // The data string is decoded by JsonUtil into the detail bean,
                                    // and each getter feeds one view below.
                                    UserAppointmentDetail userAppointmentDetail = JsonUtil.jsonToBean(data,UserAppointmentDetail.class);
                                    tv_status_label.setText(userAppointmentDetail.getStatus_label());
                                    tv_appointment_no.setText(userAppointmentDetail.getAppointment_no());
                                    tv_cdate.setText(userAppointmentDetail.getCdate());
                                    tv_service_item_str.setText(userAppointmentDetail.getService_item_str());
                                    tv_actual_time.setText(userAppointmentDetail.getActual_time());
                                    tv_pcd_caption.setText(userAppointmentDetail.getPcd_caption());
                                    tv_address.setText(userAppointmentDetail.getAddress());
                                    tv_content.setText(userAppointmentDetail.getDescription());
                                    tv_contact.setText(userAppointmentDetail.getContact());
                                    tv_phone.setText(userAppointmentDetail.getPhone());
                                    tv_is_appraise_label.setText(userAppointmentDetail.getIs_appraise_label());

                                    // tv_progress repeats the status label shown at the top.
                                    tv_progress.setText(userAppointmentDetail.getStatus_label());
                                    // A Tstatus of "1" hides the progress area with INVISIBLE, so
                                    // it still takes up its space in the layout.
                                    if(userAppointmentDetail.getTstatus().equals("1")){
                                        tv_showprogress.setVisibility(View.INVISIBLE);
                                    }

                                    // Three cases. Not yet appraised ("否") and completed ("已完成")
                                    // gives a yellow, clickable review button. Not appraised and
                                    // any other status, for example "进行中", gives a gray button
                                    // that cannot be clicked. An already-appraised order hides the
                                    // prompt and shows the saved review.
                                    if(userAppointmentDetail.getIs_appraise_label().equals("否")&&userAppointmentDetail.getStatus_label().equals("已完成")){
                                        appraise_title.setVisibility(View.VISIBLE);
                                        btn_reviews.setVisibility(View.VISIBLE);
                                        tv_is_appraise_label.setVisibility(View.VISIBLE);
                                        btn_reviews.setBackgroundResource(R.drawable.btn_yellow_v3);
                                        btn_reviews.setClickable(true);
                                    }else if(userAppointmentDetail.getIs_appraise_label().equals("否")&&!userAppointmentDetail.getStatus_label().equals("已完成")){
                                        appraise_title.setVisibility(View.VISIBLE);
                                        btn_reviews.setVisibility(View.VISIBLE);
                                        tv_is_appraise_label.setVisibility(View.VISIBLE);
                                        // The gray background together with setClickable(false)
                                        // keeps the review screen out of reach until the order is
                                        // completed.
                                        btn_reviews.setBackgroundResource(R.drawable.btn_gray_v3);
                                        btn_reviews.setClickable(false);
                                    }else{
                                        // In the appraised case, the review prompt views are
                                        // removed with GONE so that they leave no gap.
                                        btn_reviews.setVisibility(View.GONE);
                                        appraise_title.setVisibility(View.GONE);
                                        tv_is_appraise_label.setVisibility(View.GONE);
                                        tv_appraise_start.setText("您的评价：");
                                        tv_appraise_start.setVisibility(View.VISIBLE);
                                        // The review text is shown after the "评价内容：" prefix.
                                        tv_appraise_content.setText("评价内容：" + userAppointmentDetail.getContent());
                                        tv_appraise_content.setVisibility(View.VISIBLE);
                                        ivstart.setVisibility(View.VISIBLE);
                                        // Levels "1" to "5" each select a matching star drawable.
                                        // Any other value leaves ivstart visible with its layout
                                        // background.
                                        if(userAppointmentDetail.getLevel().equals("1")){
                                            ivstart.setBackgroundResource(R.drawable.stars1);
                                        }
                                        if(userAppointmentDetail.getLevel().equals("2")){
                                            ivstart.setBackgroundResource(R.drawable.stars2);
                                        }
                                        if(userAppointmentDetail.getLevel().equals("3")){
                                            ivstart.setBackgroundResource(R.drawable.stars3);
                                        }
                                        if(userAppointmentDetail.getLevel().equals("4")){
                                            ivstart.setBackgroundResource(R.drawable.stars4);
                                        }
                                        if(userAppointmentDetail.getLevel().equals("5")){
                                            ivstart.setBackgroundResource(R.drawable.stars5);
                                        }
                                    }
                                }

                            }else{
                                // A failed status shows the server's message as a short toast.
                                String msg = response.getString("msg");
                                T.showShort(UserAppointmentDetailActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("sorry,Error");
                    // Network or HTTP failures only show a toast. The view fields stay as they
                    // were in the layout.
                    T.showShort(UserAppointmentDetailActivity.this, "网络连接失败，请稍后重试");
                }
            });
        requestQueue.add(jsonObjectRequest);
    }

    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int mID = v.getId();
            if (mID == R.id.ivClose) {
                UserAppointmentDetailActivity.this.finish();
            }
            // Opens the progress screen, which reads tnid from the "value" bundle just as this
            // screen does.
            if (mID == R.id.btn_progress) {
                Intent intent = new Intent(UserAppointmentDetailActivity.this,UserAppointmentProgressActivity.class);
                Bundle bund = new Bundle();
                bund.putString("tnid",tnid);
                intent.putExtra("value", bund);
                UserAppointmentDetailActivity.this.startActivity(intent);
            }
            // Opens the review screen with the same bundle. This is reachable only while the
            // button is visible and clickable, as set in the response handler.
            if (mID == R.id.btn_reviews) {
                Intent intent = new Intent(UserAppointmentDetailActivity.this,UserAppointmentReviewsActivity.class);
                Bundle bund = new Bundle();
                bund.putString("tnid",tnid);
                intent.putExtra("value", bund);
                UserAppointmentDetailActivity.this.startActivity(intent);
            }
        }
    }
}
