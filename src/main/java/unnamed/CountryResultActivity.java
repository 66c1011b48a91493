/*
 * Receives the country page result and acts only on page 1. It resolves the chosen id through
 * SMSSDK, keeps the id, code and rules in public fields, and passes element 0 as the name and
 * element 1 as the code to the listener.
 */
package unnamed;

import cn.smssdk.SMSSDK;
import cn.smssdk.framework.FakeActivity;

import java.util.HashMap;

public class CountryResultActivity extends FakeActivity{

	private CountryResultListener2 cl;

	public CountryResultActivity(CountryResultListener2 cl){
		this.cl = cl;

	}
	public String countryId;
	public String countryCode;
	public HashMap<String, String> countryRules;
	@Override
	public void onResult(HashMap<String, Object> data) {
		if(data != null)  //当data等于null时，不做处理
		{
			int page = (Integer) data.get("page");    //获取页面编号
			if(page == 1){
				countryId = (String) data.get("id"); 
				countryRules = (HashMap<String,String>) data.get("rules");
				String[] country = SMSSDK.getCountry(countryId); 
				// An id the SDK doesn't resolve is dropped without notifying the listener.
				if (country != null) {
					countryCode = country[1];
					cl.onResult(country[0], countryId, countryCode, countryRules);
				}
			}
		}
	}
}
