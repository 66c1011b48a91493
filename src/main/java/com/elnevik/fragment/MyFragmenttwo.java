/*
 * Fragment that inflates one layout and sets a fixed background drawable on its linear layout.
 */
package com.elnevik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralneno.app.R;

@SuppressLint("ValidFragment")
public class MyFragmenttwo extends Fragment {
	private Context ctx;
	public MyFragmenttwo(){
	}

	public MyFragmenttwo(Context ctx){
		this.ctx=ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to getActivity() only when no non-null context was passed in.
		View view = View.inflate(ctx != null ? ctx : getActivity(), R.layout.fragment_my01, null);
		// Throws if Fragment01Linear is missing or is not a LinearLayout.
		LinearLayout linear=(LinearLayout) view.findViewById(R.id.Fragment01Linear);
		linear.setBackgroundResource(R.drawable.guidance_new2);
		return view;
	}
}
