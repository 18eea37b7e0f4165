/*
 * Robolectric tests of the profile wizard that the data centre's person card opens, checked
 * against the account archive that StandInServer keeps. One test goes through the wizard as a
 * logged-in user and checks what the server and UserInfoManager then hold. Another checks that a
 * logged-out user gets a WeChat SendAuth request and no wizard. The last drives ArchivesManager
 * directly and reads the archive back through GetArchivesOperation. Whichever activity sits in the
 * wizard field is the one that openWizardFromCentre, next and readArchive act on, so it must be
 * set before they run.
 */
package me.garsavio.centre;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.garsavio.Assistant.data.ArchivesJsonResult;
import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.Assistant.operation.GetArchivesOperation;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.center.CenterActivity;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.Pedometer.person.PersonAgeAdapter;
import me.garsavio.Pedometer.person.PersonInfoActivity;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;
import standin.server.CentreRoutes;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here runs on this one screen configuration, so the wizard's pages and the age list
 * are laid out the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ProfileWizardTest {
    /**
     * Started and emptied before each test, so no archive saved by an earlier test can be read
     * back; CentreRoutes reads the accounts from it.
     */
    private StandInServer server;
    private PersonInfoActivity wizard;

    @Before
    public void setUp() {
        // The server is reset and the WeChat requests are cleared, because the logged-out test
        // asserts on the first entry of WXAPIFactory.requests.
        server = StandInServer.start();
        server.reset();
        WXAPIFactory.reset();
    }

    /** Taps the profile card of the data centre; the archive is read, then the wizard opens. */
    private void openWizardFromCentre() throws Exception {
        CenterActivity centre = Robolectric.buildActivity(CenterActivity.class).setup().get();
        centre.findViewById(R.id.center_rl_person_info_layout).performClick();
        // A one-element array lets the polling lambda, which can only capture an effectively final
        // local, hand the started intent out.
        Intent[] started = new Intent[1];
        // The card first reads the archive and only then starts the wizard, so the test polls;
        // getNextStartedActivity also consumes the intent it returns.
        Centre.waitUntil(() -> (started[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals(PersonInfoActivity.class.getName(), started[0].getComponent().getClassName());
        // The wizard learns through the "k1" extra that it was opened from the data centre; the -1
        // default makes a missing extra fail the check.
        assertEquals(OtherConsts.LoginPosition.DATA_CENTER, started[0].getIntExtra("k1", -1));
        // Building from the captured intent gives the wizard the same extras that the centre sent.
        wizard = Robolectric.buildActivity(PersonInfoActivity.class, started[0]).setup().get();
    }

    /**
     * Presses the down-step button, waits until the page holding valueId exists and returns that
     * view's text; the id also tells which page the caller expects to reach.
     */
    private String next(int valueId) throws Exception {
        wizard.findViewById(R.id.person_b_down_step).performClick();
        Centre.waitUntil(() -> wizard.findViewById(valueId) != null);
        return ((TextView) wizard.findViewById(valueId)).getText().toString();
    }

    @Test
    public void loggedInUserGoesThroughTheWizardAndSeesTheValuesAgain() throws Exception {
        Centre.logIn();
        openWizardFromCentre();
        wizard.findViewById(R.id.person_ib_gender_boy).performClick();
        Centre.waitUntil(() -> wizard.findViewById(R.id.person_rv_age_list) != null);
        // The pointer shows 25; four items on it shows 29.
        RecyclerView ages = wizard.findViewById(R.id.person_rv_age_list);
        TextView age = wizard.findViewById(R.id.person_tv_age_value);
        assertEquals("25", age.getText().toString());
        // The distance is taken from the adapter's item width, so the scroll moves exactly four
        // items: 25 + 4 = 29.
        ages.smoothScrollBy(4 * PersonAgeAdapter.getItemWidth(), 0);
        // The label follows the scroll, so the wait covers both the scroll settling and the new
        // text appearing.
        Centre.waitUntil(() -> ages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && "29".equals(age.getText().toString()));
        // The weight and height pages are accepted at their defaults, 60 and 165.
        assertEquals("60", next(R.id.person_tv_weight_value));
        assertEquals("165", next(R.id.person_tv_height_value));
        // Waiting for the over-step button shows that the last page has been reached.
        next(R.id.person_b_over_step);
        wizard.findViewById(R.id.person_b_over_step).performClick();
        Centre.waitUntil(() -> wizard.isFinishing());

        JSONObject archive = CentreRoutes.account(server, Centre.USER).archive;
        assertEquals("m", archive.getString("gender"));
        assertEquals("29", archive.getString("age"));
        assertEquals("60", archive.getString("weight"));
        assertEquals("165", archive.getString("height"));
        // The boy choice that the server stores as "m" is held locally as gender 0.
        assertEquals(0, UserInfoManager.getGender());
        assertEquals(29, UserInfoManager.getAge());
        assertEquals(60f, UserInfoManager.getWeight(), 0f);
        assertEquals(165, UserInfoManager.getHeight());

        // Opening it again shows the stored values; the centre's card shows them too.
        openWizardFromCentre();
        // On the second visit the stored gender is marked by the boy label drawn in theme_red.
        assertEquals(wizard.getResources().getColor(R.color.theme_red),
                ((TextView) wizard.findViewById(R.id.person_tv_gender_boy)).getCurrentTextColor());
        wizard.findViewById(R.id.person_ib_gender_boy).performClick();
        Centre.waitUntil(() -> wizard.findViewById(R.id.person_tv_age_value) != null);
        // The age page now opens at the stored 29 and not at the default 25.
        assertEquals("29", ((TextView) wizard.findViewById(R.id.person_tv_age_value)).getText().toString());
    }

    @Test
    public void loggedOutUserIsSentToWechatLogin() throws Exception {
        // There is no Centre.logIn here, so the card click finds no logged-in user.
        CenterActivity centre = Robolectric.buildActivity(CenterActivity.class).setup().get();
        centre.findViewById(R.id.center_rl_person_info_layout).performClick();
        Centre.waitUntil(() -> !WXAPIFactory.requests.isEmpty());
        assertTrue(WXAPIFactory.requests.get(0) instanceof SendAuth.Req);
        // Every started activity is drained, and none of them may be the wizard.
        for (Intent i; (i = shadowOf(centre).getNextStartedActivity()) != null; ) {
            assertTrue(!PersonInfoActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        assertNull(CentreRoutes.account(server, Centre.USER).archive);
    }

    /**
     * Runs GetArchivesOperation on a scheduler bound to the current wizard and polls until a
     * result arrives; onRequestFailed records nothing, so only a success ends the wait.
     */
    private ArchivesJsonResult readArchive() throws Exception {
        ArchivesJsonResult[] read = new ArchivesJsonResult[1];
        new WebOperationScheduler(wizard).execute(new GetArchivesOperation(new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                read[0] = (ArchivesJsonResult) result.getData();
            }

            @Override
            public void onRequestFailed(WebOperation operation, Exception exception) {
            }
        }), new G7HttpRequestCallback[0]);
        Centre.waitUntil(() -> read[0] != null);
        return read[0];
    }

    @Test
    public void archiveIsCreatedReadBackAndUpdated() throws Exception {
        Centre.logIn();
        wizard = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        ArchivesManager archives = ArchivesManager.getInstance();
        // Before anything is saved, reading this account's archive gives errorCode 2.
        assertEquals(2, readArchive().errorCode);
        archives.fetchArchives(wizard, OtherConsts.LoginPosition.DATA_CENTER);
        // fetchArchives starts an activity once it is done, and that intent is how the test knows
        // the fetch has finished before it sets any values.
        Centre.waitUntil(() -> shadowOf(wizard).getNextStartedActivity() != null);
        archives.setGender(1);
        archives.setAge(40);
        archives.setHeight(160.5);
        archives.setWeight(55);
        archives.saveArchives(wizard);
        Centre.waitUntil(() -> wizard.isFinishing());
        ArchivesJsonResult created = readArchive();
        assertTrue(created.success);
        assertEquals("f", created.gender);
        assertEquals("40", created.age);
        // The height of 160.5 comes back as the whole number "160".
        assertEquals("160", created.height);
        assertEquals("55", created.weight);

        // The archive is known now, so the next save updates it.
        wizard = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        archives.fetchArchives(wizard, OtherConsts.LoginPosition.DATA_CENTER);
        Centre.waitUntil(() -> shadowOf(wizard).getNextStartedActivity() != null);
        archives.setWeight(53);
        archives.saveArchives(wizard);
        Centre.waitUntil(() -> wizard.isFinishing());
        ArchivesJsonResult updated = readArchive();
        assertEquals("53", updated.weight);
        // The same archivesId shows that the second save updated the archive and did not create
        // another one.
        assertEquals(created.archivesId, updated.archivesId);
        assertEquals(53f, UserInfoManager.getWeight(), 0f);
    }
}
