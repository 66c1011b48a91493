/*
 * Runs the matching screen's queued messages against SearchMatchActivity on the thread that
 * created it. what 2 fetches or refreshes candidates, updates the counter and enables or greys out
 * confirm. what 5 steps the cursor by arg1. what 1 shows the busy toast. what 4 reports not found
 * when the elapsed value is zero.
 */
package com.brinozo.smartsearch;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.dalronex.tools.RC;

import unnamed.StateHolder;

	class SearchMatchActivityHandler extends Handler {
        final SearchMatchActivity activity;

        SearchMatchActivityHandler(SearchMatchActivity act) {
            this.activity = act;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    activity.pToast((String) msg.obj);
                    int vibrator = msg.arg1;
                    break;

                case 2:
                    // arg1 10 is the start case from onCreate. Any other value, 0 by default,
                    // fetches with Keyname as the brand.
                    if (msg.arg1 != 10) {
                        activity.getData(activity.Keyname);
                    } else {
                        activity.mLocaleStart = 0;
                        if (activity.mLocaleStart == 0) activity.SearchForData();
                    }
                    TextView numView = (TextView) activity.findViewById(RC.get(activity.context, "R.id.textView_num"));

                    int size = activity.keyData.getKeydata().size();
                    if ((activity.keyData.getKeydata().size() == 0) ) size = 0;
                    String tips = "(";
                    // An empty list shows "(0/0)". Otherwise the counter shows cursor over size,
                    // for example "(1/8)".
                    if (size != 0) tips = tips + activity.ItemCount;
                    else tips = tips + 0;

                    tips = tips + "/" + size + ")";
                    numView.setText(tips);

                    // When candidates exist, resends the current candidate's first button and
                    // rebuilds the grid.
                    if (size != 0) {
                        activity.PreNextClick(0, 0);
                        activity.GridViewRefresh();
                    }
                    // This is the same condition ButtonDownloadListener checks, so confirm is
                    // dimmed and made non-clickable exactly when a click would do nothing.
                    if (activity.keyData == null || activity.keyData.getRecords() == 0 || activity.keyData.getKeydata().size() < activity.ItemCount) {
                        Button Confirm = (Button) activity.findViewById(RC.get(activity.context, "R.id.button_confirm"));
                        Confirm.getBackground().setAlpha(100);
                        Confirm.setClickable(false);
                    } else {
                        Button Confirm = (Button) activity.findViewById(RC.get(activity.context, "R.id.button_confirm"));
                        Confirm.getBackground().setAlpha(255);
                        Confirm.setClickable(true);
                    }
                    break;
                case 4:
                    StateHolder message4 = (StateHolder) msg.obj;
                    if (message4.getElapsed() == 0L)
                        activity.sToast(activity.getString(RC.get(activity.context, "R.string.notfoundtips")));
                    break;
                case 5:
                    activity.PreNextClick(msg.arg1, 0);
                    break;
                default:
                	break;
            }
            super.handleMessage(msg);
        }
    }
