// Stand-in for the SMS-code SDK's country picker: a list dialog of SMSSDK's countries; the choice goes back as {page=1, id, rules}.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.smssdk.SMSSDK;
import cn.smssdk.framework.FakeActivity;

import java.util.HashMap;

public class CountryPage extends FakeActivity {

    private String countryId;
    private HashMap<String, String> countryRules;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryRuls(HashMap<String, String> countryRules) {
        this.countryRules = countryRules;
    }

    @Override
    protected void onCreate() {
        final String[][] countries = SMSSDK.getCountries();
        String[] names = new String[countries.length];
        int checked = -1;
        for (int i = 0; i < countries.length; i++) {
            names[i] = countries[i][1] + " +" + countries[i][2];
            if (countries[i][0].equals(countryId)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setTitle("Country")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("page", 1);
                        data.put("id", countries[which][0]);
                        data.put("rules", countryRules);
                        setResult(data);
                    }
                })
                .show();
    }
}
