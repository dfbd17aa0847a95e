/*
 * Covers app launch from the Straxis splash screen through to the GridUI module grid, plus
 * ActivityPicker routing by module id. It also covers the splash's two failure paths: a config
 * marked inactive shows a renewal dialog, and a stopped server shows a no-network dialog; neither
 * starts another screen. Tests share the static CampusStandIn server, so each test ends by
 * restarting it with its default feeds.
 */
package com.talredex.Straxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.UI.Grid.GridUI;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.louisiana.Info.Activity.CustomInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StraxisTest {

	/**
	 * Stopping and then starting resets the server to its default feed directory, which the
	 * renewal test replaces and the server-down test leaves stopped.
	 */
	@After
	public void defaultServer() throws Exception {
		CampusStandIn.stop();
		CampusStandIn.start();
	}

	/**
	 * The splash starts the grid itself, so followNext builds whatever activity the splash
	 * launched next; it is package-visible so other tests can reach the grid the same way.
	 */
	static GridUI launchToGrid() throws Exception {
		CampusStandIn.start();
		Robolectric.buildActivity(Straxis.class).setup();
		return (GridUI) App.followNext();
	}

	@Test
	public void launchShowsEnabledModulesInFlowOrderAndATapOpensEach() throws Exception {
		GridUI grid = launchToGrid();
		GridView tiles = (GridView) grid.findViewById(R.id.grid_ui_gridview);
		// The config enables three modules, and the tiles appear in the config's flow order.
		assertEquals(3, tiles.getAdapter().getCount());
		assertEquals("Links", ((Module) tiles.getAdapter().getItem(0)).getDisplayName());
		assertEquals("Campus News", ((Module) tiles.getAdapter().getItem(1)).getDisplayName());

		tiles.performItemClick(null, 0, 0);
		assertEquals(Links.class.getName(), App.nextStarted().getComponent().getClassName());
		// The third tile opens CustomInfo, a screen from another package.
		tiles.performItemClick(null, 2, 0);
		assertEquals(CustomInfo.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aSplashPausedAndResumedBeforeTheConfigArrivesStillOpensTheMainScreen() throws Exception {
		CampusStandIn.start();
		// Pausing and resuming before the config loads must not lose the pending move to the main
		// screen.
		Robolectric.buildActivity(Straxis.class).setup().pause().resume();
		assertTrue(App.followNext() instanceof GridUI);
	}

	@Test
	public void diningAndSubmoduleIdsRouteToTheirScreensWithTheirOwnId() {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		assertEquals(com.talredex.Straxis.Dining.Activity.DiningLanding.class.getName(),
				ActivityPicker.pickActivity(app, 31, 9999, "", "Dining", null).getComponent().getClassName());
		android.content.Intent submodule = ActivityPicker.pickActivity(app, 36, 9999, "", "More", null);
		assertEquals(com.talredex.Straxis.SubModuleConfig.Activity.SubModuleGeneric.class.getName(),
				submodule.getComponent().getClassName());
		// The submodule screen gets its module id as the "ModuleID" extra, here 36.
		assertEquals(36, submodule.getIntExtra("ModuleID", 0));
	}

	@Test
	public void lapsedAppShowsOnlyTheRenewalDialog() throws Exception {
		Path feeds = Files.createTempDirectory("renewal");
		// The default config is copied and has INACTIVETEXT and INACTIVEBUNDLEID inserted just
		// before its closing CONFIG tag, so the app is seen as lapsed.
		Files.writeString(feeds.resolve("configFeed.xml"), Files.readString(Path.of("src/test/feeds/configFeed.xml"))
				.replace("</CONFIG>", "<INACTIVETEXT>Please renew.</INACTIVETEXT><INACTIVEBUNDLEID>com.talredex.louisiana</INACTIVEBUNDLEID></CONFIG>"));
		CampusStandIn.stop();
		// The server is restarted from the temporary directory so it serves the altered
		// configFeed.xml.
		CampusStandIn.start(feeds.toString());
		Activity splash = Robolectric.buildActivity(Straxis.class).setup().get();
		assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog renewal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please renew.", shadowOf(renewal).getMessage().toString());
		// The dialog's message is the feed's INACTIVETEXT, and its title is the update string
		// resource.
		assertEquals(splash.getString(R.string.update), shadowOf(renewal).getTitle().toString());
		// No next activity was started, so the dialog is the only outcome.
		assertNull(App.nextStarted());
	}

	@Test
	public void serverDownShowsTheNoNetworkDialog() throws Exception {
		// With no server, the config fetch fails and the splash shows the no-network message
		// instead of moving on.
		CampusStandIn.stop();
		Activity splash = Robolectric.buildActivity(Straxis.class).setup().get();
		assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(splash.getString(R.string.noNetworkErrorMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(App.nextStarted());
	}
}
