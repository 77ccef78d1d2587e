package tmpcheck;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meldelia.levelup.AppRun;
import com.meldelia.levelup.stub.ApiServer;
import com.meldelia.levelup.ui.activity.RegistrationFlowActivity;
import com.meldelia.levelup.ui.fragment.AbstractAssimilationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssimTmpTest {
    @Test
    public void shows() throws Exception {
        ApiServer server = AppRun.server();
        server.accounts.putCampaign(0, "Get <b>10%</b> off\nnow");
        Activity flow = AppRun.start(new Intent("com.meldelia.levelup.action.REGISTRATION_FLOW").setPackage(AppRun.app().getPackageName()));
        RegistrationFlowActivity.showFragment((androidx.fragment.app.FragmentActivity) flow,
                new RegistrationFlowActivity.RegisterFlowAssimilationFragment(), AbstractAssimilationFragment.class.getName(), false);
        assertTrue(AppRun.waitFor(() -> flow.findViewById(android.R.id.text1) != null
                && ((TextView) flow.findViewById(android.R.id.text1)).getText().toString().contains("10% off"), 5000));
        System.out.println("OFFER: " + ((TextView) flow.findViewById(android.R.id.text1)).getText());
        flow.findViewById(android.R.id.button1).performClick();
        assertTrue(flow.isFinishing());
    }
}
