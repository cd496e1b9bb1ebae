/*
 * Asks for a new password twice and accepts it only when the two entries match and are at least
 * MIN_PASSWORD_LENGTH characters long. A valid entry finishes the activity with RESULT_OK and an
 * empty Intent. Pressing back goes to the home screen instead of finishing, so the caller receives
 * no result from that path.
 */
package com.teldelio.safeguard.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teldelio.safeguard.R;

import net.sqlcipher.database.SQLiteDatabase;

public class NewPasswordActivity extends Activity implements OnClickListener
{
    public static final int SET_PASSWORD_RESULT = 0;
    private static final int MIN_PASSWORD_LENGTH = 4;
    private Button button1;
    private EditText edit1;
    private EditText edit2;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpassword);

        // Loads the SQLCipher native libraries, which must happen before any SQLCipher database is
        // opened in this process.
        SQLiteDatabase.loadLibs(this);

        button1 = (Button) findViewById(R.id.set_pass_code_button);
        button1.setOnClickListener(this);

        edit1 = (EditText) findViewById(R.id.passCodeEdit);
        edit2 = (EditText) findViewById(R.id.confirmPassCodeEdit);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.set_pass_code_button)
        {
            // When the input is invalid, a toast is shown and the activity stays open so the user
            // can retry.
            if (setPassword())
            {
                // The Intent carries no extras, so the accepted password is not returned to the
                // caller through the result.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }
    }

    private boolean setPassword()
    {
        boolean result = false;

        // Length is checked before the match: "abc" gets the length message even if both fields
        // agree, while "abcd" against "abce" gets the mismatch message.
        if (edit1.getText().toString().length() < MIN_PASSWORD_LENGTH)
            Toast.makeText(
                    NewPasswordActivity.this,
                    "Please enter a password of at least "
                            + Integer.toString(MIN_PASSWORD_LENGTH)
                            + " characters.", Toast.LENGTH_SHORT).show();
        else if (!edit1.getText().toString()
                .equals(edit2.getText().toString()))
            Toast.makeText(NewPasswordActivity.this,
                    "Passwords don't match.", Toast.LENGTH_SHORT).show();
        else
        {
            password = edit1.getText().toString();
            result = true;
        }

        return result;
    }

    @Override
    public void onBackPressed()
    {
        // go to the home screen instead of going back
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // super.onBackPressed is not called, so this activity is left unfinished behind the
        // launched home screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
