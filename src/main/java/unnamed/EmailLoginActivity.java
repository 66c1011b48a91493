package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.dalronex.tools.RC;

/** E-mail login page of LoginActivity ("Login1"): the phone page without the country; the address is the user name. */
public class EmailLoginActivity extends LoginActivity2 {

    @Override
    String userName() {
        return userInput.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoginActivity2 phonePage = instance;
        super.onCreate(savedInstanceState);
        instance = phonePage;//国家选择只属于手机页
        findViewById(RC.get(context, "R.id.lly_country")).setVisibility(View.GONE);
        userInput.setHint(RC.get(context, "R.string.inputmail"));
        userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(RC.get(context, "R.id.register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailLoginActivity.this, RegisterActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            }
        });
    }
}
