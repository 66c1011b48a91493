/*
 * Shows the progress history of one appointment as a list. The first request fills the header with
 * the number and date, and appends the server's progress entries. A pull-to-refresh gesture sends
 * the same request, replaces the list contents and leaves the header as it is. The adapter and
 * both response handlers share one list instance, so entries are changed in place and then
 * announced with notifyDataSetChanged. The refresh layout is told when each refresh ends: 0 after
 * a server answer, 1 after a network error.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnevik.adapter.UserAppointmentProgressAdapter;
import com.elnevik.info.UserAppointmentProgress;
import com.elnevik.info.UserAppointmentProgressItem;
import com.elnevik.model.Model;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.T;
import com.elnevik.view.PullDownListView;
import com.elnevik.view.PullToRefreshLayout;
import com.ralneno.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAppointmentProgressActivity extends Activity {

    private ImageView ivClose;
    private LoadingDialog loadingDialog;
    private RequestQueue requestQueue;
    private TextView tv_cdate,tv_appointment_no;
    private PullDownListView lvServiceOrder;
    private UserAppointmentProgressAdapter userAppointmentProgressAdapter;
    private String tnid;
    /**
     * Created with the field so the adapter in initView receives this exact instance. Both
     * handlers mutate it rather than reassign it, which keeps the adapter in sync.
     */
    private List<UserAppointmentProgressItem> listUserAppointmentProgressItem = new ArrayList<UserAppointmentProgressItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_appointment_progress);
        PullToRefreshLayout customPullDownListView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The listener is attached before requestQueue exists. A refresh gesture cannot fire until
        // onCreate has returned, and by then the queue is set.
        customPullDownListView.setOnRefreshListener(new MyListener());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        loadingDialog = new LoadingDialog(this,getString(R.string.layout_loading_name2), 0);
        // Expects the "value" bundle with "tnid" that the detail screen sends.
        tnid= getIntent().getBundleExtra("value").getString("tnid");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }


    private void initView(){
        ivClose = (ImageView)findViewById(R.id.ivClose);
        tv_appointment_no = (TextView)findViewById(R.id.tv_appointment_no);
        tv_cdate = (TextView)findViewById(R.id.tv_cdate);

        MyOnclickListener mOnclickListener = new MyOnclickListener();
        ivClose.setOnClickListener(mOnclickListener);

        lvServiceOrder = (PullDownListView)findViewById(R.id.lvServiceOrder);
        // A divider height of 0 removes the list's separator lines between progress rows.
        lvServiceOrder.setDividerHeight(0);
        userAppointmentProgressAdapter = new UserAppointmentProgressAdapter(this,listUserAppointmentProgressItem);
        lvServiceOrder.setAdapter(userAppointmentProgressAdapter);

        // Initial load. The URL's tnid_parm placeholder is replaced by this appointment's id.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MyUtils.getUidTokenUrl(Model.URL_BASE+Model.APPOINTMENT_PROGRESS).replaceAll("tnid_parm", tnid)
                ,  null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("status").equals("1")){
                                String data = response.getString("data");
                                if(!data.equals("")){
                                    Gson gson =new Gson();
                                    // Gson decodes the data string into UserAppointmentProgress,
                                    // which provides both the header fields and the entry list.
                                    UserAppointmentProgress userAppointmentProgress = gson.fromJson(data,new TypeToken<UserAppointmentProgress>() {}.getType());
                                    tv_appointment_no.setText(userAppointmentProgress.getAppointment_no());
                                    tv_cdate.setText(userAppointmentProgress.getCdate());
                                    List<UserAppointmentProgressItem> list = userAppointmentProgress.getProgress_list();
                                    // A null progress list leaves the rows untouched and skips the
                                    // adapter notification.
                                    if(list != null){
                                        // On the first load the shared list is still empty, so
                                        // after this loop it holds exactly the server's entries.
                                        for (int i = 0;i < list.size();i++){
                                            listUserAppointmentProgressItem.add(list.get(i));
                                        }
                                        userAppointmentProgressAdapter.notifyDataSetChanged();
                                    }
                                }

                            }else{
                                String msg = response.getString("msg");
                                T.showShort(UserAppointmentProgressActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private class MyListener implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Sends the same URL as the initial load, but only the list is refreshed.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MyUtils.getUidTokenUrl(Model.URL_BASE+Model.APPOINTMENT_PROGRESS).replaceAll("tnid_parm", tnid)
                    ,  null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if(response.getString("status").equals("1")){
                                    String data = response.getString("data");
                                    if(!data.equals("")){
                                        Gson gson =new Gson();
                                        UserAppointmentProgress userAppointmentProgress = gson.fromJson(data,new TypeToken<UserAppointmentProgress>() {}.getType());
                                        List<UserAppointmentProgressItem> list = userAppointmentProgress.getProgress_list();
                                        if(list != null){
                                            // The list is cleared only when a new list arrived.
                                            // Example: with 3 rows shown, a reply with 2 entries
                                            // leaves 2 rows, while a reply with a null list keeps
                                            // all 3.
                                            listUserAppointmentProgressItem.clear();
                                            for (int i = 0;i < list.size();i++){
                                                listUserAppointmentProgressItem.add(list.get(i));
                                            }
                                            userAppointmentProgressAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }else{
                                    String msg = response.getString("msg");
                                    T.showShort(UserAppointmentProgressActivity.this,msg);
                                }
                                // Called after both status branches, so the refresh indicator ends
                                // whether the server accepted the request or not.
                                pullToRefreshLayout.refreshFinish(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure ends the refresh with code 1 and leaves the
                    // current rows in place.
                    pullToRefreshLayout.refreshFinish(1);
                }
            });
            requestQueue.add(jsonObjectRequest);
        }
    }

    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int mID = v.getId();
            // ivClose is the only view wired to this listener, so the check just closes the
            // screen.
            if (mID == R.id.ivClose) {
                UserAppointmentProgressActivity.this.finish();
            }
        }
    }
}
