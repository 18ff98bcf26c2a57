package com.obrenia.yongpai.iluqiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

import static com.obrenia.yongpai.AppStart.texts;
import static com.obrenia.yongpai.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LifeServiceActivityTest {

    @Test
    public void lifeGridListsServicesAndOpensOneLoggingTheClick() throws Exception {
        // The first group and its first child are read from the server's seed, so the assertions
        // follow whatever the seed holds.
        final StubServer server = StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c0a2b3d4e6f70");
        JsonObject group = server.store().list("life_types").get(0);
        JsonObject service = group.getAsJsonArray("child").get(0).getAsJsonObject();
        final String name = service.get("name").getAsString();
        final String id = service.get("id").getAsString();
        final Activity activity = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        final ListView groups = activity.findViewById(R.id.itemListView);
        // The list fills asynchronously; up to 5 s is allowed for the service name to appear.
        assertTrue(waitFor(() -> texts(groups).contains(name), 5000));
        assertTrue(texts(groups).contains(group.get("name").getAsString()));

        GridView grid = groups.getChildAt(0).findViewById(R.id.itemGridView);
        // The first row's grid is the seeded first group, and its cell 0 is the service read
        // above.
        shadowOf(grid).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The started intent is read from the application after the looper runs the click.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(service.get("url").getAsString(), opened.getStringExtra("url"));
        assertEquals(name, opened.getStringExtra("title"));
        // The click log is sent separately from opening the page, so up to 3 s is allowed for an
        // entry with this service id.
        assertTrue(waitFor(() -> server.store().find("logs", "lifeId", id) != null, 3000));
    }
}
