// Stand-in for AndBase's base Activity: the callers use only plain Activity members.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
