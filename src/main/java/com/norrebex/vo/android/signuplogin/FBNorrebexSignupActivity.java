/*
 * Shows an entry screen that offers sign-in, sign-up and a second sign-in path (SigninActivity
 * with its last flag set to true), and forwards to the matching screen. A boolean extra set
 * through newIntent decides whether those screens are started for a result. When they are, an OK
 * result that comes back under REQUEST_LOGIN is copied into this activity's own result and the
 * activity finishes, so the caller gets the sign-in outcome directly.
 */
package com.norrebex.vo.android.signuplogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;

public class FBNorrebexSignupActivity extends NorrebexBaseActivity {

    private static String EXTRA_RETURNRESULT = "EXTRA_RETURNRESULT";
    private boolean mShouldReturnResult = false;
    private static int REQUEST_LOGIN = 345;

    public static Intent newIntent(Context context, boolean shouldReturnResult) {
        Intent intent = new Intent(context, FBNorrebexSignupActivity.class);
        intent.putExtra(EXTRA_RETURNRESULT, shouldReturnResult);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_fb_signuplogin);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        // Defaults to false when the activity is started without newIntent, so the child screens
        // are then launched plainly and nothing is passed back.
        mShouldReturnResult = getIntent().getBooleanExtra(EXTRA_RETURNRESULT, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.ONRAMP_SIGN_UP);
    }

    public void loginButtonPressed(View view) {
        Intent intent = SigninActivity.newIntent(this, mShouldReturnResult, false, false);
        if (mShouldReturnResult) {
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            startActivity(intent);
        }
    }

    public void signupButtonPressed(View view) {
        Intent intent = SignupActivity.newIntent(this, mShouldReturnResult);
        if (mShouldReturnResult) {
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            startActivity(intent);
        }
    }

    public void fbButtonPressed(View view) {
        // Same launch as loginButtonPressed except that the last SigninActivity flag is true.
        Intent intent = SigninActivity.newIntent(this, mShouldReturnResult, false, true);
        if (mShouldReturnResult) {
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            startActivity(intent);
        }
        // Passing 0 for both animations suppresses the transition for this launch only, unlike the
        // other two buttons.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here without any action, so it never reaches the base
        // class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results for other request codes leave this screen open, so the
        // user can pick another option.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
