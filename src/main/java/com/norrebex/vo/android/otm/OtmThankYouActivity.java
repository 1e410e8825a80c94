/*
 * Confirmation screen after a beta sign-up. The close button and the back key both call the base
 * class's navigateToStartupActivity. Back is overridden without calling super, so it does not
 * simply pop this screen.
 */
package com.norrebex.vo.android.otm;

import android.os.Bundle;
import android.view.View;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;

public class OtmThankYouActivity extends NorrebexBaseActivity {


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_vo_otm_thankyou );
    }

    //#region OnClickListener/Delegation


    public void closeButtonPressed( View view ) {
        this.navigateToStartupActivity();
    }


    //#endregion

    @Override
    public void onBackPressed() {
        this.navigateToStartupActivity();
    }
}
